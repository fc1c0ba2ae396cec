/*
 * Checks what one manual sync writes to the app's content provider, by querying SidekickContract
 * URIs after a key is stored and synced against ApiStandIn. Selections name joined columns such as
 * "maps.name IS NOT NULL", so a row counts only when its join to a catalog table found a match.
 * The later tests change the key's flags, mark WvW objectives as watched, or set reset times and
 * checklist preferences before syncing, and check what the sync then skips, notifies or resets.
 */
package com.zalrarel.gw2sidekick;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.junit.Test;

import java.util.List;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync's PvP, WvW, unlock, progression and daily part against the stand-in.
 */
public class GameSyncTest extends AppTest {

    /**
     * The account id stored with the key; synced rows are checked under it as acc_id and similar
     * columns.
     */
    private static final String ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";

    /**
     * Fails with the column and selection in the message when nothing matches; otherwise returns
     * the first row's value as a string and ignores any later rows.
     */
    private String value(android.net.Uri uri, String column, String selection, String... args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
        assertTrue(column + " for " + selection, cursor.moveToFirst());
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void syncFillsWhatThePvpWvwCollectionMasteryAndChecklistScreensRead() {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        manualSync();

        // PvP: rank on the account row, stats per category (rate in hundredths of a percent),
        // games with their map names, standings with their seasons.
        assertEquals("79", value(SidekickContract.Account2.CONTENT_URI, "account.pvp_rank", "account.id = ? ", ACCOUNT));
        // Five stats rows for the account, one per category; the aggregate rate of 5946 reads as
        // 59.46 percent.
        assertEquals(5, count(SidekickContract.PvpStats.CONTENT_URI, "stats_acc_id = ? ", ACCOUNT));
        assertEquals("5946", value(SidekickContract.PvpStats.CONTENT_URI, "rate", "stats_acc_id = ? AND category = ? ", ACCOUNT, "aggregate"));
        assertEquals(3, count(SidekickContract.PvpGames.CONTENT_URI, "games_acc_id = ? AND maps.name IS NOT NULL ", ACCOUNT));
        assertEquals(2, count(SidekickContract.PvpStandings.CONTENT_URI, "standing_acc_id = ? AND pvpseasons.divisions IS NOT NULL ", ACCOUNT));

        // WvW: one match row per world under its colour, objectives with names and claiming guilds.
        assertEquals(3, count(SidekickContract.WvwMatch.CONTENT_URI, "wvw_match.id = ? AND worlds.name IS NOT NULL ", "1-2"));
        // World 1001 is stored on the green team, with 51000 in its g_score_c column.
        assertEquals("green", value(SidekickContract.WvwMatch.CONTENT_URI, "wvw_match.team", "world_id = ? ", "1001"));
        assertEquals("51000", value(SidekickContract.WvwMatch.CONTENT_URI, "wvw_match.g_score_c", "world_id = ? ", "1001"));
        // Thirteen objectives of match 1-2 have detail names; objective 38-6 joins to the guild
        // tagged SRD.
        assertEquals(13, count(SidekickContract.WvwObjective.CONTENT_URI, "wvw_objectives.id = ? AND wvw_objectives_details.name IS NOT NULL ", "1-2"));
        assertEquals("SRD", value(SidekickContract.WvwObjective.CONTENT_URI, "guild.tag", "wvw_objectives.obj_id = ? ", "38-6"));

        // Unlocks with their catalog rows (and the minis' items).
        assertEquals(2, count(SidekickContract.AccountMinis.CONTENT_URI, "acc_id = ? AND mini.name IS NOT NULL AND item.name IS NOT NULL ", ACCOUNT));
        assertEquals(2, count(SidekickContract.AccountFinisher.CONTENT_URI, "acc_id = ? AND finisher.name IS NOT NULL ", ACCOUNT));
        assertEquals(2, count(SidekickContract.AccountGlider.CONTENT_URI, "acc_id = ? AND gliders.name IS NOT NULL ", ACCOUNT));
        assertEquals(2, count(SidekickContract.AccountTitle.CONTENT_URI, "acc_id = ? AND name IS NOT NULL ", ACCOUNT));

        // Progression: one mastery_table row per level, raid events, dungeon paths.
        assertEquals(3, count(SidekickContract.Mastery.CONTENT_URI, "cat_name = ? ", "Pact Commander"));
        // The account has one level in the Pact Commander category, the one with this name.
        assertEquals(1, count(SidekickContract.AccountMastery.CONTENT_URI, "acc_id = ? AND mastery_table.cat_name = ? AND mastery_table.name = ? ", ACCOUNT, "Pact Commander", "Stand-in Supply Speed"));
        assertEquals(2, count(SidekickContract.AccountRaid.CONTENT_URI, "acc_id = ? AND raids.type IS NOT NULL ", ACCOUNT));
        assertEquals(2, count(SidekickContract.AccountDungeon.CONTENT_URI, "acc_id = ? AND dungeons.dungeon_id IS NOT NULL ", ACCOUNT));

        // Today's dailies with their achievements.
        assertEquals(4, count(SidekickContract.AchievDaily.CONTENT_URI, "achiev.name IS NOT NULL "));
    }

    @Test
    public void keysPvpAndUnlockFlagsDecideWhatIsSynced() {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        ContentValues flags = new ContentValues();
        flags.put("sync_pvp", 0);
        flags.put("perm_unlocks", 0);
        // A null selection updates every key row, here the single key stored above.
        context.getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI, flags, null, null);
        manualSync();

        assertEquals(0, count(SidekickContract.PvpStats.CONTENT_URI, null));
        // No WvW match rows either: with sync_pvp off, the WvW part is skipped as well as PvP.
        assertEquals(0, count(SidekickContract.WvwMatch.CONTENT_URI, null));
        assertEquals(0, count(SidekickContract.AccountMinis.CONTENT_URI, null));
        // Masteries do not depend on either flag: the Gliding rows are still written.
        assertEquals(2, count(SidekickContract.AccountMastery.CONTENT_URI, "acc_id = ? AND mastery_table.cat_name = ? ", ACCOUNT, "Gliding"));
    }

    @Test
    public void aWatchedObjectivesOwnerChangeRaisesItsNotification() {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        // This first sync fills the objectives so watch has rows to update.
        manualSync();
        // Watched while Red held it; the stand-in's match has it Green now. The tower is watched
        // from its current owner.
        watch("38-6", "Red");
        // 38-12 is watched from its current owner, so its change check finds nothing to report.
        watch("38-12", "Blue");
        manualSync();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification: 38-6's owner went from Red to Green, 38-12's did not change.
        assertEquals(1, posted.size());
        String text = shadowOf(posted.get(0)).getBigText().toString();
        assertEquals("Stand-in Castle is now held by Green", text);
        // Tapping it opens LauncherActivity aimed at the WvW screen.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("wvw", open.getStringExtra("target_fragment"));

        // Still watched, now from the new owner, so the next sync stays quiet.
        assertEquals(1, count(SidekickContract.WvwObjective.CONTENT_URI, "wvw_objectives.obj_id = ? AND notif = ? AND notif_owner = ? ", "38-6", "1", "Green"));
        // 38-12 also stays watched after the sync.
        assertEquals(1, count(SidekickContract.WvwObjective.CONTENT_URI, "wvw_objectives.obj_id = ? AND notif = ? ", "38-12", "1"));
        notifications.cancelAll();
        manualSync();
        // After cancelling, a third sync posts nothing, since each watched owner now equals the
        // current owner.
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * Marks the objective row with this obj_id as watched, from the given owner.
     */
    private void watch(String objective, String owner) {
        ContentValues values = new ContentValues();
        values.put("notif", 1);
        values.put("notif_owner", owner);
        context.getContentResolver().update(SidekickContract.WvwObjective.CONTENT_URI, values, "wvw_objectives.obj_id = ? ", new String[]{objective});
    }

    @Test
    public void theFirstSyncAfterTheDailyResetRestoresTheDailyDefaultsOnce() {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        String done = context.getString(R.string.pref_checklist_node_basic_ore_done);
        String shards = context.getString(R.string.pref_checklist_converter_shards_done);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(done, true).putBoolean(shards, true).commit();
        // With the daily flag cleared and the last dungeon sync a full day back, the next sync is
        // the first after the reset.
        SidekickUtils.setLastAchievDailySync(context, false);
        SidekickUtils.setLastDungeonSync(context, System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        manualSync();

        // The reset turned both done flags off and stored today's four dailies.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(done, true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(shards, true));
        assertEquals(4, count(SidekickContract.AchievDaily.CONTENT_URI, null));
        assertFalse(SidekickUtils.getLastAchievDailySync(context));

        // Later the same day the checklist progress stays.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(done, true).commit();
        manualSync();
        // Later the same day the reset is not repeated: the second sync leaves the done flag set.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(done, false));
    }
}
