/*
 * Stand-in for the Google Play services connection result, which can't be had here: why a client
 * could not connect (here always because Google Play services are missing).
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
