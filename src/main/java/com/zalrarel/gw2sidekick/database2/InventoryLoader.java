/*
 * Loads the active character's inventory slots, joined with item, skin and trade price columns.
 * Both constructors call SidekickUtils.getActiveCharacter once while building the query, so a
 * loader keeps that character even if it changes afterwards. The second constructor also filters
 * by account and can drop id -1 rows. It maps a sort code to an ORDER BY with bag_slot, slot
 * tie-breaks.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class InventoryLoader extends CursorLoader{

	public InventoryLoader(Context context, Uri contentUri) {
		// Only the character filter applies here, so matching rows from any invy_acc_id are
		// included, in bag_slot, slot order.
		super(context, contentUri, InventoryColumns.PROJECTION, 
				"character = ? ", 
				new String[]{SidekickUtils.getActiveCharacter(context)}, 
				"bag_slot ASC, slot ASC ");
	}
	
	public InventoryLoader(Context context, Uri contentUri, String accId, 
			boolean clean, int sort) {
		// Arguments bind in placeholder order: the active character first, then accId. Sort codes
		// 1 to 6 put name, rarity_order or sell_price first; for example, sort 6 gives "sell_price
		// DESC, bag_slot ASC, slot ASC ". Code 0 and any other code fall back to bag_slot, slot.
		super(context, contentUri, InventoryColumns.PROJECTION, 
				clean? "character = ? AND invy_acc_id = ? " : 
					"character = ? AND invy_acc_id = ? AND invy.id != -1 ",
				new String[]{SidekickUtils.getActiveCharacter(context), accId}, 
				sort == 0 ? 	"bag_slot ASC, slot ASC " : 
					sort == 1 ? "item.name ASC, bag_slot ASC, slot ASC " : 
					sort == 2 ? "item.name DESC, bag_slot ASC, slot ASC " :
					sort == 3 ? "rarity_order ASC, bag_slot ASC, slot ASC " :
					sort == 4 ? "rarity_order DESC, bag_slot ASC, slot ASC " :
					sort == 5 ? "sell_price ASC, bag_slot ASC, slot ASC " :
					sort == 6 ? "sell_price DESC, bag_slot ASC, slot ASC " : "bag_slot ASC, slot ASC ");
	}

	public interface InventoryColumns {
		/**
		 * Matches CharacterInventoryColumns up to index 16 but has no character.name. From 17 on,
		 * each index is one lower than there.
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
			"skin.name",					//17
			"skin.description",				//18
			"skin.type",					//19
			"skin.icon",					//20
			"skin.detail_type",				//21
			"skin.detail_extra",			//22
			"skin.override_rarity",			//23
			"skin.rarity",					//24
			"item.is_unique",				//25
			"item.chat_link",				//26
			"item.binding_item",			//27
			"invy.binding_inv",				//28
			"invy.bound_to_inv",			//29
			"item_commerce.buy_price",		//30
			"item_commerce.sell_price",		//31
			"item_commerce.buy_quantity",	//32
			"item_commerce.sell_quantity",	//33
		};
	}

}
