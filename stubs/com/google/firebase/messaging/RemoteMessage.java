/*
 * Stand-in for the Firebase Cloud Messaging SDK's message, which can't be had here: a pushed
 * message's data, a map of string keys to string values.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** A message carrying a copy of the given data (null gives an empty map). */
    public RemoteMessage(Map<String, String> data) {
        Map<String, String> copy = new LinkedHashMap<>();
        if (data != null) {
            copy.putAll(data);
        }
        this.data = Collections.unmodifiableMap(copy);
    }

    public Map<String, String> getData() {
        return data;
    }
}
