/*
 * Shows a checklist of dungeons and their paths, built from default shared preferences that record
 * which dungeons are hidden and which paths are done. onCreate builds the list with loadDungeons,
 * and onCreateView hands it to a DungeonChecklistAdapter that backs a ListView. The adapter calls
 * onHide when a row's hide control is used. Hiding then happens at once or goes through
 * HideConfirmDialog, whose answer comes back in onHideConfirmed. Between those two calls the
 * pending row position and preference key live in two fields that survive configuration changes.
 * The show-hidden menu item clears the hide flags of all eight dungeons and rebuilds the list.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.fragments.HideConfirmDialog;
import com.zalrarel.gw2sidekick.adapters.DungeonChecklistAdapter;
import com.zalrarel.gw2sidekick.checklist.DungeonItem;
import com.zalrarel.gw2sidekick.checklist.SteppedItem;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

/**
 * Fragment to show the user all their dungeon checklist information.
 */
public class DungeonChecklistFragment extends Fragment implements DungeonChecklistAdapter.DungeonHideListener, HideConfirmDialog.HideDialogListener
{
    /**
     * Tag for this class.
     */
    private static final String TAG = "f";

    /**
     * Holds the currently selected listView item.
     */
    private int selectedPosition = -1;

    /**
     * List view containing the dungeons information.
     */
    private ListView listView;

    /**
     * Adapter for the list view.
     */
    private DungeonChecklistAdapter adapter;

    /**
     * List of dungeon checklist items.
     */
    private ArrayList<SteppedItem> dungeons;

    /**
     * Used to keep record of dungeon values that may need to be hidden when the user presses a Hide button.
     */
    int hidePosition = -1;
    /**
     * Together with hidePosition, this is the hide request waiting for the user's answer. onHide
     * sets both before showing the dialog, and onHideConfirmed reads them and then resets them to
     * -1 and an empty string, which it treats as nothing pending. Both are written in
     * onSaveInstanceState and read back in onCreate, so an answer that arrives after the fragment
     * is recreated still finds the row and key.
     */
    String hidePreferenceKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, and the show-hidden action would never reach this class.
        setHasOptionsMenu(true);
        // The list is built here and not in onCreateView, so it exists before the adapter is
        // created and is rebuilt only when the fragment itself is recreated or the show-hidden
        // action runs.
        dungeons = loadDungeons(getContext());
        // A non-null bundle means the fragment is being recreated. The defaults -1 and empty
        // string leave nothing pending when the keys are absent.
        if (savedInstanceState != null)
        {
            hidePosition = savedInstanceState.getInt("hide_position", -1);
            hidePreferenceKey = savedInstanceState.getString("pending_pref_key", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // When the device rotates, the selected item gets saved.
        if (selectedPosition != ListView.INVALID_POSITION)
        {
            // INVALID_POSITION is -1, the field's initial value, so an unset selection leaves this
            // key out and the containsKey check in onCreateView skips the restore.
            outState.putInt("selected_position_wallet", selectedPosition);
        }
        // These are written every time, defaults included, so onCreate can always read them back
        // with the same fallbacks.
        outState.putInt("hide_position", hidePosition);
        outState.putString("pending_pref_key", hidePreferenceKey);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clear all menu items so that we don't have the default menu items created.
        menu.clear();
        // The inflated menu supplies the action_show_hidden item handled in onOptionsItemSelected.
        // Clearing first leaves only these entries.
        inflater.inflate(R.menu.menu_checklist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Finishing the activity does not return early. Control falls through to the show-hidden
        // check and the superclass call.
        if (id == android.R.id.home)
        {
            getActivity().finish();
        }

        if (id == R.id.action_show_hidden)
        {
            // User clicked the "Show" option, so we just need to update all hide options to be false.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor preferenceEditor = preferences.edit();
            // commit() writes before returning, so the loadDungeons call below already sees every
            // dungeon as shown. Only the eight hide flags are reset, and every path's done flag
            // keeps its value.
            preferenceEditor.putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_ac_hide), false)
                    .putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_cm_hide), false)
                    .putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_ta_hide), false)
                    .putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_se_hide), false)
                    .putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_cof_hide), false)
                    .putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_hotw_hide), false)
                    .putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_coe_hide), false)
                    .putBoolean(getContext().getResources().getString(R.string.pref_checklist_dungeon_arah_hide), false)
                    .commit();
            // adapter is created only in onCreateView, so it is null before a view exists. In that
            // case nothing is rebuilt here, and the cleared flags take effect the next time
            // onCreate calls loadDungeons.
            if (adapter != null)
            {
                // A fresh list replaces the field so the adapter and the field refer to the list
                // that now includes the previously hidden dungeons.
                dungeons = loadDungeons(getContext());
                adapter.setItems(dungeons);
            }
        }

        // The superclass result is returned for every id, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set the analytics information for this Activity.
        if (getActivity() != null)
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "ChecklistDungeonActivity", null);
        }

        // Initialize our adapter.
        adapter = new DungeonChecklistAdapter(getActivity(), getActivity().getApplication(), this);

        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.subfragment_checklist_dungeons, container, false);

        // Give the adapter the dungeon items.
        adapter.updateItems(dungeons);

        // Initialize the listview that will contain all our item information.
        listView = (ListView) rootView.findViewById(R.id.recycler_view_checklist_dungeons);
        // LayoutAnimationController applies the fade_in animation to the rows as the list lays
        // them out, so the rows fade in when the list is first shown.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
        listView.setLayoutAnimation(controller);
        // updateItems has already run, so the ListView reads an adapter that holds the dungeons
        // from onCreate when it first lays out.
        listView.setAdapter(adapter);

        // The key exists only when onSaveInstanceState found a valid selection. The restored value
        // is held in the field so it is saved again on the next configuration change.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_wallet"))
        {
            // Restore the previously selected position.
            selectedPosition = savedInstanceState.getInt("selected_position_wallet");
        }

        return rootView;
    }

    /**
     * Builds all dungeon items that are not hidden, reading their states from the Preferences.
     *
     * @return ArrayList of dungeon items, with items of level 0 placed last.
     */
    private ArrayList<SteppedItem> loadDungeons(Context context)
    {
        ArrayList<SteppedItem> dungeons = new ArrayList<>();
        // Every dungeon follows the same pattern. Its hide flag, read with a default of false,
        // decides whether it is added at all. Each path's done state is read from its own key,
        // also defaulting to false, so with no stored preferences every dungeon appears with no
        // paths done. The hide key tested here is also passed into the SteppedItem, which is how
        // onHide later receives the key to set to true.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ac_hide), false))
        {
            // Every SteppedItem here is built with 0 as the second argument and true as the
            // seventh. The path array follows, then two place names, then a final int equal to the
            // array's length: 3 for this dungeon and 4 for the last one.
            dungeons.add(new SteppedItem("Ascalonian Catacombs",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_ac_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Hodgins",
                                    getString(R.string.pref_checklist_dungeon_ac_p1_done),
                                    35,
                                    50,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ac_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Detha",
                                    getString(R.string.pref_checklist_dungeon_ac_p2_done),
                                    35,
                                    50,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ac_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Tzark",
                                    getString(R.string.pref_checklist_dungeon_ac_p3_done),
                                    35,
                                    50,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ac_p3_done), false))
                    },
                    "https://render.guildwars2.com/file/0F0959E16D04945190BF0750934C27EFFAB3F35E/434180.png",
                    "Plains of Ashford",
                    "Phasmatis Corridor",
                    3
            ));
        }

        // The same hide test and construction repeat for each dungeon. Insertion order here is the
        // list order, apart from the reordering step at the end.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cm_hide), false))
        {
            dungeons.add(new SteppedItem("Caudecus's Manor",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_cm_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Asura",
                                    getString(R.string.pref_checklist_dungeon_cm_p1_done),
                                    35,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cm_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Seraph",
                                    getString(R.string.pref_checklist_dungeon_cm_p2_done),
                                    35,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cm_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Butler",
                                    getString(R.string.pref_checklist_dungeon_cm_p3_done),
                                    35,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cm_p3_done), false))
                    },
                    "https://render.guildwars2.com/file/CB2320EB1BF75B357C66D10F3E0B023E0D27183A/434292.png",
                    "Queensdale",
                    "Shire of Beetletun",
                    3
            ));
        }

        // Unlike the earlier blocks, this dungeon's third path is given different int values from
        // its first two paths.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ta_hide), false))
        {
            dungeons.add(new SteppedItem("Twilight Arbor",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_ta_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Leurent (Up)",
                                    getString(R.string.pref_checklist_dungeon_ta_p1_done),
                                    55,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ta_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Vevina (Forward)",
                                    getString(R.string.pref_checklist_dungeon_ta_p2_done),
                                    55,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ta_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Aetherpath",
                                    getString(R.string.pref_checklist_dungeon_ta_p3_done),
                                    80,
                                    66,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_ta_p3_done), false))
                    },
                    "https://render.guildwars2.com/file/52C1092DBD526353AB20AD1CBBC0E2CF215346F6/434291.png",
                    "Caledon Forest",
                    "Wychmire Swamp",
                    3
            ));
        }

        // The construction follows the same pattern as above. Only the name, keys, path values and
        // place names differ.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_se_hide), false))
        {
            dungeons.add(new SteppedItem("Sorrow's Embrace",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_se_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Fergg",
                                    getString(R.string.pref_checklist_dungeon_se_p1_done),
                                    65,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_se_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Rasolov",
                                    getString(R.string.pref_checklist_dungeon_se_p2_done),
                                    65,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_se_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Koptev",
                                    getString(R.string.pref_checklist_dungeon_se_p3_done),
                                    65,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_se_p3_done), false))
                    },
                    "https://render.guildwars2.com/file/AA0D08533C2AEB05C009ABF8E01FA10EF367EEED/434289.png",
                    "Dredgehaunt Cliffs",
                    "Tribulation Rift",
                    3
            ));
        }

        // When the hide flag is true, the whole block is skipped and later indexes shift down.
        // Adapter positions therefore count only the dungeons that are shown.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cof_hide), false))
        {
            dungeons.add(new SteppedItem("Citadel of Flame",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_cof_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Ferrah",
                                    getString(R.string.pref_checklist_dungeon_cof_p1_done),
                                    75,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cof_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Magg",
                                    getString(R.string.pref_checklist_dungeon_cof_p2_done),
                                    75,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cof_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Rhiannon",
                                    getString(R.string.pref_checklist_dungeon_cof_p3_done),
                                    75,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_cof_p3_done), false))
                    },
                    "https://render.guildwars2.com/file/C3D0BDD0734EF89445C002F8F65B7149AF055BA8/434293.png",
                    "Fireheart Rise",
                    "The Baelfire",
                    3
            ));
        }

        // The construction follows the same pattern again, with three paths and 3 as the final
        // argument.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_hotw_hide), false))
        {
            dungeons.add(new SteppedItem("Honor of the Waves",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_hotw_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Butcher",
                                    getString(R.string.pref_checklist_dungeon_hotw_p1_done),
                                    80,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_hotw_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Plunderer",
                                    getString(R.string.pref_checklist_dungeon_hotw_p2_done),
                                    80,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_hotw_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Zealot",
                                    getString(R.string.pref_checklist_dungeon_hotw_p3_done),
                                    80,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_hotw_p3_done), false))
                    },
                    "https://render.guildwars2.com/file/1E720F4479B7D9345B4F6E4D1E330D13169FAE71/434295.png",
                    "Frostgorge Sound",
                    "Watchful Fjord",
                    3
            ));
        }

        // The paths here are built with the same three int values throughout.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_coe_hide), false))
        {
            dungeons.add(new SteppedItem("Crucible of Eternity",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_coe_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Submarine",
                                    getString(R.string.pref_checklist_dungeon_coe_p1_done),
                                    80,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_coe_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Teleporter",
                                    getString(R.string.pref_checklist_dungeon_coe_p2_done),
                                    80,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_coe_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Front Door",
                                    getString(R.string.pref_checklist_dungeon_coe_p3_done),
                                    80,
                                    35,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_coe_p3_done), false))
                    },
                    "https://render.guildwars2.com/file/7EBF5C30800805453737DD72E80E08D00769BB30/434294.png",
                    "Mount Maelstrom",
                    "Infinite Coil Reactor",
                    3
            ));
        }

        // This dungeon has four DungeonItems. The trailing argument is 4 so it still equals the
        // array length, and the second path takes different int values from the other three.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_arah_hide), false))
        {
            dungeons.add(new SteppedItem("The Ruined City of Arah",
                    0,
                    "",
                    "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
                    "",
                    getString(R.string.pref_checklist_dungeon_arah_hide),
                    true,
                    new DungeonItem[] {
                            new DungeonItem("Path 1 - Jotun",
                                    getString(R.string.pref_checklist_dungeon_arah_p1_done),
                                    80,
                                    100,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_arah_p1_done), false)
                            ),
                            new DungeonItem("Path 2 - Mursaat",
                                    getString(R.string.pref_checklist_dungeon_arah_p2_done),
                                    80,
                                    105,
                                    40,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_arah_p2_done), false)
                            ),
                            new DungeonItem("Path 3 - Forgotten",
                                    getString(R.string.pref_checklist_dungeon_arah_p3_done),
                                    80,
                                    155,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_arah_p3_done), false)
                            ),
                            new DungeonItem("Path 4 - Seer",
                                    getString(R.string.pref_checklist_dungeon_arah_p4_done),
                                    80,
                                    100,
                                    80,
                                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_dungeon_arah_p4_done), false)
                            )
                    },
                    "https://render.guildwars2.com/file/6AA32D1B30B9FCA46C0BC84830E9C2B20152B479/434290.png",
                    "Cursed Shore",
                    "The Narthex",
                    4
            ));
        }

        // The loop below moves every item whose getLevel() is 0 to the end of the list, keeping
        // the relative order of both groups. Items that are moved are counted in hiddenItems.
        int length = dungeons.size();
        int hiddenItems = 0;
        // The bound shrinks by one per moved item, so the moved tail is never examined again and
        // the loop ends. Trace with [A(0), B(5), C(0)]: at i=0, A moves and the list becomes
        // [B,C,A]. At i=0 again, B stays. At i=1, C moves and the list becomes [B,A,C], the bound
        // drops to 1, and the loop stops.
        for (int i = 0; i < length - hiddenItems; i++)
        {
            SteppedItem tempItem = dungeons.get(i);

            // Items with a level of 0 get moved to the end of the list.
            if (tempItem.getLevel() == 0)
            {
                // remove(i) shifts every later item left by one, so the decrement below makes the
                // next pass look at index i again. Skipping that step would leave the item that
                // shifted into slot i unchecked.
                dungeons.remove(i);
                dungeons.add(tempItem);
                hiddenItems++;
                i--;
            }
        }

        // A new list is returned on every call. Callers assign it to the dungeons field before it
        // reaches the adapter.
        return dungeons;
    }

    @Override
    public void onHide(String preferenceKey, int position)
    {
        // User has requested to hide the item.  If this hasn't been warned...
        if (SidekickUtils.isHideCheckWarning(getContext()))
        {
            // Both values are stored before the dialog is shown, because onHideConfirmed receives
            // only the user's choices and needs these fields to know which row to remove and which
            // flag to set.
            hidePosition = position;
            hidePreferenceKey = preferenceKey;
            DialogFragment fragment = new HideConfirmDialog();
            Bundle bundle = new Bundle();
            // This fragment is set as the dialog's target and implements
            // HideConfirmDialog.HideDialogListener, whose onHideConfirmed below handles the
            // answer. The empty bundle gives the dialog no extra arguments.
            fragment.setTargetFragment(this, 0);
            fragment.setArguments(bundle);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                fragment.show(getFragmentManager(), "hide_dialog");
            }
            else
            {
                // The dialog is shown under the tag "hide_dialog" in this fragment's fragment
                // manager.
                fragment.show(getFragmentManager(), "hide_dialog");
            }
        }
        else
        {
            // No warning needed.  Just hide the item.
            adapter.getItems().remove(position);
            // The row comes out of the adapter's list by position, and the hide flag is committed
            // so the next loadDungeons leaves this dungeon out. notifyDataSetChanged then makes
            // the ListView redraw without the row.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(preferenceKey, true).commit();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHideConfirmed(boolean agree, boolean keepWarning)
    {
        // Save the user's "don't ask" choice to preferences.
        SidekickUtils.setHideCheckWarning(getContext(), keepWarning);

        // The hide is applied only when the user agreed and a request is actually pending. If the
        // pending values were cleared or never set, the -1 or empty key blocks the removal.
        if (agree && hidePosition != -1 && !hidePreferenceKey.equalsIgnoreCase(""))
        {
            // Removal, commit and redraw follow the same order as the direct path in onHide, so
            // both paths leave the list and the stored flags in the same state.
            adapter.getItems().remove(hidePosition);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(hidePreferenceKey, true).commit();
            adapter.notifyDataSetChanged();
        }

        // The pending request is cleared in every case, agreed or not, so a later answer cannot
        // act on an old position or key.
        hidePosition = -1;
        hidePreferenceKey = "";
    }
}
