/*
 * Loads the wvw_match rows whose id equals the given value, joined with a worlds.name column. Each
 * row has the team, the r_, b_ and g_ score, kill and death columns, and the score_c, score_r,
 * score_b and score_g groups.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class WvwMatchLoader extends CursorLoader{
	public WvwMatchLoader(Context context, Uri contentUri, String id) {
		super(context, contentUri, WvwMatchColumns.PROJECTION,
				"wvw_match.id = ? ", new String[]{id}, null);
	}
	
	public interface WvwMatchColumns {
		/**
		 * Columns 3 to 23 come in threes in r, b, g order: scores at 3 to 5, kills at 6 to 8 and
		 * deaths at 9 to 11, then the four score_ suffix groups from 12. For example, g_kills is
		 * at 8 and b_score_g is at 22; worlds.name closes at 24.
		 */
		public static final String[] PROJECTION = {
			"wvw_match._id",			//0
			"wvw_match.id",				//1
			"wvw_match.team",			//2
			"wvw_match.r_score",		//3
			"wvw_match.b_score",		//4
			"wvw_match.g_score",		//5
			"wvw_match.r_kills",		//6
			"wvw_match.b_kills",		//7
			"wvw_match.g_kills",		//8
			"wvw_match.r_deaths",		//9
			"wvw_match.b_deaths",		//10
			"wvw_match.g_deaths",		//11
			"wvw_match.r_score_c",		//12
			"wvw_match.b_score_c",		//13
			"wvw_match.g_score_c",		//14
			"wvw_match.r_score_r",		//15
			"wvw_match.b_score_r",		//16
			"wvw_match.g_score_r",		//17
			"wvw_match.r_score_b",		//18
			"wvw_match.b_score_b",		//19
			"wvw_match.g_score_b",		//20
			"wvw_match.r_score_g",		//21
			"wvw_match.b_score_g",		//22
			"wvw_match.g_score_g",		//23
			"worlds.name"				//24
		};
	}
}
