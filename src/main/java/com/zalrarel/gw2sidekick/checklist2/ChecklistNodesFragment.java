/*
 * Shows a checklist of gathering nodes and similar daily items, and lets the user hide entries
 * from it. Each entry has two boolean flags in the default shared preferences, a done flag and a
 * hide flag. loadNodes builds the list from those flags, skipping hidden entries and moving done
 * ones to the end, and the result is handed to NodeChecklistAdapter in onCreateView. A hide
 * request from the adapter either applies at once or, when the warning setting is on, is parked in
 * pendingPosition and pendingPrefKey until onHideConfirmed receives the dialog's answer. The "show
 * hidden" menu action clears every hide flag and rebuilds the list.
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
import com.zalrarel.gw2sidekick.adapters.NodeChecklistAdapter;
import com.zalrarel.gw2sidekick.checklist.NodeItem;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

/**
 * Acts as the adapter's NodeHideListener, so row hide taps arrive in onHide, and as the
 * HideConfirmDialog's listener, so the dialog's answer arrives in onHideConfirmed.
 */
public class ChecklistNodesFragment extends Fragment implements NodeChecklistAdapter.NodeHideListener, HideConfirmDialog.HideDialogListener {
    private static final String TAG = ChecklistNodesFragment.class.getSimpleName();
    /**
     * Created in onCreateView, so it is null until the view exists; the menu handler checks for
     * that before touching it.
     */
    private NodeChecklistAdapter adapter;
    /**
     * Holds a ListView despite its name; it is looked up from the inflated layout and given the
     * adapter and a fade-in layout animation.
     */
    private ListView recyclerView;
    /**
     * Filled by loadNodes in onCreate and refilled when hidden entries are shown again; hidden
     * entries are absent and done entries sit after the undone ones.
     */
    private ArrayList<NodeItem> nodes;
    /**
     * -1 means nothing to save; it is only written back to the state bundle when it holds another
     * value, and only read back in onCreateView.
     */
    private int selectedPosition = -1;
    /**
     * -1 means no hide request is waiting on the dialog. It is set in onHide, restored after the
     * fragment is recreated, and reset after every dialog answer.
     */
    int pendingPosition = -1;
    /**
     * Preference key of the hide flag to set once the dialog confirms; the empty string means none
     * is pending, matching the check in onHideConfirmed.
     */
    String pendingPrefKey = "";

    /**
     * Restores the pending hide request before loading nodes, so a dialog answer that arrives
     * after the fragment is recreated still finds its position and key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        // Only a recreated fragment has saved state; a fresh one keeps the -1 and empty-string
        // defaults.
        if (savedInstanceState != null) {
            pendingPosition = savedInstanceState.getInt("hide_position", -1);
            pendingPrefKey = savedInstanceState.getString("pending_pref_key", "");
        }
        // Loads here rather than in onCreateView, so the list already exists when the adapter is
        // built and is not reread on every view recreation.
        nodes = loadNodes(this.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Saves the pending hide request on every call, even when it holds the -1 and empty defaults,
     * so onCreate can restore it unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Skipping -1 leaves the key out of the bundle, which the containsKey check in
        // onCreateView relies on to tell "no selection" apart.
        if (selectedPosition != -1) {
            outState.putInt("selected_position_wallet", selectedPosition);
        }
        outState.putInt("hide_position", pendingPosition);
        outState.putString("pending_pref_key", pendingPrefKey);
        super.onSaveInstanceState(outState);
    }

    /**
     * Clears any items already in the menu before inflating, so this fragment's checklist menu
     * replaces rather than adds to them.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_checklist, menu);
    }

    /**
     * Handles the up button and the "show hidden" action, then always passes the item on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // The up arrow closes the hosting activity instead of navigating back within it.
            case android.R.id.home:
                getActivity().finish();
                break;
            // Resets hiding for the whole checklist; done flags are left untouched, so revealed
            // entries keep their checked state.
            case R.id.action_show_hidden:
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
                // Writes false to each node's hide flag in one edit; commit writes synchronously,
                // so the reload just below already sees the cleared flags. A node added to
                // loadNodes needs its hide key added here too, or it can never be shown again from
                // this menu.
                preferences.edit()
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_basic_ore_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_basic_wood_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_basic_plant_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_basic_cloth_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_basic_leather_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_adv_leather_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_adv_cloth_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_hunters_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_expedition_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_garden_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_hard_wood_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_elder_wood_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_ancient_wood_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_iron_mine_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_plat_mine_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_mith_mine_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_orich_mine_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_berry_plant_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_snow_truffle_plant_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_orrian_truffle_plant_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_lotus_plant_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_ghost_pepper_plant_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_flax_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_aurillium_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_exalted_chest_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_airship_cargo_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_supply_cache_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_bloodstone_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_petrified_wood_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_berries_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_jade_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_fire_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_orrian_oyster_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_mistonium_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_dragon_crystal_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_difluorite_crystal_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_brandstone_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_candy_corn_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_quartz_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_sprock_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_gift_tree_hide), false)

                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_bandit_chest_hide), false)
                        .putBoolean(this.getContext().getResources().getString(R.string.pref_checklist_node_enchanted_chest_hide), false)
                        .commit();
                // The adapter only exists after onCreateView; if it is missing, nodes is not
                // reloaded here and is instead reloaded from preferences when the fragment is next
                // created.
                if (adapter != null) {
                    // Rebuilds from preferences rather than editing the current list, so
                    // previously hidden entries reappear in their normal order with done entries
                    // still moved last.
                    nodes = loadNodes(this.getContext());
                    adapter.setItems(nodes);
                }
                break;
        }
        // The result of super is returned for both handled cases as well, so the superclass never
        // sees either action as consumed by this method.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new adapter each time the view is created and fills it with the list loaded in
     * onCreate or by the menu action.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports the screen to Firebase Analytics under a fixed screen name, only when the
        // fragment is attached to an activity.
        if (this.getActivity() != null) {
            FirebaseAnalytics.getInstance(this.getActivity().getApplicationContext()).setCurrentScreen(this.getActivity(), "ChecklistNodesActivity", null);
        }

        // Passes this fragment as the hide listener, which is how row hide taps reach onHide.
        adapter = new NodeChecklistAdapter(getActivity(), getActivity().getApplication(), this);

        View view = inflater.inflate(R.layout.subfragment_checklist_nodes, container, false);
        // Items are given to the adapter before it is attached to the list view, so the first
        // layout already shows the nodes.
        adapter.updateItems(nodes);
        recyclerView = (ListView) view.findViewById(R.id.recycler_view_checklist_nodes);

        // Each row fades in when the list is first laid out, using the fade_in animation resource.
        LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_in));
        recyclerView.setLayoutAnimation(controller);

        recyclerView.setAdapter(adapter); // set the adapter

        // restore a saved selection
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_wallet")) {
            selectedPosition = savedInstanceState.getInt("selected_position_wallet");
        }

        return view;


    }

    /**
     * Builds the visible checklist from preferences: each block adds its entry only when the
     * entry's hide flag is false, carrying the done and hide keys and the current done flag.
     * Insertion order here is the display order for undone entries. A final pass moves done
     * entries to the end while keeping relative order within each group. Uses getString, so the
     * fragment must be attached to a context when this runs.
     */
    private ArrayList<NodeItem> loadNodes(Context context) {
        ArrayList<NodeItem> nodes = new ArrayList<NodeItem>();

        // Every block follows this pattern: a missing hide flag counts as false, so on a fresh
        // install each entry is shown and marked not done. The NodeItem gets a display name, fixed
        // 0 and empty-string arguments, an icon address, the done key, the hide key and the done
        // flag read with a default of false.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_ore_hide), false))
            nodes.add(new NodeItem("Basic Ore Nodes", 0, "", "https://render.guildwars2.com/file/116DD826056B64F35AA13AB3EE111594EB62B50D/699313.png",
                    getString(R.string.pref_checklist_node_basic_ore_done),
                    getString(R.string.pref_checklist_node_basic_ore_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_ore_done), false)));


        // The hide key passed to NodeItem is the same one tested in the condition, so hiding this
        // row through onHide sets exactly the flag that removes it on the next load.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_wood_hide), false))
            nodes.add(new NodeItem("Basic Lumber Nodes", 0, "", "https://render.guildwars2.com/file/A91BE8A9075CBF2F342C0459F0DEFD68509C66B1/841529.png",
                    getString(R.string.pref_checklist_node_basic_wood_done),
                    getString(R.string.pref_checklist_node_basic_wood_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_wood_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_plant_hide), false))
            nodes.add(new NodeItem("Basic Harvesting Nodes", 0, "", "https://render.guildwars2.com/file/049F5E2C1B4019D0806D3D06CA17F92153FBD574/866826.png", getString(R.string.pref_checklist_node_basic_plant_done),
                    getString(R.string.pref_checklist_node_basic_plant_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_plant_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_cloth_hide), false))
            nodes.add(new NodeItem("Basic Cloth Rack", 0, "", "https://render.guildwars2.com/file/6EDD16520B6459AA2731414BA5309C524F730949/904688.png",
                    getString(R.string.pref_checklist_node_basic_cloth_done),
                    getString(R.string.pref_checklist_node_basic_cloth_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_cloth_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_leather_hide), false))
            nodes.add(new NodeItem("Basic Leather Rack", 0, "", "https://render.guildwars2.com/file/C1A71B3139572531F00BEF0693A84D09F0934805/1418473.png", getString(R.string.pref_checklist_node_basic_leather_done),
                    getString(R.string.pref_checklist_node_basic_leather_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_basic_leather_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_adv_leather_hide), false))
            nodes.add(new NodeItem("Advanced Leather Rack", 0, "", "https://render.guildwars2.com/file/B697AEF3477D2A4FD2B22001F5AAC6ACF54C9C5E/1730471.png", getString(R.string.pref_checklist_node_adv_leather_done),
                    getString(R.string.pref_checklist_node_adv_leather_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_adv_leather_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_adv_cloth_hide), false))
            nodes.add(new NodeItem("Advanced Cloth Rack", 0, "", "https://render.guildwars2.com/file/741B0B181BB7C6C12A560B219AA5613E614E1163/1730463.png", getString(R.string.pref_checklist_node_adv_cloth_done),
                    getString(R.string.pref_checklist_node_adv_cloth_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_adv_cloth_done), false)));
        // The wood, mining and harvesting entries follow the same two-key pattern; each uses its
        // own done and hide resource strings, so adding an entry means adding both strings and the
        // matching reset line in the menu handler.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_hard_wood_hide), false))
            nodes.add(new NodeItem("Hard Wood Logging Node", 0, "", "https://render.guildwars2.com/file/4FF414CDA454586B499E04AE0F3908BCBEB5A46B/1465617.png", getString(R.string.pref_checklist_node_hard_wood_done),
                    getString(R.string.pref_checklist_node_hard_wood_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_hard_wood_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_elder_wood_hide), false))
            nodes.add(new NodeItem("Elder Wood Logging Node", 0, "", "https://render.guildwars2.com/file/4D112BE5F9666FF9C992DAE7B1B8104E5A3B6C0F/919372.png", getString(R.string.pref_checklist_node_elder_wood_done),
                    getString(R.string.pref_checklist_node_elder_wood_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_elder_wood_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_ancient_wood_hide), false))
            nodes.add(new NodeItem("Ancient Wood Logging Node", 0, "", "https://render.guildwars2.com/file/75F00E58AFC3BEEA9913F1E064073D69077711BA/919373.png", getString(R.string.pref_checklist_node_ancient_wood_done),
                    getString(R.string.pref_checklist_node_ancient_wood_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_ancient_wood_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_iron_mine_hide), false))
            nodes.add(new NodeItem("Iron Mining Node", 0, "", "https://render.guildwars2.com/file/69D4485D439BAD34B737AD0FB00EE7CED3E717C5/1465618.png", getString(R.string.pref_checklist_node_iron_mine_done),
                    getString(R.string.pref_checklist_node_iron_mine_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_iron_mine_done), false)));
        // Shares its icon with the Basic Ore Nodes entry; only the name and the two preference
        // keys differ.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_plat_mine_hide), false))
            nodes.add(new NodeItem("Platinum Mining Node", 0, "", "https://render.guildwars2.com/file/116DD826056B64F35AA13AB3EE111594EB62B50D/699313.png", getString(R.string.pref_checklist_node_plat_mine_done),
                    getString(R.string.pref_checklist_node_plat_mine_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_plat_mine_done), false)));
        // Also reuses the Basic Ore Nodes icon, as does the Raw Candy Corn entry further down.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_mith_mine_hide), false))
            nodes.add(new NodeItem("Mithril Mining Node", 0, "", "https://render.guildwars2.com/file/116DD826056B64F35AA13AB3EE111594EB62B50D/699313.png", getString(R.string.pref_checklist_node_mith_mine_done),
                    getString(R.string.pref_checklist_node_mith_mine_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_mith_mine_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_orich_mine_hide), false))
            nodes.add(new NodeItem("Orichalcum Mining Node", 0, "", "https://render.guildwars2.com/file/C794670D0300082C1BA45921FBAD4EB63217722B/919376.png", getString(R.string.pref_checklist_node_orich_mine_done),
                    getString(R.string.pref_checklist_node_orich_mine_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_orich_mine_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_berry_plant_hide), false))
            nodes.add(new NodeItem("Omnomberry Harvesting Node", 0, "", "https://render.guildwars2.com/file/FB6616A2C6CC664528430F32ED69E02F4BE198F8/919371.png", getString(R.string.pref_checklist_node_berry_plant_done),
                    getString(R.string.pref_checklist_node_berry_plant_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_berry_plant_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_snow_truffle_plant_hide), false))
            nodes.add(new NodeItem("Snow Truffle Harvesting Node", 0, "", "https://render.guildwars2.com/file/2A07EE1D05236D5FF66EAF1AE5BE3B7440797C41/919374.png", getString(R.string.pref_checklist_node_snow_truffle_plant_done),
                    getString(R.string.pref_checklist_node_snow_truffle_plant_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_snow_truffle_plant_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_orrian_truffle_plant_hide), false))
            nodes.add(new NodeItem("Orrian Truffle Harvesting Node", 0, "", "https://render.guildwars2.com/file/F30FF63D03FFCEBC9A27ECAE54B7297E50239726/919377.png", getString(R.string.pref_checklist_node_orrian_truffle_plant_done),
                    getString(R.string.pref_checklist_node_orrian_truffle_plant_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_orrian_truffle_plant_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_lotus_plant_hide), false))
            nodes.add(new NodeItem("Lotus Harvesting Node", 0, "", "https://render.guildwars2.com/file/2526B3FAA850094427C799EEF07209A53706BBAD/919378.png", getString(R.string.pref_checklist_node_lotus_plant_done),
                    getString(R.string.pref_checklist_node_lotus_plant_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_lotus_plant_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_ghost_pepper_plant_hide), false))
            nodes.add(new NodeItem("Ghost Pepper Harvesting Node", 0, "", "https://render.guildwars2.com/file/A7C409C9656BFF57A5062D384603D4BD7C0199CE/919375.png", getString(R.string.pref_checklist_node_ghost_pepper_plant_done),
                    getString(R.string.pref_checklist_node_ghost_pepper_plant_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_ghost_pepper_plant_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_flax_hide), false))
            nodes.add(new NodeItem("Flaxseed Harvesting Node", 0, "", "https://render.guildwars2.com/file/0EDAF1F8D1147D2E7F4CEE0B75D4FA193062F906/1465616.png", getString(R.string.pref_checklist_node_flax_done),
                    getString(R.string.pref_checklist_node_flax_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_flax_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_aurillium_hide), false))
            nodes.add(new NodeItem("Aurillium Node", 0, "", "https://render.guildwars2.com/file/6B1F997E064A584724B6B32E41D0D0CAB15D0737/1202949.png", getString(R.string.pref_checklist_node_aurillium_done),
                    getString(R.string.pref_checklist_node_aurillium_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_aurillium_done), false)));
        // From here the list also holds chests, caches and other daily items, built with the same
        // pattern as the nodes above.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_exalted_chest_hide), false))
            nodes.add(new NodeItem("Exalted Chest", 0, "", "https://render.guildwars2.com/file/A5DE03FD8077FE1B28255C752B16BA13C1A35E9F/1424069.png", getString(R.string.pref_checklist_node_exalted_chest_done),
                    getString(R.string.pref_checklist_node_exalted_chest_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_exalted_chest_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_airship_cargo_hide), false))
            nodes.add(new NodeItem("Airship Cargo", 0, "", "https://render.guildwars2.com/file/A42E59224DDDF7C234059D972AB0283DE496F544/1424070.png", getString(R.string.pref_checklist_node_airship_cargo_done),
                    getString(R.string.pref_checklist_node_airship_cargo_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_airship_cargo_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_supply_cache_hide), false))
            nodes.add(new NodeItem("Crystallized Supply Cache", 0, "", "https://render.guildwars2.com/file/B935051C6C0AA9D5051B01D1F4F9A40D4367A616/1424071.png", getString(R.string.pref_checklist_node_supply_cache_done),
                    getString(R.string.pref_checklist_node_supply_cache_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_supply_cache_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_bloodstone_hide), false))
            nodes.add(new NodeItem("Bloodstone Crystal Node", 0, "", "https://render.guildwars2.com/file/CF0AE6197F0806B0297E3E063104D9B798E1B50B/1465574.png", getString(R.string.pref_checklist_node_bloodstone_done),
                    getString(R.string.pref_checklist_node_bloodstone_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_bloodstone_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_petrified_wood_hide), false))
            nodes.add(new NodeItem("Petrified Wood Node", 0, "", "https://render.guildwars2.com/file/60DCC1F15D0BEED307B6027629624E2A9AC2DA68/1601465.png", getString(R.string.pref_checklist_node_petrified_wood_done),
                    getString(R.string.pref_checklist_node_petrified_wood_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_petrified_wood_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_berries_hide), false))
            nodes.add(new NodeItem("Winterberry Bush Node", 0, "", "https://render.guildwars2.com/file/A19C7BE57203FFFEB0DAFE2D67B9EBFFDDBF142A/1601466.png", getString(R.string.pref_checklist_node_berries_done),
                    getString(R.string.pref_checklist_node_berries_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_berries_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_jade_hide), false))
            nodes.add(new NodeItem("Jade Fragment Node", 0, "", "https://render.guildwars2.com/file/489951E3A79027CE4D6DDDDC6060D60967F6E70A/1633947.png", getString(R.string.pref_checklist_node_jade_done),
                    getString(R.string.pref_checklist_node_jade_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_jade_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_fire_hide), false))
            nodes.add(new NodeItem("Fire Orchid Node", 0, "", "https://render.guildwars2.com/file/D56DDE00B2B6C69B2FEE6ACD0DBC926EA1E92E32/1677063.png", getString(R.string.pref_checklist_node_fire_done),
                    getString(R.string.pref_checklist_node_fire_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_fire_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_orrian_oyster_hide), false))
            nodes.add(new NodeItem("Orrian Oyster Node", 0, "", "https://render.guildwars2.com/file/5AEC00714927C2CA2B09E922A63859596345069D/1729285.png", getString(R.string.pref_checklist_node_orrian_oyster_done),
                    getString(R.string.pref_checklist_node_orrian_oyster_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_orrian_oyster_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_mistonium_hide), false))
            nodes.add(new NodeItem("Mistonium Node", 0, "", "https://render.guildwars2.com/file/6A3125461AA600CC0DCCB10FCC3AC73E2F7515B3/2038601.png", getString(R.string.pref_checklist_node_mistonium_done),
                    getString(R.string.pref_checklist_node_mistonium_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_mistonium_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_dragon_crystal_hide), false))
            nodes.add(new NodeItem("Dragon Crystal Node", 0, "", "https://render.guildwars2.com/file/0F0DD1F95ADBF5150DC8A0EA506FCFFF33AF0E3E/2083242.png", getString(R.string.pref_checklist_node_dragon_crystal_done),
                    getString(R.string.pref_checklist_node_dragon_crystal_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_dragon_crystal_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_difluorite_crystal_hide), false))
            nodes.add(new NodeItem("Difluorite Crystal Node", 0, "", "https://render.guildwars2.com/file/BCDFA7757ADE0EDE3413A777E30AF992059F05C0/1947136.png", getString(R.string.pref_checklist_node_difluorite_crystal_done),
                    getString(R.string.pref_checklist_node_difluorite_crystal_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_difluorite_crystal_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_brandstone_hide), false))
            nodes.add(new NodeItem("Brandstone Node", 0, "", "https://render.guildwars2.com/file/2FD42B310778723521F4FA106295B70B0D027BE7/1894925.png", getString(R.string.pref_checklist_node_brandstone_done),
                    getString(R.string.pref_checklist_node_brandstone_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_brandstone_done), false)));

        // Same icon as Basic Ore Nodes; hiding or finishing it affects only its own keys.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_candy_corn_hide), false))
            nodes.add(new NodeItem("Raw Candy Corn Node", 0, "", "https://render.guildwars2.com/file/116DD826056B64F35AA13AB3EE111594EB62B50D/699313.png", getString(R.string.pref_checklist_node_candy_corn_done),
                    getString(R.string.pref_checklist_node_candy_corn_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_candy_corn_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_quartz_hide), false))
            nodes.add(new NodeItem("Quartz Crystal Formation", 0, "", "https://render.guildwars2.com/file/7D3C5D0F98CA60A6090137A09B7AF6AD4C454F06/603263.png", getString(R.string.pref_checklist_node_quartz_done),
                    getString(R.string.pref_checklist_node_quartz_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_quartz_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_sprock_hide), false))
            nodes.add(new NodeItem("Sprocket Generator", 0, "", "https://render.guildwars2.com/file/DC1871774431254F270544132590BC0030453D4E/711887.png", getString(R.string.pref_checklist_node_sprock_done),
                    getString(R.string.pref_checklist_node_sprock_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_sprock_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_gift_tree_hide), false))
            nodes.add(new NodeItem("Wintersday Gift Tree", 0, "", "https://render.guildwars2.com/file/252F5645D53893C5AE407D987CEADF2462FF9004/924591.png", getString(R.string.pref_checklist_node_gift_tree_done),
                    getString(R.string.pref_checklist_node_gift_tree_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_gift_tree_done), false)));




        // These contract and deed entries come after the gift tree in the list even though the
        // menu handler resets their hide flags much earlier; order there does not affect display
        // order.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_hunters_hide), false))
            nodes.add(new NodeItem("Black Lion Hunters Contract", 0, "", "https://render.guildwars2.com/file/3F79F840C7FCD050E96EF2751A7E6CB26E1159BC/1716534.png", getString(R.string.pref_checklist_node_hunters_done),
                    getString(R.string.pref_checklist_node_hunters_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_hunters_done), false)));
        // Uses the same icon as the Hunters Contract entry but separate done and hide keys, so the
        // two are tracked independently.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_expedition_hide), false))
            nodes.add(new NodeItem("Black Lion Expedition Contract", 0, "", "https://render.guildwars2.com/file/3F79F840C7FCD050E96EF2751A7E6CB26E1159BC/1716534.png", getString(R.string.pref_checklist_node_expedition_done),
                    getString(R.string.pref_checklist_node_expedition_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_expedition_done), false)));
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_garden_hide), false))
            nodes.add(new NodeItem("Black Lion Garden Plot Deed", 0, "", "https://render.guildwars2.com/file/E4AEFF6450F73812A9074622920F76F63A0AF909/1925460.png", getString(R.string.pref_checklist_node_garden_done),
                    getString(R.string.pref_checklist_node_garden_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_garden_done), false)));

        // The chest entries are the last to be added, so when none are done they appear at the
        // bottom of the list.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_bandit_chest_hide), false))
            nodes.add(new NodeItem("Found Bandit Chest", 0, "", "https://render.guildwars2.com/file/9AC3CE6801FCA5B525C30FE1E803EBBBE79D23DB/930810.png", getString(R.string.pref_checklist_node_bandit_chest_done),
                    getString(R.string.pref_checklist_node_bandit_chest_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_bandit_chest_done), false)));

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_enchanted_chest_hide), false))
            nodes.add(new NodeItem("Enchanted Treasure Chest", 0, "", "https://render.guildwars2.com/file/3CA03D7273EE0469B12A40BDEE5DE0E5064F3E70/591468.png", getString(R.string.pref_checklist_node_enchanted_chest_done),
                    getString(R.string.pref_checklist_node_enchanted_chest_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_node_enchanted_chest_done), false)));


        // Try moving the complete ones to the end
        int items_moved = 0;
        // The bound shrinks by one for each moved item so the loop never revisits done items
        // already placed at the end; without it a list of all done items would cycle forever.
        // Example with [A done, B, C done, D]: A moves, giving [B, C, D, A]; C moves, giving [B,
        // D, A, C]; at index 2 the bound is 4 - 2 = 2 and the loop stops. An empty list skips the
        // loop.
        for (int curItem = 0; curItem < (nodes.size() - items_moved); curItem++) {
            NodeItem thisItem = nodes.get(curItem);
            // Only the done flag decides placement; undone items stay where they were added.
            if (thisItem.isDone()) {
                // Removing shifts the next item into curItem, which is why the index is stepped
                // back below before the loop increments it.
                nodes.remove(curItem);
                nodes.add(thisItem);
                items_moved++;
                // Cancels the loop's increment so the item that slid into this index is checked
                // next.
                curItem--;
            }
        }


        // Returns a new list on each call; callers store it in the nodes field themselves.
        return nodes;
    }

    /**
     * Called by the adapter with the tapped entry's hide key and its index in the adapter's item
     * list. With the warning enabled, the request is stored and a confirmation dialog is shown;
     * otherwise the row is removed and its hide flag set at once.
     */
    @Override
    public void onHide(String pref_key, int position) {

        // The warning choice is read from SidekickUtils on every tap, so changing it in the dialog
        // affects the next hide request.
        if (SidekickUtils.isHideCheckWarning(this.getContext())) {
            // Stored on the fragment, not in the dialog arguments, and saved in
            // onSaveInstanceState so the answer can be applied after a configuration change.
            pendingPosition = position;
            pendingPrefKey = pref_key;

            // The dialog receives an empty argument bundle; the position and key it confirms live
            // only in the pending fields.
            DialogFragment myDialog = new HideConfirmDialog();
            Bundle args = new Bundle();
            // Makes this fragment the dialog's target fragment; request code 0 is not checked
            // anywhere here.
            myDialog.setTargetFragment(this, 0);
            myDialog.setArguments(args);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myDialog.show(this.getFragmentManager(), "hide_dialog");
            } else {
                myDialog.show(this.getFragmentManager(), "hide_dialog");
            }
        } else {
            // Removes by index from the adapter's own list, so position must match the adapter's
            // current ordering, which is the order built by loadNodes.
            adapter.getItems().remove(position);
            // commit writes the hide flag synchronously, so a reload right after this, such as a
            // recreation, already leaves the entry out.
            PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().putBoolean(pref_key, true).commit();
            // Needed because the list was changed directly rather than through setItems or
            // updateItems.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the confirmation dialog's answer for the request stored by onHide; the pending
     * fields are cleared on every call, whatever the answer.
     */
    @Override
    public void onHideConfirmed(boolean hide, boolean keepWarning) {
        // Stores the dialog's warning choice even when the user declined the hide.
        SidekickUtils.setHideCheckWarning(this.getContext(), keepWarning);

        // All three must hold: the user chose to hide, a position was stored and a key was stored.
        // A duplicate answer after the fields are reset does nothing because both sentinels are
        // back.
        if (hide && pendingPosition != -1 && !pendingPrefKey.equalsIgnoreCase("")) {
            // Removes the same way as the direct path in onHide, using the position stored when
            // the request was made.
            adapter.getItems().remove(pendingPosition);
            PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().putBoolean(pendingPrefKey, true).commit();
            adapter.notifyDataSetChanged();
        }
        // Clearing after both outcomes keeps a declined or finished request from being reapplied
        // by a later answer or restored after recreation.
        pendingPosition = -1;
        pendingPrefKey = "";
    }

}
