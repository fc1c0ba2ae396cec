/*
 * Loads the mastery definitions of one cat_name, in the provider's default order. Each row has the
 * requirement, order, region, name, description, icon, points and experience columns.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class MasteryTableLoader extends CursorLoader{

	public MasteryTableLoader(Context context, Uri contentUri, String catName) {
		super(context, contentUri, MasteryTableColumns.PROJECTION, 
				"cat_name = ? ", new String[]{catName}, 
				null);
	}

	public interface MasteryTableColumns {
		/**
		 * No ORDER BY is passed, so rows come back in default order. mastery_order at index 4 is
		 * loaded and can be used to order the rows in code.
		 */
		public static final String[] PROJECTION = {
			"mastery_table._id",				//0
			"mastery_table.mastery_id",			//1
			"mastery_table.cat_name",			//2
			"mastery_table.req",				//3
			"mastery_table.mastery_order",		//4
			"mastery_table.bg_icon",			//5
			"mastery_table.region",				//6
			"mastery_table.name",				//7
			"mastery_table.mast_desc",			//8
			"mastery_table.ins",				//9
			"mastery_table.icon_path",			//10
			"mastery_table.points",				//11
			"mastery_table.exp",				//12
		};
	}

}
