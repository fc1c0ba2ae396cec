/*
 * Shows the item slots of a bank from a database cursor as list cells, inflating the layout once
 * per cell and keeping its child views in a holder stored in the view's tag. newView builds the
 * cell and its holder, and bindView reuses both for each row. bindView paints the background by
 * rarity and loads the icon with Picasso. It also attaches a click handler that opens ItemActivity
 * with the row's columns as intent extras. A row whose column 1 holds -1 is drawn as an empty slot
 * with no click handler, and whether remote icons load is read once, when the adapter is built.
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

public class BankAdapter extends CursorAdapter
{
    /**
     * Set only in the constructor from SidekickUtils.shouldSyncImages, so a later change to that
     * setting does not reach an adapter that already exists.
     */
    private boolean showIcons = true;

    public BankAdapter(Context context, Cursor c, int flags)
    {
        super(context, c, flags);
        showIcons = SidekickUtils.shouldSyncImages(context);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row uses the same layout, so any recycled view passed to bindView carries a
        // BankViewHolder tag and the cast there holds.
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_bank, parent, false);

        // Set up the view holder
        BankViewHolder viewHolder = new BankViewHolder(view);
        // bindView reads the holder back from this tag, so findViewById runs once per inflated
        // cell rather than once per bind.
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {
        // Set up the view holder
        final BankViewHolder viewHolder = (BankViewHolder) view.getTag();

        // Column 1 is the item id; -1 marks an empty slot, and the id is also passed to
        // ItemActivity on click.
        final int id = cursor.getInt(1);

        if (id == -1) {

            // An empty slot takes the same "basic" colour that a row with a null rarity gets
            // below.
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));

            //Empty Bank Slot
            final String itemname = "Empty Bank Slot";
            final String counttext = " ";

            viewHolder.count.setText(counttext);

            // Loading through Picasso rather than setting the image directly also replaces any
            // icon request still pending on this recycled ImageView.
            Picasso.with(context).load(R.mipmap.empty_item).into(viewHolder.icon);

            view.setContentDescription(itemname);
            // Views are recycled, so the listener from an item previously bound to this cell must
            // be cleared or tapping an empty slot would open that item.
            view.setOnClickListener(null);

        } else {

            // Column indices are fixed by the cursor's projection and are not read in order (buy
            // price is 27 and sell price 28), so any change to the query must be matched here.
            final String itemname = cursor.getString(5);
            final int count = cursor.getInt(2);
            final String description = cursor.getString(6);
            final String itemType = cursor.getString(7);
            final int level = cursor.getInt(8);
            final String rarity = cursor.getString(9);
            final int vendorValue = cursor.getInt(10);
            final String icon = cursor.getString(11);
            final String counttext = String.valueOf(count);
            final String upgrades = cursor.getString(3);
            final String infusions = cursor.getString(4);
            final String details = cursor.getString(12);
            final int skin = cursor.getInt(13);
            final String skinName = cursor.getString(14);
            final String skinDesc = cursor.getString(15);
            final String skinType = cursor.getString(16);
            final String skinIcon = cursor.getString(17);
            final String skinDetailType = cursor.getString(18);
            final String skinDetailInfusion = cursor.getString(19);
            final int skinOverride = cursor.getInt(20);
            final String skinRarity = cursor.getString(21);
            final String defaultBinding = cursor.getString(24);
            final int unique = cursor.getInt(22);
            final String chatLink = cursor.getString(23);
            final String binding = cursor.getString(25);
            final String boundTo = cursor.getString(26);
            final int sellPrice = cursor.getInt(28);
            final int buyPrice = cursor.getInt(27);
            final int sellQuantity = cursor.getInt(30);
            final int buyQuantity = cursor.getInt(29);


            //Color Rarity
            String itemRarity = "basic";
            if (rarity != null) {
                // When the skin override flag is 1 the skin's rarity wins, so skinRarity must be
                // non-null in that case; a null rarity leaves "basic".
                if (skinOverride == 1) {
                    itemRarity = skinRarity.toLowerCase();
                } else {
                    itemRarity = rarity.toLowerCase();
                }
            }
            // The rarity is lower-cased before lookup, so for example "Exotic" and "exotic" give
            // the same colour.
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId(itemRarity));

            //No icon
            if (icon == null) {
                view.setOnClickListener(null);
                // Cancelling stops an earlier Picasso load for a recycled cell from finishing
                // later and covering the launcher icon.
                Picasso.with(context).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            } else {
                // The listener captures this row's final locals, so a click sends the values bound
                // now even after the cursor has moved to other rows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Log event
                        Bundle params = new Bundle();
                        params.putString("label", "Bank ItemDetails");
                        FirebaseAnalytics.getInstance(context).logEvent("Actions", params);

                        //Show item details
                        Intent itemdetails = new Intent(context, ItemActivity.class);
                        // Every extra key comes from a string resource, so ItemActivity must read
                        // each value under the same resource name and with the type put here: int
                        // or String.
                        itemdetails.putExtra(context.getString(R.string.item_extra_id), id);
                        itemdetails.putExtra(context.getString(R.string.item_extra_name), itemname);
                        itemdetails.putExtra(context.getString(R.string.item_extra_desc), description);
                        itemdetails.putExtra(context.getString(R.string.item_extra_type), itemType);
                        itemdetails.putExtra(context.getString(R.string.item_extra_level), level);
                        itemdetails.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                        itemdetails.putExtra(context.getString(R.string.item_extra_vendor), vendorValue);
                        itemdetails.putExtra(context.getString(R.string.item_extra_icon), icon);
                        itemdetails.putExtra(context.getString(R.string.item_extra_upgrades), upgrades);
                        itemdetails.putExtra(context.getString(R.string.item_extra_infusions), infusions);
                        itemdetails.putExtra(context.getString(R.string.item_extra_details), details);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin), skin);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_name), skinName);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_desc), skinDesc);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_type), skinType);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_icon), skinIcon);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_detail_type), skinDetailType);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_detail_extra), skinDetailInfusion);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_override), skinOverride);
                        itemdetails.putExtra(context.getString(R.string.item_extra_skin_rarity), skinRarity);
                        itemdetails.putExtra(context.getString(R.string.item_extra_default_binding), defaultBinding);
                        itemdetails.putExtra(context.getString(R.string.item_extra_binding), binding);
                        itemdetails.putExtra(context.getString(R.string.item_extra_bound_to), boundTo);
                        itemdetails.putExtra(context.getString(R.string.item_extra_unique), unique);
                        itemdetails.putExtra(context.getString(R.string.item_extra_chat_link), chatLink);

                        // Trading post prices and quantities are sent along with the item so the
                        // detail screen gets them without another query.
                        itemdetails.putExtra(context.getString(R.string.item_extra_buy_price), buyPrice);
                        itemdetails.putExtra(context.getString(R.string.item_extra_sell_price), sellPrice);
                        itemdetails.putExtra(context.getString(R.string.item_extra_buy_quantity), buyQuantity);
                        itemdetails.putExtra(context.getString(R.string.item_extra_sell_quantity), sellQuantity);

                        context.startActivity(itemdetails);
                    }
                });
                if (showIcons) {
                    // gw2logo shows until the remote icon arrives or if it fails to load.
                    Picasso.with(context).load(icon).placeholder(R.drawable.gw2logo).into(viewHolder.icon);
                } else {
                    // With image sync off no network load is made, and any load started while it
                    // was on is cancelled before the launcher icon is set.
                    Picasso.with(context).cancelRequest(viewHolder.icon);
                    viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                }
            }

            //Count for stackable items
            if (count > 1) {
                viewHolder.count.setText(counttext);
                view.setContentDescription(count + " " + itemname + "s");
            } else {
                viewHolder.count.setText(" ");
                view.setContentDescription(count + " " + itemname);
            }
        }
    }

    /**
     * Caches the icon, count badge and background container of one cell; it is built in newView
     * and fetched from the view tag in bindView.
     */
    public static class BankViewHolder
    {
        public final ImageView icon;
        public final TextView count;
        public final RelativeLayout container;

        public BankViewHolder(View view)
        {
            icon = (ImageView) view.findViewById(R.id.grid_item_bank_imageview);
            count = (TextView) view.findViewById(R.id.grid_item_bank_count_textview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_bank_container);
        }
    }
}
