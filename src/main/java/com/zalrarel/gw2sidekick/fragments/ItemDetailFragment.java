/*
 * Shows the detail screen for one item, using values passed in the fragment's arguments.
 * onCreateView reads those values, inflates and themes the layout, then reveals only the rows that
 * have data: name and icon coloured by rarity, level, description, vendor and trading post prices,
 * binding, chat link, and a type-specific section parsed from the details JSON. createGemViews
 * looks up upgrade and infusion ids through the content resolver and builds a clickable row for
 * each match, which opens a new item screen. The watchlist row mirrors the stored watchlist
 * entries for the item; updateWatchlistState reads them, and refreshWatchlist runs it again when
 * the watchlist dialog reports back.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the target of a WatchlistDialogFragment so the dialog can call refreshWatchlist after
 * the watchlist changes. Most state lives in locals of onCreateView; only the watchlist views, the
 * item id and two flags are kept as fields, because updateWatchlistState and the click handler
 * need them after onCreateView has returned.
 */
public class ItemDetailFragment extends Fragment implements WatchlistDialogFragment.WatchlistDialogListener {

    private final static String TAG = "l";
    /**
     * Set from getActivity() both in onCreateView and in onActivityCreated. The price rows read it
     * for the coins-as-copper setting, so onCreateView must set it before those rows are built.
     */
    private Context context;

    /**
     * Item id from the arguments, or -1 when there are no arguments or the id key is missing.
     * updateWatchlistState uses it as the query argument, and the watchlist click handler accepts
     * only values above zero.
     */
    int itemId;
    /**
     * The fields from here to watchIcon are looked up in onCreateView and then used by
     * updateWatchlistState. That method must not run before onCreateView has assigned them.
     */
    LinearLayout watchActiveContainer;
    TextView watchActiveType;
    LinearLayout watchContainer;
    TextView watchText;
    ImageView watchIcon;

    /**
     * Read from SidekickUtils in onCreate. When false, the main icon and the gem icons show the
     * launcher icon and no image is loaded with Picasso.
     */
    private boolean showImages = true;
    /**
     * Set by updateWatchlistState: true when any watchlist row exists for this item. onCreateView
     * reads it once, right after updateWatchlistState, to decide whether the add-to-watchlist
     * click handler is attached.
     */
    private boolean watchlistAdded = false;

    /**
     * Enables the options menu callbacks and caches the image setting, so showImages is known
     * before onCreateView builds any icon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);
        showImages = SidekickUtils.shouldSyncImages(getContext());
    }

    /**
     * Refreshes the cached context once the host activity exists. onCreateView has already set it
     * the same way.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes every item already in the menu, so this screen shows no menu entries of its own or
     * from the host. The Up/Home button is still delivered to onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    /**
     * Closes the host activity when the Up/Home button is pressed. It still returns the superclass
     * result, so other items and the home case are also passed to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the whole view in one pass. It reads the arguments into locals, finds and themes
     * every view, and sets up the watchlist row. If there is no type, it returns at that point.
     * Otherwise it fills each section only when its data is present, parses the details JSON for
     * the type-specific section, and finally hides the progress bar and shows the content layout.
     * Every section starts from the visibility set in the layout and is only switched on here. The
     * exceptions are the unique and binding rows, which are also set to GONE explicitly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        String name = null;
        String desc = null;
        String type = null;
        // Numeric defaults of -1 mark "not provided". The checks below compare against -1 before
        // showing a row, so an absent level, vendor value or price keeps its row hidden.
        int level = -1;
        String rarity = null;
        int vendor = -1;
        String icon = null;
        String upgrades = null;
        String infusions = null;
        String details = null;
        String skinIcon = null;
        String skinRarity = null;
        String defaultBinding = null;
        String binding = null;
        String boundTo = null;
        boolean isUnique = false;
        String chatLink = null;
        int buy = -1;
        int sell = -1;
        int buyQuantity = -1;
        int sellQuantity = -1;
        int skinOverride = -1;

        Bundle args = getArguments();
        // With no arguments, every local keeps its null or -1 default. type then stays null, so
        // onCreateView returns after theming without filling any row.
        if (args == null) {
            itemId = -1;
        } else {
            // The argument keys are string resources, so callers must put extras under the same
            // resource strings. ItemActivity launches in createGemViews use exactly these keys
            // through ctx.getString.
            itemId = args.getInt(getActivity().getString(R.string.item_extra_id), -1);
            name = args.getString(getActivity().getString(R.string.item_extra_name));
            desc = args.getString(getActivity().getString(R.string.item_extra_desc));
            type = args.getString(getActivity().getString(R.string.item_extra_type));
            level = args.getInt(getActivity().getString(R.string.item_extra_level), -1);
            rarity = args.getString(getActivity().getString(R.string.item_extra_rarity));
            vendor = args.getInt(getActivity().getString(R.string.item_extra_vendor), -1);
            icon = args.getString(getActivity().getString(R.string.item_extra_icon));
            upgrades = args.getString(getActivity().getString(R.string.item_extra_upgrades));
            infusions = args.getString(getActivity().getString(R.string.item_extra_infusions));
            details = args.getString(getActivity().getString(R.string.item_extra_details));
            args.getInt(getActivity().getString(R.string.item_extra_skin), -1);
            args.getString(getActivity().getString(R.string.item_extra_skin_name));
            args.getString(getActivity().getString(R.string.item_extra_skin_desc));
            args.getString(getActivity().getString(R.string.item_extra_skin_type));
            skinIcon = args.getString(getActivity().getString(R.string.item_extra_skin_icon));
            args.getString(getActivity().getString(R.string.item_extra_skin_detail_type));
            args.getString(getActivity().getString(R.string.item_extra_skin_detail_extra));
            // Read without a default, so a missing key gives 0. Only the value 1 selects the skin
            // rarity for the name colour and the icon background.
            skinOverride = args.getInt(getActivity().getString(R.string.item_extra_skin_override));
            skinRarity = args.getString(getActivity().getString(R.string.item_extra_skin_rarity));
            defaultBinding = args.getString(getActivity().getString(R.string.item_extra_default_binding));
            binding = args.getString(getActivity().getString(R.string.item_extra_binding));
            boundTo = args.getString(getActivity().getString(R.string.item_extra_bound_to));
            // The unique flag arrives as an int. A missing key reads as 0 and counts as not
            // unique; only 1 counts as unique.
            isUnique = args.getInt(getActivity().getString(R.string.item_extra_unique)) == 1;
            chatLink = args.getString(getActivity().getString(R.string.item_extra_chat_link));
            // A missing price or quantity keeps -1. The trading post rows below check for -1 to
            // decide whether the buy or sell block appears at all.
            buy = args.getInt(getActivity().getString(R.string.item_extra_buy_price), -1);
            sell = args.getInt(getActivity().getString(R.string.item_extra_sell_price), -1);
            buyQuantity = args.getInt(getActivity().getString(R.string.item_extra_buy_quantity), -1);
            sellQuantity = args.getInt(getActivity().getString(R.string.item_extra_sell_quantity), -1);
            Log.v("tag", "" + args.getInt(getActivity().getString(R.string.item_extra_unique)));
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.fragment_item, container, false);

        //General
        TextView textName = (TextView) rootView.findViewById(R.id.item_textview_name);
        LinearLayout strengthLayout = (LinearLayout) rootView.findViewById(R.id.item_strength_layout);
        TextView textStrengthLabel = (TextView) rootView.findViewById(R.id.item_textview_strength);
        TextView textStrengthNum = (TextView) rootView.findViewById(R.id.item_textview_strength_num);
        LinearLayout defenseLayout = (LinearLayout) rootView.findViewById(R.id.item_defense_layout);
        TextView textDefenseLabel = (TextView) rootView.findViewById(R.id.item_textview_defense);
        TextView textDefenseNum = (TextView) rootView.findViewById(R.id.item_textview_defense_num);
        TextView textAttributes = (TextView) rootView.findViewById(R.id.item_textview_att);
        TextView textBuff = (TextView) rootView.findViewById(R.id.item_textview_buff);
        TextView textRarity = (TextView) rootView.findViewById(R.id.item_textview_rarity);
        TextView textWeight = (TextView) rootView.findViewById(R.id.item_textview_weight);
        TextView textType = (TextView) rootView.findViewById(R.id.item_textview_type);
        TextView textLevel = (TextView) rootView.findViewById(R.id.item_textview_level);
        TextView textDescription = (TextView) rootView.findViewById(R.id.item_textview_desc);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.item_imageview);
        //Vendor
        LinearLayout vendorContainer = (LinearLayout) rootView.findViewById(R.id.item_vendor_container);
        TextView textVendorTitle = (TextView) rootView.findViewById(R.id.item_vend_text_head);
        TextView textVendorGold = (TextView) rootView.findViewById(R.id.item_vend_gold);
        TextView textVendorSilver = (TextView) rootView.findViewById(R.id.item_vend_silver);
        TextView textVendorCopper = (TextView) rootView.findViewById(R.id.item_vend_copper);
        ImageView vendorGoldIcon = (ImageView) rootView.findViewById(R.id.vend_gold_image);
        ImageView vendorSilverIcon = (ImageView) rootView.findViewById(R.id.vend_silver_image);
        ImageView vendorCopperIcon = (ImageView) rootView.findViewById(R.id.vend_copper_image);
        //Additional
        LinearLayout gemLayout = (LinearLayout) rootView.findViewById(R.id.item_gem_layout);
        TextView textBinding = (TextView) rootView.findViewById(R.id.item_textview_binding);
        TextView textUnique = (TextView) rootView.findViewById(R.id.item_textview_unique);
        TextView textChatLink = (TextView) rootView.findViewById(R.id.item_textview_chat);
        //TPBuy
        LinearLayout tpBuyContainer = (LinearLayout) rootView.findViewById(R.id.item_tp_buy_container);
        TextView textTPBuyTitle = (TextView) rootView.findViewById(R.id.item_tp_buy_text_head);
        TextView textTPBuyGold = (TextView) rootView.findViewById(R.id.item_tp_buy_gold);
        TextView textTPBuySilver = (TextView) rootView.findViewById(R.id.item_tp_buy_silver);
        TextView textTPBuyCopper = (TextView) rootView.findViewById(R.id.item_tp_buy_copper);
        ImageView tpGoldIcon = (ImageView) rootView.findViewById(R.id.tp_buy_gold_image);
        ImageView tpSilverIcon = (ImageView) rootView.findViewById(R.id.tp_buy_silver_image);
        ImageView tpCopperIcon = (ImageView) rootView.findViewById(R.id.tp_buy_copper_image);
        TextView textTPBuyQuantity = (TextView) rootView.findViewById(R.id.item_tp_buy_quantity);
        //TPSell
        LinearLayout tpSellContainer = (LinearLayout) rootView.findViewById(R.id.item_tp_sell_container);
        TextView textTPSellTitle = (TextView) rootView.findViewById(R.id.item_tp_sell_text_head);
        TextView textTPSellGold = (TextView) rootView.findViewById(R.id.item_tp_sell_gold);
        TextView textTPSellSilver = (TextView) rootView.findViewById(R.id.item_tp_sell_silver);
        TextView textTPSellCopper = (TextView) rootView.findViewById(R.id.item_tp_sell_copper);
        ImageView tpSellGoldIcon = (ImageView) rootView.findViewById(R.id.tp_sell_gold_image);
        ImageView tpSellSilverIcon = (ImageView) rootView.findViewById(R.id.tp_sell_silver_image);
        ImageView tpSellCopperIcon = (ImageView) rootView.findViewById(R.id.tp_sell_copper_image);
        TextView textTPSellQuantity = (TextView) rootView.findViewById(R.id.item_tp_sell_quantity);

        //Theme
        rootView.findViewById(R.id.item_layout).setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        textStrengthLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textStrengthNum.setTextColor(SidekickUtils.timerListener.getItemsGreenColor());
        textDefenseLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textDefenseNum.setTextColor(SidekickUtils.timerListener.getItemsGreenColor());
        textAttributes.setTextColor(SidekickUtils.timerListener.getItemsGreenColor());
        textBuff.setTextColor(SidekickUtils.timerListener.getItemsGreenColor());
        textRarity.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textWeight.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textType.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textLevel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textDescription.setTextColor(SidekickUtils.timerListener.getItemsBlueColor());
        textVendorTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textBinding.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textUnique.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textChatLink.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textTPBuyTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textTPBuyQuantity.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textTPSellTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textTPSellQuantity.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        //Watchlist
        watchActiveContainer = (LinearLayout) rootView.findViewById(R.id.item_watch_active_container);
        watchActiveType = (TextView) rootView.findViewById(R.id.item_watch_active_type);
        watchContainer = (LinearLayout) rootView.findViewById(R.id.item_watch_container);
        watchText = (TextView) rootView.findViewById(R.id.item_watch_text);
        watchIcon = (ImageView) rootView.findViewById(R.id.item_watch_icon);
        ScrollView itemScrollView = (ScrollView) rootView.findViewById(R.id.item_scroll_view);

        //Watchlist Theme
        itemScrollView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        TextView lblWatchFor = (TextView) rootView.findViewById(R.id.watch_for_text);
        lblWatchFor.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        watchText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // SRC_ATOP tints only the opaque pixels of the eye icon with the themed colour and keeps
        // the icon's shape.
        watchIcon.setColorFilter(SidekickUtils.timerListener.getOtherIconsColor(), PorterDuff.Mode.SRC_ATOP);

        // Without a type, the early return leaves the progress bar and the detail layout with the
        // visibility the layout file gives them. The watchlist row gets no click handler and is
        // not updated from the database.
        if (type == null) {//No item
            return rootView;
        }

        // Must run before the check below, because it sets watchlistAdded from the database. It
        // also decides which of the two watchlist containers is visible.
        updateWatchlistState();
        // The anonymous listener needs final copies. The local itemId shadows the field, so the
        // handler keeps the value read when the view was created.
        final int itemId = this.itemId;
        final String itemName = name;
        final int buyPriceCopy = buy;
        final int sellPriceCopy = sell;
        // The handler is attached only when the item had no watchlist entry at creation. In that
        // case watchContainer is visible; once an entry exists, updateWatchlistState hides that
        // container instead.
        if(!watchlistAdded) {
            watchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The non-short-circuit & and | evaluate every operand, which is harmless here
                    // because none has side effects. The dialog opens only for a named item with a
                    // positive id and at least one positive price. For example, buy 0 and sell 150
                    // passes, while both prices at -1 or 0 show the toast.
                    if (!(itemName != null & itemId > 0 & (buyPriceCopy > 0 | sellPriceCopy > 0))) {
                        Toast.makeText(getContext(), "Watchlist Not Available", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without pro access, at most two watchlist entries are allowed: a count of 0
                    // or 1 passes, and a count of 2 shows the go-pro toast. The count is read on
                    // each click, so entries added earlier in the session are included.
                    boolean hasSpaceInWatchlist = (SidekickUtils.hasProAccess(getActivity()) | SidekickUtils.getWatchlistCount(getActivity()) < 2);
                    if (!hasSpaceInWatchlist) {
                        Toast.makeText(getContext(), "Go Pro for more Watchlist entries!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The arguments carry the id, name and both prices under the keys the dialog
                    // reads. setTargetFragment lets the dialog reach this fragment, which
                    // implements WatchlistDialogListener, so it can call refreshWatchlist after
                    // saving.
                    DialogFragment newFragment = new WatchlistDialogFragment();
                    Bundle tpbargs = new Bundle();
                    tpbargs.putInt("item_id", itemId);
                    tpbargs.putString("item_name", itemName);
                    tpbargs.putInt("item_buy", buyPriceCopy);
                    tpbargs.putInt("item_sell", sellPriceCopy);
                    newFragment.setTargetFragment(ItemDetailFragment.this, 0);
                    newFragment.setArguments(tpbargs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        newFragment.show(getFragmentManager(), "tp_watchlist_dialog");
                    } else {
                        newFragment.show(getFragmentManager(), "tp_watchlist_dialog");
                    }
                }
            });
        }

        if (name != null) {
            textName.setText(name);
            // When the skin overrides the item, the name is coloured by the skin's rarity. If the
            // skin rarity is missing, the name keeps the themed default colour and the item rarity
            // is not used instead. In both branches, "basic" maps to the "junk" colour; any other
            // rarity is passed lower-cased, for example "Exotic" becomes "exotic".
            if (skinOverride == 1) {
                if (skinRarity != null) {
                    if (skinRarity.equalsIgnoreCase("basic")) {
                        textName.setTextColor(SidekickUtils.getRarityId("junk"));
                    } else {
                        textName.setTextColor(SidekickUtils.getRarityId(skinRarity.toLowerCase()));
                    }
                }
            } else if (rarity != null) {
                if (rarity.equalsIgnoreCase("basic")) {
                    textName.setTextColor(SidekickUtils.getRarityId("junk"));
                } else {
                    textName.setTextColor(SidekickUtils.getRarityId(rarity.toLowerCase()));
                }
            }
            textName.setVisibility(View.VISIBLE);
        }
        // The skin icon replaces the item icon when present, but only if the item itself has an
        // icon. With no item icon, the image view stays hidden even if a skin icon exists.
        if (icon != null) {
            String iconString = ((skinIcon != null) ? skinIcon : icon);
            if (showImages) {
                // Picasso loads the URL asynchronously into the view and shows the launcher icon
                // until the image arrives or if loading fails.
                Picasso.with(getActivity()).load(iconString)
                        .placeholder(R.mipmap.ic_launcher).into(iconView);
            } else {
                iconView.setImageResource(R.mipmap.ic_launcher);
            }
            // The icon background uses "basic" directly when no rarity is given, unlike the name
            // colour, which maps "basic" to "junk". The skin rarity is used only when skinOverride
            // is 1 and the skin rarity is non-null; otherwise the item rarity decides.
            if (rarity == null) {
                iconView.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            } else {
                String rarityCopy;
                if ((skinOverride == 1) & (skinRarity != null)) {
                    rarityCopy = skinRarity.toLowerCase();
                } else {
                    rarityCopy = rarity.toLowerCase();
                }
                iconView.setBackgroundColor(SidekickUtils.getRarityId(rarityCopy));
            }
            iconView.setVisibility(View.VISIBLE);
        }
        // Only a positive level is shown. A level of 0 or the -1 default keeps the row hidden.
        if (level != -1 && level > 0) {
            textLevel.setText("Required Level: " + level);
            textLevel.setVisibility(View.VISIBLE);
        }
        if (rarity != null && !rarity.equalsIgnoreCase("")) {
            textRarity.setText(rarity);
            textRarity.setVisibility(View.VISIBLE);
        }
        // The description uses the game's colour tags, which are turned into HTML font tags before
        // Html.fromHtml renders them. For example, "Tasty.<c=@flavor>Yum</c>" becomes
        // "Tasty.<br><font color=#1E90FF>Yum</font>". The first <br> is removed, so the text does
        // not start with a blank line. The rule for "<br><c=@reminder>" runs before the rule for
        // "<c=@reminder>", so a reminder that follows a break keeps its break.
        if (desc != null && !desc.equalsIgnoreCase("")) {
            String descCopy = desc.replaceFirst("<br>", "")
                    .replaceAll("<c=@flavor>", "<br><font color=#1E90FF>")
                    .replaceAll("<br><c=@reminder>", "<br><font color=#B0C4DE>")
                    .replaceAll("<c=@reminder>", "<font color=#B0C4DE>")
                    .replaceAll("</c>", "</font>")
                    .replaceAll("<\\/c>", "</font>");
            textDescription.setText(Html.fromHtml(descCopy));
            textDescription.setVisibility(View.VISIBLE);
        }
        // Groups thousands with the default locale's separator; in an English locale, 1234567
        // prints as "1,234,567". The same formatter serves the vendor value, both prices, the coin
        // parts and the quantities.
        DecimalFormat df = new DecimalFormat("#,###,###");
        // The vendor row appears only for a positive value. Both 0 and the -1 default leave it
        // hidden.
        if (vendor != -1) {
            if (vendor > 0) {
                vendorContainer.setVisibility(View.VISIBLE);
                textVendorTitle.setVisibility(View.VISIBLE);
                textVendorCopper.setTextColor(SidekickUtils.timerListener.getCopperColor());
                textVendorSilver.setTextColor(SidekickUtils.timerListener.getSilverColor());
                textVendorGold.setTextColor(SidekickUtils.timerListener.getGoldColor());
                boolean valid = false;
                // With the coins-as-copper setting on, the whole value is shown in the copper
                // field. For example, 12345 shows as "12,345" copper, with the gold and silver
                // fields hidden.
                if (SidekickUtils.isCoinsAsCopper(context.getApplicationContext())) {
                    textVendorCopper.setText("" + df.format(vendor));
                    textVendorCopper.setVisibility(View.VISIBLE);
                    vendorCopperIcon.setVisibility(View.VISIBLE);
                    valid = true;
                } else {
                    // The three parts from splitCoins fill the gold, silver and copper fields in
                    // that order. Leading zero parts are hidden; once a higher part is shown, a
                    // lower zero part is shown as "00". For example, parts 1, 0, 5 show as "1",
                    // "00", "5".
                    int coins[] = SidekickUtils.splitCoins(vendor);
                    if (coins[0] > 0) {
                        valid = true;
                        textVendorGold.setText("" + df.format(coins[0]));
                        textVendorGold.setVisibility(View.VISIBLE);
                        vendorGoldIcon.setVisibility(View.VISIBLE);
                    }
                    if (coins[1] > 0) {
                        valid = true;
                        textVendorSilver.setText("" + df.format(coins[1]));
                        textVendorSilver.setVisibility(View.VISIBLE);
                        vendorSilverIcon.setVisibility(View.VISIBLE);
                    } else if (valid) {
                        // "%2s" pads the part to two characters with spaces, and the replace turns
                        // those spaces into zeros. A part of 0 becomes " 0" and then "00".
                        textVendorSilver.setText(String.format("%2s", Integer.toString(coins[1])).replace(' ', '0'));
                        textVendorSilver.setVisibility(View.VISIBLE);
                        vendorSilverIcon.setVisibility(View.VISIBLE);
                    }
                    if (coins[2] > 0) {
                        valid = true;
                        textVendorCopper.setText("" + df.format(coins[2]));
                        textVendorCopper.setVisibility(View.VISIBLE);
                        vendorCopperIcon.setVisibility(View.VISIBLE);
                    } else if (valid) {
                        textVendorCopper.setText(String.format("%2s", Integer.toString(coins[2])).replace(' ', '0'));
                        textVendorCopper.setVisibility(View.VISIBLE);
                        vendorCopperIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The buy block needs a real buy price, and at least one of the two prices must be
        // positive. For example, buy 0 with sell 40 still shows the buy block, but buy -1 never
        // does.
        if (buy != -1 & (buy > 0 | sell > 0)) {//buy & sell
            tpBuyContainer.setVisibility(View.VISIBLE);
            textTPBuyTitle.setVisibility(View.VISIBLE);
            textTPBuyCopper.setTextColor(SidekickUtils.timerListener.getCopperColor());
            textTPBuySilver.setTextColor(SidekickUtils.timerListener.getSilverColor());
            textTPBuyGold.setTextColor(SidekickUtils.timerListener.getGoldColor());
            boolean valid = false;
            if (SidekickUtils.isCoinsAsCopper(context.getApplicationContext())) {
                textTPBuyCopper.setText("" + df.format(buy));
                textTPBuyCopper.setVisibility(View.VISIBLE);
                tpCopperIcon.setVisibility(View.VISIBLE);
                valid = true;
            } else {
                // Same layout as the vendor row, except for copper: it is tested with >= 0, so the
                // copper part is shown even when it is zero, as "0". The "00" branch below it is
                // reached only for a negative part.
                int coins[] = SidekickUtils.splitCoins(buy);
                if (coins[0] > 0) {
                    valid = true;
                    textTPBuyGold.setText("" + df.format(coins[0]));
                    textTPBuyGold.setVisibility(View.VISIBLE);
                    tpGoldIcon.setVisibility(View.VISIBLE);
                }
                if (coins[1] > 0) {
                    valid = true;
                    textTPBuySilver.setText("" + df.format(coins[1]));
                    textTPBuySilver.setVisibility(View.VISIBLE);
                    tpSilverIcon.setVisibility(View.VISIBLE);
                } else if (valid) {
                    textTPBuySilver.setText(String.format("%2s", Integer.toString(coins[1])).replace(' ', '0'));
                    textTPBuySilver.setVisibility(View.VISIBLE);
                    tpSilverIcon.setVisibility(View.VISIBLE);
                }
                if (coins[2] >= 0) {
                    valid = true;
                    textTPBuyCopper.setText("" + df.format(coins[2]));
                    textTPBuyCopper.setVisibility(View.VISIBLE);
                    tpCopperIcon.setVisibility(View.VISIBLE);
                } else if (valid) {
                    textTPBuyCopper.setText(String.format("%2s", Integer.toString(coins[2])).replace(' ', '0'));
                    textTPBuyCopper.setVisibility(View.VISIBLE);
                    tpCopperIcon.setVisibility(View.VISIBLE);
                }
            }
            // The quantity appears only when it was passed. A quantity of 0 still shows, as
            // "(Quantity: 0)".
            if (buyQuantity != -1) {
                textTPBuyQuantity.setText("(Quantity: " + df.format(buyQuantity) + ")");
                textTPBuyQuantity.setVisibility(View.VISIBLE);
            }
        }
        // Mirrors the buy block for the sell price. It uses the same shared condition that at
        // least one price is positive, and the same rule that copper is shown when it is zero or
        // more.
        if (sell != -1 & (buy > 0 | sell > 0)) {//buy & sell
            tpSellContainer.setVisibility(View.VISIBLE);
            textTPSellTitle.setVisibility(View.VISIBLE);
            textTPSellCopper.setTextColor(SidekickUtils.timerListener.getCopperColor());
            textTPSellSilver.setTextColor(SidekickUtils.timerListener.getSilverColor());
            textTPSellGold.setTextColor(SidekickUtils.timerListener.getGoldColor());
            boolean valid = false;
            if (SidekickUtils.isCoinsAsCopper(context.getApplicationContext())) {
                textTPSellCopper.setText("" + df.format(sell));
                textTPSellCopper.setVisibility(View.VISIBLE);
                tpSellCopperIcon.setVisibility(View.VISIBLE);
                valid = true;
            } else {
                int coins[] = SidekickUtils.splitCoins(sell);
                if (coins[0] > 0) {
                    valid = true;
                    textTPSellGold.setText("" + df.format(coins[0]));
                    textTPSellGold.setVisibility(View.VISIBLE);
                    tpSellGoldIcon.setVisibility(View.VISIBLE);
                }
                if (coins[1] > 0) {
                    valid = true;
                    textTPSellSilver.setText("" + df.format(coins[1]));
                    textTPSellSilver.setVisibility(View.VISIBLE);
                    tpSellSilverIcon.setVisibility(View.VISIBLE);
                } else if (valid) {
                    textTPSellSilver.setText(String.format("%2s", Integer.toString(coins[1])).replace(' ', '0'));
                    textTPSellSilver.setVisibility(View.VISIBLE);
                    tpSellSilverIcon.setVisibility(View.VISIBLE);
                }
                if (coins[2] >= 0) {
                    valid = true;
                    textTPSellCopper.setText("" + df.format(coins[2]));
                    textTPSellCopper.setVisibility(View.VISIBLE);
                    tpSellCopperIcon.setVisibility(View.VISIBLE);
                } else if (valid) {
                    textTPSellCopper.setText(String.format("%2s", Integer.toString(coins[2])).replace(' ', '0'));
                    textTPSellCopper.setVisibility(View.VISIBLE);
                    tpSellCopperIcon.setVisibility(View.VISIBLE);
                }
            }
            if (sellQuantity != -1) {
                textTPSellQuantity.setText("(Quantity: " + df.format(sellQuantity) + ")");
                textTPSellQuantity.setVisibility(View.VISIBLE);
            }
        }
        // Set in both directions, so the unique row ends up GONE whenever the flag is not 1,
        // whatever its visibility in the layout.
        if (isUnique) {
            textUnique.setText("Unique");
            textUnique.setVisibility(View.VISIBLE);
        } else {
            textUnique.setVisibility(View.GONE);
        }
        // Binding text follows a fixed order. A non-empty bound-to name wins and is shown in red.
        // Otherwise an "account" binding is shown through its description. Otherwise the default
        // binding is described. With none of these, the row is removed.
        if (boundTo != null && !boundTo.equalsIgnoreCase("")) {
            textBinding.setText("Soulbound To: " + boundTo);
            textBinding.setTextColor(Color.RED);
            textBinding.setVisibility(View.VISIBLE);
        } else if (binding != null && binding.equalsIgnoreCase("account")) {
            textBinding.setText(SidekickUtils.getBindingDescription("AccountBound"));
            textBinding.setVisibility(View.VISIBLE);
        } else if (defaultBinding != null && !defaultBinding.equalsIgnoreCase("")) {
            textBinding.setText(SidekickUtils.getBindingDescription(defaultBinding));
            textBinding.setVisibility(View.VISIBLE);
        } else {
            textBinding.setVisibility(View.GONE);
        }
        // Shown for any non-null chat link, including an empty one, which prints just the label.
        if (chatLink != null) {
            textChatLink.setText("Chat Link: " + chatLink);
            textChatLink.setVisibility(View.VISIBLE);
        }

        // Malformed details JSON is only printed as a stack trace. detailsObject then stays null
        // and the else branch at the end shows the raw type string.
        JSONObject detailsObject = null;
        if (details != null) {
            try {
                detailsObject = new JSONObject(details);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (detailsObject != null) {
            // Each case fills the rows that make sense for that item type, reusing the strength,
            // defense, attribute and buff views. A type not listed here, and the empty cases,
            // leave the type row hidden, because only the no-JSON branch shows the raw type.
            switch (type) {
                case "Armor": {
                    // optString with no fallback returns an empty string, not null, for a missing
                    // key. So the weight row is always made visible for armour, and is blank when
                    // the JSON has no weight class.
                    String weightStr = detailsObject.optString("weight_class");
                    if (weightStr != null) {
                        textWeight.setText(weightStr);
                        textWeight.setVisibility(View.VISIBLE);
                    }
                    String typeStr = detailsObject.optString("type", "");
                    if (typeStr != null) {
                        switch (typeStr) {
                            case "HelmAquatic":
                                typeStr = "Aquatic Helm";
                                break;
                        }
                        textType.setText(typeStr);
                        textType.setVisibility(View.VISIBLE);
                    }
                    // optInt returns the given 0 when the key is missing or not numeric, so armour
                    // without a defense value keeps the defense row hidden.
                    int defense = detailsObject.optInt("defense",0);
                    if(defense > 0){
                        //defenseValue
                        textDefenseNum.setText(Integer.toString(defense));
                        textDefenseNum.setVisibility(View.VISIBLE);
                        textDefenseLabel.setVisibility(View.VISIBLE);
                        defenseLayout.setVisibility(View.VISIBLE);
                    }
                    // parseInfixUpgrades returns null instead of an empty list, so get(0) below
                    // always has an element. Each entry becomes "+modifier attribute" on its own
                    // line; for example, Power 60 and Precision 43 give "+60 Power\n+43
                    // Precision".
                    ArrayList<Pair<String,Integer>> infix = parseInfixUpgrades(detailsObject.optJSONObject("infix_upgrade"));
                    if (infix != null) {
                        String infixStr = "+" + infix.get(0).second + " " + infix.get(0).first;
                        for (int m = 1; m < infix.size(); m++) {
                            infixStr += "\n+" + infix.get(m).second + " " + infix.get(m).first;
                        }
                        textAttributes.setText(infixStr);
                        textAttributes.setVisibility(View.VISIBLE);
                    }
                    // createGemViews runs a content query for each upgrade or infusion id. Only
                    // ids with a stored record produce a row, so the gem layout stays hidden when
                    // none match.
                    ArrayList<View> gemViews = createGemViews(upgrades, infusions);
                    if(gemViews.size() > 0){
                        for(int i=0;i<gemViews.size();i++){
                            gemLayout.addView(gemViews.get(i));
                        }
                        gemLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "Trinket": {
                    // Trinkets show the raw type string from the JSON, and the buff description
                    // below their attributes, rendered as HTML in the blue item colour.
                    textType.setText(detailsObject.optString("type", ""));
                    textType.setVisibility(View.VISIBLE);
                    ArrayList<Pair<String,Integer>> infix = parseInfixUpgrades(detailsObject.optJSONObject("infix_upgrade"));
                    if (infix != null) {
                        String infixStr = "+" + infix.get(0).second + " " + infix.get(0).first;
                        for (int m = 1; m < infix.size(); m++) {
                            infixStr += "\n+" + infix.get(m).second + " " + infix.get(m).first;
                        }
                        textAttributes.setText(infixStr);
                        textAttributes.setVisibility(View.VISIBLE);
                    }
                    ArrayList<View> gemViews = createGemViews(upgrades, infusions);
                    if(gemViews.size() > 0){
                        for(int i=0;i<gemViews.size();i++){
                            gemLayout.addView(gemViews.get(i));
                        }
                        gemLayout.setVisibility(View.VISIBLE);
                    }

                    String buffString = getBuffDescription(detailsObject.optJSONObject("infix_upgrade"));
                    if (buffString != null) {
                        textBuff.setText(Html.fromHtml(buffString));
                        textBuff.setTextColor(SidekickUtils.timerListener.getItemsBlueColor());
                        textBuff.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "Back": {
                    textType.setText("Back");
                    textType.setVisibility(View.VISIBLE);
                    ArrayList<Pair<String,Integer>> infix = parseInfixUpgrades(detailsObject.optJSONObject("infix_upgrade"));
                    if (infix != null) {
                        String infixStr = "+" + infix.get(0).second + " " + infix.get(0).first;
                        for (int m = 1; m < infix.size(); m++) {
                            infixStr += "\n+" + infix.get(m).second + " " + infix.get(m).first;
                        }
                        textAttributes.setText(infixStr);
                        textAttributes.setVisibility(View.VISIBLE);
                    }
                    ArrayList<View> gemViews = createGemViews(upgrades, infusions);
                    if(gemViews.size() > 0){
                        for(int i=0;i<gemViews.size();i++){
                            gemLayout.addView(gemViews.get(i));
                        }
                        gemLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "Bag": {
                    textType.setText("Bag");
                    textType.setVisibility(View.VISIBLE);
                    // Bags reuse the defense row to show the slot count, with the defense label
                    // cleared. The row is shown even when size is missing, as "0 Slots".
                    int bagSlots = detailsObject.optInt("size",0);
                    textDefenseNum.setText(bagSlots+" Slots");
                    textDefenseNum.setVisibility(View.VISIBLE);
                    textDefenseLabel.setText("");
                    textDefenseLabel.setVisibility(View.VISIBLE);
                    defenseLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case "Weapon": {
                    String typeStr = detailsObject.optString("type", "");
                    if (typeStr != null) {
                        switch (typeStr) {
                            case "LargeBundle":
                                typeStr = "Large Bundle";
                                break;
                            case "SmallBundle":
                                typeStr = "Small Bundle";
                                break;
                            case "TwoHandedToy":
                                typeStr = "Two Handed Toy";
                                break;
                        }
                        textType.setText(typeStr);
                        textType.setVisibility(View.VISIBLE);
                    }
                    // Weapon strength appears only when max_power is positive. It prints as "min -
                    // max", with min_power defaulting to 0; for example 905 and 1000 give "905 -
                    // 1000".
                    int powerMax = detailsObject.optInt("max_power",0);
                    if(powerMax > 0){
                        int powerMin = detailsObject.optInt("min_power",0);
                        textStrengthNum.setText(powerMin+" - "+powerMax);
                        textStrengthNum.setVisibility(View.VISIBLE);
                        textStrengthNum.setTextColor(SidekickUtils.timerListener.getItemsGreenColor());
                        textStrengthLabel.setVisibility(View.VISIBLE);
                        strengthLayout.setVisibility(View.VISIBLE);
                    }
                    int defense = detailsObject.optInt("defense",0);
                    if(defense > 0){
                        //defenseValue
                        textDefenseNum.setText(Integer.toString(defense));
                        textDefenseNum.setVisibility(View.VISIBLE);
                        textDefenseNum.setTextColor(SidekickUtils.timerListener.getItemsGreenColor());
                        textDefenseLabel.setVisibility(View.VISIBLE);
                        defenseLayout.setVisibility(View.VISIBLE);
                    }
                    ArrayList<Pair<String,Integer>> infix = parseInfixUpgrades(detailsObject.optJSONObject("infix_upgrade"));
                    if (infix != null) {
                        String infixStr = "+" + infix.get(0).second + " " + infix.get(0).first;
                        for (int m = 1; m < infix.size(); m++) {
                            infixStr += "\n+" + infix.get(m).second + " " + infix.get(m).first;
                        }
                        textAttributes.setText(infixStr);
                        textAttributes.setTextColor(SidekickUtils.timerListener.getItemsGreenColor());
                        textAttributes.setVisibility(View.VISIBLE);
                    }
                    ArrayList<View> gemViews = createGemViews(upgrades, infusions);
                    if(gemViews.size() > 0){
                        for(int i=0;i<gemViews.size();i++){
                            gemLayout.addView(gemViews.get(i));
                        }
                        gemLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "Container": {
                    textType.setText("Container");
                    textType.setVisibility(View.VISIBLE);
                    break;
                }
                case "Gizmo":{
                    textType.setText(type);
                    textType.setVisibility(View.VISIBLE);
                    break;
                }
                case "Consumable": {
                    // For an unlock consumable, the unlock kind is appended; for example type
                    // "Unlock" with unlock_type "Dye" shows "Unlock - Dye". Other consumable types
                    // are shown as given.
                    String typeString = detailsObject.optString("type", null);
                    if (typeString != null) {
                        switch (typeString) {
                            case "Unlock":
                                String unlockTypeString = detailsObject.optString("unlock_type", null);
                                if (unlockTypeString != null) {
                                    typeString = typeString + " - " + unlockTypeString;
                                }
                                break;
                        }
                        textType.setText(typeString);
                        textType.setVisibility(View.VISIBLE);
                    }
                    // The consumable effect text goes into the attribute row. A positive
                    // duration_ms is appended, formatted by SidekickUtils.formatDuration.
                    String descString = detailsObject.optString("description", null);
                    if (descString != null) {
                        int duration = detailsObject.optInt("duration_ms", 0);
                        if (duration > 0) {
                            String durStr = SidekickUtils.formatDuration(duration);
                            descString += "\n(Duration:" + durStr + ")";
                        }
                        textAttributes.setText(descString);
                        textAttributes.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "Tool": {
                    String typeStr = detailsObject.optString("type", null);
                    if (typeStr != null) {
                        textType.setText(typeStr);
                        textType.setVisibility(View.VISIBLE);
                    }
                    // Tools reuse the defense row to show their charges, with the label cleared.
                    // Zero or missing charges keep that row hidden.
                    int charges = detailsObject.optInt("charges", 0);
                    if (charges > 0) {
                        textDefenseNum.setText(charges + " Charges");
                        textDefenseNum.setVisibility(View.VISIBLE);
                        textDefenseLabel.setText("");
                        textDefenseLabel.setVisibility(View.VISIBLE);
                        defenseLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "Trophy":
                    break;
                case "Trait":
                    break;
                case "Gathering": {
                    // The three gathering types are renamed to tool names; any other type string
                    // is shown unchanged.
                    String typeStr = detailsObject.optString("type", null);
                    if (typeStr != null) {
                        switch (typeStr) {
                            case "Foraging":
                                typeStr = "Harvesting Sickle";
                                break;
                            case "Logging":
                                typeStr = "Logging Axe";
                                break;
                            case "Mining":
                                typeStr = "Mining Pick";
                                break;
                        }
                        textType.setText(typeStr);
                        textType.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "MiniPet":
                    break;
                case "CraftingMaterial":
                    break;
                case "UpgradeComponent": {
                    // "Default" upgrade components are shown as "Upgrade". The type string is
                    // compared again below, so the rename must not produce "rune".
                    String typeStr = detailsObject.optString("type", null);
                    if (typeStr != null) {
                        switch (typeStr) {
                            case "Default":
                                typeStr = "Upgrade";
                                break;
                        }
                        textType.setText(typeStr);
                        textType.setVisibility(View.VISIBLE);
                    }
                    // Runes list their numbered set bonuses from the "bonuses" array. Other
                    // components show the buff description. In both cases the reminder and closing
                    // colour tags are turned into font tags before HTML rendering.
                    if (typeStr != null && typeStr.equalsIgnoreCase("rune")) {
                        String runeString = formatBonuses(detailsObject.optJSONArray("bonuses"));
                        if (runeString != null) {
                            runeString = runeString
                                    .replaceAll("<br><c=@reminder>", "<br><font color=#B0C4DE>")
                                    .replaceAll("</c>", "</font>");
                            textBuff.setText(Html.fromHtml(runeString));
                            textBuff.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String buffString = getBuffDescription(detailsObject.optJSONObject("infix_upgrade"));
                        if (buffString != null) {
                            buffString = buffString
                                    .replaceAll("<br><c=@reminder>", "<br><font color=#B0C4DE>")
                                    .replaceAll("</c>", "</font>");
                            textBuff.setText(Html.fromHtml(buffString));
                            textBuff.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }
        }else{
            // Reached when there are no details or they failed to parse; the raw type string is
            // then the only type information shown.
            textType.setText(type);
            textType.setVisibility(View.VISIBLE);
        }
        // Runs only on the full path. It swaps the loading indicator for the content layout once
        // every row has been filled.
        final ProgressBar pbar = (ProgressBar) rootView.findViewById(R.id.item_loading);
        pbar.setVisibility(View.GONE);
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.item_layout);
        layout.setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * Turns the attributes array of an infix_upgrade object into (attribute, modifier) pairs, in
     * array order. It returns null for a null object, for a missing array, or when no pair could
     * be read, so callers only need a null check before reading the first element.
     */
    private ArrayList<Pair<String,Integer>> parseInfixUpgrades(JSONObject obj){
        if(obj == null){
            return null;
        }
        ArrayList<Pair<String,Integer>> result = new ArrayList<Pair<String,Integer>>();
        JSONArray attributes = obj.optJSONArray("attributes");
        if(attributes != null){
            for(int i=0; i<attributes.length(); i++){
                try {
                    // An element that is not a JSON object throws here; it is logged and skipped,
                    // and the remaining elements are still read. A missing attribute name gives an
                    // empty string and a missing modifier gives 0.
                    result.add(new Pair<String,Integer>(attributes.getJSONObject(i).optString("attribute"), attributes.getJSONObject(i).optInt("modifier")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(result.size()>0){
            return result;
        }
        return null;
    }

    /**
     * Returns the buff description from an infix_upgrade object, with each newline replaced by
     * <br> so Html.fromHtml keeps the line breaks. It returns null when the object, its buff or
     * the buff's description is missing.
     */
    private String getBuffDescription(JSONObject obj){
        if(obj == null){
            return null;
        }
        String result = null;
        JSONObject buff = obj.optJSONObject("buff");
        if(buff != null){
            if(buff.optString("description",null) != null) {
                result = buff.optString("description", null).replaceAll("\n", "<br>");
            }
        }else{
            result = null;
        }
        return result;
    }

    /**
     * Numbers the entries of a bonus array from 1 and joins them with <br> for HTML rendering. For
     * example, ["+25 Power", "+35 Power"] gives "(1): +25 Power<br>(2): +35 Power". A null or
     * empty array returns null, so the caller can skip the buff row.
     */
    private String formatBonuses(JSONArray array){
        if(array == null || array.length()<=0){
            return null;
        }
        String result = "";
        if(array.length()>0){
            result = "(1): "+array.optString(0,"Unknown");
        }
        for(int i=1; i<array.length(); i++){
            result = result + "<br>("+(i+1)+"): "+array.optString(i,"Unknown");
        }
        if(!result.equalsIgnoreCase("")){
            return result;
        }
        return null;
    }

    /**
     * Builds one clickable row per infusion or upgrade id, in that order: infusion ids first, then
     * upgrade ids. Both inputs are JSON arrays of integers. If an entry cannot be read, parsing of
     * that array stops there, but ids read before it are kept. Each id is looked up through the
     * content resolver; ids without a stored record give no row, so the list can be shorter than
     * the number of ids, or empty.
     */
    private ArrayList<View> createGemViews(String ups, String inf){
        ArrayList<View> list = new ArrayList<View>();
        ArrayList<Integer> gems = new ArrayList<Integer>();
        if(inf != null){
            try{
                JSONArray gemsArray = new JSONArray(inf);
                for(int i=0; i<gemsArray.length(); i++){
                    gems.add(gemsArray.getInt(i));
                }
            }catch(JSONException je){
                Log.e(TAG, je.getMessage(), je);
                je.printStackTrace();
            }
        }
        if(ups != null){
            try{
                JSONArray upsArray = new JSONArray(ups);
                for(int i=0; i<upsArray.length(); i++){
                    gems.add(upsArray.getInt(i));
                }
            }catch(JSONException je){
                Log.e(TAG, je.getMessage(), je);
                je.printStackTrace();
            }
        }

        for(int i=0; i<gems.size(); i++){
            int gemId = gems.get(i);
            // The projection fixes the column order read below by index: 0 name, 1 description, 2
            // type, 3 level, 4 rarity, 5 vendor, 6 icon, 7 details.
            Cursor cursor = getActivity().getContentResolver().query(
                    SidekickContract.Item.buildUriWithNumber(gemId),
                    new String[]{"item.name", "item.description", "item.type", "item.level", "item.rarity", "item.vendor", "item.icon", "item.details", "item.default_skin"},
                    null, null, null
            );

            final LinearLayout linear = new LinearLayout(getActivity());
            // Row height comes from a dimension resource so the icon and name line up. The margin
            // and padding values elsewhere in this method are raw pixels.
            LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.item_gem_row_height));
            linearLp.setMargins(0, 5, 0, 0);
            linear.setLayoutParams(linearLp);

            final ImageView iconView = new ImageView(getActivity());
            iconView.setPadding(1, 1, 1, 1);

            final TextView textName = new TextView(getActivity());
            textName.setTypeface(null, Typeface.BOLD);
            textName.setGravity(Gravity.CENTER);
            textName.setPadding(5, 0, 5, 0);
            textName.setHeight(getResources().getDimensionPixelSize(R.dimen.item_gem_row_height));
            // This setTextSize overload takes scaled pixels, so the name follows the user's
            // font-size setting.
            textName.setTextSize(14);

            // Only the first matching record is used, and only then is the row added to the result
            // list. The cursor is closed either way after this block.
            if(cursor.moveToNext()){
                final String iconString = cursor.getString(6);
                if(iconString != null) {
                    if (showImages) {
                        Picasso.with(getActivity()).load(iconString)
                                .placeholder(R.mipmap.ic_launcher).fit().centerInside().into(iconView);
                    } else {
                        iconView.setImageResource(R.mipmap.ic_launcher);
                    }
                    String rarity = "basic";
                    // A missing rarity falls back to "basic" for the icon background, while the
                    // name colour below maps both missing and "basic" to the "junk" colour,
                    // matching how onCreateView colours the main item name.
                    if (cursor.getString(4) != null) {
                        rarity = cursor.getString(4);
                    }
                    iconView.setBackgroundColor(SidekickUtils.getRarityId(rarity.toLowerCase()));
                }else{
                    iconView.setImageResource(R.mipmap.ic_launcher);
                }
                final String strName = cursor.getString(0);

                if(strName != null){
                    textName.setText(strName);
                    if(cursor.getString(4) == null || cursor.getString(4).equalsIgnoreCase("basic")){
                        textName.setTextColor(SidekickUtils.getRarityId("junk"));
                    }else{
                        textName.setTextColor(SidekickUtils.getRarityId(cursor.getString(4).toLowerCase()));
                    }
                }

                linear.addView(iconView);
                linear.addView(textName);
                linear.setPadding(5, 5, 5, 5);
                // The record's values are copied into finals so the click listener still has them
                // after the cursor is closed.
                final Context ctx = getActivity();
                final String name = cursor.getString(0);
                final String desc = cursor.getString(1);
                final String type = cursor.getString(2);
                final int level = cursor.getInt(3);
                final String rarity = cursor.getString(4);
                final int vendor = cursor.getInt(5);
                final String icon = iconString;
                final String details = cursor.getString(7);
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Analytics Event
                        if(getActivity() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("label", "Upgrades");
                            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).logEvent("ItemDetails", bundle);
                        }

                        Intent itemActivity = new Intent(ctx, ItemActivity.class);
                        // The flags start the screen as a new task, which the non-activity context
                        // path requires. Calling getActivity().finish() afterwards means the new
                        // screen replaces this one instead of stacking on it.
                        itemActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_name), name);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_desc), desc);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_type), type);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_level), level);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_rarity), rarity);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_vendor), vendor);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_icon), icon);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_upgrades), (String)null);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_infusions), (String)null);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_details), details);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_skin), (int)-1);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_skin_name), (String)null);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_skin_desc), (String)null);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_skin_type), (String)null);
                        itemActivity.putExtra(ctx.getString(R.string.item_extra_skin_icon), (String)null);
                        ctx.startActivity(itemActivity);
                        getActivity().finish();
                    }
                });
                list.add(linear);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Reads the stored watchlist rows for the current item id and switches the watchlist area
     * between "add" and "active" modes. A buy_sell value of 1 counts as buying and 0 as selling;
     * any other value is ignored. Both present gives "FLIPPING", only buying gives "BUYERS", only
     * selling gives "SELLERS". With no rows, the add prompt is shown and watchlistAdded is
     * cleared. It needs the watchlist view fields from onCreateView and an attached activity.
     */
    void updateWatchlistState() {
        //First check DB
        Cursor cursor = getActivity().getContentResolver().query(
                SidekickContract.AccountWatchlist.CONTENT_URI,
                new String[]{"account_watchlist.item_id", "account_watchlist.buy_sell"},
                "account_watchlist.item_id = ? ",
                new String[] {String.valueOf(itemId)},
                null
        );
        boolean hasBuy = false;
        boolean hasSell = false;
        // A null cursor is treated like an empty result, so the add prompt is shown.
        if(cursor != null) {
            while (cursor.moveToNext()) {
                if(cursor.getInt(1) == 1) {
                    hasBuy = true;
                }else if(cursor.getInt(1) == 0){
                    hasSell = true;
                }
            }
            cursor.close();
        }
        // The active label replaces the add container whenever any entry exists. Buying uses the
        // positive special colour; selling and flipping use the negative one.
        if(hasBuy & hasSell){
            watchActiveType.setText("FLIPPING");
            watchActiveType.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            watchActiveContainer.setVisibility(View.VISIBLE);
            watchContainer.setVisibility(View.GONE);
            watchlistAdded = true;
        }else if(hasBuy){
            watchActiveType.setText("BUYERS");
            watchActiveType.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            watchActiveContainer.setVisibility(View.VISIBLE);
            watchContainer.setVisibility(View.GONE);
            watchlistAdded = true;
        }else if(hasSell){
            watchActiveType.setText("SELLERS");
            watchActiveType.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            watchActiveContainer.setVisibility(View.VISIBLE);
            watchContainer.setVisibility(View.GONE);
            watchlistAdded = true;
        }else{
            watchActiveContainer.setVisibility(View.GONE);
            watchText.setText("Add To Watchlist");
            watchIcon.setImageResource(R.mipmap.eye_open_icon);
            watchContainer.setVisibility(View.VISIBLE);
            watchlistAdded = false;
        }
    }

    /**
     * Callback from WatchlistDialogListener, reached through the target fragment that the
     * watchlist click handler sets. It only re-reads the database; it does not attach or remove
     * the click handler, which onCreateView decided once.
     */
    @Override
    public void refreshWatchlist(){
        updateWatchlistState();
    }
}
