/*
 * Stand-in for the Google Play services sign-in result, which can't be had here: the account
 * signed in, if any, and the status of the sign-in.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    /** Whether the sign-in succeeded with an account. */
    public boolean isSuccess() {
        return account != null && status.isSuccess();
    }

    /** The account signed in, or null. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
