/*
 * Loads the acc_mastery id and level rows for one account and one mastery_table cat_name,
 * unsorted.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class AccountMasteryLoader extends CursorLoader{

	public AccountMasteryLoader(Context context, Uri contentUri, String id, String region) {
		// id binds to acc_id and region binds to mastery_table.cat_name. That column is not in
		// PROJECTION, so the source behind contentUri must expose it for the filter to work.
		super(context, contentUri, AccountMasteryColumns.PROJECTION, 
				"acc_id = ? AND mastery_table.cat_name = ? ", 
				new String[]{id, region}, 
				null);
	}
	
	public interface AccountMasteryColumns {
		public static final String[] PROJECTION = {
			"acc_mastery._id",				//0
			"acc_mastery.id",				//1
			"acc_mastery.level",			//2
		};
	}

}
