/*
 * Binds the rows of a cursor of shared-inventory slots into a RecyclerView, one tile per row,
 * through the cursor adapter library's bind cycle. onBindViewHolder moves the shared cursor to the
 * requested row, hands the holder to the library, and then calls bindView, after which bindCursor
 * reads the row's columns by fixed index. A slot whose item id is -1 is drawn as an empty tile.
 * Any other slot gets a rarity-coloured background, an icon, a stack count and a click handler
 * that opens ItemActivity with the row's values. The context and the image flag are static, so
 * every holder reads the values stored by the adapter constructed most recently.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

public class SharedInvyAdapter extends RecyclerViewCursorAdapter<SharedInvyAdapter.ViewHolder> {

    /**
     * Static, so all adapter instances share it, and the static ViewHolder reads it; each
     * constructor overwrites it.
     */
    public static Context appContext;
    /**
     * Set from SidekickUtils.shouldSyncImages in each constructor. When it is false, icons show
     * the launcher image instead of loading the row's icon string.
     */
    public static boolean loadImages = true;
    private Application application;

    public SharedInvyAdapter(Context context,Cursor cursor,int flags,Application application){
        super(context);
        this.appContext = context;
        this.application = application;
        SharedInvyAdapter.loadImages = SidekickUtils.shouldSyncImages(context);
        // Registers the list_item_shared_invy layout with the wrapped cursor adapter, whose
        // newView call in onCreateViewHolder builds each tile.
        setupCursorAdapter(cursor,flags,R.layout.list_item_shared_invy,false);
    }

    @Override
    public SharedInvyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mCursorAdapter.newView(appContext, mCursorAdapter.getCursor(), parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int cursorPosition) {
        // One cursor serves every row, so it must sit on cursorPosition before binding, because
        // bindCursor reads whatever row the cursor is on.
        mCursorAdapter.getCursor().moveToPosition(cursorPosition);
        // The holder is set before bindView, so the bind that follows writes into this holder and
        // not one bound earlier.
        setViewHolder(viewHolder);
        mCursorAdapter.bindView(null,appContext, mCursorAdapter.getCursor());
    }

    public static class ViewHolder extends RecyclerViewCursorViewHolder {

        public final ImageView icon;
        public final TextView countView;
        public final RelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.grid_item_shared_invy_imageview);
            countView = (TextView) view.findViewById(R.id.grid_item_shared_invy_count_textview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_shared_invy_container);
        }

        @Override
        public void bindCursor(final Cursor cursor) {

            // Column indices here and below follow the cursor's column order. Column 1 holds the
            // item id that is compared with -1.
            final int id = cursor.getInt(1);
            // an item id of -1 marks an empty slot
            int _id = -1;
            if(id==_id){
                // An empty slot uses the "basic" rarity colour, a blank count and the empty-item
                // image.
                container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
                countView.setText(" ");
                Picasso.with(appContext).load(R.mipmap.empty_item).into(icon);
                // Holders are recycled, so without clearing the listener an empty slot would still
                // open the item last bound into this view.
                icon.setOnClickListener(null);
            }
            else {
                // Row values are copied into final locals because the listener runs later, when
                // the shared cursor may be on another row. A click therefore sends the values as
                // they were at bind time.
                final String name = cursor.getString(5);
                final String desc = cursor.getString(6);
                final String type = cursor.getString(7);
                final int level = cursor.getInt(8);
                final String rarity = cursor.getString(9);
                final int vendor = cursor.getInt(10);
                final String details = cursor.getString(12);
                final int count = cursor.getInt(2);
                final String icon_ = cursor.getString(11);
                final String defaultBinding = cursor.getString(16);
                final int unique = cursor.getInt(14);
                final String chatLink = cursor.getString(15);
                final String binding = cursor.getString(3);
                final int BuyPrice = cursor.getInt(17);
                final int BuyQuantity = cursor.getInt(19);
                final int SellPrice = cursor.getInt(18);
                final int SellQuantity = cursor.getInt(20);
                // A null rarity falls back to "basic"; any other rarity is lower-cased before
                // lookup, so "Exotic" is looked up as "exotic".
                container.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                if (icon_ != null) {
                    if (loadImages) {
                        Picasso.with(appContext).load(icon_).placeholder(R.drawable.gw2logo).into(icon);
                    } else {
                        // Cancelling first stops an earlier Picasso load, started for this
                        // recycled view, from replacing the fallback image when it finishes.
                        Picasso.with(appContext).cancelRequest(icon);
                        icon.setImageResource(R.mipmap.ic_launcher);
                    }
                    final Context context = appContext;
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle params = new Bundle();
                            params.putString("label", "SharedInvy ItemDetails");
                            // Each click logs an "Actions" event with this screen's label before
                            // the detail screen opens.
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent("Actions", params);
                            Intent intent = new Intent(context, ItemActivity.class);
                            // The extra keys come from string resources, so ItemActivity must read
                            // them with the same resource strings.
                            intent.putExtra(context.getString(R.string.item_extra_id), id);
                            intent.putExtra(context.getString(R.string.item_extra_name), name);
                            intent.putExtra(context.getString(R.string.item_extra_desc), desc);
                            intent.putExtra(context.getString(R.string.item_extra_type), type);
                            intent.putExtra(context.getString(R.string.item_extra_level), level);
                            intent.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                            intent.putExtra(context.getString(R.string.item_extra_vendor), vendor);
                            intent.putExtra(context.getString(R.string.item_extra_icon), icon_);
                            intent.putExtra(context.getString(R.string.item_extra_details), details);
                            intent.putExtra(context.getString(R.string.item_extra_default_binding), defaultBinding);
                            intent.putExtra(context.getString(R.string.item_extra_binding), binding);
                            intent.putExtra(context.getString(R.string.item_extra_unique), unique);
                            intent.putExtra(context.getString(R.string.item_extra_chat_link), chatLink);
                            intent.putExtra(context.getString(R.string.item_extra_buy_price), BuyPrice);
                            intent.putExtra(context.getString(R.string.item_extra_sell_price), SellPrice);
                            intent.putExtra(context.getString(R.string.item_extra_buy_quantity), BuyQuantity);
                            intent.putExtra(context.getString(R.string.item_extra_sell_quantity), SellQuantity);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Without an icon there is no detail screen: the listener is cleared and any
                    // pending load is cancelled before the fallback image is set.
                    icon.setOnClickListener(null);
                    Picasso.with(appContext).cancelRequest(icon);
                    icon.setImageResource(R.mipmap.ic_launcher);
                }
                // A count of 1 or less shows a single space, so a stack of 1 shows no number,
                // while 250 shows "250".
                if (count > 1) {
                    countView.setText("" + count);
                } else {
                    countView.setText(" ");
                }
            }
        }



    }
}
