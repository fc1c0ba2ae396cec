/*
 * Binds rows of a delivery cursor into grid cells of the list_item_invy layout, one item stack per
 * cell. newView inflates a cell and stores a DeliveryViewHolder in its tag, and bindView then
 * reads the row's columns by fixed index to fill that holder. A row whose item id is -1 is drawn
 * as an empty slot. For a filled slot, tapping the icon logs an analytics event and opens
 * ItemActivity with the row's item fields as extras. Whether remote icons are loaded depends on
 * the image-sync setting, read once when the adapter is built.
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
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

public class DeliveryAdapter extends CursorAdapter {

    /**
     * Holds the image-sync setting as read in the constructor, so changing the setting has no
     * effect on this adapter. Only a newly created adapter picks it up.
     */
    private boolean imagesEnabled = true;

    public DeliveryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        imagesEnabled = SidekickUtils.shouldSyncImages(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout params apply while the list
        // itself adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_invy, parent, false);
        DeliveryAdapter.DeliveryViewHolder viewHolder = new DeliveryAdapter.DeliveryViewHolder(view);
        // bindView casts this tag back to a DeliveryViewHolder, so every view it receives has to
        // come from this method.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DeliveryAdapter.DeliveryViewHolder viewHolder = (DeliveryAdapter.DeliveryViewHolder) view.getTag();
        // Columns are read by position, so the query's projection must keep this order. Column 1
        // is the item id, and -1 marks an empty slot.
        final int id = cursor.getInt(1);
        // Views are recycled, so the empty branch clears both click listeners and the count text
        // that an earlier filled row may have left.
        if (id == -1) {
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            viewHolder.countView.setText(" ");
            Picasso.with(context).load(R.mipmap.empty_item).into(viewHolder.icon);
            view.setContentDescription("Empty Inventory Slot");
            view.setOnClickListener(null);
            viewHolder.icon.setOnClickListener(null);
        } else {
            // The row's values are captured in finals so the click listener below sends the data
            // of the row as it was bound, even after the cursor moves on.
            final String name = cursor.getString(3);
            final String desc = cursor.getString(4);
            final String type = cursor.getString(5);
            final int level = cursor.getInt(6);
            final String rarity = cursor.getString(7);
            final int vendor = cursor.getInt(8);
            final String details = cursor.getString(10);
            int count = cursor.getInt(2);
            final String icon = cursor.getString(9);
            final int unique = cursor.getInt(12);
            final String defaultBinding = cursor.getString(14);
            final String chatLink = cursor.getString(13);
            final int buyPrice = cursor.getInt(15);
            final int sellPrice = cursor.getInt(16);
            final int buyQuantity = cursor.getInt(17);
            final int sellQuantity = cursor.getInt(18);
            // A null rarity falls back to the basic colour. Otherwise the lower-cased rarity picks
            // the background, e.g. "Exotic" becomes "exotic".
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
            if (icon != null) {
                // With image sync off, the launcher icon stands in and no network load is started.
                if (imagesEnabled) {
                    Picasso.with(context).load(icon).placeholder(R.drawable.gw2logo).into(viewHolder.icon);
                } else {
                    viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                }
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bLog = new Bundle();
                        bLog.putString("label", "Delivery ItemDetails");
                        // Each tap logs one "Actions" event labelled for the delivery screen
                        // before the detail screen opens.
                        FirebaseAnalytics.getInstance(context).logEvent("Actions", bLog);
                        Intent intent = new Intent(context, ItemActivity.class);
                        // Extras are keyed by string resources, so ItemActivity has to read them
                        // back with the same keys and the same int or String types.
                        intent.putExtra(context.getString(R.string.item_extra_id), id);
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
                // Without an icon URL no details are offered, so any listener left from a recycled
                // row is removed.
                viewHolder.icon.setOnClickListener(null);
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }
            // A count of 3 shows "3" with the description "3 <name>s". A count of 1 shows a single
            // space and the description "1 <name>".
            if (count > 1) {
                viewHolder.countView.setText(count + "");
                view.setContentDescription(count + " " + cursor.getString(3) + "s");
            } else {
                viewHolder.countView.setText(" ");
                view.setContentDescription(count + " " + cursor.getString(3));
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // With a single layout, every recycled view carries a DeliveryViewHolder, which keeps the
        // cast in bindView valid.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Cache of the children views for a delivery item view.
     */
    public static class DeliveryViewHolder {

        public final ImageView icon;
        public final TextView countView;
        public final RelativeLayout container;

        /**
         * Looks up the three child views once per inflated cell so bindView does not repeat
         * findViewById.
         */
        public DeliveryViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.grid_item_invy_imageview);
            countView = (TextView) view.findViewById(R.id.grid_item_invy_count_textview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_invy_container);
        }
    }
}
