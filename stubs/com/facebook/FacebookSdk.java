/*
 * Stand-in for the Facebook SDK's set-up, which can't be had here (Facebook can't be reached):
 * there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
