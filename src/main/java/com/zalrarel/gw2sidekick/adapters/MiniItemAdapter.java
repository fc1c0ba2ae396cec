/*
 * Fills grid cells for mini items from a cursor whose columns are read by fixed position: column 3
 * holds the item id, and the item, price and binding fields sit at set indexes from 6 to 22.
 * newView inflates one cell and stores a MiniViewHolder in its tag. bindView runs for each row as
 * cells are reused: it reads that holder, colours the cell by rarity, loads the icon through
 * Picasso and sets a tap on the icon that opens ItemActivity with the row's fields as extras. An
 * id of -1 marks an empty cell, which gets a placeholder image and no tap handling.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

/**
 * Cursor adapter for use with minis
 */
public class MiniItemAdapter extends CursorAdapter {
    /**
     * Set once in the constructor from SidekickUtils.shouldSyncImages; when false, bindView shows
     * the launcher icon instead of fetching the remote image.
     */
    private boolean loadImages = true;

    public MiniItemAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        loadImages = SidekickUtils.shouldSyncImages(context);
    }

    /**
     * Holds the two child views, looked up once per inflated cell, so bindView on a reused cell
     * needs no findViewById calls.
     */
    public static class MiniViewHolder {
        public final RelativeLayout container;
        public final ImageView icon;

        public MiniViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.grid_item_mini_imageview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_mini_container);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_mini, parent, false);
        MiniViewHolder viewHolder = new MiniViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MiniViewHolder viewHolder = (MiniViewHolder) view.getTag();
        final String name;
        final String desc;
        final String type;
        final String icon;
        final int level;
        final String rarity;
        final int vendor;
        final String details;
        final String apiImageUrl;
        // Read before the empty check because it picks the branch; the other columns are only read
        // for real items.
        final int itemId = cursor.getInt(3);
        final int unique;
        final String chatLink;
        final int sellPrice;
        final int buyPrice;
        final int sellQuantity;
        final int buyQuantity;
        final String defaultBinding;

        // Cells are reused, so the empty branch clears both click listeners and drops any handler
        // left by an item bound earlier.
        if (itemId == -1) {
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            Picasso.with(context).load(R.mipmap.empty_item).into(viewHolder.icon);
            view.setOnClickListener(null);
            viewHolder.icon.setOnClickListener(null);
        } else {
            name = cursor.getString(7);
            desc = cursor.getString(8);
            type = cursor.getString(9);
            level = cursor.getInt(10);
            rarity = cursor.getString(11);
            vendor = cursor.getInt(12);
            details = cursor.getString(14);
            apiImageUrl = cursor.getString(6);
            icon = cursor.getString(13);
            defaultBinding = cursor.getString(18);
            unique = cursor.getInt(16);
            chatLink = cursor.getString(17);

            // Columns run buy price 19, sell price 20, buy quantity 21, sell quantity 22, so the
            // reads here are not in column order.
            buyPrice = cursor.getInt(19);
            buyQuantity = cursor.getInt(21);
            sellPrice = cursor.getInt(20);
            sellQuantity = cursor.getInt(22);

            // A null rarity falls back to the basic colour; otherwise the name is lowercased
            // before lookup, so "Exotic" is looked up as "exotic".
            if (rarity == null) {
                viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            } else {
                viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId(rarity.toLowerCase()));
            }

            // The image shown comes from the URL in column 6, while the column 13 icon value is
            // only passed on as an extra.
            if (apiImageUrl != null) {
                if (loadImages) {
                    Picasso.with(context)
                            .load(apiImageUrl)
                            .placeholder(R.drawable.gw2logo)
                            .into(viewHolder.icon);
                } else {
                    // Cancelling any pending Picasso load for this reused ImageView stops an
                    // earlier request from replacing the launcher icon when it completes.
                    Picasso.with(context).cancelRequest(viewHolder.icon);
                    viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                }
                // The listener captures the final locals, so the extras carry this row's values
                // from bind time, not whatever row the shared cursor points to when the tap
                // happens.
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "Minis ItemDetails");
                        FirebaseAnalytics.getInstance(context).logEvent("Actions", bundle);
                        Intent intent = new Intent(context, ItemActivity.class);
                        intent.putExtra(context.getString(R.string.item_extra_id), itemId);
                        intent.putExtra(context.getString(R.string.item_extra_name), name);
                        intent.putExtra(context.getString(R.string.item_extra_desc), desc);
                        intent.putExtra(context.getString(R.string.item_extra_type), type);
                        intent.putExtra(context.getString(R.string.item_extra_level), level);
                        intent.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                        intent.putExtra(context.getString(R.string.item_extra_vendor), vendor);
                        intent.putExtra(context.getString(R.string.item_extra_icon), icon);
                        intent.putExtra(context.getString(R.string.item_extra_details), details);
                        intent.putExtra(context.getString(R.string.item_extra_default_binding), defaultBinding);
                        intent.putExtra(context.getString(R.string.item_extra_unique), unique);
                        intent.putExtra(context.getString(R.string.item_extra_chat_link), chatLink);
                        intent.putExtra(context.getString(R.string.item_extra_buy_price), buyPrice);
                        intent.putExtra(context.getString(R.string.item_extra_sell_price), sellPrice);
                        intent.putExtra(context.getString(R.string.item_extra_buy_quantity), buyQuantity);
                        intent.putExtra(context.getString(R.string.item_extra_sell_quantity), sellQuantity);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Without an image URL the icon is not tappable, and any listener from an earlier
                // binding is removed.
                viewHolder.icon.setOnClickListener(null);
                Picasso.with(context).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    /**
     * Every row uses the same layout, so any recycled cell can be rebound at any position.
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
