// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): FirebaseRemoteConfigSettings
// and its Builder. No setting changes anything here.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
