// Stand-in for Razorpay Checkout's com.razorpay.Checkout (a billing service, not used here). No
// payment can be taken: every checkout ends in onPaymentError with PAYMENT_NOT_AVAILABLE, never in
// onPaymentSuccess.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_NOT_AVAILABLE = 1;

    /** The real one loads the checkout page ahead of time; here there is nothing to load. */
    public static void preload(Context context) {
    }

    /**
     * The activity must implement PaymentResultListener. Its onPaymentError is called on the main
     * thread after open returns, as a real checkout screen would report.
     */
    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPaymentError(PAYMENT_NOT_AVAILABLE, "Payment is not available"));
    }
}
