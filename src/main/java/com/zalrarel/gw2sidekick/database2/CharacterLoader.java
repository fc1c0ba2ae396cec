/*
 * Loads character rows, either all of them or those whose char_acc_id matches an account id,
 * ordered by age descending in both cases.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class CharacterLoader extends CursorLoader{

	public CharacterLoader(Context context, Uri contentUri, String accId) {
		super(context, contentUri, CharacterColumns.PROJECTION, "char_acc_id = ? ", new String[]{accId}, "age DESC");
	}

	public CharacterLoader(Context context, Uri contentUri) {
		super(context, contentUri, CharacterColumns.PROJECTION, null, null, "age DESC");
	}

	public interface CharacterColumns {
		/**
		 * Every column after 0 is unqualified, so the source behind contentUri must resolve each
		 * name to a single table. Only _id carries the character prefix.
		 */
		public static final String[] PROJECTION = {
			"character._id",		// 0
			"char_acc_id",			// 1
			"name",					// 2
			"race",					// 3
			"gender",				// 4
			"profession",			// 5
			"level",				// 6
			"age",					// 7
			"created",				// 8
			"deaths",				// 9
			"guild_name",			// 10
			"tag"					// 11
		};
	}
}
