/*
 * Loads daily achievement entries joined with the achievement's name, icon, description and
 * rewards. Rows are ordered by daily cat descending, then by name.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class DailyAchievementLoader extends CursorLoader{

	public DailyAchievementLoader(Context context, Uri myContentUri) {
		super(context, myContentUri, DailyAchievementColumns.PROJECTION, 
				null, null, 
				"achiev_daily.cat DESC, achiev.name ASC ");
	}

	public interface DailyAchievementColumns {
		/**
		 * Index 2 is achiev_daily.cat and index 3 is achiev.cat. Both end in cat, so read them by
		 * position.
		 */
		public static final String[] PROJECTION = {
			"achiev_daily._id",				//0
			"achiev_daily.ach_daily_id",	//1
			"achiev_daily.cat",				//2
			"achiev.cat",					//3
			"achiev.icon_path",				//4
			"achiev.name",					//5
			"achiev.achiev_desc",			//6
			"achiev.rewards",				//7
		};
	}
}
