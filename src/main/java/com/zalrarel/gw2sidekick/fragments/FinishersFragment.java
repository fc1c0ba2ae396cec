/*
 * Shows the account's finishers in a GridView through a FinisherAdapter, fed by one cursor loader.
 * The loader is started in onActivityCreated, after onCreateView has built the adapter and grid
 * that onLoadFinished uses. onCreateLoader builds a FinisherLoader over the account-finisher
 * content URI, adding the "current_acc" argument when present. Each delivered cursor is swapped
 * into the adapter, and the grid scrolls to a position restored from saved state if there is one.
 * onLoaderReset detaches the adapter.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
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
import com.zalrarel.gw2sidekick.adapters.FinisherAdapter;
import com.zalrarel.gw2sidekick.database2.FinisherLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class FinishersFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "g";

    private FinisherAdapter adapter;

    /**
     * Set only from saved state; INVALID_POSITION means no scroll is done after loading.
     */
    private int selectedPosition = GridView.INVALID_POSITION;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The loader starts here rather than in onCreate, so adapter and gridView already exist
        // when results arrive.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When no item is selected, selectedPosition will be INVALID_POSITION,
        // so check for valid positions here.
        if (selectedPosition != GridView.INVALID_POSITION) {
            // The same key as the inventory screen; it only has to match the key read in this
            // class's onCreateView.
            outState.putInt("selected_position_invy", selectedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // This screen has no menu items of its own.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // No item is handled here; every selection is logged and passed to the superclass.
        Log.v(TAG, "option selected: " + id);

        return super.onOptionsItemSelected(item);
    }

    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "FinishersActivity", null /* class override */);
        }

        // The adapter starts without a cursor until the loader delivers one.
        adapter = new FinisherAdapter(getActivity(), null, 0);

        View rootView = inflater.inflate(R.layout.fragment_finishers, container, false);

        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        gridView = (GridView) rootView.findViewById(R.id.recycler_view_finisher);
        gridView.setAdapter(adapter);
        gridView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Rows fade in one after another, each starting 40% of the animation's duration after the
        // previous row; columns within a row start together.
        gridView.setLayoutAnimation(new GridLayoutAnimationController(
                AnimationUtils.loadAnimation(getContext(), R.anim.grid_fade_in), 0, .4f));

        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_invy")) {
            // The gridview probably hasn't even been populated yet.  Actually perform the
            // swapout in onLoadFinished.
            selectedPosition = savedInstanceState.getInt("selected_position_invy");
        }

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // getArguments() must be non-null; a missing "current_acc" selects the FinisherLoader
        // constructor without an account name.
        String character = getArguments().getString("current_acc");

        // This is called when a new Loader needs to be created.  This
        // fragment only uses one loader, so we don't care about checking the id.
        if (character == null){
            return new FinisherLoader(getActivity(), SidekickContract.AccountFinisher.CONTENT_URI);
        } else {
            return new FinisherLoader(getActivity(), SidekickContract.AccountFinisher.CONTENT_URI, character);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every delivery replaces the cursor, then scrolls to any restored position.
        adapter.swapCursor(data);

        if (selectedPosition != GridView.INVALID_POSITION) {
            // If there's a desired position to restore to, do so now.
            gridView.smoothScrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null stops the adapter from reading the cursor being reset.
        adapter.swapCursor(null);
    }


}
