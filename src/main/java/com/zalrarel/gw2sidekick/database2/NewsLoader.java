/*
 * Loads every stored news row, with title, date, description, link and read flag, without filter
 * or sort.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class NewsLoader extends CursorLoader{

	public NewsLoader(Context context, Uri contentUri) {
		super(context, contentUri, NewsColumns.PROJECTION, 
				null, 
				null, 
				null);
	}
	
	public interface NewsColumns {
		public static final String[] PROJECTION = {
			"news._id",				//0
			"news.news_title",		//1
			"news.news_date",		//2
			"news.news_desc",		//3
			"news.news_link",		//4
			"news.news_read",		//5
		};
	}
}
