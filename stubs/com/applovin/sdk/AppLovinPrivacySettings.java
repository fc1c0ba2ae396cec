// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk): AppLovinPrivacySettings. The consent
// flag is accepted and dropped.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
