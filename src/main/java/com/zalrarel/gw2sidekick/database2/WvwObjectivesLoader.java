/*
 * Loads WvW objective rows for one id, either across maps or for one map_name with a sort code.
 * Rows are joined with objective names and icons and with the guild's tag, name and id.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class WvwObjectivesLoader extends CursorLoader{
	public WvwObjectivesLoader(Context context, Uri contentUri, String id) {
		// Only the id filter applies, so the objectives of every map come back in default order.
		super(context, contentUri, WvwObjectivesColumns.PROJECTION,
				"wvw_objectives.id = ? ", new String[]{id}, null);
	}
	
	public WvwObjectivesLoader(Context context, Uri contentUri, String id, String mapId, int sort){		
		// mapId binds to wvw_objectives.map_name, not map_id. Sort codes 1 and 2 order by flipped
		// descending or ascending, and 3 and 4 by type_val ascending or descending; for example,
		// sort 3 gives "type_val ASC ". Code 0 and any other code pass null.
		super(context, contentUri, WvwObjectivesColumns.PROJECTION,
				"wvw_objectives.id = ? AND wvw_objectives.map_name = ? ", 
				new String[]{id, mapId}, sort == 0? null: 
				sort == 1 ? "flipped DESC ":
				sort == 2 ? "flipped ASC ":
				sort == 3 ? "type_val ASC ":
				sort == 4 ? "type_val DESC ":null);
	}
	
	public interface WvwObjectivesColumns {
		/**
		 * Index 2 is map_id and index 3 is map_name; only map_name is used in the filter. The
		 * guild columns sit at 16 to 18.
		 */
		public static final String[] PROJECTION = {
			"wvw_objectives._id",				//0
			"wvw_objectives.id",				//1
			"wvw_objectives.map_id",			//2
			"wvw_objectives.map_name",			//3
			"wvw_objectives.obj_id",			//4
			"wvw_objectives.type",				//5
			"wvw_objectives.type_val",			//6
			"wvw_objectives.owner",				//7
			"wvw_objectives.flipped",			//8
			"wvw_objectives.claimed_by",		//9
			"wvw_objectives.claimed_at",		//10
			"wvw_objectives.notif",				//11
			"wvw_objectives.notif_owner",		//12
			"wvw_objectives.points_tick",		//13
			"wvw_objectives_details.name",		//14
			"wvw_objectives_details.icon",		//15
			"guild.tag",						//16
			"guild.guild_name",					//17
			"guild.guild_id",					//18
		};
	}
}
