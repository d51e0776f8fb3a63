// Stands in for Firebase Cloud Messaging: a(topic) = subscribeToTopic, a no-op here (no push service).
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void a(String topic) {
    }
}
