/*
 * Posts one EnquiryApiRequest as JSON to the URL in the API_URL string resource and hands a
 * StringResponse back to an ApiResponse callback. doInBackground first checks the network, then
 * sends the request and turns any failure into a StringResponse with status "failure".
 * onPostExecute runs after it, so it can read the operation and startTime fields that
 * doInBackground set. It then writes the elapsed time to the file log, hides the loading popup and
 * calls processFinish.
 */
package com.welrevik.app.util.api.shoppingCart;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aquery.AQuery;
import com.google.gson.Gson;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.StringResponse;
import com.spareitapp.application.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EnquiryStringApi extends AsyncTask<EnquiryApiRequest, Void, StringResponse> {
    private final OkHttpClient client = new OkHttpClient();
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public ApiResponse response = null;
    Context context;
    AQuery aQuery;
    String operation;
    long startTime;

    public EnquiryStringApi(Context context, ApiResponse asyncResponse) {
        this.response = asyncResponse;
        this.context = context;
        aQuery = new AQuery(context);
    }

    /**
     * Only args[0] is read, so the caller must pass at least one request to execute.
     */
    @Override
    protected StringResponse doInBackground(EnquiryApiRequest... args) {
        operation = args[0].getOperation();
        // Saved so that onPostExecute can log how long the call took from here to its end.
        startTime = System.currentTimeMillis();
        ApplicationUtil.logToFile(context, "start: " + args[0].getOperation());
        try {
            if (!ApplicationUtil.isNetworkReachable(context)) {
                StringResponse data = new StringResponse();
                data.setStatus("failure");
                data.setError("Network is not available.");
                aQuery.toast(context.getResources().getString(R.string.network_err));
                return data;
            }
            Gson gson = new Gson();
            // Serializes the request as an object with the keys Operation, Method and Payload.
            String postBody = gson.toJson(args[0]);
            Log.i("API Request: ", postBody);
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(context.getString(R.string.API_URL))
                    .post(body)
                    .build();
            // Try-with-resources closes the response, and with it the body, on every return path.
            try (Response apiResponse = client.newCall(request).execute()) {
                // A non-2xx status gives a failure whose error text is the HTTP status message;
                // the body is not read.
                if (!apiResponse.isSuccessful()) {
                    String errorData = apiResponse.message();
                    Log.e("API Error: ", errorData);
                    return new StringResponse("failure", errorData);
                }
                String responseData = apiResponse.body().string();
                Log.i("API Response: ", responseData);
                StringResponse data = gson.fromJson(responseData, StringResponse.class);
                return data;
            } catch (Exception e) {
                Log.e("API Error: ", e.getMessage());
                return new StringResponse("failure", e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("API(String)", "Failed to invoke echo", e);
            return new StringResponse("failure", e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(StringResponse result) {
        ApplicationUtil.logToFile(context, "end: " + operation + ". execution-time " + (System.currentTimeMillis() - startTime));
        aQuery.hidePopupLoadin();
        super.onPostExecute(result);
        // Every outcome, failures included, reaches the callback.
        this.response.processFinish(result);
    }
}
