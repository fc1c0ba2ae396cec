/*
 * Shows the list of characters, optionally limited to one account, and keeps the scroll position
 * across instance-state saves. onCreateView builds a CharacterCursorAdapter with no cursor and
 * starts loader 0. onCreateLoader picks a CharacterLoader for all characters or for the
 * "current_acc" argument. onLoadFinished swaps in the result and scrolls back to the saved
 * position. onSaveInstanceState stores the first visible row, and onCreateView reads it back.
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
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.CharacterCursorAdapter;
import com.zalrarel.gw2sidekick.database2.CharacterLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class CharacterListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private ListView listView;
    private CharacterCursorAdapter adapter;
    /**
     * The first visible row to scroll back to. -1 means there is no position to restore.
     */
    private int selectedPosition = -1;
    private static final String TAG = "e";

    public CharacterListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Takes the position only when the list has rows. Otherwise the earlier or restored value
        // is kept, so an empty list does not lose it.
        if (listView != null && listView.getCount() > 0)
            selectedPosition = listView.getFirstVisiblePosition();
        // -1 is never written, so a restore finds no key and selectedPosition stays -1.
        if (selectedPosition != -1)
            outState.putInt("selection_position_character_list", selectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.v(TAG, "option selected: " + id);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "CharactersActivity", null);
        }

        // The adapter starts with a null cursor. Rows appear only once the loader delivers data in
        // onLoadFinished.
        adapter = new CharacterCursorAdapter(getActivity(), null, 0);

        View view = inflater.inflate(R.layout.fragment_character_list, container, false);
        view.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        listView = (ListView) view.findViewById(R.id.recycler_view_characters);
        listView.setAdapter(adapter);
        // Each row fades in using the grid_fade_in animation when the list is laid out.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.grid_fade_in));
        listView.setLayoutAnimation(controller);
        listView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Loader ID 0 is the only one. When the view is recreated, initLoader reconnects to the
        // existing loader instead of starting a new query.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // The saved position is applied in onLoadFinished, once data exists to scroll within.
        if (savedInstanceState != null && savedInstanceState.containsKey("selection_position_character_list"))
            selectedPosition = savedInstanceState.getInt("selection_position_character_list");

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only one loader is used, so the ID is ignored.

        String account = getArguments().getString("current_acc");

        // A null "current_acc" loads every character, and any other value limits the list to that
        // account. getArguments() itself must be non-null.
        if (account == null)
            return new CharacterLoader(getActivity(), SidekickContract.Character.CONTENT_URI);
        else
            return new CharacterLoader(getActivity(), SidekickContract.Character.CONTENT_URI, account);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in.
        adapter.swapCursor(data);
        // Runs after every load, so each reload scrolls back to the stored position as long as it
        // is not -1.
        if (selectedPosition != -1) {
            listView.smoothScrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The previous cursor is about to be closed; stop using it.
        adapter.swapCursor(null);
    }
}
