// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): FirebaseInstanceId.
// There is no messaging server here, so there is no token: getToken() returns null.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
