/*
 * Loads every stored API key row with no filter or sort. Each row exposes the key's names and
 * icon, the active and sync_ switches, and the perm_ flags.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class ApiKeysLoader extends CursorLoader{

	public ApiKeysLoader(Context context, Uri contentUri) {
		// Null selection, null arguments and a null sort let the provider return all rows in its
		// default order.
		super(context, contentUri, ApiKeysColumns.PROJECTION, null, null, null);
	}
	
	/**
	 * Keys columns to load from db
	 *
	 */
	public interface ApiKeysColumns {		
		/**
		 * Indexes 9 to 19 are the perm_ columns in array order, and 20 is api_acc_id, placed after
		 * them. Code that reads by index must match these positions.
		 */
		public static final String[] PROJECTION = {
			"api_keys._id",				// 0
			"api_keys.id",				// 1
			"api_keys.name",			// 2
			"api_keys.api_acc_name",	// 3
			"api_keys.icon",			// 4
			"api_keys.active_key",		// 5
			"api_keys.sync_acc",		// 6
			"api_keys.sync_pvp",		// 7
			"api_keys.sync_tp",			// 8
			"api_keys.perm_acc",		// 9
			"api_keys.perm_invy",		// 10
			"api_keys.perm_char",		// 11
			"api_keys.perm_tp",			// 12
			"api_keys.perm_wallet",		// 13
			"api_keys.perm_unlocks",	// 14
			"api_keys.perm_pvp",		// 15
			"api_keys.perm_build",		// 16
			"api_keys.perm_prog",		// 17
			"api_keys.perm_guild",		// 18
			"api_keys.perm_contact",	// 19
			"api_keys.api_acc_id"		// 20
		};
	}

}
