// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk): AppLovinSdk. initializeSdk does nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
