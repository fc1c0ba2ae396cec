/*
 * Lists daily achievements from SidekickContract.AchievDaily.CONTENT_URI through one cursor loader
 * with id 0. onCreateView makes the adapter and list, and onActivityCreated then starts the
 * loader. onLoadFinished swaps each new cursor into the adapter and onLoaderReset clears it. A
 * selected position is kept across recreation under the key selected_position_wallet. The options
 * menu is replaced with menu_checklist, and Up closes the host activity.
 */
package com.zalrarel.gw2sidekick.checklist2;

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
import android.widget.GridView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.ChecklistActivity;
import com.zalrarel.gw2sidekick.adapters.AchievementCursorAdapter;
import com.zalrarel.gw2sidekick.database2.DailyAchievementLoader;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class ChecklistAchievFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String logTag = "b";

    private AchievementCursorAdapter adapter;

    private ListView listView;

    /**
     * Starts at INVALID_POSITION (-1) and is written to the saved state only when it holds another
     * value.
     */
    private int selectedPosition = GridView.INVALID_POSITION;

    public ChecklistAchievFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loader id 0 is the one onCreateLoader and onLoadFinished handle. It is started after
        // onCreateView has made the adapter that onLoadFinished fills, and initLoader reuses a
        // live loader with the same id, so a recreated fragment gets the last cursor instead of a
        // new query.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (selectedPosition != GridView.INVALID_POSITION) {
            outState.putInt("selected_position_wallet", selectedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops the host's items before inflating this screen's menu, so they do not appear twice.
        menu.clear();
        inflater.inflate(R.menu.menu_checklist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null)
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "ChecklistAchievActivity", null);
        // Starts with no cursor; rows appear when onLoadFinished swaps one in.
        adapter = new AchievementCursorAdapter(getActivity(), getActivity().getApplication(), null, 0);
        View rootView = inflater.inflate(R.layout.fragment_checklist_achiev, container, false);
        // Root and list both take their color from SidekickUtils.timerListener, read each time the
        // view is made.
        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        listView = (ListView) rootView.findViewById(R.id.listview_container);
        listView.setAdapter(adapter);
        listView.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fast_fade_in)));
        listView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());


        // Restore the saved selection, if any
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_wallet")) {
            selectedPosition = savedInstanceState.getInt("selected_position_wallet");
        }

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String activityTag = ChecklistActivity.TAG;
        switch(i) {
            case 0:
                return new DailyAchievementLoader(
                        getActivity(),
                        SidekickContract.AchievDaily.CONTENT_URI);
        }
        // Any id other than 0 gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        switch(id) {
            case 0:
                // swapCursor does not close the old cursor; the loader owns and closes the cursors
                // it delivers.
                adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor on reset, because the loader is about to close it.
        adapter.swapCursor(null);
    }
}
