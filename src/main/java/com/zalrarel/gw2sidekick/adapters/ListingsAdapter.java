/*
 * Binds a cursor of current trading-post listings into rows showing the item name, icon, quantity,
 * price in coins and the owning account's dot icon. A constructor flag decides whether the rows
 * are buy orders or sell orders. newView picks the buy or sell layout and caches a
 * ListingsViewHolder. bindView reads each column by index and marks listings whose price is beaten
 * by the current market price; for the others it offers a bell button that toggles the row's
 * notify_bid flag through the content resolver. Long-pressing the account dot shows a tooltip, and
 * tapping the icon opens ItemActivity for the listed item; all colours come from
 * SidekickUtils.timerListener, which must be non-null while rows are bound.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.ContentValues;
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
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import it.sephiroth.android.library.tooltip.Tooltip;

public class ListingsAdapter extends CursorAdapter {

    /**
     * Fixed for the adapter's lifetime. It picks the row layout, the label for beaten listings,
     * the price comparison and the buy_sell value used when toggling notifications.
     */
    private boolean isBuy = false;
    private boolean imagesEnabled = true;

    public ListingsAdapter(Context context, Cursor c, int flags, boolean buy) {
        super(context, c, flags);
        isBuy = buy;
        // The image-sync setting is read once here, so later changes reach only new adapters.
        imagesEnabled = SidekickUtils.shouldSyncImages(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Registers the Font Awesome module so the bell IconDrawable built in bindView can draw
        // its glyph. A fresh view is bound only after newView has run.
        Iconify.with(new FontAwesomeModule());

        // isBuy chooses between the buy and sell layouts. Both need every id the holder looks up,
        // because missing views would be null when bindView uses them.
        View view = LayoutInflater.from(context).inflate(isBuy ? R.layout.list_item_listings_current_buys : R.layout.list_item_listings_current_sells, parent, false);
        ListingsViewHolder viewHolder = new ListingsViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ListingsViewHolder viewHolder = (ListingsViewHolder) view.getTag();

        // id (column 2) identifies the listing and is used for the notify update. itemId (column
        // 3) identifies the item and is what the detail screen receives.
        final int id = cursor.getInt(2);
        final int itemId = cursor.getInt(3);
        final String accountId = cursor.getString(1);
        final int count = cursor.getInt(5);
        final int price = cursor.getInt(4);
        cursor.getInt(8);
        // A value of 1 means notifications are on for this listing, and any other value counts as
        // off.
        final int notify = cursor.getInt(9);
        final String tooltipText = cursor.getString(10);
        final int accountIcon = cursor.getInt(11);
        final String name = cursor.getString(12);
        final String desc = cursor.getString(13);
        final String type = cursor.getString(14);
        final int level = cursor.getInt(15);
        final String rarity = cursor.getString(16);
        final int vendor = cursor.getInt(17);
        final String icon = cursor.getString(18);
        final String details = cursor.getString(19);
        final String defaultBinding = cursor.getString(23);
        final int unique = cursor.getInt(21);
        final String chatLink = cursor.getString(22);
        final int buyPrice = cursor.getInt(24);
        final int sellPrice = cursor.getInt(25);
        final int buyQuantity = cursor.getInt(26);
        final int sellQuantity = cursor.getInt(27);
        // A buy order is beaten when its price is below the current buy price, and a sell order
        // when its price is above the current sell price. Example: a sell listing at 150 with a
        // market sell price of 120 gives lowbid true and shows "Undersold".
        final String lowtext = isBuy ? "Overbid" : "Undersold";
        final boolean lowbid = isBuy ? price < buyPrice : price > sellPrice;

        // The bell is rebuilt on every bind at 30dp in the current accent colour.
        viewHolder.notifyButton.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_bell).color(SidekickUtils.timerListener.getAccentColor()).sizeDp(30));
        // A beaten listing shows its label in place of the bell. The two containers are toggled
        // together so only one of them is visible.
        if (lowbid) {
            viewHolder.undersoldView.setText(lowtext);
            viewHolder.undersoldView.setTextColor(SidekickUtils.timerListener.getAccentColor());
            viewHolder.undersoldContainer.setVisibility(View.VISIBLE);
            viewHolder.notifyContainer.setVisibility(View.GONE);
        } else {
            viewHolder.undersoldContainer.setVisibility(View.GONE);
            viewHolder.notifyContainer.setVisibility(View.VISIBLE);
            // Full opacity marks notifications on, and 0.2 marks them off.
            if (notify == 1) {
                viewHolder.notifyButton.setAlpha(1f);
            } else {
                viewHolder.notifyButton.setAlpha(0.2f);
            }

            viewHolder.notifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentValues values = new ContentValues();
                    // Writes the opposite of the value read at bind time. The row is matched on
                    // account id, buy_sell ("1" for buys, "0" for sells) and listing id.
                    values.put("notify_bid", (notify == 1 ? 0 : 1));
                    context.getContentResolver().update(SidekickContract.AccountCommerce.CONTENT_URI, values, "acc_id = ? AND buy_sell = ? AND id = ? ", new String[]{accountId, (isBuy ? "1" : "0"), String.valueOf(id)});
                    v.invalidate();
                }
            });
        }
        viewHolder.accountIcon.setImageResource(SidekickUtils.getDotIcon(accountIcon));
        // The long-press listener is set on every bind, so a recycled row shows the tooltip text
        // of its current listing.
        viewHolder.accountIcon.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Builds tooltip 101 anchored above the dot, closing on a touch inside or outside
                // it or after 3000 ms. Returning true consumes the long press.
                Tooltip.make(context, new Tooltip.Builder(101).anchor(v, Tooltip.Gravity.TOP).closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                        .activateDelay(1000L)
                        .showDelay(100L)
                        .text(tooltipText)
                        .maxWidth(1000)
                        .withArrow(true)
                        .withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build())
                        .show();
                return true;
            }
        });

        // Groups digits with commas, e.g. 1234567 formats as "1,234,567".
        DecimalFormat dc = new DecimalFormat("#,###,###");

        // Quantities of 1 or less leave the count empty.
        if (count > 1) {
            viewHolder.countView.setText(count + "");
        } else {
            viewHolder.countView.setText("");
        }

        //Reset the coin views before showing the price.
        viewHolder.copperView.setTextColor(SidekickUtils.timerListener.getCopperColor());
        viewHolder.silverView.setTextColor(SidekickUtils.timerListener.getSilverColor());
        viewHolder.goldView.setTextColor(SidekickUtils.timerListener.getGoldColor());

        // All six coin views are hidden first because a recycled row may still show coins from its
        // previous listing. Only the parts needed below are made visible again.
        viewHolder.copperView.setVisibility(View.GONE);
        viewHolder.copperIcon.setVisibility(View.GONE);
        viewHolder.silverView.setVisibility(View.GONE);
        viewHolder.silverIcon.setVisibility(View.GONE);
        viewHolder.goldView.setVisibility(View.GONE);
        viewHolder.goldIcon.setVisibility(View.GONE);

        // In copper mode the whole price is one copper amount, e.g. 12345 displays as "12,345".
        if (SidekickUtils.isCoinsAsCopper(context.getApplicationContext())) {
            viewHolder.copperView.setText(dc.format(price) + "");
            viewHolder.copperView.setVisibility(View.VISIBLE);
            viewHolder.copperIcon.setVisibility(View.VISIBLE);
        } else {

            // The result of splitCoins is read as gold, silver and copper at indexes 0, 1 and 2.
            int[] moneys = SidekickUtils.splitCoins(price);
            //Once a larger coin is shown, smaller ones are shown padded to two digits.
            boolean prrfix = false;
            if (moneys[0] > 0) {
                viewHolder.goldView.setText(dc.format(moneys[0]) + "");
                viewHolder.goldView.setVisibility(View.VISIBLE);
                viewHolder.goldIcon.setVisibility(View.VISIBLE);
                prrfix = true;
            }
            if (moneys[1] > 0) {
                viewHolder.silverView.setText(dc.format(moneys[1]) + "");
                viewHolder.silverView.setVisibility(View.VISIBLE);
                viewHolder.silverIcon.setVisibility(View.VISIBLE);
                prrfix = true;
            } else if (prrfix == true) {
                viewHolder.silverView.setText(String.format("%2s", Integer.toString(moneys[1])).replace(' ', '0'));
                viewHolder.silverView.setVisibility(View.VISIBLE);
                viewHolder.silverIcon.setVisibility(View.VISIBLE);
                prrfix = true;
            }
            // Trace for {2, 0, 5}: gold shows "2", silver shows "00" and copper shows "5", since
            // nonzero parts are not padded. For a price of 0, every coin view stays hidden.
            if (moneys[2] > 0) {
                viewHolder.copperView.setText(dc.format(moneys[2]) + "");
                viewHolder.copperView.setVisibility(View.VISIBLE);
                viewHolder.copperIcon.setVisibility(View.VISIBLE);
            } else if (prrfix == true) {
                viewHolder.copperView.setText(String.format("%2s", Integer.toString(moneys[2])).replace(' ', '0'));
                viewHolder.copperView.setVisibility(View.VISIBLE);
                viewHolder.copperIcon.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.nameView.setText(name);
        // Selecting the name lets a marquee ellipsize, if the layout sets one, scroll long names.
        viewHolder.nameView.setSelected(true);
        // Basic items get the junk colour for their name, and other rarities get their own
        // lower-cased colour. A null rarity leaves the text colour as it was.
        if (rarity != null) {
            if (rarity.equalsIgnoreCase("basic")) {
                viewHolder.nameView.setTextColor(SidekickUtils.getRarityId("junk"));
            } else {
                viewHolder.nameView.setTextColor(SidekickUtils.getRarityId(rarity.toLowerCase()));
            }
        }
        if (icon != null) {
            if (imagesEnabled) {
                Picasso.with(context).load(icon).placeholder(R.mipmap.ic_launcher).into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }
            // The icon's background carries the rarity colour, with null treated as basic.
            viewHolder.icon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bLog = new Bundle();
                    bLog.putString("label", "ListingsCurrent ItemDetails");
                    // Logs one "Actions" event labelled for the current-listings screen before
                    // opening details.
                    FirebaseAnalytics.getInstance(context).logEvent("Actions", bLog);
                    Intent intent = new Intent(context, ItemActivity.class);
                    // The item id, not the listing id, tells the detail screen which item to show.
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
            // Without an icon URL there is no detail target, so any listener from a recycled row
            // is dropped.
            viewHolder.icon.setOnClickListener(null);
            viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
        }

        // The row background is taken from the current theme colour on every bind.
        view.findViewById(R.id.list_item_listings_current_container).setBackgroundColor(SidekickUtils.timerListener.getBgColor());
    }

    @Override
    public int getViewTypeCount() {
        // A single view type keeps both layouts out of the same list, since isBuy is fixed per
        // adapter, and keeps the holder cast valid.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Cache of the children views for a listing item view.
     */
    public static class ListingsViewHolder {

        public final ImageView icon;
        public final TextView nameView;
        public final TextView countView;
        public final TextView undersoldView;
        public final TextView notifyView;
        public final TextView copperView;
        public final TextView silverView;
        public final TextView goldView;
        public final ImageView copperIcon;
        public final ImageView silverIcon;
        public final ImageView goldIcon;
        public final ImageView notifyButton;
        public final ImageView accountIcon;
        public final RelativeLayout container;
        public final RelativeLayout coinContainer;
        public final RelativeLayout undersoldContainer;
        public final RelativeLayout notifyContainer;

        /**
         * Resolves all seventeen child views once per inflated row so bindView only reads fields.
         */
        public ListingsViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.list_item_listings_current_item_imageview);
            nameView = (TextView) view.findViewById(R.id.list_item_listings_current_name_textview);
            countView = (TextView) view.findViewById(R.id.list_item_listings_current_count_textview);
            undersoldView = (TextView) view.findViewById(R.id.list_item_listings_current_undersold_textview);
            notifyView = (TextView) view.findViewById(R.id.list_item_listings_current_notify_textview);
            copperView = (TextView) view.findViewById(R.id.list_item_listings_current_copper_textview);
            silverView = (TextView) view.findViewById(R.id.list_item_listings_current_silver_textview);
            goldView = (TextView) view.findViewById(R.id.list_item_listings_current_gold_textview);
            copperIcon = (ImageView) view.findViewById(R.id.list_item_listings_current_copper_imageview);
            silverIcon = (ImageView) view.findViewById(R.id.list_item_listings_current_silver_imageview);
            goldIcon = (ImageView) view.findViewById(R.id.list_item_listings_current_gold_imageview);
            notifyButton = (ImageView) view.findViewById(R.id.list_item_listings_current_notify_button);
            accountIcon = (ImageView) view.findViewById(R.id.list_item_listings_current_account_icon);
            container = (RelativeLayout) view.findViewById(R.id.list_item_listings_current_container);
            coinContainer = (RelativeLayout) view.findViewById(R.id.list_item_listings_current_coin_container);
            undersoldContainer = (RelativeLayout) view.findViewById(R.id.list_item_listings_current_undersold_container);
            notifyContainer = (RelativeLayout) view.findViewById(R.id.list_item_listings_current_notify_container);
        }
    }
}
