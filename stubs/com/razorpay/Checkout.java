/*
 * Stand-in for the Razorpay checkout SDK, which can't be had here (billing can't be reached). No
 * payment is ever made: open() answers the activity that opened it (a PaymentResultListener) with
 * onPaymentError on the main thread after the call.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    /** Payment is not available here. */
    private static final int PAYMENT_UNAVAILABLE = 2;

    /** The image shown on the checkout form. */
    public void setImage(int drawableResource) {
    }

    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(PAYMENT_UNAVAILABLE,
                        "Payment is not available: the payment service can't be reached");
            }
        });
    }
}
