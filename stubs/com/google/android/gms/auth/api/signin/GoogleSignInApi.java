/*
 * Stand-in for the Google Play services sign-in API, which can't be had here: the calls the app
 * makes through Auth.GoogleSignInApi. Auth holds the one implementation.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    /** The intent to start for a result to sign in. */
    Intent getSignInIntent(GoogleApiClient client);

    /** The outcome of the sign-in, read from the result of the sign-in intent. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);
}
