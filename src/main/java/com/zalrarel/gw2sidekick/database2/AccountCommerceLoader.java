/*
 * Builds a CursorLoader over account_commerce rows, joined with api_keys, item and item_commerce
 * columns, and filtered by two flags given as booleans. The constructor turns the flags into
 * selection arguments and picks the sort column from one of them. Callers read the resulting
 * cursor by the positions in PROJECTION.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class AccountCommerceLoader extends CursorLoader{

	public AccountCommerceLoader(Context context, Uri contentUri, boolean isCurrent, boolean isBuy) {
	    // The flags become "1" or "0" in placeholder order, buy_sell first and cur_his second. For
	    // example, isBuy true and isCurrent false gives {"1", "0"}, sorted by purchased DESC.
	    // Current rows sort by created DESC instead.
	    super(context, contentUri, AccountCommerceColumns.PROJECTION, 
	      "buy_sell = ? AND cur_his = ? ", 
	      new String[]{isBuy? "1" : "0", isCurrent? "1":"0"}, 
	      (isCurrent? "created DESC":"purchased DESC"));
	}

	public interface AccountCommerceColumns {
		public static final String[] PROJECTION = {
			"account_commerce._id",				// 0
			"account_commerce.acc_id",			// 1
			"account_commerce.id",				// 2
			"account_commerce.item_id",			// 3
			"account_commerce.price",			// 4
			"account_commerce.count",			// 5
			"account_commerce.created",			// 6
			"account_commerce.purchased",		// 7
			"account_commerce.notify_done",		// 8
			"account_commerce.notify_bid",		// 9
			"api_keys.api_acc_name",			// 10
			"api_keys.icon",					// 11
			"item.name",						// 12
			"item.description",					// 13
			"item.type",						// 14
			"item.level",						// 15
			"item.rarity",						// 16
			"item.vendor",						// 17
			"item.icon",						// 18
			"item.details",						// 19
			"item.default_skin",				// 20
			"item.is_unique",					// 21
			"item.chat_link",					// 22
			"item.binding_item",				// 23
			"item_commerce.buy_price",			//24
			"item_commerce.sell_price",			//25
			"item_commerce.buy_quantity",		//26
			"item_commerce.sell_quantity",		//27
		};
	}
}
