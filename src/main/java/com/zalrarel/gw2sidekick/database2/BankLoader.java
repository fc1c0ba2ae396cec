/*
 * Loads bank slots joined with item, skin and item_commerce data, either unfiltered or for one
 * account. The filtered form can also drop some rows and takes a numeric sort code. The second
 * constructor maps a clean flag to the selection and an int to an ORDER BY clause. Cursors are
 * read by the indexes in PROJECTION.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class BankLoader extends CursorLoader{

	public BankLoader(Context context, Uri contentUri) {
		// With no selection or sort, every bank row behind the uri is returned in default order.
		super(context, contentUri, BankColumns.PROJECTION, null, null, null);
	}

	public BankLoader(Context context, Uri contentUri, String accId,
			boolean clean, int sort) {
		// With clean false, rows whose bank.id is -1 are dropped; with clean true they are kept.
		// Sort codes 1 to 6 order by name, rarity_order or sell_price, ascending or descending;
		// for example, 5 gives "sell_price ASC ". Code 0 and any other value pass null, which
		// means the default order.
		super(context, contentUri, BankColumns.PROJECTION, 
				clean? "bank_acc_id = ? " : 
					"bank_acc_id = ? AND bank.id != -1 ", 
				new String[]{accId}, 
				sort == 0 ? null : 
					sort == 1 ? "item.name ASC " : 
					sort == 2 ? "item.name DESC " :
					sort == 3 ? "rarity_order ASC " :
					sort == 4 ? "rarity_order DESC " :
					sort == 5 ? "sell_price ASC " :
					sort == 6 ? "sell_price DESC " : null);
	}
	
	public interface BankColumns {
		public static final String[] PROJECTION = {
			"bank._id",						//0
			"bank.id",						//1
			"bank.count",					//2
			"bank.upgrades",				//3
			"bank.infusions",				//4
			"item.name",					//5
			"item.description",				//6
			"item.type",					//7
			"item.level",					//8
			"item.rarity",					//9
			"item.vendor",					//10
			"item.icon",					//11
			"item.details",					//12
			"item.default_skin",			//13
			"skin.name",					//14
			"skin.description",				//15
			"skin.type",					//16
			"skin.icon",					//17
			"skin.detail_type",				//18
			"skin.detail_extra",			//19
			"skin.override_rarity",			//20
			"skin.rarity",					//21
			"item.is_unique",				//22
			"item.chat_link",				//23
			"item.binding_item",			//24
			"bank.binding_ba",				//25
			"bank.bound_to_ba",				//26
			"item_commerce.buy_price",		//27
			"item_commerce.sell_price",		//28
			"item_commerce.buy_quantity",	//29
			"item_commerce.sell_quantity",	//30
		};
	}
}
