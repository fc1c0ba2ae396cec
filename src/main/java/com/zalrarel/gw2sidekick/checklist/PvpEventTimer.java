/*
 * Counts down to the next daily UTC start of one named PvP event and formats that start as local
 * clock text. The constructor picks the start table by name and calls updateCountdown.
 * updateCountdown fills remaining, packed as HHMMSS, and timeText from the current time. Each
 * rewindCountdown call takes one second off, and when the value falls below zero it calls
 * updateCountdown again, so the stored context has to stay usable for the object's whole life.
 * setNotification stores the on/off flag under a per-event preference key and then schedules or
 * cancels an alarm for the minutes left; toggleNotification refuses that change when the start is
 * close.
 */
package com.zalrarel.gw2sidekick.checklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class PvpEventTimer {

	private String eventName;
	private String timeText;
	private String eventKey;
	private int[] startTimes;
	private boolean notifyEnabled, isRecurring;
	// remaining is packed as hours * 10000 + minutes * 100 + seconds
	private int remaining, slotIndex;
	/**
	 * Kept because updateCountdown is later run from rewindCountdown with no context argument, and
	 * it needs one to ask whether the 24-hour clock is in use.
	 */
	private Context context;

	public PvpEventTimer(final String name, boolean notifyNextBool,
			Context context) {
		this.eventName = name;
		this.context = context;
		// startTimes has to be set before the updateCountdown call at the end of the constructor,
		// which indexes it.
		this.startTimes = startTimesFor(eventName);
		this.eventKey = resolveKey(eventName);
		this.isRecurring = isRecurring(eventName);
		this.notifyEnabled = notifyNextBool;
		// Fills remaining and timeText at once, so the getters return real values right after
		// construction.
		updateCountdown();
	}

	private String resolveKey(String name) {
		switch (name) {
		case "Balthazar's Brawl":

			break;
		case "Kormir's Clash":

			break;
		case "Grenth's Game":

			break;
		case "Lyssa's Legions":

			break;
		case "Melandru's Matchup":

			break;
		}
		return null;

	}

	private Boolean isRecurring(String name) {
		switch (name) {
		case "Balthazar's Brawl":
			return true;
		case "Kormir's Clash":
			return false;
		case "Grenth's Game":
			return true;
		case "Lyssa's Legions":
			return true;
		case "Melandru's Matchup":
			return true;
		}
		return null;

	}

	// start times are UTC, written as HHMM
	private int[] startTimesFor(String name) {
		// Each listed event has a single slot, so in updateCountdown the next slot is always index
		// 0 and the countdown runs to the same UTC time every day.
		switch (name) {
		case "Balthazar's Brawl":
			return new int[] { 1000 };
		case "Kormir's Clash":
			return new int[] { 1900 };
		case "Grenth's Game":
			return new int[] { 1600 };
		case "Lyssa's Legions":
			return new int[] { 300 };
		case "Melandru's Matchup":
			return new int[] { 2200 };
		}
		return null;

	}

	private String prefLabelFor(String name, Context context) {
		switch (name) {
		case "Balthazar's Brawl":
			return context.getResources().getString(
					R.string.pref_notify_pvp_brawl_next);
		case "Kormir's Clash":
			return context.getResources().getString(
					R.string.pref_notify_pvp_clash_next);
		case "Grenth's Game":
			return context.getResources().getString(
					R.string.pref_notify_pvp_game_next);
		case "Lyssa's Legions":
			return context.getResources().getString(
					R.string.pref_notify_pvp_legions_next);
		case "Melandru's Matchup":
			return context.getResources().getString(
					R.string.pref_notify_pvp_matchup_next);
		}
		return null;

	}

	public String getEventName() {
		return this.eventName;
	}

	public int[] getStartTimes() {
		return this.startTimes;
	}

	public String getTimeText() {
		return this.timeText;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	/**
	 * The guard reads only the hour and minute parts, so it blocks anything from 0:00:00 to
	 * 0:10:59 (1059) and lets 0:11:00 (1100) through. The result is the new flag, so it is false
	 * both when the change is refused and when notification was just switched off.
	 */
	public boolean toggleNotification(Context context) {
		int hour = remaining / 10000;
		int min = (remaining / 100) % 100;
		if (min <= 10 && hour < 1) {
			Toast.makeText(context, "Event Already Starting Soon!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		setNotification(!isNotifyEnabled(), context);
		return isNotifyEnabled();
	}

	/**
	 * commit writes synchronously, so the preference already holds the new flag when the alarm is
	 * scheduled or cancelled just below.
	 */
	public void setNotification(final boolean notify, Context context) {

		String prefKey = prefLabelFor(eventName, context);

		SharedPreferences pfs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pfs.edit();
		edit.putBoolean(prefKey, notify).commit();
		notifyEnabled = notify;
		// Whole minutes until the start; for 12005 (1:20:05) that is 80.
		int mins = (remaining / 10000) * 60 + (remaining / 100) % 100;

		// Both branches pass the same id from SidekickUtils.getEventId and the same preference
		// key, so cancel gets the identifiers that schedule was given.
		if (notify) {
			SidekickUtils.scheduleTimerAlarm(context.getApplicationContext(),
					getEventName(), SidekickUtils.getEventId(getEventName()),
					mins, prefKey);
		} else
			SidekickUtils.cancelTimerAlarm(context.getApplicationContext(),
					getEventName(), SidekickUtils.getEventId(getEventName()),
					mins, prefKey);
	}

	public int getRemaining() {
		return remaining;
	}

	/**
	 * Takes one second off the packed HHMMSS value, borrowing by hand because plain subtraction
	 * would leave invalid digits: 10000 (1:00:00) becomes 5959, 10100 becomes 10059 and 10005
	 * becomes 10004. At 0 the else branch gives -1, which re-reads the clock through
	 * updateCountdown, and the method returns true only in that case.
	 */
	public boolean rewindCountdown() {

		int hours = remaining / 10000;
		int mins = ((remaining / 100) % 100);

		int sec = (remaining % 100);

		if (sec == 0 && mins == 0 && hours > 0) {
			hours = hours - 1;
			remaining = (hours * 10000) + (5900 + 59);

		} else if (sec == 0 && mins > 0) {
			mins = mins - 1;
			sec = 59;
			remaining = sec + (hours * 10000) + (mins * 100);
		} else {
			remaining = remaining - 1;
		}
		boolean ret = (remaining < 0);
		if (ret)
			updateCountdown();
		return ret;

	}

	/**
	 * Takes the UTC hour, minute and second straight from epoch milliseconds by division. It then
	 * picks the current slot and measures the time to the slot after it, wrapping to index 0. If
	 * now equals that start, it counts a full 24 hours. If now is earlier, it takes the plain
	 * difference. If now is later, it adds the minutes left until midnight to the minutes from
	 * midnight to the start.
	 */
	private void updateCountdown() {

		Calendar cal = Calendar.getInstance();
		long ms = cal.getTimeInMillis();

		long hoursZulu = (ms / 3600000) % 24;
		long minsZulu = (ms / 60000) % 60;
		long seconds = (ms / 1000) % 60;
		int global24Time = (int) ((hoursZulu * 100) + minsZulu);
		slotIndex = -1;
		// Scanning from the end finds the highest index whose start is at or before the current
		// time.
		for (int i = startTimes.length; i > 0; i--) {
			if (global24Time >= startTimes[i - 1]) {
				slotIndex = i - 1;
				break;
			}
		}
		// Before the day's first start, the current slot is taken to be the last one, so the next
		// slot wraps to index 0.
		if (slotIndex == -1) {
			slotIndex = startTimes.length - 1;
		}
		int nextHour;
		int nextMinutes;

		// With the single 1000 slot, at 09:30 UTC the middle branch gives 30 minutes. At 11:00 the
		// last branch gives 780 + 600 = 1380 minutes, which is 23 h 0 min.
		if (global24Time == startTimes[slotIndex == startTimes.length - 1 ? 0
				: slotIndex + 1]) {
			nextMinutes = 0;
			nextHour = 24;
		} else if (global24Time < startTimes[slotIndex == startTimes.length - 1 ? 0
				: slotIndex + 1]) {
			int minsCurrentFromZulu = (int) (hoursZulu * 60) + (int) minsZulu;
			int minsNextFormZulu = startTimes[slotIndex == startTimes.length - 1 ? 0
					: slotIndex + 1]
					/ 100
					* 60
					+ startTimes[slotIndex == startTimes.length - 1 ? 0
							: slotIndex + 1] % 100;
			int minsTilNext = minsNextFormZulu - minsCurrentFromZulu;
			nextHour = minsTilNext / 60;
			nextMinutes = minsTilNext % 60;
		} else {
			int minsCurrentFromZulu = (int) (hoursZulu * 60) + (int) minsZulu;
			int minsCurrentTilMidnight = 60 * 24 - minsCurrentFromZulu;
			int minsNextFromMidnight = startTimes[slotIndex == startTimes.length - 1 ? 0
					: slotIndex + 1]
					/ 100
					* 60
					+ startTimes[slotIndex == startTimes.length - 1 ? 0
							: slotIndex + 1] % 100;
			int minsTilNext = minsCurrentTilMidnight + minsNextFromMidnight;
			nextHour = minsTilNext / 60;
			nextMinutes = minsTilNext % 60;
		}

		// Part of the current minute is already gone, so one minute is taken off and the seconds
		// filled in: 5:30 at 20 s gives 52940.
		int nextSeconds = 0;
		if (seconds > 0) {
			nextMinutes = nextMinutes - 1;
			nextSeconds = 60 - (int) seconds;
			// Borrows an hour when the minute count was 0: 24:00 at 10 s gives 23:59:50, packed as
			// 235950.
			if (nextMinutes < 0) {
				nextMinutes += 60;
				nextHour -= 1;
			}

		}
		remaining = nextSeconds + (nextHour * 10000) + (nextMinutes * 100);

		int minsLocal, calcTime, hoursLocal;
		TimeZone tz = TimeZone.getDefault();
		// Local start of the first slot in minutes after local midnight; the added 1440 keeps the sum
		// positive when the zone offset is negative.
		int startLocal = (tz.getOffset(ms) / 60000 + 1440 + startTimes[0] / 100 * 60 + startTimes[0] % 100) % 1440;
		ms = ms + tz.getOffset(ms);

		minsLocal = (int) ((ms / 60000) % 60);
		hoursLocal = (int) ((ms / 3600000) % 24);

		// local start time of the first slot, as HHMM
		if (global24Time == startTimes[0]) {
			hoursLocal = startLocal / 60;
			minsLocal = startLocal % 60;
			calcTime = minsLocal + (hoursLocal * 100);
		} else if (global24Time < startTimes[0]) {
			int minsCurrentFromZulu = (int) (hoursZulu * 60) + (int) minsZulu;
			int minsNextFormZulu = startTimes[0] / 100 * 60 + startTimes[0]
					% 100;
			int minsTilNext = minsNextFormZulu - minsCurrentFromZulu;
			int nextHourOff = minsTilNext / 60;
			int nextMinutesOff = minsTilNext % 60;
			// startLocal counts the whole zone offset in minutes; at UTC+2 a 1000 start shows as
			// 1200. Only startTimes[0] is shown.
			hoursLocal = startLocal / 60;
			minsLocal = startLocal % 60;
			calcTime = minsLocal + (hoursLocal * 100);
		} else {
			int minsCurrentFromZulu = (int) (hoursZulu * 60) + (int) minsZulu;
			int minsCurrentTilMidnight = 60 * 24 - minsCurrentFromZulu;
			int minsNextFromMidnight = startTimes[0] / 100 * 60 + startTimes[0]
					% 100;
			int minsTilNext = minsCurrentTilMidnight + minsNextFromMidnight;
			int nextHourOff = minsTilNext / 60;
			int nextMinutesOff = minsTilNext % 60;
			hoursLocal = startLocal / 60;
			minsLocal = startLocal % 60;
			calcTime = minsLocal + (hoursLocal * 100);
		}

		hoursLocal = calcTime / 100;
		int minutesLocal;
		String ampm = "";
		// On a 12-hour clock, local hour 0 becomes 12am, 13 to 23 lose 12 and get pm, 12 stays as
		// 12pm, and 1 to 11 are am; in 24-hour mode ampm stays empty.
		if (!SidekickUtils.isTime24Hour(context)) {
			if (hoursLocal == 0) {
				ampm = "am";
				hoursLocal = 12;
			} else if (hoursLocal > 12) {
				ampm = "pm";
				hoursLocal -= 12;
			} else if (hoursLocal == 12) {
				ampm = "pm";
			} else
				ampm = "am";
		}
		minutesLocal = calcTime % 100;
		// The pattern pads integers to two digits, so 5 formats as 05 and 0 as 00.
		DecimalFormat df = new DecimalFormat("#00.###");
		String hourText = "" + df.format(hoursLocal);

		hourText = SidekickUtils.isTime24Hour(context)
				&& (hoursLocal == 0 ? true : false) ? "00" : hourText;
		String minText = df.format(minutesLocal);
		// calcTime 1730 becomes 05:30pm on a 12-hour clock and 17:30 on a 24-hour clock.
		timeText = hourText + ":" + minText + "" + ampm;
	}
}
