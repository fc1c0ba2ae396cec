/*
 * Loads one account's PvP standings, binding id to standing_acc_id. Each row has the current
 * total, division, tier, points, repeats and rating, alongside the season name, active flag, start
 * and end dates, and divisions.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class PvpStandingsLoader extends CursorLoader{

	public PvpStandingsLoader(Context context, Uri contentUri, String id) {
		super(context, contentUri, PvpStandingsColumns.PROJECTION, 
				"standing_acc_id = ? ", 
				new String[]{id}, null);
	}

	public interface PvpStandingsColumns {
		/**
		 * current_rating sits last, at index 11, after the pvpseasons columns at 6 to 10, rather
		 * than next to the other current_ columns.
		 */
		public static final String[] PROJECTION = {
			"pvpstandings._id",					//0
			"pvpstandings.current_total",		//1
			"pvpstandings.current_division",	//2
			"pvpstandings.current_tier",		//3
			"pvpstandings.current_points",		//4
			"pvpstandings.current_repeats",		//5
			"pvpseasons.name",					//6
			"pvpseasons.active",				//7
			"pvpseasons.start",					//8
			"pvpseasons.season_end",			//9
			"pvpseasons.divisions",				//10
			"pvpstandings.current_rating",		//11
		};
	}
	
}
