/*
 * Holds one spawn slot of a named world boss. It combines fixed facts about the boss looked up by
 * name, a packed HHMMSS countdown supplied by the caller, and the next spawn after this slot in
 * local time. idOffset is a UTC HHMM start that ties these together: nextSpawnFor looks it up in
 * startTimes, and setNotification puts it into both the preference key and the alarm id.
 * rewindCountdown takes one second per call and reports whether the value is still zero or more.
 * resetCountdown refills the value to 14:59 and marks the timer alerted. Only the notification
 * flag is written to preferences; the favorite flag lives in memory.
 */
package com.zalrarel.gw2sidekick.checklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class WorldBossTimer {
	private String name, zone, waypoint, rarity, chatLink;
	// remaining is packed as hours * 10000 + minutes * 100 + seconds
	private int nextSpawn, idOffset, remaining, points;
	private boolean alerted, notifyEnabled, favorite;
	
	private int[] startTimes;

	public WorldBossTimer(final String name, int offset,
			int remaining, boolean alerted, boolean favorite,
			boolean notify) {
		this.name = name;
		this.idOffset = offset;
		this.zone = zoneFor(this.name);
		this.waypoint = waypointFor(this.name);
		this.rarity = rarityFor(this.name);
		this.chatLink = chatLinkFor(this.name);
		// startTimes and idOffset must both be set before nextSpawnFor runs, because it reads
		// those two fields and ignores its name argument.
		this.startTimes = startTimesFor(this.name);
		this.nextSpawn = nextSpawnFor(this.name);
		this.points = pointsFor(this.name);
		this.remaining = remaining;
		this.alerted = alerted;
		this.favorite = favorite;
		this.notifyEnabled = notify;
	}

	/**
	 * Game chat codes kept as-is per boss. An unlisted name gives null here and in the other
	 * String lookups; pointsFor gives -1 and idOffsetFor gives 0.
	 */
	private String chatLinkFor(final String name) {
		switch (name) {
		case "Shadow Behemoth":
			return "[&BPwAAAA=]";
		case "Claw of Jormag":
			return "[&BHoCAAA=]";
		case "Svanir Shaman Chief":
			return "[&BH4BAAA=]";
		case "Modniir Ulgoth":
			return "[&BLEAAAA=]";
		case "Karka Queen":
			return "[&BNcGAAA=]";
		case "Great Jungle Wurm":
			return "[&BEEFAAA=]";
		case "Megadestroyer":
			return "[&BM0CAAA=]";
		case "The Shatterer":
			return "[&BE4DAAA=]";
		case "Golem Mark II":
			return "[&BNQCAAA=]";
		case "Fire Elemental":
			return "[&BEYAAAA=]";
		case "Admiral Taidha Covington":
			return "[&BKgBAAA=]";
		case "Tequatl the Sunless":
			return "[&BNABAAA=]";
		case "Evolved Jungle Wurm":
			return "[&BKoBAAA=]";
		}
		return null;

	}

	private String zoneFor(final String name) {
		switch (name) {
		case "Shadow Behemoth":
			return "Queensdale";
		case "Claw of Jormag":
			return "Frostgorge Sound";
		case "Svanir Shaman Chief":
			return "Wayfarer Foothills";
		case "Modniir Ulgoth":
			return "Harathi Hinterlands";
		case "Karka Queen":
			return "Southsun Cove";
		case "Great Jungle Wurm":
			return "Caledon Forest";
		case "Megadestroyer":
			return "Mount Maelstrom";
		case "The Shatterer":
			return "Blazeridge Steppes";
		case "Golem Mark II":
			return "Mount Maelstrom";
		case "Fire Elemental":
			return "Metrica Province";
		case "Admiral Taidha Covington":
			return "Bloodtide Coast";
		case "Tequatl the Sunless":
			return "Sparkfly Fen";
		case "Evolved Jungle Wurm":
			return "Bloodtide Coast";
		}
		return null;
	}

	private String waypointFor(final String name) {
		switch (name) {
		case "Shadow Behemoth":
			return "Godslost Swamp";
		case "Claw of Jormag":
			return "Frostwalk Tundra";
		case "Svanir Shaman Chief":
			return "Hunter's Lake";
		case "Modniir Ulgoth":
			return "Modniir Gorge";
		case "Karka Queen":
			return "Driftglass Springs";
		case "Great Jungle Wurm":
			return "Wychmire Swamp";
		case "Megadestroyer":
			return "Maelstrom's Bile";
		case "The Shatterer":
			return "Lowland Burns";
		case "Golem Mark II":
			return "Whitland Flats";
		case "Fire Elemental":
			return "Thaumanova Reactor";
		case "Admiral Taidha Covington":
			return "Laughing Gull Island";
		case "Tequatl the Sunless":
			return "Splintered Coast";
		case "Evolved Jungle Wurm":
			return "Firth of Revanion";
		}
		return null;
	}

	private String rarityFor(final String name) {
		switch (name) {
		case "Shadow Behemoth":
			return "Epic";
		case "Claw of Jormag":
			return "Epic";
		case "Svanir Shaman Chief":
			return "Champion";
		case "Modniir Ulgoth":
			return "Champion";
		case "Karka Queen":
			return "Legendary";
		case "Great Jungle Wurm":
			return "Epic";
		case "Megadestroyer":
			return "Champion";
		case "The Shatterer":
			return "Epic";
		case "Golem Mark II":
			return "Epic";
		case "Fire Elemental":
			return "Epic";
		case "Admiral Taidha Covington":
			return "Legendary";
		case "Tequatl the Sunless":
			return "Epic";
		case "Evolved Jungle Wurm":
			return "Epic";
		}
		return null;
	}

	private int pointsFor(final String name) {
		switch (name) {
		case "Shadow Behemoth":
			return 15;
		case "Claw of Jormag":
			return 80;
		case "Svanir Shaman Chief":
			return 10;
		case "Modniir Ulgoth":
			return 43;
		case "Karka Queen":
			return 80;
		case "Great Jungle Wurm":
			return 15;
		case "Megadestroyer":
			return 66;
		case "The Shatterer":
			return 50;
		case "Golem Mark II":
			return 68;
		case "Fire Elemental":
			return 15;
		case "Admiral Taidha Covington":
			return 50;
		case "Tequatl the Sunless":
			return 65;
		case "Evolved Jungle Wurm":
			return 55;
		}
		return -1;
	}

	/**
	 * Per-boss base for the alarm id. The bases are distinct multiples of 10000 and no slot start
	 * here is above 2345, so base + 1000000 + slot stays different for every listed boss and slot.
	 */
	private int idOffsetFor(final String name) {
		switch (name) {
		case "Shadow Behemoth":
			return 30000;
		case "Claw of Jormag":
			return 60000;
		case "Svanir Shaman Chief":
			return 40000;
		case "Modniir Ulgoth":
			return 80000;
		case "Karka Queen":
			return 100000;
		case "Great Jungle Wurm":
			return 20000;
		case "Megadestroyer":
			return 10000;
		case "The Shatterer":
			return 90000;
		case "Golem Mark II":
			return 70000;
		case "Fire Elemental":
			return 50000;
		case "Admiral Taidha Covington":
			return 0;
		case "Tequatl the Sunless":
			return 120000;
		case "Evolved Jungle Wurm":
			return 110000;
		}
		return 0;
	}

	// spawn times are UTC, written as HHMM
	private int[] startTimesFor(String name) {
		// Most tables begin in the morning and wrap past midnight, so they are not sorted
		// ascending. nextSpawnFor only relies on each entry being followed by the next spawn, with
		// the last entry leading back to the first.
		switch (name) {
		case "Shadow Behemoth":
			return new int[] { 745, 945, 1145, 1345, 1545, 1745, 1945, 2145,
					2345, 145, 345, 545 };
		case "Claw of Jormag":
			return new int[] { 830, 1130, 1430, 1730, 2030, 2330, 230, 530 };
		case "Svanir Shaman Chief":
			return new int[] { 815, 1015, 1215, 1415, 1615, 1815, 2015, 2215,
					15, 215, 415, 615 };
		case "Modniir Ulgoth":
			return new int[] { 730, 1030, 1330, 1630, 1930, 2230, 130, 430 };
		case "Karka Queen":
			return new int[] { 1030, 1500, 1800, 2300, 200, 600 };
		case "Great Jungle Wurm":
			return new int[] { 715, 915, 1115, 1315, 1515, 1715, 1915, 2115,
					2315, 115, 315, 515 };
		case "Megadestroyer":
			return new int[] { 930, 1230, 1530, 1830, 2130, 30, 330, 630 };
		case "The Shatterer":
			return new int[] { 700, 1000, 1300, 1600, 1900, 2200, 100, 400 };
		case "Golem Mark II":
			return new int[] { 800, 1100, 1400, 1700, 2000, 2300, 200, 500 };
		case "Fire Elemental":
			return new int[] { 845, 1045, 1245, 1445, 1645, 1845, 2045, 2245,
					45, 245, 445, 645 };
		case "Admiral Taidha Covington":
			return new int[] { 0, 300, 600, 900, 1200, 1500, 1800, 2100 };
		case "Tequatl the Sunless":
			return new int[] { 700, 1130, 1600, 1900, 0, 300 };
		case "Evolved Jungle Wurm":
			return new int[] { 800, 1230, 1700, 2000, 100, 400 };
		}
		return null;
	}

	// the slot after idOffset, converted to local time as HHMM
	private int nextSpawnFor(String name) {

		// UTC and local clock fields are read separately: the UTC ones come from the raw epoch
		// millis, the local ones from the millis shifted by the zone offset.
		Calendar cal = Calendar.getInstance();
		long ms = cal.getTimeInMillis();

		long minsZulu = (ms / 60000) % 60;
		long hoursZulu = (ms / 3600000) % 24;

		int calcTime, hoursLocal, minutesLocal;

		calcTime = 0;
		TimeZone tz = TimeZone.getDefault();
		ms = ms + tz.getOffset(ms);

		minutesLocal = (int) ((ms / 60000) % 60);
		hoursLocal = (int) ((ms / 3600000) % 24);
		// Finds idOffset in the table and takes the entry after it, wrapping from the last entry
		// to the first. If idOffset is not in the table, calcTime stays 0.
		for (int i = 0; i < startTimes.length; i++) {

			if (startTimes[i] == idOffset) {

				if (i == startTimes.length - 1)
					calcTime = startTimes[0];
				else
					calcTime = startTimes[i + 1];
				break;
			}
		}

		// Local minus UTC clock fields gives the zone shift. Across midnight the hour difference
		// is off by 24, which the wrap below absorbs: at UTC+2 while UTC reads 23:xx, hoursDiff is
		// 1 - 23 = -22, so slot 1300 gives -9, wrapped to 15, that is 1500.
		int hoursDiff = (int) (hoursLocal - hoursZulu);
		int minsDiff = (int) (minutesLocal - minsZulu);

		int hours = calcTime / 100;
		int minutes = calcTime % 100;

		// Minute shifts from half-hour zones carry into the hour. At UTC+5:30, slot 1300 gives
		// minutes 30 and hours 18, so the result is 1830.
		if (minsDiff != 0) {
			minutes += minsDiff;
			if (minutes < 0) {
				hours--;
				minutes += 60;
			} else if (minutes > 59) {
				hours++;
				minutes -= 60;
			}
		}
		hours += hoursDiff;
		if (hours < 0) {
			hours += 24;
		} else if (hours > 23) {
			hours -= 24;
		}

		calcTime = (hours * 100) + minutes;
		return calcTime;
	}

	public String getName() {
		return this.name;
	}

	public String getZone() {
		return this.zone;
	}

	public String getWaypoint() {
		return this.waypoint;
	}

	public String getChatLink() {
		return this.chatLink;
	}

	public String getRarity() {
		return this.rarity;
	}

	public int getRemaining() {
		return this.remaining;
	}

	public boolean isAlerted() {
		return this.alerted;
	}

	/**
	 * 1459 packs 0:14:59, and alerted is set together with it.
	 */
	public void resetCountdown() {
		this.remaining = 1459;
		this.alerted = true;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * Borrows digits the same way: 10000 becomes 5959 and 10100 becomes 10059. Nothing reloads the
	 * value here. The result stays true while the value is 0 or more, and turns false once a tick
	 * from 0 leaves -1.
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

		return remaining >= 0;

	}

	public int getPoints() {
		return points;
	}

	public int getIdOffset() {
		return idOffset;
	}

	public int getNextSpawn() {
		return nextSpawn;
	}

	/**
	 * Refuses when 0:10:59 or less remains (hour part 0 and minute part at most 10) and shows a
	 * short toast. Otherwise it flips the flag through setNotification.
	 */
	public void toggleNotification(Context context) {
		int hour = remaining / 10000;
		int min = (remaining / 100) % 100;
		if (min <= 10 && hour < 1)
		{
			Toast.makeText(context, "Event Already Starting Soon!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		setNotification(!isNotifyEnabled(), context);
		
	}

	/**
	 * The key is the boss prefix from SidekickUtils followed by the slot's HHMM, so each slot of a
	 * boss keeps its own flag. commit writes it synchronously before the alarm call.
	 */
	public void setNotification(final boolean notify,
			Context context) {
		String prefKey = SidekickUtils.getBossPrefKeyPrefix(getName())
				+ getIdOffset();
		SharedPreferences pfs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pfs.edit();
		edit.putBoolean(prefKey, notify).commit();
		notifyEnabled = notify;
		// The alarm helper takes whole minutes until the start, so the hours count too.
		int mins = (remaining / 10000) * 60 + (remaining / 100) % 100;
		
		// For The Shatterer at slot 1000 this gives 90000 + 1000000 + 1000 = 1091000. The same id
		// is passed to schedule and to cancel.
		int eventId = (idOffsetFor(getName())) + 1000000 + getIdOffset();

		if (notify) {
			SidekickUtils.scheduleTimerAlarm(context.getApplicationContext(),
					getName(), eventId , mins, prefKey);
		} else
			SidekickUtils.cancelTimerAlarm(context.getApplicationContext(),
					getName(), eventId, mins, prefKey);
	}

	/**
	 * Flips only the in-memory flag; nothing is stored to preferences here.
	 */
	public void toggleFavorite(Context context) {
		favorite = !favorite;
	}

}
