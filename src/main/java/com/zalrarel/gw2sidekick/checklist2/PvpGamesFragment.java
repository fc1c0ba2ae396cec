/*
 * Lists the account's PvP games from a cursor loader. onCreateView builds the adapter with no
 * cursor and restores any saved position. onActivityCreated starts loader 0, a PvpGamesLoader for
 * the "current_acc" argument. onLoadFinished swaps its cursor into the list and scrolls to the
 * saved row.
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
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.adapters.PvpGamesAdapter;
import com.zalrarel.gw2sidekick.database2.PvpGamesLoader;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;

public class PvpGamesFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private final static String TAG = "r";

	private PvpGamesAdapter adapter;
	private ListView listView;
	/**
	 * Only restored from saved state; -1 means none and is never written back.
	 */
	private int selectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initLoaders
		LoaderManager.getInstance(this).initLoader(0, null, this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the selected list position
		if (selectedPosition != -1) {
			savedInstanceState.putInt("selected_position_wallet",
					selectedPosition);
		}
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id is discarded; every item goes to the superclass.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getActivity() != null) {
			// Report the current screen to analytics
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( getActivity().getApplicationContext() );
			mFirebaseAnalytics.setCurrentScreen( this.getActivity(), "PvPGamesActivity", null);
		}

		// No cursor yet; rows appear once onLoadFinished swaps one in.
		adapter = new PvpGamesAdapter(getActivity(), null, 0);
		final View containerView = inflater.inflate(
				R.layout.subfragment_pvp_games, container, false);
		listView = (ListView) containerView
				.findViewById(R.id.recycler_view_pvp_games);

		listView.setAdapter(adapter);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("selected_position_wallet")) {
				selectedPosition = savedInstanceState
						.getInt("selected_position_wallet");
			}
		}
		return containerView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(
			int id, Bundle args) {
		// Null if the argument is missing, and passed to the loader as is.
		String currentAccountId = getArguments().getString("current_acc");
		return new PvpGamesLoader(getActivity(), SidekickContract.PvpGames.CONTENT_URI,
				currentAccountId);
	}

	@Override
	public void onLoadFinished(
			Loader<Cursor> loader,
			Cursor data) {
		adapter.swapCursor(data);
		// Scrolls only when a saved position was restored.
		if (selectedPosition != -1) {
			listView.smoothScrollToPosition(selectedPosition);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's hold on the cursor the loader is closing.
		adapter.swapCursor(null);
	}

}
