/*
 * Shows the titles of one account in a list backed by a cursor loader. onCreateView builds the
 * list with an empty adapter. onActivityCreated then starts loader 0, which queries the
 * account-title content URI for the account named in the fragment arguments, and each finished
 * load swaps the new cursor into the adapter. A list position restored from saved instance state
 * is scrolled to once data arrives.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.TitleCursorAdapter;
import com.zalrarel.gw2sidekick.database2.AccountTitlesLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class TitlesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = TitlesFragment.class.getSimpleName();
    private TitleCursorAdapter adapter;
    private int selectedPosition = ListView.INVALID_POSITION;
    private ListView listView;


    public TitlesFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Started after onCreateView, so the adapter and listView exist when onLoadFinished runs.
        // initLoader reuses an existing loader with id 0, for example across a configuration
        // change, instead of creating a new one.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The position is saved only when one is set, under the same key that onCreateView reads
        // back.
        if (selectedPosition != ListView.INVALID_POSITION)
            outState.putInt("selected_position_wallet", selectedPosition);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Removes items already in the menu, including those the host activity added, so this
        // screen shows no options.
        menu.clear();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Starts with no cursor, so the list stays empty until onLoadFinished swaps one in.
        adapter = new TitleCursorAdapter(getActivity(), null, 0);
        final View rootView = inflater.inflate(R.layout.fragment_titles, container, false);

        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        listView = (ListView) rootView.findViewById(R.id.listview_titles_container);
        listView.setAdapter(adapter);
        listView.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fast_fade_in)));
        listView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_wallet"))
            selectedPosition = savedInstanceState.getInt("selected_position_wallet");

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle bundle) {

        // Requires arguments holding a "current_acc" string. Without arguments, getArguments()
        // returns null and this line throws.
        final String account = getArguments().getString("current_acc");

        return new AccountTitlesLoader(getActivity(), SidekickContract.AccountTitle.CONTENT_URI, account);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        adapter.swapCursor(data);
        // Scrolls only when a position was restored from saved state.
        if (selectedPosition != ListView.INVALID_POSITION) listView.smoothScrollToPosition(selectedPosition);

    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Drops the cursor when the loader resets, so the list no longer reads from data that is
        // about to become unavailable.
        adapter.swapCursor(null);
    }
}
