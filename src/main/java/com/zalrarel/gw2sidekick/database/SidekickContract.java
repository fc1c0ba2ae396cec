/*
 * Declares the content URIs of the app's content provider under the authority
 * com.zalrarel.gw2sidekick. Each nested class owns one CONTENT_URI, made by appending one path
 * segment to BASE_URI, and some add helpers that append or read more segments. Builders and
 * readers are paired by position: in every URI built here, segment 0 is the table path, segment 1
 * is the id or first key, and segment 2 is a name where a builder appends one. The readers index
 * getPathSegments directly, so a URI with too few segments throws IndexOutOfBoundsException, and
 * the int readers throw NumberFormatException on a non-numeric segment. Every nested class
 * implements BaseColumns, which supplies the _ID and _COUNT column names.
 */
package com.zalrarel.gw2sidekick.database;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class SidekickContract {

    /**
     * Every CONTENT_URI below derives from this value, so changing the authority moves all of
     * them. It has to match the authority the provider is registered under.
     */
    public static final Uri BASE_URI = Uri.parse("content://com.zalrarel.gw2sidekick");

    /**
     * Item rows are addressed in two shapes: item/<id> from either id builder, and item/0/<name>
     * from buildUriWithDefault.
     */
    public static final class Item implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("item").build();

        /**
         * ContentUris.withAppendedId adds the decimal id as a new path segment, so 42 gives
         * item/42 and -1 gives item/-1.
         */
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        /**
         * Gives the same path as buildUriWithId for the same value, for example item/42. Because
         * it takes an int, getIdFromUri can always parse the result back; a long id above
         * Integer.MAX_VALUE passed to buildUriWithId would make getIdFromUri throw.
         */
        public static Uri buildUriWithNumber(int id){
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
        /**
         * The literal 0 fills the id slot so that the name lands at segment 2. For example,
         * "sword" gives item/0/sword, for which getIdFromUri returns 0 and getNameFromUri returns
         * "sword".
         */
        public static Uri buildUriWithDefault(String name){
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(0)).appendPath(name).build();
        }
        /**
         * Reads segment 1 and parses it as an int. For item/42 it returns 42; for item/abc it
         * throws NumberFormatException.
         */
        public static int getIdFromUri(Uri uri){
            return Integer.parseInt(uri.getPathSegments().get(1));
        }
        /**
         * Works only on the three-segment form from buildUriWithDefault; item/42 has no segment 2,
         * so get throws.
         */
        public static String getNameFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }
    }

    /**
     * Inventory URIs are addressed by a numeric id or by a name, and both go at segment 1.
     */
    public static final class Invy implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("invy").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        /**
         * appendPath encodes the segment, so a name containing spaces or a slash stays a single
         * segment, and getPathSegments returns it decoded.
         */
        public static Uri buildUriWithName(String name){
            return CONTENT_URI.buildUpon().appendPath(name).build();
        }
    }

    public static final class Currency implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("currency").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Unlike Item and Skin, the id is read back as a String, so a non-numeric segment is returned
     * unchanged instead of failing.
     */
    public static final class Finisher implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("finisher").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        /**
         * For finisher/15 this returns "15"; a bare finisher URI has no segment 1, so the call
         * throws.
         */
        public static String getIdFromUri(Uri uri){
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * Paths with the account_ prefix are separate from their unprefixed counterparts, so
     * account_finisher/5 never matches Finisher.CONTENT_URI. The account_ classes here and below
     * offer only an id builder, with no reader.
     */
    public static final class AccountFinisher implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_finisher").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountGlider implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_glider").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountMastery implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_mastery").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountRaid implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_raid").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountDungeon implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_dungeon").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Follows the same pattern as Finisher: a numeric id builder and a String reader at segment 1.
     */
    public static final class Mini implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("mini").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static String getIdFromUri(Uri uri){
            return uri.getPathSegments().get(1);
        }
    }

    public static final class AccountMinis implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_minis").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * An account's minis: the account_minis join that MiniLoader's projection reads.
     */
    public static final class MiniEntry implements BaseColumns {
        /**
         * Points at AccountMinis' URI instead of defining a path of its own, so a query through
         * either class resolves to the same account_minis URI.
         */
        public static final Uri CONTENT_URI = AccountMinis.CONTENT_URI;
    }

    /**
     * Matches Item's id handling: buildUriWithNumber and buildUriWithId give the same skin/<id>
     * path, and getIdFromUri parses it back to an int.
     */
    public static final class Skin implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("skin").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static Uri buildUriWithNumber(int id){
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
        /**
         * Throws NumberFormatException if segment 1 is not a number, and IndexOutOfBoundsException
         * on the bare skin URI.
         */
        public static int getIdFromUri(Uri uri){
            return Integer.parseInt(uri.getPathSegments().get(1));
        }
    }

    public static final class AccountSkin implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_skin").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Material implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("material").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountMaterials implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_materials").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Recipe implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("recipe").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountRecipe implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_recipe").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Dye implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("dye").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountDyes implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_dyes").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Delivery implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("delivery").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Bank implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("bank").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Wallet implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("wallet").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountWatchlist implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_watchlist").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AccountCommerce implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_commerce").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * account_invy is its own path; Invy.buildUriWithName builds under invy, not here.
     */
    public static final class AccountInvy implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_invy").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * buildUriWithName puts a string key at segment 1 and getIdFromUri returns that segment
     * unparsed, so one reader serves both numeric ids and names.
     */
    public static final class Guild implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("guild").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static Uri buildUriWithName(String str){
            return CONTENT_URI.buildUpon().appendPath(str).build();
        }
        public static String getIdFromUri(Uri uri){
            return uri.getPathSegments().get(1);
        }
    }

    public static final class AccountGuild implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_guild").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Equipment implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("equipment").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        /**
         * The character goes to segment 1 and the equipment name to segment 2, for example
         * equipment/<character>/<equipment>.
         */
        public static Uri buildUriWithNames(String character, String equipment){
            return CONTENT_URI.buildUpon().appendPath(character).appendPath(equipment).build();
        }
        /**
         * Returns segment 1, which is the character passed to buildUriWithNames. For
         * buildUriWithNames("A", "B") it returns "A", and getNameFromUri returns "B".
         */
        public static String getIdFromUri(Uri uri){ return uri.getPathSegments().get(1);}
        public static String getNameFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }
    }

    public static final class Crafting implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("crafting").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Character implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("character").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Has two name forms: buildUriWithName gives worlds/<name> with the name at segment 1, and
     * buildUriWithDefaultName gives worlds/0/<name> with the name at segment 2.
     */
    public static final class Worlds implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("worlds").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static Uri buildUriWithName(String name){
            return CONTENT_URI.buildUpon().appendPath(name).build();
        }
        public static Uri buildUriWithDefaultName(String name){
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(0)).appendPath(name).build();
        }
        /**
         * For worlds/<name> this returns the name itself; for worlds/0/<name> it returns "0".
         */
        public static String getIdFromUri(Uri uri){
            return uri.getPathSegments().get(1);
        }
        /**
         * Only the buildUriWithDefaultName form has a segment 2. For a worlds/<name> URI, read the
         * name with getIdFromUri instead.
         */
        public static String getNameFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }
    }

    public static final class Title implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("title").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        /**
         * Returns segment 1 as a String, as Finisher does: title/7 gives "7".
         */
        public static String getIdFromUri(Uri uri){return uri.getPathSegments().get(1);}
    }

    public static final class AccountTitle implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_title").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Raid, Dungeon, Glider, Mastery and AchievDaily below share this shape: a numeric id builder
     * and a reader that returns segment 1 unparsed.
     */
    public static final class Raid implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("raid").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static String getIdFromUri(Uri uri){return uri.getPathSegments().get(1);}
    }

    public static final class Dungeon implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("dungeon").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static String getIdFromUri(Uri uri){return uri.getPathSegments().get(1);}
    }

    public static final class Exchange implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("exchange").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Glider implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("glider").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static String getIdFromUri(Uri uri){return uri.getPathSegments().get(1);}
    }

    public static final class Mastery implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("mastery").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static String getIdFromUri(Uri uri){return uri.getPathSegments().get(1);}
    }

    public static final class AchievDaily implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("achiev_daily").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static String getIdFromUri(Uri uri){return uri.getPathSegments().get(1);}
    }

    /**
     * Takes either a numeric id or a name at segment 1, and one getIdFromUri reads both back as a
     * String.
     */
    public static final class Achiev implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("achiev").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static Uri buildUriWithName(String name){
            return CONTENT_URI.buildUpon().appendPath(name).build();
        }
        public static String getIdFromUri(Uri uri){return uri.getPathSegments().get(1);}
    }

    public static final class AccountAchiev implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account_achiev").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Its path is "account", not "account2", so the class name and the segment differ.
     */
    public static final class Account2 implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("account").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Uses the same id-or-name pair at segment 1 as Guild, read back as a String.
     */
    public static final class Maps implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("maps").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static Uri buildUriWithName(String name){
            return CONTENT_URI.buildUpon().appendPath(name).build();
        }
        public static String getIdFromUri(Uri uri){
            return uri.getPathSegments().get(1);
        }
    }

    public static final class News implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("news").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Points at News' URI, as MiniEntry does with AccountMinis, so both classes address the news
     * path.
     */
    public static final class NewsEntry implements BaseColumns {
        public static final Uri CONTENT_URI = News.CONTENT_URI;
    }

    public static final class ApiKeys implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("api_keys").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class WvwMatch implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("wvw_match").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class WvwObjective implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("wvw_objective").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * wvw_objective_detail is its own top-level segment, not a child of wvw_objective, so
     * wvw_objective/5 and wvw_objective_detail/5 are different URIs.
     */
    public static final class WvwObjectiveDetail implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("wvw_objective_detail").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * item_commerce and item_listing are separate top-level paths, not children of item, so
     * Item.getIdFromUri does not apply to them.
     */
    public static final class ItemCommerce implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("item_commerce").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class ItemListing implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("item_listing").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class PvpStats implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("pvpstats").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class PvpGames implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("pvpgames").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Takes an id or a name at segment 1 and reads it back as a String, as Guild and Maps do.
     */
    public static final class PvpSeasons implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("pvpseasons").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static Uri buildUriWithName(String name){
            return CONTENT_URI.buildUpon().appendPath(name).build();
        }
        public static String getIdFromUri(Uri uri){
            return uri.getPathSegments().get(1);
        }
    }

    /**
     * The pvp paths (pvpstats, pvpgames, pvpseasons, pvpstandings) are single segments with no
     * underscore, unlike the account_ paths.
     */
    public static final class PvpStandings implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("pvpstandings").build();
        public static Uri buildUriWithId(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
