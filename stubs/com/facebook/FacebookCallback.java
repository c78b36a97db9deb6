/*
 * Stand-in for the Facebook SDK's callback, which can't be had here: how an operation such as a
 * login ends.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
