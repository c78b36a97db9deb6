/*
 * Stand-in for the Facebook SDK's app-events logger, which can't be had here (Facebook can't be
 * reached, so no event is sent).
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
