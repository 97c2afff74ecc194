/*
 * Runs one ApiRequest off the main thread by posting it as JSON to the API_URL string resource,
 * then parses the reply into a ListResponse for the ApiResponse callback. If the network is
 * unreachable when the task starts, onPreExecute shows a non-cancelable dialog and clears
 * isNetenabled. loadHandler then rechecks every 10 seconds and dismisses the dialog once the
 * network is back. Meanwhile doInBackground waits in checkSleeptime until that flag turns true. A
 * missing network, a non-success status or an exception each become a "failure" ListResponse
 * carrying a message.
 */
package com.welrevik.app.util.api;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import com.aquery.AQuery;
import com.google.gson.Gson;
import com.welrevik.app.util.ApplicationUtil;
import com.spareitapp.application.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InvokeListApi extends AsyncTask<ApiRequest,Void,ListResponse> {
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    public ApiResponse response = null;
    Context context;
    /**
     * Volatile because onPreExecute and loadHandler write it on the main thread while
     * checkSleeptime reads it on the worker thread.
     */
    volatile boolean isNetenabled = true;
    String operation;
    long startTime;
    AQuery aQuery;

    public InvokeListApi(Context context, ApiResponse response) {
        this.response = response;
        this.context = context;
        aQuery=new AQuery(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Without a context no dialog is shown and the flag stays true, so the worker does not
        // wait.
        if(context!=null && !ApplicationUtil.isNetworkReachable(context)){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_network_error);
            ProgressBar text = dialog.findViewById(R.id.tv_timer);
            dialog.show();
            isNetenabled = false;
            loadHandler(dialog);


        }
    }
    /**
     * Each run on the main looper either reschedules itself for another 10 seconds or, once the
     * network is reachable, sets the flag and cancels the dialog. The dialog therefore stays up
     * for as long as the network is down.
     */
    void loadHandler(final Dialog dialog){
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if(!ApplicationUtil.isNetworkReachable(context)) {
                    isNetenabled = false;
                    loadHandler(dialog);


                }else {

                    isNetenabled = true;
                    dialog.cancel();
                }
            }
        }, 10000);

    }

    @Override
    protected ListResponse doInBackground(ApiRequest... requests) {
        // Blocks the worker while the no-network dialog is showing, so the request is only built
        // once loadHandler reports the network back.
        checkSleeptime();
        // Only the first request is used; any extra ones are ignored.
        operation = requests[0].getOperation();
        startTime = System.currentTimeMillis();
        ApplicationUtil.logToFile(context, "start: "+requests[0].getOperation());
        Log.i("API Opertion: ", requests[0].getOperation());
        try {
            // Checked again because the network can drop after the wait. The empty data list lets
            // callers iterate the result without a null check.
            if (!ApplicationUtil.isNetworkReachable(context)) {
                ListResponse response = new ListResponse();
                response.setStatus("failure");
                response.setError("Network is not available.");
                response.setData(new ArrayList<>());
                aQuery.toast(context.getResources().getString(R.string.network_err));


                return response;
            }

            Gson gson = new Gson();
            // Gson writes every non-null field of ApiRequest, including a nested Payload or params
            // map.
            String payload = gson.toJson(requests[0]);
            Log.i("API Request: ", payload);
            RequestBody body = RequestBody.create(JSON, payload);
            Request request = new Request.Builder()
                    .url(context.getString(R.string.API_URL))
                    .post(body)
                    .build();

            // Try-with-resources closes the response body on every path. A non-2xx status returns
            // failure with the HTTP reason phrase.
            try (Response  response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    String message = response.message();
                    Log.e("API Error: ",message);
                    return new ListResponse("failure", message);
                } else {
                    String res = response.body().string();
                    Log.i("API Response: ",res);
                    return gson.fromJson(res, ListResponse.class);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("ListAPI Error: ","Failed to invoke echo",e);
            // Catches network, I/O and JSON parsing errors alike and returns failure with the
            // exception message.
            return new ListResponse("failure", e.getMessage());
        }

    }
    @Override
    protected void onPostExecute(ListResponse listResponse) {
        // startTime is set after the wait in checkSleeptime, so the logged time covers only the
        // request itself.
        ApplicationUtil.logToFile(context, "end: "+operation+". execution-time "+(System.currentTimeMillis()- startTime ));
        aQuery.hidePopupLoadin();
        super.onPostExecute(listResponse);


        // Runs on the main thread; the callback given to the constructor receives the result.
        response.processFinish(listResponse);

    }
    /**
     * Recurses once per 10-second sleep until the flag is true, e.g. three sleeps when the network
     * returns after about 25 seconds. An interrupt ends the waiting early and the request
     * proceeds.
     */
    void checkSleeptime(){
        if(!isNetenabled){
            try {
                Thread.sleep(10000);
                checkSleeptime();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
