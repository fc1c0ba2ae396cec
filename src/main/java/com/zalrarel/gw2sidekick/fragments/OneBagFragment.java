/*
 * Shows inventory items in a grid, with an optional list of shared inventory slots below a
 * divider, and each of the two is fed by its own cursor loader. onCreate restores the sort and
 * filter settings (only with pro access) and starts loaders 0 and 1. onCreateLoader builds each
 * query from the "current_acc" argument and those settings, and onLoadFinished hands each cursor
 * to the matching adapter. The options menu changes the static settings, saves them to the default
 * shared preferences, and then either restarts the affected loaders or toggles the shared list's
 * visibility. A selected grid position is kept in the saved state bundle and scrolled to when bag
 * data arrives.
 */
package com.zalrarel.gw2sidekick.fragments;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.OneBagAdapter;
import com.zalrarel.gw2sidekick.adapters.SharedInvyAdapter;
import com.zalrarel.gw2sidekick.database2.AccountInventoryLoader;
import com.zalrarel.gw2sidekick.database2.CharacterInventoryLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class OneBagFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String TAG = "q";
    /**
     * Index into the sort dialog's option list, from 0 (bag slot ascending) to 6 (sell price
     * descending), and it is passed to the bag loader. Like the two flags below it is static, so
     * it is shared by all instances and outlives any one fragment.
     */
    private static int sortOrder = 0;
    /**
     * When false, the empties filter is passed to both loaders' queries, as long as an account is
     * set.
     */
    private static boolean showEmpties = true;
    /**
     * Controls only whether the shared list and divider are shown; loader 1 is started either way.
     */
    private static boolean showShared = true;

    private GridView bagGrid;
    private OneBagAdapter bagAdapter;
    private RecyclerView sharedList;
    private SharedInvyAdapter sharedAdapter;
    private View divider;
    /**
     * Grid position to scroll back to. The value -1 equals GridView.INVALID_POSITION and means
     * none, and it is only set from the restored bundle in onCreateView.
     */
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without pro access the preferences are not read, so the static values keep whatever they
        // already hold (0 and true on first use).
        if(SidekickUtils.hasProAccess(getContext())){
            sortOrder = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getContext().getResources().getString(R.string.pref_sort_invy), 0);
            showEmpties = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getResources().getString(R.string.pref_empties_invy), true);
            showShared = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getResources().getString(R.string.pref_shared_invy), true);
        }
        // Both loaders start here, before any view exists; their results reach the adapters only
        // through onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is left out for -1, so onCreateView can use containsKey to tell that nothing was
        // selected.
        if (selectedPosition != GridView.INVALID_POSITION) {
            outState.putInt("selected_position_onebag", selectedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before this fragment's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_onebag, menu);
        // A checked item means the thing is hidden: a checked empties item matches showEmpties
        // false, and a checked shared item matches showShared false.
        if(!showEmpties){
            menu.findItem(R.id.action_empties_check_onebag).setChecked(true);
        }else{
            menu.findItem(R.id.action_empties_check_onebag).setChecked(false);
        }
        if(!showShared){
            menu.findItem(R.id.action_shared_check_onebag).setChecked(true);
        }else{
            menu.findItem(R.id.action_shared_check_onebag).setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        Log.v(TAG, "option selected: " + id);

        switch(id) {
            case R.id.action_sort_onebag:
                // When checkProAccess fails, the selection goes to the superclass and no setting
                // changes; the same gate guards each option below.
                if (!SidekickUtils.checkProAccess(getContext()))
                    return super.onOptionsItemSelected(item);

                final CharSequence[] items = {"Bag Slot - Ascending", "Name - Ascending", "Name - Descending", "Rarity - Ascending", "Rarity - Descending", "Sell Price - Ascending", "Sell Price - Descending"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Sort Items By");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    // The clicked row index becomes sortOrder directly, so tapping "Rarity -
                    // Descending" gives 4. Only loader 0 is restarted because the account loader
                    // takes no sort order. Picking the order already in use changes nothing.
                    public void onClick(DialogInterface dialog, int item) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                        if (item != sortOrder) {
                            sortOrder = item;
                            LoaderManager.getInstance(OneBagFragment.this).restartLoader(0, null, OneBagFragment.this);
                            editor.putInt(getContext().getResources().getString(R.string.pref_sort_invy), sortOrder);
                            editor.commit();
                        }
                    }
                });
                builder.show();
                break;
            case R.id.action_empties_check_onebag:
                if (!SidekickUtils.checkProAccess(getContext()))
                    return super.onOptionsItemSelected(item);

                // The new check state sets the flag: going from unchecked to checked makes
                // showEmpties false. commit() writes the preference synchronously before the
                // reload.
                item.setChecked(!item.isChecked());
                showEmpties = !item.isChecked();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getContext().getResources().getString(R.string.pref_empties_invy), showEmpties).commit();
                LoaderManager.getInstance(this).restartLoader(0, null, this);
                // Loader 1 is restarted only while the shared list is shown; while it is hidden it
                // keeps its earlier query.
                if(showShared)
                    LoaderManager.getInstance(this).restartLoader(1, null, this);
                break;
            case R.id.action_shared_check_onebag:
                if (!SidekickUtils.checkProAccess(getContext()))
                    return super.onOptionsItemSelected(item);

                item.setChecked(!item.isChecked());
                showShared = !item.isChecked();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getContext().getResources().getString(R.string.pref_shared_invy), showShared).commit();
                // No loader is restarted here. Hiding sets GONE on the list and divider, which
                // also frees their layout space.
                if(!showShared){
                    Log.v("bank", "not share");
                    sharedList.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }else{
                    Log.v("bank", "share");
                    sharedList.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getActivity() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            firebaseAnalytics.setCurrentScreen(getActivity(), "OneBagActivity", null);
        }
        // Both adapters start with a null cursor and are filled by onLoadFinished; they are
        // rebuilt each time the view is created.
        bagAdapter = new OneBagAdapter(getActivity(), null, 0, getActivity().getApplication());
        sharedAdapter = new SharedInvyAdapter(getActivity(), null, 0, getActivity().getApplication());

        View rootView = inflater.inflate(R.layout.fragment_onebag, container, false);
        // Root, grid, and list take the background color from SidekickUtils.timerListener; the
        // divider takes its accent color.
        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        bagGrid = (GridView) rootView.findViewById(R.id.recycler_view_onebag);
        bagGrid.setAdapter(bagAdapter);
        bagGrid.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        // With a column delay of 0 and a row delay of 0.4, cells in one row fade in together and
        // each row starts 40% of the animation's length after the row above.
        LayoutAnimationController controller = new GridLayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.grid_fade_in), .0f, .4f);
        bagGrid.setLayoutAnimation(controller);

        sharedList = (RecyclerView) rootView.findViewById(R.id.recycler_view_onebag_shared);
        sharedList.setAdapter(sharedAdapter);
        sharedList.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        divider = (View) rootView.findViewById(R.id.recycler_view_onebag_divider);
        divider.setBackgroundColor(SidekickUtils.timerListener.getAccentColor());

        // Applies the current showShared value to a new view, since the menu handler only changes
        // visibility at the moment it is toggled.
        if(!showShared) {
            sharedList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }else {
            sharedList.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        if(savedInstanceState != null && savedInstanceState.containsKey("selected_position_onebag")) {
            selectedPosition = savedInstanceState.getInt("selected_position_onebag");
        }

        return rootView;
    }

    // loader 0 feeds the bag grid, loader 1 the shared inventory list
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // getArguments() must be set, or this call throws. A null account builds each loader from
        // the URI alone, without the empties filter or the sort order.
        String account = getArguments().getString("current_acc");
        if(id == 0){
            if (account == null) {
                return new CharacterInventoryLoader(getActivity(), SidekickContract.Invy.CONTENT_URI);
            } else {
                return new CharacterInventoryLoader(getActivity(), SidekickContract.Invy.CONTENT_URI, account, showEmpties, sortOrder);
            }
        }else {
            if (account == null) {
                return new AccountInventoryLoader(getActivity(), SidekickContract.AccountInvy.CONTENT_URI);
            } else {
                return new AccountInventoryLoader(getActivity(), SidekickContract.AccountInvy.CONTENT_URI, account, showEmpties);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // After new bag data arrives, a restored position is scrolled to smoothly. Since
        // selectedPosition is not cleared, this repeats on every reload of loader 0.
        if(loader.getId() == 0){
            bagAdapter.swapCursor(data);
            if (selectedPosition != GridView.INVALID_POSITION) {
                bagGrid.smoothScrollToPosition(selectedPosition);
            }
        }else{
            sharedAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null drops the adapter's hold on the cursor the loader is resetting.
        if(loader.getId() == 0) {
            bagAdapter.swapCursor(null);
        }else{
            sharedAdapter.swapCursor(null);
        }
    }
}
