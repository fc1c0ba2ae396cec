/*
 * Checks how recorded purchases turn into the stored ad-removal and pro flags, and how screens act
 * on them. Purchases are cleared around each test. home() builds the home screen and idles it, and
 * that start is also when recorded purchases are restored. hasBanner walks a screen's view tree
 * for an attached AdView, and the tests compare it against the flags read through SidekickUtils.
 */
package com.zalrarel.gw2sidekick;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import billing.standin.BillingService;
import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchases and ads: the remove-ads purchase through the billing stand-in, restoring
 * recorded purchases, the banners of the screens that show one, and the pro screen.
 */
public class PurchaseTest extends AppTest {

    /**
     * Purchases are recorded through static calls, so they are cleared before and after each test
     * to keep one test's purchases out of the next.
     */
    @Before
    public void nothingBought() {
        BillingService.clearPurchases();
    }

    @After
    public void forgetPurchases() {
        BillingService.clearPurchases();
    }

    /**
     * The one-second idle lets work posted during start, such as restoring purchases, finish
     * before callers read the flags.
     */
    private static ActivityController<MainLauncherActivity> home() {
        ActivityController<MainLauncherActivity> home = Robolectric.buildActivity(MainLauncherActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /**
     * Depth-first search. An AdView counts only while it still has a parent, so a banner taken out
     * of its layout is not counted.
     */
    private static boolean hasBanner(View view) {
        if (view instanceof AdView) {
            return view.getParent() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasBanner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starting at the decor view covers every view in the window.
     */
    private static boolean hasBanner(Activity screen) {
        return hasBanner(screen.getWindow().getDecorView());
    }

    @Test
    public void removeAdsPurchaseEndsUnpaidAndTheBannerStays() {
        MainLauncherActivity home = home().get();
        LinearLayout container = (LinearLayout) home.findViewById(R.id.main_launcher_container);
        // The banner is expected as the container's third child, and the same check after the
        // click shows it stayed.
        assertTrue(container.getChildAt(2) instanceof AdView);
        home.findViewById(R.id.main_button_ads).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The purchase flow ran but recorded nothing, so neither flag is set and no thank-you
        // toast appears.
        assertFalse(SidekickUtils.isAdRemoved(context));
        assertFalse(SidekickUtils.hasProAccess(context));
        assertTrue(container.getChildAt(2) instanceof AdView);
        assertFalse(ShadowToast.showedToast("Thank you for your Purchase!"));
    }

    @Test
    public void recordedPurchasesAreRestoredOnTheBroadcastAndAtStart() {
        ActivityController<MainLauncherActivity> home = home();
        BillingService.recordPurchase("gw2sidekick_ad_removal");
        // The PURCHASES_UPDATED broadcast makes the app re-read recorded purchases while the
        // screen is running; the idle lets that finish.
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(SidekickUtils.isAdRemoved(context));
        assertFalse(SidekickUtils.hasProAccess(context));
        // The shown banner goes at the next resume.
        assertTrue(hasBanner(home.get()));
        home.pause().resume();
        assertFalse(hasBanner(home.get()));
        home.get().findViewById(R.id.main_button_ads).performClick();
        // With ads already removed, the ads button shows a toast.
        assertEquals("Ads Already Removed. Thank you !", ShadowToast.getTextOfLatestToast());

        // No broadcast this time, so only the fresh home start below picks up the pro purchase.
        BillingService.recordPurchase("gw2sidekick_pro_perm");
        ActivityController<MainLauncherActivity> restarted = home();
        assertTrue(SidekickUtils.hasProAccess(context));
        assertFalse(hasBanner(restarted.get()));
        // The pro label follows the stored state at each resume.
        restarted.pause().resume();
        assertEquals(View.VISIBLE, restarted.get().findViewById(R.id.main_text_pro).getVisibility());
    }

    @Test
    public void bannersShowOnTheirScreensUnlessTheCodeRemovesThem() {
        storeKey(ApiStandIn.KNOWN_TOKEN, HomeScreenTest.FIRST_ACCOUNT, 1);
        Class<?>[] screens = {ApiKeyActivity.class, ChecklistActivity.class, ItemActivity.class, ListingsActivity.class, SearchActivity.class};
        for (Class<?> screen : screens) {
            // The screen's simple name is the assertion message, so a failure names the screen.
            assertTrue(screen.getSimpleName(), hasBanner(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get()));
        }
        // Pro hides them everywhere but on the keys screen, which checks only the ad removal.
        BillingService.recordPurchase("gw2sidekick_pro_perm");
        // Starting the home screen restores the pro flag before the other screens check it.
        assertFalse(hasBanner(home().get()));
        for (Class<?> screen : screens) {
            // A banner is expected only on ApiKeyActivity.
            assertEquals(screen.getSimpleName(), screen == ApiKeyActivity.class,
                    hasBanner(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get()));
        }
        BillingService.recordPurchase("gw2sidekick_ad_removal");
        // The home start restores the ad removal, after which the keys screen also drops its
        // banner.
        home();
        assertFalse(hasBanner(Robolectric.buildActivity(ApiKeyActivity.class).setup().get()));
    }

    @Test
    public void proScreenShowsTheStateAndItsPurchaseEndsUnpaid() {
        MainLauncherActivity home = home().get();
        // A second start on the same day must not raise the login count, as "Logins: 1" below
        // confirms.
        home();
        home.findViewById(R.id.main_button_sub).performClick();
        // The started intent is read from the application's shadow, not the home activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProActivity pro = Robolectric.buildActivity(ProActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("GW2 Sidekick PRO: Inactive", ((TextView) pro.findViewById(R.id.pro_state_textview)).getText().toString());
        assertEquals("Earn Free Time!", ((TextView) pro.findViewById(R.id.pro_credits_textview)).getText().toString());
        // Each home screen start counts, but only once while the day's login is not yet eligible again.
        assertEquals("Logins: 1", ((TextView) pro.findViewById(R.id.pro_logins_textview)).getText().toString());
        View buy = pro.findViewById(R.id.pro_purchase_button);
        assertTrue(buy.isEnabled());
        buy.performClick();
        // After the purchase click, pro stays off and the state label stays Inactive.
        ShadowLooper.idleMainLooper();
        assertFalse(SidekickUtils.isProPerm(context));
        assertEquals("GW2 Sidekick PRO: Inactive", ((TextView) pro.findViewById(R.id.pro_state_textview)).getText().toString());

        // commit() writes the 3 credits synchronously, so the value is stored before the pro
        // screen reads it and shows "3 Days Remaining".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_pro_credits", 3).commit();
        BillingService.recordPurchase("gw2sidekick_pro_perm");
        home();
        pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("GW2 Sidekick PRO: Active", ((TextView) pro.findViewById(R.id.pro_state_textview)).getText().toString());
        assertEquals("3 Days Remaining", ((TextView) pro.findViewById(R.id.pro_credits_textview)).getText().toString());
        // With pro active the purchase button is disabled.
        assertFalse(pro.findViewById(R.id.pro_purchase_button).isEnabled());
    }
}
