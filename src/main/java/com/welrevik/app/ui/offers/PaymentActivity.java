package com.welrevik.app.ui.offers;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.aquery.AQuery;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.spareitapp.application.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the Razorpay checkout for the SMS cost chosen in ContactListFragment. The result is left in
 * ContactListFragment's static fields, which its onResume reads once this activity finishes.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {

    private AQuery aQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(this);
        // "amount" is the total in paise, as text ("200.0" for two SMS at 1 rupee).
        startPayment(getIntent().getStringExtra("amount"));
    }

    private void startPayment(String amount) {
        Checkout checkout = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", "SMS Offers");
            options.put("currency", "INR");
            // Checkout takes a whole number of paise.
            options.put("amount", Math.round(Float.parseFloat(amount)));
            JSONObject prefill = new JSONObject();
            prefill.put("contact", aQuery.grabString("mobile"));
            options.put("prefill", prefill);
            checkout.open(this, options);
        } catch (JSONException e) {
            Log.e("PaymentActivity", "Error in starting Razorpay Checkout", e);
            finish();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        // ContactListFragment.onResume sends the messages once it sees a transaction id.
        ContactListFragment.transactionId = razorpayPaymentId;
        finish();
    }

    @Override
    public void onPaymentError(int code, String response) {
        ContactListFragment.paymentfailed = response;
        finish();
    }
}
