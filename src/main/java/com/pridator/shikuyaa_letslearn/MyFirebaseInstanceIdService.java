/*
 * Runs when Firebase issues a new instance ID token. It reads the token and logs only whether one
 * was present, without storing it or sending it anywhere.
 */
package com.pridator.shikuyaa_letslearn;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is not logged
        Log.d("MyRefreshedToken", refreshedToken != null ? "Token refreshed" : "No token");
    }
}
