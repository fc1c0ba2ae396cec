/*
 * Drives MainLauncherActivity under preferences set before each build: two hotspot cards in the
 * full layout, or every card in the compact one. Most checks tap a view and read the next activity
 * the application started; a null result plus the latest toast shows a refused card. syncedKey
 * stores and syncs the key, giving the home screen an account and world; exchangeRow writes
 * earlier exchange rates for the calculator. Intents with a "target_fragment" extra open the named
 * screen during setup, and the other tests cover subtitles, badges, the status tooltip and About's
 * links.
 */
package com.zalrarel.gw2sidekick;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: both layouts, the cards and their checks, the exchange calculator,
 * the notification routing and About.
 */
public class HomeScreenTest extends AppTest {

    static final String FIRST_ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";

    /**
     * Hotspot 1 and hotspot 2 pick the two cards the full layout shows; compact true switches to
     * the layout with every card.
     */
    private void setPrefs(String hotspot1, String hotspot2, boolean compact) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_main_button_hotspot_1", hotspot1)
                .putString("pref_main_button_hotspot_2", hotspot2).putBoolean("pref_compact_menu", compact).commit();
    }

    private MainLauncherActivity home(Intent intent) {
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class, intent).setup().get();
        // One second of idling lets delayed main-looper posts, such as the countdown and subtitle
        // updates, run before checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen it started, or null. */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Reads from the application's shadow so starts from any context count; null means the tap
        // started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> expected, Intent started) {
        // Only the target's class name is compared, not its extras.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    private void syncedKey() {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        manualSync();
    }

    /**
     * One exchange row: ex_input of one currency bought ex_output of the other.
     */
    private void exchangeRow(String type, int input, int output) {
        ContentValues values = new ContentValues();
        values.put("ex_type", type);
        values.put("ex_input", input);
        values.put("ex_output", output);
        values.put("ex_per", 0);
        context.getContentResolver().insert(SidekickContract.Exchange.CONTENT_URI, values);
    }

    @Test
    public void fullLayoutShowsCountdownTickerStatusAccountAndTheTwoChosenHotspotsWithRotatingSubtitles() {
        syncedKey();
        setPrefs("wvw", "check", false);
        MainLauncherActivity home = home(null);
        Set<String> wvwLines = new HashSet<>(), checklistLines = new HashSet<>();
        // Twelve one-second idles collect each subtitle the two cards rotate through; sets make
        // the check independent of order.
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            wvwLines.add(text(home, R.id.main_button_wvw_subtext));
            checklistLines.add(text(home, R.id.main_button_checklists_subtext));
        }
        assertTrue(text(home, R.id.main_reset_counter_textview).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(home, R.id.main_ticker_text).startsWith("Welcome to Guild Wars 2 Sidekick!"));
        // The subtext shows the key's account name, which storeKey sets to the account id.
        assertEquals(FIRST_ACCOUNT, text(home, R.id.main_button_account_subtext));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_button_container_wvw).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_button_container_checklists).getVisibility());
        for (int other : new int[]{R.id.main_button_container_timers, R.id.main_button_container_tp,
                R.id.main_button_container_watchlist, R.id.main_button_container_search, R.id.main_button_container_favorites}) {
            // Cards not chosen as hotspots are GONE in the full layout.
            assertEquals(View.GONE, home.findViewById(other).getVisibility());
        }
        // The stand-in's match has the account's world in the lead.
        assertTrue(wvwLines.toString(), wvwLines.contains("Defeat the enemy!") && wvwLines.contains("You are in 1st Place!"));
        assertTrue(checklistLines.toString(), checklistLines.contains("World Bosses Left: 13"));
        // The WvW badge shows because pref_wvw_new was never cleared in this test.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_button_wvw_new).getVisibility());

        home.findViewById(R.id.main_button_account_server_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping the server icon shows the API status in a popup.
        assertEquals("GW2 API Online", ((TextView) tooltip).getText().toString());
    }

    @Test
    public void compactLayoutShowsEveryCardWithBadgesAndCountdown() {
        setPrefs("timers", "tp", true);
        // Clearing pref_wvw_new hides the WvW badge, while the checklists badge, left unset, stays
        // visible.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_wvw_new", false).commit();
        MainLauncherActivity home = home(null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The compact layout has no extras button at all.
        assertNull(home.findViewById(R.id.main_button_extras));
        assertTrue(text(home, R.id.main_reset_counter_textview).matches("\\d\\d:\\d\\d:\\d\\d"));
        for (int card : new int[]{R.id.main_button_container_timers, R.id.main_button_container_tp, R.id.main_button_container_watchlist,
                R.id.main_button_container_wvw, R.id.main_button_container_checklists, R.id.main_button_container_search,
                R.id.main_button_container_news, R.id.main_button_container_exchange, R.id.main_button_container_favorites}) {
            assertEquals(View.VISIBLE, home.findViewById(card).getVisibility());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_button_checklists_new).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.main_button_wvw_new).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.main_button_tp_new).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.main_button_news_new).getVisibility());
        // With no key stored, the account subtext is empty.
        assertEquals("", text(home, R.id.main_button_account_subtext));
    }

    @Test
    public void fullLayoutCardsOpenTheirScreens() {
        syncedKey();
        // The three layouts cover six cards, two per layout; the three arrays are indexed alike by
        // [pair][slot].
        String[][] hotspots = {{"timers", "watchlist"}, {"tp", "wvw"}, {"check", "search"}};
        int[][] cards = {{R.id.main_button_timers, R.id.main_button_watchlist}, {R.id.main_button_tp, R.id.main_button_wvw},
                {R.id.main_button_checklists, R.id.main_button_search}};
        Class<?>[][] screens = {{TimersActivity.class, WatchlistActivity.class}, {ListingsActivity.class, WvwActivity.class},
                {ChecklistActivity.class, SearchActivity.class}};
        for (int pair = 0; pair < 3; pair++) {
            setPrefs(hotspots[pair][0], hotspots[pair][1], false);
            MainLauncherActivity home = home(null);
            for (int i = 0; i < 2; i++) {
                Intent started = tap(home, cards[pair][i]);
                assertOpens(screens[pair][i], started);
                if (screens[pair][i] == WvwActivity.class) {
                    // The synced account's world 1001 goes with the WvW intent, and tapping clears
                    // the WvW badge preference.
                    assertEquals(1001, started.getIntExtra("current_world", -1));
                    assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_wvw_new", true));
                }
                if (screens[pair][i] == ChecklistActivity.class) {
                    // The checklist screen gets the key's account id.
                    assertEquals(FIRST_ACCOUNT, started.getStringExtra("current_acc"));
                }
            }
            if (pair == 2) {
                // The subscription button is checked once, on the last layout, and tapping it
                // clears its badge preference.
                assertOpens(ProActivity.class, tap(home, R.id.main_button_sub));
                assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_sub_new", true));
            }
        }
    }

    @Test
    public void compactLayoutCardsOpenTheirScreens() {
        syncedKey();
        setPrefs("timers", "tp", true);
        MainLauncherActivity home = home(null);
        int[] cards = {R.id.main_button_timers, R.id.main_button_tp, R.id.main_button_watchlist, R.id.main_button_wvw,
                R.id.main_button_checklists, R.id.main_button_news, R.id.main_button_search, R.id.main_button_about};
        Class<?>[] screens = {TimersActivity.class, ListingsActivity.class, WatchlistActivity.class, WvwActivity.class,
                ChecklistActivity.class, NewsActivity.class, SearchActivity.class, AboutActivity.class};
        for (int i = 0; i < cards.length; i++) {
            assertOpens(screens[i], tap(home, cards[i]));
        }
        // Favorites starts nothing in the compact layout and shows this toast instead.
        assertNull(tap(home, R.id.main_button_favorites));
        assertEquals("Coming Soon(TM)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCheckShowsItsMessageWhereItFails() {
        // No key: the full TP card and search, the compact TP card (keys before the flag) and WvW.
        setPrefs("tp", "search", false);
        MainLauncherActivity home = home(null);
        assertNull(tap(home, R.id.main_button_tp));
        assertEquals("No Primary API Key!", ShadowToast.getTextOfLatestToast());
        assertNull(tap(home, R.id.main_button_search));
        assertEquals(" No API Keys Added! ", ShadowToast.getTextOfLatestToast());
        // The account card also starts nothing without a key.
        assertNull(tap(home, R.id.main_button_account));

        // These flags turn the three features off for the compact-layout checks below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_feature_tp", false)
                .putBoolean("pref_feature_timers", false).putBoolean("pref_feature_favorites", false).commit();
        setPrefs("timers", "favorites", true);
        home = home(null);
        assertNull(tap(home, R.id.main_button_tp));
        assertEquals(" No API Keys Added! ", ShadowToast.getTextOfLatestToast());
        assertNull(tap(home, R.id.main_button_wvw));
        assertEquals("No Primary API Key!", ShadowToast.getTextOfLatestToast());
        for (int card : new int[]{R.id.main_button_timers, R.id.main_button_watchlist, R.id.main_button_favorites}) {
            // Cleared each round, so the toast read belongs to this card and not to the one
            // before.
            ShadowToast.reset();
            assertNull(tap(home, card));
            assertEquals("Feature Currently Disabled", ShadowToast.getTextOfLatestToast());
        }

        // A key without an account row has no world; one with WvW sync off is refused before that.
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        // The key was stored without a sync, so no account row supplies a world.
        assertNull(tap(home, R.id.main_button_wvw));
        assertEquals("World Not Found For Primary API Key!", ShadowToast.getTextOfLatestToast());
        ContentValues off = new ContentValues();
        off.put("sync_pvp", 0);
        // With sync_pvp 0 the WvW card refuses with this message before it looks for the world.
        context.getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI, off, null, null);
        assertNull(tap(home, R.id.main_button_wvw));
        assertEquals("Primary API Key has WvW sync disabled!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeCalculatorOpensWithTheStoredRatesAndConvertsBothWays() {
        setPrefs("timers", "tp", true);
        tap(home(null), R.id.main_button_exchange);
        // With no exchange rows stored, the calculator does not open and this toast shows instead.
        assertEquals("Exchange Data not Available. Wait for connection and sync", ShadowToast.getTextOfLatestToast());

        // Yesterday's rows in the sync's shape ("gems": copper in for gems out, "gold": gems in for copper out),
        // then today's from the stand-in's exchange (2500 copper buy a gem, 100 gems sell for 180000).
        exchangeRow("gems", 1000000, 416);
        exchangeRow("gold", 100, 200000);
        // The sync adds today's rows, which the calculator compares with the two rows above.
        manualSync();
        setPrefs("timers", "tp", false);
        MainLauncherActivity home = home(null);
        tap(home, R.id.main_button_tp_exchange_icon);
        ShadowLooper.idleMainLooper();
        DialogFragment exchange = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("exchange_dialog");
        // Today's gem rate is 2500 copper per gem; yesterday's is 1000000 / 416, about 2403.85;
        // the gold rate is 100 gems per 180000 copper.
        assertEquals(2500f, exchange.getArguments().getFloat("rate_gem"), 0.01f);
        assertEquals(1000000f / 416, exchange.getArguments().getFloat("rate_gem_1"), 0.01f);
        assertEquals(100f / 180000, exchange.getArguments().getFloat("rate_gold"), 1e-9f);

        Dialog dialog = exchange.getDialog();
        ((EditText) dialog.findViewById(R.id.exchange_dialog_input_gems)).setText("100");
        // 100 gems at 2500 copper each is 250000 copper, shown as 25 gold, 0 silver, 0 copper.
        assertEquals("25", ((TextView) dialog.findViewById(R.id.exchange_dialog_gold)).getText().toString());
        assertEquals("0", ((TextView) dialog.findViewById(R.id.exchange_dialog_silver)).getText().toString());
        assertEquals("0", ((TextView) dialog.findViewById(R.id.exchange_dialog_copper)).getText().toString());
        ((EditText) dialog.findViewById(R.id.exchange_dialog_input_gold)).setText("1000000");
        // 1000000 copper times 100 / 180000 is about 555.56 gems, shown as 555.
        assertEquals("555", ((TextView) dialog.findViewById(R.id.exchange_dialog_gems)).getText().toString());
        // The day's change against the older row, in percent.
        assertEquals("4.00%", ((TextView) dialog.findViewById(R.id.exchange_dialog_stats_gems_day_value)).getText().toString());
        // Gems: 416 x 2500 = 1040000 against 1000000, so 4.00%; gold: 200000 / 180000 = 1.1111, so
        // 11.11%.
        assertEquals("11.11%", ((TextView) dialog.findViewById(R.id.exchange_dialog_stats_gold_day_value)).getText().toString());
    }

    @Test
    public void targetFragmentOpensTheScreenItNamesOnce() {
        syncedKey();
        // Each target name is paired by index with the screen it should open.
        String[] targets = {"boss_timers", "watchlist", "tp_history_buy", "wvw"};
        Class<?>[] screens = {TimersActivity.class, WatchlistActivity.class, ListingsActivity.class, WvwActivity.class};
        for (int i = 0; i < targets.length; i++) {
            Intent launch = new Intent(context, MainLauncherActivity.class).putExtra("target_fragment", targets[i]);
            ActivityController<MainLauncherActivity> home = Robolectric.buildActivity(MainLauncherActivity.class, launch).setup();
            // The named screen is started during setup, before any tap.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertOpens(screens[i], started);
            home.pause().resume();
            // A pause and resume does not open the screen again, so each target is used once.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Opening the watchlist and trading-post targets cleared their badge preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_tp_watchlist_new", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_tp_listings_new", true));
    }

    @Test
    public void aboutShowsItsLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[] links = {R.id.twitch_container1, R.id.twitch_container2, R.id.twitch_container3};
        // Each link container opens a VIEW intent whose host is checked in the same order.
        String[] hosts = {"www.twitch.tv", "twitter.com", "www.reddit.com"};
        for (int i = 0; i < links.length; i++) {
            Intent link = tap(about, links[i]);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(hosts[i], Uri.parse(link.getDataString()).getHost());
        }
    }
}
