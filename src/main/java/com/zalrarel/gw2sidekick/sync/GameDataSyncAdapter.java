package com.zalrarel.gw2sidekick.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
 * the active key). Account data needs the key's sync_acc flag and the permission of each endpoint.
 */
public class GameDataSyncAdapter extends AbstractThreadedSyncAdapter
{
	/**
	 * Must equal android:accountType in res/xml/authenticator.xml and res/xml/syncadapter.xml.
	 */
	public static final String ACCOUNT_TYPE = "com.zalrarel.gw2sidekick.account";
	private static final String ACCOUNT_NAME = "GW2 Sidekick";
	// The smallest interval the sync settings offer is 15 minutes; onPerformSync decides per category.
	private static final long SYNC_PERIOD_SECONDS = 15 * 60;
	private static final int IDS_PER_REQUEST = 200;

	private static Callback callback;

	private final String logTag = GameDataSyncAdapter.class.getSimpleName();

	// Item and skin ids met in this sync; their rows are fetched after the per-key steps.
	private Set<Integer> itemIds = new LinkedHashSet<>();
	private Set<Integer> skinIds = new LinkedHashSet<>();

	public interface Callback
	{
		void onSyncStatus(boolean success, String message);
	}

	public GameDataSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}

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

	public static void initAccount(Context context)
	{
		Account account = getOrCreateAccount(context);
		String authority = context.getString(R.string.content_authority);
		ContentResolver.setIsSyncable(account, authority, 1);
		ContentResolver.setSyncAutomatically(account, authority, true);
		ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
	}

	public static void requestManualSync(Context context)
	{
		Bundle settingsBundle = new Bundle();
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(getOrCreateAccount(context), context.getString(R.string.content_authority), settingsBundle);
	}

	public static void setCallback(Callback syncCallback)
	{
		callback = syncCallback;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
	   SyncResult syncResult)
	{
		Context context = getContext();
		boolean newKey = extras.getBoolean("new_api_key", false);
		boolean now = newKey || extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)
		   || extras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);

		if (!now && !isSyncAllowed(context))
		{
			return;
		}

		long time = System.currentTimeMillis();
		boolean accountDue = now || isDue(context, SidekickUtils.getLastAccountSync(context), R.string.pref_sync_time_account_key, time);
		boolean characterDue = now || isDue(context, SidekickUtils.getLastCharacterSync(context), R.string.pref_sync_time_character_key, time);
		boolean guildDue = now || isDue(context, SidekickUtils.getLastGuildSync(context), R.string.pref_sync_time_guild_key, time);
		boolean bankDue = now || isDue(context, SidekickUtils.getLastBankSync(context), R.string.pref_sync_time_bank_key, time);
		boolean matDue = now || isDue(context, SidekickUtils.getLastAccountMaterialsSync(context), R.string.pref_sync_time_mat_key, time);
		boolean walletDue = now || isDue(context, SidekickUtils.getLastWalletSync(context), R.string.pref_sync_time_wallet_key, time);
		boolean filesDue = now || isDue(context, SidekickUtils.getLastFileSync(context), R.string.pref_sync_time_files_key, time);

		itemIds.clear();
		skinIds.clear();
		String failure = null;

		try
		{
			if (accountDue)
			{
				report(false, "Syncing Worlds");
				syncWorlds();
			}

			// One pass per stored key; after a "new_api_key" request only the new, active key.
			Cursor keys = context.getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, null,
			   newKey ? "active_key = ? " : null, newKey ? new String[]{"1"} : null, null);
			try
			{
				while (keys != null && keys.moveToNext())
				{
					ContentValues key = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(keys, key);
					try
					{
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
							if (guildDue)
							{
								report(false, "Syncing Guilds");
								syncGuilds(key);
							}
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
						}
					}
					catch (ApiException ex)
					{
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
				if (keys != null)
				{
					keys.close();
				}
			}

			// Catalogs shared by every key: refreshed when their remote version is newer or the
			// table was emptied (the last sync time reset to 0).
			if (SidekickUtils.getLocalCurrencyDbVersion(context) < SidekickUtils.getRemoteCurrencyDbVersion(context)
			   || SidekickUtils.getLastCurrencySync(context) == 0)
			{
				report(false, "Syncing Currencies");
				new CurrencySyncTask(context).fetchCurrencies();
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
			if (filesDue)
			{
				report(false, "Syncing Files");
				new FileServerSyncTask(context).fetchFileList();
				SidekickUtils.setLastFileSync(context, time);
			}

			report(false, "Syncing Items");
			syncItems();
			report(false, "Syncing Skins");
			syncSkins();
		}
		catch (ApiException ex)
		{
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

		report(failure == null, failure == null ? "Sync Complete" : failure);
	}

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

	private static boolean isDue(Context context, long lastSync, int intervalKey, long time)
	{
		return time - lastSync >= SidekickUtils.getSyncIntervalMillis(context, context.getString(intervalKey));
	}

	private static boolean flag(ContentValues key, String column)
	{
		Integer value = key.getAsInteger(column);
		return value != null && value == 1;
	}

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
		values.put("access", String.valueOf(account.get("access")));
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
		resolver.delete(SidekickContract.AccountGuild.CONTENT_URI, "acc_id_guild = ? ", new String[]{accId});
		resolver.bulkInsert(SidekickContract.AccountGuild.CONTENT_URI, rows);
	}

	private void syncCharacters(ContentValues key) throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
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
					slot.put("bag_slot", b);
					slot.put("slot", s);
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
		String[] args = new String[]{accId};
		resolver.delete(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", args);
		resolver.delete(SidekickContract.Crafting.CONTENT_URI, "craft_acc_id = ? ", args);
		resolver.delete(SidekickContract.Equipment.CONTENT_URI, "equip_acc_id = ? ", args);
		resolver.delete(SidekickContract.Invy.CONTENT_URI, "invy_acc_id = ? ", args);
		resolver.bulkInsert(SidekickContract.Character.CONTENT_URI, characterRows.toArray(new ContentValues[0]));
		resolver.bulkInsert(SidekickContract.Crafting.CONTENT_URI, craftingRows.toArray(new ContentValues[0]));
		resolver.bulkInsert(SidekickContract.Equipment.CONTENT_URI, equipmentRows.toArray(new ContentValues[0]));
		resolver.bulkInsert(SidekickContract.Invy.CONTENT_URI, invyRows.toArray(new ContentValues[0]));
	}

	private void syncGuilds(ContentValues key) throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
		String[] args = new String[]{key.getAsString("api_acc_id")};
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

		List<ContentValues> rows = new ArrayList<>();
		for (String guildId : guildIds)
		{
			JSONObject guild;
			try
			{
				guild = new JSONObject(fetch("/v2/guild/" + Uri.encode(guildId), null));
			}
			catch (ApiException ex)
			{
				// A guild that no longer exists keeps no row.
				Log.e(logTag, "Guild " + guildId + ": " + ex.getMessage());
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("guild_id", guild.getString("id"));
			values.put("guild_name", guild.getString("name"));
			values.put("tag", guild.optString("tag"));
			rows.add(values);
		}
		resolver.bulkInsert(SidekickContract.Guild.CONTENT_URI, rows.toArray(new ContentValues[0]));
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
		// bank rows are unique per _id, so an account's old rows must go before the new ones.
		getContext().getContentResolver().delete(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? ", new String[]{accId});
		getContext().getContentResolver().bulkInsert(SidekickContract.Bank.CONTENT_URI, rows);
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
			rows[i].put("id", item == null ? -1 : item.getInt("id"));
			rows[i].put("count", item == null ? 0 : item.getInt("count"));
			rows[i].put("binding", item == null ? "" : item.optString("binding", ""));
			if (item != null)
				itemIds.add(item.getInt("id"));
		}
		getContext().getContentResolver().delete(SidekickContract.AccountInvy.CONTENT_URI, "acc_id = ? ", new String[]{accId});
		getContext().getContentResolver().bulkInsert(SidekickContract.AccountInvy.CONTENT_URI, rows);
	}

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
			rows[i].put("count", currency.getInt("value"));
		}
		getContext().getContentResolver().bulkInsert(SidekickContract.Wallet.CONTENT_URI, rows);
	}

	/**
	 * Item rows are insert-or-ignore, so only ids without a row are fetched.
	 */
	private void syncItems() throws IOException, ApiException, JSONException
	{
		ContentResolver resolver = getContext().getContentResolver();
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

		for (List<Integer> chunk : chunks(missing))
		{
			JSONArray items = fetchIds("/v2/items", chunk);
			ContentValues[] rows = new ContentValues[items.length()];
			for (int i = 0; i < items.length(); i++)
			{
				JSONObject item = items.getJSONObject(i);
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
				rows[i] = new ContentValues();
				rows[i].put("id", item.getInt("id"));
				rows[i].put("name", item.optString("name"));
				rows[i].put("description", item.optString("description"));
				rows[i].put("type", item.optString("type"));
				rows[i].put("level", item.optInt("level"));
				rows[i].put("rarity", item.optString("rarity"));
				rows[i].put("vendor", item.optInt("vendor_value"));
				rows[i].put("icon", item.optString("icon"));
				rows[i].put("details", details == null ? null : details.toString());
				putOptInt(rows[i], "default_skin", item, "default_skin");
				rows[i].put("binding_item", binding);
				rows[i].put("is_unique", unique);
				rows[i].put("chat_link", item.optString("chat_link"));
				rows[i].put("rarity_order", SidekickUtils.getRarityRank(item.optString("rarity").toLowerCase()));
			}
			resolver.bulkInsert(SidekickContract.Item.CONTENT_URI, rows);
		}
	}

	private void syncSkins() throws IOException, ApiException, JSONException
	{
		for (List<Integer> chunk : chunks(new ArrayList<>(skinIds)))
		{
			JSONArray skins = fetchIds("/v2/skins", chunk);
			ContentValues[] rows = new ContentValues[skins.length()];
			for (int i = 0; i < skins.length(); i++)
			{
				JSONObject skin = skins.getJSONObject(i);
				JSONObject details = skin.optJSONObject("details");
				JSONArray flags = skin.optJSONArray("flags");
				rows[i] = new ContentValues();
				rows[i].put("id", skin.getInt("id"));
				rows[i].put("name", skin.optString("name"));
				rows[i].put("description", skin.optString("description"));
				rows[i].put("type", skin.optString("type"));
				rows[i].put("icon", skin.optString("icon"));
				rows[i].put("detail_type", details == null ? null : details.optString("type", null));
				rows[i].put("detail_extra", details == null ? null
				   : details.optString("weight_class", details.optString("damage_type", null)));
				rows[i].put("override_rarity", flags != null && flags.toString().contains("\"OverrideRarity\"") ? 1 : 0);
				rows[i].put("rarity", skin.optString("rarity"));
			}
			getContext().getContentResolver().bulkInsert(SidekickContract.Skin.CONTENT_URI, rows);
		}
	}

	/**
	 * Puts skin, upgrades and infusions of an item slot: the arrays as JSON text, as the detail
	 * screens parse them. Their item and skin ids join this sync's lists.
	 */
	private void putItemExtras(ContentValues values, JSONObject item, String upgradesKey, String infusionsKey)
	   throws JSONException
	{
		if (item.has("skin"))
		{
			values.put("skin", item.getInt("skin"));
			skinIds.add(item.getInt("skin"));
		}
		JSONArray upgrades = item.optJSONArray(upgradesKey);
		JSONArray infusions = item.optJSONArray(infusionsKey);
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
		if (object.has(field) && !object.isNull(field))
			values.put(column, object.getInt(field));
	}

	private static List<List<Integer>> chunks(List<Integer> ids)
	{
		List<List<Integer>> chunks = new ArrayList<>();
		for (int i = 0; i < ids.size(); i += IDS_PER_REQUEST)
			chunks.add(ids.subList(i, Math.min(i + IDS_PER_REQUEST, ids.size())));
		return chunks;
	}

	private static List<String> placeholders(int count)
	{
		List<String> marks = new ArrayList<>();
		for (int i = 0; i < count; i++)
			marks.add("?");
		return marks;
	}

	/**
	 * GET path?ids=... : the ids the API does not know are left out (206), none known gives an
	 * empty list (404).
	 */
	private JSONArray fetchIds(String path, List<Integer> ids) throws IOException, ApiException, JSONException
	{
		try
		{
			return new JSONArray(fetch(path + "?ids=" + TextUtils.join(",", ids), null));
		}
		catch (ApiException ex)
		{
			if (ex.code == HttpURLConnection.HTTP_NOT_FOUND)
				return new JSONArray();
			throw ex;
		}
	}

	/**
	 * GET of the API root plus path (which may carry a query), with the key as access_token when
	 * given. An answer of 400 and above throws ApiException with the API's error text.
	 */
	private String fetch(String path, String accessToken) throws IOException, ApiException
	{
		Uri.Builder builder = Uri.parse(SidekickUtils.getApiRoot(getContext()) + path).buildUpon();
		if (accessToken != null)
			builder.appendQueryParameter("access_token", accessToken);

		HttpURLConnection urlConnection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
		try
		{
			urlConnection.setRequestMethod("GET");
			int code = urlConnection.getResponseCode();
			if (code >= 400)
			{
				String text = readAll(urlConnection.getErrorStream());
				try
				{
					text = new JSONObject(text).getString("text");
				}
				catch (JSONException ex)
				{
					text = text.isEmpty() ? "HTTP " + code : text;
				}
				throw new ApiException(code, text);
			}
			return readAll(urlConnection.getInputStream());
		}
		finally
		{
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
		return builder.toString().trim();
	}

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
