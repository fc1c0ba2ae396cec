// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): FirebaseInstanceIdService.
// No token is ever refreshed here; the callback exists for the app's subclass.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
