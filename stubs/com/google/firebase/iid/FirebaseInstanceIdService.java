/*
 * Stand-in for the Firebase instance-ID SDK's service, which can't be had here. It is a plain
 * Service that offers no binding; the app overrides onTokenRefresh(), which nothing calls here
 * since the stand-in's token never changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; the stand-in's token never does. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
