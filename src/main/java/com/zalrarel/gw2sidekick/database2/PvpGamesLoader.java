/*
 * Loads one account's PvP game records, binding id to games_acc_id. Each row has timing, result,
 * rating type, team, profession, red and blue values and rating change, plus the map name.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class PvpGamesLoader extends CursorLoader{
	public PvpGamesLoader(Context context, Uri contentUri, String id) {
		super(context, contentUri, PvpGamesColumns.PROJECTION, 
				"games_acc_id = ? ", 
				new String[]{id}, null);
	}
	
	public interface PvpGamesColumns {
		/**
		 * Index 11, maps.name, is the only column outside pvpgames, and it follows rating_change
		 * at 10.
		 */
		public static final String[] PROJECTION = {
			"pvpgames._id",				//0
			"pvpgames.id",				//1
			"pvpgames.started",			//2
			"pvpgames.ended",			//3
			"pvpgames.result",			//4
			"pvpgames.rating_type",		//5
			"pvpgames.team",			//6
			"pvpgames.profession",		//7
			"pvpgames.red",				//8
			"pvpgames.blue",			//9
			"pvpgames.rating_change",	//10
			"maps.name",				//11
		};
	}
}
