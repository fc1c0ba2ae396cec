/*
 * Loads miniature unlocks joined with the mini definitions, the item behind each mini and its
 * trade prices. Rows come for all accounts or for one acc_id, ordered by mini_order ascending.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class MiniLoader extends CursorLoader{
	
	public MiniLoader(Context context, Uri contentUri) {
		super(context, contentUri, MiniColumns.PROJECTION, null, null, "mini_order ASC ");
	}
	
	public MiniLoader(Context context, Uri contentUri, String accId){
		// accId binds to acc_id. mini_order is not projected and serves only the sort.
		super(context, contentUri, MiniColumns.PROJECTION, 
				"acc_id = ? ", new String[]{accId}, "mini_order ASC ");
	}

	public interface MiniColumns {
		/**
		 * Index 2 is mini.id and index 3 is mini.item_id_key. The item columns from 7 on describe
		 * the joined item, and the item_commerce prices and quantities sit at 19 to 22.
		 */
		public static final String[] PROJECTION = {
			"acc_mini._id",					//0
			"acc_mini.acc_id",				//1
			"mini.id",						//2
			"mini.item_id_key",				//3
			"mini.name",					//4
			"mini.unlock",					//5
			"mini.icon",					//6
			"item.name",					//7
			"item.description",				//8
			"item.type",					//9
			"item.level",					//10
			"item.rarity",					//11
			"item.vendor",					//12
			"item.icon",					//13
			"item.details",					//14
			"item.default_skin",			//15
			"item.is_unique",				//16
			"item.chat_link",				//17
			"item.binding_item",			//18
			"item_commerce.buy_price",		//19
			"item_commerce.sell_price",		//20
			"item_commerce.buy_quantity",	//21
			"item_commerce.sell_quantity",	//22
		};
	}

}
