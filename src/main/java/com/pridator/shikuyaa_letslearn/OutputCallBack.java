/*
 * Result callback pair: onSuccess receives a JSON object, and onError receives a code string.
 */
package com.pridator.shikuyaa_letslearn;

import org.json.JSONObject;

public interface OutputCallBack {
    void onSuccess(JSONObject js);
    void onError(String code);
}
