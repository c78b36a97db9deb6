/*
 * Stand-in for the Facebook SDK's access token, which can't be had here: the token of a login.
 * The stand-in's login never makes one.
 */
package com.facebook;

public class AccessToken {
}
