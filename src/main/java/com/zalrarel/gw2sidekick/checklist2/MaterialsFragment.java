/*
 * Shows an account's materials of one category in a grid fed by a cursor loader. onCreateView
 * builds the adapter with no cursor and restores any saved position. onActivityCreated then starts
 * loader 0, an AccountMaterialLoader keyed by the "current_acc" and "category" arguments.
 * onLoadFinished swaps its cursor in and scrolls to the saved position.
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
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;

import com.zalrarel.gw2sidekick.adapters.MaterialAdapter;
import com.zalrarel.gw2sidekick.database2.AccountMaterialLoader;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;

public class MaterialsFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private final static String TAG = "p";

	private MaterialAdapter adapter;
	private GridView gridView;
	/**
	 * -1 means no position; only restoring saved state in onCreateView changes it.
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
		// Save the selected grid position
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
		// The id is read and discarded; every item goes to the superclass.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter = new MaterialAdapter(getActivity(), null, 0);
		final View containerView = inflater.inflate(
				R.layout.subfragment_materials, container, false);
		gridView = (GridView) containerView.findViewById(R.id.recycler_view_materials);

		gridView.setAdapter(adapter);
		gridView.setLayoutAnimation(new GridLayoutAnimationController(
				AnimationUtils.loadAnimation(getContext(), R.anim.grid_fade_in), 0f, 0.4f));
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("selected_position_wallet")) {
				selectedPosition = savedInstanceState
						.getInt("selected_position_wallet");
			}
		}
		return containerView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id,
			Bundle args) {
		String currentAccountId = getArguments().getString("current_acc");
		// Bundle.getString gives null for a missing key, and that null reaches
		// AccountMaterialLoader unchanged.
		String category = getArguments().getString("category");
		return new AccountMaterialLoader(getActivity(),
				SidekickContract.AccountMaterials.CONTENT_URI, currentAccountId, category);
	}

	@Override
	public void onLoadFinished(
			Loader<Cursor> loader,
			Cursor data) {
		adapter.swapCursor(data);
		if (selectedPosition != -1) {
			// Scrolls only when saved state held a position.
			gridView.smoothScrollToPosition(selectedPosition);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor the loader is releasing so the grid stops reading it.
		adapter.swapCursor(null);
	}

}
