/*
 * Loads account inventory rows through a CursorLoader, using InventoryProjection columns drawn
 * from account_invy, item and item_commerce, ordered by slot ascending. The short constructor
 * returns every row at the URI; the long one filters by account and can drop more rows.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class AccountInventoryLoader extends CursorLoader {
    public AccountInventoryLoader(Context context, Uri uri) {
        super(context, uri, InventoryProjection.projection, null, null, "slot ASC ");
    }

    public AccountInventoryLoader(Context context, Uri uri, String apiKey, boolean showEmpty) {
        // Binds apiKey as the acc_id parameter. When showEmpty is false, rows whose
        // account_invy.id is -1 are left out as well.
        super(context, uri, InventoryProjection.projection, showEmpty ? "acc_id = ? " : "acc_id = ? AND account_invy.id != -1 ", new String[]{apiKey}, "slot ASC ");
    }

    public interface InventoryProjection {
        /**
         * Cursor column positions follow this list: 5 account_invy columns, then 12 item and 4
         * item_commerce. Table prefixes keep apart names several tables share, such as id.
         */
        String[] projection = new String[]{
                "account_invy._id",
                "account_invy.id",
                "account_invy.count",
                "account_invy.binding",
                "account_invy.slot",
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
                "item_commerce.sell_quantity"};

    }
}
