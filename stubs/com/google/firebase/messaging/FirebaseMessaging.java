/*
 * Stand-in for the Firebase Cloud Messaging SDK, which can't be had here (the push service can't
 * be reached): subscribing to a topic and unsubscribing from it change nothing.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }

    public void unsubscribeFromTopic(String topic) {
    }
}
