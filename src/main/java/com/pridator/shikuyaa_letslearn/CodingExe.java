/*
 * Runs the HTTP exchange on a new plain thread for each call, then posts the outcome through a
 * Handler on the main looper, so the callbacks may touch views. Each call posts exactly one of
 * onSuccess or onError. Any exception goes to onError, whether it comes from connecting, reading,
 * an HTTP error status (HttpURLConnection throws on getInputStream for those) or a reply that is
 * not JSON.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Compiles and runs a program on the code-execution service (address: R.string.code_service).
 * It posts {language, script, stdin} and hands the JSON reply ({statusCode, output}) to the
 * callback on the main thread, or the failure text to onError.
 */
public class CodingExe {

    Context context;

    public CodingExe(Context context) {
        this.context = context;
    }

    public void getOutput(final String language, final String code, final String input, final OutputCallBack callBack) {
        // The address is read on the caller's thread, before the worker starts.
        final String address = context.getResources().getString(R.string.code_service);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("language", language);
                    request.put("script", code);
                    request.put("stdin", input);
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // Allows 60 seconds to connect and 60 seconds for each read.
                    connection.setConnectTimeout(60 * 1000);
                    connection.setReadTimeout(60 * 1000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // try-with-resources closes the request stream once the UTF-8 JSON body is
                    // written, which sends the body.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        // Copies the reply in 8 KB chunks until read returns -1 at the end of the
                        // stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    connection.disconnect();
                    final JSONObject reply = new JSONObject(body.toString("UTF-8"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(reply);
                        }
                    });
                } catch (final Exception e) {
                    // The exception is final so the posted runnable can pass its toString, the
                    // class name plus message, to onError.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
