/*
 * Lists news entries in a ListView filled from a cursor that a NewsLoader delivers for the news
 * content URI. The adapter starts empty in onCreateView, and onActivityCreated starts loader 0.
 * onLoadFinished and onLoaderReset swap the cursor in and out. A saved list position is kept under
 * the "selected_position_wallet" key and scrolled to after each load.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.NewsAdapter;
import com.zalrarel.gw2sidekick.database2.NewsLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class NewsFragment extends android.support.v4.app.Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String TAG = "p";

    private ListView listView;
    private NewsAdapter adapter;
    /**
     * NO_ID (-1) means there is nothing to restore; only other values are saved and scrolled to.
     */
    private int selectedPosition = ListView.NO_ID;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Called after onCreateView, so adapter and listView are set before onLoadFinished can use
        // them; initLoader keeps an existing loader 0 across configuration changes.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (selectedPosition != ListView.NO_ID)
            outState.putInt("selected_position_wallet",
                    selectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home (up) button closes the whole host activity, and the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        adapter = new NewsAdapter(
                getActivity(), null, 0);

        final View view = inflater.inflate(
                R.layout.fragment_news, container,
                false);

        view.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        listView = (ListView) view.findViewById(R.id.recycler_view_news);
        listView.setAdapter(adapter);

        Animation animation = AnimationUtils.loadAnimation(
                getContext(), R.anim.fade_in);

        // Uses the controller's default delay between children, so list items fade in one after
        // another rather than all at once.
        LayoutAnimationController controller = new LayoutAnimationController(
                animation);
        listView.setLayoutAnimation(controller);
        listView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        if (savedInstanceState != null
                && savedInstanceState.containsKey("selected_position_wallet"))
            selectedPosition = savedInstanceState
                    .getInt("selected_position_wallet");
        return view;
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(
            final int id, final Bundle args) {
        // Unlike the minis screen, no account is passed to the loader, only the content URI.
        return new NewsLoader(getActivity(),
                SidekickContract.NewsEntry.CONTENT_URI);
    }

    @Override
    public void onLoadFinished(
            final android.support.v4.content.Loader<Cursor> loader,
            final Cursor data) {
        adapter.swapCursor(data);
        if (selectedPosition != ListView.NO_ID)
            listView.smoothScrollToPosition(selectedPosition);
    }

    @Override
    public void onLoaderReset(
            final android.support.v4.content.Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to invalidate.
        adapter.swapCursor(null);
    }
}
