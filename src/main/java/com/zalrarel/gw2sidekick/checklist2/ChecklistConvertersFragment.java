/*
 * Shows a checklist of converter items in a ListView, building the list from the default
 * SharedPreferences. Each item appears unless its hide flag is set, carries its done state, and
 * done items are moved to the end. Hide requests arrive from the adapter through onHide, which
 * either hides at once or stores the position and key and waits for HideConfirmDialog to call
 * onHideConfirmed. The pending position and key are saved in onSaveInstanceState and restored in
 * onCreate, so an answer given after the fragment is recreated still applies. The show-hidden menu
 * action clears the hide flag of all fifteen items and reloads the list.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.zalrarel.gw2sidekick.adapters.ConverterChecklistAdapter;
import com.zalrarel.gw2sidekick.checklist.ConverterItem;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

/**
 * Acts as the adapter's OnHideListener, which receives hide taps through onHide, and as the
 * dialog's HideDialogListener, which receives the answer through onHideConfirmed.
 */
public class ChecklistConvertersFragment extends Fragment implements ConverterChecklistAdapter.OnHideListener, HideConfirmDialog.HideDialogListener {

    private static final String TAG = "d";
    private ListView listView;
    private ConverterChecklistAdapter adapter;
    /**
     * Built by loadItems in onCreate and rebuilt by the show-hidden action; onCreateView passes it
     * to the adapter, so it must be loaded before the view is created.
     */
    private ArrayList<ConverterItem> items;
    /**
     * Stays -1 when no row is selected; it is saved under "selected_position_wallet" and read back
     * in onCreateView.
     */
    private int selectedPosition = -1;
    /**
     * Index of the row waiting for hide confirmation, or -1 when nothing is pending;
     * onHideConfirmed ignores the answer while it is -1.
     */
    int hidePosition = -1;
    /**
     * Hide preference key of the pending row; the empty string means nothing is pending, together
     * with hidePosition being -1.
     */
    String pendingPrefKey = "";

    public ChecklistConvertersFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Loaded here rather than in onCreateView so the list exists before the adapter is built,
        // and so the menu action has a list to replace.
        items = loadItems(getContext());
        // Restores a hide that was waiting on the dialog when the fragment was destroyed; the
        // defaults -1 and "" mean nothing pending, so a fresh start is unaffected.
        if(savedInstanceState != null) {
            hidePosition = savedInstanceState.getInt("hide_position", -1);
            pendingPrefKey = savedInstanceState.getString("pending_pref_key", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written only when a row was selected; onCreateView checks containsKey, so a missing key
        // leaves selectedPosition at -1.
        if(selectedPosition != -1)
            outState.putInt("selected_position_wallet", selectedPosition);
        // Always written, even when -1 and "", so a restored fragment never keeps a pending hide
        // from an older state.
        outState.putInt("hide_position", hidePosition);
        outState.putString("pending_pref_key", pendingPrefKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any entries already in the menu, so only the items from
        // menu_checklist are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_checklist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishing does not return early; control falls through the next check and reaches the
        // super call.
        if(id == android.R.id.home) {
            getActivity().finish();
        }
        // Resets the hide flag of every item that loadItems reads, fifteen keys in total, and
        // leaves every done flag unchanged.
        if(id == R.id.action_show_hidden) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // commit writes synchronously, so loadItems below reads the cleared flags and returns
            // every item again.
            editor
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_ley_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_karmic_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_fractal_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_mawdrey_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_princess_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_star_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_herta_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_memory_gobbler_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_spearmarshal_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_volatile_singularity_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_sentient_anomaly_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_sentient_aberration_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_sentient_oddity_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_sentient_singularity_hide), false)
                .putBoolean(getContext().getResources().getString(R.string.pref_checklist_converter_shards_hide), false)
                .commit();

            // The adapter exists only after onCreateView, so the visible list is refreshed only
            // once the view has been built.
            if(adapter != null) {
                items = loadItems(getContext());
                adapter.setItems(items);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen name is reported only while the fragment is attached to an activity.
        if(getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(this.getActivity(), "ChecklistConvertersActivity", null);
        }

        // A new adapter is made on each view creation, with this fragment as its listener, so hide
        // taps in the rows call onHide here.
        adapter = new ConverterChecklistAdapter(getActivity(), getActivity().getApplication(), this);

        View view = inflater.inflate(R.layout.subfragment_checklist_converters, container, false);

        // Hands over the list that onCreate, or the last show-hidden action, built.
        adapter.replaceItems(items);

        listView = (ListView) view.findViewById(R.id.recycler_view_checklist_converters);

        // The fade_in animation plays on the rows as the list first lays them out.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
        listView.setLayoutAnimation(controller);
        listView.setAdapter(adapter);

        // The selection is read back only when a saved state has the key that onSaveInstanceState
        // writes.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("selected_position_wallet"))
                selectedPosition = savedInstanceState.getInt("selected_position_wallet");
        }
        return view;
    }

    /**
     * Builds a new list in a fixed order, skipping any item whose hide flag is true. Both hide and
     * done flags default to false, so with no stored values every item is shown as not done. Done
     * items are then moved to the end of the list.
     */
    private ArrayList<ConverterItem> loadItems(Context context) {
        ArrayList<ConverterItem> items = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Each item gets both its done key and its hide key. The hide key comes back through
        // onHide as prefKey.
        if(!prefs.getBoolean(getString(R.string.pref_checklist_converter_ley_hide), false)) {
            // Arguments are the display name, two fixed values, the icon URL, the done key, the
            // hide key and the done state read from the done key.
            items.add(new ConverterItem("Ley-Energy Matter Converter", 0, "", "https://render.guildwars2.com/file/E1376A9169E13FD1059FD5CF5BCED8EFE4CE0C01/1313125.png",
                    getString(R.string.pref_checklist_converter_ley_done), getString(R.string.pref_checklist_converter_ley_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_ley_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_karmic_hide), false)) {
            items.add(new ConverterItem("Karmic Converter", 0, "", "https://render.guildwars2.com/file/9B330AD17E94C0EB5B210267CF3A751EF36C617F/866785.png",
                    getString(R.string.pref_checklist_converter_karmic_done), getString(R.string.pref_checklist_converter_karmic_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_karmic_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_fractal_hide), false)) {
            items.add(new ConverterItem("Fractal Reliquary", 0, "", "https://render.guildwars2.com/file/6204473F5133BC10C90503F6E835CE089A6D9D93/888384.png",
                    getString(R.string.pref_checklist_converter_fractal_done), getString(R.string.pref_checklist_converter_fractal_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_fractal_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_memory_gobbler_hide), false)) {
            items.add(new ConverterItem("Memory Gobbler", 0, "", "https://render.guildwars2.com/file/FB6AE405387714DFCED30FCEECFA0CC9A1A2462A/1701125.png",
                    getString(R.string.pref_checklist_converter_memory_gobbler_done), getString(R.string.pref_checklist_converter_memory_gobbler_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_memory_gobbler_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_spearmarshal_hide), false)) {
            items.add(new ConverterItem("Spearmarshal's Plea", 0, "", "https://render.guildwars2.com/file/591C805535FCAB23A408B20864D1C01F3F1B282C/1766886.png",
                    getString(R.string.pref_checklist_converter_spearmarshal_done), getString(R.string.pref_checklist_converter_spearmarshal_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_spearmarshal_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_volatile_singularity_hide), false)) {
            items.add(new ConverterItem("Volatile Singularity", 0, "", "https://render.guildwars2.com/file/00A1C1286ECDA5A467136BBBA09ED4DA71C9E65F/1676685.png",
                    getString(R.string.pref_checklist_converter_volatile_singularity_done), getString(R.string.pref_checklist_converter_volatile_singularity_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_volatile_singularity_done), false)));
        }

        // Insertion order here becomes the on-screen order among not-done items and among done
        // items, because the sort below keeps the relative order of each group.
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_mawdrey_hide), false)) {
            items.add(new ConverterItem("Mawdrey II", 0, "", "https://render.guildwars2.com/file/7D37CF59E3101EEED557DB3F6530A02BDFE95F68/855363.png",
                    getString(R.string.pref_checklist_converter_mawdrey_done), getString(R.string.pref_checklist_converter_mawdrey_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_mawdrey_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_princess_hide), false)) {
            items.add(new ConverterItem("Princess", 0, "", "https://render.guildwars2.com/file/B9F4A85C1DD60E497A914542689DF90777189741/1010525.png",
                    getString(R.string.pref_checklist_converter_princess_done), getString(R.string.pref_checklist_converter_princess_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_princess_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_star_hide), false)) {
            items.add(new ConverterItem("Star of Gratitude", 0, "", "https://render.guildwars2.com/file/2811361BD046C43AE1C157BB5A06B67FE39F7D1B/924593.png",
                    getString(R.string.pref_checklist_converter_star_done), getString(R.string.pref_checklist_converter_star_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_star_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_herta_hide), false)) {
            items.add(new ConverterItem("Herta", 0, "", "https://render.guildwars2.com/file/C3E72F729A0A130C62351EBBDE0632E20E543E20/1202378.png",
                    getString(R.string.pref_checklist_converter_herta_done), getString(R.string.pref_checklist_converter_herta_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_herta_done), false)));
        }

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_anomaly_hide), false)) {
            items.add(new ConverterItem("Sentient Anomaly", 0, "", "https://render.guildwars2.com/file/4AB1B5A464BE317A08E106FC08D594E8550FB4E5/1465580.png",
                    getString(R.string.pref_checklist_converter_sentient_anomaly_done), getString(R.string.pref_checklist_converter_sentient_anomaly_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_anomaly_done), false)));
        }

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_aberration_hide), false)) {
            items.add(new ConverterItem("Sentient Aberration", 0, "", "https://render.guildwars2.com/file/0B26C30B05785FB709A159D5F006A029B465A0C6/1493438.png",
                    getString(R.string.pref_checklist_converter_sentient_aberration_done), getString(R.string.pref_checklist_converter_sentient_aberration_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_aberration_done), false)));
        }

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_oddity_hide), false)) {
            items.add(new ConverterItem("Sentient Oddity", 0, "", "https://render.guildwars2.com/file/72434CB34B051EB27B5E096E20E754F0B4E16BDB/1676684.png",
                    getString(R.string.pref_checklist_converter_sentient_oddity_done), getString(R.string.pref_checklist_converter_sentient_oddity_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_oddity_done), false)));
        }

        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_singularity_hide), false)) {
            // This entry uses the same icon URL as Volatile Singularity.
            items.add(new ConverterItem("Sentient Singularity", 0, "", "https://render.guildwars2.com/file/00A1C1286ECDA5A467136BBBA09ED4DA71C9E65F/1676685.png",
                    getString(R.string.pref_checklist_converter_sentient_singularity_done), getString(R.string.pref_checklist_converter_sentient_singularity_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_sentient_singularity_done), false)));
        }
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_shards_hide), false)) {
            items.add(new ConverterItem("Shards of Glory Converter", 0, "", "https://render.guildwars2.com/file/FE04FD605C7846725560ECE11DE2D8090EF8146F/1614379.png",
                    getString(R.string.pref_checklist_converter_shards_done), getString(R.string.pref_checklist_converter_shards_hide),
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.pref_checklist_converter_shards_done), false)));
        }

        //sort "done" items to the bottom
        int size = items.size();
        // moved counts items already sent to the end, and the loop bound size - moved stops before
        // them, so no item is checked twice.
        int moved = 0;
        // Example with [A done, B, C done, D]: A moves to give [B, C, D, A]; B stays; C moves to
        // give [B, D, A, C]; D stays at index 1, and the loop stops at index 2, which is the bound
        // 4 - 2.
        for (int x = 0; x < size - moved; x++) {
            ConverterItem item = items.get(x);
            if (item.isDone()) {
                items.remove(x);
                items.add(item);
                moved++;
                // Removing shifts the next item into index x, so x is stepped back to check that
                // same index again after the increment.
                x--;
            }
        }

        return items;
    }

    /**
     * prefKey is the hide key of the tapped item, and position is its index in the adapter's list.
     * When the warning setting is on, both are stored and the dialog decides; otherwise the item
     * is hidden at once.
     */
    @Override
    public void onHide(String prefKey, int position) {
        if(SidekickUtils.isHideCheckWarning(getContext())) {
            hidePosition = position;
            pendingPrefKey = prefKey;

            HideConfirmDialog fragment = new HideConfirmDialog();
            Bundle args = new Bundle();

            // The dialog sends its answer to onHideConfirmed through this target fragment.
            fragment.setTargetFragment(this, 0);
            // The arguments bundle is empty; the dialog reads nothing from it here.
            fragment.setArguments(args);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Shown under the tag "hide_dialog" through the fragment manager, so the dialog is
                // kept and recreated with the activity like any other fragment.
                fragment.show(getFragmentManager(), "hide_dialog");
            } else {
                fragment.show(getFragmentManager(), "hide_dialog");
            }
        } else {
            // The row is removed from the adapter's list, and then the hide flag is stored so that
            // loadItems skips the item from now on. Last, the adapter is told to redraw.
            adapter.getItems().remove(position);
            PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().putBoolean(prefKey, true).commit();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHideConfirmed(boolean confirmed, boolean isHideCheckWarning) {
        // The warning setting is stored whatever the answer, so the choice made in the dialog
        // takes effect even when the user cancels.
        SidekickUtils.setHideCheckWarning(this.getContext(), isHideCheckWarning);

        // The hide runs only on a confirm with both pending values set. equalsIgnoreCase("") is
        // just an emptiness check on the key.
        if(confirmed && hidePosition != -1 && !pendingPrefKey.equalsIgnoreCase("")) {
            adapter.getItems().remove(hidePosition);
            PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().putBoolean(pendingPrefKey, true).commit();
            adapter.notifyDataSetChanged();
        }
        // Cleared on every answer, confirm or cancel, so a later dialog cannot act on a stale
        // position or key.
        hidePosition = -1;
        pendingPrefKey = "";
    }
}
