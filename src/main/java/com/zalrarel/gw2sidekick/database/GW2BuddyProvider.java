/*
 * Exposes the app's SQLite database to the rest of the program as a ContentProvider keyed by
 * content URIs. A static UriMatcher turns each incoming URI into an integer code from UriCode, and
 * every public operation switches on that code to pick a table, a join, a filter or a fixed sort
 * order. Reads go through query, which either calls SQLiteDatabase.query directly or builds a
 * joined table expression with SQLiteQueryBuilder. Writes go through insert, update, delete and
 * bulkInsert on the writable database. Each write notifies observers of the URI it was given,
 * which lets cursors registered in query be refreshed. The database helper is created once in
 * onCreate and shared statically, and onCreate also builds the column map used only by search
 * suggestions.
 */
package com.zalrarel.gw2sidekick.database;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;

/**
 * The platform creates this provider and calls onCreate before any other method. The query,
 * insert, update, delete, bulkInsert and getType methods may then be called from several binder
 * threads at once, so they keep no per-call state in fields and only read the matcher and the
 * projection map after onCreate has filled them.
 */
public class GW2BuddyProvider extends ContentProvider {
	/**
	 * Assigned in onCreate and read by every data method here. Being public and static, it can be
	 * reached from elsewhere as well, but it stays null until the provider has been created, and
	 * shutdown closes it.
	 */
	public static DatabaseHelper dbHelper;

	/**
	 * Integer codes returned by the matcher for each registered path pattern. Each data kind takes
	 * its own block of hundreds: the round number is the collection path and the following numbers
	 * are the narrower forms of that path, for example 1000 for invy and 1001 to 1003 for one, two
	 * or three extra segments. The search paths share the 5000 block. Only the uniqueness of the
	 * values matters, because they are used solely as switch labels in this class.
	 */
	static final class UriCode {
		static final int ACCOUNT = 100;
		static final int ACCOUNT_ID = 101;
		static final int WORLDS = 200;
		static final int WORLDS_NAME = 201;
		static final int WORLDS_ID = 202;
		static final int CHARACTER = 300;
		static final int CHARACTER_NAME = 301;
		static final int CRAFTING = 400;
		static final int CRAFTING_ACCID = 401;
		static final int EQUIPMENT = 500;
		static final int EQUIPMENT_CHARACTER = 501;
		static final int EQUIPMENT_ACC_CHARACTER = 502;
		static final int GUILD = 600;
		static final int GUILD_ID = 601;
		static final int BANK = 700;
		static final int MATERIAL = 800;
		static final int ACCOUNT_MATERIALS = 801;
		static final int SKIN = 900;
		static final int ACCOUNT_SKIN = 901;
		static final int SKIN_ID = 902;
		static final int INVY = 1000;
		static final int INVY_CHARACTER = 1001;
		static final int INVY_CHARACTER_ID = 1002;
		static final int INVY_CHARACTER_ID_GUID = 1003;
		static final int ITEM = 1100;
		static final int ITEM_ID = 1101;
		static final int ITEM_NAME = 1102;
		static final int WALLET = 1200;
		static final int WALLET_ID = 1201;
		static final int CURRENCY = 1300;
		static final int CURRENCY_ID = 1301;
		static final int PVPSTATS = 1400;
		static final int PVPSTATS_ACCID = 1401;
		static final int PVPGAMES = 1500;
		static final int PVPGAMES_ACCID = 1501;
		static final int PVPSEASONS = 1600;
		static final int PVPSEASONS_ID = 1601;
		static final int PVPSTANDINGS = 1700;
		static final int PVPSTANDINGS_ACCID = 1701;
		static final int MAPS = 1800;
		static final int MAPS_ID = 1801;
		static final int ITEM_COMMERCE = 1900;
		static final int ITEM_COMMERCE_ID = 1901;
		static final int ITEM_LISTING = 2000;
		static final int ITEM_LISTING_ID = 2001;
		static final int DYE = 2100;
		static final int ACCOUNT_DYES = 2101;
		static final int MINI = 2200;
		static final int MINI_ID = 2201;
		static final int ACCOUNT_MINIS = 2202;
		static final int RECIPE = 2300;
		static final int ACCOUNT_RECIPE = 2301;
		static final int ACHIEV = 2400;
		static final int ACCOUNT_ACHIEV = 2401;
		static final int ACHIEV_ID = 2402;
		static final int ACHIEV_DAILY = 2403;
		static final int ACHIEV_DAILY_ID = 2404;
		static final int ACCOUNT_WATCHLIST = 2500;
		static final int ACCOUNT_INVY = 2600;
		static final int ACCOUNT_COMMERCE = 2700;
		static final int NEWS = 2800;
		static final int API_KEYS = 2900;
		static final int API_KEYS_ID = 2901;
		static final int ACCOUNT_GUILD = 3000;
		static final int TITLE = 3100;
		static final int TITLE_ID = 3101;
		static final int ACCOUNT_TITLE = 3102;

		static final int FINISHER = 3200;
		static final int FINISHER_ID = 3201;
		static final int ACCOUNT_FINISHER = 3202;

		static final int WVW_MATCH = 3300;
		static final int WVW_OBJECTIVE = 3400;
		static final int WVW_OBJECTIVE_DETAIL = 3500;
		static final int WVW_OBJECTIVE_DETAIL_ID = 3501;

		static final int GLIDER = 3600;
		static final int GLIDER_ID = 3601;
		static final int ACCOUNT_GLIDER = 3602;

		static final int MASTERY = 3700;
		static final int MASTERY_ID = 3701;
		static final int ACCOUNT_MASTERY = 3702;

		static final int DUNGEON = 3800;
		static final int DUNGEON_ID = 3801;
		static final int ACCOUNT_DUNGEON = 3802;

		static final int RAID = 3900;
		static final int RAID_ID = 3901;
		static final int ACCOUNT_RAID = 3902;

		static final int EXCHANGE = 4000;

		static final int DELIVERY = 4100;

		/**
		 * Code for the search-suggestion path. It is handled only by query and getType, so insert,
		 * update and delete reject it through their default branches.
		 */
		static final int SEARCH_SUGGEST = 5000;

		/**
		 * Codes for the read-only searches/ paths. Only query has cases for them, so a write to
		 * any of these URIs ends in UnsupportedOperationException.
		 */
		static final int SEARCH_INVY = 5001;
		static final int SEARCH_ACCINVY = 5002;
		static final int SEARCH_BANK = 5003;
		static final int SEARCH_MATS = 5004;
		static final int SEARCH_EQUIPMENT =5005;
		static final int SEARCH_COMMERCE = 5006;
		static final int SEARCH_WATCHLIST = 5007;
	}

	// an URI matcher that maps content URI patterns to the corresponding
	// integer values
	private static final UriMatcher uriMatcher = buildUriMatcher();

	/**
	 * Registers every path pattern under one authority and maps it to its UriCode value. The
	 * matcher starts from NO_MATCH, so any URI whose authority or path fits no pattern yields -1.
	 * That value hits the default branch of each switch: getType, insert, update and delete throw,
	 * query returns null, and bulkInsert hands off to the superclass. A "*" in a pattern matches
	 * exactly one path segment of any text, so a pattern never matches a URI with more or fewer
	 * segments than it has.
	 */
	static UriMatcher buildUriMatcher() {
		UriMatcher uri_matcher = new UriMatcher(UriMatcher.NO_MATCH);

		// Every pattern uses this same authority string. A URI built with any other authority,
		// even one with a correct path, fails to match.
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account", UriCode.ACCOUNT);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account/*", UriCode.ACCOUNT_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"worlds", UriCode.WORLDS);
		// Segment count alone decides between these two codes. For example, worlds/2001 matches
		// WORLDS_NAME with one wildcard segment, while worlds/2001/abc matches WORLDS_ID with two
		// wildcard segments.
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"worlds/*", UriCode.WORLDS_NAME);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"worlds/*/*", UriCode.WORLDS_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"character", UriCode.CHARACTER);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"character/*", UriCode.CHARACTER_NAME);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"crafting", UriCode.CRAFTING);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"crafting/*", UriCode.CRAFTING_ACCID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"equipment", UriCode.EQUIPMENT);
		// No pattern here takes exactly one segment after equipment. A URI such as equipment/x
		// matches nothing, while equipment/a/b gives EQUIPMENT_CHARACTER and equipment/a/b/c gives
		// EQUIPMENT_ACC_CHARACTER.
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"equipment/*/*", UriCode.EQUIPMENT_CHARACTER);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"equipment/*/*/*", UriCode.EQUIPMENT_ACC_CHARACTER);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"guild", UriCode.GUILD);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"guild/*", UriCode.GUILD_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"bank", UriCode.BANK);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"material", UriCode.MATERIAL);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_materials", UriCode.ACCOUNT_MATERIALS);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"skin", UriCode.SKIN);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"skin/*", UriCode.SKIN_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"achiev", UriCode.ACHIEV);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"achiev/*", UriCode.ACHIEV_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_achiev", UriCode.ACCOUNT_ACHIEV);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"achiev_daily", UriCode.ACHIEV_DAILY);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"achiev_daily/*",
				UriCode.ACHIEV_DAILY_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_skin", UriCode.ACCOUNT_SKIN);

		// Four depths are registered for invy, from the bare collection up to three extra
		// segments. Among the four, only INVY and INVY_CHARACTER have cases in query.
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"invy", UriCode.INVY);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"invy/*", UriCode.INVY_CHARACTER);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"invy/*/*",
				UriCode.INVY_CHARACTER_ID);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"invy/*/*/*",
				UriCode.INVY_CHARACTER_ID_GUID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item", UriCode.ITEM);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item/*", UriCode.ITEM_ID);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item/*/*", UriCode.ITEM_NAME);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"wallet", UriCode.WALLET);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"wallet/*", UriCode.WALLET_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"currency", UriCode.CURRENCY);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"currency/*", UriCode.CURRENCY_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpstats", UriCode.PVPSTATS);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpstats/*", UriCode.PVPSTATS_ACCID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpgames", UriCode.PVPGAMES);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpgames/*", UriCode.PVPGAMES_ACCID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpseasons", UriCode.PVPSEASONS);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpseasons/*", UriCode.PVPSEASONS_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpstandings", UriCode.PVPSTANDINGS);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"pvpstandings/*", UriCode.PVPSTANDINGS_ACCID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"maps", UriCode.MAPS);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"maps/*", UriCode.MAPS_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"dye", UriCode.DYE);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_dyes", UriCode.ACCOUNT_DYES);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"mini", UriCode.MINI);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"mini/*", UriCode.MINI_ID);
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_minis", UriCode.ACCOUNT_MINIS);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"recipe", UriCode.RECIPE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_recipe", UriCode.ACCOUNT_RECIPE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"achiev", UriCode.ACHIEV);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_achiev", UriCode.ACCOUNT_ACHIEV);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_watchlist",
				UriCode.ACCOUNT_WATCHLIST);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_invy",
				UriCode.ACCOUNT_INVY);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_commerce",
				UriCode.ACCOUNT_COMMERCE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item_commerce",
				UriCode.ITEM_COMMERCE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item_commerce/*",
				UriCode.ITEM_COMMERCE_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item_listing",
				UriCode.ITEM_LISTING);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item_listing/*",
				UriCode.ITEM_LISTING_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"news",
				UriCode.NEWS);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"wvw_match",
				UriCode.WVW_MATCH);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"wvw_objective",
				UriCode.WVW_OBJECTIVE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"wvw_objective_detail",
				UriCode.WVW_OBJECTIVE_DETAIL);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"wvw_objective_detail/*",
				UriCode.WVW_OBJECTIVE_DETAIL_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"api_keys",
				UriCode.API_KEYS);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"api_keys/*",
				UriCode.API_KEYS_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_guild",
				UriCode.ACCOUNT_GUILD);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_title",
				UriCode.ACCOUNT_TITLE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"title",
				UriCode.TITLE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"title/*",
				UriCode.TITLE_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"finisher",
				UriCode.FINISHER);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"finisher/*",
				UriCode.FINISHER_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_finisher",
				UriCode.ACCOUNT_FINISHER);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"glider",
				UriCode.GLIDER);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"glider/*",
				UriCode.GLIDER_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_glider",
				UriCode.ACCOUNT_GLIDER);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"mastery",
				UriCode.MASTERY);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"mastery/*",
				UriCode.MASTERY_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_mastery",
				UriCode.ACCOUNT_MASTERY);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"dungeon",
				UriCode.DUNGEON);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"dungeon/*",
				UriCode.DUNGEON_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_dungeon",
				UriCode.ACCOUNT_DUNGEON);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"raid",
				UriCode.RAID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"raid/*",
				UriCode.RAID_ID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"account_raid",
				UriCode.ACCOUNT_RAID);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"exchange",
				UriCode.EXCHANGE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"delivery",
				UriCode.DELIVERY);

		// The search framework appends the typed text as the last segment after
		// search_suggest_query. The trailing "*" therefore captures that text, and query reads it
		// back with getLastPathSegment.
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"item_search/search_suggest_query/*",
				UriCode.SEARCH_SUGGEST);

		// The searches/ paths form a separate read-only namespace. Each one is mapped to a join
		// that adds api_keys and item_commerce to a table that holds items.
		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"searches/account_invy",
				UriCode.SEARCH_INVY);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"searches/invy",
				UriCode.SEARCH_ACCINVY);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"searches/bank",
				UriCode.SEARCH_BANK);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"searches/account_materials",
				UriCode.SEARCH_MATS);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"searches/equipment",
				UriCode.SEARCH_EQUIPMENT);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"searches/account_commerce",
				UriCode.SEARCH_COMMERCE);

		uri_matcher.addURI("com.zalrarel.gw2sidekick",
				"searches/account_watchlist",
				UriCode.SEARCH_WATCHLIST);

		return uri_matcher;
	}

	/**
	 * Creates the shared database helper and the projection map used by the suggestion query. It
	 * returns true without opening the database, so the database is only opened on the first
	 * getReadableDatabase or getWritableDatabase call in another method.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		projectionMap = new HashMap<String, String>();
		// Rewrites a requested suggestion column into an aliased SQL expression. For example,
		// asking for suggest_text_1 selects "name as suggest_text_1" from the item table, so the
		// search UI receives the item name under the column it expects.
		projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "name as " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		projectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "id as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		// The _id column passes through under its own name. Suggestion cursors are read through
		// cursor adapters, which look up a column called _id.
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		return true;
	}

	/**
	 * Reports a MIME type for each matched code. Collection codes return
	 * vnd.android.cursor.dir/... and single-row codes return vnd.android.cursor.item/..., each
	 * ending in the data kind's name. Several multi-segment codes, such as CRAFTING_ACCID,
	 * EQUIPMENT_CHARACTER, INVY_CHARACTER and INVY_CHARACTER_ID, still report the dir form because
	 * they can return many rows.
	 */
	@Override
	public String getType(Uri uri) {
		final int match = uriMatcher.match(uri);

		switch (match) {
			case UriCode.ACCOUNT:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account";
			case UriCode.ACCOUNT_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/account";
			case UriCode.WORLDS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/worlds";
			case UriCode.WORLDS_NAME:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/worlds";
			case UriCode.CHARACTER:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/character";
			case UriCode.CHARACTER_NAME:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/character";
			case UriCode.CRAFTING:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/crafting";
			case UriCode.CRAFTING_ACCID:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/crafting";
			case UriCode.EQUIPMENT:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/equipment";
			case UriCode.EQUIPMENT_CHARACTER:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/equipment";
			case UriCode.EQUIPMENT_ACC_CHARACTER:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/equipment";
			case UriCode.GUILD:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/guild";
			case UriCode.GUILD_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/guild";
			case UriCode.BANK:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/bank";
			case UriCode.MATERIAL:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/material";
			case UriCode.ACCOUNT_MATERIALS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_materials";
			case UriCode.SKIN:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/skin";
			case UriCode.ACCOUNT_SKIN:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_skin";
			case UriCode.SKIN_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/skin";
			case UriCode.INVY:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/invy";
			case UriCode.INVY_CHARACTER:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/invy";
			case UriCode.INVY_CHARACTER_ID:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/invy";
			case UriCode.INVY_CHARACTER_ID_GUID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/invy";
			case UriCode.ITEM:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/item";
			case UriCode.ITEM_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/item";
			case UriCode.ITEM_NAME:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/item";
			case UriCode.WALLET:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/wallet";
			case UriCode.WALLET_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/wallet";
			case UriCode.CURRENCY:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/currency";
			case UriCode.CURRENCY_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/currency";
			case UriCode.PVPSTATS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/pvpstats";
			case UriCode.PVPSTATS_ACCID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/pvpstats";
			case UriCode.PVPGAMES:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/pvpgames";
			case UriCode.PVPGAMES_ACCID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/pvpgames";
			case UriCode.PVPSEASONS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/pvpseasons";
			case UriCode.PVPSEASONS_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/pvpseasons";
			case UriCode.PVPSTANDINGS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/pvpstandings";
			case UriCode.PVPSTANDINGS_ACCID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/pvpstandings";
			case UriCode.MAPS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/maps";
			case UriCode.MAPS_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/maps";
			case UriCode.ITEM_COMMERCE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/item_commerce";
			case UriCode.ITEM_COMMERCE_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/item_commerce";
			case UriCode.ITEM_LISTING:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/item_listing";
			case UriCode.ITEM_LISTING_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/item_listing";
			case UriCode.DYE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/dye";
			case UriCode.ACCOUNT_DYES:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_dyes";
			case UriCode.MINI:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/mini";
			case UriCode.MINI_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/mini";
			case UriCode.ACCOUNT_MINIS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_minis";
			case UriCode.RECIPE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/recipe";
			case UriCode.ACCOUNT_RECIPE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_recipe";
			case UriCode.ACHIEV:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/achiev";
			case UriCode.ACCOUNT_ACHIEV:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_achiev";
			case UriCode.ACHIEV_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/achiev";

			case UriCode.ACHIEV_DAILY:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/achiev_daily";
			case UriCode.ACHIEV_DAILY_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/achiev_daily";
			case UriCode.ACCOUNT_WATCHLIST:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_watchlist";
			case UriCode.ACCOUNT_INVY:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_invy";
			case UriCode.ACCOUNT_COMMERCE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_commerce";
			case UriCode.NEWS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/news";
			case UriCode.API_KEYS:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/api_keys";
			case UriCode.API_KEYS_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/api_keys";
			case UriCode.ACCOUNT_GUILD:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_guild";
			case UriCode.ACCOUNT_TITLE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_title";
			case UriCode.TITLE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/title";
			case UriCode.TITLE_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/title";

			case UriCode.FINISHER:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/finisher";
			case UriCode.FINISHER_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/finisher";
			case UriCode.ACCOUNT_FINISHER:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_finisher";

			case UriCode.WVW_MATCH:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/wvw_match";
			case UriCode.WVW_OBJECTIVE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/wvw_objective";
			case UriCode.WVW_OBJECTIVE_DETAIL:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/wvw_objective_detail";
			case UriCode.WVW_OBJECTIVE_DETAIL_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/wvw_objective_detail";

			case UriCode.GLIDER:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/glider";
			case UriCode.GLIDER_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/glider";
			case UriCode.ACCOUNT_GLIDER:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_glider";

			case UriCode.MASTERY:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/mastery";
			case UriCode.MASTERY_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/mastery";
			case UriCode.ACCOUNT_MASTERY:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_mastery";

			case UriCode.DUNGEON:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/dungeon";
			case UriCode.DUNGEON_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/dungeon";
			case UriCode.ACCOUNT_DUNGEON:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_dungeon";

			case UriCode.RAID:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/raid";
			case UriCode.RAID_ID:
				return "vnd.android.cursor.item/com.zalrarel.gw2sidekick/raid";
			case UriCode.ACCOUNT_RAID:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/account_raid";

			case UriCode.EXCHANGE:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/exchange";

			case UriCode.DELIVERY:
				return "vnd.android.cursor.dir/com.zalrarel.gw2sidekick/delivery";

			// Suggestion queries report the platform suggestion MIME type rather than one of this
			// provider's own vnd types.
			case UriCode.SEARCH_SUGGEST:
				return SearchManager.SUGGEST_MIME_TYPE;

			// Any code without a case lands here and throws. This includes unmatched URIs and
			// matched codes that have no case, such as the searches/ codes.
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	/**
	 * Column map for SEARCH_SUGGEST only. It is an instance field filled in onCreate, so it exists
	 * before the first query reaches the suggestion case.
	 */
	private HashMap<String, String> projectionMap;

	/**
	 * Chooses a table or join from the matched code and runs the query on the readable database.
	 * Most collection cases pass the caller's projection, selection, arguments and sort order
	 * through unchanged. Single-row cases replace the caller's selection with a parameterised
	 * filter on a value taken from the URI. A few cases impose their own sort order and ignore the
	 * caller's. Each non-null cursor is registered for change notifications on the requested URI
	 * before it is returned.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
		String[] selectionArgs, String sortOrder) {

		final int match = uriMatcher.match(uri);

		// The cursor stays null for any matched code without a case here, for example ACCOUNT_ID,
		// EQUIPMENT or TITLE. Such a query returns null instead of throwing.
		Cursor cursor = null;

		switch (match) {
			// The LEFT OUTER JOIN keeps every account row even when its world value has no
			// matching worlds row, and fills the worlds columns with NULL. Because both tables
			// have an id column, any selection or projection that uses id must be qualified, for
			// example account.id.
			case UriCode.ACCOUNT: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("account LEFT OUTER JOIN worlds ON account.world = worlds.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}
			// The value that SidekickContract.Worlds.getIdFromUri returns is bound as the only
			// argument of "id = ?". The caller's selection and selectionArgs are discarded for
			// this code.
			case UriCode.WORLDS_NAME: {
				cursor = dbHelper.getReadableDatabase().query(
					"worlds",
					projection,
					"id = ? ",
					new String[] { SidekickContract.Worlds
						.getIdFromUri(uri) }, null, null, sortOrder);
				break;
			}
			// This case uses the same account-to-worlds join as ACCOUNT. It filters on account.id
			// with the value that SidekickContract.Worlds.getNameFromUri returns, and the caller's
			// selection is ignored.
			case UriCode.WORLDS_ID: {
				String worldId = SidekickContract.Worlds.getNameFromUri(uri);
				SQLiteQueryBuilder worldBuilder = new SQLiteQueryBuilder();
				worldBuilder.setTables("account LEFT OUTER JOIN worlds ON account.world = worlds.id");

				cursor = worldBuilder.query(dbHelper.getReadableDatabase(), projection,
					"account.id = ? ", new String[]{worldId}, null, null, sortOrder);

				break;
			}
			// Characters are joined to their guild through character.guild = guild.guild_id. A
			// character with no guild, or whose guild row is missing, still appears with NULL
			// guild columns.
			case UriCode.CHARACTER: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("character LEFT OUTER JOIN guild ON character.guild = guild.guild_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.CRAFTING: {
				cursor = dbHelper.getReadableDatabase().query(
						"crafting",
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			}
			// Two values are read from the three-segment URI through the contract helpers. They
			// are bound in the order character, then equip_acc_id, matching the placeholder order
			// in the where clause. The three left joins add item details, trading-post data and
			// skin data to each equipped slot, and a slot is never dropped when one of those rows
			// is absent.
			case UriCode.EQUIPMENT_CHARACTER: {
				String accId = SidekickContract.Equipment.getIdFromUri(uri);
				String character = SidekickContract.Equipment.getNameFromUri(uri);

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("equipment LEFT OUTER JOIN item ON equipment.id = item.id LEFT OUTER JOIN item_commerce ON equipment.id = item_commerce.id LEFT OUTER JOIN skin ON equipment.skin = skin.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, "character = ? AND equip_acc_id = ? ", new String[]{character, accId},  null, null, sortOrder);

				break;
			}
			case UriCode.GUILD_ID: {
				cursor = dbHelper.getReadableDatabase().query(
						"guild",
						projection,
						"guild_id = ? ",
						new String[] { SidekickContract.Guild
								.getIdFromUri(uri) }, null, null, sortOrder);
				break;
			}
			// Every bank row is kept. Item and item_commerce are matched on bank.id, and skin is
			// matched on bank.skin, so a slot with a missing item or skin row still appears with
			// NULL columns for that table.
			case UriCode.BANK: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("bank LEFT OUTER JOIN item ON bank.id = item.id LEFT OUTER JOIN item_commerce ON bank.id = item_commerce.id LEFT OUTER JOIN skin ON bank.skin = skin.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			// Material storage rows are enriched from item, item_commerce and the material table,
			// and all three are matched on account_material.id. As in the other multi-join cases,
			// any column name shared by these tables must be qualified in the caller's projection,
			// selection or sort order.
			case UriCode.ACCOUNT_MATERIALS: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("account_material LEFT OUTER JOIN item ON account_material.id = item.id LEFT OUTER JOIN item_commerce ON account_material.id = item_commerce.id LEFT OUTER JOIN material ON account_material.id = material.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}
			// The Skin contract helper returns an int, so it is converted back to a String with
			// String.valueOf before it is bound to the placeholder.
			case UriCode.SKIN_ID: {
				int id = SidekickContract.Skin.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
						"skin",
						projection,
						"id = ? ",
						new String[] { String.valueOf(id) }, null, null,
						sortOrder);
				break;
			}
			// Like INVY_CHARACTER, but this case also joins character on character.name =
			// invy.character. This lets callers select character columns alongside each inventory
			// row.
			case UriCode.INVY: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("invy LEFT OUTER JOIN item ON invy.id = item.id LEFT OUTER JOIN item_commerce ON invy.id = item_commerce.id LEFT OUTER JOIN character ON character.name = invy.character LEFT OUTER JOIN skin ON invy.skin = skin.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.INVY_CHARACTER: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("invy LEFT OUTER JOIN item ON invy.id = item.id LEFT OUTER JOIN item_commerce ON invy.id = item_commerce.id LEFT OUTER JOIN skin ON invy.skin = skin.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.ITEM:
				cursor = dbHelper.getReadableDatabase().query(
						"item",
						projection, selection, selectionArgs, null, null,
						sortOrder);
						// Calling getCount makes the cursor run its query immediately instead of
						// lazily. The count is then logged at verbose level.
						Log.v("finding rows", "val: "+ cursor.getCount());
				break;
			// The contract helper's int id is bound as text against item.id, which has to be
			// qualified because item_commerce, joined on the same id, has an id column too.
			case UriCode.ITEM_ID: {
				int id = SidekickContract.Item.getIdFromUri(uri);
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("item LEFT OUTER JOIN item_commerce ON item.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, "item.id = ? ", new String[]{String.valueOf(id)}, null, null, sortOrder);
				break;
			}
			// The comparison uses COLLATE NOCASE, so the lookup ignores the case of ASCII letters.
			// For example, a name of "mithril ore" in the URI also finds a row named "Mithril
			// Ore".
			case UriCode.ITEM_NAME: {
				String name = SidekickContract.Item.getNameFromUri(uri);

				cursor = dbHelper.getReadableDatabase().query(
						"item",
						projection, "name = ? COLLATE NOCASE",
						new String[] { name }, null, null,
						sortOrder);
				break;
			}
			// Unlike the LEFT joins elsewhere, this INNER JOIN returns only currencies that have a
			// wallet row, and wallet rows that have a currency. The order is always wallet_order
			// ascending, and the caller's sortOrder is ignored.
			case UriCode.WALLET: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("currency INNER JOIN wallet ON currency.id = wallet.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, "wallet_order ASC");

				break;
			}
			case UriCode.PVPSTATS: {
				cursor = dbHelper.getReadableDatabase().query(
						"pvpstats",
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			}
			// Games are joined to maps through pvpgames.map_key = maps.id, and the newest start
			// time comes first. The caller's sortOrder is not used.
			case UriCode.PVPGAMES: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("pvpgames LEFT OUTER JOIN maps ON pvpgames.map_key = maps.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, "started DESC");

				break;
			}
			case UriCode.PVPSEASONS_ID: {
				String id = SidekickContract.PvpSeasons.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
						"pvpseasons",
						projection, "id = ? ",
						new String[] { id }, null, null,
						sortOrder);
				break;
			}
			// The join starts from pvpseasons, so every season is listed even when it has no
			// standings row. Seasons are ordered by start time, newest first, whatever sort order
			// the caller passes.
			case UriCode.PVPSTANDINGS: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("pvpseasons LEFT OUTER JOIN pvpstandings ON pvpseasons.id = pvpstandings.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, "start DESC");

				break;
			}
			case UriCode.MAPS_ID: {
				String id = SidekickContract.Maps.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
						"maps",
						projection, "id = ? ",
						new String[] { id }, null, null,
						sortOrder);
				break;
			}
			case UriCode.MINI_ID: {
				String id = SidekickContract.Mini.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
						"mini",
						projection, "id = ? ",
						new String[] { id }, null, null,
						sortOrder);
				break;
			}
			// The joins chain across three steps. Each acc_mini row finds its mini by id, the mini
			// then finds its item through item_id_key, and the item finds its item_commerce row.
			// If any step is missing, the columns after it are NULL.
			case UriCode.ACCOUNT_MINIS: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("acc_mini LEFT OUTER JOIN mini ON acc_mini.id = mini.id LEFT OUTER JOIN item ON mini.item_id_key = item.id LEFT OUTER JOIN item_commerce ON item.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}
			// Account progress rows are matched to achievement definitions on achiev.acc_id rather
			// than on an id column. ACHIEV_ID and ACHIEV_DAILY filter or join on that same column.
			case UriCode.ACCOUNT_ACHIEV: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("account_achiev LEFT OUTER JOIN achiev ON account_achiev.achiev_id = achiev.acc_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}
			case UriCode.ACHIEV_ID: {
				String id = SidekickContract.Achiev.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
						"achiev",
						projection, "acc_id = ? ",
						new String[] { id }, null, null,
						sortOrder);
				break;
			}

			// Each daily entry is joined to its achievement definition on
			// achiev_daily.ach_daily_id = achiev.acc_id. Dailies with no definition row still
			// appear with NULL achievement columns.
			case UriCode.ACHIEV_DAILY: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("achiev_daily LEFT OUTER JOIN achiev ON achiev_daily.ach_daily_id = achiev.acc_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}
			case UriCode.ACHIEV_DAILY_ID: {
				String id = SidekickContract.AchievDaily.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
						"achiev_daily",
						projection, "ach_daily_id = ? ",
						new String[] { id }, null, null,
						sortOrder);
				break;
			}
			case UriCode.ACCOUNT_WATCHLIST: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("account_watchlist LEFT OUTER JOIN item ON account_watchlist.item_id = item.id LEFT OUTER JOIN item_commerce ON account_watchlist.item_id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}
			case UriCode.ACCOUNT_INVY: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("account_invy LEFT OUTER JOIN item ON account_invy.id = item.id LEFT OUTER JOIN item_commerce ON account_invy.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}
			// Trading entries are joined to item, to api_keys through acc_id = api_acc_id, and to
			// item_commerce. A caller can therefore read item, key and price columns in one row.
			case UriCode.ACCOUNT_COMMERCE: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("account_commerce LEFT OUTER JOIN item ON account_commerce.item_id = item.id LEFT OUTER JOIN api_keys ON account_commerce.acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON account_commerce.item_id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}

			// The sort argument is fixed to "_id DESC LIMIT 15". SQLiteDatabase.query places this
			// text after ORDER BY, so the LIMIT clause goes along with it. For example, with 40
			// stored items only the 15 with the highest _id are returned, and the caller's
			// sortOrder is ignored.
			case UriCode.NEWS: {
				cursor = dbHelper.getReadableDatabase().query(
						"news",
						projection, selection, selectionArgs, null, null,
						"_id DESC LIMIT 15");
				break;
			}

			case UriCode.API_KEYS: {
				cursor = dbHelper.getReadableDatabase().query(
						"api_keys",
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			}
			case UriCode.ACCOUNT_GUILD: {
				cursor = dbHelper.getReadableDatabase().query(
						"acc_guild",
						projection, selection, selectionArgs, null, null,
						sortOrder);
				break;
			}

			case UriCode.ACCOUNT_TITLE: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("account_title LEFT OUTER JOIN title ON account_title.title_id = title.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}

			case UriCode.TITLE_ID: {
				String id = SidekickContract.Title.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
					"title",
					projection, "id = ? ",
					new String[] { id }, null, null, sortOrder);
				break;
			}

			case UriCode.FINISHER_ID: {
				String id = SidekickContract.Finisher.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
					"finisher",
					projection, "id = ? ",
					new String[] { id }, null, null, sortOrder);
				break;
			}
			case UriCode.ACCOUNT_FINISHER: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("acc_finisher LEFT OUTER JOIN finisher ON acc_finisher.id = finisher.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

				break;
			}

			case UriCode.WVW_MATCH: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("wvw_match LEFT OUTER JOIN worlds ON wvw_match.world_id = worlds.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			// Each objective row gets its static details from wvw_objectives_details on obj_id. It
			// also gets the claiming guild's row from guild on claimed_by = guild.guild_id, which
			// leaves NULL guild columns for unclaimed objectives.
			case UriCode.WVW_OBJECTIVE: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("wvw_objectives LEFT OUTER JOIN wvw_objectives_details ON wvw_objectives.obj_id = wvw_objectives_details.obj_id LEFT OUTER JOIN guild ON wvw_objectives.claimed_by = guild.guild_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}

			case UriCode.GLIDER_ID: {
				String id = SidekickContract.Glider.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
					"gliders",
					projection, "glider_id = ? ",
					new String[] { id }, null, null,
					sortOrder);
				break;
			}
			case UriCode.ACCOUNT_GLIDER: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				// The account tables for gliders, mastery, dungeons and raids join to their
				// definition tables on differently named keys: gliders.glider_id,
				// mastery_table.mastery_id, dungeons.path_id and raids.event_id. Each account
				// table's own id is the left side of these joins.
				builder.setTables("acc_glider LEFT OUTER JOIN gliders ON acc_glider.id = gliders.glider_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}

			case UriCode.MASTERY: {
				cursor = dbHelper.getReadableDatabase().query(
					"mastery_table",
					projection,
					selection, selectionArgs, null, null,
					sortOrder);
				break;
			}
			case UriCode.MASTERY_ID: {
				String id = SidekickContract.Mastery.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
						"mastery_table",
						projection,
						"mastery_id = ? ", new String[] { id }, null, null,
						sortOrder);
				break;
			}
			case UriCode.ACCOUNT_MASTERY: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("acc_mastery LEFT OUTER JOIN mastery_table ON acc_mastery.id = mastery_table.mastery_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}

			case UriCode.DUNGEON_ID: {
				String id = SidekickContract.Dungeon.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
					"dungeons",
					projection,
					"dungeon_id = ? ", new String[] { id }, null, null,
					sortOrder);
				break;
			}
			case UriCode.ACCOUNT_DUNGEON: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("acc_dungeon LEFT OUTER JOIN dungeons ON acc_dungeon.id = dungeons.path_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}

			case UriCode.RAID: {
				cursor = dbHelper.getReadableDatabase().query(
					"raids",
					projection,
					selection, selectionArgs, null, null,
					sortOrder);
				break;
			}
			case UriCode.RAID_ID: {
				String id = SidekickContract.Raid.getIdFromUri(uri);
				cursor = dbHelper.getReadableDatabase().query(
					"raids",
					projection,
					"raid_id = ? ", new String[] { id }, null, null,
					sortOrder);
				break;
			}
			case UriCode.ACCOUNT_RAID: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("acc_raid LEFT OUTER JOIN raids ON acc_raid.id = raids.event_id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}

			// The order is fixed to _id descending, so the most recently inserted rows come first.
			// No limit is applied here.
			case UriCode.EXCHANGE: {
				cursor = dbHelper.getReadableDatabase().query(
						"exchange",
						projection,
						selection, selectionArgs, null, null,
						"_id DESC");

				break;
			}
			case UriCode.DELIVERY: {

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("delivery LEFT OUTER JOIN item ON delivery.id = item.id LEFT OUTER JOIN item_commerce ON delivery.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			// The typed text, taken from the final segment of a matched suggestion URI, becomes a
			// prefix search on item names. The result is sorted by name and capped at ten rows.
			case UriCode.SEARCH_SUGGEST: {
				final String query = uri.getLastPathSegment();
				// When the last segment equals SearchManager.SUGGEST_URI_PATH_QUERY instead of
				// holding typed text, the method returns at once. No cursor is built and no
				// notification URI is registered.
				if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(query)) {
					return null;
				}

				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				// With the map set, each requested column is rewritten through it, so name and id
				// reach the search UI under the suggestion column names. A null projection selects
				// every mapped expression.
				builder.setProjectionMap(projectionMap);

				builder.setTables("item");

				// the typed text is escaped and quoted as a literal prefix pattern
				builder.appendWhere("name LIKE ");
				// The percent sign is appended before escaping, so it becomes part of the quoted
				// literal and LIKE reads it as a wildcard. For example, typing "Mit" produces name
				// LIKE 'Mit%', which matches "Mithril Ingot". Only quote characters are escaped,
				// so a % or _ that the user types also acts as a wildcard.
				builder.appendWhereEscapeString(query + "%");

				// The caller's selection, if any, is combined with the appended LIKE condition by
				// AND. The LIMIT is carried through the sort-order argument, in the same way as
				// the news query.
				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, "name ASC LIMIT 10");
				break;
			}
			// Each searches/ case joins an item-holding table to api_keys through its own account
			// id column and to item_commerce through its item id. Callers can then filter by key
			// and price columns in the selection. This case reads account_invy.
			case UriCode.SEARCH_INVY: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("account_invy LEFT OUTER JOIN api_keys ON account_invy.acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON account_invy.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			// The searches/invy path maps to this code, and the code reads the invy table. It
			// joins character by name, api_keys on invy_acc_id and item_commerce on the item id.
			case UriCode.SEARCH_ACCINVY: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("invy LEFT OUTER JOIN character ON character.name = invy.character LEFT OUTER JOIN api_keys ON invy.invy_acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON invy.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.SEARCH_BANK: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("bank LEFT OUTER JOIN api_keys ON bank.bank_acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON bank.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.SEARCH_MATS: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("account_material LEFT OUTER JOIN api_keys ON account_material.acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON account_material.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.SEARCH_EQUIPMENT: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("equipment LEFT OUTER JOIN api_keys ON equipment.equip_acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON equipment.id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.SEARCH_COMMERCE: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("account_commerce LEFT OUTER JOIN api_keys ON account_commerce.acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON account_commerce.item_id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case UriCode.SEARCH_WATCHLIST: {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

				builder.setTables("account_watchlist LEFT OUTER JOIN api_keys ON account_watchlist.acc_id = api_keys.api_acc_id LEFT OUTER JOIN item_commerce ON account_watchlist.item_id = item_commerce.id");

				cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}

			// An unmatched URI reaches this branch without an exception and leaves the cursor
			// null.
			default:
				break;
		}

		// Registering the requested URI lets a loader or observer of this cursor refresh when
		// insert, update, delete or bulkInsert later call notifyChange for that URI. A null cursor
		// has nothing to register.
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	/**
	 * Only collection codes are accepted. Each case inserts the given values into the table that
	 * code stands for and returns a URI built by the matching SidekickContract class from the new
	 * row id. Any other code throws UnsupportedOperationException before anything is written.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int match = uriMatcher.match(uri);
		Uri returnUri;

		switch (match) {
			case UriCode.ACCOUNT: {
				long id = db.insert("account", null, values);

				// SQLiteDatabase.insert returns -1 when the row could not be written, for example
				// on a constraint conflict, and that case is turned into a thrown SQLException.
				// Because the check is id > 0, a rowid of 0 would also be treated as a failure.
				if (id > 0) {
					returnUri = SidekickContract.Account2.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.WORLDS: {
				long id = db.insert("worlds", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Worlds.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.CHARACTER: {
				long id = db.insert("character", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Character.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.CRAFTING: {
				long id = db.insert("crafting", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Crafting.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.EQUIPMENT: {
				long id = db.insert("equipment", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Equipment.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.GUILD: {
				long id = db.insert("guild", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Guild.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.BANK: {
				long id = db.insert("bank", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Bank.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.MATERIAL: {
				long id = db.insert("material", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Material.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_MATERIALS: {
				long id = db.insert("account_material", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountMaterials.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.SKIN: {
				long id = db.insert("skin", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Skin.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			// Table names do not always match the path segment. Here account_skin writes to
			// acc_skin. Other such pairs are account_dyes to account_dye, account_minis to
			// acc_mini, account_recipe to character_recipe and account_guild to acc_guild. insert,
			// update, delete and bulkInsert each repeat this mapping, so a rename must be made in
			// all four.
			case UriCode.ACCOUNT_SKIN: {
				long id = db.insert("acc_skin", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountSkin.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.INVY: {
				long id = db.insert("invy", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Invy.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ITEM: {
				long id = db.insert("item", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Item.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.WALLET: {
				long id = db.insert("wallet", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Wallet.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.CURRENCY: {
				long id = db.insert("currency", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Currency.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.PVPSTATS: {
				long id = db.insert("pvpstats", null, values);

				if (id > 0) {
					returnUri = SidekickContract.PvpStats.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.PVPGAMES: {
				long id = db.insert("pvpgames", null, values);

				if (id > 0) {
					returnUri = SidekickContract.PvpGames.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.PVPSEASONS: {
				long id = db.insert("pvpseasons", null, values);

				if (id > 0) {
					returnUri = SidekickContract.PvpSeasons.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.PVPSTANDINGS: {
				long id = db.insert("pvpstandings", null, values);

				if (id > 0) {
					returnUri = SidekickContract.PvpStandings.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.MAPS: {
				long id = db.insert("maps", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Maps.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ITEM_COMMERCE: {
				long id = db.insert("item_commerce", null, values);

				if (id > 0) {
					returnUri = SidekickContract.ItemCommerce.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ITEM_LISTING: {
				long id = db.insert("item_listing", null, values);

				if (id > 0) {
					returnUri = SidekickContract.ItemListing.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.DYE: {
				long id = db.insert("dye", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Dye.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_DYES: {
				long id = db.insert("account_dye", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountDyes.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.MINI: {
				long id = db.insert("mini", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Mini.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_MINIS: {
				long id = db.insert("acc_mini", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountMinis.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.RECIPE: {
				long id = db.insert("recipe", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Recipe.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			// The account_recipe path code stores its rows in the character_recipe table.
			case UriCode.ACCOUNT_RECIPE: {
				long id = db.insert("character_recipe", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountRecipe.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACHIEV: {
				long id = db.insert("achiev", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Achiev.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_ACHIEV: {
				long id = db.insert("account_achiev", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountAchiev.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACHIEV_DAILY: {
				long id = db.insert("achiev_daily", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AchievDaily.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.ACCOUNT_WATCHLIST: {
				long id = db.insert("account_watchlist", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountWatchlist.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.ACCOUNT_INVY: {
				long id = db.insert("account_invy", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountInvy.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.ACCOUNT_COMMERCE: {
				long id = db.insert("account_commerce", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountCommerce.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.NEWS: {
				long id = db.insert("news", null, values);

				if (id > 0) {
					returnUri = SidekickContract.News.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.API_KEYS: {
				long id = db.insert("api_keys", null, values);

				if (id > 0) {
					returnUri = SidekickContract.ApiKeys.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_GUILD: {
				long id = db.insert("acc_guild", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountGuild.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.TITLE: {
				long id = db.insert("title", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Title.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_TITLE: {
				long id = db.insert("account_title", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountTitle.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.FINISHER: {
				long id = db.insert("finisher", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Finisher.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_FINISHER: {
				long id = db.insert("acc_finisher", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountFinisher.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.WVW_MATCH: {
				long id = db.insert("wvw_match", null, values);

				if (id > 0) {
					returnUri = SidekickContract.WvwMatch.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.WVW_OBJECTIVE: {
				long id = db.insert("wvw_objectives", null, values);

				if (id > 0) {
					returnUri = SidekickContract.WvwObjective.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.WVW_OBJECTIVE_DETAIL: {
				long id = db.insert("wvw_objectives_details", null, values);

				if (id > 0) {
					returnUri = SidekickContract.WvwObjectiveDetail.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.GLIDER: {
				long id = db.insert("gliders", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Glider.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_GLIDER: {
				long id = db.insert("acc_glider", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountGlider.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.MASTERY: {
				long id = db.insert("mastery_table", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Mastery.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_MASTERY: {
				long id = db.insert("acc_mastery", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountMastery.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.DUNGEON: {
				long id = db.insert("dungeons", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Dungeon.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_DUNGEON: {
				long id = db.insert("acc_dungeon", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountDungeon.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.RAID: {
				long id = db.insert("raids", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Raid.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.ACCOUNT_RAID: {
				long id = db.insert("acc_raid", null, values);

				if (id > 0) {
					returnUri = SidekickContract.AccountRaid.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UriCode.EXCHANGE: {
				long id = db.insert("exchange", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Exchange.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}
			case UriCode.DELIVERY: {
				long id = db.insert("delivery", null, values);

				if (id > 0) {
					returnUri = SidekickContract.Delivery.buildUriWithId(id);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			// Item-form codes such as ITEM_ID reach this branch. Inserts are accepted only on
			// collection URIs.
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		// Observers are notified only after a successful insert, because every failure path above
		// throws first. The notification is sent on the collection URI that was passed in, not on
		// the returned row URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return returnUri;
	}

	/**
	 * Deletes the rows of the mapped table that match the caller's selection. A null selection
	 * deletes every row in that table. Item-form URIs are not matched here and throw, so a single
	 * row is removed by passing a selection on the collection URI.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final int match = uriMatcher.match(uri);

		// Stays 0 when nothing matched, and in that case no notification is sent.
		int rowsDeleted = 0;

		switch (match) {

			case UriCode.ACCOUNT: {
				rowsDeleted = db.delete("account",
						selection, selectionArgs);

			}
				break;
			case UriCode.WORLDS: {
				rowsDeleted = db.delete("worlds",
						selection, selectionArgs);

				break;
			}
			case UriCode.CHARACTER: {
				rowsDeleted = db.delete(
						"character", selection,
						selectionArgs);

				break;
			}
			case UriCode.CRAFTING: {
				rowsDeleted = db.delete(
						"crafting", selection,
						selectionArgs);

				break;
			}
			case UriCode.EQUIPMENT: {
				rowsDeleted = db.delete(
						"equipment", selection,
						selectionArgs);

				break;
			}
			case UriCode.GUILD: {
				rowsDeleted = db.delete("guild",
						selection, selectionArgs);

				break;
			}
			case UriCode.BANK: {
				rowsDeleted = db.delete("bank", selection, selectionArgs);

				break;
			}
			case UriCode.MATERIAL: {
				rowsDeleted = db.delete("material", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_MATERIALS: {
				rowsDeleted = db.delete("account_material", selection, selectionArgs);

				break;
			}
			case UriCode.SKIN: {
				rowsDeleted = db.delete("skin", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_SKIN: {
				rowsDeleted = db.delete("acc_skin", selection, selectionArgs);

				break;
			}
			case UriCode.INVY: {
				rowsDeleted = db.delete("invy", selection, selectionArgs);

				break;
			}
			case UriCode.ITEM: {
				rowsDeleted = db.delete("item", selection, selectionArgs);

				break;
			}
			case UriCode.WALLET: {
				rowsDeleted = db.delete("wallet", selection, selectionArgs);

				break;
			}
			case UriCode.CURRENCY: {
				rowsDeleted = db.delete("currency", selection, selectionArgs);

				break;
			}
			case UriCode.PVPSTATS: {
				rowsDeleted = db.delete("pvpstats", selection, selectionArgs);

				break;
			}
			case UriCode.PVPGAMES: {
				rowsDeleted = db.delete("pvpgames", selection, selectionArgs);

				break;
			}
			case UriCode.PVPSEASONS: {
				rowsDeleted = db.delete("pvpseasons", selection, selectionArgs);

				break;
			}
			case UriCode.PVPSTANDINGS: {
				rowsDeleted = db.delete("pvpstandings", selection, selectionArgs);

				break;
			}
			case UriCode.MAPS: {
				rowsDeleted = db.delete("maps", selection, selectionArgs);

				break;
			}
			case UriCode.ITEM_COMMERCE: {
				rowsDeleted = db.delete("item_commerce", selection, selectionArgs);

				break;
			}
			case UriCode.ITEM_LISTING: {
				rowsDeleted = db.delete("item_listing", selection, selectionArgs);

				break;
			}
			case UriCode.DYE: {
				rowsDeleted = db.delete("dye", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_DYES: {
				rowsDeleted = db.delete("account_dye", selection, selectionArgs);

				break;
			}
			case UriCode.MINI: {
				rowsDeleted = db.delete("mini", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_MINIS: {
				rowsDeleted = db.delete("acc_mini", selection, selectionArgs);

				break;
			}
			case UriCode.RECIPE: {
				rowsDeleted = db.delete("recipe", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_RECIPE: {
				rowsDeleted = db.delete("character_recipe", selection, selectionArgs);

				break;
			}
			case UriCode.ACHIEV: {
				rowsDeleted = db.delete("achiev", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_ACHIEV: {
				rowsDeleted = db.delete("account_achiev", selection, selectionArgs);

				break;
			}
			case UriCode.ACHIEV_DAILY: {
				rowsDeleted = db.delete("achiev_daily", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_WATCHLIST: {
				rowsDeleted = db.delete("account_watchlist", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_INVY: {
				rowsDeleted = db.delete("account_invy", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_COMMERCE: {
				rowsDeleted = db.delete("account_commerce", selection, selectionArgs);

				break;
			}
			case UriCode.NEWS: {
				rowsDeleted = db.delete("news", selection, selectionArgs);

				break;
			}
			case UriCode.API_KEYS: {
				rowsDeleted = db.delete("api_keys", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_GUILD: {
				rowsDeleted = db.delete("acc_guild", selection, selectionArgs);

				break;
			}

			case UriCode.TITLE: {
				rowsDeleted = db.delete("title", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_TITLE: {
				rowsDeleted = db.delete("account_title", selection, selectionArgs);

				break;
			}
			case UriCode.FINISHER: {
				rowsDeleted = db.delete("finisher", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_FINISHER: {
				rowsDeleted = db.delete("acc_finisher", selection, selectionArgs);

				break;
			}

			case UriCode.WVW_MATCH: {
				rowsDeleted = db.delete("wvw_match", selection, selectionArgs);

				break;
			}
			case UriCode.WVW_OBJECTIVE: {
				rowsDeleted = db.delete("wvw_objectives", selection, selectionArgs);

				break;
			}
			case UriCode.WVW_OBJECTIVE_DETAIL: {
				rowsDeleted = db.delete("wvw_objectives_details", selection, selectionArgs);

				break;
			}

			case UriCode.GLIDER: {
				rowsDeleted = db.delete("gliders", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_GLIDER: {
				rowsDeleted = db.delete("acc_glider", selection, selectionArgs);

				break;
			}

			case UriCode.MASTERY: {
				rowsDeleted = db.delete("mastery_table", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_MASTERY: {
				rowsDeleted = db.delete("acc_mastery", selection, selectionArgs);

				break;
			}

			case UriCode.DUNGEON: {
				rowsDeleted = db.delete("dungeons", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_DUNGEON: {
				rowsDeleted = db.delete("acc_dungeon", selection, selectionArgs);

				break;
			}

			case UriCode.RAID: {
				rowsDeleted = db.delete("raids", selection, selectionArgs);

				break;
			}
			case UriCode.ACCOUNT_RAID: {
				rowsDeleted = db.delete("acc_raid", selection, selectionArgs);

				break;
			}

			case UriCode.EXCHANGE: {
				rowsDeleted = db.delete("exchange", selection, selectionArgs);

				break;
			}
			case UriCode.DELIVERY: {
				rowsDeleted = db.delete("delivery", selection, selectionArgs);

				break;
			}


			default: {
				throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
		}

		// Skipping notification when no rows were removed avoids needless re-queries by observers.
		if (rowsDeleted != 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowsDeleted;
	}

	/**
	 * Applies the given values to the rows of the mapped table that match the caller's selection,
	 * and returns how many rows changed. As with delete, a null selection affects every row, and
	 * only collection codes are accepted.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
		String[] selectionArgs) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final int match = uriMatcher.match(uri);

		int rowsUpdated = 0;

		switch (match) {
			case UriCode.ACCOUNT: {
				rowsUpdated = db.update("account",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.WORLDS: {
				rowsUpdated = db.update("worlds",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.CHARACTER: {
				rowsUpdated = db.update(
						"character", values,
						selection, selectionArgs);
				break;
			}
			case UriCode.CRAFTING: {
				rowsUpdated = db.update(
						"crafting", values,
						selection, selectionArgs);
				break;
			}
			case UriCode.EQUIPMENT: {
				rowsUpdated = db.update(
						"equipment", values,
						selection, selectionArgs);
				break;
			}
			case UriCode.GUILD: {
				rowsUpdated = db.update("guild",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.BANK: {
				rowsUpdated = db.update("bank",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.MATERIAL: {
				rowsUpdated = db.update("material",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_MATERIALS: {
				rowsUpdated = db.update("account_material",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.SKIN: {
				rowsUpdated = db.update("skin",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_SKIN: {
				rowsUpdated = db.update("acc_skin",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.INVY: {
				rowsUpdated = db.update("invy",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ITEM: {
				rowsUpdated = db.update("item",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.WALLET: {
				rowsUpdated = db.update("wallet",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.CURRENCY: {
				rowsUpdated = db.update("currency",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.PVPSTATS: {
				rowsUpdated = db.update("pvpstats",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.PVPGAMES: {
				rowsUpdated = db.update("pvpgames",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.PVPSEASONS: {
				rowsUpdated = db.update("pvpseasons",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.PVPSTANDINGS: {
				rowsUpdated = db.update("pvpstandings",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.MAPS: {
				rowsUpdated = db.update("maps",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ITEM_COMMERCE: {
				rowsUpdated = db.update("item_commerce",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ITEM_LISTING: {
				rowsUpdated = db.update("item_listing",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.DYE: {
				rowsUpdated = db.update("dye",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_DYES: {
				rowsUpdated = db.update("account_dye",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.MINI: {
				rowsUpdated = db.update("mini",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_MINIS: {
				rowsUpdated = db.update("acc_mini",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.RECIPE: {
				rowsUpdated = db.update("recipe",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_RECIPE: {
				rowsUpdated = db.update("character_recipe",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACHIEV: {
				rowsUpdated = db.update("achiev",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_ACHIEV: {
				rowsUpdated = db.update("account_achiev",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACHIEV_DAILY: {
				rowsUpdated = db.update("achiev_daily",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_WATCHLIST: {
				rowsUpdated = db.update("account_watchlist",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_INVY: {
				rowsUpdated = db.update("account_invy",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_COMMERCE: {
				rowsUpdated = db.update("account_commerce",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.NEWS: {
				rowsUpdated = db.update("news",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.API_KEYS: {
				rowsUpdated = db.update("api_keys",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_GUILD: {
				rowsUpdated = db.update("acc_guild",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.TITLE: {
				rowsUpdated = db.update("title",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_TITLE: {
				rowsUpdated = db.update("account_title",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.FINISHER: {
				rowsUpdated = db.update("finisher",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_FINISHER: {
				rowsUpdated = db.update("acc_finisher",
						values, selection, selectionArgs);
				break;
			}

			case UriCode.WVW_MATCH: {
				rowsUpdated = db.update("wvw_match",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.WVW_OBJECTIVE: {
				rowsUpdated = db.update("wvw_objectives",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.WVW_OBJECTIVE_DETAIL: {
				rowsUpdated = db.update("wvw_objectives_details",
						values, selection, selectionArgs);
				break;
			}

			case UriCode.GLIDER: {
				rowsUpdated = db.update("gliders",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_GLIDER: {
				rowsUpdated = db.update("acc_glider",
						values, selection, selectionArgs);
				break;
			}

			case UriCode.MASTERY: {
				rowsUpdated = db.update("mastery_table",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_MASTERY: {
				rowsUpdated = db.update("acc_mastery",
						values, selection, selectionArgs);
				break;
			}

			case UriCode.DUNGEON: {
				rowsUpdated = db.update("dungeons",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_DUNGEON: {
				rowsUpdated = db.update("acc_dungeon",
						values, selection, selectionArgs);
				break;
			}

			case UriCode.RAID: {
				rowsUpdated = db.update("raids",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.ACCOUNT_RAID: {
				rowsUpdated = db.update("acc_raid",
						values, selection, selectionArgs);
				break;
			}

			case UriCode.EXCHANGE: {
				rowsUpdated = db.update("exchange",
						values, selection, selectionArgs);
				break;
			}
			case UriCode.DELIVERY: {
				rowsUpdated = db.update("delivery",
						values, selection, selectionArgs);
				break;
			}

			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		// Observers are notified only when at least one row was changed, on the same URI the
		// caller supplied.
		if (rowsUpdated != 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowsUpdated;
	}

	/**
	 * Inserts one row into the given table.
	 *
	 * @return the new row id, or -1 if the insert failed.
	 */
	private long insertRow(SQLiteDatabase db, String table, ContentValues value) {
		// SQLiteDatabase.insert catches an SQLException from the statement, logs it and returns
		// -1. This lets bulkInsert count failed rows without the loop being broken by an
		// exception.
		return db.insert(table, null, value);
	}

	/**
	 * ContentProvider.shutdown exists only from API level 11, which the annotation records.
	 * Closing the static helper means any later call on this provider would reopen the database
	 * through getReadableDatabase or getWritableDatabase.
	 */
	@TargetApi (Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void shutdown() {
		dbHelper.close();
		super.shutdown();
	}

	/**
	 * Inserts all rows into the table matched by the uri within a single transaction
	 * and returns the number of rows that were inserted.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The writable database is obtained before the code is matched, so it is opened even when
		// the URI turns out to be handled by the superclass.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final int match = uriMatcher.match(uri);
		String table;

		// The code-to-table mapping repeats the one in insert, update and delete, including the
		// renamed tables such as acc_skin and character_recipe.
		switch (match) {
			case UriCode.ACCOUNT:
				table = "account";
				break;
			case UriCode.WORLDS:
				table = "worlds";
				break;
			case UriCode.CHARACTER:
				table = "character";
				break;
			case UriCode.CRAFTING:
				table = "crafting";
				break;
			case UriCode.EQUIPMENT:
				table = "equipment";
				break;
			case UriCode.GUILD:
				table = "guild";
				break;
			case UriCode.BANK:
				table = "bank";
				break;
			case UriCode.MATERIAL:
				table = "material";
				break;
			case UriCode.ACCOUNT_MATERIALS:
				table = "account_material";
				break;
			case UriCode.SKIN:
				table = "skin";
				break;
			case UriCode.ACCOUNT_SKIN:
				table = "acc_skin";
				break;
			case UriCode.INVY:
				table = "invy";
				break;
			case UriCode.ITEM:
				table = "item";
				break;
			case UriCode.WALLET:
				table = "wallet";
				break;
			case UriCode.CURRENCY:
				table = "currency";
				break;
			case UriCode.PVPSTATS:
				table = "pvpstats";
				break;
			case UriCode.PVPGAMES:
				table = "pvpgames";
				break;
			case UriCode.PVPSEASONS:
				table = "pvpseasons";
				break;
			case UriCode.PVPSTANDINGS:
				table = "pvpstandings";
				break;
			case UriCode.MAPS:
				table = "maps";
				break;
			case UriCode.ITEM_COMMERCE:
				table = "item_commerce";
				break;
			case UriCode.ITEM_LISTING:
				table = "item_listing";
				break;
			case UriCode.DYE:
				table = "dye";
				break;
			case UriCode.ACCOUNT_DYES:
				table = "account_dye";
				break;
			case UriCode.MINI:
				table = "mini";
				break;
			case UriCode.ACCOUNT_MINIS:
				table = "acc_mini";
				break;
			case UriCode.RECIPE:
				table = "recipe";
				break;
			case UriCode.ACCOUNT_RECIPE:
				table = "character_recipe";
				break;
			case UriCode.ACHIEV:
				table = "achiev";
				break;
			case UriCode.ACCOUNT_ACHIEV:
				table = "account_achiev";
				break;
			case UriCode.ACHIEV_DAILY:
				table = "achiev_daily";
				break;
			case UriCode.ACCOUNT_WATCHLIST:
				table = "account_watchlist";
				break;
			case UriCode.ACCOUNT_INVY:
				table = "account_invy";
				break;
			case UriCode.ACCOUNT_COMMERCE:
				table = "account_commerce";
				break;
			case UriCode.NEWS:
				table = "news";
				break;
			case UriCode.API_KEYS:
				table = "api_keys";
				break;
			case UriCode.ACCOUNT_GUILD:
				table = "acc_guild";
				break;
			case UriCode.TITLE:
				table = "title";
				break;
			case UriCode.ACCOUNT_TITLE:
				table = "account_title";
				break;
			case UriCode.FINISHER:
				table = "finisher";
				break;
			case UriCode.ACCOUNT_FINISHER:
				table = "acc_finisher";
				break;
			case UriCode.WVW_MATCH:
				table = "wvw_match";
				break;
			case UriCode.WVW_OBJECTIVE:
				table = "wvw_objectives";
				break;
			case UriCode.WVW_OBJECTIVE_DETAIL:
				table = "wvw_objectives_details";
				break;
			case UriCode.GLIDER:
				table = "gliders";
				break;
			case UriCode.ACCOUNT_GLIDER:
				table = "acc_glider";
				break;
			case UriCode.MASTERY:
				table = "mastery_table";
				break;
			case UriCode.ACCOUNT_MASTERY:
				table = "acc_mastery";
				break;
			case UriCode.DUNGEON:
				table = "dungeons";
				break;
			case UriCode.ACCOUNT_DUNGEON:
				table = "acc_dungeon";
				break;
			case UriCode.RAID:
				table = "raids";
				break;
			case UriCode.ACCOUNT_RAID:
				table = "acc_raid";
				break;
			case UriCode.EXCHANGE:
				table = "exchange";
				break;
			case UriCode.DELIVERY:
				table = "delivery";
				break;

			default:
				// The default ContentProvider.bulkInsert calls insert once per value. An unmatched
				// URI therefore still ends in the UnsupportedOperationException thrown by insert,
				// and those rows are written without the shared transaction used below.
				return super.bulkInsert(uri, values);
		}

		int inserted;

		// Wrapping the loop in one transaction commits all rows together. This is usually much
		// faster than one implicit transaction per row.
		db.beginTransaction();
		try {
			inserted = 0;

			for (ContentValues aValue : values) {
				// A row whose insert fails is skipped without aborting the batch. For example,
				// with 5 values where 1 conflicts with an existing key, 4 rows are committed and 4
				// is returned.
				if (insertRow(db, table, aValue) != -1) {
					inserted++;
				}
			}

			// This is reached only if the loop finishes. An exception raised inside the loop skips
			// it, so endTransaction rolls back every row of the batch and nothing is notified.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// One notification covers the whole batch and is sent after the commit, even when every
		// row failed and 0 is returned.
		getContext().getContentResolver().notifyChange(uri, null);

		return inserted;
	}

}
