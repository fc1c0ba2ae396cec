/*
 * Fills one list row per cursor row. newView inflates the row once and attaches a holder of its
 * four child views; bindView reuses that holder to set the texts, colour them from the shared
 * theme and either load the icon with Picasso or show the launcher icon.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

/**
 * Lists the wallet's currencies with icon, name, description and count, over
 * WalletCurrencyLoader's projection.
 */
public class WalletAdapter extends CursorAdapter {
    /**
     * Caches the row's child views, so each recycled row looks them up once, when inflated, rather
     * than on every bind.
     */
    public static class WalletViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView description;
        public final TextView count;
        public WalletViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.list_item_wallet_icon);
            name = (TextView) view.findViewById(R.id.list_item_wallet_name);
            description = (TextView) view.findViewById(R.id.list_item_wallet_description);
            count = (TextView) view.findViewById(R.id.list_item_wallet_count);
        }
    }
    /**
     * Read once in the constructor, so a later change to the image sync setting reaches only
     * adapters made afterwards.
     */
    private boolean loadImages = true;

    public WalletAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        loadImages = SidekickUtils.shouldSyncImages(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_wallet, parent, false);
        // bindView casts getTag to this holder, so every row it binds must have come from newView.
        view.setTag(new WalletViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        WalletViewHolder viewHolder = (WalletViewHolder) view.getTag();
        // Column layout: 2 is the name, 3 the description, 5 the icon URL and 6 the count.
        String iconUrl = cursor.getString(5);
        viewHolder.name.setText(cursor.getString(2));
        viewHolder.description.setText(cursor.getString(3));
        // The count is shown as a plain integer with no grouping: 1500 shows "1500".
        viewHolder.count.setText(String.valueOf(cursor.getInt(6)));
        // Colours are read from the shared theme on every bind, so it must be loaded before the
        // list is shown.
        viewHolder.name.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.description.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        viewHolder.count.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // With image sync off or no icon, the launcher icon is shown and nothing is fetched.
        if (iconUrl != null && loadImages) {
            Picasso.with(context).load(iconUrl).placeholder(R.mipmap.ic_launcher).into(viewHolder.icon);
        } else {
            viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
        }
    }
}
