/*
 * Binds rows of an inventory cursor into grid cells using the same list_item_invy layout as
 * deliveries, showing an icon, a stack count and a rarity-coloured background. newView inflates a
 * cell and caches an InventoryViewHolder in its tag, and bindView reads the row by column index. A
 * row is then drawn as an empty slot (item id -1), or filled in with its icon wired to open
 * ItemActivity. Besides the plain item fields, each row carries upgrades, infusions, skin data,
 * binding and bound-to values, all forwarded to the detail screen. Icon loading follows the
 * image-sync setting read when the adapter is constructed.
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

public class InventoryAdapter extends CursorAdapter {

    /**
     * Read once in the constructor. True means item icons are fetched with Picasso, and false
     * means the launcher icon is shown instead.
     */
    private boolean imagesEnabled = true;

    public InventoryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        imagesEnabled = SidekickUtils.shouldSyncImages(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching, so the list can add the view itself while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_invy, parent, false);
        InventoryViewHolder viewHolder = new InventoryViewHolder(view);
        // The cached holder is what bindView casts back from the tag.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        InventoryViewHolder viewHolder = (InventoryViewHolder) view.getTag();
        // Column 1 holds the item id, and -1 marks an empty inventory slot that has no item data
        // to read.
        int id = cursor.getInt(1);
        // Because views are recycled, the empty branch resets the colour, the count text, the
        // image and both click listeners a previous row may have set.
        if (id == -1) {
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            viewHolder.countView.setText(" ");
            Picasso.with(context).load(R.mipmap.empty_item).into(viewHolder.icon);
            view.setContentDescription("Empty Inventory Slot");
            view.setOnClickListener(null);
            viewHolder.icon.setOnClickListener(null);
        } else {
            // Column positions differ from the delivery cursor. Item fields start at 8, skin id is
            // at 5, upgrades and infusions are at 6 and 7, and skin fields run from 17 to 24. Any
            // change to the query's projection means updating every index here.
            final String name = cursor.getString(8);
            final String desc = cursor.getString(9);
            final String type = cursor.getString(10);
            final int level = cursor.getInt(11);
            final String rarity = cursor.getString(12);
            final int vendor = cursor.getInt(13);
            final String upgrades = cursor.getString(6);
            final String infusions = cursor.getString(7);
            final int skin = cursor.getInt(5);
            final String details = cursor.getString(15);
            final String skinName = cursor.getString(17);
            final String skinDesc = cursor.getString(18);
            final String skinType = cursor.getString(19);
            final String skinIcon = cursor.getString(20);
            int count = cursor.getInt(2);
            final String icon = cursor.getString(14);
            final String skinDetailType = cursor.getString(21);
            final String skinDetailExtra = cursor.getString(22);
            // Compared with 1 below. When it is 1, the skin's rarity colours the cell instead of
            // the item's.
            final int skinOverride = cursor.getInt(23);
            final String skinRarity = cursor.getString(24);
            final String defaultBinding = cursor.getString(27);
            final int unique = cursor.getInt(25);
            final String chatLink = cursor.getString(26);
            final String binding = cursor.getString(28);
            final String boundTo = cursor.getString(29);
            final int buyPrice = cursor.getInt(30);
            final int buyQuantity = cursor.getInt(32);
            final int sellPrice = cursor.getInt(31);
            final int sellQuantity = cursor.getInt(33);
            // The null check covers only the item rarity, and null gives basic. Otherwise
            // skinOverride 1 picks the skin rarity and any other value picks the item rarity, both
            // lower-cased.
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : (skinOverride == 1 ? skinRarity.toLowerCase() : rarity.toLowerCase())));
            if (icon != null) {
                if (imagesEnabled) {
                    Picasso.with(context).load(icon).placeholder(R.drawable.gw2logo).into(viewHolder.icon);
                } else {
                    // Cancelling first stops an earlier Picasso load into this recycled ImageView
                    // from finishing later and replacing the launcher icon.
                    Picasso.with(context).cancelRequest(viewHolder.icon);
                    viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                }
                // The listener captures the locals read above, so a tap opens details for the row
                // that was bound, not for wherever the cursor points at tap time.
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bLog = new Bundle();
                        bLog.putString("label", "Invy ItemDetails");
                        // Logs one "Actions" event labelled for the inventory screen on each tap.
                        FirebaseAnalytics.getInstance(context).logEvent("Actions", bLog);
                        Intent intent = new Intent(context, ItemActivity.class);
                        // Every value read above is forwarded, including skin and binding fields.
                        // The keys come from string resources, so ItemActivity must read them back
                        // under the same names and types.
                        intent.putExtra(context.getString(R.string.item_extra_id), id);
                        intent.putExtra(context.getString(R.string.item_extra_name), name);
                        intent.putExtra(context.getString(R.string.item_extra_desc), desc);
                        intent.putExtra(context.getString(R.string.item_extra_type), type);
                        intent.putExtra(context.getString(R.string.item_extra_level), level);
                        intent.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                        intent.putExtra(context.getString(R.string.item_extra_vendor), vendor);
                        intent.putExtra(context.getString(R.string.item_extra_icon), icon);
                        intent.putExtra(context.getString(R.string.item_extra_upgrades), upgrades);
                        intent.putExtra(context.getString(R.string.item_extra_infusions), infusions);
                        intent.putExtra(context.getString(R.string.item_extra_details), details);
                        intent.putExtra(context.getString(R.string.item_extra_skin), skin);
                        intent.putExtra(context.getString(R.string.item_extra_skin_name), skinName);
                        intent.putExtra(context.getString(R.string.item_extra_skin_desc), skinDesc);
                        intent.putExtra(context.getString(R.string.item_extra_skin_type), skinType);
                        intent.putExtra(context.getString(R.string.item_extra_skin_icon), skinIcon);
                        intent.putExtra(context.getString(R.string.item_extra_skin_detail_type), skinDetailType);
                        intent.putExtra(context.getString(R.string.item_extra_skin_detail_extra), skinDetailExtra);
                        intent.putExtra(context.getString(R.string.item_extra_skin_override), skinOverride);
                        intent.putExtra(context.getString(R.string.item_extra_skin_rarity), skinRarity);
                        intent.putExtra(context.getString(R.string.item_extra_default_binding), defaultBinding);
                        intent.putExtra(context.getString(R.string.item_extra_binding), binding);
                        intent.putExtra(context.getString(R.string.item_extra_bound_to), boundTo);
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
                // With no icon URL, the tap target is removed and any pending load is cancelled
                // before the launcher icon is set, so a late image cannot appear.
                viewHolder.icon.setOnClickListener(null);
                Picasso.with(context).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }
            // A stack of 5 shows "5" and the description "5 <name>s". A count of 1 or less shows a
            // single space and no plural "s".
            if (count > 1) {
                viewHolder.countView.setText(count + "");
                view.setContentDescription(count + " " + cursor.getString(8) + "s");
            } else {
                viewHolder.countView.setText(" ");
                view.setContentDescription(count + " " + cursor.getString(8));
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // One layout only, so every recycled view carries an InventoryViewHolder and the cast in
        // bindView holds.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Cache of the children views for an inventory item view.
     */
    public static class InventoryViewHolder {

        public final ImageView icon;
        public final TextView countView;
        public final RelativeLayout container;

        /**
         * Finds the three child views once per inflated cell and keeps them for every later bind
         * of that view.
         */
        public InventoryViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.grid_item_invy_imageview);
            countView = (TextView) view.findViewById(R.id.grid_item_invy_count_textview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_invy_container);
        }
    }
}
