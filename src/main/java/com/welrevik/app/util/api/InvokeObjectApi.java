/*
 * Posts one ApiRequest as JSON to the API_URL string resource on a background thread and parses
 * the reply into an ObjectResponse, which goes to the ApiResponse callback on the main thread.
 * When the network is unreachable at start, onPreExecute shows a non-cancelable dialog and clears
 * isNetenabled. loadHandler rechecks every 10 seconds and dismisses the dialog once the network
 * returns, while doInBackground waits in checkSleeptime for the flag to turn true. A missing
 * network, an unsuccessful status or an exception each become a "failure" ObjectResponse with a
 * message.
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
import android.widget.TextView;

import com.aquery.AQuery;
import com.google.gson.Gson;
import com.welrevik.app.util.ApplicationUtil;
import com.spareitapp.application.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InvokeObjectApi extends AsyncTask<ApiRequest,Void,ObjectResponse> {
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    public ApiResponse response = null;
    /**
     * Volatile because it is written on the main thread by onPreExecute and loadHandler and read
     * on the worker thread by checkSleeptime.
     */
    volatile boolean isNetenabled = true;
    Context context;
    AQuery aQuery;
    TextView text;
    String operation;
    long startTime;
    long delaymin = 15000;

    public InvokeObjectApi(Context context, ApiResponse response) {
        this.response = response;
        this.context = context;
        aQuery=new AQuery(context);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // With a null context no dialog appears and the flag stays true, so doInBackground does
        // not wait.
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
     * Reschedules itself every 10 seconds on the main looper while the network is down. Once it is
     * reachable, it sets the flag, releasing checkSleeptime, and cancels the dialog.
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
    protected ObjectResponse doInBackground(ApiRequest... requests) {
        // Waits first so no request is built while the no-network dialog is up.
        checkSleeptime();

        // Only the first ApiRequest is used.
        operation = requests[0].getOperation();
        startTime = System.currentTimeMillis();
        ApplicationUtil.logToFile(context, "start: "+requests[0].getOperation());
        Log.i("API Opertion: ", requests[0].getOperation());
        try {
            // Checked again after the wait; unlike the list variant, no data is set on this
            // failure response.
            if (!ApplicationUtil.isNetworkReachable(context)) {
                ObjectResponse response = new ObjectResponse();
                response.setStatus("failure");
                response.setError("Network is not available.");
                aQuery.toast(context.getResources().getString(R.string.network_err));


                return response;
            }
            Gson gson = new Gson();
            // Gson serializes the whole ApiRequest, so its field names form the JSON keys.
            String payload = gson.toJson(requests[0]);
            Log.i("API Request: ", payload);
            RequestBody body = RequestBody.create(JSON, payload);
            Request request = new Request.Builder()
                    .url(context.getString(R.string.API_URL))
                    .post(body)
                    .build();
            // Try-with-resources closes the response. A non-2xx status returns failure with the
            // HTTP reason phrase instead of parsing the body.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    String message = response.message();
                    Log.e("API Error: ",message);
                    return new ObjectResponse("failure", message);
                } else {
                    String res = response.body().string();
                    ObjectResponse test = gson.fromJson(res, ObjectResponse.class);
                    Log.i("API Response: ", res);
                    return test;
                }
            } catch (Exception e) {
                Log.e("API Error: ",e.getMessage());
                return new ObjectResponse("failure",e.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("Object API Error: ","Failed to invoke echo",e);
            // Last-resort failure response carrying the exception message.
            return new ObjectResponse("failure",e.getMessage());
        }

    }
    @Override
    protected void onPostExecute(ObjectResponse entity) {
        // Runs on the main thread; unlike the list and string variants, no end-of-call timing is
        // logged here.
        aQuery.hidePopupLoadin();
        super.onPostExecute(entity);

        response.processFinish(entity);
    }
    void checkSleeptime(){
        // Recurses once per 10-second sleep until loadHandler sets the flag. An interrupt stops
        // the waiting and the request goes ahead.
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
