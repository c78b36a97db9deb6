/*
 * Stand-in for the YouTube Android Player API's initialization result, which can't be had here:
 * why a player could not be made. None of these can be put right by the user.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The developer key given to initialize was empty. */
    DEVELOPER_KEY_INVALID;

    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog telling the user that the player could not start. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player could not start (" + name() + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
