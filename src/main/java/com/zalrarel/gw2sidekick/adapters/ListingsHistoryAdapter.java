/*
 * Turns each row of a listings-history cursor into a list item. newView inflates one layout and
 * stores a ListingsHistoryViewHolder as the view's tag. bindView reads the current row by fixed
 * column index and fills that holder. The price is shown as one copper figure or split into gold,
 * silver and copper, depending on a setting read on every bind. A long press on the account dot
 * shows the account name in a tooltip. A tap on the item icon logs an analytics event and opens
 * ItemActivity with the row's item fields as extras. Colors come from the shared
 * SidekickUtils.timerListener, which every bind dereferences, so it must be non-null before the
 * list draws.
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
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import it.sephiroth.android.library.tooltip.Tooltip;

public class ListingsHistoryAdapter extends CursorAdapter {
    /**
     * Set only from the constructor argument; bindView copies it into a local on each bind.
     */
    private boolean highlightEnabled = false;
    /**
     * Read once at construction, so a change to the image sync setting only affects adapters
     * created afterwards.
     */
    private boolean imageLoadingEnabled = true;

    /**
     * The flags are passed unchanged to CursorAdapter; enableHighlight only feeds
     * highlightEnabled.
     */
    public ListingsHistoryAdapter(Context context, Cursor c, int flags, boolean enableHighlight) {
        super(context, c, flags);
        highlightEnabled = enableHighlight;
        imageLoadingEnabled = SidekickUtils.shouldSyncImages(context);
    }

    /**
     * Cache of the children views for a listings history list item.
     */
    public static class ListingsHistoryViewHolder {
        public final ImageView itemImage;
        public final TextView nameText;
        public final TextView countText;
        public final TextView notifyText;
        public final TextView copperText;
        public final TextView silverText;
        public final TextView goldText;
        public final ImageView copperImage;
        public final ImageView silverImage;
        public final ImageView goldImage;
        public final ImageView accountIcon;
        public final RelativeLayout container;
        public final RelativeLayout coinContainer;
        public final RelativeLayout notifyContainer;

        /**
         * Looks each child up once per inflated view, so bindView never searches the hierarchy
         * again. An id missing from the layout leaves its field null, and bindView would then fail
         * when it uses that field.
         */
        public ListingsHistoryViewHolder(View view) {
            itemImage = (ImageView) view.findViewById(R.id.list_item_listings_history_item_imageview);
            nameText = (TextView) view.findViewById(R.id.list_item_listings_history_name_textview);
            countText = (TextView) view.findViewById(R.id.list_item_listings_history_count_textview);
            notifyText = (TextView) view.findViewById(R.id.list_item_listings_history_notify_textview);
            copperText = (TextView) view.findViewById(R.id.list_item_listings_history_copper_textview);
            silverText = (TextView) view.findViewById(R.id.list_item_listings_history_silver_textview);
            goldText = (TextView) view.findViewById(R.id.list_item_listings_history_gold_textview);
            copperImage = (ImageView) view.findViewById(R.id.list_item_listings_history_copper_imageview);
            silverImage = (ImageView) view.findViewById(R.id.list_item_listings_history_silver_imageview);
            goldImage = (ImageView) view.findViewById(R.id.list_item_listings_history_gold_imageview);
            accountIcon = (ImageView) view.findViewById(R.id.list_item_listings_history_account_icon);
            container = (RelativeLayout) view.findViewById(R.id.list_item_listings_history_container);
            coinContainer = (RelativeLayout) view.findViewById(R.id.list_item_listings_history_coin_container);
            notifyContainer = (RelativeLayout) view.findViewById(R.id.list_item_listings_history_notify_container);
        }
    }

    /*
        Prepares the view for display
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Registers the icon font before the layout is inflated
        Iconify.with(new FontAwesomeModule());
        // Choose the layout type
        int viewId = R.layout.list_item_listings_history;
        // Passing the parent with attachToRoot false gives the view the parent's layout params,
        // and the list still attaches the view itself.
        View view = LayoutInflater.from(context).inflate(viewId, parent, false);

        ListingsHistoryViewHolder viewHolder = new ListingsHistoryViewHolder(view);
        // bindView casts the tag back to the holder, so every view it receives must have been
        // created here.
        view.setTag(viewHolder);

        return view;
    }

    /*
        This is where we fill-in the views with the contents of the cursor.
     */
    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        // Views are recycled. Every visibility, text and listener set below is written on each
        // bind so nothing from a previous row shows through.
        ListingsHistoryViewHolder viewHolder = (ListingsHistoryViewHolder) view.getTag();

        // Column indices are positional and tied to the projection of the query that built the
        // cursor, so adding or reordering columns there shifts every value read here.
        int id = cursor.getInt(2);
        int itemId = cursor.getInt(3);
        String apiKey = cursor.getString(1);
        int listingsHistoryId = cursor.getInt(5);
        int historyPrice = cursor.getInt(4);
        // A value of exactly 1 shows the notify badge, and any other value hides it.
        int needsNotification = cursor.getInt(8);
        int accountId = cursor.getInt(9);
        final String accountName = cursor.getString(10);
        int accountType = cursor.getInt(11);
        final String name = cursor.getString(12);
        final String description = cursor.getString(13);
        final String type = cursor.getString(14);
        final int level = cursor.getInt(15);
        final String rarity = cursor.getString(16);
        final int vendor_value = cursor.getInt(17);
        final String details = cursor.getString(19);
        final String iconImageUrl = cursor.getString(18);
        final String defaultBinding = cursor.getString(23);
        final int itemUnique = cursor.getInt(21);
        final String chatLink = cursor.getString(22);
        final int buyPrice = cursor.getInt(24);
        final int buyQuantity = cursor.getInt(26);
        final int sellPrice = cursor.getInt(25);
        final int sellQuantity = cursor.getInt(27);

        // Controls Highlight functionality
        final boolean highlight = (highlightEnabled);

        if (needsNotification == 1) {
            viewHolder.notifyContainer.setVisibility(View.VISIBLE);
            // The notify text color is refreshed together with visibility so it follows the
            // current theme colors.
            viewHolder.notifyText.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        } else {
            viewHolder.notifyContainer.setVisibility(View.GONE);
        }

        viewHolder.accountIcon.setImageResource(SidekickUtils.getDotIcon(accountType));
        // A new listener is installed on each bind so it captures this row's accountName rather
        // than the name of the row the view last held.
        viewHolder.accountIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The tooltip closes on a touch inside or outside it or after 3000 ms. It appears
                // 100 ms after the long press, and every row uses the same builder id, 101.
                Tooltip.make(context,
                        new Tooltip.Builder(101)
                                .anchor(view, Tooltip.Gravity.TOP)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false), 3000L)
                                .activateDelay(1000L)
                                .showDelay(100L)
                                .text(accountName)
                                .maxWidth(1000)
                                .withArrow(true)
                                .withOverlay(true)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                .build()
                ).show();
                // Returning true consumes the long press, so it is not followed by a click on the
                // icon.
                return true;
            }
        });

        // Groups digits in threes, so 1234567 becomes "1,234,567", using the locale's grouping
        // separator.
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        // The count appears only when it is above 1. A value of 0 or 1 leaves the field empty.
        if (listingsHistoryId > 1) {
            viewHolder.countText.setText(listingsHistoryId + "");
        } else {
            viewHolder.countText.setText("");
        }

        viewHolder.copperText.setTextColor(SidekickUtils.timerListener.getCopperColor());
        viewHolder.silverText.setTextColor(SidekickUtils.timerListener.getSilverColor());
        viewHolder.goldText.setTextColor(SidekickUtils.timerListener.getGoldColor());

        // All six coin views start hidden, so the branches below only switch on the parts they
        // need. A price of 0 therefore shows no coins at all.
        viewHolder.copperText.setVisibility(View.GONE);
        viewHolder.copperImage.setVisibility(View.GONE);
        viewHolder.silverText.setVisibility(View.GONE);
        viewHolder.silverImage.setVisibility(View.GONE);
        viewHolder.goldText.setVisibility(View.GONE);
        viewHolder.goldImage.setVisibility(View.GONE);

        // The setting is read through the application context on every bind, so toggling it takes
        // effect on the next redraw.
        if (SidekickUtils.isCoinsAsCopper(context.getApplicationContext())) {
            viewHolder.copperText.setText("" + formatter.format(historyPrice));
            viewHolder.copperText.setVisibility(View.VISIBLE);
            viewHolder.copperImage.setVisibility(View.VISIBLE);
        } else {
            // Index 0 is used as gold, 1 as silver and 2 as copper. A split of {3, 0, 5} shows "3"
            // gold, "00" silver and "5" copper. A split of {0, 0, 7} shows only "7" copper.
            int[] coins_split = SidekickUtils.splitCoins(historyPrice);
            boolean gold_nonzero = false;
            boolean silver_nonzero = false;

            if (coins_split[0] > 0) {
                gold_nonzero = true;
                viewHolder.goldText.setText("" + formatter.format(coins_split[0]));
                viewHolder.goldText.setVisibility(View.VISIBLE);
                viewHolder.goldImage.setVisibility(View.VISIBLE);
            }

            if (coins_split[1] > 0) {
                silver_nonzero = true;
                viewHolder.silverText.setText("" + formatter.format(coins_split[1]));
                viewHolder.silverText.setVisibility(View.VISIBLE);
                viewHolder.silverImage.setVisibility(View.VISIBLE);
            } else if (gold_nonzero) {
                // Silver is 0 here, so the padded text is always "00". It is shown only because a
                // gold part precedes it. Marking silver as shown makes a zero copper part display
                // as "00" too, so {2, 0, 0} reads 2, 00, 00.
                String paddedSilverString = String.format("%2s", Integer.toString(coins_split[1])).replace(' ', '0');
                viewHolder.silverText.setText(paddedSilverString);
                viewHolder.silverText.setVisibility(View.VISIBLE);
                viewHolder.silverImage.setVisibility(View.VISIBLE);
                silver_nonzero = true;
            }

            // A nonzero copper part is formatted without padding, so 5 shows as "5", not "05".
            if (coins_split[2] > 0) {
                viewHolder.copperText.setText("" + formatter.format(coins_split[2]));
                viewHolder.copperText.setVisibility(View.VISIBLE);
                viewHolder.copperImage.setVisibility(View.VISIBLE);
            } else if (silver_nonzero) {
                // Copper is 0 here, so this prints "00", and only when a gold or silver part is
                // already visible.
                String paddedCopperString = String.format("%2s", Integer.toString(coins_split[2])).replace(' ', '0');
                viewHolder.copperText.setText(paddedCopperString);
                viewHolder.copperText.setVisibility(View.VISIBLE);
                viewHolder.copperImage.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.nameText.setText(name);

        // A TextView must be selected for marquee scrolling to run, which lets long names scroll
        // if the layout ellipsizes them that way.
        viewHolder.nameText.setSelected(true);

        // Rarity values are lowercased to form lookup keys for getRarityId. "basic" is the
        // exception and colors the name with the "junk" key.
        if (rarity != null) {

            if (rarity.equalsIgnoreCase("basic")) {
                viewHolder.nameText.setTextColor(SidekickUtils.getRarityId("junk"));
            } else {
                viewHolder.nameText.setTextColor(SidekickUtils.getRarityId(rarity.toLowerCase()));
            }
        }

        if (iconImageUrl != null) {

            // Picasso shows the placeholder until the download finishes. With image loading off,
            // the launcher icon is used instead.
            if (imageLoadingEnabled) {
                Picasso.with(context)
                        .load(iconImageUrl)
                        .placeholder(R.drawable.gw2logo)
                        .into(viewHolder.itemImage);
            } else {
                viewHolder.itemImage.setImageResource(R.mipmap.ic_launcher);
            }
            // The icon background uses the "basic" color when rarity is null, unlike the name
            // text, which keeps its previous color in that case.
            if (rarity == null) {
                viewHolder.itemImage.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            } else {
                viewHolder.itemImage.setBackgroundColor(SidekickUtils.getRarityId(rarity.toLowerCase()));
            }

            // The listener captures this row's final locals, so the extras reflect the row bound
            // at click time, not the cursor's position then.
            viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Logs an "Actions" event labelled with the screen the tap came from.
                    bundle.putString("label", "ListingsHistory ItemDetails");
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("Actions", bundle);

                    // Extra keys come from string resources, so ItemActivity must read them with
                    // the same resource ids. Prices and quantities are passed as ints.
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
            // Clearing the listener stops a recycled view from opening the item of the row it last
            // held.
            viewHolder.itemImage.setOnClickListener(null);
            viewHolder.itemImage.setImageResource(R.mipmap.ic_launcher);
        }

        // The background is applied through a fresh lookup by id, not through holder.container.
        view.findViewById(R.id.list_item_listings_history_container).setBackgroundColor(SidekickUtils.timerListener.getBgColor());
    }

    /**
     * A single view type means every recycled view has the same layout and holder, which is what
     * makes the cast in bindView valid.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
