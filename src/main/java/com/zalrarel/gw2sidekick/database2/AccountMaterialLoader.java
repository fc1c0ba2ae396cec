/*
 * Loads one account's stored material counts in one category, with item details and trade prices,
 * ordered by material._id ascending.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class AccountMaterialLoader extends CursorLoader{

	public AccountMaterialLoader(Context context, Uri contentUri, String accId, String cat) {
		// accId binds to acc_id and cat binds to cat. The sort names material._id, a table absent
		// from PROJECTION, so the source behind contentUri must include it.
		super(context, contentUri, AccountMaterialColumns.PROJECTION, 
				"acc_id = ? AND cat = ? ", 
				new String[]{accId, cat}, 
				"material._id ASC ");
	}

	public interface AccountMaterialColumns {
		/**
		 * Positions 16 to 19 hold the item_commerce prices and quantities. The cursor is read by
		 * these indexes, so inserting a column shifts every later one.
		 */
		public static final String[] PROJECTION = {
			"account_material._id",			//0
			"account_material.acc_id",		//1
			"account_material.id",			//2
			"account_material.count",		//3
			"item.name",					//4
			"item.description",				//5
			"item.type",					//6
			"item.level",					//7
			"item.rarity",					//8
			"item.vendor",					//9
			"item.icon",					//10
			"item.details",					//11
			"item.default_skin",			//12
			"item.is_unique",				//13
			"item.chat_link",				//14
			"item.binding_item",			//15
			"item_commerce.buy_price",		//16
			"item_commerce.sell_price",		//17
			"item_commerce.buy_quantity",	//18
			"item_commerce.sell_quantity",	//19
		};
	}
}
