/*
 * Binds each cursor row to a one-line title item. newView inflates the row and stores its name
 * TextView as the view's tag, so bindView can reuse it without looking it up on every bind.
 * bindView reads the name from cursor column 2 and colours it with the theme's primary text
 * colour.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Lists an account's titles by name, over AccountTitlesLoader's projection.
 */
public class TitleCursorAdapter extends CursorAdapter {

    public TitleCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_title, parent, false);
        view.setTag(view.findViewById(R.id.list_item_title_name));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameText = (TextView) view.getTag();
        // Column 2 is title.name.
        nameText.setText(cursor.getString(2));
        // Set on every bind, so recycled rows take the current theme colour.
        nameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
    }
}
