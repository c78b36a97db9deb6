/*
 * Builds a GET address from the base, the method name, the device flag and the encoded parameters,
 * then blocks while the connection is made and the reply is read. The reply is trimmed and
 * unescaped before it is returned, and every IOException along the way comes back as text instead
 * of being thrown.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The blocking twin of WebService, for background threads and services: the same base address,
 * device flag and reply unwrapping, with each value URL-encoded. It returns the reply text, or, as
 * WebService hands its callback, the error's text when the server can't be reached or answers with
 * an error.
 */
public class WebserviceCall {

    /**
     * Read once from R.string.service. The method name is appended to it with no separator added.
     */
    String baseUrl;
    /**
     * ANDROID_ID taken at construction, sent as the flag parameter on every request.
     */
    String deviceId;

    public WebserviceCall(Context context, Activity activity) {
        this.baseUrl = context.getResources().getString(R.string.service);
        this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public WebserviceCall(Context context, String tag) {
        this(context, (Activity) null);
    }

    public String getString(String methodName, String[][] params) {
        return getStringWithoutActivity(methodName, params);
    }

    public String getStringWithoutActivity(String methodName, String[][] params) {
        try {
            return request(methodName, params);
        } catch (IOException e) {
            // Throwable.toString gives the class and the message, so a 404 reply returns
            // "java.io.IOException: ServerError 404", as do timeouts in their own form.
            return e.toString();
        }
    }

    private String request(String methodName, String[][] params) throws IOException {
        StringBuilder url = new StringBuilder(baseUrl).append(methodName).append("?flag=").append(encode(deviceId));
        for (String[] param : params) {
            // Only values are encoded; names go in as given. Each row needs at least two entries.
            url.append('&').append(param[0]).append('=').append(encode(param[1]));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(60 * 1000);
        connection.setReadTimeout(60 * 1000);
        try {
            // Integer division keeps 200 to 299 only: 404 / 100 = 4, so it throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("ServerError " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String response = body.toString("UTF-8");
            // A reply shorter than 93 characters makes substring throw
            // StringIndexOutOfBoundsException, which the catch above does not take. &amp; is
            // replaced last so "&amp;lt;" ends as "&lt;", not "<".
            return response.substring(84, response.length() - 9).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        } finally {
            // Runs on the error path too, after the ServerError throw.
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        // String.valueOf turns null into the text "null". URLEncoder writes a space as + and a
        // literal + as %2B, so only spaces become %20: "a b+c" gives "a%20b%2Bc".
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }
}
