/*
 * Loads the acc_raid rows for one account, returning only the row key and the raid id. No sort is
 * given, so rows come in the provider's default order.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class AccountRaidLoader extends CursorLoader{

	public AccountRaidLoader(Context context, Uri myContentUri, String accId) {
		super(context, myContentUri, AccountRaidColumns.PROJECTION, 
				"acc_id = ? ", new String[]{accId}, 
				null);
	}
	
	public interface AccountRaidColumns {
		public static final String[] PROJECTION = {
			"acc_raid._id",			//0
			"acc_raid.id",			//1
		};
	}

}
