/*
 * Stand-in for the Google Play services status, which can't be had here: a code, 0 for success and
 * anything else for a failure.
 */
package com.google.android.gms.common.api;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
