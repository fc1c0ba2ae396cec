package com.zalrarel.gw2sidekick.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.checklist.EventTimer;
import com.zalrarel.gw2sidekick.checklist.PvpEventTimer;
import com.zalrarel.gw2sidekick.checklist.WorldBossTimer;
import com.zalrarel.gw2sidekick.sync.ApiKeyValidateTask;
import com.zalrarel.gw2sidekick.sync.GameDataSyncAdapter;
import com.zalrarel.gw2sidekick.sync.SecondarySyncTask;
import com.zalrarel.gw2sidekick.sync.TimersBroadcastReceiver;

import java.util.ArrayList;

/**
 * Every member is static, and the one nested class is static too, so no instance state exists.
 * Each helper takes the Context it needs for resources and preferences, and the two static fields
 * are the only state held in memory between calls.
 */
public class SidekickUtils {

    /**
     * A static slot for a sync callback that every caller in the process shares; this class only
     * holds the reference and never reads it itself.
     */
    public static GameDataSyncAdapter.Callback syncListener;
    /**
     * The theme-color source that getCurrencyColor, getRarityId, getProfessionId and getPvpModeId
     * dereference on every call. Because it is static, the whole process shares the last object
     * assigned here, and a null value makes any of those lookups throw.
     */
    public static ThemeColors timerListener;

    /**
     * The context is cast to ApiKeyValidateTask.ValidationListener, so the caller must be a
     * Context that also implements that interface, or the cast throws ClassCastException before
     * the task is created. The same object is passed twice: once as the listener and once as the
     * context.
     */
    public static void startSyncTask(Context context, String apiKey) {
        new ApiKeyValidateTask((ApiKeyValidateTask.ValidationListener)context, context).execute(apiKey);
    }

    /**
     * Works like startSyncTask, except that the context must implement
     * SecondarySyncTask.SecondarySyncListener for the cast to succeed.
     */
    public static void startSecondSyncTask(Context context, String apiKey) {
        new SecondarySyncTask((SecondarySyncTask.SecondarySyncListener)context, context).execute(apiKey);
    }

    /**
     * Android's Editor.putString treats a null value as removing the key, so passing null clears
     * the stored account id. commit writes synchronously, so the value is on disk when this
     * returns.
     */
    public static void setAccountId(Context context, String accountId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_account_id), accountId)
                .commit();
    }

    /**
     * If the flag has never been written, this reads false. setAppOpen is the only writer in this
     * class.
     */
    public static boolean isAppOpen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_application_open), false);
    }

    /**
     * context.getResources().getString and context.getString resolve the same resource, so this
     * writes the key that isAppOpen reads.
     */
    public static void setAppOpen(Context context, boolean isOpen) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getResources().getString(R.string.pref_application_open), isOpen)
                .commit();
    }

    /**
     * Unlike most flags here, this defaults to true, so an install that has never written the key
     * treats the warning as hidden.
     */
    public static boolean isHideCheckWarning(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_hide_check_warning), true);
    }

    /**
     * Despite the parameter's name, the value is stored as the hide-check-warning flag that
     * isHideCheckWarning reads back.
     */
    public static void setHideCheckWarning(Context context, boolean isOpen) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getResources().getString(R.string.pref_hide_check_warning), isOpen)
                .commit();
    }

    /**
     * Passing null removes the key, and getActiveCharacter then returns null again.
     */
    public static void setActiveCharacter(Context context, String characterName) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_active_character), characterName)
                .commit();
    }

    /**
     * Returns null while no character has been stored, so callers must handle a missing selection.
     */
    public static String getActiveCharacter(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_active_character), null);
    }

    /**
     * All pairs go into one editor, so they are written together. A null list throws when size()
     * is called, and an empty list applies an edit with no changes.
     */
    public static void saveStringPairs(Context context, ArrayList<Pair<String, String>> stringPairs) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // If two pairs share a key, the later one overwrites the earlier one in the editor before
        // anything is written.
        for(int i = 0; i < stringPairs.size(); i++) {
            editor.putString(stringPairs.get(i).first, stringPairs.get(i).second);
        }

        // Unlike the commit calls elsewhere, apply returns at once and writes to disk in the
        // background. Reads through the same preferences object still see the new values
        // immediately.
        editor.apply();
    }

    /**
     * Unknown professions are logged and fall back to the elementalist icon. The same names select
     * colors in getProfessionId.
     */
    public static int getProfessionIcon(String profession) {
        // A Java switch on a null String throws NullPointerException, and the cases match exact
        // lowercase text, so "Elementalist" falls through to the fallback below.
        switch (profession) {
            case "elementalist":
                return R.mipmap.profession_elementalist;
            case "engineer":
                return R.mipmap.profession_engineer;
            case "guardian":
                return R.mipmap.profession_guardian;
            case "mesmer":
                return R.mipmap.profession_mesmer;
            case "necromancer":
                return R.mipmap.profession_necromancer;
            case "ranger":
                return R.mipmap.profession_ranger;
            case "revenant":
                return R.mipmap.profession_revenant;
            case "warrior":
                return R.mipmap.profession_warrior;
            case "thief":
                return R.mipmap.profession_thief;
        }

        // An unmatched name is logged as an error and does not throw, so the caller always gets a
        // drawable id back.
        Log.e("profession icon", "icon does not exist for: " + profession);
        return R.mipmap.profession_elementalist;
    }

    /**
     * Exact, case-sensitive match on the lowercase race name. An unknown race is logged and gets
     * the first race icon, and a null race throws in the switch.
     */
    public static int getRaceIcon(String race) {
        switch (race) {
            case "asura":
                return R.mipmap.race_asura;
            case "charr":
                return R.mipmap.race_charr;
            case "human":
                return R.mipmap.race_human;
            case "norn":
                return R.mipmap.race_norn;
            case "sylvari":
                return R.mipmap.race_sylvari;
        }

        Log.e("race icon", "icon does not exist for: " + race);
        return R.mipmap.race_asura;
    }

    /**
     * Unlike the switch-based lookups, this matches case-insensitively through equalsIgnoreCase,
     * so "Tyria" and "TYRIA" both map to the Tyria icon. A null region throws on the first call,
     * and any other text is logged and falls back to the Tyria icon.
     */
    public static int getMasteryIcon(String region) {
        if (region.equalsIgnoreCase("tyria")) {
            return R.mipmap.mastery_tyria;
        } else if (region.equalsIgnoreCase("maguuma")) {
            return R.mipmap.mastery_magumma;
        } else if (region.equalsIgnoreCase("desert")) {
            return R.mipmap.mastery_pof;
        }

        Log.e("mastery", "icon does not exist for: " + region);
        return R.mipmap.mastery_tyria;
    }

    /**
     * Turns a rarity name into its position in the ordering used for sorting, from junk at 0 to
     * legendary at 7. Null is checked first because switching on a null String would throw.
     */
    public static int getRarityRank(String rarity) {
        if (rarity == null) {
            return -1;
        }

        // The match is case-sensitive, so "Rare" misses every case and returns -1, the same value
        // as null. A -1 sorts below junk.
        switch (rarity) {
            case "junk":
                return 0;
            case "basic":
                return 1;
            case "fine":
                return 2;
            case "masterwork":
                return 3;
            case "rare":
                return 4;
            case "exotic":
                return 5;
            case "ascended":
                return 6;
            case "legendary":
                return 7;
        }

        return -1;
    }

    /**
     * Maps a binding code to display text by exact, case-sensitive match. Any other code returns
     * null, and a null code throws in the switch.
     */
    public static String getBindingDescription(String binding) {
        switch (binding) {
            case "SoulbindOnAcquire":
                return "Soul bound On Acquire";
            case "SoulBindOnUse":
                return "Soul bound On Use";
            case "AccountBound":
                return "Account Bound";
            case "AccountBindOnUse":
                return "Account Bound On Use";
        }

        return null;
    }

    /**
     * Builds one timer per map, each carrying its "next" and "meta" notify flags; absent flags
     * read as false. The map names must match the cases in getEventId and
     * getMapIndex.
     */
    public static ArrayList<EventTimer> getMainMapNotifySettings(Context context) {
        ArrayList<EventTimer> mainMapTimers = new ArrayList<>();
        // Each timer reads two flags, the "next" alert and the "meta" alert, and the list order is
        // the order of these add calls.
        mainMapTimers.add(new EventTimer("Verdant Brink",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_vb_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_vb_meta), false),
                context));
        mainMapTimers.add(new EventTimer("Auric Basin",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_ab_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_ab_meta), false),
                context));
        mainMapTimers.add(new EventTimer("Tangled Depths",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_td_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_td_meta), false),
                context));
        mainMapTimers.add(new EventTimer("Dragon's Stand",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_ds_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_ds_meta), false),
                context));
        mainMapTimers.add(new EventTimer("Dry Top",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_dt_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_dt_meta), false),
                context));
        mainMapTimers.add(new EventTimer("Ley-line Anomaly",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_la_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_la_meta), false),
                context));
        mainMapTimers.add(new EventTimer("Lake Doric",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_lake_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_lake_meta), false),
                context));

        // A new list is built on every call, so changing a returned timer does not touch
        // preferences or later results.
        return mainMapTimers;
    }

    /**
     * Same pattern as getMainMapNotifySettings for the desert maps: two flags each, absent flags
     * read as false, and a new list on every call. The names must match getEventId and
     * getMapIndex, or those lookups fall back to their default ids.
     */
    public static ArrayList<EventTimer> getDesertMapNotifySettings(Context context) {
        ArrayList<EventTimer> desertMapTimers = new ArrayList<>();
        desertMapTimers.add(new EventTimer("Crystal Oasis",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_oasis_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_oasis_meta), false),
                context));
        desertMapTimers.add(new EventTimer("Desert Highlands",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_desert_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_desert_meta), false),
                context));
        desertMapTimers.add(new EventTimer("Domain of Vabbi",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_vabbi_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_vabbi_meta), false),
                context));
        desertMapTimers.add(new EventTimer("Domain of Istan",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_istan_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_istan_meta), false),
                context));
        desertMapTimers.add(new EventTimer("Jahai Bluffs",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_bluffs_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_bluffs_meta), false),
                context));
        desertMapTimers.add(new EventTimer("Thunderhead Peaks",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_peaks_next), false),
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_peaks_meta), false),
                context));

        return desertMapTimers;
    }

    /**
     * Tournament timers carry a single "next" flag each. The names must match getEventId (ids 26
     * and up) and getPvpTournyIcon for the lookups to succeed.
     */
    public static ArrayList<PvpEventTimer> getPvpTournyNotifySettings(Context context) {
        ArrayList<PvpEventTimer> pvpEventTimers = new ArrayList<>();
        pvpEventTimers.add(new PvpEventTimer("Balthazar's Brawl",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_pvp_brawl_next), false),
                context));
        pvpEventTimers.add(new PvpEventTimer("Grenth's Game",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_pvp_game_next), false),
                context));
        pvpEventTimers.add(new PvpEventTimer("Lyssa's Legions",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_pvp_legions_next), false),
                context));
        pvpEventTimers.add(new PvpEventTimer("Melandru's Matchup",
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getResources().getString(R.string.pref_notify_pvp_matchup_next), false),
                context));

        return pvpEventTimers;
    }

    /**
     * Arms a one-shot broadcast to TimersBroadcastReceiver ten minutes before an event that starts
     * startMinutes from now. eventId becomes the PendingIntent request code, so each event has one
     * alarm slot, and scheduling the same id again replaces the earlier alarm.
     */
    public static void scheduleTimerAlarm(Context context, String eventName, int eventId, int startMinutes, String pref) {
        Intent intent = new Intent(context, TimersBroadcastReceiver.class);
        // These extras travel with the broadcast when the alarm fires. The keys must stay in step
        // with whatever reads "name", "id" and "pref" from the intent.
        intent.putExtra("name", eventName);
        intent.putExtra("id", eventId);
        intent.putExtra("pref", pref);
        // The action is part of Intent.filterEquals, so cancelTimerAlarm must set the same string
        // for its PendingIntent to match this one.
        intent.setAction("com.zalrarel.gw2sidekick.sync.TimersBroadcastReceiver.ACTION_ALARM");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and an equal intent, instead of keeping the old ones. FLAG_IMMUTABLE stops
        // receivers from changing the intent.
        PendingIntent sender = PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager executor = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Example: startMinutes 25 gives (25 - 10) * 60000 = 900000 ms, so the alarm fires 15
        // minutes from now. A start less than ten minutes away gives a negative offset, which is a
        // trigger time already in the past. The value is an int of milliseconds, and the
        // wall-clock time is added in the calls below.
        int time = (startMinutes - 10) * 1000 * 60; // ten minutes remaining in milliseconds

        // Set the pending intent to be triggered when the event will be starting in 10 minutes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the exact-and-allow-while-idle call lets the alarm fire during Doze.
            // RTC_WAKEUP wakes a sleeping device so the alarm arrives on time.
            executor.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 a plain set call can be deferred and batched by the system, so setExact
            // is used to keep the ten-minute lead.
            executor.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
        } else {
            // Below API 19, AlarmManager.set already fires at the exact time given.
            executor.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
        }
    }

    /**
     * Only eventId and the intent's action and component decide which PendingIntent is found. The
     * extras are set again so the intent is built the same way as in scheduleTimerAlarm, but
     * extras play no part in the match. startMinutes is not used here.
     */
    public static void cancelTimerAlarm(Context context, String eventName, int eventId, int startMinutes, String pref) {
        Intent intent = new Intent(context, TimersBroadcastReceiver.class);
        intent.putExtra("name", eventName);
        intent.putExtra("id", eventId);
        intent.putExtra("pref", pref);
        intent.setAction("com.zalrarel.gw2sidekick.sync.TimersBroadcastReceiver.ACTION_ALARM");
        // Calling getBroadcast with the same request code and an equal intent returns the
        // PendingIntent that scheduleTimerAlarm registered. Passing that to cancel removes the
        // pending alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager executor = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel the pending intent
        executor.cancel(sender);
    }

    /**
     * minuteDigits is a clock time written as HHMM without leading zeros, so 0 is 00:00, 15 is
     * 00:15 and 1230 is 12:30. Any time not listed returns null.
     */
    public static String getBossNameForTime(boolean isHardmode, int minuteDigits) {
        String bossName = null;

        // Hard-mode bosses appear only at the listed slots, so most quarter-hours return null
        // here. A slot can appear in both tables: 1230 gives Evolved Jungle Wurm here and
        // Megadestroyer in the normal table, so the caller looks up both.
        if (isHardmode) {
            switch(minuteDigits) {
                case 200:
                case 600:
                case 1030:
                case 1500:
                case 1800:
                case 2300:
                    bossName = "Karka Queen";
                    break;
                case 100:
                case 400:
                case 800:
                case 1230:
                case 1700:
                case 2000:
                    bossName = "Evolved Jungle Wurm";
                    break;
                case 0:
                case 300:
                case 700:
                case 1130:
                case 1600:
                case 1900:
                    bossName = "Tequatl the Sunless";
                    break;
            }
        } else {
            // The normal table has a boss at every quarter-hour. For example, :00 cycles through
            // Covington, Shatterer and Golem by hour, :15 alternates Svanir on even hours with the
            // wurm on odd hours, and :45 alternates the same way. So any time floored to a
            // multiple of 15 finds a name here.
            switch(minuteDigits) {
                case 15:
                case 215:
                case 415:
                case 615:
                case 815:
                case 1015:
                case 1215:
                case 1415:
                case 1615:
                case 1815:
                case 2015:
                case 2215:
                    bossName = "Svanir Shaman Chief";
                    break;
                case 30:
                case 330:
                case 630:
                case 930:
                case 1230:
                case 1530:
                case 1830:
                case 2130:
                    bossName = "Megadestroyer";
                    break;
                case 45:
                case 245:
                case 445:
                case 645:
                case 845:
                case 1045:
                case 1245:
                case 1445:
                case 1645:
                case 1845:
                case 2045:
                case 2245:
                    bossName = "Fire Elemental";
                    break;
                case 100:
                case 400:
                case 700:
                case 1000:
                case 1300:
                case 1600:
                case 1900:
                case 2200:
                    bossName = "The Shatterer";
                    break;
                case 115:
                case 315:
                case 515:
                case 715:
                case 915:
                case 1115:
                case 1315:
                case 1515:
                case 1715:
                case 1915:
                case 2115:
                case 2315:
                    bossName = "Great Jungle Wurm";
                    break;
                case 200:
                case 500:
                case 800:
                case 1100:
                case 1400:
                case 1700:
                case 2000:
                case 2300:
                    bossName = "Golem Mark II";
                    break;
                case 230:
                case 530:
                case 830:
                case 1130:
                case 1430:
                case 1730:
                case 2030:
                case 2330:
                    bossName = "Claw of Jormag";
                    break;
                case 130:
                case 430:
                case 730:
                case 1030:
                case 1330:
                case 1630:
                case 1930:
                case 2230:
                    bossName = "Modniir Ulgoth";
                    break;
                case 145:
                case 345:
                case 545:
                case 745:
                case 945:
                case 1145:
                case 1345:
                case 1545:
                case 1745:
                case 1945:
                case 2145:
                case 2345:
                    bossName = "Shadow Behemoth";
                    break;
                case 0:
                case 300:
                case 600:
                case 900:
                case 1200:
                case 1500:
                case 1800:
                case 2100:
                    bossName = "Admiral Taidha Covington";
                    break;
            }
        }

        // Null only when no case matched, which in practice happens for hard mode or for times
        // that are not multiples of 15 minutes.
        return bossName;
    }

    /**
     * time is a clock reading packed as HHMMSS, for example 134712 for 13:47:12. The method
     * returns the bosses of the current quarter-hour slot, followed by those of the next
     * eventCount slots, with the normal and hard-mode lookups made separately for each slot. Each
     * entry's countdown is packed as HHMMSS, or as MMSS when under an hour.
     */
    public static ArrayList<WorldBossTimer> buildBossTimers(int time, int eventCount, Context context) {
        ArrayList<WorldBossTimer> worldBosses = new ArrayList<>();

        // break down the time to hours, minutes, and seconds
        int hours = time / 10000;
        // Example: 134712 / 100 = 1347, and 1347 % 100 = 47 minutes. Similarly 134712 / 10000 = 13
        // hours and 134712 % 100 = 12 seconds.
        int minutes = (time / 100) % 100;
        int seconds = time % 100;

        // Integer division floors the minutes to the start of their quarter-hour, so minute 47
        // gives 45, minute 14 gives 0 and minute 30 gives 30.
        int startMinutes = (minutes / 15) * 15;
        // Rebuilds the slot as HHMM so it can be matched against the cases in getBossNameForTime,
        // for example 13 * 100 + 45 = 1345.
        int startTime = hours * 100 + startMinutes;
        boolean isHardmode = false;
        String bossName = getBossNameForTime(isHardmode, startTime);

        // Minutes left until the current quarter-hour ends, which is also when the next slot
        // starts. Example: 15 - (47 - 45) = 13, so it ranges from 1 to 15.
        int remaining = 15 - (minutes - startMinutes);
        // When the clock is partway through a minute, one whole minute is taken off and the
        // seconds are turned into seconds remaining, so 13:47:12 gives 12 minutes and 48 seconds.
        // With seconds at 0 the count stays at whole minutes.
        if (seconds > 0  && remaining > 0) {
            remaining--;
            seconds = 60 - seconds;
        }
        // Packed as MMSS, so 12 minutes 48 seconds becomes 1248, the time left in the current
        // slot.
        int calculatedTime = remaining * 100 + seconds;

        if (bossName != null) {
            // Notify keys are built from the slot time, for example "pref_boss_1345", and they
            // must match the prefix that getBossPrefKeyPrefix returns for the same boss.
            String prefKey = "pref_boss_" + startTime;
            boolean notify = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false);
            // The killed flag is keyed by boss name, not by slot, so every slot of the same boss
            // shares one flag. initDefaultPrefs resets these flags to false.
            boolean killed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_" + bossName, false);
            // The fourth argument is true only for entries of the slot that contains the given
            // time. Entries added in the loop below pass false.
            worldBosses.add(new WorldBossTimer(bossName, startTime, calculatedTime, true, killed, notify));
        }

        // The hard-mode lookup reuses the same slot and countdown, so a slot with both kinds of
        // boss yields two entries with the same start and countdown.
        isHardmode = true;
        String hardBossName = getBossNameForTime(isHardmode, startTime);
        if (hardBossName != null) {
            String prefKey = "pref_hard_boss_" + startTime;
            boolean notify = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false);
            boolean killed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_" + hardBossName, false);
            worldBosses.add(new WorldBossTimer(hardBossName, startTime, calculatedTime, true, killed, notify));
        }

        // Walks forward one quarter-hour per iteration. eventCount 0 returns only the current
        // slot's entries.
        for (int i = 0; i < eventCount; i++) {
            // The hour must advance before the minutes wrap to 0. If the two steps were swapped,
            // 13:45 would move to 13:00 instead of 14:00. At 23:45 the hour wraps to 0, so the
            // next slot is 0, which is midnight.
            if (startMinutes == 45) {
                if (hours == 23) {
                    hours = 0;
                } else {
                    hours++;
                }
            }
            // This check comes after the hour step and uses the same old minute value, so only the
            // :45 slot wraps.
            if (startMinutes >= 45) {
                startMinutes = 0;
            } else {
                startMinutes += 15;
            }
            startTime = hours * 100 + startMinutes;
            // The first upcoming slot starts after the remaining minutes of the current one, and
            // each later slot 15 minutes after that. Example with remaining 12: i = 0 gives 12
            // minutes, and i = 4 gives 72 minutes.
            int startTimeMinutes = i * 15 + remaining;
            // Repacks the minutes as HHMMSS. With 72 minutes and 48 seconds this gives 1 * 10000 +
            // 12 * 100 + 48 = 11248, read as 1:12:48. The seconds value is the one already
            // converted to seconds remaining above.
            calculatedTime = (startTimeMinutes / 60) * 10000 + (startTimeMinutes % 60) * 100 + seconds;

            isHardmode = false;
            bossName = getBossNameForTime(isHardmode, startTime);
            if (bossName != null) {
                String prefKey = "pref_boss_" + startTime;
                boolean notify = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false);
                boolean killed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_" + bossName, false);
                // Entries for upcoming slots pass false as the fourth argument, which separates
                // them from the current-slot entries added before the loop.
                worldBosses.add(new WorldBossTimer(bossName, startTime, calculatedTime, false, killed, notify));
            }
            isHardmode = true;
            hardBossName = getBossNameForTime(isHardmode, startTime);
            if (hardBossName != null) {
                String prefKey = "pref_hard_boss_" + startTime;
                boolean notify = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false);
                boolean killed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_" + hardBossName, false);
                worldBosses.add(new WorldBossTimer(hardBossName, startTime, calculatedTime, false, killed, notify));
            }
        }

        return worldBosses;
    }

    /*
        Fetch values from the preferences for automated syncing
     */
    public static void setLastAchievDailySync(Context context, boolean syncTime) {
        // Stores a boolean flag, not a timestamp. Both initSyncDefaults and initDefaultPrefs set
        // it to true, and getLastAchievDailySync reads it with a default of true.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_last_achiev_daily_sync), syncTime)
                .commit();
    }
    /**
     * Reads 0 when the key was never written, which is the value every timestamp getter in this
     * group returns for a missing key.
     */
    public static long getLastAccountSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_account_sync), 0);
    }
    /**
     * The parameter is a boxed Long, so passing null throws NullPointerException when it is
     * unboxed for putLong. This applies to every setter in this group that takes Long.
     */
    public static void setLastAccountSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_account_sync), syncTime)
                .commit();
    }
    /**
     * The same pattern as getLastAccountSync, with its own resource key for material storage
     * syncs.
     */
    public static long getLastAccountMaterialsSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_account_materials_sync), 0);
    }
    public static void setLastAccountMaterialsSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_account_materials_sync), syncTime)
                .commit();
    }
    /**
     * Reads 0 until setLastCharacterSync first stores a value.
     */
    public static long getLastCharacterSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_character_sync), 0);
    }
    public static void setLastCharacterSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_character_sync), syncTime)
                .commit();
    }
    /**
     * The wallet sync time, defaulting to 0 like the other timestamp getters.
     */
    public static long getLastWalletSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_wallet_sync), 0);
    }
    public static void setLastWalletSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_wallet_sync), syncTime)
                .commit();
    }
    /**
     * The bank sync time, defaulting to 0 like the other timestamp getters.
     */
    public static long getLastBankSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_bank_sync), 0);
    }
    public static void setLastBankSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_bank_sync), syncTime)
                .commit();
    }
    /**
     * Kept separate from getLastGuildDetailSync, which reads a different key.
     */
    public static long getLastGuildSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_guild_sync), 0);
    }
    public static void setLastGuildSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_guild_sync), syncTime)
                .commit();
    }
    /**
     * The PvP sync time, defaulting to 0 like the other timestamp getters.
     */
    public static long getLastPvpSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_pvp_sync), 0);
    }
    public static void setLastPvpSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_pvp_sync), syncTime)
                .commit();
    }
    /**
     * The account mastery sync time. getLastMasteryDatabaseSync reads a separate key for the
     * mastery database.
     */
    public static long getLastMasterySync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_mastery_sync), 0);
    }
    public static void setLastMasterySync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_mastery_sync), syncTime)
                .commit();
    }
    /**
     * The "database" getters read keys separate from the account-level ones, for example material
     * database versus account materials, so the two kinds of sync are tracked apart.
     */
    public static long getLastMaterialDatabaseSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_material_database_sync), 0);
    }
    public static void setLastMaterialDatabaseSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_material_database_sync), syncTime)
                .commit();
    }
    /**
     * The raid database sync time, which is separate from getLastRaidSync.
     */
    public static long getLastRaidDatabaseSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_raid_database_sync), 0);
    }
    public static void setLastRaidDatabaseSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_raid_database_sync), syncTime)
                .commit();
    }
    /**
     * The dungeon database sync time, which is separate from getLastDungeonSync.
     */
    public static long getLastDungeonDatabaseSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_dungeon_database_sync), 0);
    }
    public static void setLastDungeonDatabaseSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_dungeon_database_sync), syncTime)
                .commit();
    }
    /**
     * The WvW database sync time, which is separate from getLastWvwSync.
     */
    public static long getLastWvwDatabaseSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_wvw_database_sync), 0);
    }
    public static void setLastWvwDatabaseSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_wvw_database_sync), syncTime)
                .commit();
    }
    public static long getLastMasteryDatabaseSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_mastery_database_sync), 0);
    }
    public static void setLastMasteryDatabaseSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_mastery_database_sync), syncTime)
                .commit();
    }
    /**
     * The account raid sync time, defaulting to 0.
     */
    public static long getLastRaidSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_raid_sync), 0);
    }
    public static void setLastRaidSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_raid_sync), syncTime)
                .commit();
    }
    public static long getLastDungeonSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_dungeon_sync), 0);
    }
    public static void setLastDungeonSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_dungeon_sync), syncTime)
                .commit();
    }
    public static long getLastWvwSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_wvw_sync), 0);
    }
    public static void setLastWvwSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_wvw_sync), syncTime)
                .commit();
    }
    /**
     * The guild detail sync time, which has its own key separate from getLastGuildSync.
     */
    public static long getLastGuildDetailSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_guild_detail_sync), 0);
    }
    public static void setLastGuildDetailSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_guild_detail_sync), syncTime)
                .commit();
    }
    /**
     * The gliders sync time, defaulting to 0.
     */
    public static long getLastGlidersSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_gliders_sync), 0);
    }
    public static void setLastGlidersSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_gliders_sync), syncTime)
                .commit();
    }
    /**
     * The minis sync time, defaulting to 0.
     */
    public static long getLastMinisSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_minis_sync), 0);
    }
    public static void setLastMinisSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_minis_sync), syncTime)
                .commit();
    }
    /**
     * The trading post listings sync time, defaulting to 0.
     */
    public static long getLastTpListingsSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_tp_listings_sync), 0);
    }
    public static void setLastTpListingsSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_tp_listings_sync), syncTime)
                .commit();
    }
    /**
     * The default is a single space rather than an empty string, so a stored title is compared
     * against " " until one has been saved.
     */
    public static String getLastNewsTitle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_last_news_title), " ");
    }
    /**
     * Writes the same key that getLastNewsTitle reads. Passing null removes the key, and later
     * reads then return the single-space default.
     */
    public static void setStoredString(Context context, String title) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_last_news_title), title)
                .commit();
    }
    /**
     * The item commerce sync time, defaulting to 0.
     */
    public static long getLastItemCommerceSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_item_commerce_sync), 0);
    }
    public static void setLastItemCommerceSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_item_commerce_sync), syncTime)
                .commit();
    }
    /**
     * The delivery sync time, defaulting to 0.
     */
    public static long getLastDeliverySync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_delivery_sync), 0);
    }
    public static void setLastDeliverySync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_delivery_sync), syncTime)
                .commit();
    }
    /**
     * The titles sync time, defaulting to 0.
     */
    public static long getLastTitlesSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_titles_sync), 0);
    }
    public static void setLastTitlesSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_titles_sync), syncTime)
                .commit();
    }
    /**
     * The finishers sync time, defaulting to 0.
     */
    public static long getLastFinishersSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_finishers_sync), 0);
    }
    public static void setLastFinishersSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_finishers_sync), syncTime)
                .commit();
    }
    /**
     * Same default-0 pattern as the other timestamp getters, under its own key.
     */
    public static long getLastExSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_ex_sync), 0);
    }
    public static void setLastExSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_ex_sync), syncTime)
                .commit();
    }
    /**
     * An absent key reads as true, as for getLastAchievDailySync.
     */
    public static boolean getLastExchangeDailySync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_last_exchange_daily_sync), true);
    }
    /**
     * Written as true by initDefaultPrefs, together with the achievement daily flag.
     */
    public static void setLastExchangeDailySync(Context context, boolean syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_last_exchange_daily_sync), syncTime)
                .commit();
    }
    /**
     * Takes and returns a primitive long, so unlike the Long setters a null value is impossible.
     */
    public static long getLastHisBuyTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_his_buy_time), 0);
    }
    public static void setLastHisBuyTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_his_buy_time), time)
                .commit();
    }
    /**
     * Only the write side of the sell time is kept in this class, under its own key.
     */
    public static void setLastHisSellTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_his_sell_time), time)
                .commit();
    }
    /**
     * The buy notify time, a separate key from getLastHisBuyTime, defaulting to 0.
     */
    public static long getLastHisBuyNotifyTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_his_buy_notify_time), 0);
    }
    public static void setLastHisBuyNotifyTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_his_buy_notify_time), time)
                .commit();
    }
    /**
     * The sell notify time, defaulting to 0.
     */
    public static long getLastHisSellNotifyTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_his_sell_notify_time), 0);
    }
    public static void setLastHisSellNotifyTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_his_sell_notify_time), time)
                .commit();
    }
    /**
     * The currency sync time, defaulting to 0.
     */
    public static long getLastCurrencySync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_currency_sync), 0);
    }
    public static void setLastCurrencySync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_currency_sync), syncTime)
                .commit();
    }
    /**
     * The setter appears before the getter here. Both use the same file-sync key.
     */
    public static void setLastFileSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_file_sync), syncTime)
                .commit();
    }
    public static long getLastFileSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_file_sync), 0);
    }
    /**
     * The news sync time. Its getter below reads 0 until the first write.
     */
    public static void setLastNewsSync(Context context, Long syncTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.pref_last_news_sync), syncTime)
                .commit();
    }
    public static long getLastNewsSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_last_news_sync), 0);
    }
    /**
     * Defaults to false, which is also the value initSyncDefaults stores when the key is missing.
     */
    public static boolean isCustomIntervals(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_custom_intervals_key), false);
    }

    /**
     * A stored interval is either one of the six labels below, which map to millisecond strings
     * held in resources, or text that is already a number of milliseconds. A missing key reads "0"
     * and returns 0.
     */
    public static long getSyncIntervalMillis(Context context, String key) {
        long time = 0;
        // Sync intervals are stored as strings, so the value must be read with getString.
        // initSyncDefaults writes the default values as strings as well.
        String setting = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
        switch(setting) {
            case "15 Minutes":
                time = Long.parseLong(context.getString(R.string.pref_sync_time_millis_15mi));
                break;
            case "30 Minutes":
                time = Long.parseLong(context.getString(R.string.pref_sync_time_millis_30mi));
                break;
            case "Hourly":
                time = Long.parseLong(context.getString(R.string.pref_sync_time_millis_1h));
                break;
            case "Daily":
                time = Long.parseLong(context.getString(R.string.pref_sync_time_millis_1d));
                break;
            case "Weekly":
                time = Long.parseLong(context.getString(R.string.pref_sync_time_millis_1w));
                break;
            case "Monthly":
                time = Long.parseLong(context.getString(R.string.pref_sync_time_millis_1m));
                break;
            default:
                // Any text that is neither a known label nor a number makes Long.parseLong throw
                // NumberFormatException. Labels match exactly, so "hourly" in lowercase ends up
                // here.
                time = Long.parseLong(setting);
                break;
        }

        return time;
    }

    /**
     * Numeric settings are stored as strings, so this parses them. A missing key gives 100, and
     * stored text that is not a number throws NumberFormatException.
     */
    public static int getIntPref(Context context, String key) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(key, "100"));
    }

    /**
     * Writes any key with commit. Passing a null value removes the key.
     */
    public static void setStringPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Writes any boolean key with commit. It pairs with getBooleanPref, which defaults to true.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    /**
     * Any key that was never written reads as true here, which differs from most typed getters in
     * this class, where false is the default.
     */
    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * Defaults to false, which matches the value initSyncDefaults writes when the key is missing.
     */
    public static boolean isCoinsAsCopper(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_coins_as_copper_key), false);
    }

    /**
     * Defaults to true, which matches what initSyncDefaults writes.
     */
    public static boolean isTpTransNotify(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_tp_trans_notify_key), true);
    }

    /**
     * Defaults to false, which matches what initSyncDefaults writes.
     */
    public static boolean isCompactMenu(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_compact_menu), false);
    }

    /**
     * Defaults to true, which matches what initSyncDefaults writes.
     */
    public static boolean isWatchlistWarnRemove(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_watchlist_warn_remove), true);
    }

    /**
     * Defaults to true, which matches what initSyncDefaults writes.
     */
    public static boolean isWatchlistNotify(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_watchlist_notify), true);
    }

    /**
     * Defaults to false, so times use the 12-hour clock until the user sets this.
     */
    public static boolean isTime24Hour(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_time_is_24), false);
    }

    /**
     * The fallback comes from the same resource that initSyncDefaults writes and that
     * initDefaultPrefs restores when PRO credits run out.
     */
    public static String getMainButtonHotspot1(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_main_button_hotspot_1),
                        context.getResources().getString(R.string.pref_main_button_hotspot_1_value_default));
    }

    /**
     * Same as getMainButtonHotspot1, for the second button.
     */
    public static String getMainButtonHotspot2(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_main_button_hotspot_2),
                        context.getResources().getString(R.string.pref_main_button_hotspot_2_value_default));
    }

    /**
        Initialize the default values for new sync items
    */
    public static void initSyncDefaults(Context context) {
        // Each default is written only when its key is absent, so a value the user has already
        // chosen survives any number of calls.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // contains checks the stored data, not the editor, so keys added earlier in this method
        // still count as absent. This is harmless because each key is checked only once here.
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_account_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_account_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_account));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_mastery_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_mastery_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_mastery));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_character_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_character_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_character));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_files_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_files_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_files));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_bank_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_bank_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_bank));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_guild_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_guild_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_guild));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_wallet_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_wallet_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_wallet));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_pvp_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_pvp_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_pvp));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_mat_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_mat_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_mat));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_news_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_news_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_news));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_titles_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_titles_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_titles));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_gliders_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_gliders_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_gliders));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_item_prices_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_item_prices_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_item_prices));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_minis_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_minis_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_minis));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_finishers_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_finishers_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_finishers));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_wvw_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_wvw_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_wvw));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_tp_listings_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_tp_listings_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_tp_listings));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_ex_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_ex_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_ex));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_time_delivery_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_time_delivery_key),
                    context.getResources().getString(R.string.pref_default_sync_time_value_delivery));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_tp_listings_size_key))) {
            editor.putString(context.getResources().getString(R.string.pref_tp_listings_size_key),
                    context.getResources().getString(R.string.pref_default_value_tp_listings_size));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_tp_listings_size_key_his))) {
            editor.putString(context.getResources().getString(R.string.pref_tp_listings_size_key_his),
                    context.getResources().getString(R.string.pref_default_value_tp_listings_size_his));
        }
        // Booleans are written with putBoolean. Reading one back through getString would throw
        // ClassCastException, so each key must keep the type it is given here.
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_custom_intervals_key))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_custom_intervals_key), false);
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_type_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_type_key),
                    context.getResources().getString(R.string.pref_sync_type_value_default));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_sync_type_images_key))) {
            editor.putString(context.getResources().getString(R.string.pref_sync_type_images_key),
                    context.getResources().getString(R.string.pref_sync_type_images_value_default));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_coins_as_copper_key))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_coins_as_copper_key), false);
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_compact_menu))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_compact_menu), false);
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_watchlist_warn_remove))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_watchlist_warn_remove), true);
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_watchlist_notify))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_watchlist_notify), true);
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_tp_trans_notify_key))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_tp_trans_notify_key), true);
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_main_button_hotspot_1))) {
            editor.putString(context.getResources().getString(R.string.pref_main_button_hotspot_1), context.getResources().
                    getString (R.string.pref_main_button_hotspot_1_value_default));
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_main_button_hotspot_2))) {
            editor.putString(context.getResources().getString(R.string.pref_main_button_hotspot_2), context.getResources().
                    getString (R.string.pref_main_button_hotspot_2_value_default));
        }

        // isSearchNetEnabled defaults to false when the key is missing, but this writes true, so
        // after this method runs the search reads as enabled.
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_search_net_enable))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_search_net_enable), true);
        }
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_search_limit))) {
            editor.putString(context.getResources().getString(R.string.pref_search_limit),
                    context.getResources().getString(R.string.pref_search_limit_default));
        }
        // This seeds the daily flag as true only when it is absent. initDefaultPrefs sets it to
        // true unconditionally.
        if (!sharedPrefs.contains(context.getResources().getString(R.string.pref_last_achiev_daily_sync))) {
            editor.putBoolean(context.getResources().getString(R.string.pref_last_achiev_daily_sync), true);
        }

        // One commit writes every missing default at once. If no key was missing, the commit has
        // nothing to change.
        editor.commit();
    }

    /**
     * The default is a welcome line repeated with padding spaces, used until setTickerText stores
     * text of its own.
     */
    public static String getTickerText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_ticker_text), "Welcome to Guild Wars 2 Sidekick!                                         " +
                        "Welcome to Guild Wars 2 Sidekick!            ");
    }

    /**
     * Passing null removes the stored text, so getTickerText goes back to its default.
     */
    public static void setTickerText(Context context, String text) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pref_ticker_text), text)
                .commit();
    }

    /**
     * Defaults to true, so the server is treated as online until setServerOnline(false) is
     * written.
     */
    public static boolean isServerOnline(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_server_online), true);
    }

    public static void setServerOnline(Context context, boolean isOnline) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_server_online), isOnline)
                .commit();
    }

    /**
     * Reads 0 when the count was never written.
     */
    public static int getWatchlistCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_watchlist_count), 0);
    }

    /**
     * Reads the current value and writes value + 1 as two separate steps.
     */
    public static void incrementWatchlistCount(Context context) {
        int watchlistCount = SidekickUtils.getWatchlistCount(context);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_watchlist_count), watchlistCount + 1)
                .commit();
    }

    /**
     * No lower bound is applied: a call when the count is 0 stores -1.
     */
    public static void decrementWatchlistCount(Context context) {
        int watchlistCount = SidekickUtils.getWatchlistCount(context);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_watchlist_count), watchlistCount - 1)
                .commit();
    }

    /**
     * Returns the prefix of the notify key that buildBossTimers builds for this boss. Appending
     * the slot time gives the full key, for example "pref_hard_boss_" + 1230. The names must match
     * getBossNameForTime exactly, an unknown name returns null, and a null name throws in the
     * switch.
     */
    public static String getBossPrefKeyPrefix(String bossName) {
        switch(bossName) {
            case "Tequatl the Sunless":
            case "Evolved Jungle Wurm":
            case "Karka Queen":
                return "pref_hard_boss_";
            case "Admiral Taidha Covington":
            case "Megadestroyer":
            case "Great Jungle Wurm":
            case "Shadow Behemoth":
            case "Svanir Shaman Chief":
            case "Fire Elemental":
            case "Claw of Jormag":
            case "Golem Mark II":
            case "Modniir Ulgoth":
            case "The Shatterer":
                return "pref_boss_";
            default:
                return null;
        }
    }

    /**
     * Notification ids for the "next event" alert of each map and tournament. This method and
     * getMapIndex split the ids 0 to 30 with no overlap: meta alerts use 0–5 and 19–25,
     * next alerts use 6–18, and tournaments use 26–30. A new event needs a number neither method
     * uses yet.
     */
    public static int getEventId(String eventName) {
        // Matching is exact and case-sensitive, and a null name throws in the switch.
        switch (eventName) {
            case "Balthazar's Brawl":
                return 26;
            case "Grenth's Game":
                return 27;
            case "Lyssa's Legions":
                return 28;
            case "Melandru's Matchup":
                return 29;
            case "Kormir's Clash":
                return 30;
            case "Verdant Brink":
                return 6;
            case "Auric Basin":
                return 7;
            case "Tangled Depths":
                return 8;
            case "Dragon's Stand":
                return 9;
            case "Dry Top":
                return 10;
            case "Ley-line Anomaly":
                return 11;
            case "Lake Doric":
                return 12;
            case "Crystal Oasis":
                return 13;
            case "Desert Highlands":
                return 14;
            case "Domain of Vabbi":
                return 15;
            case "Domain of Istan":
                return 16;
            case "Jahai Bluffs":
                return 17;
            case "Thunderhead Peaks":
                return 18;
            default:
                // An unknown name returns 6, the same id as Verdant Brink. Because the id is used
                // as the alarm request code, an alarm scheduled for an unknown name would replace
                // Verdant Brink's.
                return 6;
        }
    }

    /**
     * Notification ids for each map's meta alert. See getEventId for how the id range
     * is shared.
     */
    public static int getMapIndex(String mapName) {
        // Matching is exact and case-sensitive, and a null name throws. The jump from 5 to 19
        // leaves 6 to 18 for the "next" ids that getEventId returns.
        switch (mapName) {
            case "Verdant Brink":
                return 0;
            case "Auric Basin":
                return 1;
            case "Tangled Depths":
                return 2;
            case "Dragon's Stand":
                return 3;
            case "Dry Top":
                return 4;
            case "Ley-line Anomaly":
                return 5;
            case "Lake Doric":
                return 19;
            case "Crystal Oasis":
                return 20;
            case "Desert Highlands":
                return 21;
            case "Domain of Vabbi":
                return 22;
            case "Domain of Istan":
                return 23;
            case "Jahai Bluffs":
                return 24;
            case "Thunderhead Peaks":
                return 25;
            default:
                // An unknown map returns 0, the same index as Verdant Brink.
                return 0;
        }
    }

    /**
     * Both jungle wurms share one icon. An unknown name gets the launcher icon and, unlike the
     * other icon lookups, nothing is logged.
     */
    public static int getBossIcon(String bossName) {
        switch (bossName) {
            case "Admiral Taidha Covington":
                return R.mipmap.boss_cov;
            case "Megadestroyer":
                return R.mipmap.boss_mega;
            case "Great Jungle Wurm":
                return R.mipmap.boss_wurm;
            case "Shadow Behemoth":
                return R.mipmap.boss_shadow;
            case "Svanir Shaman Chief":
                return R.mipmap.boss_shaman;
            case "Fire Elemental":
                return R.mipmap.boss_fire;
            case "Claw of Jormag":
                return R.mipmap.boss_claw;
            case "Golem Mark II":
                return R.mipmap.boss_golem;
            case "Modniir Ulgoth":
                return R.mipmap.boss_ulgoth;
            case "The Shatterer":
                return R.mipmap.boss_shat;
            case "Karka Queen":
                return R.mipmap.boss_karka;
            case "Evolved Jungle Wurm":
                return R.mipmap.boss_wurm;
            case "Tequatl the Sunless":
                return R.mipmap.boss_teq;
            default:
                return R.mipmap.ic_launcher;
        }
    }

    /**
     * The remote version defaults to 1 while the local version below defaults to 0. So when
     * nothing is stored, remote is one ahead of local. The same 1-versus-0 pair holds for every
     * database kind below.
     */
    public static int getRemoteCurrencyDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_remote_db_version_currency), 1);
    }

    /**
     * Stores the remote currency database version with commit.
     */
    public static void setRemoteCurrencyDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_remote_db_version_currency), val)
                .commit();
    }

    /**
     * The local currency database version, defaulting to 0.
     */
    public static int getLocalCurrencyDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_local_db_version_currency), 0);
    }

    /**
     * Stores the local currency database version with commit.
     */
    public static void setLocalCurrencyDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_local_db_version_currency), val)
                .commit();
    }

    /**
     * The remote materials version, defaulting to 1 like the other remote versions.
     */
    public static int getRemoteMaterialsDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_remote_db_version_materials), 1);
    }

    public static void setRemoteMaterialsDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_remote_db_version_materials), val)
                .commit();
    }

    /**
     * The local materials version, defaulting to 0.
     */
    public static int getLocalMaterialsDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_local_db_version_materials), 0);
    }

    public static void setLocalMaterialsDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_local_db_version_materials), val)
                .commit();
    }

    /**
     * The remote WvW version, defaulting to 1.
     */
    public static int getRemoteWvwDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_remote_db_version_wvw), 1);
    }

    public static void setRemoteWvwDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_remote_db_version_wvw), val)
                .commit();
    }

    /**
     * The local WvW version, defaulting to 0.
     */
    public static int getLocalWvwDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_local_db_version_wvw), 0);
    }

    public static void setLocalWvwDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_local_db_version_wvw), val)
                .commit();
    }

    /**
     * The local raid version, defaulting to 0. Its remote counterpart follows below.
     */
    public static int getLocalRaidDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_local_db_version_raid), 0);
    }

    public static void setLocalRaidDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_local_db_version_raid), val)
                .commit();
    }

    /**
     * The remote raid version, defaulting to 1.
     */
    public static int getRemoteRaidDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_remote_db_version_raid), 1);
    }

    public static void setRemoteRaidDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_remote_db_version_raid), val)
                .commit();
    }

    /**
     * The local mastery version, defaulting to 0.
     */
    public static int getLocalMasteryDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_local_db_version_mastery), 0);
    }

    public static void setLocalMasteryDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_local_db_version_mastery), val)
                .commit();
    }

    /**
     * The remote mastery version, defaulting to 1.
     */
    public static int getRemoteMasteryDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_remote_db_version_mastery), 1);
    }

    public static void setRemoteMasteryDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_remote_db_version_mastery), val)
                .commit();
    }

    /**
     * The local dungeon version, defaulting to 0.
     */
    public static int getLocalDungeonDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_local_db_version_dungeon), 0);
    }

    public static void setLocalDungeonDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_local_db_version_dungeon), val)
                .commit();
    }

    /**
     * The remote dungeon version, defaulting to 1.
     */
    public static int getRemoteDungeonDbVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_remote_db_version_dungeon), 1);
    }

    public static void setRemoteDungeonDbVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_remote_db_version_dungeon), val)
                .commit();
    }

    /**
     * Unlike the database versions, the remote app version defaults to 0.
     */
    public static int getRemoteAppVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_remote_app_version), 0);
    }

    public static void setRemoteAppVersion(Context context, int val) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_remote_app_version), val)
                .commit();
    }

    /**
     * The fallback here is the literal "auto", while initSyncDefaults writes the resource default.
     * The two agree only if that resource also holds "auto".
     */
    public static String getSyncType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_sync_type_key), "auto");
    }

    /**
     * The image sync setting. It has the same literal "auto" fallback as getSyncType.
     */
    public static String getSyncTypeImages(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_sync_type_images_key), "auto");
    }

    // images sync unless set to wifi-only without a wifi connection, or set to never
    public static boolean shouldSyncImages(Context context) {
        // The single & does not short-circuit, so isWifiConnected is called every time, even when
        // the setting is not wifi-only. The setting is read twice, once on each side of the &&.
        return !(getSyncTypeImages(context).equalsIgnoreCase(context.getResources().getString(R.string.pref_sync_type_value_wifi))
                & !isWifiConnected(context))
                && !getSyncTypeImages(context).equalsIgnoreCase(context.getResources().getString(R.string.pref_sync_type_value_never));
    }

    /**
     * Defaults to true, which matches what both initializers write.
     */
    public static boolean getLastAchievDailySync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_last_achiev_daily_sync), true);
    }

    /**
     * Defaults to false here, although initSyncDefaults writes true for this key when it is
     * missing.
     */
    public static boolean isSearchNetEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_search_net_enable), false);
    }

    /**
     * Stores an int position with commit. getLastFragment reads it back.
     */
    public static void setLastFragment(Context context, int fragment) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(context.getString(R.string.pref_last_fragment), fragment)
                .commit();
    }

    /**
     * Returns -1 when nothing was saved, which callers can take to mean that no previous screen is
     * stored.
     */
    public static int getLastFragment(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_last_fragment), -1);
    }

    /**
     * Takes the digits out of a "yyyy-MM-ddTHH:mm:ss" timestamp by fixed position and joins them
     * into one yyyyMMddHHmmss number.
     */
    public static long parseSyncTime(String syncTime) {
        // The separators are skipped by position and never checked, so any single character may
        // stand at indexes 4, 7, 10, 13 and 16. Anything after index 19, such as a zone suffix, is
        // dropped. Input shorter than 19 characters throws StringIndexOutOfBoundsException.
        String dateTime = syncTime.substring(0, 4).concat(syncTime.substring(5, 7)).concat(syncTime.substring(8, 10))
                .concat(syncTime.substring(11, 13)).concat(syncTime.substring(14, 16))
                .concat(syncTime.substring(17, 19));
        // Fourteen digits fit easily in a long. A non-digit inside a digit field makes parseLong
        // throw NumberFormatException.
        return Long.parseLong(dateTime);
    }

    /**
     * Reverses parseSyncTime: splits the 14-digit number back into "yyyy-MM-ddTHH:mm:ss" with no
     * zone suffix.
     */
    public static String formatSyncTime(long syncTime) {
        String syncTimeString = String.valueOf(syncTime);
        // The split relies on exactly four year digits. A shorter number throws
        // StringIndexOutOfBoundsException, and the final substring(12) takes whatever is left as
        // the seconds.
        return syncTimeString.substring(0, 4)
                .concat("-").concat(syncTimeString.substring(4, 6)).concat("-")
                .concat(syncTimeString.substring(6, 8)).concat("T")
                .concat(syncTimeString.substring(8, 10)).concat(":")
                .concat(syncTimeString.substring(10, 12)).concat(":")
                .concat(syncTimeString.substring(12));
    }

    /**
     * Splits a copper amount into gold, silver and copper; 134712 gives {13, 47, 12}.
     */
    public static int[] splitCoins(int copper) {
        // copper % 10000 / 100 is evaluated left to right: with 134712, 134712 % 10000 = 4712 and
        // 4712 / 100 = 47. A negative amount gives negative parts, because Java keeps the sign in
        // both / and %.
        return new int[]{copper / 10000, copper % 10000 / 100, copper % 100};
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, and leaves out any part that is
     * zero. Example: 90061000 gives " 1d 1h 1m 1s", with a leading space. Any leftover below 1000
     * ms is dropped, and 0 gives the empty string.
     */
    public static String formatDuration(int millis) {
        int days = millis / 86400000;
        int remainder = millis % 86400000;
        int hours = remainder / 3600000;
        remainder = remainder % 3600000;
        int minutes = remainder / 60000;
        int seconds = remainder % 60000 / 1000;
        // Each part that appears brings its own leading space, so the result starts with a space
        // whenever it is not empty.
        String duration = "" + (days > 0 ? " " + Integer.toString(days) + "d" : "");
        duration = duration + (hours > 0 ? " " + Integer.toString(hours) + "h" : "");
        duration = duration + (minutes > 0 ? " " + Integer.toString(minutes) + "m" : "");
        return duration + (seconds > 0 ? " " + Integer.toString(seconds) + "s" : "");
    }

    /**
     * Despite the name, the parameter holds seconds. Division truncates, so 7199 seconds gives
     * "1".
     */
    public static String formatHours(int seconds) {
        return Integer.toString(seconds / 60 / 60);
    }

    /**
     * All the color lookups read from timerListener, which must be assigned before any of them
     * runs. Unknown currency names get the primary text color.
     */
    public static int getCurrencyColor(String currency) {
        // Matching is exact and lowercase, and a null currency throws in the switch.
        switch (currency) {
            case "gold":
                return timerListener.getGoldColor();
            case "silver":
                return timerListener.getSilverColor();
            case "copper":
                return timerListener.getCopperColor();
            case "laurel":
                return timerListener.getLaurelsColor();
            case "gem":
                return timerListener.getGemsColor();
            case "karma":
                return timerListener.getKarmaColor();
            default:
                return timerListener.getTextPrimaryColor();
        }
    }

    /**
     * Uses the same rarity names as getRarityRank. An unknown rarity gets the basic color, and a
     * null rarity throws.
     */
    public static int getRarityId(String rarity) {
        switch (rarity) {
            case "junk":
                return timerListener.getJunkColor();
            case "basic":
                return timerListener.getBasicColor();
            case "fine":
                return timerListener.getFineColor();
            case "masterwork":
                return timerListener.getMasterworkColor();
            case "rare":
                return timerListener.getRareColor();
            case "exotic":
                return timerListener.getExoticColor();
            case "ascended":
                return timerListener.getAscendedColor();
            case "legendary":
                return timerListener.getLegendaryColor();
            default:
                return timerListener.getBasicColor();
        }
    }

    /**
     * Uses the same profession names as getProfessionIcon. An unknown profession gets the basic
     * color, not an error.
     */
    public static int getProfessionId(String profession) {
        switch (profession) {
            case "elementalist":
                return timerListener.getProfEleColor();
            case "engineer":
                return timerListener.getProfEngiColor();
            case "guardian":
                return timerListener.getProfGuardColor();
            case "mesmer":
                return timerListener.getProfMesColor();
            case "necromancer":
                return timerListener.getProfNecColor();
            case "ranger":
                return timerListener.getProfRangColor();
            case "revenant":
                return timerListener.getProfRevColor();
            case "warrior":
                return timerListener.getProfWarColor();
            case "thief":
                return timerListener.getProfThiefColor();
            default:
                return timerListener.getBasicColor();
        }
    }

    /**
     * Unknown modes share the unranked color.
     */
    public static int getPvpModeId(String pvpType) {
        switch (pvpType) {
            case "ranked":
                return timerListener.getGameRankedColor();
            case "unranked":
                return timerListener.getGameUnrankedColor();
            case "arena":
                return timerListener.getGameArenaColor();
            default:
                return timerListener.getGameUnrankedColor();
        }
    }

    /**
     * Logs the new value as 1 or 0 before writing it with commit.
     */
    public static void setAdRemoved(Context context, boolean isRemoved) {
        Log.v("adsRemoved", "setting to : " + (isRemoved ? 1 : 0));
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getResources().getString(R.string.pref_purchased_ad_removal), isRemoved)
                .commit();
    }

    /**
     * Defaults to false until setAdRemoved(true) is stored.
     */
    public static boolean isAdRemoved(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(R.string.pref_purchased_ad_removal), false);
    }


    /**
     * Logs the value, then writes it with commit. hasProAccess reads this flag through isProPerm.
     */
    public static void setProPerm(Context context, boolean isPurchased) {
        Log.v("proPerm", "setting to : " + (isPurchased ? 1 : 0));
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getResources().getString(R.string.pref_purchased_pro_perm), isPurchased)
                .commit();
    }

    /**
     * Defaults to false. A true value also stops initDefaultPrefs from using up PRO credits.
     */
    public static boolean isProPerm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(R.string.pref_purchased_pro_perm), false);
    }

    /**
     * Writes "50" for both the current and the history listing size in one commit, whatever the
     * resource defaults hold.
     */
    public static void setDefaultTpListingsSize(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getResources().getString(R.string.pref_tp_listings_size_key), "50")
                .putString(context.getResources().getString(R.string.pref_tp_listings_size_key_his), "50")
                .commit();
    }

    /**
     * Ignores its context and returns 0 on every call.
     */
    public static int getPlaceholderCount(Context context) {
        return 0;
    }

    /**
     * Ids 1 to 8 map to distinct colors. Any other id, including 0 and negative ids, gets the same
     * blue dot as 1.
     */
    public static int getDotIcon(int dotId) {
        switch (dotId) {
            case 1:
                return R.mipmap.dot_blue;
            case 2:
                return R.mipmap.dot_green;
            case 3:
                return R.mipmap.dot_yellow;
            case 4:
                return R.mipmap.dot_red;
            case 5:
                return R.mipmap.dot_purple;
            case 6:
                return R.mipmap.dot_light_blue;
            case 7:
                return R.mipmap.dot_light_green;
            case 8:
                return R.mipmap.dot_pink;
        }

        return R.mipmap.dot_blue;
    }

    /**
     * Ranges are closed below and open above: 1050 is bronze, 1051 silver, 1351 gold, 1651
     * platinum and 1951 or more legendary. Each lower check repeats what the earlier branch
     * already ruled out.
     */
    public static int getPvpDivisionIcon(int rating) {
        if (rating < 1051) {
            return R.mipmap.pvp_div_bronze;
        } else if (rating >= 1051 & rating < 1351) {
            return R.mipmap.pvp_div_silver;
        } else if (rating >= 1351 & rating < 1651) {
            return R.mipmap.pvp_div_gold;
        } else if (rating >= 1651 & rating < 1951) {
            return R.mipmap.pvp_div_plat;
        } else {
            return R.mipmap.pvp_div_leg;
        }
    }

    /**
     * Case-sensitive exact match. An unknown event is logged and gets the brawl icon, and a null
     * name throws.
     */
    public static int getPvpTournyIcon(String eventName) {
        switch(eventName) {
            case "Grenth's Game":
                return R.mipmap.pvp_tourny_game;
            case "Balthazar's Brawl":
                return R.mipmap.pvp_tourny_brawl;
            case "Melandru's Matchup":
                return R.mipmap.pvp_tourny_matchup;
            case "Lyssa's Legions":
                return R.mipmap.pvp_tourny_legions;
            case "Kormir's Clash":
                return R.mipmap.pvp_tourny_clash;
        }

        Log.e("pvp tourny icon", "icon does not exist for: " + eventName);
        return R.mipmap.pvp_tourny_brawl;
    }

    /**
     * Matches a keyword anywhere in the lowercased name, checked in the order written, so the
     * first keyword found decides. Unmatched names are logged and get the rabbit icon. A null name
     * throws NullPointerException on toLowerCase.
     */
    public static int getPvpRankIcon(String rankName) {
        if (rankName.toLowerCase().contains("rabbit")) {
            return R.mipmap.pvp_rank_rabbit;
        } else if (rankName.toLowerCase().contains("deer")) {
            return R.mipmap.pvp_rank_deer;
        } else if (rankName.toLowerCase().contains("dolyak")) {
            return R.mipmap.pvp_rank_dolyak;
        } else if (rankName.toLowerCase().contains("wolf")) {
            return R.mipmap.pvp_rank_wolf;
        } else if (rankName.toLowerCase().contains("tiger")) {
            return R.mipmap.pvp_rank_tiger;
        } else if (rankName.toLowerCase().contains("bear")) {
            return R.mipmap.pvp_rank_bear;
        } else if (rankName.toLowerCase().contains("shark")) {
            return R.mipmap.pvp_rank_shark;
        } else if (rankName.toLowerCase().contains("dragon")) {
            return R.mipmap.pvp_rank_dragon;
        } else if (rankName.toLowerCase().contains("phoenix")) {
            return R.mipmap.pvp_rank_phoenix;
        }

        Log.e("pvp rank icon", "icon does not exist for: " + rankName);
        return R.mipmap.pvp_rank_rabbit;
    }

    /**
     * Each band covers ten ranks: 0 to 9 is Rabbit up through 60 to 69 Shark. Here 70 to 79 gives
     * "Phoenix" and 80 or more "Dragon". Negative ranks fall into Rabbit.
     */
    public static String getPvpRankName(int rank) {
        if (rank < 10) {
            return "Rabbit";
        } else if (rank < 20) {
            return "Deer";
        } else if (rank < 30) {
            return "Dolyak";
        } else if (rank < 40) {
            return "Wolf";
        } else if (rank < 50) {
            return "Tiger";
        } else if (rank < 60) {
            return "Bear";
        } else if (rank < 70) {
            return "Shark";
        } else if (rank < 80) {
            return "Phoenix";
        } else {
            return "Dragon";
        }
    }

    /**
     * A substring match in a fixed order, so a pip name containing two keywords gets the icon of
     * the earlier one. Names with no match are logged and fall back to cerulean.
     */
    public static int getPvpPipIcon(String pipName) {
        if (pipName.toLowerCase().contains("amber")) {
            return R.mipmap.pip_amber;
        } else if (pipName.toLowerCase().contains("sapphire")) {
            return R.mipmap.pip_sapphire;
        } else if (pipName.toLowerCase().contains("emerald")) {
            return R.mipmap.pip_emerald;
        } else if (pipName.toLowerCase().contains("ruby")) {
            return R.mipmap.pip_ruby;
        } else if (pipName.toLowerCase().contains("diamond")) {
            return R.mipmap.pip_diamond;
        } else if (pipName.toLowerCase().contains("legendary")) {
            return R.mipmap.pip_legendary;
        } else if (pipName.toLowerCase().contains("cerulean")) {
            return R.mipmap.pip_cerulean;
        } else if (pipName.toLowerCase().contains("jasper")) {
            return R.mipmap.pip_jasper;
        } else if (pipName.toLowerCase().contains("saffron")) {
            return R.mipmap.pip_saffron;
        } else if (pipName.toLowerCase().contains("persimmon")) {
            return R.mipmap.pip_persimmon;
        } else if (pipName.toLowerCase().contains("amaranth")) {
            return R.mipmap.pip_amaranth;
        } else if (pipName.toLowerCase().contains("byzantium")) {
            return R.mipmap.pip_byzantium;
        }

        Log.e("pvp pip icon", "icon does not exist for: " + pipName);
        return R.mipmap.pip_cerulean;
    }

    /**
     * A case-insensitive substring match on the backpack name, with the cerulean icon and a log
     * entry as the fallback.
     */
    public static int getPvpRewardIcon(String backpackName) {
        if (backpackName.toLowerCase().contains("cerulean")) {
            return R.mipmap.pvp_reward_cerulean;
        } else if (backpackName.toLowerCase().contains("jasper")) {
            return R.mipmap.pvp_reward_jasper;
        } else if (backpackName.toLowerCase().contains("saffron")) {
            return R.mipmap.pvp_reward_saffron;
        } else if (backpackName.toLowerCase().contains("persimmon")) {
            return R.mipmap.pvp_reward_persimmon;
        } else if (backpackName.toLowerCase().contains("amaranth")) {
            return R.mipmap.pvp_reward_amaranth;
        } else if (backpackName.toLowerCase().contains("byzantium")) {
            return R.mipmap.pvp_reward_byzantium;
        }

        Log.e("pvp reward icon", "icon does not exist for: " + backpackName);
        return R.mipmap.pvp_reward_cerulean;
    }

    /**
     * Matches the discipline keyword anywhere in the lowercased name. The checks run in order and
     * the first match wins. Unmatched names are logged and get the artificer icon.
     */
    public static int getCraftingIcon(String disciplineName) {
        if (disciplineName.toLowerCase().contains("artificer")) {
            return R.mipmap.crafting_articifer;
        } else if (disciplineName.toLowerCase().contains("armorsmith")) {
            return R.mipmap.crafting_armorsmith;
        } else if (disciplineName.toLowerCase().contains("chef")) {
            return R.mipmap.crafting_chef;
        } else if (disciplineName.toLowerCase().contains("huntsman")) {
            return R.mipmap.crafting_hunstman;
        } else if (disciplineName.toLowerCase().contains("jeweler")) {
            return R.mipmap.crafting_jeweler;
        } else if (disciplineName.toLowerCase().contains("leatherworker")) {
            return R.mipmap.crafting_leatherworker;
        } else if (disciplineName.toLowerCase().contains("tailor")) {
            return R.mipmap.crafting_tailor;
        }  else if (disciplineName.toLowerCase().contains("weaponsmith")) {
            return R.mipmap.crafting_weaponsmith;
        }  else if (disciplineName.toLowerCase().contains("scribe")) {
            return R.mipmap.crafting_scribe;
        }

        Log.e("crafting icon", "icon does not exist for: " + disciplineName);
        return R.mipmap.crafting_articifer;
    }

    /**
     * Exact lowercase match for the three coin sizes. Anything else is logged and gets the copper
     * icon.
     */
    public static int getCurrencyIcon(String currency) {
        switch(currency) {
            case "copper":
                return R.mipmap.currency_coin_copper;
            case "silver":
                return R.mipmap.currency_coin_silver;
            case "gold":
                return R.mipmap.currency_coin_gold;
        }

        Log.e("currency icon", "icon does not exist for: " + currency);
        return R.mipmap.currency_coin_copper;
    }

    /**
     * Lowercases before matching, so "Keep" and "KEEP" both give 1. Anything unknown gets 9, one
     * past the last named type, so 0 to 9 covers every result.
     */
    public static int getNodeTypeIndex(String nodeType) {
        switch(nodeType.toLowerCase()) {
            case "castle":
                return 0;
            case "keep":
                return 1;
            case "tower":
                return 2;
            case "camp":
                return 3;
            case "ruins":
                return 4;
            case "mercenary":
                return 5;
            case "resource":
                return 6;
            case "generic":
                return 7;
            case "spawn":
                return 8;
            default:
                return 9;
        }
    }

    /**
     * Lowercases before matching. Event types other than boss and checkpoint are logged and get
     * the checkpoint icon.
     */
    public static int getEventIcon(String eventType) {
        switch (eventType.toLowerCase()) {
            case "boss":
                return R.mipmap.event_boss;
            case "checkpoint":
                return R.mipmap.event_checkpoint;
        }

        Log.e("profession icon", "icon does not exist for: " + eventType);
        return R.mipmap.event_checkpoint;
    }

    /**
     * Walks the thresholds from highest to lowest and returns the name at the index just above the
     * first threshold that mapLevel exceeds. Example: level 50 fails 145, 130 and 100, passes 40
     * at i = 2, and returns mapNames[2], "Auric Basin". A level of 30 or less leaves the loop and
     * gets mapNames[0].
     */
    public static String getCoreZoneForLevel(int mapLevel) {
        int[] mapLevelRequirements = { 30, 40, 100, 130, 145 };
        String[] mapNames = { "Tangled Depths", "Dry Top", "Auric Basin", "Dragon's Stand", "Verdant Brink" };
        // Starting at the array length and comparing against index i - 1 keeps every read within
        // bounds. The i < length test separates the top threshold from the others.
        for (int i = mapLevelRequirements.length; i > 0; i--) {
            if (mapLevel > mapLevelRequirements[i - 1] & i < mapLevelRequirements.length) {
                return mapNames[i];
            } else if (mapLevel > mapLevelRequirements[i - 1]) {
                return mapNames[0];
            }
        }

        return mapNames[0];
    }

    /**
     * Walks the thresholds in the same way as getCoreZoneForLevel. Example: level 50 first passes
     * the 30 threshold at i = 2 and returns mapNames[2], "Thunderhead Peaks". A level of 5 or less
     * returns "Crystal Oasis".
     */
    public static String getDesertZoneForLevel(int mapLevel) {
        int[] mapLevelRequirements = { 5, 30, 100, 130, 145 };
        String[] mapNames = { "Crystal Oasis", "Domain of Vabbi", "Thunderhead Peaks", "Desert Highlands", "Jahai Bluffs", "Domain of Istan" };
        for (int i = mapLevelRequirements.length; i > 0; i--) {
            if (mapLevel > mapLevelRequirements[i - 1] & i < mapLevelRequirements.length) {
                return mapNames[i];
            } else if (mapLevel > mapLevelRequirements[i - 1]) {
                return mapNames[0];
            }
        }

        return mapNames[0];
    }

    /**
     * Returns a pair: experience earned within the current rank, then the experience that rank
     * needs. For rank r below 80, each step in expAtRanks equals the matching entry in
     * expBetweenRanks. Example: rank 10 with 14000 exp gives 14000 - 12500 = 1500 out of 4000.
     */
    public static Pair<Integer, Integer> getExpProgress(int rank, int exp) {
        int[] expAtRanks = { 500, 1000, 1500, 2000, 2500, 4000, 5500, 7000, 8500, 12500, 16500, 20500, 24500, 28500,
                32500, 36500, 40500, 44500, 48500, 56000, 63500, 71000, 78500, 86000, 93500, 101000, 108500, 116000,
                123500, 138500, 153500, 168500, 183500, 198500, 213500, 228500, 243500, 258500, 273500, 293500, 313500,
                333500, 353500, 373500, 393500, 413500, 433500, 453500, 473500, 493500, 513500, 533500, 553500, 573500,
                593500, 613500, 633500, 653500, 673500, 693500, 713500, 733500, 753500, 773500, 793500, 813500, 833500,
                853500, 873500, 893500, 913500, 933500, 953500, 973500, 993500, 1013500, 1033500, 1053500, 1073500,
                1093500 };
        int[] expBetweenRanks = { 500, 500, 500, 500, 500, 1500, 1500, 1500, 1500, 4000, 4000, 4000, 4000, 4000, 4000,
                4000, 4000, 4000, 4000, 7500, 7500, 7500, 7500, 7500, 7500, 7500, 7500, 7500, 7500, 15000, 15000, 15000,
                15000, 15000, 15000, 15000, 15000, 15000, 15000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000,
                20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000,
                20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000,
                20000, 20000, 20000 };
        // Rank 80 is handled before any array lookup and repeats in 20000-point steps past the
        // final threshold. Example: 1100000 exp gives (1100000 - 1093500) % 20000 = 6500 out of
        // 20000.
        if (rank == 80) {
            return new Pair<>((exp - 1093500) % 20000, 20000);
        }
        // A rank below 1 makes expAtRanks[rank - 1] throw ArrayIndexOutOfBoundsException, and
        // since the log line indexes the same arrays, it would throw before the return below.
        Log.v("EXP CALC", "rank: " + rank + " exp:" + exp + "current:" + (exp - expAtRanks[rank - 1]) + " req:" + expBetweenRanks[rank]);
        return new Pair<>(exp - expAtRanks[rank - 1], expBetweenRanks[rank]);
    }

    /**
     * Picks a structure icon by team color, then by structure type, both lowercased. A structure
     * type outside the four named kinds gets that team's generic node icon.
     */
    public static int getNodeIcon(String name, String teamColor) {
        switch(teamColor.toLowerCase()) {
            case "blue":
                switch(name.toLowerCase()) {
                    case "keep":
                        return R.mipmap.keep_blue;
                    case "castle":
                        return R.mipmap.castle_blue;
                    case "tower":
                        return R.mipmap.tower_blue;
                    case "camp":
                        return R.mipmap.camp_blue;
                }
                return R.mipmap.node_blue;
            case "green":
                switch(name.toLowerCase()) {
                    case "keep":
                        return R.mipmap.keep_green;
                    case "castle":
                        return R.mipmap.castle_green;
                    case "tower":
                        return R.mipmap.tower_green;
                    case "camp":
                        return R.mipmap.camp_green;
                }
                return R.mipmap.node_green;
            case "red":
                switch(name.toLowerCase()) {
                    case "keep":
                        return R.mipmap.keep_red;
                    case "castle":
                        return R.mipmap.castle_red;
                    case "tower":
                        return R.mipmap.tower_red;
                    case "camp":
                        return R.mipmap.camp_red;
                }
                return R.mipmap.node_red;
            // default is placed just before "neutral" and has no body, so it falls through into
            // the neutral branch. Any unknown team color gets the white structure icons.
            default:
            case "neutral":
                switch(name.toLowerCase()) {
                    case "keep":
                        return R.mipmap.keep_white;
                    case "castle":
                        return R.mipmap.castle_white;
                    case "tower":
                        return R.mipmap.tower_white;
                    case "camp":
                        return R.mipmap.camp_white;
                }
                return R.mipmap.node_neutral;
        }
    }

    /**
     * Asks ConnectivityManager for the Wi-Fi network's state. shouldSyncImages calls this on every
     * check.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Counts the checklist entries in one category whose hide flag is off, with every flag
     * defaulting to not hidden. An unknown category name returns 0, and a null name throws in the
     * switch.
     */
    public static int getChecklistRemaining(Context context, String name) {
        int boolCount = 0;

        // Each case resets the count before counting. The categories use the same hide keys that
        // initDefaultPrefs clears when PRO credits run out.
        switch (name) {
            case "boss":
                // Thirteen bosses are counted, matching the thirteen pref_killed_ flags that
                // initDefaultPrefs resets.
                boolCount = 0;

                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_tequatl_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_evolved_jungle_wurm_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_karka_queen_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_shatterer_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_admiral_covington_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_megadestroyer_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_great_jungle_wurm_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_shadow_behemoth_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_svanir_shaman_chief_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_fire_elemental_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_claw_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_golem_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_boss_ulgoth_hide), false)) {
                    boolCount++;
                }
                break;
            case "node":
                boolCount = 0;

                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_ore_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_wood_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_plant_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_cloth_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_leather_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_adv_leather_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_adv_cloth_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_hunters_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_expedition_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_garden_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_hard_wood_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_elder_wood_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_ancient_wood_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_iron_mine_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_plat_mine_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_mith_mine_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_orich_mine_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_berry_plant_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_snow_truffle_plant_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_orrian_truffle_plant_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_lotus_plant_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_ghost_pepper_plant_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_flax_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_aurillium_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_exalted_chest_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_airship_cargo_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_supply_cache_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_bloodstone_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_petrified_wood_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_berries_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_jade_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_fire_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_orrian_oyster_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_mistonium_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_dragon_crystal_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_difluorite_crystal_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_brandstone_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_candy_corn_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_quartz_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_sprock_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_gift_tree_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_bandit_chest_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_node_enchanted_chest_hide), false)) {
                    boolCount++;
                }
                break;
            case "dungeon":
                boolCount = 0;

                // Dungeons count by path: each visible dungeon adds 3, which matches the p1 to p3
                // done keys that initDefaultPrefs resets.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ac_hide), false)) {
                    boolCount += 3;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cm_hide), false)) {
                    boolCount += 3;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ta_hide), false)) {
                    boolCount += 3;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_se_hide), false)) {
                    boolCount += 3;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cof_hide), false)) {
                    boolCount += 3;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_hotw_hide), false)) {
                    boolCount += 3;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_coe_hide), false)) {
                    boolCount += 3;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_arah_hide), false)) {
                    // Arah adds 4 because it has a fourth path, p4, in initDefaultPrefs. With
                    // nothing hidden the total is 7 * 3 + 4 = 25.
                    boolCount += 4;
                }
                break;
            case "craft":
                boolCount = 0;

                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_lump_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_spool_silk_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_spool_thick_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_glob_elder_residue_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_heat_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_grow_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_clay_pot_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_meaty_plant_food_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_piquant_plant_food_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_charged_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_crafting_maize_hide), false)) {
                    boolCount++;
                }
                break;
            case "convert":
                boolCount = 0;

                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_ley_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_karmic_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_fractal_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_mawdrey_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_princess_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_star_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_herta_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_memory_gobbler_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_spearmarshal_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_volatile_singularity_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_anomaly_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_aberration_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_oddity_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_singularity_hide), false)) {
                    boolCount++;
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_checklist_converter_shards_hide), false)) {
                    boolCount++;
                }
                break;
        }

        // Categories that do not match any case, and categories with every entry hidden, both
        // return 0.
        return boolCount;
    }

    /**
     * Same check as hasProAccess, except that it also shows a short toast when access is missing.
     * The caller needs a Context that can show a Toast.
     */
    public static boolean checkProAccess(Context context) {
        boolean hasPro = hasProAccess(context);
        if (!hasPro) {
            Toast.makeText(context, "GW2 Sidekick PRO Required!", Toast.LENGTH_SHORT).show();
        }
        return hasPro;
    }

    /**
     * Access holds if any of three sources grants it: a stored credit count of 0 or more, the
     * permanent purchase, or the free-access flag.
     */
    public static boolean hasProAccess(Context context) {
        boolean isProPerm = isProPerm(context);
        boolean isFreeLogins = isFreeProAccessActive(context);
        // A missing key reads -1 here, meaning no credits. initDefaultPrefs reads the same key
        // with a default of 0.
        int proCredits = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.pref_pro_credits), -1);

        // The single | operators evaluate every operand, but all three values are already
        // computed, so the result is a plain OR.
        return proCredits > -1 | (isProPerm | isFreeLogins);
    }

    /**
     * Defaults to false. While true, it grants access and stops initDefaultPrefs from using up
     * credits.
     */
    public static boolean isFreeProAccessActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(R.string.pref_free_pro_access_active), false);
    }

    /**
     * Resets daily progress: every done and killed flag becomes false, the category counters
     * become 0, and the daily sync flags become true. It also sets the new-content flags and the
     * ad counter. When neither permanent nor free access is active, it spends one PRO credit, all
     * in a single commit at the end.
     */
    public static void initDefaultPrefs(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_new), true);
        editor.putBoolean(context.getResources().getString(R.string.pref_sub_new), true);
        // Killed keys are the literal prefix plus the boss name. buildBossTimers reads them in the
        // same form, so the names must match getBossNameForTime exactly.
        editor.putBoolean("pref_killed_Admiral Taidha Covington", false);
        editor.putBoolean("pref_killed_Megadestroyer", false);
        editor.putBoolean("pref_killed_Great Jungle Wurm", false);
        editor.putBoolean("pref_killed_Shadow Behemoth", false);
        editor.putBoolean("pref_killed_Svanir Shaman Chief", false);
        editor.putBoolean("pref_killed_Fire Elemental", false);
        editor.putBoolean("pref_killed_Claw of Jormag", false);
        editor.putBoolean("pref_killed_Golem Mark II", false);
        editor.putBoolean("pref_killed_Modniir Ulgoth", false);
        editor.putBoolean("pref_killed_The Shatterer", false);
        editor.putBoolean("pref_killed_Karka Queen", false);
        editor.putBoolean("pref_killed_Evolved Jungle Wurm", false);
        editor.putBoolean("pref_killed_Tequatl the Sunless", false);

        // Done flags are written unconditionally, unlike the contains checks in initSyncDefaults,
        // so any checklist progress already stored is lost on every call.
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_ore_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_wood_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_plant_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_cloth_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_leather_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_adv_leather_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_adv_cloth_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_hunters_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_expedition_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_garden_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_hard_wood_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_elder_wood_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_ancient_wood_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_iron_mine_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_plat_mine_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_mith_mine_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_orich_mine_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_berry_plant_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_snow_truffle_plant_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_lotus_plant_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_orrian_truffle_plant_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_ghost_pepper_plant_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_flax_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_candy_corn_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_quartz_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_sprock_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_gift_tree_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_bandit_chest_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_enchanted_chest_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_aurillium_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_exalted_chest_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_airship_cargo_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_supply_cache_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_bloodstone_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_petrified_wood_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_berries_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_jade_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_fire_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_orrian_oyster_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_mistonium_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_dragon_crystal_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_difluorite_crystal_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_brandstone_done), false);

        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_herta_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_mawdrey_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_princess_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_star_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_fractal_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_karmic_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_ley_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_memory_gobbler_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_spearmarshal_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_volatile_singularity_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_anomaly_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_aberration_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_oddity_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_singularity_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_shards_done), false);

        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_clay_pot_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_glob_elder_residue_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_grow_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_heat_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_lump_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_meaty_plant_food_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_piquant_plant_food_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_spool_silk_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_spool_thick_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_maize_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_charged_done), false);

        // Dungeons keep one done flag per path, so getChecklistRemaining counts 3 per dungeon and
        // 4 for Arah.
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ac_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ac_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ac_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cm_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cm_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cm_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ta_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ta_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ta_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_se_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_se_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_se_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cof_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cof_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cof_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_hotw_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_hotw_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_hotw_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_coe_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_coe_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_coe_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_arah_p1_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_arah_p2_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_arah_p3_done), false);
        editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_arah_p4_done), false);

        // The counters are zeroed in the same edit as the done flags, so the committed state never
        // has counts left over from the previous set of flags.
        editor.putInt(context.getResources().getString(R.string.pref_checklist_boss_count), 0);
        editor.putInt(context.getResources().getString(R.string.pref_checklist_node_count), 0);
        editor.putInt(context.getResources().getString(R.string.pref_checklist_dungeon_count), 0);
        editor.putInt(context.getResources().getString(R.string.pref_checklist_crafting_count), 0);
        editor.putInt(context.getResources().getString(R.string.pref_checklist_converter_count), 0);

        // These flags are set to true here and can be read back through getLastAchievDailySync and
        // getLastExchangeDailySync.
        editor.putBoolean(context.getResources().getString(R.string.pref_last_achiev_daily_sync), true);
        editor.putBoolean(context.getResources().getString(R.string.pref_last_exchange_daily_sync), true);

        // Sets the login eligibility flag and zeroes the ad reward counter on every call.
        editor.putBoolean(context.getResources().getString(R.string.pref_pro_logins_eligible), true);
        editor.putInt(context.getResources().getString(R.string.pref_pro_daily_reward_ads), 0);
        // This reads committed storage, not the editor above. A missing key reads 0 here but -1 in
        // hasProAccess, so the first call without a stored count passes the check below and writes
        // -1.
        int proCredits = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getResources().getString(R.string.pref_pro_credits), 0);
        // Credits are spent only when neither permanent nor free access is active. A count already
        // at -1 fails the first test, so it never goes lower.
        if (proCredits > -1 && !isFreeProAccessActive(context) && !isProPerm(context)) {
            // Example: 1 becomes 0 and access continues; 0 becomes -1, which triggers the reset
            // below and makes hasProAccess return false from then on.
            editor.putInt(context.getResources().getString(R.string.pref_pro_credits), proCredits - 1);
            // when the last credit is used up, reset the PRO-only settings
            if (proCredits - 1 == -1) {
                // Restores the listing sizes to their resource defaults, unlike
                // setDefaultTpListingsSize, which writes "50".
                editor.putString(context.getResources().getString(R.string.pref_tp_listings_size_key), context.getResources().getString(R.string.pref_default_value_tp_listings_size));
                editor.putString(context.getResources().getString(R.string.pref_tp_listings_size_key_his), context.getResources().getString(R.string.pref_default_value_tp_listings_size_his));

                editor.putString(context.getResources().getString(R.string.pref_main_button_hotspot_1), context.getResources().
                        getString (R.string.pref_main_button_hotspot_1_value_default));
                editor.putString(context.getResources().getString(R.string.pref_main_button_hotspot_2), context.getResources().
                        getString (R.string.pref_main_button_hotspot_2_value_default));

                editor.putString(context.getResources().getString(R.string.pref_theme_name), context.getResources().
                        getString (R.string.pref_theme_name_value_default));

                // Inventory view options go back to their defaults: empties and shared shown, and
                // both sort orders at 0.
                editor.putBoolean(context.getResources().getString(R.string.pref_empties_invy), true);
                editor.putBoolean(context.getResources().getString(R.string.pref_shared_invy), true);
                editor.putInt(context.getResources().getString(R.string.pref_sort_invy), 0);
                editor.putInt(context.getResources().getString(R.string.pref_sort_wvw_node), 0);

                // Clearing every hide flag makes all checklist entries count again in
                // getChecklistRemaining.
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_lump_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_spool_silk_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_spool_thick_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_glob_elder_residue_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_heat_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_grow_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_clay_pot_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_meaty_plant_food_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_piquant_plant_food_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_charged_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_crafting_maize_hide), false);

                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_ley_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_karmic_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_fractal_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_mawdrey_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_princess_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_star_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_memory_gobbler_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_spearmarshal_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_volatile_singularity_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_herta_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_anomaly_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_aberration_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_oddity_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_sentient_singularity_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_converter_shards_hide), false);

                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_ore_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_wood_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_plant_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_cloth_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_basic_leather_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_adv_leather_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_adv_cloth_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_hunters_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_expedition_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_garden_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_hard_wood_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_elder_wood_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_ancient_wood_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_iron_mine_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_plat_mine_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_mith_mine_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_orich_mine_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_berry_plant_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_snow_truffle_plant_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_orrian_truffle_plant_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_lotus_plant_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_ghost_pepper_plant_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_flax_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_aurillium_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_exalted_chest_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_airship_cargo_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_supply_cache_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_bloodstone_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_petrified_wood_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_berries_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_jade_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_fire_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_orrian_oyster_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_mistonium_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_dragon_crystal_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_difluorite_crystal_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_brandstone_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_candy_corn_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_quartz_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_sprock_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_gift_tree_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_bandit_chest_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_node_enchanted_chest_hide), false);

                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_tequatl_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_evolved_jungle_wurm_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_karka_queen_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_shatterer_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_admiral_covington_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_megadestroyer_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_great_jungle_wurm_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_shadow_behemoth_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_svanir_shaman_chief_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_fire_elemental_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_claw_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_golem_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_boss_ulgoth_hide), false);

                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ac_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cm_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_ta_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_se_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_cof_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_hotw_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_coe_hide), false);
                editor.putBoolean(context.getResources().getString(R.string.pref_checklist_dungeon_arah_hide), false);
            }
        }

        // A single commit writes the resets, the credit change and any PRO reset together. These
        // puts have no effect until this line runs.
        editor.commit();
    }

    /**
     * Simple class for fixing the capitalization of each word in strings
     */
    public static class TitleCaser {
        /**
         * Title-cases each word: the first non-whitespace character after whitespace, or at the
         * start of the string, goes through Character.toTitleCase, and every other character is
         * lowercased. Example: "hELLO wORLD" gives "Hello World". Only whitespace starts a new
         * word, so "ley-LINE" becomes "Ley-line".
         */
        public static String capitalizeWords(final String input) {

            // Null is returned as null rather than throwing, and an empty string returns "".
            if (input == null) return null;

            char c;

            final int length = input.length();

            final StringBuilder sb = new StringBuilder(length);
            // start is true while the next non-whitespace character begins a word. It starts true
            // so the first word is capitalized.
            boolean start = true;
            for (int i = 0; i < length; i++) {
                c = input.charAt(i);
                if (start) {
                    if (!Character.isWhitespace(c)) {
                        start = false;
                        // Character.toTitleCase differs from toUpperCase for a few digraph
                        // characters. For ordinary letters the result is the same.
                        sb.append(Character.toTitleCase(c));
                    } else {
                        // just copy whitespace and carry on
                        sb.append(c);
                    }
                } else {
                    if (Character.isWhitespace(c)) {
                        start = true;
                        // just copy whitespace and carry on
                        sb.append(c);
                    } else {
                        // Lowercasing the rest of each word also undoes any capitals already in
                        // the middle of words.
                        sb.append(Character.toLowerCase(c));
                    }
                }
            }
            // Whitespace is copied unchanged, so the output has the same length and spacing as the
            // input.
            return sb.toString();
        }
    }

    /**
     * Root of the game's web API, without a trailing slash. The "pref_api_root" preference
     * overrides it, for example to point the app at a local stand-in of the API.
     */
    public static String getApiRoot(Context context) {
        // The value is read on every call, so a changed preference takes effect at the next
        // request without a restart.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_api_root", "https://api.guildwars2.com");
    }
}
