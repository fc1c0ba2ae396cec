/*
 * Lists the minis in a grid filled from a cursor that a MiniLoader delivers, limited to one
 * account when the "current_acc" argument is present. onCreateView builds the adapter with no
 * cursor and sets up the grid, then onActivityCreated starts loader 0. onLoadFinished swaps the
 * cursor in and onLoaderReset takes it out again. A saved grid position is restored into
 * selectedPosition before data arrives and is scrolled to once the cursor is loaded.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.MiniItemAdapter;
import com.zalrarel.gw2sidekick.database2.MiniLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class MinisFragment extends android.support.v4.app.Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String TAG = "o";

    private GridView gridView;

    private MiniItemAdapter adapter;

    /**
     * View.NO_ID (-1) means there is no position to restore; any other value is written to the
     * saved state and used to scroll after a load.
     */
    private int selectedPosition = GridView.NO_ID;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // initLoader reuses an existing loader with id 0 when there is one, for instance after a
        // configuration change, so the data is not reloaded from scratch. It runs after
        // onCreateView, so the adapter and grid already exist when results arrive.
        LoaderManager.getInstance(
                this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (selectedPosition != GridView.NO_ID)
            outState.putInt("selected_position_invy",
                    selectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        Log.v(TAG, "option selected: " + id);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        if(getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "MinisActivity", null);
        }

        // Starts with no cursor, so the grid is empty until onLoadFinished supplies data.
        adapter = new MiniItemAdapter(
                getActivity(), null, 0);



        final View view = inflater.inflate(
                R.layout.fragment_mini, container,
                false);

        view.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        gridView = (GridView) view.findViewById(R.id.recycler_view_mini);
        gridView.setAdapter(adapter);

        gridView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        Animation animation = AnimationUtils.loadAnimation(
                getContext(), R.anim.grid_fade_in);

        // There is no delay between cells of the same row, and each row starts 0.4 of the
        // animation's duration after the row before it.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(
                animation, .0f, .4f);
        gridView.setLayoutAnimation(controller);

        if (savedInstanceState != null
                && savedInstanceState.containsKey("selected_position_invy"))
            selectedPosition = savedInstanceState
                    .getInt("selected_position_invy");

        return view;
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(
            final int id, final Bundle args) {

        String account = getArguments().getString("current_acc");
        // A null account selects the MiniLoader constructor without an account argument.
        if(account == null) {
            return new MiniLoader(getActivity(),
                    SidekickContract.MiniEntry.CONTENT_URI);
        } else {
            return new MiniLoader(getActivity(),
                    SidekickContract.MiniEntry.CONTENT_URI, account);
        }
    }

    @Override
    public void onLoadFinished(
            final android.support.v4.content.Loader<Cursor> loader,
            final Cursor data) {
        adapter.swapCursor(data);
        if (selectedPosition != GridView.NO_ID)
            gridView.smoothScrollToPosition(selectedPosition);
    }

    @Override
    public void onLoaderReset(
            final android.support.v4.content.Loader<Cursor> loader) {
        // The loader's last cursor is about to become unusable, so the adapter must stop holding
        // it.
        adapter.swapCursor(null);
    }
}
