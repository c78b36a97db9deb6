/*
 * Stand-in for the Facebook SDK's login result, which can't be had here: the access token of a
 * successful login. The stand-in's login never succeeds, so no result and no token is made.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    public AccessToken getAccessToken() {
        return null;
    }
}
