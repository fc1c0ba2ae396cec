/*
 * Loads wallet currency rows through a CursorLoader with the CurrencyProjection columns, in the
 * provider's default order. The two-argument form returns every row; the other matches
 * wallet_acc_id to accountID as a bound parameter.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class WalletCurrencyLoader extends CursorLoader {
    public WalletCurrencyLoader(Context context, Uri uri) {
        super(context, uri, CurrencyProjection.projection, null, null, null);
    }

    public WalletCurrencyLoader(Context context, Uri uri, String accountID) {
        super(context, uri, CurrencyProjection.projection, "wallet_acc_id = ? ", new String[]{accountID}, null);
    }

    public interface CurrencyProjection {
        /**
         * Only the first two columns carry a table prefix; the rest must each name a single column
         * in the query the provider runs.
         */
        String[] projection = new String[]{
                "currency._id",
                "currency.id",
                "name",
                "description",
                "wallet_order",
                "icon",
                "count"};
    }
}
