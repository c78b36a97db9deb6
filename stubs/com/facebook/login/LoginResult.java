/*
 * Stand-in for the Facebook SDK's login result, which can't be had here: the access token of a
 * successful login. The stand-in's login never succeeds, so none is made.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
