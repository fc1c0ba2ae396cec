package com.zalrarel.gw2sidekick;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.checklist.EventTimer;
import com.zalrarel.gw2sidekick.checklist.PvpEventTimer;
import com.zalrarel.gw2sidekick.checklist.WorldBossTimer;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.ToIntFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timers read the clock through java.util.Calendar, which Robolectric's clock does not move: each
 * check takes the clock before and after the screen is built and accepts what the schedule gives at
 * either moment (they differ only when a boundary falls in between). The zone is five hours behind
 * UTC, so local times differ from the UTC schedule.
 */
public class TimersTest extends AppTest {

    private TimeZone zone;

    @Before
    public void zoneBehindUtc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Opens the home screen and taps its timers card, as the user does. */
    private TimersActivity openTimers() {
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        home.findViewById(R.id.main_button_timers).performClick();
        return Robolectric.buildActivity(TimersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Pages to the tab and lays the screen out tall enough to show every row; returns the tab's list. */
    private static ListView showTab(TimersActivity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        View page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab).getView();
        return page instanceof ListView ? (ListView) page : (ListView) ((ViewGroup) page).getChildAt(0);
    }

    /** The row of the list whose view with the given id reads the given title. */
    private static View row(ListView list, int titleId, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), titleId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int utcMinuteOfDay(long millis) {
        return (int) (millis / 60000 % 1440);
    }

    /** The first boss of the quarter hour running at that moment. */
    private static String bossAt(long millis) {
        int minute = utcMinuteOfDay(millis) / 15 * 15;
        String boss = SidekickUtils.getBossNameForTime(false, minute / 60 * 100 + minute % 60);
        return boss != null ? boss : SidekickUtils.getBossNameForTime(true, minute / 60 * 100 + minute % 60);
    }

    /** Verdant Brink's two-hour cycle: night bosses from :10, day from :30, night from 1:45. */
    private static String verdantBrinkAt(long millis) {
        int m = utcMinuteOfDay(millis) % 120;
        return m < 10 || m >= 105 ? "Nighttime Events" : m < 30 ? "Night Bosses" : "Daytime Events";
    }

    /** The ley-line anomaly moves every two hours at 20 past the even hour: Iron Marches from 0:20 UTC. */
    private static String anomalyAt(long millis) {
        return new String[]{"Spawn - Iron Marches", "Spawn - Gendarran Fields", "Spawn - Timberline Falls"}
                [(utcMinuteOfDay(millis) + 1440 - 20) % 360 / 120];
    }

    /** Thunderhead Peaks: the Oil Floes from 1:45 to 0:45 of the two-hour cycle, the Keep between. */
    private static String peaksAt(long millis) {
        int m = utcMinuteOfDay(millis) % 120;
        return m < 45 || m > 105 ? "The Oil Floes" : "Thunderhead Keep";
    }

    /** Seconds from the moment to the next 10:00 UTC, the brawl's daily start. */
    private static long secondsToBrawl(long millis) {
        return ((36000L - millis / 1000 % 86400) + 86400) % 86400;
    }

    private static void assertShownFor(String shown, String atStart, String atEnd) {
        assertTrue(shown + " is neither " + atStart + " nor " + atEnd, shown.equals(atStart) || shown.equals(atEnd));
    }

    @Test
    public void eachTabShowsWhatTheScheduleGivesForTheClock() throws InterruptedException {
        // the running boss leaves the list in the last second of its quarter hour: start clear of it
        while (System.currentTimeMillis() / 1000 % 900 >= 897) {
            Thread.sleep(200);
        }
        long t0 = System.currentTimeMillis();
        TimersActivity screen = openTimers();
        ListView bosses = showTab(screen, 0);
        ListView hot = showTab(screen, 1);
        ListView pof = showTab(screen, 2);
        ListView pvp = showTab(screen, 3);
        long t1 = System.currentTimeMillis();

        assertShownFor(text(bosses.getChildAt(0), R.id.list_item_boss_timer_name_textview), bossAt(t0), bossAt(t1));
        assertTrue(text(bosses.getChildAt(0), R.id.list_item_boss_timer_time_textview).startsWith("Departs in: "));
        assertTrue(bosses.getCount() >= 15);
        assertShownFor(text(row(hot, R.id.list_item_map_timer_zone_textview, "Verdant Brink"), R.id.list_item_map_timer_current_event_textview),
                verdantBrinkAt(t0), verdantBrinkAt(t1));
        assertShownFor(text(row(hot, R.id.list_item_map_timer_zone_textview, "Ley-line Anomaly"), R.id.list_item_map_timer_meta_event_textview),
                anomalyAt(t0), anomalyAt(t1));
        assertShownFor(text(row(pof, R.id.list_item_map_timer_zone_textview, "Thunderhead Peaks"), R.id.list_item_map_timer_meta_event_textview),
                peaksAt(t0), peaksAt(t1));
        View brawl = row(pvp, R.id.list_item_pvp_timer_title_textview, "Balthazar's Brawl");
        assertEquals("05:00am", text(brawl, R.id.list_item_pvp_timer_current_event_textview));
        String[] left = text(brawl, R.id.list_item_pvp_timer_next_event_time_textview).replace("Registration In: ", "").split(":");
        long shown = Long.parseLong(left[0]) * 3600 + Long.parseLong(left[1]) * 60 + Long.parseLong(left[2]);
        assertTrue(shown + "s", shown >= Math.min(secondsToBrawl(t0), secondsToBrawl(t1)) - 5 && shown <= Math.max(secondsToBrawl(t0), secondsToBrawl(t1)));
    }

    /** Taps the bell of the first boss row at least an hour away; returns that boss. */
    private WorldBossTimer alertFirstBossAnHourAway(ListView bosses) {
        for (int i = 0; i < bosses.getChildCount(); i++) {
            WorldBossTimer boss = (WorldBossTimer) bosses.getItemAtPosition(i);
            if (!boss.isAlerted() && boss.getRemaining() >= 10000) {
                bosses.getChildAt(i).findViewById(R.id.list_item_boss_timer_upcoming_notify_icon).performClick();
                return boss;
            }
        }
        throw new AssertionError("no boss an hour away");
    }

    @Test
    public void aBossAlertFiresItsNotificationWhoseTapOpensTheBossTimers() {
        long now = System.currentTimeMillis();
        WorldBossTimer boss = alertFirstBossAnHourAway(showTab(openTimers(), 0));
        String pref = SidekickUtils.getBossPrefKeyPrefix(boss.getName()) + boss.getIdOffset();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, false));
        // ten minutes before the boss arrives
        int remaining = boss.getRemaining();
        long start = now + ((remaining / 10000 * 60 + remaining / 100 % 100) * 60 + remaining % 100) * 1000L;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (start - 600000)) < 65000);
        // from SDK 31 a PendingIntent must say whether it is mutable
        assertTrue(alarm.operation.isImmutable());

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("==> " + boss.getName(), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, true));
        assertTrue(shown.contentIntent.isImmutable());

        // the tap opens the app at its splash, which hands over to home, which opens the timers
        try {
            shown.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent timers = shadowOf(home).getNextStartedActivity();
        assertEquals(TimersActivity.class.getName(), timers.getComponent().getClassName());
        TimersActivity screen = Robolectric.buildActivity(TimersActivity.class, timers).setup().get();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void turningABossAlertOffCancelsItsAlarm() {
        ListView bosses = showTab(openTimers(), 0);
        WorldBossTimer boss = alertFirstBossAnHourAway(bosses);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        alertFirstBossAnHourAway(bosses);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SidekickUtils.getBossPrefKeyPrefix(boss.getName()) + boss.getIdOffset(), true));
    }

    private static final ToIntFunction<Object> MAP_COUNTDOWN = timer -> ((EventTimer) timer).getCountdown();

    /** The position of the row whose start is furthest away. */
    private static int furthest(ListView list, ToIntFunction<Object> countdown) {
        int furthest = 0;
        for (int i = 1; i < list.getChildCount(); i++) {
            if (countdown.applyAsInt(list.getItemAtPosition(i)) > countdown.applyAsInt(list.getItemAtPosition(furthest))) {
                furthest = i;
            }
        }
        return furthest;
    }

    /** Taps the bell of the row whose start is furthest away; returns its countdown (HHMMSS). */
    private static int alertFurthest(ListView list, int bellId, ToIntFunction<Object> countdown) {
        int row = furthest(list, countdown);
        list.getChildAt(row).findViewById(bellId).performClick();
        return countdown.applyAsInt(list.getItemAtPosition(row));
    }

    private static void assertAlarmTenMinutesBefore(ShadowAlarmManager alarms, long now, int countdown) {
        long start = now + ((countdown / 10000 * 60 + countdown / 100 % 100) * 60 + countdown % 100) * 1000L;
        assertTrue(Math.abs(alarms.getNextScheduledAlarm().getTriggerAtMs() - (start - 600000)) < 65000);
    }

    @Test
    public void mapAndTournamentAlertsAreSetTenMinutesBeforeTheirStartHoweverFarAway() {
        long now = System.currentTimeMillis();
        TimersActivity screen = openTimers();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // at any time some core or desert map has its next event an hour or more away
        ListView hot = showTab(screen, 1);
        ListView pof = showTab(screen, 2);
        ListView maps = MAP_COUNTDOWN.applyAsInt(hot.getItemAtPosition(furthest(hot, MAP_COUNTDOWN)))
                >= MAP_COUNTDOWN.applyAsInt(pof.getItemAtPosition(furthest(pof, MAP_COUNTDOWN))) ? hot : pof;
        int countdown = alertFurthest(maps, R.id.list_item_map_timer_next_event_notify, MAP_COUNTDOWN);
        assertTrue(countdown >= 10000);
        assertAlarmTenMinutesBefore(alarms, now, countdown);

        countdown = alertFurthest(showTab(screen, 3), R.id.list_item_pvp_timer_next_event_notify, timer -> ((PvpEventTimer) timer).getRemaining());
        assertAlarmTenMinutesBefore(alarms, now, countdown);
    }
}
