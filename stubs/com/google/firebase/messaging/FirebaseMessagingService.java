/*
 * Stand-in for the Firebase Cloud Messaging SDK's service, which can't be had here. It is a plain
 * Service: whatever plays the push service makes a RemoteMessage from a data map and hands it to
 * onMessageReceived, which the app overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each message pushed to this app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
