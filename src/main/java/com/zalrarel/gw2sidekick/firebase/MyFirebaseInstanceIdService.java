/*
 * Receives Firebase instance-ID token refresh callbacks and only logs the newly fetched
 * registration token under the "gcm" tag, keeping nothing.
 */
package com.zalrarel.gw2sidekick.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("gcm", "Refreshed token: " + refreshedToken);
    }
}
