/*
 * Sends one ApiRequest as a JSON POST to the API_URL string resource on a worker thread and parses
 * the reply into a StringResponse, which goes to the ApiResponse callback on the main thread. When
 * the network is unreachable at start, onPreExecute shows a non-cancelable dialog and clears
 * isNetenabled. loadHandler polls every 10 seconds to dismiss the dialog and set the flag again,
 * and checkSleeptime holds doInBackground until then. Errors from a missing network, a non-2xx
 * status or an exception come back as a "failure" StringResponse with a message.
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

public class InvokeStringApi extends AsyncTask<ApiRequest,Void,StringResponse> {
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    public ApiResponse response = null;
    /**
     * Volatile because the main thread sets it in onPreExecute and loadHandler while the worker
     * thread reads it in checkSleeptime.
     */
    volatile boolean isNetenabled = true;
    Context context;
    AQuery aQuery;
    TextView text;
    String operation;
    long startTime;
    public InvokeStringApi(Context context, ApiResponse response) {
        this.response = response;
        this.context = context;
        aQuery=new AQuery(context);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Skipped when the context is null, which leaves the flag true so the worker does not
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
     * Each run on the main looper either reposts itself 10 seconds later or, once the network is
     * reachable, sets the flag and cancels the dialog.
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
    /**
     * Sleeps 10 seconds per recursive call while the flag is false. An interrupt ends the wait and
     * lets the request proceed.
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

    @Override
    protected StringResponse doInBackground(ApiRequest... requests) {

        // Only the first request is used.
        operation = requests[0].getOperation();
        // Set before checkSleeptime, so the execution time logged in onPostExecute includes any
        // wait for the network.
        startTime = System.currentTimeMillis();
        checkSleeptime();

        Log.i("API Opertion: ", requests[0].getOperation());

        try{
            // The network can drop again after the wait, so reachability is checked before the
            // request is built.
            if (!ApplicationUtil.isNetworkReachable(context)) {
                StringResponse response = new StringResponse();
                response.setStatus("failure");
                response.setError("Network is not available.");
                aQuery.toast(context.getResources().getString(R.string.network_err));
                return response;
            }
        Gson gson = new Gson();
        String payload = gson.toJson(requests[0]);
        Log.i("API Request: ",payload);
        RequestBody body = RequestBody.create(JSON, payload);
        Request request = new Request.Builder()
                .url(context.getString(R.string.API_URL))
                .post(body)
                .build();
        // Try-with-resources closes the response. A non-2xx status returns failure with the HTTP
        // reason phrase.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                String message = response.message();
                Log.e("API Error: ",message);
                return new StringResponse("failure",message);
            } else {
                String res = response.body().string();
                Log.i("API Response: ",res);
                return gson.fromJson(res, StringResponse.class);
            }
        }catch (Exception e){
            // Covers call and parsing errors; the outer catch handles failures that occur while
            // the request is being built.
            Log.e("API Error: ",e.getMessage());
            return new StringResponse("failure",e.getMessage());
        }}
        catch (Exception e){
            e.printStackTrace();
            Log.e("API(String)","Failed to invoke echo",e);
            return new StringResponse("failure",e.getMessage());
        }
    }
    @Override
    protected void onPostExecute(StringResponse entity) {
        // Logs the elapsed milliseconds since startTime, then hands the result to the callback on
        // the main thread.
        ApplicationUtil.logToFile(context, "end: " +operation+". execution-time "+(System.currentTimeMillis()- startTime ));
        aQuery.hidePopupLoadin();
        super.onPostExecute(entity);
        response.processFinish(entity);
    }
}
