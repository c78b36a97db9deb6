/*
 * Stand-in for the Facebook SDK's set-up, which can't be had here (Facebook can't be reached):
 * it keeps the application context it is initialized with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
