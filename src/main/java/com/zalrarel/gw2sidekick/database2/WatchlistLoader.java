/*
 * Loads every watchlist entry, with no selection and no sort order, using the WatchlistProjection
 * columns from account_watchlist, item and item_commerce.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class WatchlistLoader extends CursorLoader {
    public WatchlistLoader(Context context, Uri uri) {
        super(context, uri, WatchlistProjection.projection, null, null, null);
    }

    public interface WatchlistProjection {
        /**
         * Cursor column positions follow this list: 6 account_watchlist columns, then 12 item and
         * 4 item_commerce.
         */
        String[] projection = new String[]{
                "account_watchlist._id",
                "account_watchlist.item_id",
                "account_watchlist.buy_sell",
                "account_watchlist.green",
                "account_watchlist.flagged",
                "account_watchlist.price",
                "item.name",
                "item.description",
                "item.type",
                "item.level",
                "item.rarity",
                "item.vendor",
                "item.icon",
                "item.details",
                "item.default_skin",
                "item.is_unique",
                "item.chat_link",
                "item.binding_item",
                "item_commerce.buy_price",
                "item_commerce.sell_price",
                "item_commerce.buy_quantity",
                "item_commerce.sell_quantity"
        };

    }
}
