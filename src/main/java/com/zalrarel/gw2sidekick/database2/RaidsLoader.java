/*
 * Loads every raid row, with raid id, wing name, event id and type. Selection, arguments and sort
 * are all null, so the provider returns all rows in its default order.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class RaidsLoader extends CursorLoader{

	public RaidsLoader(Context context, Uri contentUri, String accId) {
		super(context, contentUri, RaidsColumns.PROJECTION, 
				null, 
				null,
				null);
	}

	public interface RaidsColumns {
		public static final String[] PROJECTION = {
			"raids._id",			//0
			"raids.raid_id",		//1
			"raids.wing_name",		//2
			"raids.event_id",		//3
			"raids.type",			//4
		};
	}

}
