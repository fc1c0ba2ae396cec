/*
 * Shows a checklist of world bosses that is built from the default SharedPreferences. A boss is
 * listed unless its hide flag is set, and its killed state is read from a key made of
 * "pref_killed_" plus the boss name. loadBosses builds the list in onCreate, and onCreateView
 * gives that list to BossChecklistAdapter and binds the adapter to a ListView. The show-hidden
 * menu action clears the thirteen hide flags and reloads the list. Hide requests come from the
 * adapter through onHide; when the hide warning is on, the request waits in pendingPosition and
 * pendingPref until HideConfirmDialog answers through onHideConfirmed.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.fragments.HideConfirmDialog;
import com.zalrarel.gw2sidekick.adapters.BossChecklistAdapter;
import com.zalrarel.gw2sidekick.checklist.BossItem;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

/**
 * Implements OnHideListener so the adapter, which gets this fragment in its constructor, can send
 * row hide requests to onHide, and HideDialogListener for the confirm dialog's answer in
 * onHideConfirmed.
 */
public class BossChecklistFragment extends Fragment implements BossChecklistAdapter.OnHideListener, HideConfirmDialog.HideDialogListener
{
    private static final String TAG = "c";

    /**
     * -1 means no selection; the value is written under "selected_position_wallet" only when it is
     * set, and it is read back in onCreateView.
     */
    private int selectedPosition = -1; // Kept across onSaveInstanceState

    private BossChecklistAdapter adapter;
    private ListView bossListView;

    /**
     * The list the adapter currently shows. It is rebuilt by loadBosses in onCreate and again
     * after the show-hidden action.
     */
    private ArrayList<BossItem> bosses;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The list is built here, before onCreateView, so the adapter made there gets a ready
        // list. The restore defaults of -1 and "" are the same values that mean nothing is
        // pending.
        bosses = loadBosses(this.getContext());
        if(savedInstanceState != null) {
            pendingPosition = savedInstanceState.getInt("hide_position", -1);
            pendingPref = savedInstanceState.getString("pending_pref_key", "");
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
        // The pending values below are always saved, even when they hold -1 and "", so a restore
        // brings back exactly the state that was saved.
        if(selectedPosition != -1)
            outState.putInt("selected_position_wallet", selectedPosition);
        outState.putInt("hide_position", pendingPosition);
        outState.putString("pending_pref_key", pendingPref);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first keeps items already in the menu from showing twice when this fragment
        // inflates its own menu.
        menu.clear();
        inflater.inflate(R.menu.menu_checklist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // There is no return here, so the id is also compared below and passed to super.
        if(id == android.R.id.home)
        {
            getActivity().finish();
        }

        if(id == R.id.action_show_hidden)
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            // Sets every boss's hide flag back to false and leaves the killed flags alone. commit
            // writes synchronously before loadBosses reads the same preferences below.
            settings.edit().
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_tequatl_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_evolved_jungle_wurm_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_karka_queen_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_shatterer_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_admiral_covington_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_megadestroyer_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_great_jungle_wurm_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_shadow_behemoth_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_svanir_shaman_chief_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_fire_elemental_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_claw_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_golem_hide), false).
                    putBoolean(getContext().getResources().getString(R.string.pref_checklist_boss_ulgoth_hide), false).
                    commit();

            // Before onCreateView has run there is no adapter, so only the stored flags change at
            // this point.
            if(adapter != null)
            {
                bosses = loadBosses(this.getContext());
                adapter.setItems(bosses);
            }
        }

        // Both handled actions still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        if(getActivity() != null)
        {
            // Reports this screen to Firebase Analytics under a fixed screen name, but only while
            // the fragment is attached to an activity.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.getActivity().getApplicationContext());
            analytics.setCurrentScreen(this.getActivity(), "ChecklistBossesActivity", null);
        }

        // Passing this fragment as the third argument is what routes the adapter's hide requests
        // to onHide.
        adapter = new BossChecklistAdapter(this.getActivity(), this.getActivity().getApplication(), this);

        View root = inflater.inflate(R.layout.subfragment_checklist_bosses, parent, false);

        // Set items on adapter
        adapter.replaceItems(bosses);

        // Bind list to view
        bossListView = (ListView)root.findViewById(R.id.recycler_view_checklist_bosses);

        //List Animation
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_in));
        // The fade_in animation plays on each row as the list lays out its children.
        bossListView.setLayoutAnimation(controller);

        // The ListView gets the adapter only after replaceItems, so the adapter already holds the
        // boss list when it is bound.
        bossListView.setAdapter(adapter);
        // Restored only when the key was saved, so an unset selection stays -1.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_wallet"))
            selectedPosition = savedInstanceState.getInt("selected_position_wallet");

        return root;
    }

    /**
     * Returns a new list in a fixed boss order: visible bosses not yet killed come first, and
     * killed ones are moved to the end. Each entry carries its kill key and hide key so that later
     * changes can find the right preference. The preferences come from the given context, while
     * the key strings come from this fragment's resources.
     */
    private ArrayList<BossItem> loadBosses(Context context)
    {
        int i,size;
        ArrayList<BossItem> bossList = new ArrayList<>();

        // This same pattern repeats for each boss: skip the boss if its hide flag is true,
        // otherwise add it with its stored kill state, which defaults to false.
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_tequatl_hide), false))
            bossList.add(new BossItem("Tequatl the Sunless", 0, "", "", "pref_killed_Tequatl the Sunless", getString(R.string.pref_checklist_boss_tequatl_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Tequatl the Sunless", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_evolved_jungle_wurm_hide), false))
            bossList.add(new BossItem("Evolved Jungle Wurm", 0, "", "", "pref_killed_Evolved Jungle Wurm", getString(R.string.pref_checklist_boss_evolved_jungle_wurm_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Evolved Jungle Wurm", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_karka_queen_hide), false))
            bossList.add(new BossItem("Karka Queen", 0, "", "", "pref_killed_Karka Queen", getString(R.string.pref_checklist_boss_karka_queen_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Karka Queen", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_shatterer_hide), false))
            bossList.add(new BossItem("The Shatterer", 0, "", "", "pref_killed_The Shatterer", getString(R.string.pref_checklist_boss_shatterer_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_The Shatterer", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_admiral_covington_hide), false))
            bossList.add(new BossItem("Admiral Taidha Covington", 0, "", "", "pref_killed_Admiral Taidha Covington", getString(R.string.pref_checklist_boss_admiral_covington_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Admiral Taidha Covington", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_megadestroyer_hide), false))
            bossList.add(new BossItem("Megadestroyer", 0, "", "", "pref_killed_Megadestroyer", getString(R.string.pref_checklist_boss_megadestroyer_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Megadestroyer", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_great_jungle_wurm_hide), false))
            bossList.add(new BossItem("Great Jungle Wurm", 0, "", "", "pref_killed_Great Jungle Wurm", getString(R.string.pref_checklist_boss_great_jungle_wurm_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Great Jungle Wurm", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_shadow_behemoth_hide), false))
            bossList.add(new BossItem("Shadow Behemoth", 0, "", "", "pref_killed_Shadow Behemoth", getString(R.string.pref_checklist_boss_shadow_behemoth_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Shadow Behemoth", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_svanir_shaman_chief_hide), false))
            bossList.add(new BossItem("Svanir Shaman Chief", 0, "", "", "pref_killed_Svanir Shaman Chief", getString(R.string.pref_checklist_boss_svanir_shaman_chief_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Svanir Shaman Chief", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_fire_elemental_hide), false))
            bossList.add(new BossItem("Fire Elemental", 0, "", "", "pref_killed_Fire Elemental", getString(R.string.pref_checklist_boss_fire_elemental_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Fire Elemental", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_claw_hide), false))
            bossList.add(new BossItem("Claw of Jormag", 0, "", "", "pref_killed_Claw of Jormag", getString(R.string.pref_checklist_boss_claw_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Claw of Jormag", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_golem_hide), false))
            bossList.add(new BossItem("Golem Mark II", 0, "", "", "pref_killed_Golem Mark II", getString(R.string.pref_checklist_boss_golem_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Golem Mark II", false)));

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_boss_ulgoth_hide), false))
            bossList.add(new BossItem("Modniir Ulgoth", 0, "", "", "pref_killed_Modniir Ulgoth", getString(R.string.pref_checklist_boss_ulgoth_hide), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_killed_Modniir Ulgoth", false)));

        // Move killed bosses to the end of the list
        BossItem item;
        boolean needToAdd;

        // Killed items are taken out and put back at the end, keeping their relative order.
        // Example: [A killed, B, C killed, D] becomes [B, C, D, A] at i=0, then [B, D, A, C] at
        // i=1, and the loop stops once i reaches the reduced size of 2, which gives [B, D, A, C].
        for(i=0, size=bossList.size(); i<size; i++) {
            item = bossList.get(i);
            needToAdd = false;

            if(item.isKilled()) {
                bossList.remove(i);
                needToAdd = true;
            }

            if(needToAdd) {
                bossList.add(item);
                // Shrinking size stops the loop from visiting items already moved to the tail,
                // which would otherwise be moved again and again. Stepping i back re-checks the
                // item that shifted into the freed slot.
                size--;
                i--;
            }
        }

        return bossList;
    }

    /**
     * These hold the hide request while the confirm dialog is open. -1 and "" mean nothing is
     * pending. They are saved in onSaveInstanceState, so a confirmation after recreation still
     * hides the item.
     */
    int pendingPosition = -1;
    String pendingPref = "";

    @Override
    public void onHide(String pref, int position) {
        // With the warning setting on, the hide waits for the dialog's answer; with it off, the
        // item is hidden at once.
        if(SidekickUtils.isHideCheckWarning(getContext()))
        {
            // These are stored before the dialog is shown because onHideConfirmed has no arguments
            // that say which item to hide.
            pendingPosition = position;
            pendingPref = pref;

            DialogFragment newFragment = new HideConfirmDialog();
            Bundle args = new Bundle();
            // Makes this fragment the dialog's target, with request code 0. The argument bundle is
            // empty.
            newFragment.setTargetFragment(this, 0);
            newFragment.setArguments(args);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                newFragment.show(this.getFragmentManager(), "hide_dialog");
            }
            else
            {
                newFragment.show(this.getFragmentManager(), "hide_dialog");
            }
        }
        else
        {
            // position is an index into the adapter's own list, so the row disappears right away.
            // The hide flag set here keeps the boss out of later loadBosses results.
            adapter.getItems().remove(position);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(pref, true).commit();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHideConfirmed(boolean hideChecklistItem, boolean keepWarning) {
        // The warning setting is stored whatever the user chose, so declining the hide can still
        // turn off later confirmations.
        SidekickUtils.setHideCheckWarning(this.getContext(), keepWarning);

        // Both pending values must be set. After a recreation they come from the saved state
        // restored in onCreate.
        if(hideChecklistItem && pendingPosition != -1 && !pendingPref.equalsIgnoreCase("")) {
            adapter.getItems().remove(pendingPosition);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(pendingPref, true).commit();
            adapter.notifyDataSetChanged();
        }

        // Cleared in every case, so a repeated confirmation without a new onHide call hides
        // nothing.
        pendingPosition = -1;
        pendingPref = "";
    }
}
