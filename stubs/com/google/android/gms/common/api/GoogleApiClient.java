/*
 * Stand-in for the Google Play services client, which can't be had here. Google Play services can't
 * be reached, so a client whose connection is managed for an activity (enableAutoManage) reports
 * that it failed to connect, on the main thread after build().
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public static final class Builder {
        private OnConnectionFailedListener autoManageListener;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.autoManageListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            final OnConnectionFailedListener listener = autoManageListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionFailed(new ConnectionResult());
                    }
                });
            }
            return client;
        }
    }
}
