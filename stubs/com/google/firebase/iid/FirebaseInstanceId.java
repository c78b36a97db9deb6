/*
 * Stand-in for the Firebase instance-ID SDK, which can't be had here (the push service can't be
 * reached). getToken() makes a random token once and hands the same one back every time, never
 * null. getInstance() takes no context and the app hands Firebase none, so the token is kept in
 * memory: it lasts as long as the app's process.
 */
package com.google.firebase.iid;

import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token of this install; made on the first call. */
    public synchronized String getToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            byte[] id = new byte[8];
            byte[] secret = new byte[48];
            random.nextBytes(id);
            random.nextBytes(secret);
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
        }
        return token;
    }
}
