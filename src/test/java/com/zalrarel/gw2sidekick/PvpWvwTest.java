package com.zalrarel.gw2sidekick;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PvP pages of MainActivity and the WvW screen, with the stand-in's data after a sync.
 * On a phone-sized screen: the WvW map pages keep their objective list below the map's scores.
 */
@Config(qualifiers = "w360dp-h800dp")
public class PvpWvwTest extends AppTest {

    private static final String ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";
    // The PvP entry's row in the drawer (after the account and character sections).
    private static final int PVP_ROW = 10;

    /** Syncs, opens MainActivity from the home screen's account card and picks PvP in the drawer. */
    private MainActivity openPvp() {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        manualSync();
        ActivityController<MainLauncherActivity> home = Robolectric.buildActivity(MainLauncherActivity.class).setup();
        home.get().findViewById(R.id.main_button_account).performClick();
        // Left for the started screen, as the system does.
        home.pause().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.nav_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(PVP_ROW, null, drawer), PVP_ROW, drawer.getAdapter().getItemId(PVP_ROW));
        return main;
    }

    /** Syncs and opens WvwActivity from the home screen's WvW card. */
    private WvwActivity openWvw() {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        manualSync();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_main_button_hotspot_2), "wvw").commit();
        ActivityController<MainLauncherActivity> home = Robolectric.buildActivity(MainLauncherActivity.class).setup();
        home.get().findViewById(R.id.main_button_wvw).performClick();
        home.pause().stop();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WvwActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1001, intent.getIntExtra("current_world", 0));
        return Robolectric.buildActivity(WvwActivity.class, intent).setup().get();
    }

    private static List<String> shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void waitShown(View root, String... texts) throws InterruptedException {
        waitFor(() -> shown(root).containsAll(Arrays.asList(texts)));
    }

    @Test
    public void pvpPagesShowTheAccountsRankStatsGamesAndLeagueStanding() throws Exception {
        MainActivity main = openPvp();
        View pages = main.findViewById(R.id.container);
        // Overview: rank 79 with its experience in the rank, the league tier, the last game, the
        // aggregate stats; games page: every game with its map; league page: the season standing.
        waitShown(pages, "Phoenix", "Rank: 79 (+3)", "10000 / 20000", "Tier 3",
                "Victory on Stand-in Arena", "154", "105", "59.46%",
                "Defeat on Sample Courtyard",
                "Current Season is Active", "Sample Jasper", "Stand-in Cerulean");
        // Tier 3 of Sample Jasper's three five-pip tiers with 3 points: the two tiers below and 3 pips are earned.
        ViewGroup pips = (ViewGroup) main.findViewById(R.id.pvp_league_current_pip_container);
        int earned = 0;
        for (int i = 0; i < pips.getChildCount(); i++) {
            earned += pips.getChildAt(i) instanceof ImageView && pips.getChildAt(i).getAlpha() == 1f ? 1 : 0;
        }
        assertEquals(13, earned);
    }

    @Test
    public void selectingAPieSliceShowsItsFigures() throws Exception {
        MainActivity main = openPvp();
        View pages = main.findViewById(R.id.container);
        waitShown(pages, "59.46%");
        PieChart chart = (PieChart) main.findViewById(R.id.pvp_overview_stat_total_chart_container);

        // The first slice (ranked, 81 of 154 wins) starts at angle 0 and turns clockwise.
        float r = Math.min(chart.getWidth(), chart.getHeight()) / 2f - 12f * main.getResources().getDisplayMetrics().density;
        tap(chart, chart.getWidth() / 2f + (float) Math.cos(Math.toRadians(10)) * 0.75f * r,
                chart.getHeight() / 2f + (float) Math.sin(Math.toRadians(10)) * 0.75f * r);
        assertTrue(shown(pages).containsAll(Arrays.asList("Ranked Stats", "81", "64", "55.86%", "01.27")));

        // Tapping the selected slice again goes back to the aggregate.
        tap(chart, chart.getWidth() / 2f + (float) Math.cos(Math.toRadians(10)) * 0.75f * r,
                chart.getHeight() / 2f + (float) Math.sin(Math.toRadians(10)) * 0.75f * r);
        assertTrue(shown(pages).containsAll(Arrays.asList("General Game Type Stats", "154", "59.46%")));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void wvwOverviewShowsTheThreeWorldsScoresAndTheAccountsTeam() throws Exception {
        WvwActivity wvw = openWvw();
        View pages = wvw.findViewById(R.id.container);
        // Scores, kills and deaths ranked highest first.
        waitShown(pages, "143,000", "121,000", "98,000", "3,100", "2,900");
        // The account's world is listed under its team colour.
        ViewGroup green = (ViewGroup) wvw.findViewById(R.id.wvw_ppt_teams_green);
        assertEquals("Stand-in Plains", ((TextView) green.getChildAt(0)).getText().toString());
        assertEquals("Sample Ridge", ((TextView) ((ViewGroup) wvw.findViewById(R.id.wvw_ppt_teams_blue)).getChildAt(0)).getText().toString());
        assertEquals("Placeholder Vale [DE]", ((TextView) ((ViewGroup) wvw.findViewById(R.id.wvw_ppt_teams_red)).getChildAt(0)).getText().toString());
    }

    @Test
    public void wvwScreenOpensWhileItsWorldsMatchIsNotStored() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        manualSync();
        context.getContentResolver().delete(SidekickContract.WvwMatch.CONTENT_URI, null, null);
        WvwActivity wvw = Robolectric.buildActivity(WvwActivity.class, new Intent(context, WvwActivity.class).putExtra("current_world", 1001)).setup().get();
        openMap(wvw, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown(wvw.findViewById(R.id.container)).contains("143,000"));
    }

    /** Opens the map tab at the position. */
    private static void openMap(WvwActivity wvw, int tab) {
        ((TabLayout) wvw.findViewById(R.id.tabs)).getTabAt(tab).select();
    }

    /**
     * Waits until a shown objective row names the objective and passes the check. The list
     * rebinds its row views on every load, so rows are looked up afresh each time.
     */
    private static void waitRow(WvwActivity wvw, String name, Predicate<View> check) throws InterruptedException {
        View pages = wvw.findViewById(R.id.container);
        waitFor(() -> {
            View row = row(pages, name);
            return row != null && check.test(row);
        });
    }

    private static View row(View view, String name) {
        if (view.getId() == R.id.list_item_wvw_obj_container && view.getParent() != null
                && name.equals(((TextView) view.findViewById(R.id.list_item_wvw_obj_name_text)).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.list_item_wvw_obj_image)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachMapPageListsItsObjectivesWithOwnerAndTimeHeld() throws Exception {
        WvwActivity wvw = openWvw();
        openMap(wvw, 1);
        // Owner as the icon's team colour, the claiming guild's tag, the time since the flip.
        waitRow(wvw, "Stand-in Castle", row -> icon(row) == R.mipmap.castle_green && text(row, R.id.list_item_wvw_obj_guild_text).equals("[SRD]")
                && text(row, R.id.list_item_wvw_obj_flip_text).matches("Flipped: \\d+ Days Ago"));
        waitRow(wvw, "Placeholder Spire", row -> icon(row) == R.mipmap.tower_blue && ((ListView) row.getParent()).getAdapter().getCount() == 4);
        openMap(wvw, 4);
        waitRow(wvw, "Green Placeholder Camp", row -> icon(row) == R.mipmap.camp_blue && ((ListView) row.getParent()).getAdapter().getCount() == 3);
    }

    @Test
    public void markingAnObjectiveToNotifyPersists() throws Exception {
        WvwActivity wvw = openWvw();
        openMap(wvw, 1);
        View[] tower = new View[1];
        waitRow(wvw, "Placeholder Spire", row -> (tower[0] = row).findViewById(R.id.list_item_wvw_obj_notify_icon).getAlpha() < 0.5f);
        tower[0].findViewById(R.id.list_item_wvw_obj_notify_icon).performClick();

        assertEquals(1, count(SidekickContract.WvwObjective.CONTENT_URI,
                "wvw_objectives.obj_id = ? AND notif = ? AND notif_owner = ? ", "38-12", "1", "Blue"));
        // The list reloads with the row marked.
        waitRow(wvw, "Placeholder Spire", row -> row.findViewById(R.id.list_item_wvw_obj_notify_icon).getAlpha() == 1.0f);
    }
}
