/*
 * Fills a character's equipment screen. It reads one row per equipped slot from the content
 * provider and puts each item's name, rarity colour, icon and upgrade icons into a fixed layout of
 * slot views. onCreateView runs the equipment query for the "current_acc" argument and the active
 * character. It matches each row's slot name to an image, text and upgrade-strip view. It then
 * calls buildUpgradeViews, which turns the row's upgrade and infusion ID lists into small
 * clickable icons, one item query each. Cursor column indexes throughout depend on the order of
 * EquipmentColumns.COLUMNS. Tapping a slot or an upgrade icon opens ItemActivity with the item's
 * values as intent extras.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.ItemActivity;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CharacterDetailFragment extends Fragment {

    private static final String TAG = "f";

    /**
     * Holds the equipment query result only while onCreateView walks it. The cursor is closed
     * before that method returns, so nothing may read it later.
     */
    private Cursor cursor;
    /**
     * Maps each slot name from the query to its row position in the cursor. It is cleared and
     * refilled on every onCreateView.
     */
    private HashMap<String, Integer> slotPositions;
    /**
     * When false, every slot and upgrade icon shows the launcher mipmap instead of being fetched
     * with Picasso. The value is read once in onCreate.
     */
    private boolean loadImages = true;

    public CharacterDetailFragment() {
        slotPositions = new HashMap<>(20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts into the options-menu callbacks, so onCreateOptionsMenu below runs and can empty
        // the menu.
        setHasOptionsMenu(true);
        loadImages = SidekickUtils.shouldSyncImages(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already added to the menu, so nothing from earlier contributors shows
        // while this fragment takes part.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getActivity() can be null when the fragment is not attached, so analytics is only
        // reported when a host exists.
        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "EquipmentActivity", null);
        }

        View view = inflater.inflate(R.layout.fragment_equipment, container, false);
        // The background colour comes from the shared SidekickUtils.timerListener, which must be
        // set before this view is created.
        view.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        //Initialize images
        final ImageView helmImage = (ImageView) view.findViewById(R.id.equipment_imageview_helm);
        // The views ending in "a" belong to the aquatic slots: the switch below routes
        // "HelmAquatic", "WeaponAquaticA" and "WeaponAquaticB" to them.
        final ImageView helmaImage = (ImageView) view.findViewById(R.id.equipment_imageview_helma);
        final ImageView shouldersImage = (ImageView) view.findViewById(R.id.equipment_imageview_shoulders);
        final ImageView coatImage = (ImageView) view.findViewById(R.id.equipment_imageview_coat);
        final ImageView glovesImage = (ImageView) view.findViewById(R.id.equipment_imageview_gloves);
        final ImageView legsImage = (ImageView) view.findViewById(R.id.equipment_imageview_legs);
        final ImageView bootsImage = (ImageView) view.findViewById(R.id.equipment_imageview_boots);
        final ImageView backImage = (ImageView) view.findViewById(R.id.equipment_imageview_back);
        final ImageView amuletImage = (ImageView) view.findViewById(R.id.equipment_imageview_amulet);
        final ImageView accessory1Image = (ImageView) view.findViewById(R.id.equipment_imageview_accessory1);
        final ImageView accessory2Image = (ImageView) view.findViewById(R.id.equipment_imageview_accessory2);
        final ImageView ring1Image = (ImageView) view.findViewById(R.id.equipment_imageview_ring1);
        final ImageView ring2Image = (ImageView) view.findViewById(R.id.equipment_imageview_ring2);
        final ImageView weaponPrimary1Image = (ImageView) view.findViewById(R.id.equipment_imageview_weaponprimary1);
        final ImageView weaponSecondary1Image = (ImageView) view.findViewById(R.id.equipment_imageview_weaponsecondary1);
        final ImageView weaponPrimary2Image = (ImageView) view.findViewById(R.id.equipment_imageview_weaponprimary2);
        final ImageView weaponSecondary2Image = (ImageView) view.findViewById(R.id.equipment_imageview_weaponsecondary2);
        final ImageView weaponPrimaryAImage = (ImageView) view.findViewById(R.id.equipment_imageview_weaponprimarya);
        final ImageView weaponSecondaryAImage = (ImageView) view.findViewById(R.id.equipment_imageview_weaponsecondarya);
        // The Sickle, Axe and Pick slots get an image and a text view but have no upgrade layout.
        final ImageView sickleImage = (ImageView) view.findViewById(R.id.equipment_imageview_sickle);
        final ImageView axeImage = (ImageView) view.findViewById(R.id.equipment_imageview_axe);
        final ImageView pickImage = (ImageView) view.findViewById(R.id.equipment_imageview_pick);

        //Initialize upgrades layouts
        final LinearLayout helmUpgrades = (LinearLayout) view.findViewById(R.id.equipment_helm_upgrades);
        final LinearLayout helmaUpgrades = (LinearLayout) view.findViewById(R.id.equipment_helma_upgrades);
        final LinearLayout shouldersUpgrades = (LinearLayout) view.findViewById(R.id.equipment_shoulders_upgrades);
        final LinearLayout coatUpgrades = (LinearLayout) view.findViewById(R.id.equipment_coat_upgrades);
        final LinearLayout glovesUpgrades = (LinearLayout) view.findViewById(R.id.equipment_gloves_upgrades);
        final LinearLayout legsUpgrades = (LinearLayout) view.findViewById(R.id.equipment_legs_upgrades);
        final LinearLayout bootsUpgrades = (LinearLayout) view.findViewById(R.id.equipment_boots_upgrades);
        final LinearLayout backUpgrades = (LinearLayout) view.findViewById(R.id.equipment_back_upgrades);
        final LinearLayout amuletUpgrades = (LinearLayout) view.findViewById(R.id.equipment_amulet_upgrades);
        final LinearLayout accessory1Upgrades = (LinearLayout) view.findViewById(R.id.equipment_accessory1_upgrades);
        final LinearLayout accessory2Upgrades = (LinearLayout) view.findViewById(R.id.equipment_accessory2_upgrades);
        final LinearLayout ring1Upgrades = (LinearLayout) view.findViewById(R.id.equipment_ring1_upgrades);
        final LinearLayout ring2Upgrades = (LinearLayout) view.findViewById(R.id.equipment_ring2_upgrades);
        final LinearLayout weaponPrimary1Upgrades = (LinearLayout) view.findViewById(R.id.equipment_weaponprimary1_upgrades);
        final LinearLayout weaponSecondary1Upgrades = (LinearLayout) view.findViewById(R.id.equipment_weaponsecondary1_upgrades);
        final LinearLayout weaponPrimary2Upgrades = (LinearLayout) view.findViewById(R.id.equipment_weaponprimary2_upgrades);
        final LinearLayout weaponSecondary2Upgrades = (LinearLayout) view.findViewById(R.id.equipment_weaponsecondary2_upgrades);
        final LinearLayout weaponPrimaryAUpgrades = (LinearLayout) view.findViewById(R.id.equipment_weaponprimarya_upgrades);
        final LinearLayout weaponSecondaryAUpgrades = (LinearLayout) view.findViewById(R.id.equipment_weaponsecondarya_upgrades);

        //Initialize text views
        final TextView helmText = (TextView) view.findViewById(R.id.equipment_textview_helm);
        final TextView helmaText = (TextView) view.findViewById(R.id.equipment_textview_helma);
        final TextView shouldersText = (TextView) view.findViewById(R.id.equipment_textview_shoulders);
        final TextView coatText = (TextView) view.findViewById(R.id.equipment_textview_coat);
        final TextView glovesText = (TextView) view.findViewById(R.id.equipment_textview_gloves);
        final TextView legsText = (TextView) view.findViewById(R.id.equipment_textview_legs);
        final TextView bootsText = (TextView) view.findViewById(R.id.equipment_textview_boots);
        final TextView backText = (TextView) view.findViewById(R.id.equipment_textview_back);
        final TextView amuletText = (TextView) view.findViewById(R.id.equipment_textview_amulet);
        final TextView accessory1Text = (TextView) view.findViewById(R.id.equipment_textview_accessory1);
        final TextView accessory2Text = (TextView) view.findViewById(R.id.equipment_textview_accessory2);
        final TextView ring1Text = (TextView) view.findViewById(R.id.equipment_textview_ring1);
        final TextView ring2Text = (TextView) view.findViewById(R.id.equipment_textview_ring2);
        final TextView weaponPrimary1Text = (TextView) view.findViewById(R.id.equipment_textview_weaponprimary1);
        final TextView weaponSecondary1Text = (TextView) view.findViewById(R.id.equipment_textview_weaponsecondary1);
        final TextView weaponPrimary2Text = (TextView) view.findViewById(R.id.equipment_textview_weaponprimary2);
        final TextView weaponSecondary2Text = (TextView) view.findViewById(R.id.equipment_textview_weaponsecondary2);
        final TextView weaponPrimaryAText = (TextView) view.findViewById(R.id.equipment_textview_weaponprimarya);
        final TextView weaponSecondaryAText = (TextView) view.findViewById(R.id.equipment_textview_weaponsecondarya);
        final TextView sickleText = (TextView) view.findViewById(R.id.equipment_textview_sickle);
        final TextView axeText = (TextView) view.findViewById(R.id.equipment_textview_axe);
        final TextView pickText = (TextView) view.findViewById(R.id.equipment_textview_pick);

        //Cursor
        final String account = getArguments().getString("current_acc");
        // Each column here uses the index of its EquipmentColumns.COLUMNS entry. So 1 is the slot,
        // 3 and 4 are the upgrade and infusion lists, 5–12 are item fields, and 14–17 are skin
        // fields. Rows are sorted by slot name.
        cursor = getActivity().getContentResolver().query(SidekickContract.Equipment.buildUriWithNames(account, SidekickUtils.getActiveCharacter(getActivity())),
                EquipmentColumns.COLUMNS,
                null,
                null,
                "slot ASC");
        // The map is emptied first, because onCreateView runs again each time the view is
        // recreated and stale positions would remain.
        slotPositions.clear();
        while(cursor.moveToNext()) {
            final String slotName = cursor.getString(1);
            // The position is stored before the switch, so slot names with no matching view are
            // still recorded.
            slotPositions.put(slotName, cursor.getPosition());

            ImageView slotImage = null;
            LinearLayout slotUpgrades = null;
            TextView slotText = null;
            // A slot name that no case matches leaves all three views null. The row is then
            // skipped by the check below.
            switch (slotName) {
                case "Helm":
                    slotImage = helmImage;
                    slotUpgrades = helmUpgrades;
                    slotText = helmText;
                    break;
                case "HelmAquatic":
                    slotImage = helmaImage;
                    slotUpgrades = helmaUpgrades;
                    slotText = helmaText;
                    break;
                case "Shoulders":
                    slotImage = shouldersImage;
                    slotUpgrades = shouldersUpgrades;
                    slotText = shouldersText;
                    break;
                case "Coat":
                    slotImage = coatImage;
                    slotUpgrades = coatUpgrades;
                    slotText = coatText;
                    break;
                case "Gloves":
                    slotImage = glovesImage;
                    slotUpgrades = glovesUpgrades;
                    slotText = glovesText;
                    break;
                case "Leggings":
                    slotImage = legsImage;
                    slotUpgrades = legsUpgrades;
                    slotText = legsText;
                    break;
                case "Boots":
                    slotImage = bootsImage;
                    slotUpgrades = bootsUpgrades;
                    slotText = bootsText;
                    break;
                case "Backpack":
                    slotImage = backImage;
                    slotUpgrades = backUpgrades;
                    slotText = backText;
                    break;
                case "Amulet":
                    slotImage = amuletImage;
                    slotUpgrades = amuletUpgrades;
                    slotText = amuletText;
                    break;
                case "Accessory1":
                    slotImage = accessory1Image;
                    slotUpgrades = accessory1Upgrades;
                    slotText = accessory1Text;
                    break;
                case "Accessory2":
                    slotImage = accessory2Image;
                    slotUpgrades = accessory2Upgrades;
                    slotText = accessory2Text;
                    break;
                case "Ring1":
                    slotImage = ring1Image;
                    slotUpgrades = ring1Upgrades;
                    slotText = ring1Text;
                    break;
                case "Ring2":
                    slotImage = ring2Image;
                    slotUpgrades = ring2Upgrades;
                    slotText = ring2Text;
                    break;
                case "WeaponA1":
                    slotImage = weaponPrimary1Image;
                    slotUpgrades = weaponPrimary1Upgrades;
                    slotText = weaponPrimary1Text;
                    break;
                case "WeaponA2":
                    slotImage = weaponSecondary1Image;
                    slotUpgrades = weaponSecondary1Upgrades;
                    slotText = weaponSecondary1Text;
                    break;
                case "WeaponB1":
                    slotImage = weaponPrimary2Image;
                    slotUpgrades = weaponPrimary2Upgrades;
                    slotText = weaponPrimary2Text;
                    break;
                case "WeaponB2":
                    slotImage = weaponSecondary2Image;
                    slotUpgrades = weaponSecondary2Upgrades;
                    slotText = weaponSecondary2Text;
                    break;
                case "WeaponAquaticA":
                    slotImage = weaponPrimaryAImage;
                    slotUpgrades = weaponPrimaryAUpgrades;
                    slotText = weaponPrimaryAText;
                    break;
                case "WeaponAquaticB":
                    slotImage = weaponSecondaryAImage;
                    slotUpgrades = weaponSecondaryAUpgrades;
                    slotText = weaponSecondaryAText;
                    break;
                case "Sickle":
                    slotImage = sickleImage;
                    slotText = sickleText;
                    break;
                case "Axe":
                    slotImage = axeImage;
                    slotText = axeText;
                    break;
                case "Pick":
                    slotImage = pickImage;
                    slotText = pickText;
                    break;
            }
            // Every case sets both slotImage and slotText, so slotText is non-null inside this
            // block. Only slotUpgrades can still be null, for the tool slots.
            if (slotImage != null) {
                slotText.setText(cursor.getString(5));
                // A null rarity falls back to "basic" and any other value is lower-cased before
                // lookup, so "Exotic" and "exotic" give the same colour.
                slotText.setTextColor(SidekickUtils.getRarityId(cursor.getString(9) == null ? "basic" : cursor.getString(9).toLowerCase()));
                // Sets the selected state, which a TextView needs to run a marquee when its layout
                // asks for one. The click listener sets it again on each tap.
                slotText.setSelected(true);
                slotText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(true);
                    }
                });

                //Process skins: the skin icon takes precedence over the item icon
                String icon = cursor.getString(11);
                // Column 17 is the skin icon and column 11 is the item icon. If both are null,
                // icon stays null and the image gets no picture and no click handler.
                if (cursor.getString(17) != null) {
                    icon = cursor.getString(17);
                }

                //Process upgrades
                if (slotUpgrades != null) {
                    // INVISIBLE rather than GONE keeps the strip's space in the layout. The strip
                    // only becomes visible once at least one upgrade view has been added.
                    slotUpgrades.setVisibility(View.INVISIBLE);
                    // Columns 3 and 4 hold JSON arrays of item IDs. Upgrade icons come first, then
                    // infusion icons.
                    ArrayList<View> upgradeImages = buildUpgradeViews(cursor.getString(3), cursor.getString(4));
                    // Clears icons left from an earlier pass before adding the new ones, so they
                    // do not pile up.
                    if (slotUpgrades.getChildCount() > 0) {
                        slotUpgrades.removeAllViews();
                    }

                    for (int i = 0; i < upgradeImages.size(); i++) {
                        slotUpgrades.addView(upgradeImages.get(i));
                    }
                    // For example, if both lists are null or empty, or no ID has an item row, the
                    // list is empty and the strip stays invisible.
                    if (upgradeImages.size() > 0)
                        slotUpgrades.setVisibility(View.VISIBLE);
                }

                // Every value the click listener needs is copied into final locals now. The cursor
                // is closed at the end of onCreateView, long before any tap.
                final Context context = getActivity();
                //Item values
                final String name = cursor.getString(5);
                final String desc = cursor.getString(6);
                final String type = cursor.getString(7);
                final int level = cursor.getInt(8);
                final String rarity = cursor.getString(9);
                final int vendor = cursor.getInt(10);
                final String upgrades = cursor.getString(3);
                final String infusions = cursor.getString(4);
                // The skin ID is read as an int and passed on as an int extra.
                final int skin = cursor.getInt(2);
                final String details = cursor.getString(12);
                //Skin values
                final String s_name = cursor.getString(14);
                final String s_desc = cursor.getString(15);
                final String s_type = cursor.getString(16);
                final String s_icon = cursor.getString(17);
                //Icon URL
                final String i_icon = cursor.getString(11);

                // Only rows with an icon get a picture, a rarity background and a click handler.
                // Otherwise the slot image keeps its layout default.
                if (icon != null) {
                    //Set image
                    if (loadImages)
                        Picasso.with(getActivity()).load(icon).placeholder(R.mipmap.ic_launcher).into(slotImage);
                    else
                        slotImage.setImageResource(R.mipmap.ic_launcher);
                    // Uses the same rarity-to-colour rule as the slot text, including the "basic"
                    // fallback for a null rarity.
                    slotImage.setBackgroundColor(SidekickUtils.getRarityId(cursor.getString(9) == null ? "basic" : cursor.getString(9).toLowerCase()));

                    slotImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The fragment may be detached by the time of the tap, so the
                            // "ItemDetail" analytics event is logged only while an activity
                            // exists.
                            if (getActivity() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("label", "ItemDetail");
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                                mFirebaseAnalytics.logEvent("Equipment", bundle);
                            }

                            // Each extra is keyed by a string resource, and ItemActivity reads
                            // them by those keys. context is the activity captured when the view
                            // was built.
                            Intent intent = new Intent(context, ItemActivity.class);
                            intent.putExtra(context.getString(R.string.item_extra_name), name);
                            intent.putExtra(context.getString(R.string.item_extra_desc), desc);
                            intent.putExtra(context.getString(R.string.item_extra_type), type);
                            intent.putExtra(context.getString(R.string.item_extra_level), level);
                            intent.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                            intent.putExtra(context.getString(R.string.item_extra_vendor), vendor);
                            intent.putExtra(context.getString(R.string.item_extra_icon), i_icon);
                            intent.putExtra(context.getString(R.string.item_extra_upgrades), upgrades);
                            intent.putExtra(context.getString(R.string.item_extra_infusions), infusions);
                            intent.putExtra(context.getString(R.string.item_extra_details), details);
                            intent.putExtra(context.getString(R.string.item_extra_skin), skin);
                            intent.putExtra(context.getString(R.string.item_extra_skin_name), s_name);
                            intent.putExtra(context.getString(R.string.item_extra_skin_desc), s_desc);
                            intent.putExtra(context.getString(R.string.item_extra_skin_type), s_type);
                            intent.putExtra(context.getString(R.string.item_extra_skin_icon), s_icon);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
        // Closing here is possible because every listener uses copied values, not the cursor. The
        // cursor field still refers to this closed cursor afterwards.
        cursor.close();
        return view;
    }

    /**
     * Returns one ImageView for each listed ID that has an item row, upgrades first and infusions
     * after. For example, upgrades "[1,2]" and infusions "[3]" query IDs 1, 2 and 3. If ID 2 has
     * no row, only two views come back. A null argument adds no IDs.
     */
    private ArrayList<View> buildUpgradeViews(final String upgrades, final String infusions) {
        ArrayList<View> images = new ArrayList<>();
        final ArrayList<Integer> itemIds = new ArrayList<>();

        if (upgrades != null) {
            // If the JSON is malformed, the error is logged and parsing stops. IDs read before the
            // bad entry stay in the list, and infusions are still parsed.
            try {
                JSONArray arr = new JSONArray(upgrades);
                for (int i = 0; i < arr.length(); i++) {
                    itemIds.add(arr.getInt(i));
                }
            } catch(JSONException ex) {
                Log.e(TAG, ex.getMessage(), ex);
                ex.printStackTrace();
            }
        }

        //Infusions are added after the upgrades
        if (infusions != null) {
            // Infusions are parsed and logged the same way as upgrades, so an error in one list
            // does not affect the other.
            try {
                JSONArray arr = new JSONArray(infusions);
                for (int i = 0; i < arr.length(); i++) {
                    itemIds.add(arr.getInt(i));
                }
            } catch(JSONException ex) {
                Log.e(TAG, ex.getMessage(), ex);
                ex.printStackTrace();
            }
        }

        for (int i = 0; i < itemIds.size(); i++){
            // One provider query runs per ID. The projection order sets the indexes read below: 0
            // name, 4 rarity, 6 icon, 7 details.
            Cursor c = getActivity().getContentResolver().query(SidekickContract.Item.buildUriWithNumber(itemIds.get(i)),
                    new String[] { "item.name", "item.description",
                            "item.type", "item.level", "item.rarity",
                            "item.vendor", "item.icon", "item.details",
                            "item.default_skin" },
                    null, null, null);

            final ImageView img = new ImageView(getActivity());
            // The padding is one pixel on each side, which separates neighbouring icons in the
            // strip.
            img.setPadding(1, 1, 1, 1);
            // A null cursor or an empty result adds no view for that ID, so the returned list can
            // be shorter than the ID list.
            if (c != null && c.moveToFirst()) {
                final String icon = c.getString(6);
                // An item with no icon still gets a view: the empty-item image with no click
                // handler.
                if (icon != null) {
                    final Context context = getActivity();
                    final String name = c.getString(0);
                    final String desc = c.getString(1);
                    final String type = c.getString(2);
                    final int level = c.getInt(3);
                    final String rarity = c.getString(4);
                    final int vendor = c.getInt(5);
                    final String details = c.getString(7);

                    if (loadImages)
                        Picasso.with(getActivity()).load(icon).placeholder(R.mipmap.ic_launcher).into(img);
                    else
                        img.setImageResource(R.mipmap.ic_launcher);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (getActivity() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("label", "UpgradeDetail");
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                                mFirebaseAnalytics.logEvent("Equipment", bundle);
                            }

                            Intent intent = new Intent(context, ItemActivity.class);
                            intent.putExtra(context.getString(R.string.item_extra_name), name);
                            intent.putExtra(context.getString(R.string.item_extra_desc), desc);
                            intent.putExtra(context.getString(R.string.item_extra_type), type);
                            intent.putExtra(context.getString(R.string.item_extra_level), level);
                            intent.putExtra(context.getString(R.string.item_extra_rarity), rarity);
                            intent.putExtra(context.getString(R.string.item_extra_vendor), vendor);
                            intent.putExtra(context.getString(R.string.item_extra_icon), icon);
                            // Upgrade items are opened with null upgrades, infusions and skin
                            // texts and a skin ID of -1, so no nested upgrade or skin values reach
                            // ItemActivity.
                            intent.putExtra(context.getString(R.string.item_extra_upgrades), (String) null);
                            intent.putExtra(context.getString(R.string.item_extra_infusions), (String) null);
                            intent.putExtra(context.getString(R.string.item_extra_details), details);
                            intent.putExtra(context.getString(R.string.item_extra_skin), -1);
                            intent.putExtra(context.getString(R.string.item_extra_skin_name), (String)null);
                            intent.putExtra(context.getString(R.string.item_extra_skin_desc), (String)null);
                            intent.putExtra(context.getString(R.string.item_extra_skin_type), (String)null);
                            intent.putExtra(context.getString(R.string.item_extra_skin_icon), (String)null);
                            context.startActivity(intent);
                        }
                    });
                    // Same rarity-to-colour rule as the slots. A null rarity maps to "basic".
                    img.setBackgroundColor(SidekickUtils.getRarityId(c.getString(4) == null ? "basic" : c.getString(4).toLowerCase()));
                } else {
                    img.setOnClickListener(null);
                    img.setImageResource(R.mipmap.empty_item);
                }
                images.add(img);
            }
            // Each per-ID cursor is closed whether or not it had a row.
            if (c != null)
                c.close();
        }

        return images;
    }

    /**
     * The order of COLUMNS fixes the cursor indexes used in onCreateView. Inserting or moving an
     * entry shifts every later index read there.
     */
    public interface EquipmentColumns {
        String [] COLUMNS = {
                "equipment.id",
                "equipment.slot",
                "equipment.skin",
                "equipment.upgrades",
                "equipment.infusions",
                "item.name",
                "item.description",
                "item.type",
                "item.level",
                "item.rarity",
                "item.vendor",
                "item.icon",
                "item.details",
                "item.default_skin",
                "skin.name",
                "skin.description",
                "skin.type",
                "skin.icon"
        };
    }
}
