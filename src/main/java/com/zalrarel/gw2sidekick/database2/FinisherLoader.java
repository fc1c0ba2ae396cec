/*
 * Loads account finisher rows with the finisher id, name and icon, for every account or for one
 * account id.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class FinisherLoader extends CursorLoader{
	public FinisherLoader(Context context, Uri contentUri) {
		super(context, contentUri, FinisherColumns.PROJECTION, null, null, null);
	}
	
	public FinisherLoader(Context context, Uri contentUri, String accId){
		// accId binds to acc_id. Both constructors leave ordering to the provider.
		super(context, contentUri, FinisherColumns.PROJECTION, 
				"acc_id = ? ", new String[]{accId}, null);
	}

	public interface FinisherColumns {
		/**
		 * Index 4 is finisher.id, not acc_finisher.id. The account row itself exposes only _id,
		 * acc_id, perm and count.
		 */
		public static final String[] PROJECTION = {
			"acc_finisher._id",				//0
			"acc_finisher.acc_id",			//1
			"acc_finisher.perm",			//2
			"acc_finisher.count",			//3
			"finisher.id",					//4
			"finisher.name",				//5
			"finisher.icon",				//6
		};
	}
}
