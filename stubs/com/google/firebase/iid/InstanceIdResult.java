/* Stand-in for Firebase Cloud Messaging, which cannot be had here: pushes are delivered by calling onMessageReceived. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
