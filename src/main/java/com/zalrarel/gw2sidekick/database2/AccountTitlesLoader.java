/*
 * Loads the titles of one account by matching acc_id to the given key and skipping rows with a
 * null name, returning account_title._id with title id, name and achiev in provider order.
 */
package com.zalrarel.gw2sidekick.database2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class AccountTitlesLoader extends CursorLoader {
    public AccountTitlesLoader(Context context, Uri uri, String apiKey) {
        super(context, uri, TitleProjection.projection, "acc_id = ? AND name IS NOT NULL ", new String[]{apiKey}, null);
    }

    public interface TitleProjection {
        String[] projection = new String[]{
                "account_title._id",
                "title.id",
                "title.name",
                "title.achiev"};
    }
}
