/*
 * Drives the checklist screen the way a user reaches it: a key is stored and synced, the home
 * screen is built, its checklists card is tapped, and the started intent opens ChecklistActivity,
 * whose tabs are paged through. The @Before puts the checklists card in the second home hotspot,
 * and tests that need PRO record a purchase with BillingService, which the @After clears. showTab
 * has to measure and lay out the window, because a ListView only creates child rows during layout;
 * column and cleared read those children and find none without it.
 */
package com.zalrarel.gw2sidekick;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.checklist.ChecklistItem;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import billing.standin.BillingService;
import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChecklistTest extends AppTest {

    /**
     * Stored as the key's account id; the first test expects the opened screen to have picked this
     * account.
     */
    static final String FIRST_ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";

    /** The user has put the checklists on the home screen, a setting PRO unlocks. */
    @Before
    public void showChecklistsCardOnHome() {
        // The first test calls this again after its sync, because that sync's daily reset takes
        // the hotspot back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_main_button_hotspot_2", "check").commit();
    }

    @After
    public void forgetPurchases() {
        // clearPurchases is static, so a purchase recorded in one test would otherwise carry into
        // the next.
        BillingService.clearPurchases();
    }

    /**
     * Holds the last home screen built, so openChecklists can read the activity it started.
     */
    private MainLauncherActivity home;

    /** Opens the home screen and taps its checklists card, as the user does. */
    private ChecklistActivity openChecklists() {
        home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        home.findViewById(R.id.main_button_checklists).performClick();
        // Building from the home screen's started intent gives the checklist screen the extras the
        // card put on it.
        return Robolectric.buildActivity(ChecklistActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Pages to the tab and lays the screen out; returns the tab's list. */
    private static ListView showTab(ChecklistActivity screen, int tab) {
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.container)).setCurrentItem(tab, false);
        // Runs the pager's pending fragment work so the page's fragment and view exist before the
        // lookup below.
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        // Exact 1080x1920 specs give the list a real height; without this layout getChildCount is
        // 0 and getChildAt returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // FragmentPagerAdapter tags each page "android:switcher:<container id>:<position>", which
        // finds the fragment shown at this tab.
        View page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab).getView();
        // Some pages are the list itself and others wrap it; either way the ListView is returned.
        return page instanceof ListView ? (ListView) page : (ListView) page.findViewById(R.id.listview_container);
    }

    /** The lines of the home screen's checklists card ("Home Nodes Left: 43", ...), which it shows in turn. */
    private List<String> homeLines() {
        // A fresh home screen is built on each call so its lines reflect the preferences and
        // database as they are now.
        home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        return home.checklistTexts;
    }

    /** The texts of the list's rows in the view with that id, in list order. */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, which after showTab's layout are the rows that fit on
        // the 1920-pixel screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // A hidden text view yields "" rather than being skipped, so each entry still lines up
            // with its row.
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }

    @Test
    public void eachTabShowsItsItemsAndTheAccountsDailiesAndRaidsAfterASync() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        // The sync fills the dailies and the raid progress read by tabs 0 and 6; the other tabs
        // need no sync.
        manualSync();
        // the first sync is a daily reset, which takes the PRO-only home buttons back from a user without PRO
        showChecklistsCardOnHome();
        ChecklistActivity screen = openChecklists();
        assertEquals(FIRST_ACCOUNT, ChecklistActivity.currentAccount);

        ListView dailies = showTab(screen, 0);
        // The dailies tab fills in the background, so waitFor idles until all four rows are there.
        waitFor(() -> dailies.getCount() == 4);
        // Laying out again creates row views for the rows that just arrived, which column then
        // reads.
        showTab(screen, 0);
        assertEquals(Arrays.asList("Daily Sample Camp Capturer", "Daily Placeholder Rank Player", "Daily Sample Veteran Slayer", "Daily Stand-in Gatherer"),
                column(dailies, R.id.list_item_checklist_achiev_name_textview));
        // Tab 1's 13 is the same count the home card shows as "World Bosses Left: 13"; tab 2's 43
        // matches "Home Nodes Left: 43".
        assertEquals(13, showTab(screen, 1).getCount());
        assertEquals(43, showTab(screen, 2).getCount());
        assertEquals(8, showTab(screen, 3).getCount());
        assertEquals(11, showTab(screen, 4).getCount());
        assertEquals(15, showTab(screen, 5).getCount());
        ListView raids = showTab(screen, 6);
        waitFor(() -> raids.getCount() == 5);
        showTab(screen, 6);
        assertEquals(Arrays.asList("Stand In Guardian", "Sample Gate", "Placeholder Warden", "Sample Escort", "Stand In Keep Construct"),
                column(raids, R.id.list_item_checklist_raid_name_textview));
        // The first two encounters show the clear marker and the other three hide it.
        assertEquals(Arrays.asList(true, true, false, false, false), cleared(raids));
    }

    /**
     * One flag per laid-out raid row: true when that row's clear text view is VISIBLE.
     */
    private static List<Boolean> cleared(ListView raids) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < raids.getChildCount(); i++) {
            shown.add(raids.getChildAt(i).findViewById(R.id.list_item_checklist_raid_clear_textview).getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    @Test
    public void tickingAnItemKeepsItDoneAndTheHomeCountFollows() {
        // With no key and no sync, every one of the 43 nodes counts as left.
        assertTrue(homeLines().contains("Home Nodes Left: 43"));
        ListView nodes = showTab(openChecklists(), 2);
        assertEquals("Basic Ore Nodes", ((ChecklistItem) nodes.getItemAtPosition(0)).getName());
        nodes.getChildAt(0).findViewById(R.id.list_item_checklist_node_check_imageview).performClick();
        // One second of idling lets the tick's save and the list's update run before the screen is
        // reopened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After reopening, the ticked item is done and sorts last, the list still has all 43, and
        // the home count drops from 43 to 42.
        nodes = showTab(openChecklists(), 2);
        ChecklistItem last = (ChecklistItem) nodes.getItemAtPosition(nodes.getCount() - 1);
        assertEquals("Basic Ore Nodes", last.getName());
        assertTrue(last.isDone());
        assertEquals(43, nodes.getCount());
        assertTrue(homeLines().contains("Home Nodes Left: 42"));
    }

    @Test
    public void hidingAnItemAsksFirstThenRemovesItForGood() throws Exception {
        BillingService.recordPurchase("gw2sidekick_pro_perm");
        ChecklistActivity screen = openChecklists();
        // hasProAccess turns true only after background work, so waitFor idles until the recorded
        // purchase is seen.
        waitFor(() -> SidekickUtils.hasProAccess(context));
        ListView bosses = showTab(screen, 1);
        // With PRO the hide image asks first: the next lines expect a showing dialog.
        bosses.getChildAt(0).findViewById(R.id.list_item_checklist_boss_hide_imageview).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.warn_check).performClick();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The hidden boss leaves the open list at once, so the second boss moves to position 0.
        assertEquals("Evolved Jungle Wurm", ((ChecklistItem) bosses.getItemAtPosition(0)).getName());

        bosses = showTab(openChecklists(), 1);
        // Reopened, the tab has 13 - 1 = 12 bosses, so the hide was stored and not just applied to
        // the open list.
        assertEquals(12, bosses.getCount());
        assertEquals("Evolved Jungle Wurm", ((ChecklistItem) bosses.getItemAtPosition(0)).getName());
        // "Do not ask again" was ticked: this hide goes through without the dialog
        bosses.getChildAt(0).findViewById(R.id.list_item_checklist_boss_hide_imageview).performClick();
        ShadowLooper.idleMainLooper();
        // No new dialog appears: the latest one is still the first, now closed, and the count
        // falls to 11.
        assertFalse(ask.isShowing());
        assertTrue(ask == ShadowDialog.getLatestDialog());
        assertEquals(11, bosses.getCount());
        assertTrue(homeLines().contains("World Bosses Left: 11"));
    }

    @Test
    public void hidingNeedsProAndCancelKeepsTheItem() throws Exception {
        ListView crafting = showTab(openChecklists(), 4);
        crafting.getChildAt(0).findViewById(R.id.list_item_checklist_crafting_hide_imageview).performClick();
        ShadowLooper.idleMainLooper();
        // Without PRO the hide image shows only this toast; no dialog is created.
        assertEquals("GW2 Sidekick PRO Required!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(11, crafting.getCount());

        BillingService.recordPurchase("gw2sidekick_pro_perm");
        ChecklistActivity screen = openChecklists();
        waitFor(() -> SidekickUtils.hasProAccess(context));
        crafting = showTab(screen, 4);
        crafting.getChildAt(0).findViewById(R.id.list_item_checklist_crafting_hide_imageview).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the negative button, reopening still shows all 11 crafting items.
        assertEquals(11, showTab(openChecklists(), 4).getCount());
    }
}
