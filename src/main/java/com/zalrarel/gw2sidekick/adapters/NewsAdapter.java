/*
 * Shows news rows from a cursor that holds title, date, description, URL and a read flag in
 * columns 1 to 5, and lets the user mark rows as read. bindView sets the texts and theme colours
 * from SidekickUtils.timerListener and shows unread titles in bold. A tap marks the row read
 * through the content resolver, logs an analytics event and opens the URL in a view intent. A long
 * press only marks the row read.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Cursor adapter for use with news for a list view
 */
public class NewsAdapter extends CursorAdapter {

    public NewsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public static class NewsViewHolder {
        public final TextView title;
        public final TextView date;
        public final TextView description;

        public NewsViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.news_item_title_textview);
            date = (TextView) view.findViewById(R.id.news_item_date_textview);
            description = (TextView) view.findViewById(R.id.news_item_desc_textview);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_news, parent, false);
        NewsViewHolder viewHolder = new NewsViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final NewsViewHolder viewHolder = (NewsViewHolder) view.getTag();

        final String title = cursor.getString(1);
        final String date = cursor.getString(2);
        final String description = cursor.getString(3);
        final String url = cursor.getString(4);
        // 0 means unread; any other value is treated as read.
        final int read = cursor.getInt(5);

        viewHolder.title.setText(title);
        viewHolder.date.setText(date);
        viewHolder.description.setText(description);

        viewHolder.title.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.description.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.date.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        // The typeface is set in both branches because a reused row may still carry bold from an
        // unread item.
        if (read == 0) {
            viewHolder.title.setTypeface(null, Typeface.BOLD);
        } else {
            viewHolder.title.setTypeface(null, Typeface.NORMAL);
        }

        // The whole row is the click target; listeners are replaced on each bind, so a reused row
        // acts on its own title, date and URL.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the update or from starting the view intent is logged and
                // swallowed here, so it does not leave the click handler.
                try {
                    // To mark as read
                    if (read == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "Read News");
                        FirebaseAnalytics.getInstance(context).logEvent("Actions", bundle);
                        ContentValues cv = new ContentValues();
                        cv.put("news_read", 1);
                        // Rows are matched on title and date together, so every stored row that
                        // shares both values is marked.
                        context.getContentResolver().update(SidekickContract.News.CONTENT_URI, cv, "news_title = ? AND news_date = ? ", new String[]{title, date});
                        // Only the stored flag changes; the title loses its bold only when
                        // bindView runs again with a cursor that reflects the update.
                        v.invalidate();
                    }

                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ex) {
                    Log.e("Exception", ex.toString());
                }

            }
        });

        // Returns true so the long press is consumed and no tap follows; unlike the tap, it logs
        // no event and opens nothing.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // To mark as read
                if (read == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("news_read", 1);
                    context.getContentResolver().update(SidekickContract.News.CONTENT_URI, cv, "news_title = ? AND news_date = ? ", new String[]{title, date});
                    v.invalidate();
                }
                return true;
            }
        });

        // The background colour is read from the theme listener on every bind, and news_bg is
        // looked up directly rather than through the holder.
        view.findViewById(R.id.news_bg).setBackgroundColor(SidekickUtils.timerListener.getBgColor());
    }

    /**
     * A single layout serves every row, so any recycled view can be rebound to any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
