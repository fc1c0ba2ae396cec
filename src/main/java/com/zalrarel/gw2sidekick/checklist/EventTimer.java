/*
 * Tracks one map's recurring meta events on a two-hour UTC cycle, or a six-hour one for Ley-line
 * Anomaly and Domain of Vabbi. It keeps a countdown to the next entry start and the time left
 * until the map's tracked event. The constructor fills parallel per-map tables of start times,
 * durations and names from switch lookups, then calls updateState. updateState reads the clock and
 * derives the running entry, an hhmmss countdown, the tracked slot from slotFor, an alert level
 * and a local start-time label. tickCountdown removes one second per call and reruns updateState
 * once it passes zero; the notify toggles persist a preference and schedule or cancel an alarm
 * through SidekickUtils.
 */
package com.zalrarel.gw2sidekick.checklist;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class EventTimer {
    private String mapName;
    /**
     * Entry start times as h*100+m within the two-hour cycle, e.g. 145 is 1:45; same length and
     * order as durations and eventNames.
     */
    private int[] startTimes;
    /**
     * Entry lengths in the same h*100+m form; each start plus its length lands on the next start,
     * e.g. Verdant Brink 0:30 plus 115 gives 1:45.
     */
    private int[] durations;
    private String[] eventNames;
    /**
     * Name shown for the tracked event; updateState rewrites it on each run for the three maps
     * whose tracked slot changes.
     */
    private String eventName;
    private String imageUrl;
    /**
     * Time to the next entry start packed as hhmmss, e.g. 11530 is 1 h 15 min 30 s; it reaches -1
     * only inside tickCountdown, which then reloads it.
     */
    private int countdown;
    private String timeText;
    private boolean nextNotify;
    private boolean metaNotify;
    private int alertLevel; // 0 = none, 1 = starting within 20 min, 2 = tracked event is the current one
    private Context context;
    /**
     * Index of the entry running now; for Ley-line Anomaly and Domain of Vabbi it indexes a
     * six-hour table in updateState that has the same length as startTimes.
     */
    private int currentIndex;
    /**
     * Whole hours and minutes until the tracked slot's start, ignoring seconds; set by updateState
     * and read by toggleMetaNotify and setMetaNotify.
     */
    private int hoursRemaining;
    private int minutesRemaining;

    /**
     * Map names must match the switch labels exactly; an unknown name leaves the tables null and
     * updateState fails on startTimes. updateState runs last because it reads every table and the
     * context.
     */
    public EventTimer(String mapName, boolean nextNotify, boolean metaNotify, Context context) {
        this.mapName = mapName;
        this.context = context;
        startTimes = startTimesFor(this.mapName);
        durations = durationsFor(this.mapName);
        eventNames = eventNamesFor(this.mapName);
        this.eventName = eventNameFor(this.mapName);
        imageUrl = imageUrlFor(this.mapName);
        this.nextNotify = nextNotify;
        this.metaNotify = metaNotify;

        updateState();
    }

    public String getMapName() {
        return mapName;
    }

    public int[] getStartTimes() {
        return startTimes;
    }

    public String[] getEventNames() {
        return eventNames;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isNextNotify() {
        return nextNotify;
    }

    public boolean toggleNextNotify(Context context) {
        // block toggling the next notification if < 10 min before event
        int hrs = (int) (countdown / 10000);
        // Decodes the hhmmss countdown, e.g. 1030 gives 0 h 10 min and is blocked; a blocked call
        // returns false and leaves nextNotify unchanged.
        int mins = (int) (countdown / 100 % 100);
        if(mins <= 10 && hrs < 1) {
            Toast.makeText(context, "Event Already Starting Soon!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Flips through setNextNotify so the stored preference and the alarm change along with the
        // field.
        setNextNotify(!isNextNotify(), context);
        return isNextNotify();
    }

    public boolean toggleMetaNotify(Context context) {
        // block toggling the meta notification if < 10 min before event
        int hrs = hoursRemaining;
        int mins = minutesRemaining;
        if(mins <= 10 && hrs < 1) {
            Toast.makeText(context, "Event Already Starting Soon!", Toast.LENGTH_SHORT).show();
            return false;
        }

        setMetaNotify(!isMetaNotify(), context);
        return isMetaNotify();
    }

    public void setNextNotify(boolean nextNotify, Context context) {
        // The preference key is per map; commit writes it synchronously before the alarm call.
        String prefKey = nextPrefKeyFor(mapName, context);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(prefKey, nextNotify).commit();
        this.nextNotify = nextNotify;

        // Whole minutes of the countdown, e.g. 11530 gives 75.
        int countdown = (this.countdown / 10000) * 60 + (this.countdown / 100) % 100; // minutes remaining
        // Next-entry alarms pass getEventId's value as their code, while setMetaNotify passes
        // getMapIndex's; both use the application context and the whole minutes left.
        int code = SidekickUtils.getEventId(getMapName());
        if(nextNotify) {
            SidekickUtils.scheduleTimerAlarm(context.getApplicationContext(),
                    getMapName(), code, countdown, prefKey);
        } else {
            SidekickUtils.cancelTimerAlarm(context.getApplicationContext(),
                    getMapName(), code, countdown, prefKey);
        }

    }

    public boolean isMetaNotify() {
        return metaNotify;
    }

    public void setMetaNotify(boolean metaNotify, Context context) {
        String prefKey = metaPrefKeyFor(mapName, context);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(prefKey, metaNotify).commit();
        this.metaNotify = metaNotify;

        // Whole minutes to the tracked slot, e.g. 1 h 5 min gives 65; seconds are not counted.
        int minRem = this.hoursRemaining * 60 + this.minutesRemaining; // minutes remaining
        int code = SidekickUtils.getMapIndex(getMapName());
        if(metaNotify) {
            SidekickUtils.scheduleTimerAlarm(context.getApplicationContext(),
                    getMapName(), code, minRem, prefKey);
        } else {
            SidekickUtils.cancelTimerAlarm(context.getApplicationContext(),
                    getMapName(), code, minRem, prefKey);
        }
    }

    public int getCountdown() {
        return countdown;
    }

    public String getTimeText() {
        return timeText;
    }

    public boolean tickCountdown() {
        // Decrements an hhmmss value by one second with borrow: 10000 becomes 5959 and 1500
        // becomes 1459.
        long secs = countdown % 100;
        long mins = countdown / 100 % 100;
        long hrs = countdown / 10000;

        if(secs == 0 && mins == 0 && hrs > 0) {
            countdown = (int) (hrs - 1) * 10000 + 59 * 100 + 59;
        } else if(secs == 0 && mins > 0) {
            countdown = (int) (hrs) * 10000 + (int) (mins - 1) * 100 + 59;
        } else {
            // Also reached at 0, where the value becomes -1 and marks the end of the countdown.
            countdown--;
        }

        // True only on the call that passed zero; updateState has then reloaded countdown and the
        // other derived fields from the clock.
        boolean done = countdown < 0;
        if(done) {
            updateState();
        }

        return done;
    }

    private void updateState() {
        // Epoch milliseconds are UTC, so these are the UTC second, minute and hour of day.
        Calendar cal = Calendar.getInstance();
        long time = cal.getTimeInMillis();
        long secs = (time / 1000) % 60;
        long mins = (time / 60000) % 60;
        long hrs = (time / 3600000)  % 24;
        // Position inside the two-hour cycle as h*100+m, e.g. 13:25 UTC gives 125; utcDmndTime
        // does the same for the six-hour cycle, giving 125 at 07:25.
        int utcTime = (int) ((hrs % 2) * 100 + mins);
        int utcDmndTime = (int) ((hrs % 6) * 100 + mins);

        // Finds the last start at or before now by scanning from the end; the two maps with longer
        // patterns scan six-hour tables whose positions line up with their startTimes entries.
        currentIndex = -1;
        if(mapName.equalsIgnoreCase("Ley-line Anomaly")) {
            int[] lastWorldStartTimes = new int[]{20, 40, 220, 240, 420, 440};
            for(int i = lastWorldStartTimes.length; i > 0; i--) {
                if(utcDmndTime >= lastWorldStartTimes[i - 1]) {
                    currentIndex = i - 1;
                    break;
                }
            }
        } else if(mapName.equalsIgnoreCase("Domain of Vabbi")) {
            int[] lastWorldStartTimes = new int[] {0, 100, 130, 230, 300, 400, 430, 530};
            for(int i = lastWorldStartTimes.length; i > 0; i--) {
                if(utcDmndTime >= lastWorldStartTimes[i - 1]) {
                    currentIndex = i - 1;
                    break;
                }
            }
        } else {
            for (int i = startTimes.length; i > 0; i--) {
                if (utcTime >= startTimes[i - 1]) {
                    currentIndex = i - 1;
                    break;
                }
            }
        }

        // Before the first start of the cycle, the entry still running is the last one from the
        // previous cycle.
        if(currentIndex == -1) {
            currentIndex = startTimes.length - 1;
        }

        int hrsLeft, minsLeft, secsLeft;
        // The next start is the following entry, wrapping to entry 0; if it equals now a full
        // cycle remains, as for Dragon's Stand at 01:30 UTC, whose only start is 130.
        if(utcTime == startTimes[currentIndex == startTimes.length - 1 ? 0 : currentIndex + 1]) {
            hrsLeft = 2;
            minsLeft = 0;
        } else if(utcTime < startTimes[currentIndex == startTimes.length - 1 ? 0 : currentIndex + 1]) {
            int mil2 = (int) ((hrs % 2) * 60 + mins);
            minsLeft = (startTimes[currentIndex == startTimes.length - 1 ? 0 : currentIndex + 1] / 100 * 60
                    + startTimes[currentIndex == startTimes.length - 1 ? 0 : currentIndex + 1] % 100) - mil2;
            hrsLeft = minsLeft / 60;
            minsLeft = minsLeft % 60;
        } else {
            // Next start has wrapped into the next cycle. E.g. Verdant Brink at 01:50 UTC: entry 2
            // (145) is current, the next is 10, so (120 - 110) + 10 gives 20 minutes.
            int mil2 = (int) ((hrs % 2) * 60 + mins);
            minsLeft = (120 - mil2) + (startTimes[currentIndex == startTimes.length - 1 ? 0 : currentIndex + 1] / 100 * 60
                    + startTimes[currentIndex == startTimes.length - 1 ? 0 : currentIndex + 1] % 100);
            hrsLeft = minsLeft / 60;
            minsLeft = minsLeft % 60;
        }

        // The whole minutes above ignore elapsed seconds, so one minute is taken off and the rest
        // shown as 60 - secs. E.g. 20 min at second 15 gives 1945.
        if(secs > 0) {
            minsLeft--;
            secsLeft = (int) 60 - (int) secs;
            // borrow an hour when the minutes drop below zero
            if(minsLeft < 0) {
                minsLeft += 60;
                hrsLeft--;
            }
        } else {
            secsLeft = 0;
        }

        // Packs the result into the hhmmss form that tickCountdown decrements.
        countdown = hrsLeft * 10000 + minsLeft * 100 + secsLeft;

        // Calculate local time based on UTC and timezone offset
        long timeLocal = time + TimeZone.getDefault().getOffset(time);
        long minsLocal = (timeLocal / 60000) % 60;
        long hrsLocal = (timeLocal / 3600000)  % 24;

        // The tracked slot is often a different entry from the running one; every value below
        // refers to it.
        int idx = slotFor(mapName, (int) hrs, (int) mins);
        // For these three maps the tracked name changes with the slot; other maps keep the
        // constructor's name, which matches their slot.
        if(mapName.equalsIgnoreCase("Ley-line Anomaly")) {
            setEventName(eventNames[idx]);
        } else if(mapName.equalsIgnoreCase("Domain of Vabbi")) {
            setEventName(eventNames[idx]);
        } else if(mapName.equalsIgnoreCase("Thunderhead Peaks")) {
            setEventName(eventNames[idx]);
        }
        int time2;

        // Same three cases as the countdown, but against the tracked slot and without the seconds
        // correction; time2 becomes the local hour at which that slot starts.
        if(utcTime == startTimes[idx]) {
            hoursRemaining = 2;
            minutesRemaining = 0;
            time2 = (int)(hrsLocal + 2) % 24;
        } else if(utcTime < startTimes[idx]) {
            int currentInt2 = (int) ((hrs % 2) * 60 + mins);
            int eventTime = (startTimes[idx] / 100 * 60 + startTimes[idx] % 100);
            int minsLeft2 = eventTime - currentInt2;
            hoursRemaining = minsLeft2 / 60;
            minutesRemaining = minsLeft2 % 60;
            // Local hour at the start of this two-hour cycle plus the start's hour, e.g. Auric
            // Basin slot 1 (100) at 14:30 UTC with a -5 h offset gives 9 - 0 + 1 = 10.
            time2 = ((int)hrsLocal - (int) (hrs % 2) + startTimes[idx]/100) % 24;
        } else {
            int currentInt2 = (int) ((hrs % 2) * 60 + mins);
            int eventTime = 120 - currentInt2 + (startTimes[idx] / 100 * 60 + startTimes[idx] % 100);
            int minsLeft2 = eventTime;
            hoursRemaining = (minsLeft2 / 60);
            minutesRemaining = (minsLeft2 % 60);
            // As above, plus two hours because the start falls in the next cycle.
            time2 = ((int) hrsLocal - (int) (hrs % 2) + 2 + startTimes[idx]/100) % 24;
        }

        // Only single-entry maps (Dragon's Stand here) take these flags: under 20 minutes is level
        // 1, under 45 is level 0; otherwise their currentIndex and slot are both 0, so they reach
        // level 2.
        boolean alert = (eventNames.length == 1) & (hoursRemaining == 0) & (minutesRemaining < 20);
        boolean next = (eventNames.length == 1) & (hoursRemaining == 0) & (minutesRemaining < 45);

        if(alert) {
            alertLevel = 1;
        } else if (next) {
            alertLevel = 0;
        } else {
            // Level 2 while the tracked entry is the one running; otherwise level 1 when it starts
            // in under 20 minutes.
            if(currentIndex == idx) {
                alertLevel = 2;
            } else if ((hoursRemaining == 0) & (minutesRemaining < 20)) {
                alertLevel = 1;
            } else {
                alertLevel = 0;
            }
        }



        String ampm = "";
        // Twelve-hour mode maps hour 0 to 12am, 13 to 23 onto 1pm to 11pm, and 12 to 12pm.
        if(!SidekickUtils.isTime24Hour(context)) {
            if(time2 == 0) {
                time2 = 12;
                ampm = "am";
            } else if(time2 > 12) {
                time2 = time2 - 12;
                ampm = "pm";
            } else if(time2 == 12) {
                ampm = "pm";
            } else {
                ampm = "am";
            }
        }

        // Pads to at least two digits, so 9 becomes 09 and minute 5 becomes 05; e.g. time2 14 and
        // start 145 in twelve-hour mode give 02:45pm.
        DecimalFormat df = new DecimalFormat("#00.###");

        String hr = df.format(time2);
        String min = df.format(startTimes[idx] % 100);
        timeText = (SidekickUtils.isTime24Hour(context) & time2 == 0 ? "00" : hr) + ":" + min + ampm;
    }

    /**
     * Icon address for each map; null for names not listed.
     */
    private String imageUrlFor(String map) {
        switch (map) {
            case "Verdant Brink":
                return "https://render.guildwars2.com/file/07EC38BCBE979B7F4557057F51785F0930075F35/1029833.png";
            case "Auric Basin":
                return "https://render.guildwars2.com/file/5D74D6D3D8179FC49D572975CC5E0CC701025508/1206836.png";
            case "Tangled Depths":
                return "https://render.guildwars2.com/file/DD02946A3AB4076C500836533F67303EE464A6AC/1206837.png";
            case "Dragon's Stand":
                return "https://render.guildwars2.com/file/98457F504BA2FAC8457F532C4B30EDC23929ACF9/619316.png";
            case "Dry Top":
                return "https://render.guildwars2.com/file/11C6D8AB5FD04866BF3D751771F90C392739B5DF/1010699.png";
            case "Ley-line Anomaly":
                return "https://render.guildwars2.com/file/1CCB9B3880B062465F9F5834F04739289AF27BBA/1301792.png";
            case "Lake Doric":
                return "https://render.guildwars2.com/file/B3D1DB6458480968B2FC0C0115476EC892CD0555/1633883.png";
            case "Crystal Oasis":
                return "https://render.guildwars2.com/file/DEC2276FB1D5637BE563F618A012DEE63402170C/1767459.png";
            case "Desert Highlands":
                return "https://render.guildwars2.com/file/F327CD6E33A54C69F19F29DAA7C7D1A1FF4203D6/1767535.png";
            case "Domain of Vabbi":
                return "https://render.guildwars2.com/file/0F4EF7DB1576EDEFFF226D9D33E03A566B276662/1767539.png";
            case "Domain of Istan":
                return "https://render.guildwars2.com/file/380A7E3B250B050C2C39B1106CA39AED65C8396B/1894933.png";
            case "Jahai Bluffs":
                return "https://render.guildwars2.com/file/0D75705348E1AE54CF0679FA65C24E0739A3B79F/2038791.png";
            case "Thunderhead Peaks":
                return "https://render.guildwars2.com/file/0C2FD403DACFABF74B9E3824914FB60B3C285804/2083245.png";
            default:
                return null;
        }
    }

    /**
     * Returns the index, within the map's startTimes and eventNames, of the event this timer
     * tracks, chosen from the UTC hour and minute. Names map first to a map number, then to a
     * slot; an unknown name returns -1.
     */
    public int slotFor(String map, int hrs, int mins) {
        int idx;
        int mil2 = hrs % 2;
        int mil6 = hrs % 6;

        switch (map) {
            case "Verdant Brink": idx = 0; break;
            case "Auric Basin": idx = 1; break;
            case "Tangled Depths": idx = 2; break;
            case "Dragon's Stand": idx = 3; break;
            case "Dry Top": idx = 4; break;
            case "Ley-line Anomaly": idx = 5; break;
            case "Lake Doric": idx = 6; break;
            case "Crystal Oasis": idx = 7; break;
            case "Desert Highlands": idx = 8; break;
            case "Domain of Vabbi": idx = 9; break;
            case "Domain of Istan": idx = 10; break;
            case "Jahai Bluffs": idx = 11; break;
            case "Thunderhead Peaks": idx = 12; break;
            default: idx = -1; break;
        }

        switch(idx) {
            // Fixed slots, e.g. Verdant Brink always tracks entry 2, its 1:45 start.
            case 0: idx = 2; break;
            case 1: idx = 1; break;
            case 2: idx = 0; break;
            case 3: idx = 0; break;
            // Dry Top tracks Sandstorm, entry 1 in even hours and entry 3 in odd ones.
            case 4: idx = mil2 == 0 ? 1 : 3; break;
            // Picks the spawn that comes next among 0:20, 2:20 and 4:20 of the six-hour cycle:
            // 00:25 UTC is phase 0 past minute 20 and gives 2, the 2:20 spawn, while 00:10 gives
            // 0.
            case 5:
                if (mins >= 20) {
                    switch (mil6) {
                        case 0:
                        case 1: idx = 2; break;
                        case 2:
                        case 3: idx = 4; break;
                        default: idx = 0; break;
                    }
                } else {
                    switch (mil6) {
                        case 0:
                        case 5: idx = 0; break;
                        case 1:
                        case 2: idx = 2; break;
                        case 3:
                        case 4: idx = 4; break;
                        default: idx = 0; break;
                    }
                }
                break;
            case 6: idx = 0; break;
            case 7: idx = 0; break;
            case 8: idx = 0; break;
            // Selects the next Zealots entry; e.g. phase 5 from minute 30 wraps to 1, the 1:00
            // start of the next six-hour cycle.
            case 9:
                // Depends on the hour of the 6-hour cycle and the 30 min mark
                switch (mil6) {
                    case 0: idx = 1; break;
                    case 1: idx = 3; break;
                    // From minute 30 on, this gives 5.
                    case 2: idx = mins < 30 ? 3 : 5; break;
                    case 3: idx = 5; break;
                    case 4: idx = 7; break;
                    case 5: idx = mins < 30 ? 7 : 1; break;
                    default: idx = 1; break;
                }
                break;
            case 10:
                idx = 1; break;
            case 11: idx = 1; break;
            case 12:
                // Slot 1 (0:45 start) from minute 46 of an odd hour through minute 44 of an even
                // hour, else slot 3 (1:45); e.g. 01:50 gives 1 and 01:00 gives 3.
                idx = ((mil2 == 0 && mins < 45) || (mil2 == 1 && mins > 45)) ? 1 : 3; break;
        }

        return idx;
    }

    /**
     * Times as h*100+m within the two-hour cycle. Ley-line Anomaly and Domain of Vabbi repeat
     * values because their six-hour patterns are folded onto it, e.g. Vabbi's 2:30 becomes 30.
     */
    private int[] startTimesFor(String map) {
        switch (map) {
            case "Verdant Brink": return new int[] {10, 30, 145};
            case "Auric Basin": return new int[] {45, 100, 120, 130};
            case "Tangled Depths": return new int[] {30, 50};
            case "Dragon's Stand": return new int[] {130};
            case "Dry Top": return new int[] {0, 40, 100, 140};
            case "Ley-line Anomaly": return new int[] {20, 40, 20, 40, 20, 40};
            case "Lake Doric": return new int[] {30, 100, 145};
            case "Crystal Oasis": return new int[] {5, 21, 30};
            case "Desert Highlands": return new int[] {100, 120};
            case "Domain of Vabbi": return new int[] {0, 100, 130, 30, 100, 0, 30, 130};
            case "Domain of Istan": return new int[] {15, 145};
            case "Jahai Bluffs": return new int[] {100, 115, 130};
            case "Thunderhead Peaks": return new int[] {5, 45, 100, 145};
            default: return null;
        }
    }

    /**
     * Lengths in h*100+m form, e.g. Auric Basin 0:45 plus 15 gives 1:00, plus 20 gives 1:20, plus
     * 10 gives 1:30, and plus 115 wraps to 0:45.
     */
    private int[] durationsFor(String map) {
        switch (map) {
            case "Verdant Brink": return new int[] {20, 115, 25};
            case "Auric Basin": return new int[] {15, 20, 10, 115};
            case "Tangled Depths": return new int[] {20, 140};
            case "Dragon's Stand": return new int[] {200};
            case "Dry Top": return new int[] {40, 20, 40, 20};
            case "Ley-line Anomaly": return new int[] {20, 140, 20, 140, 20, 140};
            case "Lake Doric": return new int[] {30, 45, 45};
            case "Crystal Oasis": return new int[] {16, 9, 135};
            case "Desert Highlands": return new int[] {20, 140};
            case "Domain of Vabbi": return new int[] {100, 30, 100, 30, 100, 30, 100, 30};
            case "Domain of Istan": return new int[] {130, 30};
            case "Jahai Bluffs": return new int[] {15, 15, 130};
            case "Thunderhead Peaks": return new int[] {40, 15, 45, 20};
            default: return null;
        }
    }

    /**
     * Initial tracked-event name; except for the three maps updateState renames, it equals the
     * eventNames entry at every slot slotFor can return.
     */
    private String eventNameFor(String map) {
        switch (map) {
            case "Verdant Brink":
                return "Nighttime Events";
            case "Auric Basin":
                return "Octovine";
            case "Tangled Depths":
                return "Chak Gerent";
            case "Dragon's Stand":
                return "Meta Event";
            case "Dry Top":
                return "Sandstorm";
            case "Ley-line Anomaly":
                return "Spawn";
            case "Lake Doric":
                return "Noran's Homestead";
            case "Crystal Oasis":
                return "Casino Blitz";
            case "Desert Highlands":
                return "Buried Treasure";
            case "Domain of Vabbi":
                return "Zealots";
            case "Domain of Istan":
                return "Palawadan";
            case "Jahai Bluffs":
                return "Death-Branded Shatterer";
            case "Thunderhead Peaks":
                return "The Oil Floes";
            default: return null;
        }
    }

    /**
     * Preference key, read from string resources, for the next-entry notify flag; null for names
     * not listed.
     */
    private String nextPrefKeyFor(String map, Context context) {
        switch (map) {
            case "Verdant Brink":
                return context.getResources().getString(R.string.pref_notify_vb_next);
            case "Auric Basin":
                return context.getResources().getString(R.string.pref_notify_ab_next);
            case "Tangled Depths":
                return context.getResources().getString(R.string.pref_notify_td_next);
            case "Dragon's Stand":
                return context.getResources().getString(R.string.pref_notify_ds_next);
            case "Dry Top":
                return context.getResources().getString(R.string.pref_notify_dt_next);
            case "Ley-line Anomaly":
                return context.getResources().getString(R.string.pref_notify_la_next);
            case "Lake Doric":
                return context.getResources().getString(R.string.pref_notify_lake_next);
            case "Crystal Oasis":
                return context.getResources().getString(R.string.pref_notify_oasis_next);
            case "Desert Highlands":
                return context.getResources().getString(R.string.pref_notify_desert_next);
            case "Domain of Vabbi":
                return context.getResources().getString(R.string.pref_notify_vabbi_next);
            case "Domain of Istan":
                return context.getResources().getString(R.string.pref_notify_istan_next);
            case "Jahai Bluffs":
                return context.getResources().getString(R.string.pref_notify_bluffs_next);
            case "Thunderhead Peaks":
                return context.getResources().getString(R.string.pref_notify_peaks_next);
            default: return null;
        }
    }

    /**
     * Same per-map lookup for the meta notify flag.
     */
    private String metaPrefKeyFor(String map, Context context) {
        switch (map) {
            case "Verdant Brink":
                return context.getResources().getString(R.string.pref_notify_vb_meta);
            case "Auric Basin":
                return context.getResources().getString(R.string.pref_notify_ab_meta);
            case "Tangled Depths":
                return context.getResources().getString(R.string.pref_notify_td_meta);
            case "Dragon's Stand":
                return context.getResources().getString(R.string.pref_notify_ds_meta);
            case "Dry Top":
                return context.getResources().getString(R.string.pref_notify_dt_meta);
            case "Ley-line Anomaly":
                return context.getResources().getString(R.string.pref_notify_la_meta);
            case "Lake Doric":
                return context.getResources().getString(R.string.pref_notify_lake_meta);
            case "Crystal Oasis":
                return context.getResources().getString(R.string.pref_notify_oasis_meta);
            case "Desert Highlands":
                return context.getResources().getString(R.string.pref_notify_desert_meta);
            case "Domain of Vabbi":
                return context.getResources().getString(R.string.pref_notify_vabbi_meta);
            case "Domain of Istan":
                return context.getResources().getString(R.string.pref_notify_istan_meta);
            case "Jahai Bluffs":
                return context.getResources().getString(R.string.pref_notify_bluffs_meta);
            case "Thunderhead Peaks":
                return context.getResources().getString(R.string.pref_notify_peaks_meta);
            default: return null;
        }
    }

    /**
     * Names in the same order and length as startTimesFor, so one index addresses both.
     */
    private String[] eventNamesFor(String map) {
        switch (map) {
            case "Verdant Brink":
                return new String[] {"Night Bosses", "Daytime Events", "Nighttime Events"};
            case "Auric Basin":
                return new String[] {"Challenges", "Octovine", "Reset", "Pillars"};
            case "Tangled Depths":
                return new String[] {"Chak Gerent", "Help the Outposts"};
            case "Dragon's Stand":
                return new String[] {"Meta Event"};
            case "Dry Top":
                return new String[] {"Crash Site", "Sandstorm", "Crash Site", "Sandstorm"};
            case "Ley-line Anomaly":
                return new String[] {"Spawn - Timberline Falls", "Accumulating", "Spawn - Iron Marches", "Accumulating", "Spawn - Gendarran Fields", "Accumulating"};
            case "Lake Doric":
                return new String[] {"Noran's Homestead", "Saidra's Haven", "New Loamhurst"};
            case "Crystal Oasis":
                return new String[] {"Casino Blitz", "Pinata", "Reset"};
            case "Desert Highlands":
                return new String[] {"Buried Treasure", "Reset"};
            case "Domain of Vabbi":
                return new String[] {"Reset", "Zealots", "Reset", "Zealots", "Reset", "Zealots", "Reset", "Zealots"};
            case "Domain of Istan":
                return new String[] {"Reset", "Palawadan"};
            case "Jahai Bluffs":
                return new String[] {"Escort", "Death-Branded Shatterer", "Reset"};
            case "Thunderhead Peaks":
                return new String[] {"Reset", "The Oil Floes", "Intermission", "Thunderhead Keep"};
            default: return null;
        }
    }
}
