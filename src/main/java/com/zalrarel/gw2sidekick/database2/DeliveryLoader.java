/*
 * Loads all delivery rows, each an item id and count, with no filter or sort. Each row is joined
 * with item details and the item_commerce buy and sell prices and quantities.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class DeliveryLoader extends CursorLoader{

	public DeliveryLoader(Context context, Uri contentUri) {
		super(context, contentUri, DeliveryColumns.PROJECTION, null, null, null);
	}

	public interface DeliveryColumns {
		/**
		 * The item and item_commerce columns keep the same relative order as in the other
		 * item-based projections. Here they start at index 3, whereas item.name is at index 4 in
		 * AccountMaterialColumns.
		 */
		public static final String[] PROJECTION = {
			"delivery._id",					//0
			"delivery.id",					//1
			"delivery.count",				//2
			"item.name",					//3
			"item.description",				//4
			"item.type",					//5
			"item.level",					//6
			"item.rarity",					//7
			"item.vendor",					//8
			"item.icon",					//9
			"item.details",					//10
			"item.default_skin",			//11
			"item.is_unique",				//12
			"item.chat_link",				//13
			"item.binding_item",			//14
			"item_commerce.buy_price",		//15
			"item_commerce.sell_price",		//16
			"item_commerce.buy_quantity",	//17
			"item_commerce.sell_quantity",	//18
		};
	}
}
