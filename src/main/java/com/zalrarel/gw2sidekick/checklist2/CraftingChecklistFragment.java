/*
 * Shows a checklist of eleven crafted materials, each with a done flag and a hide flag kept in the
 * default shared preferences under keys taken from string resources. buildItems reads those flags
 * to decide which materials appear, and moves finished ones to the end of the list. The adapter
 * reports hide requests back through onHide. When the hide warning setting is on, the request is
 * parked in pendingPosition and pendingKey while a confirm dialog targeting this fragment is
 * shown, and onHideConfirmed later applies or drops it. The menu can clear every hide flag and
 * rebuild the list.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.fragments.HideConfirmDialog;
import com.zalrarel.gw2sidekick.adapters.CraftingChecklistAdapter;
import com.zalrarel.gw2sidekick.checklist.CraftingItem;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

/**
 * Acts both as the adapter's hide listener and as the confirm dialog's answer listener, so a hide
 * request and its answer arrive through separate calls on this one fragment.
 */
public class CraftingChecklistFragment extends Fragment implements CraftingChecklistAdapter.OnHideListener, HideConfirmDialog.HideDialogListener {
  private static final String TAG = "e";

  private ListView listView;
  /**
   * Starts as INVALID_POSITION. It is written to the saved state only when it holds a real
   * position, and it is read back in onCreateView.
   */
  private int selectedPosition = AdapterView.INVALID_POSITION;

  /**
   * Hidden materials are left out of this list entirely rather than flagged. It is built in
   * onCreate and rebuilt by the show hidden action.
   */
  private ArrayList<CraftingItem> items;
  private CraftingChecklistAdapter adapter;

  /**
   * -1 and the empty key mean no hide request is waiting for the confirm dialog.
   * onHideConfirmed resets both after every answer.
   */
  int pendingPosition = -1;
  String pendingKey = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // On first creation there is no saved state. The -1 and empty defaults keep the no-request
    // state when the keys were never written.
    if (savedInstanceState != null) {
      pendingPosition = savedInstanceState.getInt("hide_position", -1);
      pendingKey = savedInstanceState.getString("pending_pref_key", "");
    }

    // Built here, before onCreateView, so the adapter can be filled as soon as the view exists.
    // getString needs the fragment to be attached, which holds by onCreate.
    items = buildItems(getContext());
  }

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    // When the position is INVALID_POSITION, the key is left out, so the containsKey check in
    // onCreateView leaves the field at its default.
    if (selectedPosition != AdapterView.INVALID_POSITION) {
      outState.putInt("selected_position_wallet", selectedPosition);
    }
    // The pending request is saved every time, including the no-request state. A confirm dialog
    // still open across recreation can then apply its answer to the restored position and key.
    outState.putInt("hide_position", pendingPosition);
    outState.putString("pending_pref_key", pendingKey);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first removes any items already in the menu, so the checklist menu is not stacked
    // onto them.
    menu.clear();
    inflater.inflate(R.menu.menu_checklist, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Up finishes the host activity, but there is no return here, so the remaining checks and the
    // call to super still run.
    if (id == android.R.id.home) {
      getActivity().finish();
    }

    if (id == R.id.action_show_hidden) {
      // Writes false to all eleven hide flags in one commit. commit writes synchronously, so
      // buildItems just after it reads the cleared values. Done flags are untouched, so materials
      // come back still checked and sorted to the end.
      PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_lump_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_spool_silk_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_spool_thick_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_glob_elder_residue_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_heat_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_grow_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_clay_pot_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_meaty_plant_food_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_piquant_plant_food_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_charged_hide), false)
              .putBoolean(getContext().getResources().getString(R.string.pref_checklist_crafting_maize_hide), false)
              .commit();
      // The adapter exists only once onCreateView has run. The list is rebuilt and handed over
      // only in that case.
      if (adapter != null) {
        items = buildItems(getContext());
        adapter.setItems(items);
      }
    }

    // Both handled ids also fall through to super, so the result is always whatever super returns.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Send screen view to analytics
    if (getActivity() != null) {
      // Records the checklist screen under a fixed analytics screen name each time the view is
      // created.
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
      analytics.setCurrentScreen(getActivity(), "ChecklistCraftingActivity", null);
    }

    // A fresh adapter is made for each view and is given this fragment as its hide listener, so
    // row hide actions reach onHide.
    adapter = new CraftingChecklistAdapter(getActivity(), getActivity().getApplication(), this);
    final View rootView = inflater.inflate(R.layout.subfragment_checklist_crafting, container, false);
    adapter.replaceItems(items);

    listView  = (ListView) rootView.findViewById(R.id.recycler_view_checklist_crafting);
    // The fade-in is applied to the rows as a layout animation when the list lays them out.
    LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
    listView.setLayoutAnimation(lac);
    listView.setAdapter(adapter);

    // Restore selection from a configuration change.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("selected_position_wallet")) {
        selectedPosition = savedInstanceState.getInt("selected_position_wallet");
      }
    }

    return rootView;
  }

  /**
   * Each of the eleven blocks skips its material when the hide preference is true. Otherwise it
   * adds a CraftingItem with the name, the icon address, the done and hide preference keys, and
   * the current done value. The block order is the display order before finished items are moved.
   */
  private ArrayList<CraftingItem> buildItems(Context context) {
    ArrayList<CraftingItem> items = new ArrayList<>();

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_lump_hide), false)) {
      items.add(new CraftingItem("Lump of Mithrillium", 0, "",
              "https://render.guildwars2.com/file/BAF140ED460135E04101146CC8CE9EFB5698F077/631490.png",
              getString(R.string.pref_checklist_crafting_lump_done), getString(R.string.pref_checklist_crafting_lump_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_lump_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_spool_silk_hide), false)) {
      items.add(new CraftingItem("Spool of Silk Weaving Thread", 0, "",
              "https://render.guildwars2.com/file/45C6FC08BE801CFC31C455A8684A963B51A73759/631488.png",
              getString(R.string.pref_checklist_crafting_spool_silk_done), getString(R.string.pref_checklist_crafting_spool_silk_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_spool_silk_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_spool_thick_hide), false)) {
      items.add(new CraftingItem("Spool of Thick Elonian Cord", 0, "",
              "https://render.guildwars2.com/file/643E2343E5B573664DD8010ACBD9B5BD970E305C/631493.png",
              getString(R.string.pref_checklist_crafting_spool_thick_done), getString(R.string.pref_checklist_crafting_spool_thick_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_spool_thick_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_glob_elder_residue_hide), false)) {
      items.add(new CraftingItem("Glob of Elder Spirit Residue", 0, "",
              "https://render.guildwars2.com/file/131F51B9177E2AEB75326901021C42CB3169452D/631492.png",
              getString(R.string.pref_checklist_crafting_glob_elder_residue_done), getString(R.string.pref_checklist_crafting_glob_elder_residue_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_glob_elder_residue_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_heat_hide), false)) {
      items.add(new CraftingItem("Heat Stone", 0, "",
              "https://render.guildwars2.com/file/0411420C4FB4B7287A006AD5B7AB0E41171009B6/855375.png",
              getString(R.string.pref_checklist_crafting_heat_done), getString(R.string.pref_checklist_crafting_heat_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_heat_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_grow_hide), false)) {
      items.add(new CraftingItem("Grow Lamp", 0, "",
              "https://render.guildwars2.com/file/A3F044BBD2AD33A4CAC1F00276A633392A59C7FD/855360.png",
              getString(R.string.pref_checklist_crafting_grow_done), getString(R.string.pref_checklist_crafting_grow_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_grow_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_clay_pot_hide), false)) {
      items.add(new CraftingItem("Clay Pot", 0, "",
              "https://render.guildwars2.com/file/A16C9EFFD44CAD0827F4BB5E80F8C2120934366B/849433.png",
              getString(R.string.pref_checklist_crafting_clay_pot_done), getString(R.string.pref_checklist_crafting_clay_pot_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_clay_pot_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_meaty_plant_food_hide), false)) {
      items.add(new CraftingItem("Plate of Meaty Plant Food", 0, "",
              "https://render.guildwars2.com/file/D3AF0F153675FEED2FF155990EA69E1F253BEEE3/849437.png",
              getString(R.string.pref_checklist_crafting_meaty_plant_food_done), getString(R.string.pref_checklist_crafting_meaty_plant_food_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_meaty_plant_food_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_piquant_plant_food_hide), false)) {
      items.add(new CraftingItem("Plate of Piquant Plant Food", 0, "",
              "https://render.guildwars2.com/file/7102024A5FA50AD002FBE915F7FE69D7CDD919B3/849443.png",
              getString(R.string.pref_checklist_crafting_piquant_plant_food_done), getString(R.string.pref_checklist_crafting_piquant_plant_food_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_piquant_plant_food_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_charged_hide), false)) {
      items.add(new CraftingItem("Charged Quartz Crystal", 0, "",
              "https://render.guildwars2.com/file/10ABB44B459640C30CB8BFAEA9DFEAE19C6ECD67/603251.png",
              getString(R.string.pref_checklist_crafting_charged_done), getString(R.string.pref_checklist_crafting_charged_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_charged_done), false)));
    }

    if (!PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(getString(R.string.pref_checklist_crafting_maize_hide), false)) {
      items.add(new CraftingItem("Vial of Maize Balm", 0, "",
              "https://render.guildwars2.com/file/91E73BE5C84D5BE15B01B86C026F203A4801C039/888379.png",
              getString(R.string.pref_checklist_crafting_maize_done), getString(R.string.pref_checklist_crafting_maize_hide),
              PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_crafting_maize_done), false)));
    }

    // Move finished items to the end of the list
    int hidden = 0;
    // Moves done items to the end while keeping the relative order in both groups. The bound
    // shrinks by hidden so moved items are not visited again, and i-- rechecks the slot that the
    // removal shifted. Example with [A done, B, C done, D]: i=0 moves A, giving [B,C,D,A], and i
    // returns to 0. B stays. i=1 moves C, giving [B,D,A,C], with hidden=2. D stays at i=1. i=2 is
    // not below 4-2, so the loop stops at [B,D,A,C].
    for (int i = 0; i < items.size() - hidden; i++) {
      CraftingItem item = items.get(i);
      if (item.isDone()) {
        items.remove(i);
        items.add(item);
        hidden++;
        i--;
      }
    }

    return items;
  }

  @Override
  public void onHide(String key, int position) {
    // The warning setting decides between asking for confirmation first and hiding at once.
    if (SidekickUtils.isHideCheckWarning(getContext())) {
      // Stashed because the dialog answers later through onHideConfirmed with only its two flags,
      // not the key or the position.
      pendingPosition = position;
      pendingKey = key;

      // The arguments bundle stays empty. The dialog finds its way back through the target
      // fragment, not through arguments.
      DialogFragment newFragment = new HideConfirmDialog();
      Bundle args = new Bundle();
      // Sets this fragment as the dialog's target, so the answer can come back to
      // onHideConfirmed.
      newFragment.setTargetFragment(this, 0);
      newFragment.setArguments(args);

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        newFragment.show(getFragmentManager(), "hide_dialog");
      } else {
        newFragment.show(getFragmentManager(), "hide_dialog");
      }
    } else {
      // position is an int, so this removes by index. It must be an index into the adapter's
      // current list. Once the key is committed as true, buildItems leaves the material out until
      // show hidden clears it.
      adapter.getItems().remove((position));
      PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(key, true).commit();
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onHideConfirmed(boolean agree, boolean keepWarning) {
    // keepWarning is stored before agree is checked, so a declined dialog still updates the
    // warning setting.
    SidekickUtils.setHideCheckWarning(getContext(), keepWarning);
    // The hide is applied only when the user agreed and a request is actually parked. An answer
    // arriving after the reset finds -1 and does nothing.
    if (agree && pendingPosition != -1 && !pendingKey.equalsIgnoreCase("")) {
      adapter.getItems().remove((pendingPosition));
      PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(pendingKey, true).commit();
      adapter.notifyDataSetChanged();
    }

    // Each dialog answer consumes at most one parked request, whether it was applied or declined.
    pendingPosition = -1;
    pendingKey = "";
  }
}
