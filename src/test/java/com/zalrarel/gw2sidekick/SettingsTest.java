/*
 * Drives the settings screens under Robolectric as a user does: it opens a screen from the button
 * that launches it, taps preference rows in its list and answers the dialogs that follow, then
 * checks stored preferences, toasts or a freshly built home screen. Robolectric does not start
 * activities itself, so open() takes the intent a screen recorded and builds the target from it.
 * Pro status is forced through pref_pro_credits before each path that depends on it.
 */
package com.zalrarel.gw2sidekick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** Opens the settings screen from the home screen's settings button. */
    private SettingsActivity openSettings() {
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        home.findViewById(R.id.main_button_settings).performClick();
        return (SettingsActivity) open(home, SettingsActivity.class);
    }

    private Activity open(Activity from, Class<? extends Activity> expected) {
        // Pops the intent the screen most recently started; checking its class first turns a wrong
        // navigation into a clear failure rather than a cast error.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from the recorded intent so its extras reach the new screen; the looper is then
        // idled to run work the screen posted during setup.
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps a preference's row in the screen's list, as the user does. */
    private static void tap(Activity screen, String key) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Scans the adapter, not the visible children, so rows outside the laid-out area are found
        // too; the row view for the click is made through getView.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing key fails the test instead of letting it pass silently.
        throw new AssertionError("no preference " + key);
    }

    private void setPro(boolean pro) {
        // With 5 credits the pro-only options accept changes in these tests; with -1 they are
        // refused.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_pro_credits", pro ? 5 : -1).commit();
    }

    @Test
    public void compactMenuSettingSwitchesHomeLayout() {
        setPro(true);
        // The tap toggles the preference from its default; the home screen built afterwards shows
        // the news button and no extras button.
        tap(openSettings(), "pref_compact_menu");
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.main_button_news));
        assertNull(home.findViewById(R.id.main_button_extras));
    }

    @Test
    public void proOptionsAreRefusedWithoutPro() {
        setPro(false);
        SettingsActivity settings = openSettings();
        tap(settings, "pref_compact_menu");
        // Refused: the preference stays off and a toast explains why.
        assertFalse(SidekickUtils.isCompactMenu(context));
        assertEquals("GW2 Sidekick PRO Required!", ShadowToast.getTextOfLatestToast());
        // The custom theme needs pro too, and the theme colours screen opens only for it.
        tap(settings, "pref_theme_name");
        // Item 1 is the entry that, with pro, lets the theme colours screen open (see
        // themeColourChangeShowsOnNextScreen); here the stored theme name stays unchanged.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GW2 Sidekick", PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme_name", null));
        tap(settings, "settings_theme_button");
        // The refusal also means the theme button starts no activity, and home keeps its
        // non-compact layout.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNull(Robolectric.buildActivity(MainLauncherActivity.class).setup().get().findViewById(R.id.main_button_news));
    }

    @Test
    public void hotspotAlreadyOnTheOtherIsRefusedAndAnotherShowsOnHome() {
        setPro(true);
        SettingsActivity settings = openSettings();
        tap(settings, "pref_main_button_hotspot_1");
        // Item 1 names an entry already on another hotspot, so the choice is refused and hotspot 1
        // keeps timers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Menu Item Already on a Hotspot!", ShadowToast.getTextOfLatestToast());
        assertEquals("timers", SidekickUtils.getMainButtonHotspot1(context));
        tap(settings, "pref_main_button_hotspot_1");
        // Item 3 is accepted: home then shows the wvw container and hides the timers one that
        // hotspot 1 held.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_button_container_wvw).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_button_container_timers).getVisibility());
    }

    @Test
    public void syncIntervalChangeIsReadBack() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_custom_intervals_key), true).commit();
        SettingsActivity settings = openSettings();
        tap(settings, "sync_interval_button");
        Activity sync = open(settings, SettingsSyncActivity.class);
        tap(sync, context.getString(R.string.pref_sync_time_news_key));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Choice 3 stores a day: 24 * 60 * 60 * 1000 = 86400000 ms.
        assertEquals(86400000L, SidekickUtils.getSyncIntervalMillis(context, context.getString(R.string.pref_sync_time_news_key)));
    }

    @Test
    public void themeColourChangeShowsOnNextScreen() {
        setPro(true);
        SettingsActivity settings = openSettings();
        tap(settings, "pref_theme_name");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(settings, "settings_theme_button");
        Activity theme = open(settings, SettingsThemeActivity.class);
        tap(theme, context.getString(R.string.pref_theme_color_primary));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("#123456");
        // The hex text gains full alpha: #123456 is read back as 0xFF123456.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The open screens are re-coloured at once, and the next screen opens in the new colour.
        assertEquals(0xFF123456, ((ColorDrawable) theme.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xFF123456, ((ColorDrawable) settings.findViewById(R.id.toolbar).getBackground()).getColor());
        Toolbar next = (Toolbar) Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.toolbar);
        assertEquals(0xFF123456, ((ColorDrawable) next.getBackground()).getColor());
    }
}
