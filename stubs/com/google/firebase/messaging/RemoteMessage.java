// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): RemoteMessage,
// a received message with its data payload.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public Map<String, String> getData() {
        return data;
    }
}
