/*
 * Holds the content URIs and column lists for item searches across accounts. Each nested interface
 * pairs a URI with the columns to request there. The URI is built once from
 * SidekickContract.BASE_URI plus the segment searches and a table name; for example, BankSearch
 * points at BASE_URI/searches/bank. Every projection includes the account name and icon from
 * api_keys and the four item_commerce price and quantity columns, alongside the columns of its own
 * table. Interface fields are implicitly public, static and final, so callers read them as
 * constants.
 */
package com.zalrarel.gw2sidekick.database2;

import android.net.Uri;

import com.zalrarel.gw2sidekick.database.SidekickContract;

public class SearchContracts {

    /**
     * Item id and count per account from account_invy.
     */
    public interface AccountInventorySearch {
        Uri uri = SidekickContract.BASE_URI.buildUpon().appendPath("searches").appendPath("account_invy").build();

        String[] projection = new String[]{
                "account_invy.id",
                "account_invy.count",
                "api_keys.api_acc_name",
                "api_keys.icon",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity"
        };

    }

    /**
     * The only projection here that also asks for character.name.
     */
    public interface InventorySearch {
        Uri uri = SidekickContract.BASE_URI.buildUpon().appendPath("searches").appendPath("invy").build();

        String[] projection = new String[]{
                "invy.id",
                "invy.count",
                "character.name",
                "api_keys.api_acc_name",
                "api_keys.icon",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity"
        };

    }

    public interface BankSearch {
        Uri uri = SidekickContract.BASE_URI.buildUpon().appendPath("searches").appendPath("bank").build();

        /**
         * Unlike the others, it also requests the row key bank._id.
         */
        String[] projection = new String[]{
                "bank.id",
                "bank.count",
                "api_keys.api_acc_name",
                "api_keys.icon",
                "bank._id",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity"
        };

    }

    /**
     * Same column shape as AccountInventorySearch, read from account_material.
     */
    public interface AccountMaterialsSearch {
        Uri uri = SidekickContract.BASE_URI.buildUpon().appendPath("searches").appendPath("account_materials").build();

        String[] projection = new String[]{
                "account_material.id",
                "account_material.count",
                "api_keys.api_acc_name",
                "api_keys.icon",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity"
        };

    }

    public interface EquipmentSearch {
        Uri uri = SidekickContract.BASE_URI.buildUpon().appendPath("searches").appendPath("equipment").build();

        /**
         * Has slot and character instead of a count. The trailing comma is legal in a Java array
         * initializer and adds no element.
         */
        String[] projection = new String[]{
                "equipment.id",
                "equipment.slot",
                "equipment.character",
                "api_keys.api_acc_name",
                "api_keys.icon",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity",
        };

    }

    public interface AccountCommerceSearch {
        Uri uri = SidekickContract.BASE_URI.buildUpon().appendPath("searches").appendPath("account_commerce").build();

        /**
         * Pairs account_commerce price, count, buy_sell and cur_his with the item_commerce
         * figures.
         */
        String[] projection = new String[]{
                "account_commerce.item_id",
                "account_commerce.price",
                "account_commerce.count",
                "account_commerce.buy_sell",
                "account_commerce.cur_his",
                "api_keys.api_acc_name",
                "api_keys.icon",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity"
        };

    }

    public interface WatchlistSearch {
        Uri uri = SidekickContract.BASE_URI.buildUpon().appendPath("searches").appendPath("account_watchlist").build();

        /**
         * Has item_id, price and buy_sell but no count.
         */
        String[] projection = new String[]{
                "account_watchlist.item_id",
                "account_watchlist.price",
                "account_watchlist.buy_sell",
                "api_keys.api_acc_name",
                "api_keys.icon",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity"
        };

    }



}
