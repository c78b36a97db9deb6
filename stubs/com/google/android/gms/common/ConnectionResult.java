/*
 * Stand-in for the Google Play services connection result, which can't be had here: why a client
 * could not connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    /** Google Play services are not on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
