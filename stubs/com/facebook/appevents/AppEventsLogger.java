/*
 * Stand-in for the Facebook SDK's app-events logger, which can't be had here (Facebook can't be
 * reached, so no event is sent). Activating the app needs the SDK set up first.
 */
package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("FacebookSdk.sdkInitialize must be called before activateApp");
        }
    }
}
