/*
 * Shows material rows from a cursor as grid cells: an item icon on a rarity-colored background and
 * a stack count. Cells with zero quantity are dimmed. newView inflates the cell and caches its
 * children in a MaterialViewHolder tag, and bindView fills it from fixed cursor columns. Tapping
 * an icon that has a URL logs an analytics event and opens ItemActivity with the item's fields as
 * extras.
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

public class MaterialAdapter extends CursorAdapter {
    /**
     * Read once at construction, so changing the image sync setting only affects adapters created
     * afterwards.
     */
    private boolean imageLoadingEnabled = true;

    public MaterialAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        imageLoadingEnabled = SidekickUtils.shouldSyncImages(context);
    }

    /*
        Prepares the view for display
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Choose the layout type
        int viewId = R.layout.list_item_material;
        // Each cell is inflated once and reused. bindView only refills it.
        View view = LayoutInflater.from(context).inflate(viewId, parent, false);

        MaterialViewHolder viewHolder = new MaterialViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    /*
        This is where we fill-in the views with the contents of the cursor.
     */
    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        MaterialViewHolder viewHolder = (MaterialViewHolder) view.getTag();

        // These column positions differ from the listings-history cursor and must follow this
        // cursor's own projection.
        final int itemId = cursor.getInt(2);
        final String apiKey = cursor.getString(1);
        final int qty = cursor.getInt(3);
        final String name = cursor.getString(4);
        final String description = cursor.getString(5);
        final String type = cursor.getString(6);
        final int level = cursor.getInt(7);
        final String rarity = cursor.getString(8);
        final int vendor_value = cursor.getInt(9);
        final String details = cursor.getString(11);
        final String iconImageUrl = cursor.getString(10);
        final int itemUnique = cursor.getInt(13);
        final String chatLink = cursor.getString(14);
        final String defaultBinding = cursor.getString(15);
        final int buyPrice = cursor.getInt(16);
        final int buyQuantity = cursor.getInt(18);
        final int sellPrice = cursor.getInt(17);
        final int sellQuantity = cursor.getInt(19);

        // A null rarity falls back to the "basic" color. Either way the background is rewritten,
        // so a recycled cell never keeps an old rarity.
        viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId((rarity == null ? "basic" : rarity.toLowerCase())));

        if (iconImageUrl != null) {
            // With image loading off, the launcher icon stands in for the downloaded picture.
            if (imageLoadingEnabled) {
                Picasso.with(context)
                        .load(iconImageUrl)
                        .placeholder(R.drawable.gw2logo)
                        .into(viewHolder.itemImage);
            } else {
                viewHolder.itemImage.setImageResource(R.mipmap.ic_launcher);
            }

            // The listener captures this row's final values, so the opened item is the one bound
            // here.
            viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("label", "Materials ItemDetails");
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("Actions", bundle);

                    // Extras are keyed by string resources that ItemActivity must read back with
                    // the same ids.
                    Intent showItemIntent = new Intent(context, ItemActivity.class);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_id), itemId);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_name), name);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_desc), description);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_type), type);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_level), level);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_vendor), vendor_value);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_icon), iconImageUrl);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_details), details);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_default_binding), defaultBinding);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_unique), itemUnique);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_chat_link), chatLink);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_buy_price), buyPrice);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_sell_price), sellPrice);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_buy_quantity), buyQuantity);
                    showItemIntent.putExtra(context.getString(R.string.item_extra_sell_quantity), sellQuantity);

                    context.startActivity(showItemIntent);
                }
            });
        } else {
            // Without an icon URL the click listener is removed, so a recycled cell cannot open a
            // previous item.
            viewHolder.itemImage.setOnClickListener(null);
            viewHolder.itemImage.setImageResource(R.mipmap.ic_launcher);
        }

        // The count shows only above 1; otherwise it is set to a single space.
        if (qty > 1) {
            viewHolder.countText.setText(qty + "");
        } else {
            viewHolder.countText.setText(" ");
        }

        // Zero or negative quantity dims the whole cell to 0.4. Both branches write alpha because
        // cells are recycled.
        if (qty > 0) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.4f);
        }

    }

    /**
     * Every cell uses the same layout and holder type.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Cache of the children views for a material grid item.
     */
    public static class MaterialViewHolder {
        public final ImageView itemImage;
        public final TextView countText;
        public final RelativeLayout container;

        /**
         * Looks up the three children once per inflated cell. A missing id leaves its field null.
         */
        public MaterialViewHolder(View view) {
            itemImage = (ImageView) view.findViewById(R.id.grid_item_material_imageview);
            countText = (TextView) view.findViewById(R.id.grid_item_material_count_textview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_material_container);
        }
    }
}
