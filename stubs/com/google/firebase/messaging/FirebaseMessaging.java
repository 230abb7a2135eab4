/* Stand-in for Firebase Cloud Messaging, which cannot be had here: pushes are delivered by calling onMessageReceived. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<Void>(null, null);
    }
}
