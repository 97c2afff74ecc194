// Stand-in for Razorpay Checkout's com.razorpay.PaymentResultListener (a billing service, not used
// here): how a checkout reports back to the Activity that opened it.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
