/*
 * Fills inventory grid cells from a cursor read by column position. Column 1 is the item id and
 * column 2 the stack count, and item, skin, binding, holder and price fields follow up to column
 * 34. newView inflates a cell tagged with a OneBagViewHolder. bindView, run each time a cell is
 * reused, colours the cell by item or skin rarity, loads the icon through Picasso, and sets the
 * count text and an accessibility description. It also wires the icon so a tap opens ItemActivity
 * with every field as an extra, and a long press shows who holds the item. An id of -1 draws an
 * empty slot.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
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

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Cursor adapter for use with OneBag for use in a gridview
 */
public class OneBagAdapter extends CursorAdapter {
    private Application application;
    /**
     * Taken from SidekickUtils.shouldSyncImages in the constructor; false makes bindView show the
     * launcher icon instead of fetching the item icon.
     */
    private boolean showImages = true;

    public OneBagAdapter(Context context, Cursor c, int flags, Application application) {
        super(context, c, flags);
        this.application = application;
        showImages = SidekickUtils.shouldSyncImages(context);
    }

    /**
     * Caches the icon, count text and coloured container of one cell, so views are looked up once
     * per inflation rather than on every bind.
     */
    public static class OneBagViewHolder {
        public final RelativeLayout container;
        public final ImageView icon;
        public final TextView count;

        public OneBagViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.grid_item_onebag_imageview);
            count = (TextView) view.findViewById(R.id.grid_item_onebag_count_textview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_onebag_container);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_onebag, parent, false);
        OneBagViewHolder viewHolder = new OneBagViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        OneBagViewHolder viewHolder = (OneBagViewHolder) view.getTag();
        final String name;
        final String desc;
        final String type;
        final String icon;
        final int level;
        final String rarity;
        final int vendor;
        final String upgrades;
        final String infusions;
        final int skin;
        final String details;
        final String skinName;
        final String skinDesc;
        final String skinType;
        final String skinIcon;
        int count;
        // Read first because -1 selects the empty-slot branch, in which no other column is read.
        final int itemId = cursor.getInt(1);
        final String skinDetailType;
        final String skinDetailExtra;
        final int skinOverride;
        final String skinRarity;
        final String heldBy;
        final int unique;
        final String chatLink;
        final String defaultBinding;
        final String binding;
        final String boundTo;
        final int sellPrice;
        final int buyPrice;
        final int sellQuantity;
        final int buyQuantity;

        // The empty slot gets a blank count, a fixed accessibility description and no icon
        // listeners, which clears any listeners left by an item this reused cell showed before.
        // The cell itself gets a listener whose body does nothing.
        if (itemId == -1) {
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            viewHolder.count.setText(" ");
            Picasso.with(context).load(R.mipmap.empty_item).into(viewHolder.icon);
            view.setContentDescription("Empty Inventory Slot" );
            viewHolder.icon.setOnClickListener(null);
            viewHolder.icon.setOnLongClickListener(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            name = cursor.getString(8);
            desc = cursor.getString(9);
            type = cursor.getString(10);
            level = cursor.getInt(11);
            rarity = cursor.getString(12);
            vendor = cursor.getInt(13);
            upgrades = cursor.getString(6);
            infusions = cursor.getString(7);
            skin = cursor.getInt(5);
            details = cursor.getString(15);
            skinName = cursor.getString(18);
            skinDesc= cursor.getString(19);
            skinType = cursor.getString(20);
            skinIcon = cursor.getString(21);
            count = cursor.getInt(2);
            icon = cursor.getString(14);
            skinDetailType = cursor.getString(22);
            skinDetailExtra = cursor.getString(23);
            skinOverride = cursor.getInt(24);
            skinRarity = cursor.getString(25);
            heldBy = cursor.getString(17);
            defaultBinding = cursor.getString(28);
            unique = cursor.getInt(26);
            chatLink = cursor.getString(27);
            binding = cursor.getString(29);
            boundTo = cursor.getString(30);

            // Columns run buy price 31, sell price 32, buy quantity 33, sell quantity 34, so these
            // reads are not in column order.
            buyPrice = cursor.getInt(31);
            buyQuantity = cursor.getInt(33);
            sellPrice = cursor.getInt(32);
            sellQuantity = cursor.getInt(34);

            // A null item rarity gives basic. Otherwise skinOverride 1 colours by the skin's
            // rarity and any other value by the item's own, each lowercased first. For example,
            // rarity "Rare" with skinOverride 0 looks up "rare".
            if (rarity == null) {
                viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            } else if (skinOverride == 1) {
                viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId(skinRarity.toLowerCase()));
            } else {
                viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId(rarity.toLowerCase()));
            }

            // The icon URL comes from column 14; a null value gets the launcher image and no
            // listeners in the else branch.
            if (icon != null) {
                if (showImages) {
                    Picasso.with(context)
                            .load(icon)
                            .placeholder(R.drawable.gw2logo)
                            .into(viewHolder.icon);
                } else {
                    // Cancelling stops a pending load started for an earlier item on this reused
                    // ImageView from overwriting the launcher icon.
                    Picasso.with(context).cancelRequest(viewHolder.icon);
                    viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                }
                // The listener captures the final locals, so the extras carry this row's values
                // from bind time even after the shared cursor has moved on.
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "OneBag ItemDetails");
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
                // A long press shows a tooltip anchored above the icon with the heldBy text. It
                // returns true, so the press is consumed and no tap fires after it.
                viewHolder.icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Tooltip.make(context,
                                new Tooltip.Builder(101)
                                .anchor(v, Tooltip.Gravity.TOP)
                                .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                                .activateDelay(1000L)
                                .showDelay(100L)
                                .text("Held by: " + heldBy)
                                .maxWidth(1000)
                                .withArrow(true)
                                .withOverlay(true)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                .build()
                        ).show();
                        return true;
                    }
                });
            } else {
                // Both listeners are removed so a reused cell without an icon does not keep
                // handlers from the item shown before.
                viewHolder.icon.setOnClickListener(null);
                viewHolder.icon.setOnLongClickListener(null);
                Picasso.with(context).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }

            // Stacks above one show their number, while 0 or 1 gets a blank space. The description
            // pluralises only by appending "s": five of "Potion" reads "5 Potions" and one reads
            // "1 Potion".
            if (count > 1) {
                viewHolder.count.setText(String.valueOf(count));
                // Column 8 is the same column read into name above.
                view.setContentDescription(count + " " + cursor.getString(8) + "s");
            } else {
                viewHolder.count.setText(" ");
                view.setContentDescription(count + " " + cursor.getString(8));
            }
        }
    }

    /**
     * All cells share one layout, so recycled views fit any position.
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
