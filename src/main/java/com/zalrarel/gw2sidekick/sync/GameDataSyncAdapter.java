/*
 * Runs the app's background sync. onPerformSync decides which categories are due, walks each
 * stored API key through the per-account steps, then runs the shared steps that need no key. The
 * per-key steps write their rows and collect item and skin ids into itemIds and skinIds, which
 * syncItems and syncSkins fetch once near the end, so those fields only mean something within one
 * onPerformSync call. Every request goes through fetch, which turns an HTTP error into
 * ApiException, and lists of ids go through storeByIds in chunks of IDS_PER_REQUEST. Last sync
 * times are stored after the steps, and a final report announces the outcome.
 */
package com.zalrarel.gw2sidekick.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.zalrarel.gw2sidekick.LauncherActivity;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Fills the database from the game's web API for every stored key. Each step and the end are
 * reported as the "sync_adapter_response" broadcast (boolean "status", String "step") and through
 * the callback set with setCallback: steps come with status false, the end with true, or with
 * false and the failure text.
 *
 * A periodic sync obeys the sync-type setting and runs each category only when its interval has
 * passed; a manual, expedited or "new_api_key" sync runs everything now ("new_api_key" only for
 * the active key). Account data needs the key's sync_acc flag and the permission of each endpoint;
 * trading-post listings and the delivery box need sync_tp and perm_tp.
 */
public class GameDataSyncAdapter extends AbstractThreadedSyncAdapter
{
	/**
	 * Must equal android:accountType in res/xml/authenticator.xml and res/xml/syncadapter.xml.
	 */
	public static final String ACCOUNT_TYPE = "com.zalrarel.gw2sidekick.account";
	/**
	 * The single sync account's name; together with ACCOUNT_TYPE it forms the Account that
	 * getOrCreateAccount looks up and adds.
	 */
	private static final String ACCOUNT_NAME = "GW2 Sidekick";
	// The smallest interval the sync settings offer is 15 minutes; onPerformSync decides per category.
	private static final long SYNC_PERIOD_SECONDS = 15 * 60;
	/**
	 * Ids per request in storeByIds, syncPrices and the stored-id lookup of syncItems; 450 ids,
	 * for example, go as chunks of 200, 200 and 50.
	 */
	private static final int IDS_PER_REQUEST = 200;
	// The gem exchange is asked what 100 gold buys and what 100 gems sell for.
	private static final int EXCHANGE_COINS = 1000000;
	private static final int EXCHANGE_GEMS = 100;
	// The game's public news feed (RSS); a stand-in set as the API root serves it at the same path.
	private static final String NEWS_ROOT = "https://www.guildwars2.com";
	/**
	 * Appended to the root read from pref_api_root (or NEWS_ROOT) in syncNews.
	 */
	private static final String NEWS_FEED_PATH = "/en/feed/";
	// Ids of the trading-post alerts (current buy, current sell, history buy, history sell) and the watchlist's.
	private static final int TP_NOTIFICATION_ID = 20000001;
	/**
	 * Posting again under this id replaces a watchlist alert that is still shown.
	 */
	private static final int WATCHLIST_NOTIFICATION_ID = 20000005;
	// The game's day starts at 00:00 UTC.
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
	/**
	 * One id for every WvW flip alert, so a newer flip alert replaces the earlier one rather than
	 * stacking.
	 */
	private static final int WVW_NOTIFICATION_ID = 20000000;

	/**
	 * Static, so one listener is shared by every adapter instance; report reads it once per call.
	 */
	private static Callback callback;

	private final String logTag = GameDataSyncAdapter.class.getSimpleName();

	// Item and skin ids met in this sync; their rows are fetched after the per-key steps.
	private Set<Integer> itemIds = new LinkedHashSet<>();
	/**
	 * A LinkedHashSet drops repeats, so an item found in several bags, on several characters or
	 * under several keys is requested only once.
	 */
	private Set<Integer> skinIds = new LinkedHashSet<>();
	// Coins waiting in the delivery boxes of the keys synced in this pass.
	private int deliveryCoins;

	/**
	 * Called for every step and for the end, always on the main thread (see report).
	 */
	public interface Callback
	{
		void onSyncStatus(boolean success, String message);
	}

	public GameDataSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}

	/**
	 * Account equality is by name and type, so the lookup finds the account added on an earlier
	 * run; a new one is added with no password and no user data, as there are no credentials to
	 * keep.
	 */
	public static Account getOrCreateAccount(Context context)
	{
		Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
		AccountManager accountManager = AccountManager.get(context);
		if (!Arrays.asList(accountManager.getAccountsByType(ACCOUNT_TYPE)).contains(account))
		{
			accountManager.addAccountExplicitly(account, null, null);
		}
		return account;
	}

	/**
	 * Makes the account syncable for the content authority, lets the framework sync it on its own,
	 * and adds a periodic sync every SYNC_PERIOD_SECONDS with empty extras; those runs are the
	 * periodic ones that onPerformSync checks against the sync-type setting and each category's
	 * interval.
	 */
	public static void initAccount(Context context)
	{
		Account account = getOrCreateAccount(context);
		String authority = context.getString(R.string.content_authority);
		ContentResolver.setIsSyncable(account, authority, 1);
		ContentResolver.setSyncAutomatically(account, authority, true);
		ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
	}

	/**
	 * MANUAL and EXPEDITED each make onPerformSync treat the run as "now": the sync-type setting
	 * and every interval are ignored and all categories run.
	 */
	public static void requestManualSync(Context context)
	{
		Bundle settingsBundle = new Bundle();
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(getOrCreateAccount(context), context.getString(R.string.content_authority), settingsBundle);
	}

	/**
	 * Replaces the previous listener; passing null stops the callbacks, while the broadcasts go
	 * out either way.
	 */
	public static void setCallback(Callback syncCallback)
	{
		callback = syncCallback;
	}

	/**
	 * Runs on the framework's sync thread. The order of steps matters: per-key steps come before
	 * syncItems and syncSkins because they fill the id sets, syncDailyAchievements comes before
	 * syncItems for its reward items, syncItems before syncPrices because prices cover stored
	 * items, and syncPrices before syncWatchlist and notifyListings because both compare with
	 * item_commerce.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
	   SyncResult syncResult)
	{
		Context context = getContext();
		// When true, the key query below is limited to the active key, and the run also counts as
		// "now".
		boolean newKey = extras.getBoolean("new_api_key", false);
		boolean now = newKey || extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)
		   || extras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);

		// Only periodic runs consult the sync-type setting, so a "never" setting still lets
		// manual, expedited and new-key syncs through.
		if (!now && !isSyncAllowed(context))
		{
			return;
		}

		// One timestamp serves the whole pass: the due checks, the daily-reset check and every
		// stored last-sync time use it, so the length of the pass does not shift the next
		// interval.
		long time = System.currentTimeMillis();
		// Example of isDue: with a 60 minute interval and the last account sync at 10:00, a run at
		// 10:45 sees 45 minutes and skips the category; a run at 11:00 sees exactly 60 and runs
		// it.
		boolean accountDue = now || isDue(context, SidekickUtils.getLastAccountSync(context), R.string.pref_sync_time_account_key, time);
		boolean characterDue = now || isDue(context, SidekickUtils.getLastCharacterSync(context), R.string.pref_sync_time_character_key, time);
		boolean guildDue = now || isDue(context, SidekickUtils.getLastGuildSync(context), R.string.pref_sync_time_guild_key, time);
		boolean bankDue = now || isDue(context, SidekickUtils.getLastBankSync(context), R.string.pref_sync_time_bank_key, time);
		boolean matDue = now || isDue(context, SidekickUtils.getLastAccountMaterialsSync(context), R.string.pref_sync_time_mat_key, time);
		boolean walletDue = now || isDue(context, SidekickUtils.getLastWalletSync(context), R.string.pref_sync_time_wallet_key, time);
		boolean filesDue = now || isDue(context, SidekickUtils.getLastFileSync(context), R.string.pref_sync_time_files_key, time);
		boolean tpDue = now || isDue(context, SidekickUtils.getLastTpListingsSync(context), R.string.pref_sync_time_tp_listings_key, time);
		boolean deliveryDue = now || isDue(context, SidekickUtils.getLastDeliverySync(context), R.string.pref_sync_time_delivery_key, time);
		boolean pricesDue = now || isDue(context, SidekickUtils.getLastItemCommerceSync(context), R.string.pref_sync_time_item_prices_key, time);
		boolean exDue = now || isDue(context, SidekickUtils.getLastExSync(context), R.string.pref_sync_time_ex_key, time);
		boolean newsDue = now || isDue(context, SidekickUtils.getLastNewsSync(context), R.string.pref_sync_time_news_key, time);
		boolean pvpDue = now || isDue(context, SidekickUtils.getLastPvpSync(context), R.string.pref_sync_time_pvp_key, time);
		boolean wvwDue = now || isDue(context, SidekickUtils.getLastWvwSync(context), R.string.pref_sync_time_wvw_key, time);
		boolean minisDue = now || isDue(context, SidekickUtils.getLastMinisSync(context), R.string.pref_sync_time_minis_key, time);
		boolean finishersDue = now || isDue(context, SidekickUtils.getLastFinishersSync(context), R.string.pref_sync_time_finishers_key, time);
		boolean glidersDue = now || isDue(context, SidekickUtils.getLastGlidersSync(context), R.string.pref_sync_time_gliders_key, time);
		boolean titlesDue = now || isDue(context, SidekickUtils.getLastTitlesSync(context), R.string.pref_sync_time_titles_key, time);
		boolean masteryDue = now || isDue(context, SidekickUtils.getLastMasterySync(context), R.string.pref_sync_time_mastery_key, time);
		// Dungeon paths reset with the game's day, so the day of their last sync tells whether the
		// daily reset came since: the first sync after it restores the daily defaults (checklists,
		// the daily fetch flags) and refetches raid and dungeon progress with the masteries.
		boolean dailyReset = time / DAY_MILLIS != SidekickUtils.getLastDungeonSync(context) / DAY_MILLIS;
		// Day numbers are UTC days since the epoch: a last dungeon sync at 23:50 UTC and a run at
		// 00:10 UTC give different numbers, so dailyReset is true. Progress (raids and dungeons)
		// then runs even though the mastery interval has not passed; masteries themselves still
		// wait for their own interval.
		boolean progressDue = masteryDue || dailyReset;
		if (dailyReset)
		{
			// Done before any step, so the restored daily flags already apply to the steps of this
			// same pass.
			SidekickUtils.initDefaultPrefs(context);
		}

		// The id sets and the coin total are fields of the adapter, so they are reset here;
		// otherwise ids and coins from the previous pass would carry into this one.
		itemIds.clear();
		skinIds.clear();
		deliveryCoins = 0;
		// Stays null unless a step throws; when several keys fail, the last failure caught wins,
		// and it decides the final report.
		String failure = null;

		try
		{
			if (accountDue)
			{
				// Worlds are shared by every key, so they are fetched once before the key loop,
				// whenever account data is due.
				report(false, "Syncing Worlds");
				syncWorlds();
			}

			// One pass per stored key; after a "new_api_key" request only the new, active key.
			Cursor keys = context.getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, null,
			   newKey ? "active_key = ? " : null, newKey ? new String[]{"1"} : null, null);
			try
			{
				// A null cursor means the loop body never runs, and only the shared steps follow.
				while (keys != null && keys.moveToNext())
				{
					ContentValues key = new ContentValues();
					// The key row becomes a ContentValues: its "id" column is the API key sent as
					// access_token, and "api_acc_id" is the account id that the rows of most steps
					// are filed under.
					DatabaseUtils.cursorRowToContentValues(keys, key);
					// An exception ends only this key's remaining steps; the loop goes on with the
					// next key, and rows already written for this key stay.
					try
					{
						// The account step sits outside the sync_acc check: it writes the account
						// row, and with it the world that syncWvw reads, even for a key with
						// account sync turned off.
						if (accountDue && flag(key, "perm_acc"))
						{
							report(false, "Syncing Account");
							syncAccount(key);
						}
						if (flag(key, "sync_acc"))
						{
							if (characterDue && flag(key, "perm_char"))
							{
								report(false, "Syncing Characters");
								syncCharacters(key);
							}
							// Guild ids come from the character and account-guild rows already
							// stored, so this step follows syncCharacters and reads what the
							// account step wrote; it checks no permission flag of its own.
							if (guildDue)
							{
								report(false, "Syncing Guilds");
								syncGuilds(key);
							}
							// The bank and the shared inventory share the bank interval and the
							// inventory permission.
							if (bankDue && flag(key, "perm_invy"))
							{
								report(false, "Syncing Bank");
								syncBank(key);
								report(false, "Syncing Shared Inventory");
								syncAccountInventory(key);
							}
							if (matDue && flag(key, "perm_invy"))
							{
								report(false, "Syncing Materials");
								syncAccountMaterials(key);
							}
							if (walletDue && flag(key, "perm_wallet"))
							{
								report(false, "Syncing Wallet");
								syncWallet(key);
							}
							// The four unlock lists need the unlocks permission, and each then
							// runs on its own interval.
							if (flag(key, "perm_unlocks"))
							{
								if (minisDue)
								{
									report(false, "Syncing Minis");
									syncMinis(key);
								}
								if (finishersDue)
								{
									report(false, "Syncing Finishers");
									syncFinishers(key);
								}
								if (glidersDue)
								{
									report(false, "Syncing Gliders");
									syncGliders(key);
								}
								if (titlesDue)
								{
									report(false, "Syncing Titles");
									syncTitles(key);
								}
							}
							if (progressDue && flag(key, "perm_prog"))
							{
								// After a daily reset without a due mastery interval, only raids
								// and dungeons are refetched here.
								if (masteryDue)
								{
									report(false, "Syncing Masteries");
									syncAccountMasteries(key);
								}
								report(false, "Syncing Raids");
								// Raid and dungeon progress are plain lists of ids, so
								// storeAccountIds stores them; the ids it returns are not used
								// here.
								storeAccountIds(key, "/v2/account/raids", SidekickContract.AccountRaid.CONTENT_URI, "id");
								report(false, "Syncing Dungeons");
								storeAccountIds(key, "/v2/account/dungeons", SidekickContract.AccountDungeon.CONTENT_URI, "id");
							}
						}
						// The PvP flag covers WvW too; the match needs the account's world.
						if (flag(key, "sync_pvp"))
						{
							// WvW checks no permission here; syncWvw returns early by itself when
							// no account row with a world is stored.
							if (pvpDue && flag(key, "perm_pvp"))
							{
								report(false, "Syncing PvP");
								syncPvp(key);
							}
							if (wvwDue)
							{
								report(false, "Syncing WvW");
								syncWvw(key);
							}
						}
						if (flag(key, "sync_tp") && flag(key, "perm_tp"))
						{
							if (tpDue)
							{
								report(false, "Syncing Trading Post Listings");
								syncListings(key);
							}
							if (deliveryDue)
							{
								report(false, "Syncing Delivery Box");
								syncDelivery(key);
							}
						}
					}
					catch (ApiException ex)
					{
						// A refusal (HTTP 400 and above) counts as an auth exception for the
						// framework, and the failure text shown is the API's own error text.
						Log.e(logTag, "Key refused: " + ex.getMessage());
						syncResult.stats.numAuthExceptions++;
						failure = "Sync Failed: " + ex.getMessage();
					}
					catch (IOException ex)
					{
						Log.e(logTag, "Error ", ex);
						syncResult.stats.numIoExceptions++;
						failure = "Sync Failed: GW2 Server Error";
					}
					catch (JSONException ex)
					{
						Log.e(logTag, ex.getMessage(), ex);
						syncResult.stats.numParseExceptions++;
						failure = "Sync Failed: GW2 Server Error";
					}
				}
			}
			finally
			{
				// Closes the key cursor whatever leaves the loop, including an unchecked exception
				// none of the catches above takes.
				if (keys != null)
				{
					keys.close();
				}
			}

			// One coin total for the delivery box, which lists every account's items.
			if (deliveryDue)
			{
				// Written even when the total is zero, so empty boxes replace the earlier total;
				// commit writes it synchronously, which is fine on this background thread.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("delivery_coins", deliveryCoins).commit();
			}

			// Catalogs shared by every key: refreshed when their remote version is newer or the
			// table was emptied (the last sync time reset to 0).
			if (SidekickUtils.getLocalCurrencyDbVersion(context) < SidekickUtils.getRemoteCurrencyDbVersion(context)
			   || SidekickUtils.getLastCurrencySync(context) == 0)
			{
				report(false, "Syncing Currencies");
				// The currency and material catalogs come from other task classes whose methods
				// are called directly here on the sync thread, rather than executed as separate
				// tasks.
				new CurrencySyncTask(context).fetchCurrencies();
				// The local version is raised only after the fetch returns; if the fetch throws,
				// the version stays behind and the catalog is tried again on the next pass.
				SidekickUtils.setLocalCurrencyDbVersion(context, SidekickUtils.getRemoteCurrencyDbVersion(context));
				SidekickUtils.setLastCurrencySync(context, time);
			}
			if (SidekickUtils.getLocalMaterialsDbVersion(context) < SidekickUtils.getRemoteMaterialsDbVersion(context)
			   || SidekickUtils.getLastMaterialDatabaseSync(context) == 0)
			{
				report(false, "Syncing Material Categories");
				new MaterialsSyncTask(context).doInBackground();
				SidekickUtils.setLastMaterialDatabaseSync(context, time);
			}
			// The file list runs on its own interval, unlike the version-checked catalogs around
			// it.
			if (filesDue)
			{
				report(false, "Syncing Files");
				new FileServerSyncTask(context).fetchFileList();
				SidekickUtils.setLastFileSync(context, time);
			}

			// The objective details are refreshed by version here; the objectives of a running
			// match come from syncWvw per key, earlier in this pass.
			if (SidekickUtils.getLocalWvwDbVersion(context) < SidekickUtils.getRemoteWvwDbVersion(context)
			   || SidekickUtils.getLastWvwDatabaseSync(context) == 0)
			{
				report(false, "Syncing WvW Objectives");
				new WvwSyncTask(context).doInBackground();
				SidekickUtils.setLastWvwDatabaseSync(context, time);
			}
			if (SidekickUtils.getLocalMasteryDbVersion(context) < SidekickUtils.getRemoteMasteryDbVersion(context)
			   || SidekickUtils.getLastMasteryDatabaseSync(context) == 0)
			{
				report(false, "Syncing Mastery Database");
				// The mastery catalog is rebuilt from /v2/masteries; the account's mastery levels
				// were stored per key above.
				syncMasteryTable();
				SidekickUtils.setLocalMasteryDbVersion(context, SidekickUtils.getRemoteMasteryDbVersion(context));
				SidekickUtils.setLastMasteryDatabaseSync(context, time);
			}
			if (SidekickUtils.getLocalRaidDbVersion(context) < SidekickUtils.getRemoteRaidDbVersion(context)
			   || SidekickUtils.getLastRaidDatabaseSync(context) == 0)
			{
				report(false, "Syncing Raid Database");
				syncRaidTable();
				SidekickUtils.setLocalRaidDbVersion(context, SidekickUtils.getRemoteRaidDbVersion(context));
				SidekickUtils.setLastRaidDatabaseSync(context, time);
			}
			if (SidekickUtils.getLocalDungeonDbVersion(context) < SidekickUtils.getRemoteDungeonDbVersion(context)
			   || SidekickUtils.getLastDungeonDatabaseSync(context) == 0)
			{
				report(false, "Syncing Dungeon Database");
				syncDungeonTable();
				SidekickUtils.setLocalDungeonDbVersion(context, SidekickUtils.getRemoteDungeonDbVersion(context));
				SidekickUtils.setLastDungeonDatabaseSync(context, time);
			}
			// This returns the daily fetch flag, not a time; it is cleared only after
			// syncDailyAchievements returns, so a failed fetch is tried again on the next pass.
			if (SidekickUtils.getLastAchievDailySync(context))
			{
				report(false, "Syncing Daily Achievements");
				syncDailyAchievements();
				SidekickUtils.setLastAchievDailySync(context, false);
			}

			// These two always run, but they fetch only what this pass put into itemIds and
			// skinIds; with empty sets chunks yields nothing and no request is made.
			report(false, "Syncing Items");
			syncItems();
			report(false, "Syncing Skins");
			syncSkins();
			if (pricesDue)
			{
				report(false, "Syncing Item Prices");
				// Prices cover every stored item, including the rows syncItems has just added.
				syncPrices();
				report(false, "Syncing Watchlist");
				syncWatchlist();
			}
			if (tpDue)
			{
				// Compares stored listings with item_commerce, so it needs this pass's listings
				// and relies on the prices refreshed above when they were due.
				notifyListings();
			}
			if (exDue)
			{
				report(false, "Syncing Gem Exchange");
				syncExchange();
			}
			if (newsDue)
			{
				report(false, "Syncing News");
				syncNews();
			}
		}
		catch (ApiException ex)
		{
			// An error in a shared step skips every shared step after it; the per-key rows already
			// written stay.
			Log.e(logTag, "Request refused: " + ex.getMessage());
			failure = "Sync Failed: " + ex.getMessage();
		}
		catch (IOException ex)
		{
			Log.e(logTag, "Error ", ex);
			syncResult.stats.numIoExceptions++;
			failure = "Sync Failed: GW2 Server Error";
		}
		catch (JSONException ex)
		{
			Log.e(logTag, ex.getMessage(), ex);
			syncResult.stats.numParseExceptions++;
			failure = "Sync Failed: GW2 Server Error";
		}

		// Last sync times are stored whatever the outcome, so a category whose step threw waits
		// its full interval before the next periodic try; manual syncs do not wait.
		if (accountDue)
			SidekickUtils.setLastAccountSync(context, time);
		if (characterDue)
			SidekickUtils.setLastCharacterSync(context, time);
		if (guildDue)
			SidekickUtils.setLastGuildSync(context, time);
		if (bankDue)
			SidekickUtils.setLastBankSync(context, time);
		if (matDue)
			SidekickUtils.setLastAccountMaterialsSync(context, time);
		if (walletDue)
			SidekickUtils.setLastWalletSync(context, time);
		if (tpDue)
			SidekickUtils.setLastTpListingsSync(context, time);
		if (deliveryDue)
			SidekickUtils.setLastDeliverySync(context, time);
		if (pricesDue)
			SidekickUtils.setLastItemCommerceSync(context, time);
		if (exDue)
			SidekickUtils.setLastExSync(context, time);
		if (newsDue)
			SidekickUtils.setLastNewsSync(context, time);
		if (pvpDue)
			SidekickUtils.setLastPvpSync(context, time);
		if (wvwDue)
			SidekickUtils.setLastWvwSync(context, time);
		if (minisDue)
			SidekickUtils.setLastMinisSync(context, time);
		if (finishersDue)
			SidekickUtils.setLastFinishersSync(context, time);
		if (glidersDue)
			SidekickUtils.setLastGlidersSync(context, time);
		if (titlesDue)
			SidekickUtils.setLastTitlesSync(context, time);
		if (masteryDue)
			SidekickUtils.setLastMasterySync(context, time);
		// Progress sets both raid and dungeon times; the dungeon time is what the daily-reset
		// check reads, so after a reset it moves into the new day and the reset is not seen again
		// until the next UTC day.
		if (progressDue)
		{
			SidekickUtils.setLastRaidSync(context, time);
			SidekickUtils.setLastDungeonSync(context, time);
		}

		// One final report for every run that got past the sync-type check: true with "Sync
		// Complete", or false with the last failure text. A run stopped by the setting returns
		// early and reports nothing.
		report(failure == null, failure == null ? "Sync Complete" : failure);
	}

	/**
	 * Maps the sync-type setting to yes or no for periodic runs; "open" and "open_wifi" need the
	 * app in the foreground, and any value not listed allows the sync.
	 */
	private static boolean isSyncAllowed(Context context)
	{
		switch (SidekickUtils.getSyncType(context))
		{
			case "never":
				return false;
			case "open":
				return SidekickUtils.isAppOpen(context);
			case "open_wifi":
				return SidekickUtils.isAppOpen(context) && SidekickUtils.isWifiConnected(context);
			case "wifi":
				return SidekickUtils.isWifiConnected(context);
			default:
				return true;
		}
	}

	/**
	 * Due when at least the setting's interval has passed since lastSync; a lastSync of 0 counts
	 * from the epoch, so the category is due.
	 */
	private static boolean isDue(Context context, long lastSync, int intervalKey, long time)
	{
		return time - lastSync >= SidekickUtils.getSyncIntervalMillis(context, context.getString(intervalKey));
	}

	/**
	 * getAsInteger gives null for a missing or unparseable column, which counts as off; only the
	 * value 1 counts as on.
	 */
	private static boolean flag(ContentValues key, String column)
	{
		Integer value = key.getAsInteger(column);
		return value != null && value == 1;
	}

	/**
	 * Runs on the sync thread: the broadcast goes out at once, while the callback is posted to the
	 * main looper. Copying the static field into target first means a setCallback(null) between
	 * the check and the post cannot make the posted call hit null.
	 */
	private void report(final boolean status, final String step)
	{
		Intent intent = new Intent("sync_adapter_response");
		intent.putExtra("status", status);
		intent.putExtra("step", step);
		getContext().sendBroadcast(intent);

		final Callback target = callback;
		if (target != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					target.onSyncStatus(status, step);
				}
			});
		}
	}

	private void syncWorlds() throws IOException, ApiException, JSONException
	{
		// All worlds come in one keyless request with ids=all; each becomes an id, name and
		// population row, inserted without deleting earlier rows.
		JSONArray worlds = new JSONArray(fetch("/v2/worlds?ids=all", null));
		ContentValues[] rows = new ContentValues[worlds.length()];
		for (int i = 0; i < worlds.length(); i++)
		{
			JSONObject world = worlds.getJSONObject(i);
			rows[i] = new ContentValues();
			rows[i].put("id", world.getInt("id"));
			rows[i].put("name", world.getString("name"));
			rows[i].put("pop", world.getString("population"));
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.Worlds.CONTENT_URI, rows);
	}

	/**
	 * The account row is keyed by the id in the API answer rather than the key row, and the
	 * account's guild memberships replace the stored ones under that id.
	 */
	private void syncAccount(ContentValues key) throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
		JSONObject account = new JSONObject(fetch("/v2/account", key.getAsString("id")));
		String accId = account.getString("id");

		ContentValues values = new ContentValues();
		values.put("id", accId);
		values.put("name", account.getString("name"));
		values.put("world", account.getInt("world"));
		values.put("created", SidekickUtils.parseSyncTime(account.getString("created")));
		// access is stored as text whatever JSON type the API sends: a string stays itself, an
		// array becomes its JSON text.
		values.put("access", String.valueOf(account.get("access")));
		// A missing commander field reads as false through optBoolean and is stored as 0.
		values.put("commander", account.optBoolean("commander") ? 1 : 0);
		putOptInt(values, "fractal_level", account, "fractal_level");
		putOptInt(values, "daily_ap", account, "daily_ap");
		putOptInt(values, "monthly_ap", account, "monthly_ap");
		putOptInt(values, "wvw_rank", account, "wvw_rank");
		// Updated in place when present, so columns other steps fill (the PvP rank) are kept.
		if (resolver.update(SidekickContract.Account2.CONTENT_URI, values, "id = ? ", new String[]{accId}) == 0)
		{
			resolver.insert(SidekickContract.Account2.CONTENT_URI, values);
		}

		// Both lists are optional: with no guilds no rows are written (the old ones are still
		// deleted), and with no guild_leaders every row gets leader 0. Example: guilds [A, B] and
		// leaders [B] give A leader 0 and B leader 1.
		JSONArray guilds = account.optJSONArray("guilds");
		JSONArray leaders = account.optJSONArray("guild_leaders");
		List<String> leaderIds = new ArrayList<>();
		for (int i = 0; leaders != null && i < leaders.length(); i++)
		{
			leaderIds.add(leaders.getString(i));
		}
		ContentValues[] rows = new ContentValues[guilds == null ? 0 : guilds.length()];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = new ContentValues();
			rows[i].put("acc_id_guild", accId);
			rows[i].put("guild_id", guilds.getString(i));
			rows[i].put("leader", leaderIds.contains(guilds.getString(i)) ? 1 : 0);
		}
		replaceRows(SidekickContract.AccountGuild.CONTENT_URI, "acc_id_guild", accId, rows);
	}

	/**
	 * Builds four row lists from one request for all characters and replaces the account's rows in
	 * each table; the account id comes from the key row, and the character's name ties its
	 * crafting, equipment and inventory rows to it.
	 */
	private void syncCharacters(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		JSONArray characters = new JSONArray(fetch("/v2/characters?ids=all", key.getAsString("id")));

		List<ContentValues> characterRows = new ArrayList<>();
		List<ContentValues> craftingRows = new ArrayList<>();
		List<ContentValues> equipmentRows = new ArrayList<>();
		List<ContentValues> invyRows = new ArrayList<>();

		for (int i = 0; i < characters.length(); i++)
		{
			JSONObject character = characters.getJSONObject(i);
			String name = character.getString("name");

			ContentValues values = new ContentValues();
			values.put("char_acc_id", accId);
			values.put("name", name);
			values.put("race", character.getString("race"));
			values.put("gender", character.getString("gender"));
			values.put("profession", character.getString("profession"));
			values.put("level", character.getInt("level"));
			// A JSON null guild is stored as SQL null, which is what the guild query in syncGuilds
			// filters on.
			values.put("guild", character.isNull("guild") ? null : character.getString("guild"));
			values.put("age", character.getInt("age"));
			values.put("created", character.getString("created"));
			values.put("deaths", character.getInt("deaths"));
			characterRows.add(values);

			JSONArray crafting = character.optJSONArray("crafting");
			for (int c = 0; crafting != null && c < crafting.length(); c++)
			{
				JSONObject discipline = crafting.getJSONObject(c);
				ContentValues craft = new ContentValues();
				craft.put("craft_acc_id", accId);
				craft.put("character", name);
				craft.put("discipline", discipline.getString("discipline"));
				craft.put("rating", discipline.getInt("rating"));
				craft.put("active", discipline.optBoolean("active") ? 1 : 0);
				craftingRows.add(craft);
			}

			JSONArray equipment = character.optJSONArray("equipment");
			for (int e = 0; equipment != null && e < equipment.length(); e++)
			{
				JSONObject piece = equipment.getJSONObject(e);
				ContentValues equip = new ContentValues();
				equip.put("equip_acc_id", accId);
				equip.put("character", name);
				equip.put("id", piece.getInt("id"));
				equip.put("slot", piece.getString("slot"));
				putItemExtras(equip, piece, "upgrades", "infusions");
				equipmentRows.add(equip);
				// Each equipped item's id joins itemIds, so its item row is fetched at the end of
				// the pass.
				itemIds.add(piece.getInt("id"));
			}

			JSONArray bags = character.optJSONArray("bags");
			for (int b = 0; bags != null && b < bags.length(); b++)
			{
				// An empty bag slot is null and has no rows.
				if (bags.isNull(b))
					continue;
				JSONObject bag = bags.getJSONObject(b);
				itemIds.add(bag.getInt("id"));
				JSONArray inventory = bag.getJSONArray("inventory");
				for (int s = 0; s < inventory.length(); s++)
				{
					ContentValues slot = new ContentValues();
					slot.put("invy_acc_id", accId);
					slot.put("character", name);
					slot.put("bag", bag.getInt("id"));
					slot.put("bag_size", bag.getInt("size"));
					// bag_slot is the bag's index in the character's bag list, counting the empty
					// bag slots skipped above: bags [A, null, B] give bag_slot 0 for A and 2 for
					// B.
					slot.put("bag_slot", b);
					slot.put("slot", s);
					// An empty inventory slot still gets a row, with id -1 and no count, so every
					// bag keeps a row for each of its slots in order.
					if (inventory.isNull(s))
					{
						slot.put("id", -1);
					}
					else
					{
						JSONObject item = inventory.getJSONObject(s);
						slot.put("id", item.getInt("id"));
						slot.put("count", item.getInt("count"));
						slot.put("binding_inv", item.optString("binding", null));
						slot.put("bound_to_inv", item.optString("bound_to", null));
						putItemExtras(slot, item, "upgrades", "infusions");
						itemIds.add(item.getInt("id"));
					}
					invyRows.add(slot);
				}
			}
		}

		// Rows of characters deleted or renamed in the game go with the old rows.
		replaceRows(SidekickContract.Character.CONTENT_URI, "char_acc_id", accId, characterRows.toArray(new ContentValues[0]));
		// Crafting, equipment and inventory rows are replaced under the same account id as the
		// character rows, so all four tables always hold the same characters.
		replaceRows(SidekickContract.Crafting.CONTENT_URI, "craft_acc_id", accId, craftingRows.toArray(new ContentValues[0]));
		replaceRows(SidekickContract.Equipment.CONTENT_URI, "equip_acc_id", accId, equipmentRows.toArray(new ContentValues[0]));
		replaceRows(SidekickContract.Invy.CONTENT_URI, "invy_acc_id", accId, invyRows.toArray(new ContentValues[0]));
	}

	private void syncGuilds(ContentValues key) throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
		String[] args = new String[]{key.getAsString("api_acc_id")};
		// A LinkedHashSet, so a guild met on several characters and on the account is fetched only
		// once.
		Set<String> guildIds = new LinkedHashSet<>();

		Cursor cursor = resolver.query(SidekickContract.Character.CONTENT_URI, new String[]{"character.guild"},
		   "char_acc_id = ? AND character.guild IS NOT NULL ", args, null);
		while (cursor != null && cursor.moveToNext())
		{
			guildIds.add(cursor.getString(0));
		}
		if (cursor != null)
			cursor.close();
		cursor = resolver.query(SidekickContract.AccountGuild.CONTENT_URI, new String[]{"guild_id"},
		   "acc_id_guild = ? ", args, null);
		while (cursor != null && cursor.moveToNext())
		{
			guildIds.add(cursor.getString(0));
		}
		if (cursor != null)
			cursor.close();
		storeGuilds(guildIds);
	}

	/**
	 * Stores the name and tag of each guild; a guild that no longer exists keeps no row.
	 */
	private void storeGuilds(Set<String> guildIds) throws IOException, JSONException
	{
		List<ContentValues> rows = new ArrayList<>();
		for (String guildId : guildIds)
		{
			JSONObject guild;
			try
			{
				// The guild id is URL-encoded into the path, and no access token is sent.
				guild = new JSONObject(fetch("/v2/guild/" + Uri.encode(guildId), null));
			}
			catch (ApiException ex)
			{
				// A refused guild is logged and skipped, so one unknown guild does not end the
				// step; network and parse errors still propagate to the caller.
				Log.e(logTag, "Guild " + guildId + ": " + ex.getMessage());
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("guild_id", guild.getString("id"));
			values.put("guild_name", guild.getString("name"));
			values.put("tag", guild.optString("tag"));
			rows.add(values);
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.Guild.CONTENT_URI, rows.toArray(new ContentValues[0]));
	}

	private void syncBank(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		JSONArray bank = new JSONArray(fetch("/v2/account/bank", key.getAsString("id")));
		ContentValues[] rows = new ContentValues[bank.length()];
		for (int i = 0; i < bank.length(); i++)
		{
			rows[i] = new ContentValues();
			rows[i].put("bank_acc_id", accId);
			// The bank array is in slot order; a null slot becomes a row with only the account and
			// id -1, and continue skips the item columns and the id collection.
			if (bank.isNull(i))
			{
				rows[i].put("id", -1);
				continue;
			}
			JSONObject item = bank.getJSONObject(i);
			rows[i].put("id", item.getInt("id"));
			rows[i].put("count", item.getInt("count"));
			rows[i].put("binding_ba", item.optString("binding", null));
			rows[i].put("bound_to_ba", item.optString("bound_to", null));
			putItemExtras(rows[i], item, "upgrades", "infusions");
			itemIds.add(item.getInt("id"));
		}
		replaceRows(SidekickContract.Bank.CONTENT_URI, "bank_acc_id", accId, rows);
	}

	private void syncAccountInventory(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		JSONArray inventory = new JSONArray(fetch("/v2/account/inventory", key.getAsString("id")));
		ContentValues[] rows = new ContentValues[inventory.length()];
		for (int i = 0; i < inventory.length(); i++)
		{
			rows[i] = new ContentValues();
			rows[i].put("acc_id", accId);
			rows[i].put("slot", i);
			JSONObject item = inventory.optJSONObject(i);
			// optJSONObject gives null for an empty slot, which becomes id -1, count 0 and an
			// empty binding; slot keeps the position either way.
			rows[i].put("id", item == null ? -1 : item.getInt("id"));
			rows[i].put("count", item == null ? 0 : item.getInt("count"));
			rows[i].put("binding", item == null ? "" : item.optString("binding", ""));
			if (item != null)
				itemIds.add(item.getInt("id"));
		}
		replaceRows(SidekickContract.AccountInvy.CONTENT_URI, "acc_id", accId, rows);
	}

	/**
	 * One row per material storage entry; every material id joins itemIds, so its item row is
	 * fetched at the end.
	 */
	private void syncAccountMaterials(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		JSONArray materials = new JSONArray(fetch("/v2/account/materials", key.getAsString("id")));
		ContentValues[] rows = new ContentValues[materials.length()];
		for (int i = 0; i < materials.length(); i++)
		{
			JSONObject material = materials.getJSONObject(i);
			rows[i] = new ContentValues();
			rows[i].put("acc_id", accId);
			rows[i].put("id", material.getInt("id"));
			rows[i].put("count", material.getInt("count"));
			itemIds.add(material.getInt("id"));
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.AccountMaterials.CONTENT_URI, rows);
	}

	private void syncWallet(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		JSONArray wallet = new JSONArray(fetch("/v2/account/wallet", key.getAsString("id")));
		ContentValues[] rows = new ContentValues[wallet.length()];
		for (int i = 0; i < wallet.length(); i++)
		{
			JSONObject currency = wallet.getJSONObject(i);
			rows[i] = new ContentValues();
			rows[i].put("id", currency.getInt("id"));
			rows[i].put("wallet_acc_id", accId);
			// The wallet's value field is stored in the count column.
			rows[i].put("count", currency.getInt("value"));
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.Wallet.CONTENT_URI, rows);
	}

	/**
	 * Current and history buys and sells of the key's account, as many of each as the listing size
	 * settings give. History rows purchased after the listings screen was last left (the time
	 * ListingsActivity stores, when it also clears notify_done) are marked notify_done; the bells the
	 * user set on listings (notify_bid) are kept.
	 */
	private void syncListings(ContentValues key) throws IOException, ApiException, JSONException
	{
		Context context = getContext();
		ContentResolver resolver = context.getContentResolver();
		String accId = key.getAsString("api_acc_id");

		// Bells are keyed by side and transaction id, such as "1/1234" for a buy order;
		// replaceRows below drops the old rows, so this set carries the user's bells over to the
		// new ones.
		Set<String> bells = new HashSet<>();
		Cursor cursor = resolver.query(SidekickContract.AccountCommerce.CONTENT_URI,
		   new String[]{"account_commerce.buy_sell", "account_commerce.id"},
		   "account_commerce.acc_id = ? AND account_commerce.notify_bid = ? ", new String[]{accId, "1"}, null);
		while (cursor != null && cursor.moveToNext())
			bells.add(cursor.getInt(0) + "/" + cursor.getLong(1));
		if (cursor != null)
			cursor.close();

		// The same seen time serves both history lists, buys and sells.
		long seen = SidekickUtils.getLastHisBuyTime(context);
		List<ContentValues> rows = new ArrayList<>();
		for (String list : new String[]{"current/buys", "current/sells", "history/buys", "history/sells"})
		{
			boolean current = list.startsWith("current");
			int buySell = list.endsWith("buys") ? 1 : 0;
			// Current lists use the listings size setting and history lists their own; the size
			// goes into page_size of page 0, so only the newest transactions of each list are
			// fetched.
			int size = SidekickUtils.getIntPref(context,
			   context.getString(current ? R.string.pref_tp_listings_size_key : R.string.pref_tp_listings_size_key_his));
			JSONArray transactions = new JSONArray(fetch("/v2/commerce/transactions/" + list + "?page=0&page_size=" + size,
			   key.getAsString("id")));
			for (int i = 0; i < transactions.length(); i++)
			{
				JSONObject transaction = transactions.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("acc_id", accId);
				values.put("id", transaction.getLong("id"));
				values.put("item_id", transaction.getInt("item_id"));
				values.put("buy_sell", buySell);
				values.put("cur_his", current ? 1 : 0);
				values.put("price", transaction.getInt("price"));
				values.put("count", transaction.getInt("quantity"));
				values.put("created", SidekickUtils.parseSyncTime(transaction.getString("created")));
				// Current listings have no purchased time: 0 only feeds the comparison below, and
				// no purchased column is written for them.
				long purchased = current ? 0 : SidekickUtils.parseSyncTime(transaction.getString("purchased"));
				if (!current)
					values.put("purchased", purchased);
				// Example: with seen at 12:00, a history sell purchased at 12:05 gets notify_done
				// 1 and one purchased at 11:55 gets 0; current listings always get 0.
				values.put("notify_done", !current && purchased > seen ? 1 : 0);
				values.put("notify_bid", bells.contains(buySell + "/" + transaction.getLong("id")) ? 1 : 0);
				rows.add(values);
				itemIds.add(transaction.getInt("item_id"));
			}
		}
		// All four lists go in one replace, so a listing no longer in any list loses its row.
		replaceRows(SidekickContract.AccountCommerce.CONTENT_URI, "acc_id", accId, rows.toArray(new ContentValues[0]));
	}

	private void syncDelivery(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		JSONObject delivery = new JSONObject(fetch("/v2/commerce/delivery", key.getAsString("id")));
		JSONArray items = delivery.getJSONArray("items");
		ContentValues[] rows = new ContentValues[items.length()];
		for (int i = 0; i < items.length(); i++)
		{
			JSONObject item = items.getJSONObject(i);
			rows[i] = new ContentValues();
			rows[i].put("id", item.getInt("id"));
			rows[i].put("delivery_acc_id", accId);
			rows[i].put("count", item.getInt("count"));
			itemIds.add(item.getInt("id"));
		}
		// Coins add up over the keys of this pass; onPerformSync stores the total once the key
		// loop ends.
		deliveryCoins += delivery.getInt("coins");
		replaceRows(SidekickContract.Delivery.CONTENT_URI, "delivery_acc_id", accId, rows);
	}

	/**
	 * Prices of every stored item, as storePrices keeps them.
	 */
	private void syncPrices() throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
		List<Integer> ids = new ArrayList<>();
		Cursor cursor = resolver.query(SidekickContract.Item.CONTENT_URI, new String[]{"id"}, null, null, null);
		while (cursor != null && cursor.moveToNext())
			ids.add(cursor.getInt(0));
		if (cursor != null)
			cursor.close();

		// Example: 450 stored items make three price requests of 200, 200 and 50 ids.
		for (List<Integer> chunk : chunks(ids))
			storePrices(resolver, chunk, fetchIds("/v2/commerce/prices", chunk));
	}

	/**
	 * One item_commerce row per price of the asked ids, for this sync and for ItemSyncTask: the old
	 * rows of the asked ids go first. Untradeable ids have none.
	 */
	static void storePrices(ContentResolver resolver, List<Integer> ids, JSONArray prices) throws JSONException
	{
		ContentValues[] rows = new ContentValues[prices.length()];
		for (int i = 0; i < prices.length(); i++)
		{
			JSONObject price = prices.getJSONObject(i);
			JSONObject buys = price.getJSONObject("buys");
			JSONObject sells = price.getJSONObject("sells");
			rows[i] = new ContentValues();
			rows[i].put("id", price.getInt("id"));
			rows[i].put("buy_price", buys.getInt("unit_price"));
			rows[i].put("sell_price", sells.getInt("unit_price"));
			rows[i].put("buy_quantity", buys.getInt("quantity"));
			rows[i].put("sell_quantity", sells.getInt("quantity"));
		}
		String[] args = new String[ids.size()];
		for (int i = 0; i < args.length; i++)
			args[i] = String.valueOf(ids.get(i));
		// The delete covers every asked id, so an id the answer leaves out loses its old price row
		// instead of keeping a stale one.
		resolver.delete(SidekickContract.ItemCommerce.CONTENT_URI,
		   "id IN (" + TextUtils.join(",", placeholders(args.length)) + ") ", args);
		resolver.bulkInsert(SidekickContract.ItemCommerce.CONTENT_URI, rows);
	}

	/**
	 * Turns green the watchlist rows whose target is reached as WatchlistAdapter judges it: a buy
	 * watch when the buy price is above the target, a sell watch when the sell price is below it.
	 * A green row stays green (the adapter shows "No Longer Met" when the price moves back).
	 */
	private void syncWatchlist()
	{
		Context context = getContext();
		ContentValues values = new ContentValues();
		values.put("green", 1);
		// Only rows not yet green are tested (green = 0), so the count returned is how many turned
		// green in this pass, and that is what the alert reports. Example: a buy watch at 150
		// turns green once buy_price is 151.
		int reached = context.getContentResolver().update(SidekickContract.AccountWatchlist.CONTENT_URI, values,
		   "green = ? AND ((buy_sell = ? AND price < (SELECT buy_price FROM item_commerce WHERE item_commerce.id = account_watchlist.item_id)) "
		   + "OR (buy_sell != ? AND price > (SELECT sell_price FROM item_commerce WHERE item_commerce.id = account_watchlist.item_id))) ",
		   new String[]{"0", "1", "1"});
		if (reached > 0)
		{
			// The watchlist's "new" flag is set even with watchlist alerts off; only the
			// notification depends on the setting.
			SidekickUtils.setBooleanPref(context, context.getString(R.string.pref_tp_watchlist_new), true);
			if (SidekickUtils.isWatchlistNotify(context))
				notifyTarget(WATCHLIST_NOTIFICATION_ID, "watchlist", "Watchlist Target Reached!",
				   reached + (reached == 1 ? " Price Target Reached" : " Price Targets Reached"));
		}
	}

	/**
	 * The listings' alerts: history buys and sells purchased after the last notified time of their
	 * side (the first sync only sets that time), and current listings with their bell on that were
	 * outbid or undercut, as ListingsAdapter flags them; their bell is then turned off, so each
	 * alerts once.
	 */
	private void notifyListings()
	{
		Context context = getContext();
		ContentResolver resolver = context.getContentResolver();
		boolean alert = SidekickUtils.isTpTransNotify(context);
		boolean found = false;
		// buy runs 1 (buys) then 0 (sells); the ids work out as TP_NOTIFICATION_ID plus 0 for
		// current buys, 1 for current sells, 2 for history buys and 3 for history sells.
		for (int buy = 1; buy >= 0; buy--)
		{
			ContentValues values = new ContentValues();
			values.put("notify_bid", 0);
			// Clearing notify_bid in the same update that finds the outbid listings makes each
			// alert fire once, as the next pass no longer matches them. A buy order counts as
			// outbid when its price is below the best buy price, a sell listing as undercut when
			// above the best sell price.
			int outbid = resolver.update(SidekickContract.AccountCommerce.CONTENT_URI, values,
			   "cur_his = ? AND buy_sell = ? AND notify_bid = ? AND price " + (buy == 1 ? "<" : ">")
			   + " (SELECT " + (buy == 1 ? "buy_price" : "sell_price") + " FROM item_commerce WHERE item_commerce.id = account_commerce.item_id) ",
			   new String[]{"1", String.valueOf(buy), "1"});
			// The update runs whether or not alerts are on, so bells are spent either way; only
			// the notification waits on the setting.
			if (outbid > 0 && alert)
				notifyTarget(TP_NOTIFICATION_ID + 1 - buy, buy == 1 ? "tp_current_buy" : "tp_current_sell",
				   buy == 1 ? "Buy Order Outbid!" : "Sell Listing Undercut!",
				   outbid + (outbid == 1 ? " Listing" : " Listings") + (buy == 1 ? " Outbid" : " Undercut"));
			found |= outbid > 0;

			// purchased DESC puts the newest purchase first, so moveToFirst reads the time to
			// remember for this side.
			long last = buy == 1 ? SidekickUtils.getLastHisBuyNotifyTime(context) : SidekickUtils.getLastHisSellNotifyTime(context);
			Cursor cursor = resolver.query(SidekickContract.AccountCommerce.CONTENT_URI, new String[]{"account_commerce.purchased"},
			   "account_commerce.cur_his = ? AND account_commerce.buy_sell = ? AND account_commerce.purchased > ? ",
			   new String[]{"0", String.valueOf(buy), String.valueOf(last)}, "purchased DESC");
			if (cursor == null)
				continue;
			if (cursor.moveToFirst())
			{
				if (buy == 1)
					SidekickUtils.setLastHisBuyNotifyTime(context, cursor.getLong(0));
				else
					SidekickUtils.setLastHisSellNotifyTime(context, cursor.getLong(0));
				// The count is the number of history rows newer than last: three sells since the
				// stored time give "3 Listings Sold".
				if (last > 0 && alert)
					notifyTarget(TP_NOTIFICATION_ID + 3 - buy, buy == 1 ? "tp_history_buy" : "tp_history_sell",
					   buy == 1 ? "Items Bought!" : "Items Sold!",
					   cursor.getCount() + (cursor.getCount() == 1 ? " Listing" : " Listings") + (buy == 1 ? " Bought" : " Sold"));
				found |= last > 0;
			}
			cursor.close();
		}
		// found sets the listings' "new" flag regardless of the alert setting.
		if (found)
			SidekickUtils.setBooleanPref(context, context.getString(R.string.pref_tp_listings_new), true);
	}

	/**
	 * The gem exchange, as the exchange calculator reads it: per ex_type the newest row first, one
	 * row per day. "gems" rows hold what coins buy (ex_input copper for ex_output gems), "gold" rows
	 * what gems sell for (ex_input gems for ex_output copper), ex_per the coins per gem. The first
	 * sync of a day (the daily flag) adds the day's rows; later ones update them.
	 */
	private void syncExchange() throws IOException, ApiException, JSONException
	{
		Context context = getContext();
		ContentResolver resolver = context.getContentResolver();
		// Two keyless requests: the coins side converts EXCHANGE_COINS copper, the gems side
		// EXCHANGE_GEMS gems.
		JSONObject gems = new JSONObject(fetch("/v2/commerce/exchange/coins?quantity=" + EXCHANGE_COINS, null));
		JSONObject gold = new JSONObject(fetch("/v2/commerce/exchange/gems?quantity=" + EXCHANGE_GEMS, null));
		boolean newDay = SidekickUtils.getLastExchangeDailySync(context);
		for (String type : new String[]{"gems", "gold"})
		{
			JSONObject rate = type.equals("gems") ? gems : gold;
			ContentValues values = new ContentValues();
			values.put("ex_type", type);
			values.put("ex_input", type.equals("gems") ? EXCHANGE_COINS : EXCHANGE_GEMS);
			values.put("ex_output", rate.getInt("quantity"));
			values.put("ex_per", rate.getInt("coins_per_gem"));
			Cursor cursor = resolver.query(SidekickContract.Exchange.CONTENT_URI, new String[]{"_id"}, "ex_type = ? ",
			   new String[]{type}, "_id DESC");
			// A new day, or no row yet of this type, inserts a row; otherwise the newest row
			// (highest _id) of the type is updated in place.
			if (!newDay && cursor != null && cursor.moveToFirst())
				resolver.update(SidekickContract.Exchange.CONTENT_URI, values, "_id = ? ", new String[]{cursor.getString(0)});
			else
				resolver.insert(SidekickContract.Exchange.CONTENT_URI, values);
			if (cursor != null)
				cursor.close();
		}
		// Cleared only after both types are written, so the next syncs of the day update rather
		// than insert.
		SidekickUtils.setLastExchangeDailySync(context, false);
	}

	/**
	 * The game's news feed, newest first: the entries above the last stored title are new. They go
	 * in oldest first, so the newest has the highest _id, as the news list sorts.
	 */
	private void syncNews() throws IOException
	{
		Context context = getContext();
		// The feed is read from the root stored in pref_api_root when there is one, otherwise from
		// NEWS_ROOT.
		String root = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_api_root", NEWS_ROOT);
		List<ContentValues> entries = new ArrayList<>();
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(root + NEWS_FEED_PATH).openConnection();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(urlConnection.getInputStream(), "UTF-8");
			ContentValues entry = null;
			// Fields count only once an item has started (entry != null), so the channel's own
			// title, description and link before the first item are ignored; descriptions are
			// HTML, reduced to plain text by Html.fromHtml.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG && name.equals("item"))
					entry = new ContentValues();
				else if (event == XmlPullParser.END_TAG && name.equals("item"))
					entries.add(entry);
				else if (event == XmlPullParser.START_TAG && entry != null && name.equals("title"))
					entry.put("news_title", parser.nextText().trim());
				else if (event == XmlPullParser.START_TAG && entry != null && name.equals("description"))
					entry.put("news_desc", Html.fromHtml(parser.nextText()).toString().trim());
				else if (event == XmlPullParser.START_TAG && entry != null && name.equals("pubDate"))
					entry.put("news_date", parser.nextText().trim());
				else if (event == XmlPullParser.START_TAG && entry != null && name.equals("link"))
					entry.put("news_link", parser.nextText().trim());
			}
		}
		catch (XmlPullParserException ex)
		{
			// Parse errors are rethrown as IOException, so onPerformSync reports them as a server
			// error.
			throw new IOException("News feed: " + ex.getMessage(), ex);
		}
		finally
		{
			urlConnection.disconnect();
		}

		String lastTitle = SidekickUtils.getLastNewsTitle(context);
		int fresh = 0;
		// Counts entries from the top until the stored title is met: feed [C, B, A] with last
		// title B gives fresh 1. A stored title not in the feed makes every entry fresh.
		while (fresh < entries.size() && !lastTitle.equals(entries.get(fresh).getAsString("news_title")))
			fresh++;
		ContentValues[] rows = new ContentValues[fresh];
		for (int i = 0; i < fresh; i++)
		{
			// Reversed order: with fresh 2 and entries [D, C, ...], rows are [C, D], so D gets the
			// higher _id.
			rows[i] = entries.get(fresh - 1 - i);
			rows[i].put("news_read", 0);
		}
		context.getContentResolver().bulkInsert(SidekickContract.News.CONTENT_URI, rows);
		// The top entry's title becomes the new marker, and only when something new was stored.
		if (fresh > 0)
			SidekickUtils.setStoredString(context, entries.get(0).getAsString("news_title"));
	}

	/**
	 * Posts an alert on the "notifications" channel: the first line as its text, all lines when
	 * expanded. Its tap opens LauncherActivity with the target_fragment that MainLauncherActivity
	 * routes to the screen.
	 */
	private void notifyTarget(int id, String target, String title, String... lines)
	{
		Context context = getContext();
		Intent launchActivity = new Intent(context, LauncherActivity.class);
		launchActivity.putExtra("target_fragment", target);
		// The alert id doubles as the request code, so each alert keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its target extra.
		PendingIntent pendingLaunch = PendingIntent.getActivity(context, id, launchActivity,
		   PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(TextUtils.join("\n", lines));
		// lines[0] needs at least one line; each caller passes one or more.
		Notification notification = new NotificationCompat.Builder(context, "notifications").setContentTitle(title)
		   .setContentText(lines[0])
		   .setTicker(title)
		   .setSmallIcon(R.mipmap.ic_launcher_new_foreground)
		   .setStyle(bigTextStyle)
		   .setAutoCancel(true)
		   .setContentIntent(pendingLaunch)
		   .build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	/**
	 * Replaces an account's rows of an unlock or progress list (/v2/account/... giving ids, numbers
	 * or names) with the ids now listed, and returns them.
	 */
	private List<Object> storeAccountIds(ContentValues key, String path, Uri uri, String column)
	   throws IOException, ApiException, JSONException
	{
		// listed.get keeps each value's JSON type, number or string, so the returned list can go
		// straight into a ?ids= request, while the column gets its text form.
		String accId = key.getAsString("api_acc_id");
		JSONArray listed = new JSONArray(fetch(path, key.getAsString("id")));
		List<Object> ids = new ArrayList<>();
		ContentValues[] rows = new ContentValues[listed.length()];
		for (int i = 0; i < rows.length; i++)
		{
			ids.add(listed.get(i));
			rows[i] = new ContentValues();
			rows[i].put("acc_id", accId);
			rows[i].put(column, String.valueOf(listed.get(i)));
		}
		replaceRows(uri, "acc_id", accId, rows);
		return ids;
	}

	/**
	 * Replaces an account's rows of a table: its old rows go before the new ones (bank and
	 * delivery rows are unique per _id).
	 */
	private void replaceRows(Uri uri, String accColumn, String accId, ContentValues[] rows)
	{
		ContentResolver resolver = getContext().getContentResolver();
		// Example: accId A with rows [x, y] deletes every row whose accColumn is A, then inserts x
		// and y; an empty array only deletes.
		resolver.delete(uri, accColumn + " = ? ", new String[]{accId});
		resolver.bulkInsert(uri, rows);
	}

	/**
	 * The account's minis and their catalog rows; the minis' items join this sync's item list.
	 */
	private void syncMinis(ContentValues key) throws IOException, ApiException, JSONException
	{
		// storeAccountIds returns the account's mini ids, which then become the catalog request.
		storeByIds("/v2/minis", storeAccountIds(key, "/v2/account/minis", SidekickContract.AccountMinis.CONTENT_URI, "id"),
		   SidekickContract.Mini.CONTENT_URI, mini ->
		{
			ContentValues row = new ContentValues();
			row.put("id", mini.getInt("id"));
			row.put("name", mini.getString("name"));
			row.put("unlock", mini.optString("unlock", null));
			row.put("icon", mini.optString("icon", null));
			putOptInt(row, "mini_order", mini, "order");
			putOptInt(row, "item_id_key", mini, "item_id");
			// Only minis with an item_id add to itemIds; without one, putOptInt leaves item_id_key
			// out of the row.
			if (mini.has("item_id"))
				itemIds.add(mini.getInt("item_id"));
			return row;
		});
	}

	private void syncFinishers(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		// Finishers come as objects with permanence and quantity, not plain ids, so they are
		// stored here rather than through storeAccountIds; their ids are collected for the catalog
		// request.
		JSONArray unlocked = new JSONArray(fetch("/v2/account/finishers", key.getAsString("id")));
		List<Integer> ids = new ArrayList<>();
		ContentValues[] rows = new ContentValues[unlocked.length()];
		for (int i = 0; i < rows.length; i++)
		{
			JSONObject finisher = unlocked.getJSONObject(i);
			ids.add(finisher.getInt("id"));
			rows[i] = new ContentValues();
			rows[i].put("acc_id", accId);
			rows[i].put("id", finisher.getInt("id"));
			rows[i].put("perm", finisher.optBoolean("permanent") ? 1 : 0);
			// An absent or null quantity leaves count out of the row.
			putOptInt(rows[i], "count", finisher, "quantity");
		}
		replaceRows(SidekickContract.AccountFinisher.CONTENT_URI, "acc_id", accId, rows);

		storeByIds("/v2/finishers", ids, SidekickContract.Finisher.CONTENT_URI, finisher ->
		{
			ContentValues row = new ContentValues();
			row.put("id", finisher.getInt("id"));
			row.put("name", finisher.getString("name"));
			row.put("icon", finisher.optString("icon", null));
			putOptInt(row, "finisher_order", finisher, "order");
			return row;
		});
	}

	private void syncGliders(ContentValues key) throws IOException, ApiException, JSONException
	{
		storeByIds("/v2/gliders", storeAccountIds(key, "/v2/account/gliders", SidekickContract.AccountGlider.CONTENT_URI, "id"),
		   SidekickContract.Glider.CONTENT_URI, glider ->
		{
			// Only the first unlock item is kept; with none, item_id_key is left out.
			JSONArray unlockItems = glider.optJSONArray("unlock_items");
			ContentValues row = new ContentValues();
			row.put("glider_id", glider.getInt("id"));
			if (unlockItems != null && unlockItems.length() > 0)
				row.put("item_id_key", unlockItems.getInt(0));
			row.put("name", glider.getString("name"));
			row.put("glider_desc", glider.optString("description"));
			putOptInt(row, "glider_order", glider, "order");
			row.put("icon_path", glider.optString("icon", null));
			return row;
		});
	}

	private void syncTitles(ContentValues key) throws IOException, ApiException, JSONException
	{
		// Title rows store the id under title_id, unlike the other unlock lists, which use id.
		storeByIds("/v2/titles", storeAccountIds(key, "/v2/account/titles", SidekickContract.AccountTitle.CONTENT_URI, "title_id"),
		   SidekickContract.Title.CONTENT_URI, title ->
		{
			ContentValues row = new ContentValues();
			row.put("id", title.getInt("id"));
			row.put("name", title.getString("name"));
			row.put("achiev", title.optInt("achievement"));
			return row;
		});
	}

	private void syncAccountMasteries(ContentValues key) throws IOException, ApiException, JSONException
	{
		String accId = key.getAsString("api_acc_id");
		JSONArray masteries = new JSONArray(fetch("/v2/account/masteries", key.getAsString("id")));
		ContentValues[] rows = new ContentValues[masteries.length()];
		for (int i = 0; i < rows.length; i++)
		{
			JSONObject mastery = masteries.getJSONObject(i);
			rows[i] = new ContentValues();
			rows[i].put("acc_id", accId);
			rows[i].put("id", mastery.getInt("id"));
			putOptInt(rows[i], "level", mastery, "level");
		}
		// Replaces the account's mastery levels; a mastery without a level leaves the column out.
		replaceRows(SidekickContract.AccountMastery.CONTENT_URI, "acc_id", accId, rows);
	}

	/**
	 * One mastery_table row per level of each mastery, under the mastery's name as its category
	 * (the mastery screen's tabs).
	 */
	private void syncMasteryTable() throws IOException, ApiException, JSONException
	{
		// Example: a mastery with five levels gives five rows that repeat its id, name, region and
		// order and differ only in the level fields.
		JSONArray masteries = new JSONArray(fetch("/v2/masteries?ids=all", null));
		List<ContentValues> rows = new ArrayList<>();
		for (int i = 0; i < masteries.length(); i++)
		{
			JSONObject mastery = masteries.getJSONObject(i);
			JSONArray levels = mastery.getJSONArray("levels");
			for (int l = 0; l < levels.length(); l++)
			{
				JSONObject level = levels.getJSONObject(l);
				ContentValues values = new ContentValues();
				values.put("mastery_id", mastery.getInt("id"));
				values.put("cat_name", mastery.getString("name"));
				values.put("req", mastery.optString("requirement"));
				putOptInt(values, "mastery_order", mastery, "order");
				values.put("bg_icon", mastery.optString("background", null));
				values.put("region", mastery.optString("region"));
				values.put("name", level.getString("name"));
				values.put("mast_desc", level.optString("description"));
				values.put("ins", level.optString("instruction"));
				values.put("icon_path", level.optString("icon", null));
				values.put("points", level.optString("point_cost"));
				values.put("exp", level.optString("exp_cost"));
				rows.add(values);
			}
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.Mastery.CONTENT_URI, rows.toArray(new ContentValues[0]));
	}

	/**
	 * One raids row per event: the raid, its wing, the event and its type (Boss, Checkpoint).
	 */
	private void syncRaidTable() throws IOException, ApiException, JSONException
	{
		// Example: a raid with two wings of four events each gives eight rows; wing_name holds the
		// wing's id as the API gives it.
		JSONArray raids = new JSONArray(fetch("/v2/raids?ids=all", null));
		List<ContentValues> rows = new ArrayList<>();
		for (int i = 0; i < raids.length(); i++)
		{
			JSONObject raid = raids.getJSONObject(i);
			JSONArray wings = raid.getJSONArray("wings");
			for (int w = 0; w < wings.length(); w++)
			{
				JSONArray events = wings.getJSONObject(w).getJSONArray("events");
				for (int e = 0; e < events.length(); e++)
				{
					ContentValues values = new ContentValues();
					values.put("raid_id", raid.getString("id"));
					values.put("wing_name", wings.getJSONObject(w).getString("id"));
					values.put("event_id", events.getJSONObject(e).getString("id"));
					values.put("type", events.getJSONObject(e).getString("type"));
					rows.add(values);
				}
			}
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.Raid.CONTENT_URI, rows.toArray(new ContentValues[0]));
	}

	private void syncDungeonTable() throws IOException, ApiException, JSONException
	{
		// One row per path, as raids are per event; path ids and types come straight from the API.
		JSONArray dungeons = new JSONArray(fetch("/v2/dungeons?ids=all", null));
		List<ContentValues> rows = new ArrayList<>();
		for (int i = 0; i < dungeons.length(); i++)
		{
			JSONObject dungeon = dungeons.getJSONObject(i);
			JSONArray paths = dungeon.getJSONArray("paths");
			for (int p = 0; p < paths.length(); p++)
			{
				ContentValues values = new ContentValues();
				values.put("dungeon_id", dungeon.getString("id"));
				values.put("path_id", paths.getJSONObject(p).getString("id"));
				values.put("type", paths.getJSONObject(p).getString("type"));
				rows.add(values);
			}
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.Dungeon.CONTENT_URI, rows.toArray(new ContentValues[0]));
	}

	/**
	 * Today's dailies by category, replacing yesterday's, and their achievements: the achiev row's
	 * acc_id holds the achievement id, as the daily list joins it. Reward items join this sync's
	 * item list.
	 */
	private void syncDailyAchievements() throws IOException, ApiException, JSONException
	{
		// The answer is an object of category names, each holding an array of entries; keys()
		// visits every category.
		JSONObject daily = new JSONObject(fetch("/v2/achievements/daily", null));
		List<ContentValues> rows = new ArrayList<>();
		Map<Integer, String> categories = new HashMap<>();
		for (Iterator<String> names = daily.keys(); names.hasNext(); )
		{
			String category = names.next();
			JSONArray achievements = daily.getJSONArray(category);
			for (int i = 0; i < achievements.length(); i++)
			{
				JSONObject achievement = achievements.getJSONObject(i);
				JSONObject level = achievement.optJSONObject("level");
				ContentValues values = new ContentValues();
				values.put("ach_daily_id", achievement.getInt("id"));
				values.put("cat", category);
				if (level != null)
				{
					values.put("lvl_min", level.getInt("min"));
					values.put("lvl_max", level.getInt("max"));
				}
				values.put("access", achievement.has("required_access") ? achievement.get("required_access").toString() : null);
				rows.add(values);
				// An achievement listed in two categories gets a daily row in each, but its
				// catalog row keeps the category met last.
				categories.put(achievement.getInt("id"), category);
			}
		}
		ContentResolver resolver = getContext().getContentResolver();
		// Deletes the daily rows of every category before inserting, so only today's dailies
		// remain.
		resolver.delete(SidekickContract.AchievDaily.CONTENT_URI, null, null);
		resolver.bulkInsert(SidekickContract.AchievDaily.CONTENT_URI, rows.toArray(new ContentValues[0]));

		storeByIds("/v2/achievements", new ArrayList<>(categories.keySet()), SidekickContract.Achiev.CONTENT_URI, achievement ->
		{
			// Flags are matched on their JSON text with the quotes, so "Pvp" matches only that
			// flag; with no flags array the text is "null" and every flag column is 0.
			String flags = String.valueOf(achievement.optJSONArray("flags"));
			JSONArray rewards = achievement.optJSONArray("rewards");
			ContentValues row = new ContentValues();
			row.put("acc_id", achievement.getInt("id"));
			row.put("icon_path", achievement.optString("icon", null));
			row.put("name", achievement.getString("name"));
			row.put("achiev_desc", achievement.optString("description"));
			row.put("req", achievement.optString("requirement"));
			row.put("type", achievement.optString("type"));
			row.put("meta", flags.contains("\"CategoryDisplay\"") ? 1 : 0);
			row.put("pvp", flags.contains("\"Pvp\"") ? 1 : 0);
			row.put("hidden", flags.contains("\"Hidden\"") ? 1 : 0);
			row.put("repeatable", flags.contains("\"Repeatable\"") ? 1 : 0);
			row.put("tiers", String.valueOf(achievement.optJSONArray("tiers")));
			row.put("rewards", rewards == null ? null : rewards.toString());
			row.put("bits", achievement.has("bits") ? achievement.getJSONArray("bits").toString() : null);
			row.put("cap", achievement.has("point_cap") ? achievement.getString("point_cap") : null);
			row.put("cat", categories.get(achievement.getInt("id")));
			row.put("hidden_text", achievement.optString("locked_text", null));
			row.put("pre", achievement.has("prerequisites") ? achievement.getJSONArray("prerequisites").toString() : null);
			for (int r = 0; rewards != null && r < rewards.length(); r++)
			{
				// Only rewards whose type is item, in any case, add their id to itemIds.
				if (rewards.getJSONObject(r).optString("type").equalsIgnoreCase("item"))
					itemIds.add(rewards.getJSONObject(r).getInt("id"));
			}
			return row;
		});
	}

	/**
	 * PvP rank (on the account row), stats per category, the last games with their maps' names,
	 * and the league standings with the seasons they belong to.
	 */
	private void syncPvp(ContentValues key) throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
		String accId = key.getAsString("api_acc_id");
		String token = key.getAsString("id");
		String[] args = new String[]{accId};

		JSONObject stats = new JSONObject(fetch("/v2/pvp/stats", token));
		ContentValues rank = new ContentValues();
		rank.put("pvp_rank", stats.getInt("pvp_rank"));
		rank.put("pvp_rank_points", stats.getInt("pvp_rank_points"));
		rank.put("pvp_rank_rollovers", stats.getInt("pvp_rank_rollovers"));
		// An update only: with no account row for this id, the rank is not stored.
		resolver.update(SidekickContract.Account2.CONTENT_URI, rank, "id = ? ", args);

		// One row per category: the aggregate, each ladder and each profession.
		List<ContentValues> statRows = new ArrayList<>();
		statRows.add(pvpStats(accId, "aggregate", stats.getJSONObject("aggregate")));
		for (String group : new String[]{"ladders", "professions"})
		{
			JSONObject categories = stats.getJSONObject(group);
			for (Iterator<String> names = categories.keys(); names.hasNext(); )
			{
				String name = names.next();
				statRows.add(pvpStats(accId, name, categories.getJSONObject(name)));
			}
		}
		// Example: two ladders and nine professions give twelve rows, counting the aggregate.
		resolver.bulkInsert(SidekickContract.PvpStats.CONTENT_URI, statRows.toArray(new ContentValues[0]));

		// The game list holds the latest games, newest first; its index is the game number.
		JSONArray gameList = new JSONArray(fetch("/v2/pvp/games", token));
		List<String> gameIds = new ArrayList<>();
		for (int i = 0; i < gameList.length(); i++)
			gameIds.add(gameList.getString(i));
		// No games means no second request, so an empty ids= query is never sent.
		JSONArray games = gameIds.isEmpty() ? new JSONArray()
		   : new JSONArray(fetch("/v2/pvp/games?ids=" + TextUtils.join(",", gameIds), token));
		List<Integer> mapIds = new ArrayList<>();
		ContentValues[] gameRows = new ContentValues[games.length()];
		for (int i = 0; i < games.length(); i++)
		{
			JSONObject game = games.getJSONObject(i);
			JSONObject scores = game.getJSONObject("scores");
			gameRows[i] = new ContentValues();
			gameRows[i].put("id", game.getString("id"));
			gameRows[i].put("games_acc_id", accId);
			// game_number comes from the first list, not from the order of the detail answer: the
			// newest game is 0.
			gameRows[i].put("game_number", gameIds.indexOf(game.getString("id")));
			gameRows[i].put("map_key", game.getString("map_id"));
			gameRows[i].put("started", SidekickUtils.parseSyncTime(game.getString("started")));
			gameRows[i].put("ended", SidekickUtils.parseSyncTime(game.getString("ended")));
			gameRows[i].put("result", game.getString("result"));
			gameRows[i].put("team", game.getString("team"));
			gameRows[i].put("profession", game.getString("profession"));
			gameRows[i].put("rating_type", game.getString("rating_type"));
			gameRows[i].put("season", game.optString("season"));
			gameRows[i].put("red", scores.getInt("red"));
			gameRows[i].put("blue", scores.getInt("blue"));
			putOptInt(gameRows[i], "rating_change", game, "rating_change");
			// Each map id is kept once, so a map played several times is fetched once.
			if (!mapIds.contains(game.getInt("map_id")))
				mapIds.add(game.getInt("map_id"));
		}
		replaceRows(SidekickContract.PvpGames.CONTENT_URI, "games_acc_id", accId, gameRows);

		// Map names only for the maps of these games; the id is stored as text.
		storeByIds("/v2/maps", mapIds, SidekickContract.Maps.CONTENT_URI, map ->
		{
			ContentValues row = new ContentValues();
			row.put("id", map.getString("id"));
			row.put("name", map.getString("name"));
			return row;
		});

		JSONArray standings = new JSONArray(fetch("/v2/pvp/standings", token));
		List<String> seasonIds = new ArrayList<>();
		ContentValues[] standingRows = new ContentValues[standings.length()];
		for (int i = 0; i < standings.length(); i++)
		{
			JSONObject standing = standings.getJSONObject(i);
			JSONObject current = standing.getJSONObject("current");
			JSONObject best = standing.getJSONObject("best");
			// Season ids are collected so the seasons of the standings can be fetched below.
			seasonIds.add(standing.getString("season_id"));
			standingRows[i] = new ContentValues();
			standingRows[i].put("id", standing.getString("season_id"));
			standingRows[i].put("standing_acc_id", accId);
			standingRows[i].put("current_total", current.getInt("total_points"));
			standingRows[i].put("current_division", current.getInt("division"));
			standingRows[i].put("current_tier", current.getInt("tier"));
			standingRows[i].put("current_points", current.getInt("points"));
			standingRows[i].put("current_repeats", current.getInt("repeats"));
			standingRows[i].put("best_total", best.getInt("total_points"));
			standingRows[i].put("best_division", best.getInt("division"));
			standingRows[i].put("best_tier", best.getInt("tier"));
			standingRows[i].put("best_points", best.getInt("points"));
			standingRows[i].put("best_repeats", best.getInt("repeats"));
			putOptInt(standingRows[i], "current_rating", current, "rating");
			putOptInt(standingRows[i], "current_decay", current, "decay");
		}
		resolver.bulkInsert(SidekickContract.PvpStandings.CONTENT_URI, standingRows);

		// The seasons keep their divisions as JSON text, as the league screens parse them.
		storeByIds("/v2/pvp/seasons", seasonIds, SidekickContract.PvpSeasons.CONTENT_URI, season ->
		{
			ContentValues row = new ContentValues();
			row.put("id", season.getString("id"));
			row.put("active", season.optBoolean("active") ? 1 : 0);
			row.put("start", SidekickUtils.parseSyncTime(season.getString("start")));
			row.put("season_end", SidekickUtils.parseSyncTime(season.getString("end")));
			row.put("name", season.getString("name"));
			row.put("divisions", season.getJSONArray("divisions").toString());
			return row;
		});
	}

	/**
	 * rate is the win percentage in hundredths (5525 for 55.25%), counting as the overview does:
	 * byes as wins, desertions and forfeits as losses.
	 */
	private static ContentValues pvpStats(String accId, String category, JSONObject counts) throws JSONException
	{
		int wins = counts.getInt("wins");
		int losses = counts.getInt("losses");
		int desertions = counts.getInt("desertions");
		int byes = counts.getInt("byes");
		int forfeits = counts.getInt("forfeits");
		int games = wins + byes + losses + desertions + forfeits;

		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("stats_acc_id", accId);
		values.put("wins", wins);
		values.put("losses", losses);
		// Example: wins 10, byes 1, losses 8, desertions 0, forfeits 1 give games 20 and rate
		// round(11 * 10000 / 20) = 5500. With no games the rate is 0 rather than a division by
		// zero.
		values.put("rate", games == 0 ? 0 : Math.round((wins + byes) * 10000f / games));
		values.put("dessertions", desertions);
		values.put("byes", byes);
		values.put("forfeits", forfeits);
		return values;
	}

	/**
	 * The match of the account's world. wvw_match holds one row per world of the match, each
	 * under its team colour, so the overview lists every world's name; the account's world's row
	 * carries its team. The objectives of every map keep the notify flags the user set, and a
	 * watched objective whose owner changed raises a notification and is watched from its new
	 * owner on.
	 */
	private void syncWvw(ContentValues key) throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
		Cursor cursor = resolver.query(SidekickContract.Account2.CONTENT_URI, new String[]{"account.world"},
		   "account.id = ? ", new String[]{key.getAsString("api_acc_id")}, null);
		int world = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
		if (cursor != null)
			cursor.close();
		// No account row without the account permission, and so no world.
		if (world == 0)
			return;

		// The match is looked up by world number, with no key.
		JSONObject match = new JSONObject(fetch("/v2/wvw/matches?world=" + world, null));
		String matchId = match.getString("id");
		String[] colours = {"red", "blue", "green"};
		JSONObject scores = match.getJSONObject("scores");
		JSONObject kills = match.getJSONObject("kills");
		JSONObject deaths = match.getJSONObject("deaths");
		JSONObject victoryPoints = match.optJSONObject("victory_points");
		JSONArray maps = match.getJSONArray("maps");

		ContentValues values = new ContentValues();
		values.put("id", matchId);
		for (String colour : colours)
		{
			// team is r, b or g; for "red" on a map of type RedHome the map score goes to
			// r_score_r.
			String team = colour.substring(0, 1);
			values.put(team + "_score", scores.getInt(colour));
			values.put(team + "_kills", kills.getInt(colour));
			values.put(team + "_deaths", deaths.getInt(colour));
			// victory_points may be absent, and then its columns are left out.
			if (victoryPoints != null)
				values.put(team + "_vic", victoryPoints.getInt(colour));
			// Map scores go to _c, _r, _b and _g: the first letter of Center, RedHome, BlueHome
			// and GreenHome.
			for (int m = 0; m < maps.length(); m++)
			{
				JSONObject map = maps.getJSONObject(m);
				values.put(team + "_score_" + map.getString("type").substring(0, 1).toLowerCase(),
				   map.getJSONObject("scores").getInt(colour));
			}
		}
		List<ContentValues> matchRows = new ArrayList<>();
		JSONObject allWorlds = match.getJSONObject("all_worlds");
		for (String colour : colours)
		{
			JSONArray worlds = allWorlds.getJSONArray(colour);
			for (int i = 0; i < worlds.length(); i++)
			{
				// Each world row copies the shared match values and adds world_id and team: two
				// worlds per colour give six rows with the same scores.
				ContentValues row = new ContentValues(values);
				row.put("world_id", worlds.getInt(i));
				row.put("team", colour);
				matchRows.add(row);
			}
		}
		resolver.bulkInsert(SidekickContract.WvwMatch.CONTENT_URI, matchRows.toArray(new ContentValues[0]));

		// The objectives the user watches, with the owner they were watched from and their name.
		Map<String, String[]> watched = new HashMap<>();
		// Only watched rows of this match id are read; flags stored under another match id are not
		// looked at.
		cursor = resolver.query(SidekickContract.WvwObjective.CONTENT_URI, new String[]{"wvw_objectives.obj_id",
		   "wvw_objectives.notif_owner", "wvw_objectives_details.name"}, "wvw_objectives.id = ? AND wvw_objectives.notif = ? ",
		   new String[]{matchId, "1"}, null);
		while (cursor != null && cursor.moveToNext())
			watched.put(cursor.getString(0), new String[]{cursor.getString(1), cursor.getString(2)});
		if (cursor != null)
			cursor.close();

		List<ContentValues> objectiveRows = new ArrayList<>();
		List<String> flips = new ArrayList<>();
		Set<String> claimers = new LinkedHashSet<>();
		for (int m = 0; m < maps.length(); m++)
		{
			JSONObject map = maps.getJSONObject(m);
			JSONArray objectives = map.getJSONArray("objectives");
			for (int i = 0; i < objectives.length(); i++)
			{
				JSONObject objective = objectives.getJSONObject(i);
				String objId = objective.getString("id");
				String owner = objective.getString("owner");
				ContentValues row = new ContentValues();
				row.put("id", matchId);
				row.put("map_id", map.getInt("id"));
				row.put("map_name", map.getString("type"));
				row.put("obj_id", objId);
				row.put("type", objective.getString("type"));
				row.put("type_val", SidekickUtils.getNodeTypeIndex(objective.getString("type")));
				row.put("owner", owner);
				row.put("flipped", SidekickUtils.parseSyncTime(objective.getString("last_flipped")));
				// Unclaimed objectives have JSON null there and get no claim columns and no guild
				// to look up.
				if (!objective.isNull("claimed_by"))
				{
					row.put("claimed_by", objective.getString("claimed_by"));
					row.put("claimed_at", SidekickUtils.parseSyncTime(objective.getString("claimed_at")));
					claimers.add(objective.getString("claimed_by"));
				}
				putOptInt(row, "points_tick", objective, "points_tick");
				String[] watch = watched.get(objId);
				if (watch != null)
				{
					row.put("notif", 1);
					// notif_owner moves to the current owner, so the next pass compares with it
					// and the same flip is not reported twice.
					row.put("notif_owner", owner);
					// Example: watched while Red and now Blue gives "<name> is now held by Blue";
					// owners are compared ignoring case, and the objective id stands in when no
					// name is stored.
					if (!owner.equalsIgnoreCase(watch[0]))
						flips.add((watch[1] != null ? watch[1] : objId) + " is now held by " + owner);
				}
				objectiveRows.add(row);
			}
		}
		resolver.bulkInsert(SidekickContract.WvwObjective.CONTENT_URI, objectiveRows.toArray(new ContentValues[0]));

		// Names of the claiming guilds not stored yet.
		for (Iterator<String> guildIds = claimers.iterator(); guildIds.hasNext(); )
		{
			// A guild that already has a stored row is dropped from the set through the iterator,
			// so storeGuilds fetches only the rest.
			cursor = resolver.query(SidekickContract.Guild.buildUriWithName(guildIds.next()), new String[]{"guild_id"}, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				guildIds.remove();
			if (cursor != null)
				cursor.close();
		}
		storeGuilds(claimers);

		// One notification for the watched objectives that changed owner; it opens the WvW screen.
		if (!flips.isEmpty())
			notifyTarget(WVW_NOTIFICATION_ID, "wvw", "WvW Objective Flipped!", flips.toArray(new String[0]));
	}

	/**
	 * Item rows are insert-or-ignore, so only ids without a row are fetched.
	 */
	private void syncItems() throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
		// Stored ids are found chunk by chunk, with one placeholder per id; missing changes only
		// after the loop, since the chunks are views of it.
		List<Integer> missing = new ArrayList<>(itemIds);
		Set<Integer> stored = new HashSet<>();
		for (List<Integer> chunk : chunks(missing))
		{
			String[] args = new String[chunk.size()];
			for (int i = 0; i < args.length; i++)
				args[i] = String.valueOf(chunk.get(i));
			Cursor cursor = resolver.query(SidekickContract.Item.CONTENT_URI, new String[]{"id"},
			   "id IN (" + TextUtils.join(",", placeholders(args.length)) + ") ", args, null);
			while (cursor != null && cursor.moveToNext())
				stored.add(cursor.getInt(0));
			if (cursor != null)
				cursor.close();
		}
		missing.removeAll(stored);
		// Example: 500 collected ids with 420 already stored leave 80, fetched in one request.
		storeByIds("/v2/items", missing, SidekickContract.Item.CONTENT_URI, GameDataSyncAdapter::itemValues);
	}

	/**
	 * An item row, for this sync and for ItemSyncTask.
	 */
	static ContentValues itemValues(JSONObject item) throws JSONException
	{
		// The last binding flag in the array wins, and none leaves an empty string; a Unique flag
		// sets is_unique to 1.
		String binding = "";
		int unique = 0;
		JSONArray flags = item.optJSONArray("flags");
		for (int f = 0; flags != null && f < flags.length(); f++)
		{
			switch (flags.getString(f))
			{
				case "SoulbindOnAcquire":
				case "SoulBindOnUse":
				case "AccountBound":
				case "AccountBindOnUse":
					binding = flags.getString(f);
					break;
				case "Unique":
					unique = 1;
					break;
			}
		}
		JSONObject details = item.optJSONObject("details");
		ContentValues values = new ContentValues();
		values.put("id", item.getInt("id"));
		values.put("name", item.optString("name"));
		values.put("description", item.optString("description"));
		values.put("type", item.optString("type"));
		values.put("level", item.optInt("level"));
		values.put("rarity", item.optString("rarity"));
		values.put("vendor", item.optInt("vendor_value"));
		values.put("icon", item.optString("icon"));
		// details is kept as JSON text, or null when the item has none.
		values.put("details", details == null ? null : details.toString());
		putOptInt(values, "default_skin", item, "default_skin");
		values.put("binding_item", binding);
		values.put("is_unique", unique);
		values.put("chat_link", item.optString("chat_link"));
		// The rank is looked up with the rarity in lower case.
		values.put("rarity_order", SidekickUtils.getRarityRank(item.optString("rarity").toLowerCase()));
		return values;
	}

	private void syncSkins() throws IOException, ApiException, JSONException
	{
		// Every collected skin id is fetched; unlike items, stored skins are not skipped first.
		storeByIds("/v2/skins", new ArrayList<>(skinIds), SidekickContract.Skin.CONTENT_URI, skin ->
		{
			JSONObject details = skin.optJSONObject("details");
			JSONArray flags = skin.optJSONArray("flags");
			ContentValues row = new ContentValues();
			row.put("id", skin.getInt("id"));
			row.put("name", skin.optString("name"));
			row.put("description", skin.optString("description"));
			row.put("type", skin.optString("type"));
			row.put("icon", skin.optString("icon"));
			row.put("detail_type", details == null ? null : details.optString("type", null));
			// weight_class is used first, damage_type second, otherwise null.
			row.put("detail_extra", details == null ? null
			   : details.optString("weight_class", details.optString("damage_type", null)));
			row.put("override_rarity", flags != null && flags.toString().contains("\"OverrideRarity\"") ? 1 : 0);
			row.put("rarity", skin.optString("rarity"));
			return row;
		});
	}

	/**
	 * Puts skin, upgrades and infusions of an item slot: the arrays as JSON text, as the detail
	 * screens parse them. Their item and skin ids join this sync's lists.
	 */
	private void putItemExtras(ContentValues values, JSONObject item, String upgradesKey, String infusionsKey)
	   throws JSONException
	{
		// A missing skin leaves the column out; a present one also joins skinIds for syncSkins.
		if (item.has("skin"))
		{
			values.put("skin", item.getInt("skin"));
			skinIds.add(item.getInt("skin"));
		}
		JSONArray upgrades = item.optJSONArray(upgradesKey);
		JSONArray infusions = item.optJSONArray(infusionsKey);
		// Each array goes in as its JSON text; both hold item ids, which join itemIds.
		values.put("upgrades", upgrades == null ? null : upgrades.toString());
		values.put("infusions", infusions == null ? null : infusions.toString());
		for (int i = 0; upgrades != null && i < upgrades.length(); i++)
			itemIds.add(upgrades.getInt(i));
		for (int i = 0; infusions != null && i < infusions.length(); i++)
			itemIds.add(infusions.getInt(i));
	}

	private static void putOptInt(ContentValues values, String column, JSONObject object, String field)
	   throws JSONException
	{
		// An absent field and a JSON null both leave the column out of the row rather than writing
		// 0.
		if (object.has(field) && !object.isNull(field))
			values.put(column, object.getInt(field));
	}

	private static <T> List<List<T>> chunks(List<T> ids)
	{
		List<List<T>> chunks = new ArrayList<>();
		// Chunks are subList views, not copies: 450 ids give [0,200), [200,400) and [400,450). An
		// empty list gives no chunks, so callers make no request.
		for (int i = 0; i < ids.size(); i += IDS_PER_REQUEST)
			chunks.add(ids.subList(i, Math.min(i + IDS_PER_REQUEST, ids.size())));
		return chunks;
	}

	private static List<String> placeholders(int count)
	{
		// count question marks for an IN clause, joined with commas, matching the argument array
		// one to one.
		List<String> marks = new ArrayList<>();
		for (int i = 0; i < count; i++)
			marks.add("?");
		return marks;
	}

	/**
	 * GET path?ids=... : the ids the API does not know are left out (206), none known gives an
	 * empty list (404).
	 */
	private JSONArray fetchIds(String path, List<?> ids) throws IOException, ApiException, JSONException
	{
		try
		{
			return new JSONArray(fetch(path + "?ids=" + TextUtils.join(",", ids), null));
		}
		catch (ApiException ex)
		{
			// 404 means none of the asked ids is known; any other refusal still throws.
			if (ex.code == HttpURLConnection.HTTP_NOT_FOUND)
				return new JSONArray();
			throw ex;
		}
	}

	/**
	 * Turns one fetched object into a row; a lambda may also add ids to itemIds while doing so.
	 */
	private interface RowMaker
	{
		ContentValues make(JSONObject object) throws JSONException;
	}

	/**
	 * Fetches the objects of the ids a chunk at a time (fetchIds) and stores each chunk's rows.
	 */
	private void storeByIds(String path, List<?> ids, Uri uri, RowMaker maker) throws IOException, ApiException, JSONException
	{
		// Each chunk is inserted as soon as it arrives, so a failure in a later chunk keeps the
		// earlier chunks' rows.
		for (List<?> chunk : chunks(ids))
		{
			JSONArray objects = fetchIds(path, chunk);
			ContentValues[] rows = new ContentValues[objects.length()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = maker.make(objects.getJSONObject(i));
			getContext().getContentResolver().bulkInsert(uri, rows);
		}
	}

	/**
	 * GET of the API root plus path (which may carry a query), with the key as access_token when
	 * given. An answer of 400 and above throws ApiException with the API's error text.
	 */
	private String fetch(String path, String accessToken) throws IOException, ApiException
	{
		// Uri.Builder adds the token after any query already in path: "/v2/account" gets
		// "?access_token=" and "/v2/worlds?ids=all" gets "&access_token=".
		Uri.Builder builder = Uri.parse(SidekickUtils.getApiRoot(getContext()) + path).buildUpon();
		if (accessToken != null)
			builder.appendQueryParameter("access_token", accessToken);

		HttpURLConnection urlConnection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
		try
		{
			urlConnection.setRequestMethod("GET");
			// getResponseCode connects on its own; codes below 400 go on to the body read.
			int code = urlConnection.getResponseCode();
			if (code >= 400)
			{
				// The error body may be missing; readAll returns an empty string for a null
				// stream.
				String text = readAll(urlConnection.getErrorStream());
				try
				{
					text = new JSONObject(text).getString("text");
				}
				catch (JSONException ex)
				{
					// A body that is not JSON with a text field stays as it is; an empty one
					// becomes "HTTP " with the code, such as "HTTP 503".
					text = text.isEmpty() ? "HTTP " + code : text;
				}
				throw new ApiException(code, text);
			}
			return readAll(urlConnection.getInputStream());
		}
		finally
		{
			// The connection is closed both after a read and when ApiException is thrown.
			urlConnection.disconnect();
		}
	}

	private static String readAll(InputStream inputStream) throws IOException
	{
		if (inputStream == null)
			return "";
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
				builder.append(line).append('\n');
		}
		finally
		{
			reader.close();
		}
		// Lines are joined with \n and the whole text trimmed, so a body of blank lines reads as
		// empty.
		return builder.toString().trim();
	}

	/**
	 * Carries the HTTP status so fetchIds can treat 404 apart; the message is the API's error
	 * text.
	 */
	private static class ApiException extends Exception
	{
		final int code;

		ApiException(int code, String text)
		{
			super(text);
			this.code = code;
		}
	}
}
