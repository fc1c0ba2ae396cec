/*
 * Defines the SQLite schema that the app's synced game and account data is stored in, and rebuilds
 * it when an older schema is found, through Android's SQLiteOpenHelper. The constructor fixes the
 * file name and schema version 9; SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * when the stored version is lower. onCreate issues one CREATE TABLE per table, most of them keyed
 * by a UNIQUE clause with ON CONFLICT REPLACE, so inserting a row with an existing key replaces
 * the earlier row. For any stored version below 9, onUpgrade drops every table except api_keys,
 * account and character, sets skipCreate and reruns onCreate so those three are not created twice,
 * then resets preferences and sync bookkeeping and requests a sync. Besides the Context,
 * skipCreate is the only state the two methods share.
 */
package com.zalrarel.gw2sidekick.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.sync.GameDataSyncAdapter;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Callers open the database through the inherited getWritableDatabase or getReadableDatabase;
 * those calls are what run onCreate or onUpgrade, inside a transaction that SQLiteOpenHelper
 * commits, stamping version 9, only when the callback returns normally.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept because onUpgrade needs it for string resources, default SharedPreferences, the
     * SidekickUtils setters and the sync request; onCreate does not use it.
     */
    private Context context = null;
    // Set on upgrade: api_keys, account and character are kept, so they are not created again
    private boolean skipCreate = false;

    /**
     * Only stores the context; the file itself is not opened or created until the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        // Version 9 is compared with the version stored in the file. Raising it makes
        // SQLiteOpenHelper call onUpgrade, but onUpgrade only runs statements when oldVersion is
        // below 9, so a move from 9 to 10 would change nothing unless onUpgrade gains a branch for
        // it. The null factory means default cursors.
        super(context,"gw2sidekick.db", null, 9);
        this.context = context;
    }

    /**
     * Each statement is a plain CREATE TABLE without IF NOT EXISTS, so it throws if the table
     * already exists. Every table created here without the skipCreate guard must therefore be
     * absent on entry; onUpgrade ensures this by dropping each one first, so a new table added
     * here also needs a DROP there.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The stored version has not been updated yet: this logs 0 for a new file, or the old
        // version, for example 8, when reached from onUpgrade, because the helper writes 9 only
        // after the callback returns.
        Log.d("DB Helper", "creating db " + sqLiteDatabase.getVersion());
        //api_keys table
        String create_api = "CREATE TABLE api_keys (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "api_acc_id TEXT, " +
                "name TEXT, " +
                "api_acc_name TEXT, " +
                "icon INTEGER, " +
                "active_key INTEGER, " +
                "sync_acc INTEGER, " +
                "sync_pvp INTEGER, " +
                "sync_tp INTEGER, " +
                "perm_acc INTEGER, " +
                "perm_invy INTEGER, " +
                "perm_char INTEGER, " +
                "perm_tp INTEGER, " +
                "perm_wallet INTEGER, " +
                "perm_unlocks INTEGER, " +
                "perm_pvp INTEGER, " +
                "perm_build INTEGER, " +
                "perm_prog INTEGER, " +
                "perm_guild INTEGER, " +
                "perm_contact INTEGER, " +
                " UNIQUE (api_acc_id) ON CONFLICT REPLACE " +
                ");";
        // With skipCreate true the existing api_keys table and its rows, permission and sync flags
        // included, are left as they are. UNIQUE(api_acc_id) with REPLACE keeps one row per
        // account id: a second key for the same account deletes the first row and inserts the new
        // one under a fresh _id. Rows with a null api_acc_id never collide, because SQLite treats
        // NULLs in a UNIQUE key as distinct.
        if(!skipCreate)
        sqLiteDatabase.execSQL(create_api);

        //Account table
        String create_acc = "CREATE TABLE account (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "world INTEGER NOT NULL, " +
                "created INTEGER NOT NULL, " +
                "access TEXT NOT NULL, " +
                "commander INTEGER NOT NULL, " +
                "fractal_level INTEGER, " +
                "daily_ap INTEGER, " +
                "monthly_ap INTEGER, " +
                "wvw_rank INTEGER, " +
                "pvp_rank INTEGER, " +
                "pvp_rank_points INTEGER, " +
                "pvp_rank_rollovers INTEGER, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // Same guard as api_keys. One row per account id; the NOT NULL columns make an insert that
        // lacks name, world, created, access or commander fail instead of storing a partial row.
        if(!skipCreate)
        sqLiteDatabase.execSQL(create_acc);

        //Character table
        String create_char = "CREATE TABLE character (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "char_acc_id TEXT, " +
                "name TEXT NOT NULL, " +
                "race TEXT NOT NULL, " +
                "gender TEXT NOT NULL, " +
                "profession TEXT NOT NULL, " +
                "elite TEXT, " +
                "level INTEGER NOT NULL, " +
                "guild TEXT, " +
                "age INTEGER NOT NULL, " +
                "created TEXT NOT NULL, " +
                "deaths INTEGER NOT NULL, " +
                " UNIQUE (name, char_acc_id) ON CONFLICT REPLACE " +
                ");";
        // Keyed by name plus char_acc_id, so two accounts with a same-named character each keep a
        // row, while a re-synced character replaces its own. Rows whose char_acc_id is null never
        // replace each other.
        if(!skipCreate)
        sqLiteDatabase.execSQL(create_char);

        //Worlds Table
        String create_worlds = "CREATE TABLE worlds (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "pop TEXT NOT NULL, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // From here on each table is created whatever skipCreate says, which is why onUpgrade
        // drops all of them beforehand. One row per world id.
        sqLiteDatabase.execSQL(create_worlds);

        //Crafting table
        String create_crafting = "CREATE TABLE crafting (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "craft_acc_id TEXT, " +
                "character TEXT NOT NULL, " +
                "discipline TEXT NOT NULL, " +
                "rating INTEGER NOT NULL, " +
                "active INTEGER NOT NULL, " +
                " UNIQUE (character, discipline, craft_acc_id) ON CONFLICT REPLACE " +
                ");";
        // One row per character, discipline and account; a later insert of the same discipline for
        // that character replaces the rating and active values.
        sqLiteDatabase.execSQL(create_crafting);

        //Equipment Table
        String create_eq = "CREATE TABLE equipment (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "equip_acc_id TEXT, " +
                "character TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                "slot TEXT NOT NULL, " +
                "skin INTEGER, " +
                "upgrades TEXT, " +
                "infusions TEXT, " +
                " UNIQUE (character, slot, equip_acc_id) ON CONFLICT REPLACE " +
                ");";
        // Keyed by character, slot and account, so each equipment slot holds at most one row; the
        // item id is not part of the key and a new item in the slot replaces the old one.
        sqLiteDatabase.execSQL(create_eq);

        //Guild Table
        String create_guild = "CREATE TABLE guild (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "guild_id TEXT NOT NULL, " +
                "guild_name TEXT, " +
                "tag TEXT, " +
                " UNIQUE (guild_id) ON CONFLICT REPLACE " +
                ");";
        // Keyed only by guild_id, with no account column, so there is one row per guild whichever
        // account stored it.
        sqLiteDatabase.execSQL(create_guild);

        //Bank Table
        String create_bank = "CREATE TABLE bank (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER, " +
                "bank_acc_id TEXT, " +
                "count INTEGER, " +
                "skin INTEGER, " +
                "upgrades TEXT, " +
                "infusions TEXT, " +
                "binding_ba TEXT, " +
                "bound_to_ba TEXT, " +
                " UNIQUE (_id, bank_acc_id) ON CONFLICT REPLACE " +
                ");";
        // _id alone is already unique as the primary key, so as long as SQLite generates _id every
        // insert gets a new key and bank rows accumulate rather than replace each other.
        sqLiteDatabase.execSQL(create_bank);

        //Exchange Table
        String create_ex = "CREATE TABLE exchange (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ex_type TEXT, " +
                "ex_input INTEGER, " +
                "ex_output INTEGER, " +
                "ex_per INTEGER, " +
                " UNIQUE (_id) ON CONFLICT REPLACE " +
                ");";
        // UNIQUE(_id) only repeats the primary key, so rows inserted with generated _id values
        // never replace one another, even when every other column matches.
        sqLiteDatabase.execSQL(create_ex);

        //Delivery Table
        String create_delivery = "CREATE TABLE delivery (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER, " +
                "delivery_acc_id TEXT, " +
                "count INTEGER, " +
                " UNIQUE (_id, delivery_acc_id) ON CONFLICT REPLACE " +
                ");";
        // Same key shape as bank, _id plus delivery_acc_id, so inserts with generated _id values
        // add rows instead of replacing them.
        sqLiteDatabase.execSQL(create_delivery);

        //Materials Table
        String create_mat = "CREATE TABLE material (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "cat INTEGER NOT NULL, " +
                "mat_order INTEGER NOT NULL, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // One row per material id; every column is NOT NULL, so an insert without cat or mat_order
        // fails.
        sqLiteDatabase.execSQL(create_mat);

        //Skin Table
        String create_skin = "CREATE TABLE skin (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT, " +
                "description TEXT, " +
                "type TEXT, " +
                "icon TEXT, " +
                "detail_type TEXT, " +
                "detail_extra TEXT, " +
                "override_rarity INTEGER, " +
                "rarity TEXT, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // One row per skin id. REPLACE deletes the old row and inserts the new one, so any column
        // the new insert leaves out becomes null instead of keeping its earlier value; this holds
        // for every REPLACE key in this schema.
        sqLiteDatabase.execSQL(create_skin);

        //Item Table
        String create_item = "CREATE TABLE item (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT, " +
                "description TEXT, " +
                "type TEXT, " +
                "level INTEGER, " +
                "rarity TEXT, " +
                "vendor INTEGER, " +
                "icon TEXT, " +
                "details TEXT, " +
                "default_skin INTEGER, " +
                "binding_item TEXT, " +
                "is_unique INTEGER, " +
                "chat_link TEXT, " +
                "rarity_order INTEGER, " +
                " UNIQUE (id) ON CONFLICT IGNORE " +
                ");";
        // Unlike the REPLACE keys elsewhere, a duplicate id is ignored here: if item 100 is
        // inserted twice, the second insert is dropped without an error and the first row stays
        // with all its values. Changing stored data for an existing id therefore takes an UPDATE
        // or a delete first.
        sqLiteDatabase.execSQL(create_item);

        //Inventory Table
        String create_invy = "CREATE TABLE invy (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "invy_acc_id TEXT, " +
                "character TEXT NOT NULL, " +
                "bag INTEGER NOT NULL, " +
                "bag_size INTEGER NOT NULL, " +
                "bag_slot INTEGER NOT NULL, " +
                "id INTEGER , " +
                "skin INTEGER , " +
                "slot INTEGER NOT NULL, " +
                "count INTEGER, " +
                "upgrades TEXT, " +
                "infusions TEXT, " +
                "binding_inv TEXT, " +
                "bound_to_inv TEXT, " +
                " UNIQUE (character, bag_slot, slot, invy_acc_id) ON CONFLICT REPLACE " +
                ");";
        // Keyed down to the single slot: character, bag_slot, slot and account. Every position
        // column is NOT NULL while id and skin are nullable, so a row can fix a position without
        // naming an item.
        sqLiteDatabase.execSQL(create_invy);

        //Wallet Table
        String create_wallet = "CREATE TABLE wallet (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "wallet_acc_id TEXT, " +
                "count INTEGER NOT NULL, " +
                " UNIQUE (id, wallet_acc_id) ON CONFLICT REPLACE " +
                ");";
        // One row per currency id per account; count is NOT NULL, so a zero balance has to be
        // inserted as 0.
        sqLiteDatabase.execSQL(create_wallet);

        //Currency Table
        String create_currency = "CREATE TABLE currency (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT, " +
                "description TEXT, " +
                "wallet_order INTEGER, " +
                "icon TEXT, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // Keyed by id alone without an account column, so one row per currency id serves all
        // accounts.
        sqLiteDatabase.execSQL(create_currency);

        //PVP Stats Table
        String create_pvp_stats = "CREATE TABLE pvpstats (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "category TEXT NOT NULL, " +
                "stats_acc_id TEXT, " +
                "wins INTEGER NOT NULL, " +
                "losses INTEGER NOT NULL, " +
                "rate INTEGER NOT NULL, " +
                "dessertions INTEGER NOT NULL, " +
                "byes INTEGER NOT NULL, " +
                "forfeits INTEGER NOT NULL, " +
                " UNIQUE (category, stats_acc_id) ON CONFLICT REPLACE " +
                ");";
        // One row per category per account; every counter is NOT NULL, so an insert must supply
        // all six.
        sqLiteDatabase.execSQL(create_pvp_stats);


        //PVP Games Table
        String create_pvp_games = "CREATE TABLE pvpgames (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "games_acc_id TEXT, " +
                "game_number INTEGER NOT NULL, " +
                "map_key TEXT NOT NULL, " +
                "started INTEGER NOT NULL, " +
                "ended INTEGER NOT NULL, " +
                "result TEXT NOT NULL, " +
                "team TEXT NOT NULL, " +
                "profession TEXT NOT NULL, " +
                "rating_type TEXT NOT NULL, " +
                "season TEXT NOT NULL, " +
                "red INTEGER NOT NULL, " +
                "blue INTEGER NOT NULL, " +
                "rating_change INTEGER, " +
                " UNIQUE (game_number, games_acc_id) ON CONFLICT REPLACE " +
                ");";
        // The key is game_number plus account, not the text id column, so two rows with the same
        // id but different game_number values are both kept.
        sqLiteDatabase.execSQL(create_pvp_games);


        //PVP Seasons Table
        String create_pvp_seasons = "CREATE TABLE pvpseasons (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "active INTEGER NOT NULL, " +
                "start INTEGER NOT NULL, " +
                "season_end INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "divisions TEXT NOT NULL, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // One row per season id; every column is NOT NULL, divisions included.
        sqLiteDatabase.execSQL(create_pvp_seasons);


        //PVP Standings Table
        String create_pvp_standings = "CREATE TABLE pvpstandings (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "standing_acc_id TEXT, " +
                "current_total INTEGER NOT NULL, " +
                "current_division INTEGER NOT NULL, " +
                "current_tier INTEGER NOT NULL, " +
                "current_points INTEGER NOT NULL, " +
                "current_repeats INTEGER NOT NULL, " +
                "best_total INTEGER NOT NULL, " +
                "best_division INTEGER NOT NULL, " +
                "best_tier INTEGER NOT NULL, " +
                "best_points INTEGER NOT NULL, " +
                "best_repeats INTEGER NOT NULL, " +
                "current_rating INTEGER, " +
                "current_decay INTEGER, " +
                " UNIQUE (id, standing_acc_id) ON CONFLICT REPLACE " +
                ");";
        // One row per id per account; current_rating and current_decay are the only nullable value
        // columns, so each current_ and best_ count must be supplied.
        sqLiteDatabase.execSQL(create_pvp_standings);


        //PVP Maps Table
        String create_pvp_maps = "CREATE TABLE maps (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // The table is created as maps; queries must use that name.
        sqLiteDatabase.execSQL(create_pvp_maps);


        //Item Commerce Table
        String create_item_commerce = "CREATE TABLE item_commerce (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "buy_price INTEGER NOT NULL, " +
                "sell_price INTEGER NOT NULL, " +
                "buy_quantity INTEGER NOT NULL, " +
                "sell_quantity INTEGER NOT NULL, " +
                "time INTEGER, " +
                " UNIQUE (id, time) ON CONFLICT REPLACE " +
                ");";
        // Keyed by id and time, so one item can hold several snapshots, one per time value. time
        // is nullable, and rows without a time never replace each other: inserting id 5 twice with
        // time null leaves two rows.
        sqLiteDatabase.execSQL(create_item_commerce);

        //Item Listings
        String create_item_listings = "CREATE TABLE item_listing (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "slot INTEGER NOT NULL, " +
                "buy_sell INTEGER NOT NULL, " +
                "price INTEGER NOT NULL, " +
                "quantity INTEGER NOT NULL, " +
                "listings INTEGER NOT NULL, " +
                " UNIQUE (id, buy_sell, price) ON CONFLICT REPLACE " +
                ");";
        // One row per price level on each side: inserting id 5, buy_sell 1, price 200 again
        // replaces that level's quantity and listings, while a new price adds a row. Levels that
        // disappear are not removed by this key.
        sqLiteDatabase.execSQL(create_item_listings);


        //Dyes
        String create_dyes = "CREATE TABLE dye (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "r INTEGER NOT NULL, " +
                "g INTEGER NOT NULL, " +
                "b INTEGER NOT NULL, " +
                "brightness REAL NOT NULL, " +
                "contrast REAL NOT NULL, " +
                "hue INTEGER NOT NULL, " +
                "saturation REAL NOT NULL, " +
                "cat TEXT NOT NULL, " +
                "rarity TEXT NOT NULL, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // One row per dye id; brightness, contrast and saturation are REAL, while r, g, b and hue
        // are INTEGER.
        sqLiteDatabase.execSQL(create_dyes);


        //Minipets
        String create_minis = "CREATE TABLE mini (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "unlock TEXT, " +
                "icon TEXT," +
                "mini_order INTEGER, " +
                "item_id_key INTEGER, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // One row per mini id; item_id_key carries no foreign-key constraint, so nothing checks
        // that it matches an item row.
        sqLiteDatabase.execSQL(create_minis);


        //Recipe
        String create_recipe = "CREATE TABLE recipe (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "type TEXT NOT NULL, " +
                "out_id INTEGER NOT NULL, " +
                "out_count INTEGER NOT NULL, " +
                "time INTEGER NOT NULL, " +
                "disc TEXT NOT NULL, " +
                "rating INTEGER NOT NULL, " +
                "ingred TEXT NOT NULL, " +
                "in_guild TEXT NOT NULL, " +
                "out_guild INTEGER NOT NULL, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // One row per recipe id; every column is NOT NULL, and ingredients are stored as text in
        // ingred rather than in a separate table.
        sqLiteDatabase.execSQL(create_recipe);

        //Achiev
        String create_achiev = "CREATE TABLE achiev (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id INTEGER NOT NULL, " +
                "icon_path TEXT, " +
                "name TEXT NOT NULL, " +
                "achiev_desc TEXT NOT NULL, " +
                "req TEXT NOT NULL, " +
                "type TEXT NOT NULL, " +
                "meta INTEGER NOT NULL, " +
                "pvp INTEGER NOT NULL, " +
                "hidden INTEGER NOT NULL, " +
                "repeatable INTEGER NOT NULL, " +
                "tiers TEXT, " +
                "rewards TEXT, " +
                "bits TEXT, " +
                "cap TEXT, " +
                "cat TEXT, " +
                "hidden_text TEXT, " +
                "pre TEXT, " +
                " UNIQUE (acc_id) ON CONFLICT REPLACE " +
                ");";
        // Keyed by acc_id, declared INTEGER here, while every other acc_id column in this schema
        // is TEXT; joins between them rely on SQLite's type conversion.
        sqLiteDatabase.execSQL(create_achiev);

        // One row per guild per account; leader is the only nullable value.
        String create_acc_guid = "CREATE TABLE acc_guild (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id_guild TEXT, " +
                "guild_id TEXT NOT NULL, " +
                "leader INTEGER, " +
                " UNIQUE (guild_id, acc_id_guild) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_guid);

        // current, max, repeated and bits are nullable, while done must be supplied on every
        // insert.
        String create_achiev_acc = "CREATE TABLE account_achiev (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "achiev_id TEXT NOT NULL, " +
                "done TEXT NOT NULL, " +
                "current INTEGER, " +
                "max INTEGER, " +
                "repeated INTEGER, " +
                "bits TEXT, " +
                " UNIQUE (achiev_id, acc_id) ON CONFLICT REPLACE " +
                ");";
        // One row per achievement and account. Inserting the same achievement for a second
        // account adds a row rather than replacing the first account's row.
        sqLiteDatabase.execSQL(create_achiev_acc);

        // Holds only which dye ids an account has; nothing but the shared id value links it to the
        // dye table.
        String create_acc_dye = "CREATE TABLE account_dye (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_dye);

        // Keyed by slot and account, not by item id, so storing another item in slot 3 replaces
        // whatever was there. acc_id is nullable, and rows with a null acc_id never replace one
        // another.
        String create_acc_invy = "CREATE TABLE account_invy (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT, " +
                "slot INTEGER NOT NULL, " +
                "id INTEGER NOT NULL, " +
                "count INTEGER NOT NULL, " +
                "binding TEXT NOT NULL, " +
                " UNIQUE (slot, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_invy);

        // One row per material id per account; count is NOT NULL.
        String create_acc_mat = "CREATE TABLE account_material (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                "count INTEGER NOT NULL, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_mat);

        // Only membership: one row per mini id per account.
        String create_acc_mini = "CREATE TABLE acc_mini (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_mini);

        // The key is created, item_id and id without acc_id, so two accounts' rows with the same
        // three values replace each other. created is nullable, and rows without it never collide.
        String create_commerce = "CREATE TABLE account_commerce (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                "item_id INTEGER NOT NULL, " +
                "buy_sell INTEGER NOT NULL, " +
                "cur_his INTEGER NOT NULL, " +
                "price INTEGER NOT NULL, " +
                "count INTEGER NOT NULL, " +
                "created INTEGER, " +
                "purchased INTEGER, " +
                "notify_done INTEGER, " +
                "notify_bid INTEGER, " +
                " UNIQUE (created, item_id, id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_commerce);

        // The key leaves out acc_id: one row per item and buy_sell side across all accounts, so a
        // second account watching item 7 on the same side replaces the first account's row.
        String create_watchlist = "CREATE TABLE account_watchlist (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "item_id INTEGER NOT NULL, " +
                "buy_sell INTEGER NOT NULL, " +
                "green INTEGER NOT NULL, " +
                "flagged TEXT NOT NULL, " +
                "price INTEGER, " +
                " UNIQUE (item_id, buy_sell) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_watchlist);

        // One row per recipe id, account and character key; rows with a null recipe_acc_id never
        // replace each other.
        String create_char_recipe = "CREATE TABLE character_recipe (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "recipe_acc_id TEXT, " +
                "char_key TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                " UNIQUE (id, recipe_acc_id, char_key) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_char_recipe);

        // Only membership: one row per skin id per account.
        String create_acc_skin = "CREATE TABLE acc_skin (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_skin);

        // news has no UNIQUE key, so every insert adds a row even when title and link match an
        // existing one; keeping it free of duplicates is left to the code that writes it.
        String create_news = "CREATE TABLE news (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "news_title TEXT NOT NULL, " +
                "news_desc TEXT NOT NULL, " +
                "news_date TEXT NOT NULL, " +
                "news_link TEXT NOT NULL, " +
                "news_read INTEGER NOT NULL " +
                " );";
        sqLiteDatabase.execSQL(create_news);


        //Title
        String create_title = "CREATE TABLE title (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "achiev INTEGER NOT NULL, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        // One row per title id; achiev is NOT NULL, so every title needs a value for it.
        sqLiteDatabase.execSQL(create_title);

        // One row per title id per account; acc_id is nullable and null-account rows never
        // collide.
        String create_acc_title = "CREATE TABLE account_title (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT, " +
                "title_id INTEGER NOT NULL, " +
                " UNIQUE (title_id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_title);

        // One row per finisher id; icon and finisher_order may be left out.
        String create_finishers = "CREATE TABLE finisher (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "icon TEXT," +
                "finisher_order INTEGER, " +
                " UNIQUE (id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_finishers);

        // perm and count are nullable, so a row can record that an account has finisher id without
        // either value.
        String create_acc_finishers = "CREATE TABLE acc_finisher (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT NOT NULL, " +
                "id INTEGER NOT NULL, " +
                "perm INTEGER, " +
                "count INTEGER, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_finishers);

        // Keyed by world_id alone, not by the match id, so there is one row per world: storing
        // world 1001's match again replaces its row even if id changed. Scores, kills and deaths
        // come in r_, b_ and g_ triples, with four further score triples suffixed _c, _r, _b and
        // _g.
        String create_wvw_match = "CREATE TABLE wvw_match (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "world_id INTEGER NOT NULL, " +
                "team TEXT, " +
                "r_score INTEGER, " +
                "b_score INTEGER, " +
                "g_score INTEGER, " +
                "r_kills INTEGER, " +
                "b_kills INTEGER, " +
                "g_kills INTEGER, " +
                "r_deaths INTEGER, " +
                "b_deaths INTEGER, " +
                "g_deaths INTEGER, " +
                "r_score_c INTEGER, " +
                "b_score_c INTEGER, " +
                "g_score_c INTEGER, " +
                "r_score_r INTEGER, " +
                "b_score_r INTEGER, " +
                "g_score_r INTEGER, " +
                "r_score_b INTEGER, " +
                "b_score_b INTEGER, " +
                "g_score_b INTEGER, " +
                "r_score_g INTEGER, " +
                "b_score_g INTEGER, " +
                "g_score_g INTEGER, " +
                "r_rating REAL, " +
                "b_rating REAL, " +
                "g_rating REAL, " +
                "r_vic INTEGER, " +
                "b_vic INTEGER, " +
                "g_vic INTEGER, " +
                " UNIQUE (world_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_wvw_match);

        // One row per id and obj_id pair, so the same obj_id can appear once under each id.
        String create_wvw_objectives = "CREATE TABLE wvw_objectives (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT NOT NULL, " +
                "map_id INTEGER, " +
                "map_name TEXT, " +
                "obj_id TEXT, " +
                "type TEXT, " +
                "type_val INTEGER, " +
                "owner TEXT, " +
                "flipped INTEGER, " +
                "claimed_by TEXT, " +
                "claimed_at INTEGER, " +
                "points_tick INTEGER, " +
                "notif INTEGER, " +
                "notif_owner TEXT, " +
                " UNIQUE (id, obj_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_wvw_objectives);

        // Keyed by obj_id alone, so there is one details row per objective whatever id its
        // wvw_objectives rows carry.
        String create_wvw_objectives_details = "CREATE TABLE wvw_objectives_details (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "obj_id TEXT NOT NULL, " +
                "icon TEXT, " +
                "name TEXT, " +
                " UNIQUE (obj_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_wvw_objectives_details);

        // Only membership: one row per glider id per account; acc_id is nullable.
        String create_acc_glider = "CREATE TABLE acc_glider (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT, " +
                "id INTEGER NOT NULL, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_glider);

        // One row per mastery id per account, with level nullable.
        String create_acc_mastery = "CREATE TABLE acc_mastery (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT, " +
                "id INTEGER NOT NULL, " +
                "level INTEGER, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_mastery);

        // Only membership: one row per raid id per account.
        String create_acc_raid = "CREATE TABLE acc_raid (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT, " +
                "id INTEGER NOT NULL, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_raid);

        // Only membership: one row per dungeon id per account.
        String create_acc_dungeon = "CREATE TABLE acc_dungeon (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT, " +
                "id INTEGER NOT NULL, " +
                " UNIQUE (id, acc_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_acc_dungeon);

        // Keyed by ach_daily_id and cat; cat is nullable, so rows without a category never replace
        // each other and can repeat an id.
        String create_achiev_daily = "CREATE TABLE achiev_daily (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ach_daily_id INTEGER NOT NULL, " +
                "cat TEXT, " +
                "lvl_min INTEGER, " +
                "lvl_max INTEGER, " +
                "access TEXT, " +
                " UNIQUE (ach_daily_id, cat) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_achiev_daily);

        // Keyed by mastery_id together with name, so one mastery_id can hold several rows as long
        // as the names differ; a null name never collides.
        String create_masteries = "CREATE TABLE mastery_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "mastery_id INTEGER NOT NULL, " +
                "cat_name TEXT, " +
                "req TEXT, " +
                "mastery_order INTEGER, " +
                "bg_icon TEXT, " +
                "region TEXT, " +
                "name TEXT, " +
                "mast_desc TEXT, " +
                "ins TEXT, " +
                "icon_path TEXT, " +
                "points TEXT, " +
                "exp TEXT, " +
                " UNIQUE (mastery_id, name) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_masteries);

        // One row per glider_id; item_id_key has no foreign-key constraint.
        String create_gliders = "CREATE TABLE gliders (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "glider_id INTEGER NOT NULL, " +
                "item_id_key INTEGER, " +
                "name TEXT, " +
                "glider_desc TEXT, " +
                "glider_order INTEGER, " +
                "icon_path TEXT, " +
                " UNIQUE (glider_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_gliders);

        // Keyed by path_id, not dungeon_id, so a dungeon gets one row per path; path_id is
        // nullable, and rows without it are never replaced.
        String create_dungeons = "CREATE TABLE dungeons (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dungeon_id TEXT NOT NULL, " +
                "path_id TEXT, " +
                "type TEXT, " +
                " UNIQUE (path_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_dungeons);

        // Keyed by event_id, so raid_id and wing_name repeat across the rows of each event.
        String create_raids = "CREATE TABLE raids (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "raid_id TEXT NOT NULL, " +
                "wing_name TEXT, " +
                "event_id TEXT, " +
                "type TEXT, " +
                " UNIQUE (event_id) ON CONFLICT REPLACE " +
                ");";
        sqLiteDatabase.execSQL(create_raids);

        // Keyed by gm alone with acc_id outside the key, so storing the same gm for a second
        // account replaces the first account's row.
        String create_acc_gm = "CREATE TABLE acc_gm (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "acc_id TEXT, " +
                "gm TEXT NOT NULL, " +
                " UNIQUE (gm) ON CONFLICT REPLACE " +
                ");";
        // Last statement. The helper's transaction wraps all of onCreate, so an exception from any
        // CREATE above rolls back every table created before it.
        sqLiteDatabase.execSQL(create_acc_gm);
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below 9, inside the same kind of
     * transaction as onCreate. Every older version takes the same path: the schema is rebuilt
     * rather than migrated step by step, so all cached data is lost while the api_keys, account
     * and character rows survive.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d("DB Helper", "upgrading db from: " + oldVersion + " -> " + newVersion );
        // Every version from 1 to 8 enters this branch; with oldVersion 9 or higher nothing runs.
        if(oldVersion < 9){
            SidekickUtils.setStoredString(context," ");
            // IF EXISTS lets a table missing from the old schema be skipped instead of failing the
            // upgrade. The list has to cover every table onCreate creates without the skipCreate
            // guard; api_keys, account and character are not in it, matching those guards.
            database.execSQL("DROP TABLE IF EXISTS account_achiev;");
            database.execSQL("DROP TABLE IF EXISTS worlds;");
            database.execSQL("DROP TABLE IF EXISTS crafting;");
            database.execSQL("DROP TABLE IF EXISTS equipment;");
            database.execSQL("DROP TABLE IF EXISTS account_invy;");
            database.execSQL("DROP TABLE IF EXISTS account_title;");
            database.execSQL("DROP TABLE IF EXISTS title;");
            database.execSQL("DROP TABLE IF EXISTS account_commerce;");
            database.execSQL("DROP TABLE IF EXISTS account_watchlist;");
            database.execSQL("DROP TABLE IF EXISTS acc_guild;");
            database.execSQL("DROP TABLE IF EXISTS guild;");
            database.execSQL("DROP TABLE IF EXISTS bank;");
            database.execSQL("DROP TABLE IF EXISTS account_dye;");
            database.execSQL("DROP TABLE IF EXISTS character_recipe;");
            database.execSQL("DROP TABLE IF EXISTS account_material;");
            database.execSQL("DROP TABLE IF EXISTS material;");
            database.execSQL("DROP TABLE IF EXISTS acc_skin;");
            database.execSQL("DROP TABLE IF EXISTS acc_mini;");
            database.execSQL("DROP TABLE IF EXISTS acc_finisher;");
            database.execSQL("DROP TABLE IF EXISTS finisher;");
            database.execSQL("DROP TABLE IF EXISTS dye;");
            database.execSQL("DROP TABLE IF EXISTS recipe;");
            database.execSQL("DROP TABLE IF EXISTS mini;");
            database.execSQL("DROP TABLE IF EXISTS item;");
            database.execSQL("DROP TABLE IF EXISTS item_commerce;");
            database.execSQL("DROP TABLE IF EXISTS item_listing;");
            database.execSQL("DROP TABLE IF EXISTS skin;");
            database.execSQL("DROP TABLE IF EXISTS achiev;");
            database.execSQL("DROP TABLE IF EXISTS invy;");
            database.execSQL("DROP TABLE IF EXISTS wallet;");
            database.execSQL("DROP TABLE IF EXISTS currency;");
            database.execSQL("DROP TABLE IF EXISTS pvpstats;");
            database.execSQL("DROP TABLE IF EXISTS pvpgames;");
            database.execSQL("DROP TABLE IF EXISTS pvpseasons;");
            database.execSQL("DROP TABLE IF EXISTS pvpstandings;");
            database.execSQL("DROP TABLE IF EXISTS maps;");
            database.execSQL("DROP TABLE IF EXISTS news;");
            database.execSQL("DROP TABLE IF EXISTS wvw_match;");
            database.execSQL("DROP TABLE IF EXISTS wvw_objectives;");
            database.execSQL("DROP TABLE IF EXISTS wvw_objectives_details;");
            database.execSQL("DROP TABLE IF EXISTS acc_glider;");
            database.execSQL("DROP TABLE IF EXISTS acc_mastery;");
            database.execSQL("DROP TABLE IF EXISTS acc_raid;");
            database.execSQL("DROP TABLE IF EXISTS acc_dungeon;");
            database.execSQL("DROP TABLE IF EXISTS achiev_daily;");
            database.execSQL("DROP TABLE IF EXISTS mastery_table;");
            database.execSQL("DROP TABLE IF EXISTS gliders;");
            database.execSQL("DROP TABLE IF EXISTS dungeons;");
            database.execSQL("DROP TABLE IF EXISTS raids;");
            database.execSQL("DROP TABLE IF EXISTS acc_gm;");
            database.execSQL("DROP TABLE IF EXISTS exchange;");
            database.execSQL("DROP TABLE IF EXISTS delivery;");
            // Set before onCreate so its three guarded statements are skipped; nothing clears it,
            // so it stays true for the rest of this helper instance's life.
            skipCreate = true;
            // Recreates the dropped tables empty, still inside the upgrade transaction, so version
            // 9 is stamped only if this returns normally.
            onCreate(database);
            // All SQL has finished before this point, so a failing statement above stops the
            // upgrade before any preference changes. Keys and values are string resources looked
            // up at run time, so readers must use the same resource ids. pref_pro_logins_eligible
            // becomes true and pref_pro_daily_reward_ads 0, while the two hotspot buttons and
            // every sync-interval key go back to their resource defaults. commit() writes
            // synchronously and its result is not checked.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(context.getResources().getString(R.string.pref_pro_logins_eligible), true)
                    .putInt(context.getResources().getString(R.string.pref_pro_daily_reward_ads), 0)
                    .putString(context.getResources().getString(R.string.pref_main_button_hotspot_1), context.getResources().getString(R.string.pref_main_button_hotspot_1_value_default))
                    .putString(context.getResources().getString(R.string.pref_main_button_hotspot_2), context.getResources().getString(R.string.pref_main_button_hotspot_2_value_default))
                    .putString(context.getResources().getString(R.string.pref_sync_time_account_key), context.getResources().getString(R.string.pref_default_sync_time_value_account))
                    .putString(context.getResources().getString(R.string.pref_sync_time_mastery_key), context.getResources().getString(R.string.pref_default_sync_time_value_mastery))
                    .putString(context.getResources().getString(R.string.pref_sync_time_character_key), context.getResources().getString(R.string.pref_default_sync_time_value_character))
                    .putString(context.getResources().getString(R.string.pref_sync_time_files_key), context.getResources().getString(R.string.pref_default_sync_time_value_files))
                    .putString(context.getResources().getString(R.string.pref_sync_time_bank_key), context.getResources().getString(R.string.pref_default_sync_time_value_bank))
                    .putString(context.getResources().getString(R.string.pref_sync_time_guild_key), context.getResources().getString(R.string.pref_default_sync_time_value_guild))
                    .putString(context.getResources().getString(R.string.pref_sync_time_wallet_key), context.getResources().getString(R.string.pref_default_sync_time_value_wallet))
                    .putString(context.getResources().getString(R.string.pref_sync_time_pvp_key), context.getResources().getString(R.string.pref_default_sync_time_value_pvp))
                    .putString(context.getResources().getString(R.string.pref_sync_time_mat_key), context.getResources().getString(R.string.pref_default_sync_time_value_mat))
                    .putString(context.getResources().getString(R.string.pref_sync_time_news_key), context.getResources().getString(R.string.pref_default_sync_time_value_news))
                    .putString(context.getResources().getString(R.string.pref_sync_time_titles_key), context.getResources().getString(R.string.pref_default_sync_time_value_titles))
                    .putString(context.getResources().getString(R.string.pref_sync_time_gliders_key), context.getResources().getString(R.string.pref_default_sync_time_value_gliders))
                    .putString(context.getResources().getString(R.string.pref_sync_time_item_prices_key), context.getResources().getString(R.string.pref_default_sync_time_value_item_prices))
                    .putString(context.getResources().getString(R.string.pref_sync_time_minis_key), context.getResources().getString(R.string.pref_default_sync_time_value_minis))
                    .putString(context.getResources().getString(R.string.pref_sync_time_finishers_key), context.getResources().getString(R.string.pref_default_sync_time_value_finishers))
                    .putString(context.getResources().getString(R.string.pref_sync_time_wvw_key), context.getResources().getString(R.string.pref_default_sync_time_value_wvw))
                    .putString(context.getResources().getString(R.string.pref_sync_time_tp_listings_key), context.getResources().getString(R.string.pref_default_sync_time_value_tp_listings))
                    .putString(context.getResources().getString(R.string.pref_sync_time_ex_key), context.getResources().getString(R.string.pref_default_sync_time_value_ex))
                    .putString(context.getResources().getString(R.string.pref_sync_time_delivery_key), context.getResources().getString(R.string.pref_default_sync_time_value_delivery))
                    .commit();

            // Each of these setters gets 0L, so no last-sync time from before the rebuild remains
            // for the syncs named here.
            SidekickUtils.setLastAccountSync(context, 0L);
            SidekickUtils.setLastCharacterSync(context, 0L);
            SidekickUtils.setLastNewsSync(context, 0L);
            SidekickUtils.setLastWalletSync(context, 0L);
            SidekickUtils.setLastBankSync(context, 0L);
            SidekickUtils.setLastPvpSync(context, 0L);
            SidekickUtils.setLastGuildSync(context, 0L);
            SidekickUtils.setLastFileSync(context, 0L);
            SidekickUtils.setLastCurrencySync(context, 0L);
            SidekickUtils.setLastTpListingsSync(context, 0L);
            SidekickUtils.setLastItemCommerceSync(context, 0L);
            SidekickUtils.setLastTitlesSync(context, 0L);
            SidekickUtils.setLastFinishersSync(context, 0L);
            SidekickUtils.setLastMinisSync(context, 0L);
            // Takes no value; the size it restores is chosen inside SidekickUtils.
            SidekickUtils.setDefaultTpListingsSize(context);
            SidekickUtils.setLastWvwSync(context, 0L);
            SidekickUtils.setLastWvwDatabaseSync(context, 0L);
            // These four history times are reset with an int 0 rather than the long 0L used above,
            // following their setters' parameter types.
            SidekickUtils.setLastHisSellTime(context, 0);
            SidekickUtils.setLastHisSellNotifyTime(context, 0);
            SidekickUtils.setLastHisBuyNotifyTime(context, 0);
            SidekickUtils.setLastHisBuyTime(context, 0);
            SidekickUtils.setLastMaterialDatabaseSync(context, 0L);
            SidekickUtils.setLastGuildDetailSync(context, 0L);
            SidekickUtils.setLastAccountMaterialsSync(context, 0L);
            SidekickUtils.setLastGlidersSync(context, 0L);
            SidekickUtils.setLastRaidSync(context, 0L);
            SidekickUtils.setLastDungeonDatabaseSync(context, 0L);
            SidekickUtils.setLastMasterySync(context, 0L);
            SidekickUtils.setLastMasteryDatabaseSync(context, 0L);
            // This setter and setLastExchangeDailySync take a boolean, passed true, rather than a
            // time.
            SidekickUtils.setLastAchievDailySync(context, true);
            SidekickUtils.setLastDungeonSync(context, 0L);
            SidekickUtils.setLastExchangeDailySync(context, true);
            SidekickUtils.setLastDeliverySync(context, 0L);
            SidekickUtils.setLastExSync(context, 0L);
            // Requested last, after tables, preferences and sync times have been reset, so the
            // sync it asks for starts from the rebuilt, empty tables and the zeroed times.
            GameDataSyncAdapter.requestManualSync(context);
        }
    }
}
