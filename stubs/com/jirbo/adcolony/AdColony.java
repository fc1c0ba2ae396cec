// Stand-in for the AdColony SDK (com.jirbo.adcolony): AdColony. configure does nothing.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, String appId, String... zoneIds) {
    }
}
