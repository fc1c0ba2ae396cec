/*
 * Handles incoming Firebase Cloud Messaging messages by logging the values of the "first",
 * "second" and "third" data keys when they are present; new tokens go to the base implementation
 * unchanged.
 */
package com.zalrarel.gw2sidekick.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.v("gcm", "test");
        Map<String, String> data = remoteMessage.getData();
        // A key absent from the data payload gives null, so each value is logged only when it was
        // sent; one variable is reused for all three lookups.
        String test = data.get("first");
        if(test != null)
            Log.v("gcm", "first: " + test);

        test = data.get("second");
        if(test != null)
            Log.v("gcm", "second: " + test);

        test = data.get("third");
        if(test != null)
            Log.v("gcm", "third: " + test);

    }

    @Override
    public void onNewToken(String s){
        super.onNewToken(s);
    }
}
