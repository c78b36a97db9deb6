/*
 * Stand-in for the Google Play services sign-in API, which can't be had here (the sign-in service
 * can't be reached). The sign-in intent leads to no account: whatever result comes back for it,
 * getSignInResultFromIntent gives a result that is not a success. Signing out always succeeds,
 * since no one is ever signed in.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    /** Action of the sign-in intent; no activity here answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_SIGN_IN_UNAVAILABLE = 17;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(null, new Status(STATUS_SIGN_IN_UNAVAILABLE));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(STATUS_SUCCESS));
        }
    };

    private Auth() {
    }
}
