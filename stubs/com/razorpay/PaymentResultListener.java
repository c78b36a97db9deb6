/*
 * Stand-in for the Razorpay checkout SDK's result listener, which can't be had here: the activity
 * that opens a checkout implements it to hear how the payment ended.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
