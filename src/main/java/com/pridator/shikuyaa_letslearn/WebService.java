/*
 * Sends GET requests to the server method named in each call, adding the device's ANDROID_ID as
 * flag and the params pairs as query arguments, and hands the trimmed response text to a
 * VolleyCallback. Callers set params before calling getString. Every outcome, including Volley
 * errors and parsing exceptions, reaches the callback through onSuccess as a string, so callers
 * tell failures apart by its content.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class WebService {

    String baseUrl = "";
    RequestQueue requestQueue;
    /**
     * Rows of name/value pairs: index 0 holds the query name and index 1 its value.
     */
    String[][] params = {};
    String deviceId = "";
    Context context;


    public WebService(Context context) {
        this.context = context;
        this.baseUrl = context.getResources().getString(R.string.service);
        requestQueue = Volley.newRequestQueue(context);
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Builds the query from params without escaping values. For example, {{"learnerId","7"}} gives
     * "&learnerId=7&"; its trailing & is removed, so the URL ends in "?flag=<device
     * id>&learnerId=7".
     */
    public void getString(final String methodName, boolean progressBar, final VolleyCallback callback) {
        Log.d("EMAIL-", methodName);
        String p = "&";
        for (int i = 0; i < params.length; i++) {
            p += params[i][0] + "=";
            p += params[i][1] + "&";
        }
        String suffix = "";

        if (params.length > 0) {
            p = p.substring(0, p.length() - 1);
        }

        baseUrl += methodName + "?flag=" + deviceId + suffix + (params.length > 0 ? p : "");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Drops the first 84 and the last 9 characters of the body. A shorter body
                    // makes substring throw, and the exception text goes to the callback.
                    String returnValue = response.substring(84, response.length() - 9).replace("&amp;", "and");
                    callback.onSuccess(returnValue);
                } catch (Exception ex) {
                    callback.onSuccess(ex.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSuccess(error.toString());
            }
        });
        // Sets a sixty-second timeout with no retries, so a slow call yields a single
        // TimeoutError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void getString(final String methodName, final VolleyCallback callback) {

        Log.d("EMAIL-", methodName);
        String p = "&";
        for (int i = 0; i < params.length; i++) {
            p += params[i][0] + "=";
            String q = params[i][1];
            // Values are escaped by plain string replacement in this order, so "a b=c" becomes
            // "a%20bequel%20toc". A single quote becomes two encoded quotes.
            q = q.replace(" ", "%20").replace("\n", "%0A").replace("'", "%27%27").replace("=", "equel%20to").replace("&", "and").replace("#", "%23").replace("+", "%2B");
            p += q + "&";
        }
        String suffix = "";

        if (params.length > 0) {
            p = p.substring(0, p.length() - 1);
        }

        baseUrl += methodName + "?flag=" + deviceId + suffix + (params.length > 0 ? p : "");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // &amp; is decoded last, so an encoded "&amp;lt;" becomes "&lt;" rather than
                    // "<".
                    String returnValue = response.substring(84, response.length() - 9).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                    callback.onSuccess(returnValue);
                } catch (Exception ex) {
                    callback.onSuccess(ex.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSuccess(error.toString());
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
}
