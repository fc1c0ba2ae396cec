// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): MobileAds.
// initialize does nothing; no ad network is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
