/*
 * Callback receiving a request's reply text, errors included, as one string.
 */
package com.pridator.shikuyaa_letslearn;

public interface VolleyCallback{
    void onSuccess(String response);
}
