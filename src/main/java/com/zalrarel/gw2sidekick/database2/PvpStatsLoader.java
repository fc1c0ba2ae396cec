/*
 * Loads one account's PvP stats rows, binding id to stats_acc_id. Each row has a category plus
 * wins, losses, rate, dessertions, byes and forfeits.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class PvpStatsLoader extends CursorLoader{

	public PvpStatsLoader(Context context, Uri contentUri, String id) {
		super(context, contentUri, PvpStatsColumns.PROJECTION, 
				"stats_acc_id = ? ", 
				new String[]{id}, null);
	}

	public interface PvpStatsColumns {
		/**
		 * Cursor reads use these positions, 0 to 7; category is at 1 and the remaining pvpstats
		 * columns follow from 2.
		 */
		public static final String[] PROJECTION = {
			"pvpstats._id",				//0
			"pvpstats.category",		//1
			"pvpstats.wins",			//2
			"pvpstats.losses",			//3
			"pvpstats.rate",			//4
			"pvpstats.dessertions",		//5
			"pvpstats.byes",			//6
			"pvpstats.forfeits",		//7
		};
	}
}
