/*
 * Shows the account's gliders in a GridView through a GliderAdapter, fed by a single cursor
 * loader. onActivityCreated starts the loader after onCreateView has created the adapter and grid.
 * onCreateLoader builds a GliderLoader over the account-glider content URI, adding the
 * "current_acc" argument when it is set. onLoadFinished swaps in the new cursor and scrolls to a
 * position restored from saved state, and onLoaderReset clears it. The options menu is emptied
 * while this screen is shown.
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
import com.zalrarel.gw2sidekick.adapters.GliderAdapter;
import com.zalrarel.gw2sidekick.database2.GliderLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class GlidersFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "i";

    /**
     * Only ever set from saved state; INVALID_POSITION skips the scroll in onLoadFinished.
     */
    private int selectedPosition = GridView.INVALID_POSITION;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Starting the loader here guarantees onCreateView has already assigned adapter and
        // gridView, which the loader callbacks dereference.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When no item is selected, selectedPosition will be INVALID_POSITION,
        // so check for valid positions here.
        if (selectedPosition != GridView.INVALID_POSITION) {
            // Written and read under the same key as the other grid screens; it only needs to
            // match this class's onCreateView.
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

        // Selections are only logged at verbose level and then left to the superclass.
        Log.v(TAG, "option selected: " + id);

        return super.onOptionsItemSelected(item);
    }

    private GliderAdapter adapter;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "GlidersActivity", null /* class override */);
        }

        // Created with a null cursor; the loader's first result fills it.
        adapter = new GliderAdapter(getActivity(), null, 0);

        View rootView = inflater.inflate(R.layout.fragment_glider, container, false);

        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        gridView = (GridView) rootView.findViewById(R.id.recycler_view_glider);
        gridView.setAdapter(adapter);
        gridView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Column delay 0 and row delay 0.4, so items fade in row by row, each row 40% of the
        // animation's duration behind the one above.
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

        // Needs non-null arguments; when "current_acc" is null, the GliderLoader is created
        // without an account name.
        String character = getArguments().getString("current_acc");

        // This is called when a new Loader needs to be created.  This
        // fragment only uses one loader, so we don't care about checking the id.
        if (character == null){
            return new GliderLoader(getActivity(), SidekickContract.AccountGlider.CONTENT_URI);
        } else {
            return new GliderLoader(getActivity(), SidekickContract.AccountGlider.CONTENT_URI, character);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each new cursor replaces the previous one before the optional scroll to the restored
        // position.
        adapter.swapCursor(data);

        if (selectedPosition != GridView.INVALID_POSITION) {
            // If there's a desired position to restore to, do so now.
            gridView.smoothScrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter from the cursor the loader is resetting.
        adapter.swapCursor(null);
    }


}
