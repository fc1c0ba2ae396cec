/*
 * Checks that the launcher intent resolves to LauncherActivity, and that the splash starts
 * MainLauncherActivity and finishes itself once the main looper has been run forward.
 */
package com.zalrarel.gw2sidekick;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherActivityTest extends AppTest {

    @Test
    public void launcherIntentShowsSplashThenHandsOverToHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The manifest must map a MAIN/LAUNCHER intent in this package to the splash; get(0)
        // throws if nothing resolves.
        assertEquals(LauncherActivity.class.getName(),
                context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Runs main-looper tasks due within four seconds, so the hand-over must be scheduled
        // inside that window for the next checks to pass.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
