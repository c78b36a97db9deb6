/*
 * Stand-in for the Facebook SDK's Graph API response, which can't be had here: the object that
 * came back, or why none did.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String errorMessage;

    public GraphResponse(JSONObject jsonObject, String errorMessage) {
        this.jsonObject = jsonObject;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage != null ? "GraphResponse{error=" + errorMessage + "}"
                : "GraphResponse{" + jsonObject + "}";
    }
}
