/*
 * Shows one character's inventory in a GridView fed by loader 0 and a shared inventory in a
 * RecyclerView fed by loader 1, each as a database cursor. Three display options are kept in
 * static fields: sort order, whether empty slots are shown, and whether the shared section is
 * shown. onCreate reads them from default shared preferences only when the user has pro access.
 * The options menu changes them, writes them back and restarts the affected loader, and
 * onCreateLoader reads the current values into the new loader. onLoadFinished and onLoaderReset
 * route each cursor to its adapter by loader id; these adapters are only created in onCreateView.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.InventoryAdapter;
import com.zalrarel.gw2sidekick.adapters.SharedInvyAdapter;
import com.zalrarel.gw2sidekick.database2.AccountInventoryLoader;
import com.zalrarel.gw2sidekick.database2.InventoryLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class AccountDetailFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "k";

    private InventoryAdapter adapter;
    private SharedInvyAdapter sharedAdapter;

    private RecyclerView sharedRecycler;
    private GridView gridView;
    private View    divider;

    /**
     * Set only from saved state under "selected_position_invy"; INVALID_POSITION means there is
     * nothing to scroll back to once loader 0 delivers.
     */
    private int selectedPosition = GridView.INVALID_POSITION;

    private static Context appContext;

    /**
     * Static, so every instance of this fragment shares these values for the life of the process.
     * Without pro access, onCreate leaves them as they are, which starts as showing everything in
     * bag-slot order.
     */
    private static boolean showEmpties = true;
    private static boolean showShared = true;
    /**
     * Index into the sort dialog's sortTypes array (0 to 6), passed as is to InventoryLoader; 0 is
     * "Bag Slot - Ascending".
     */
    private static int     sortOrder = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved preferences are applied only with pro access, matching the menu handlers, which
        // only change these options after checkProAccess succeeds.
        if (SidekickUtils.hasProAccess(getContext()))
        {
            sortOrder = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getContext().getResources().getString(R.string.pref_sort_invy), 0);
            showEmpties = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getResources().getString(R.string.pref_empties_invy), true);
            showShared = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getResources().getString(R.string.pref_shared_invy), true);
        }
        appContext = getContext().getApplicationContext();
        // The ids 0 and 1 must match onCreateLoader, onLoadFinished and onLoaderReset, which treat
        // 0 as the character inventory and any other id as the shared inventory.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When no item is selected, selectedPosition will be INVALID_POSITION,
        // so check for valid positions here.
        if (selectedPosition != GridView.INVALID_POSITION) {
            // The key must match the one read back in onCreateView.
            outState.putInt("selected_position_invy", selectedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();

        inflater.inflate(R.menu.menu_invy, menu);

        // The checkbox has the opposite sense to the field: a checked "empties" item means empty
        // slots are hidden, so it is checked when showEmpties is false.
        if (!showEmpties)
        {
            menu.findItem(R.id.action_empties_check_invy).setChecked(true);
        }
        else
        {
            menu.findItem(R.id.action_empties_check_invy).setChecked(false);
        }

        // Same inverted sense: a checked item means the shared section is hidden.
        if (!showShared)
        {
            menu.findItem(R.id.action_shared_check_invy).setChecked(true);
        }
        else
        {
            menu.findItem(R.id.action_shared_check_invy).setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id)
        {
            case R.id.action_sort_invy:
            {
                // Without pro access, the menu event is passed to the superclass and no option
                // changes.
                if (!SidekickUtils.checkProAccess(getContext()))
                {
                    return super.onOptionsItemSelected(item);
                }

                // The dialog reports the tapped index, which becomes sortOrder and reaches the
                // loader unchanged, so this order defines the sort codes. For example, tapping
                // "Name - Descending" gives which = 2.
                CharSequence[] sortTypes = {"Bag Slot - Ascending", "Name - Ascending", "Name - Descending",
                        "Rarity - Ascending", "Rarity - Descending", "Sell Price - Ascending", "Sell Price - Descending"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Sort Items By");
                builder.setItems(sortTypes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        // Choosing the order already in use does nothing: no loader restart and no
                        // preference write.
                        if (which != sortOrder)
                        {
                            // The 'which' argument contains the index position
                            // of the selected item
                            sortOrder = which;

                            // Now we can call restart loader on 0
                            LoaderManager.getInstance(AccountDetailFragment.this).restartLoader(0, null, AccountDetailFragment.this);
                            // commit() writes the preference synchronously before the handler
                            // returns.
                            editor.putInt(getContext().getResources().getString(R.string.pref_sort_invy), sortOrder);
                            editor.commit();
                        }
                    }
                });
                builder.show();
                break;
            }
            case R.id.action_empties_check_invy:
            {
                if (!SidekickUtils.checkProAccess(getContext()))
                {
                    return super.onOptionsItemSelected(item);
                }
                // Restart loader and adapter
                item.setChecked(!item.isChecked());
                // After the toggle, checked means hidden. For example, an unchecked item (empties
                // shown) becomes checked, so showEmpties becomes false.
                showEmpties = !item.isChecked();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getContext().getResources().getString(R.string.pref_empties_invy), showEmpties).commit();
                // Restarting makes onCreateLoader build a new InventoryLoader that receives the
                // new showEmpties value.
                LoaderManager.getInstance(this).restartLoader(0, null, this);
                // Loader 1 also receives showEmpties. It is restarted here only while the shared
                // section is shown, and otherwise when the section is shown again.
                if (showShared)
                    LoaderManager.getInstance(this).restartLoader(1, null, this);
                break;
            }
            case R.id.action_shared_check_invy:
            {
                if (!SidekickUtils.checkProAccess(getContext()))
                {
                    return super.onOptionsItemSelected(item);
                }
                // Toggle the shared inventory section
                item.setChecked(!item.isChecked());
                // Same inversion as the empties item: checked now means the shared section is
                // hidden.
                showShared = !item.isChecked();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getContext().getResources().getString(R.string.pref_shared_invy), showShared).commit();

                // Hiding only changes visibility; loader 1 and its cursor are left in place.
                // Showing the section restarts loader 1 so that it picks up any showEmpties change
                // made while it was hidden.
                if (!showShared) {
                    // sharedRecycler and divider exist only after onCreateView has run.
                    sharedRecycler.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
                else
                {
                    sharedRecycler.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    LoaderManager.getInstance(this).restartLoader(1, null, this);
                }

                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "InvyActivity", null /* class override */);
        }

        // Both adapters start with no cursor; onLoadFinished supplies one when each loader
        // delivers.
        adapter = new InventoryAdapter(getActivity(), null, 0);
        sharedAdapter = new SharedInvyAdapter(getActivity(), null, 0, getActivity().getApplication());

        View rootView = inflater.inflate(R.layout.fragment_invy, container, false);

        // Colours come from SidekickUtils.timerListener, so the screen follows the colour scheme
        // that object provides.
        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        gridView = (GridView) rootView.findViewById(R.id.recycler_view_invy);
        gridView.setAdapter(adapter);
        gridView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // No delay between columns and a row delay of 0.4, so each row starts fading in 40% of the
        // animation's duration after the row above it.
        gridView.setLayoutAnimation(new GridLayoutAnimationController(
                AnimationUtils.loadAnimation(getContext(), R.anim.grid_fade_in), 0, .4f));

        sharedRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_invy_shared);
        sharedRecycler.setAdapter(sharedAdapter);
        sharedRecycler.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        divider = rootView.findViewById(R.id.recycler_view_invy_divider);
        divider.setBackgroundColor(SidekickUtils.timerListener.getAccentColor());

        // Visibility comes from the static showShared, so a recreated view matches the menu's
        // current state.
        if (!showShared) {
            sharedRecycler.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        else
        {
            sharedRecycler.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_invy")) {
            // The gridview probably hasn't even been populated yet.  Actually perform the
            // swapout in onLoadFinished.
            selectedPosition = savedInstanceState.getInt("selected_position_invy");
        }

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Loader 0 feeds the character inventory, loader 1 the shared inventory.
        String character = getArguments().getString("current_acc");

        if (id == 0) {
            if (character == null) {
                return new InventoryLoader(getActivity(), SidekickContract.Invy.buildUriWithName(SidekickUtils.getActiveCharacter(getActivity())));
            } else {
                // Both branches query the active character's inventory URI; the account name,
                // empties flag and sort index are extra constructor inputs.
                return new InventoryLoader(getActivity(), SidekickContract.Invy.buildUriWithName(SidekickUtils.getActiveCharacter(getActivity())), character, showEmpties, sortOrder);
            }
        }
        else {
            // The shared loader gets the showEmpties flag but no sort order.
            if (character == null) {
                return new AccountInventoryLoader(getActivity(), SidekickContract.AccountInvy.CONTENT_URI);
            } else {
                return new AccountInventoryLoader(getActivity(), SidekickContract.AccountInvy.CONTENT_URI, character, showEmpties);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (loader.getId() == 0) {
            // Only loader 0's results trigger a scroll, because selectedPosition refers to the
            // grid and not to the shared list.
            adapter.swapCursor(data);

            if (selectedPosition != GridView.INVALID_POSITION) {
                // If there's a desired position to restore to, do so now.
                gridView.smoothScrollToPosition(selectedPosition);
            }
        }
        else
        {
            sharedAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        if (loader.getId() == 0) {
            // Passing null detaches each adapter from the cursor being reset, so neither keeps
            // reading from it.
            adapter.swapCursor(null);
        }
        else {
            sharedAdapter.swapCursor(null);
        }
    }

}
