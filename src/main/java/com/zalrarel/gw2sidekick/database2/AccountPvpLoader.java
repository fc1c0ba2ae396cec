/*
 * Loads the PvP rank, rank points and rank rollovers of the account whose account.id equals the
 * given id.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class AccountPvpLoader extends CursorLoader{

	public AccountPvpLoader(Context context, Uri contentUri, String id) {
		super(context, contentUri, AccountPvpColumns.PROJECTION, "account.id = ? ", new String[]{id}, null);
	}

	public interface AccountPvpColumns {
		/**
		 * Indexes 1 to 3 follow the order of this array, and cursor reads depend on those
		 * positions.
		 */
		public static final String[] PROJECTION = {
			"account.id",					// 0
			"account.pvp_rank",				// 1
			"account.pvp_rank_points",		// 2
			"account.pvp_rank_rollovers",	// 3
		};
	}

}
