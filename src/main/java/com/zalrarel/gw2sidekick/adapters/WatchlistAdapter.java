/*
 * Binds watchlist rows from a cursor into list item views, showing each item's name, icon, target
 * price, and current buy and sell prices, plus a status marker that compares a price to the
 * target. newView inflates one layout and caches its subviews in a ViewHolder stored as the view's
 * tag. bindView reads the current cursor row by column index, fills those cached views and
 * attaches click handlers that delete the row through the content resolver, show a status tooltip
 * or open ItemActivity. Colors come from getters on SidekickUtils.timerListener. The image setting
 * is read once when the adapter is built, while the coins-as-copper setting is read on every bind.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;
import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DecimalFormat;

public class WatchlistAdapter extends CursorAdapter {
    /**
     * Set once in the constructor from SidekickUtils.shouldSyncImages, so changing that setting
     * only affects rows bound by an adapter created afterwards.
     */
    private boolean loadImages = true;

    public WatchlistAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        loadImages = SidekickUtils.shouldSyncImages(context);
    }

    /**
     * Caches every subview lookup for one inflated row, so bindView can reach them without calling
     * findViewById again each time the row is recycled.
     */
    public static class ViewHolder {
        public final TextView nameText, buyGoldText, buySilverText, buyCopperText,
                               sellGoldText, sellSilverText, sellCopperText,
                               targetGoldText, targetSilverText, targetCopperText, targetHeadText,
                               buyHeadText, sellHeadText, dotsIcon,
                               checkIcon,flipableValueText, flipableTitleText;
        public final ImageView itemImage, removeIcon, buyGoldImage, buySilverImage, buyCopperImage,
                               sellGoldImage, sellSilverImage, sellCopperImage,
                               targetGoldImage, targetSilverImage, targetCopperImage;

        public final LinearLayout flipableContainer;

        /**
         * Runs once per inflated view from newView; the fields are final and stay tied to that
         * view for its whole life.
         */
        public ViewHolder(View view ) {
            nameText = (TextView) view.findViewById(R.id.list_item_watch_name_textview);
            itemImage = (ImageView) view.findViewById(R.id.list_item_watch_item_imageview);
            buyGoldText = (TextView) view.findViewById(R.id.list_item_watch_buy_gold);
            buySilverText = (TextView) view.findViewById((R.id.list_item_watch_buy_silver));
            buyCopperText = (TextView) view.findViewById((R.id.list_item_watch_buy_copper));
            sellGoldText = (TextView) view.findViewById(R.id.list_item_watch_sell_gold);
            sellSilverText = (TextView) view.findViewById((R.id.list_item_watch_sell_silver));
            sellCopperText = (TextView) view.findViewById((R.id.list_item_watch_sell_copper));
            targetGoldText = (TextView) view.findViewById(R.id.list_item_watch_target_gold);
            targetSilverText = (TextView) view.findViewById((R.id.list_item_watch_target_silver));
            targetCopperText = (TextView) view.findViewById((R.id.list_item_watch_target_copper));
            targetHeadText = (TextView) view.findViewById((R.id.list_item_watch_target_text_head));
            buyGoldImage = (ImageView) view.findViewById(R.id.list_item_watch_buy_gold_image);
            buySilverImage = (ImageView) view.findViewById((R.id.list_item_watch_buy_silver_image));
            buyCopperImage = (ImageView) view.findViewById((R.id.list_item_watch_buy_copper_image));
            sellGoldImage = (ImageView) view.findViewById(R.id.list_item_watch_sell_gold_image);
            sellSilverImage = (ImageView) view.findViewById((R.id.list_item_watch_sell_silver_image));
            sellCopperImage = (ImageView) view.findViewById((R.id.list_item_watch_sell_copper_image));
            targetGoldImage = (ImageView) view.findViewById(R.id.list_item_watch_target_gold_image);
            targetSilverImage = (ImageView) view.findViewById((R.id.list_item_watch_target_silver_image));
            targetCopperImage = (ImageView) view.findViewById((R.id.list_item_watch_target_copper_image));
            flipableContainer = (LinearLayout) view.findViewById((R.id.list_item_watch_flipable_container));
            flipableValueText = (TextView) view.findViewById((R.id.list_item_watch_flipable_value));
            flipableTitleText = (TextView) view.findViewById((R.id.list_item_watch_flipable_title));
            dotsIcon = (TextView) view.findViewById((R.id.list_item_watch_dots_icon));
            checkIcon = (TextView) view.findViewById((R.id.list_item_watch_check_icon));
            buyHeadText = (TextView) view.findViewById((R.id.list_item_watch_buy_text_head));
            sellHeadText = (TextView) view.findViewById((R.id.list_item_watch_sell_text_head));
            removeIcon = (ImageView) view.findViewById((R.id.list_item_watch_remove_icon));
        }
    }

    @Override
    public View newView(Context context, final Cursor cursor, ViewGroup parent) {

        // Inflates with the parent for layout params but attachToRoot false, because the list
        // itself attaches the returned row.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_watchlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // bindView reads this tag back and casts it; because getViewTypeCount returns 1, every
        // view the list recycles came from here and carries a ViewHolder.
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The holder belongs to a recycled view, so every field set below must be set on each
        // bind, or the previous row's state shows through.
        final ViewHolder viewHolder =  (ViewHolder) view.getTag();

        // Columns are read by position, so these indexes must match the projection of the cursor
        // handed to the adapter; reordering that query's columns shifts every value here. The
        // values are final so the anonymous listeners below capture this row's data, not the
        // cursor's later position.
        final int itemId = cursor.getInt(1);
        final int buySell = cursor.getInt(2);

        final int status = cursor.getInt(3);
        cursor.getString(4);
        final int targetPrice = cursor.getInt(5);

        final String name = cursor.getString(6);
        final String desc = cursor.getString(7);
        final String type = cursor.getString(8);
        final int level = cursor.getInt(9);
        final String rarity = cursor.getString(10);
        final int vendor = cursor.getInt(11);
        final String details = cursor.getString(13);
        final String icon = cursor.getString(12);

        // Indexes here are not in reading order (13 before 12, 17 before 15), so pair each
        // variable with its index, not with its neighbour, when changing the projection.
        final String defaultBinding = cursor.getString(17);
        final int unique = cursor.getInt(15);
        final String chatLink = cursor.getString(16);
        final int buyPrice = cursor.getInt(18);
        final int sellPrice = cursor.getInt(19);
        final int buyQuantity = cursor.getInt(20);
        final int sellQuantity = cursor.getInt(21);

        // Theme colors are applied on every bind. targetHeadText is reset to the secondary color
        // here so a view recycled from a checked row does not keep a positive or negative color
        // when rebound to a status 0 row.
        viewHolder.flipableTitleText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.flipableValueText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.buyHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        viewHolder.sellHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        viewHolder.targetHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

        viewHolder.nameText.setText(name);
        // A null rarity falls back to "basic"; otherwise it is lowercased before the lookup, so
        // "Exotic" and "exotic" give the same color.
        viewHolder.nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));

        viewHolder.removeIcon.setColorFilter(SidekickUtils.timerListener.getTextSecondaryColor(), PorterDuff.Mode.SRC_ATOP);
        // The listener is replaced on each bind, so the itemId and buySell it captures always
        // belong to the row currently shown in this recycled view.
        viewHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the warning setting is on, deletion waits for the dialog's REMOVE button;
                // otherwise it happens on the first tap.
                if( SidekickUtils.isWatchlistWarnRemove(context) ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Remove From Watchlist?")
                            .setMessage("This is not reversible")
                            .setPositiveButton("REMOVE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The analytics event is logged before the delete, so it is
                                    // recorded even when no row matches.
                                    Bundle params = new Bundle();
                                    params.putString("label" , "Remove Item");
                                    FirebaseAnalytics.getInstance(context).logEvent("Watchlist", params);
                                    // Matches on both item id and buy/sell flag, so an item
                                    // watched on both the buy and the sell side loses only the
                                    // entry for this row.
                                    int deleted = context.getContentResolver().delete(SidekickContract.AccountWatchlist.CONTENT_URI,
                                            "account_watchlist.item_id = ? AND account_watchlist.buy_sell = ? " ,
                                            new String[]{String.valueOf(itemId), String.valueOf(buySell)});
                                    // The stored count drops only when at least one row was
                                    // removed, so a second tap on a row already gone leaves the
                                    // count unchanged.
                                    if( deleted > 0 )
                                        SidekickUtils.decrementWatchlistCount(context);

                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                // Cancelling does nothing beyond the dialog closing.
                                public void onClick(DialogInterface dialog, int id) {
                                    // cancelled
                                }
                            })
                            .show();

                } else {

                    // Same steps as the dialog's REMOVE handler, run without confirmation.
                    Bundle params = new Bundle();
                    params.putString("label" , "Remove Item");
                    FirebaseAnalytics.getInstance(context).logEvent("Watchlist", params);
                    int deleted = context.getContentResolver().delete(SidekickContract.AccountWatchlist.CONTENT_URI,
                            "account_watchlist.item_id = ? AND account_watchlist.buy_sell = ? " ,
                            new String[]{String.valueOf(itemId), String.valueOf(buySell)});
                    if( deleted > 0 )
                        SidekickUtils.decrementWatchlistCount(context);
                }

            }
        });



        // Status 0 shows the dots icon, and the header only labels the target. Any other status
        // shows the check icon, and the header gives the result of comparing the current price
        // with the target.
        if( status == 0 ) {
            viewHolder.dotsIcon.setVisibility(View.VISIBLE);
            viewHolder.checkIcon.setVisibility(View.GONE);

            viewHolder.dotsIcon.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            // Tapping the dots always shows "Target Not Met", whatever the current prices.
            viewHolder.dotsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("label", "Check Status");
                    FirebaseAnalytics.getInstance(context).logEvent("Watchlist", params);
                    // All three tooltips in this adapter use builder id 101. Each closes on a
                    // touch inside or outside, or after the 3000 ms timeout passed with the close
                    // policy.
                    Tooltip.make(context,
                            new Tooltip.Builder(101)
                                    .anchor(v, Tooltip.Gravity.TOP)
                                    .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                                    .activateDelay(1000L)
                                    .showDelay(100L)
                                    .text("Target Not Met")
                                    .maxWidth(1000)
                                    .withArrow(true)
                                    .withOverlay(true)
                                    .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                    .build())
                            .show();
                }
            });


            // A buySell of 1 is the buy side; any other value takes the sell label.
            if( buySell == 1 ) {
                viewHolder.targetHeadText.setText("Target Buy Price: ");

            } else {
                viewHolder.targetHeadText.setText("Target Sell Price: ");
            }


        } else {
            // The dots icon is hidden here, so any listener left on it from an earlier bind
            // receives no taps while it is GONE.
            viewHolder.dotsIcon.setVisibility(View.GONE);
            viewHolder.checkIcon.setVisibility(View.VISIBLE);

            final boolean targetMet;
            final String status_msg;
            // The buy side compares strictly. With target 100 and buyPrice 120, 120 > 100 gives
            // "Buyer Found!"; with buyPrice exactly 100 the target is not met and the header reads
            // "Buyer Missed!".
            if( buySell == 1) {
                targetMet = buyPrice > targetPrice;
                if( targetMet ) {
                    status_msg = "Buyer Found!";

                } else {
                    status_msg = "Buyer Missed!";
                }
            } else {
                // The sell side compares the other way. With target 100, sellPrice 80 gives
                // "Seller Found!", while 100 or above gives "Seller Missed!".
                targetMet = sellPrice < targetPrice;
                if( targetMet ) {
                    status_msg = "Seller Found!";

                } else {
                    status_msg = "Seller Missed!";
                }
            }

            // The check icon and the header share one color, chosen by targetMet: the positive
            // color when met, the negative color otherwise. The tooltip text changes to match.
            if( targetMet ) {
                viewHolder.checkIcon.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
                viewHolder.targetHeadText.setText(status_msg);
                viewHolder.targetHeadText.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());

                // A fresh listener is set in each branch, so the tooltip text always follows the
                // comparison made on this bind.
                viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        params.putString("label", "Check Status");
                        FirebaseAnalytics.getInstance(context).logEvent("Watchlist", params);
                        Tooltip.make(context,
                                new Tooltip.Builder(101)
                                        .anchor(v, Tooltip.Gravity.TOP)
                                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                                        .activateDelay(1000L)
                                        .showDelay(100L)
                                        .text("Target Met")
                                        .maxWidth(1000)
                                        .withArrow(true)
                                        .withOverlay(true)
                                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                        .build())
                                .show();
                    }
                });
            } else {
                // A non-zero status whose comparison now fails is shown in the negative color. Its
                // tooltip reports the target as no longer met, not as never met.
                viewHolder.checkIcon.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
                viewHolder.targetHeadText.setText(status_msg);
                viewHolder.targetHeadText.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

                viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        params.putString("label", "Check Status");
                        FirebaseAnalytics.getInstance(context).logEvent("Watchlist", params);
                        Tooltip.make(context,
                                new Tooltip.Builder(101)
                                        .anchor(v, Tooltip.Gravity.TOP)
                                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                                        .activateDelay(1000L)
                                        .showDelay(100L)
                                        .text("Target No Longer Met")
                                        .maxWidth(1000)
                                        .withArrow(true)
                                        .withOverlay(true)
                                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                        .build())
                                .show();
                    }
                });
            }


        }


        // Picasso loads the icon asynchronously, showing the launcher icon until it arrives. With
        // images off, the launcher icon is set directly, which also replaces any image left by the
        // row this view showed before.
        if( loadImages ) {
            Picasso.with(context).load(icon)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(viewHolder.itemImage);
        } else {

            viewHolder.itemImage.setImageResource(R.mipmap.ic_launcher);
        }

        // The same rarity color as the name text fills the area behind the icon, with the same
        // null and case handling.
        viewHolder.itemImage.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));


        // Passes every column read above to ItemActivity, keyed by string resources, so the
        // receiving activity must read the same keys. The values are the ones captured at bind
        // time.
        viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("label", "Watchlist ItemDetails");
                FirebaseAnalytics.getInstance(context).logEvent("Actions", params);
                Intent launchIntent = new Intent(context, ItemActivity.class);
                launchIntent.putExtra(context.getString(R.string.item_extra_id), itemId);
                launchIntent.putExtra(context.getString(R.string.item_extra_name), name);
                launchIntent.putExtra(context.getString(R.string.item_extra_desc), desc);
                launchIntent.putExtra(context.getString(R.string.item_extra_type), type);
                launchIntent.putExtra(context.getString(R.string.item_extra_level), level);
                launchIntent.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                launchIntent.putExtra(context.getString(R.string.item_extra_vendor), vendor);
                launchIntent.putExtra(context.getString(R.string.item_extra_icon), icon);
                launchIntent.putExtra(context.getString(R.string.item_extra_details), details);

                launchIntent.putExtra(context.getString(R.string.item_extra_default_binding), defaultBinding);
                launchIntent.putExtra(context.getString(R.string.item_extra_unique), unique);
                launchIntent.putExtra(context.getString(R.string.item_extra_chat_link), chatLink);
                launchIntent.putExtra(context.getString(R.string.item_extra_buy_price), buyPrice);
                launchIntent.putExtra(context.getString(R.string.item_extra_sell_price), sellPrice);
                launchIntent.putExtra(context.getString(R.string.item_extra_buy_quantity), buyQuantity);
                launchIntent.putExtra(context.getString(R.string.item_extra_sell_quantity), sellQuantity);

                context.startActivity(launchIntent);
            }
        });


        // Groups digits in thousands, so 1234567 formats as "1,234,567", using the default
        // locale's grouping separator. It is created on each bind and shared by the three price
        // sections below.
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");


        // The target, buy and sell sections each color their gold, silver and copper text the same
        // way.
        viewHolder.targetCopperText.setTextColor(SidekickUtils.timerListener.getCopperColor());
        viewHolder.targetSilverText.setTextColor(SidekickUtils.timerListener.getSilverColor());
        viewHolder.targetGoldText.setTextColor(SidekickUtils.timerListener.getGoldColor());


        // All six target coin views are hidden first because the view is recycled; only the parts
        // chosen below become visible again.
        viewHolder.targetCopperText.setVisibility(View.GONE);
        viewHolder.targetSilverText.setVisibility(View.GONE);
        viewHolder.targetGoldText.setVisibility(View.GONE);
        viewHolder.targetCopperImage.setVisibility(View.GONE);
        viewHolder.targetSilverImage.setVisibility(View.GONE);
        viewHolder.targetGoldImage.setVisibility(View.GONE);
        // With coins shown as copper, the whole target price appears as one copper figure; for
        // example, 12345 shows as "12,345", with gold and silver left hidden.
        if( SidekickUtils.isCoinsAsCopper(context)) {

            viewHolder.targetCopperText.setText(""+ myFormatter.format(targetPrice));
            viewHolder.targetCopperImage.setVisibility(View.VISIBLE);
            viewHolder.targetCopperText.setVisibility(View.VISIBLE);

        } else {
            // gold, silver and copper parts of the price
            int[] money = SidekickUtils.splitCoins(targetPrice);
            // Records whether a higher coin is already shown, so that a zero silver part after a
            // gold part is printed as padding instead of being left out.
            boolean showNext = false;
            // Gold appears only when its part is positive, so a price below one gold starts at
            // silver or copper.
            if (money[0] > 0) {
                viewHolder.targetGoldText.setText("" + myFormatter.format(money[0]));
                viewHolder.targetGoldImage.setVisibility(View.VISIBLE);
                viewHolder.targetGoldText.setVisibility(View.VISIBLE);

                showNext = true;
            }
            if (money[1] > 0) {
                viewHolder.targetSilverText.setText("" + myFormatter.format(money[1]));
                viewHolder.targetSilverImage.setVisibility(View.VISIBLE);
                viewHolder.targetSilverText.setVisibility(View.VISIBLE);
                showNext = true;
            } else if (showNext) {

                // Zero silver after gold is padded to two digits: "%2s" turns "0" into " 0", and
                // replacing the space gives "00".
                viewHolder.targetSilverText.setText(String.format("%2s", Integer.toString(money[1])).replace(' ', '0'));
                viewHolder.targetSilverImage.setVisibility(View.VISIBLE);
                viewHolder.targetSilverText.setVisibility(View.VISIBLE);
                showNext = true;
            }
            // The test is >= 0, so copper is shown even when its part is zero; a price of 0
            // displays only a copper "0".
            if (money[2] >= 0) {
                viewHolder.targetCopperText.setText("" + myFormatter.format(money[2]));
                viewHolder.targetCopperImage.setVisibility(View.VISIBLE);
                viewHolder.targetCopperText.setVisibility(View.VISIBLE);
            } else if (showNext) {

                viewHolder.targetCopperText.setText(String.format("%2s", Integer.toString(money[2])).replace(' ', '0'));
                viewHolder.targetCopperImage.setVisibility(View.VISIBLE);
                viewHolder.targetCopperText.setVisibility(View.VISIBLE);
            }

        }


        // The buy section repeats the target layout for buyPrice, with its own showNext flag.
        viewHolder.buyCopperText.setTextColor(SidekickUtils.timerListener.getCopperColor());
        viewHolder.buySilverText.setTextColor(SidekickUtils.timerListener.getSilverColor());
        viewHolder.buyGoldText.setTextColor(SidekickUtils.timerListener.getGoldColor());


        // These are reset for the same recycling reason as the target views, before the chosen
        // parts are made visible.
        viewHolder.buyCopperText.setVisibility(View.GONE);
        viewHolder.buySilverText.setVisibility(View.GONE);
        viewHolder.buyGoldText.setVisibility(View.GONE);
        viewHolder.buyCopperImage.setVisibility(View.GONE);
        viewHolder.buySilverImage.setVisibility(View.GONE);
        viewHolder.buyGoldImage.setVisibility(View.GONE);
        // The coins-as-copper setting is read again here, so all three sections follow the same
        // setting on a given bind.
        if( SidekickUtils.isCoinsAsCopper(context)) {

            viewHolder.buyCopperText.setText(""+ myFormatter.format(buyPrice));
            viewHolder.buyCopperImage.setVisibility(View.VISIBLE);
            viewHolder.buyCopperText.setVisibility(View.VISIBLE);

        } else {
            // Gold, silver and copper parts of the current buy price, handled the same way as the
            // target parts.
            int[] money = SidekickUtils.splitCoins(buyPrice);
            boolean showNext = false;
            if (money[0] > 0) {
                viewHolder.buyGoldText.setText("" + myFormatter.format(money[0]));
                viewHolder.buyGoldImage.setVisibility(View.VISIBLE);
                viewHolder.buyGoldText.setVisibility(View.VISIBLE);

                showNext = true;
            }
            if (money[1] > 0) {
                viewHolder.buySilverText.setText("" + myFormatter.format(money[1]));
                viewHolder.buySilverImage.setVisibility(View.VISIBLE);
                viewHolder.buySilverText.setVisibility(View.VISIBLE);
                showNext = true;
            } else if (showNext) {

                // Pads a zero silver part to "00" when gold is shown, as in the target section.
                viewHolder.buySilverText.setText(String.format("%2s", Integer.toString(money[1])).replace(' ', '0'));
                viewHolder.buySilverImage.setVisibility(View.VISIBLE);
                viewHolder.buySilverText.setVisibility(View.VISIBLE);
                showNext = true;
            }
            if (money[2] >= 0) {
                viewHolder.buyCopperText.setText("" + myFormatter.format(money[2]));
                viewHolder.buyCopperImage.setVisibility(View.VISIBLE);
                viewHolder.buyCopperText.setVisibility(View.VISIBLE);
            } else if (showNext) {

                viewHolder.buyCopperText.setText(String.format("%2s", Integer.toString(money[2])).replace(' ', '0'));
                viewHolder.buyCopperImage.setVisibility(View.VISIBLE);
                viewHolder.buyCopperText.setVisibility(View.VISIBLE);
            }

        }

        // The sell section repeats the same steps for sellPrice.
        viewHolder.sellCopperText.setTextColor(SidekickUtils.timerListener.getCopperColor());
        viewHolder.sellSilverText.setTextColor(SidekickUtils.timerListener.getSilverColor());
        viewHolder.sellGoldText.setTextColor(SidekickUtils.timerListener.getGoldColor());

        // The sell coin views are hidden before the chosen parts are shown, as in the two sections
        // above.
        viewHolder.sellCopperText.setVisibility(View.GONE);
        viewHolder.sellSilverText.setVisibility(View.GONE);
        viewHolder.sellGoldText.setVisibility(View.GONE);
        viewHolder.sellCopperImage.setVisibility(View.GONE);
        viewHolder.sellSilverImage.setVisibility(View.GONE);
        viewHolder.sellGoldImage.setVisibility(View.GONE);

        if( SidekickUtils.isCoinsAsCopper(context)) {

            viewHolder.sellCopperText.setText(""+ myFormatter.format(sellPrice));
            viewHolder.sellCopperImage.setVisibility(View.VISIBLE);
            viewHolder.sellCopperText.setVisibility(View.VISIBLE);

        } else {
            // Gold, silver and copper parts of the current sell price.
            int[] money = SidekickUtils.splitCoins(sellPrice);
            boolean showNext = false;
            if (money[0] > 0) {
                viewHolder.sellGoldText.setText("" + myFormatter.format(money[0]));
                viewHolder.sellGoldImage.setVisibility(View.VISIBLE);
                viewHolder.sellGoldText.setVisibility(View.VISIBLE);

                showNext = true;
            }
            if (money[1] > 0) {
                viewHolder.sellSilverText.setText("" + myFormatter.format(money[1]));
                viewHolder.sellSilverImage.setVisibility(View.VISIBLE);
                viewHolder.sellSilverText.setVisibility(View.VISIBLE);
                showNext = true;
            } else if (showNext) {

                // Pads a zero silver part to "00" when gold is shown, as in the other sections.
                viewHolder.sellSilverText.setText(String.format("%2s", Integer.toString(money[1])).replace(' ', '0'));
                viewHolder.sellSilverImage.setVisibility(View.VISIBLE);
                viewHolder.sellSilverText.setVisibility(View.VISIBLE);
                showNext = true;
            }
            if (money[2] >= 0) {
                viewHolder.sellCopperText.setText("" + myFormatter.format(money[2]));
                viewHolder.sellCopperImage.setVisibility(View.VISIBLE);
                viewHolder.sellCopperText.setVisibility(View.VISIBLE);
            } else if (showNext) {

                viewHolder.sellCopperText.setText(String.format("%2s", Integer.toString(money[2])).replace(' ', '0'));
                viewHolder.sellCopperImage.setVisibility(View.VISIBLE);
                viewHolder.sellCopperText.setVisibility(View.VISIBLE);
            }

        }

        // The flipable container is always hidden by this adapter. The row background is then set
        // from the theme on every bind.
        viewHolder.flipableContainer.setVisibility(View.GONE);
        (view.findViewById(R.id.list_item_watch_container)).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

    }

    /**
     * One view type means the list recycles any row view for any position. This matches newView
     * always inflating list_item_watchlist.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }


    /**
     * Always 0, the only type, as required when getViewTypeCount returns 1.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
