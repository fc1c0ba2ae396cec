/*
 * Loads glider unlocks with each glider's id, description, item key, name and icon. Rows come for
 * all accounts or for one acc_id, ordered by glider_order ascending in both cases.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class GliderLoader extends CursorLoader{

	public GliderLoader(Context context, Uri contentUri) {
		// glider_order is not in PROJECTION; the sort only needs the source behind contentUri to
		// provide it.
		super(context, contentUri, GliderColumns.PROJECTION, null, null, "glider_order ASC ");
	}	
	
	public GliderLoader(Context context, Uri contentUri, String accId){
		super(context, contentUri, GliderColumns.PROJECTION, "acc_id = ? ", new String[]{accId}, "glider_order ASC ");
	}

	public interface GliderColumns {
		public static final String[] PROJECTION = {
			"acc_glider._id",				//0
			"acc_glider.acc_id",			//1
			"gliders.glider_id",			//2
			"gliders.glider_desc",			//3
			"gliders.item_id_key",			//4
			"gliders.name",					//5
			"gliders.icon_path",			//6
		};
	}

}
