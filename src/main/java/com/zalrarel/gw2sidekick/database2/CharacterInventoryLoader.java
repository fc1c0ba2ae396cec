/*
 * Loads characters' inventory slots with item, skin, character name and trade price columns. The
 * unfiltered constructor returns every row, ordered by age, then bag_slot, then slot. The filtered
 * constructor binds one value to char_acc_id, can drop id -1 rows, and maps a sort code to an
 * ORDER BY. That ORDER BY always ends with the same age, bag_slot, slot tie-break.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class CharacterInventoryLoader extends CursorLoader{

	public CharacterInventoryLoader(Context context, Uri contentUri) {
		// Rows are ordered by age descending first, then by bag_slot and slot ascending within
		// equal ages.
		super(context, contentUri, CharacterInventoryColumns.PROJECTION, 
				null, 
				null, 
				"age DESC, bag_slot ASC, slot ASC ");
	}
	
	public CharacterInventoryLoader(Context context, Uri contentUri, String charName, 
			boolean clean, int sort) {
		// charName is bound to char_acc_id, and clean false adds invy.id != -1. Sort codes 1 to 6
		// put name, rarity_order or sell_price first and keep age, bag_slot, slot as tie-breakers.
		// For example, sort 4 yields "rarity_order DESC, age DESC, bag_slot ASC, slot ASC ". Code
		// 0 and unknown codes use the base order.
		super(context, contentUri, CharacterInventoryColumns.PROJECTION, 
				clean? "char_acc_id = ? " : "char_acc_id = ? AND invy.id != -1 ", 
				new String[]{charName}, 
				sort == 0 ? 	"age DESC, bag_slot ASC, slot ASC " : 
					sort == 1 ? "item.name ASC, age DESC, bag_slot ASC, slot ASC " : 
					sort == 2 ? "item.name DESC, age DESC, bag_slot ASC, slot ASC " :
					sort == 3 ? "rarity_order ASC, age DESC, bag_slot ASC, slot ASC " :
					sort == 4 ? "rarity_order DESC, age DESC, bag_slot ASC, slot ASC " :
					sort == 5 ? "sell_price ASC, age DESC, bag_slot ASC, slot ASC " :
					sort == 6 ? "sell_price DESC, age DESC, bag_slot ASC, slot ASC " : "age DESC, bag_slot ASC, slot ASC ");
	}
	
	public interface CharacterInventoryColumns {
		/**
		 * Index 17 is character.name, placed between the item and skin columns. From 17 on, each
		 * index here is one higher than the matching column in InventoryColumns.
		 */
		public static final String[] PROJECTION = {
			"invy._id",						//0
			"invy.id",						//1
			"invy.count",					//2
			"invy.bag_slot",				//3	
			"invy.slot",					//4	
			"invy.skin",					//5	
			"invy.upgrades",				//6	
			"invy.infusions",				//7	
			"item.name",					//8
			"item.description",				//9
			"item.type",					//10
			"item.level",					//11
			"item.rarity",					//12
			"item.vendor",					//13
			"item.icon",					//14
			"item.details",					//15
			"item.default_skin",			//16
			"character.name",				//17
			"skin.name",					//18
			"skin.description",				//19
			"skin.type",					//20
			"skin.icon",					//21
			"skin.detail_type",				//22
			"skin.detail_extra",			//23
			"skin.override_rarity",			//24
			"skin.rarity",					//25
			"item.is_unique",				//26
			"item.chat_link",				//27
			"item.binding_item",			//28
			"invy.binding_inv",				//29
			"invy.bound_to_inv",			//30
			"item_commerce.buy_price",		//31
			"item_commerce.sell_price",		//32
			"item_commerce.buy_quantity",	//33
			"item_commerce.sell_quantity",	//34
		};
	}
	
}
