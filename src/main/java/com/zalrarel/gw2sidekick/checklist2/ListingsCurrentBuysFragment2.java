/*
 * Shows the account's commerce rows from a cursor loader in a list and keeps the scroll position
 * across recreation. onCreateView builds an adapter with no cursor, starts loader 0 and reads back
 * any saved position. onCreateLoader makes an AccountCommerceLoader for the AccountCommerce
 * content URI, and onLoadFinished swaps its cursor into the adapter and scrolls to the saved row.
 * onSaveInstanceState stores the first visible row under the same key that onCreateView reads.
 */
package com.zalrarel.gw2sidekick.checklist2;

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
import com.zalrarel.gw2sidekick.adapters.ListingsHistoryAdapter;
import com.zalrarel.gw2sidekick.database2.AccountCommerceLoader;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;

public class ListingsCurrentBuysFragment2 extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {


	private final static String TAG = "n";

	private ListingsHistoryAdapter adapter;
	private ListView listView;
	/**
	 * Row to scroll back to, or -1 when none is known; -1 is never saved.
	 */
	private int selectedPosition = -1;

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
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the selected list position
		if (listView != null) {
			// Read from the list at save time, so the stored value is whichever row is at the top
			// then, e.g. 12 if rows 12 onward are showing.
			selectedPosition = listView.getFirstVisiblePosition();
		}
		if (selectedPosition != -1) {
			savedInstanceState.putInt("selection_position_character_list",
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
		int id = item.getItemId();
		Log.v(TAG, "option selected: " + id);
		if (id == android.R.id.home) {
			getActivity().finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getActivity() != null) {
			// Report the current screen to analytics
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( getActivity().getApplicationContext() );
			mFirebaseAnalytics.setCurrentScreen( this.getActivity(), "ListingsHistorySellsActivity", null);
		}
		// Starts with a null cursor; rows appear only after onLoadFinished swaps the loader's
		// cursor in.
		adapter = new ListingsHistoryAdapter(getActivity(), null, 0,
				false);

		final View containerView = inflater.inflate(
				R.layout.subfragment_listings_cur_buys, container,
				false);
		listView = (ListView) containerView
				.findViewById(R.id.recycler_view_listings_current_buys);

		listView.setAdapter(adapter);
		listView.setLayoutAnimation(new LayoutAnimationController(
				AnimationUtils.loadAnimation(getContext(),
						R.anim.fast_fade_in)));

		// Loader id 0 is the only one; onCreateLoader ignores both the id and the args.
		LoaderManager.getInstance(this).initLoader(0, null, this);
		if (savedInstanceState != null) {
			if (savedInstanceState
					.containsKey("selection_position_character_list")) {
				selectedPosition = savedInstanceState
						.getInt("selection_position_character_list");
			}
		}
		return containerView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id,
			Bundle args) {
		return new AccountCommerceLoader(getActivity(),
				SidekickContract.AccountCommerce.CONTENT_URI,
				false, false);
	}

	@Override
	public void onLoadFinished(
			Loader<Cursor> loader,
			Cursor data) {
		adapter.swapCursor(data);
		// Scrolls only when a position was saved or restored, so a fresh screen stays at the top.
		if (selectedPosition != -1) {
			listView.smoothScrollToPosition(selectedPosition);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the cursor the loader is releasing so the adapter stops reading from it.
		adapter.swapCursor(null);
	}

}
