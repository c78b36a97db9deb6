/*
 * Stand-in for the Facebook SDK's login manager, which can't be had here (Facebook can't be
 * reached). A login ends at once without an account: the login's activity result (cancelled) is
 * handed, on the main thread after the call, to the callback manager last registered, whose
 * callback then gets onCancel(). The callback may be registered after the login call, as long as
 * it is in the same turn of the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    /** Request code of the login's activity result. */
    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackManager manager = callbackManager;
                if (manager != null) {
                    manager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
                }
            }
        });
    }
}
