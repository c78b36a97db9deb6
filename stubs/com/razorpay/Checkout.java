/*
 * Stand-in for the Razorpay checkout SDK, which can't be had here (billing can't be reached). No
 * payment is ever made: open() answers the activity that opened it, when that activity is a
 * PaymentResultListener, with onPaymentError on the main thread after the call: INVALID_OPTIONS
 * when the options lack the key or a positive amount, PAYMENT_UNAVAILABLE otherwise.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Checkout {

    private static final String TAG = "Checkout";

    /** The options could not start a payment. */
    public static final int INVALID_OPTIONS = 3;
    /** Payment is not available here. */
    public static final int PAYMENT_UNAVAILABLE = 2;

    private int imageResource;

    public Checkout() {
    }

    /** The image shown on the checkout form. */
    public void setImage(int drawableResource) {
        this.imageResource = drawableResource;
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            Log.w(TAG, "The activity that opened the checkout does not implement PaymentResultListener");
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final int code;
        final String description;
        String problem = checkOptions(options);
        if (problem != null) {
            code = INVALID_OPTIONS;
            description = problem;
        } else {
            code = PAYMENT_UNAVAILABLE;
            description = "Payment is not available: the payment service can't be reached";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(code, description);
            }
        });
    }

    /** What is wrong with the options, or null when nothing is. */
    private static String checkOptions(JSONObject options) {
        if (options == null) {
            return "No checkout options";
        }
        if (options.optString("key", "").isEmpty()) {
            return "The checkout options have no key";
        }
        String amount = options.optString("amount", "");
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return "The checkout amount is not a number: " + amount;
        }
        if (!(value > 0)) {
            return "The checkout amount must be more than zero: " + amount;
        }
        return null;
    }
}
