/*
 * Stand-in for the Google Play services signed-in account, which can't be had here: the account's
 * e-mail address. The stand-in's sign-in never makes one.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    public String getEmail() {
        return null;
    }
}
