/*
 * Lists the masteries of one category and highlights the account's current level in it. Arguments
 * supply the category ("name"), the analytics screen name ("screen") and the account id
 * ("current_acc"). onCreateView queries the account's level synchronously so the highlight is set
 * before any loader returns. onActivityCreated then starts loader 1, a MasteryTableLoader whose
 * cursor fills the list, and loader 0, an AccountMasteryLoader whose first row updates the
 * highlighted position. Both loaders are keyed by the category.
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
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.adapters.MasteryAdapter;
import com.zalrarel.gw2sidekick.database2.AccountMasteryLoader;
import com.zalrarel.gw2sidekick.database2.MasteryTableLoader;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Fragment that shows Mastery Items 
 */
public class MasteryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private final static String TAG = "o";


	private MasteryAdapter adapter;
	private ListView listView;
	/**
	 * Written to and restored from saved state under "selected_position_wallet".
	 */
	private int selectedPosition = -1;
	/**
	 * Empty until read from the arguments; both loaders filter by it.
	 */
	private String categoryName = "";
	private String screenName="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// get args
		categoryName = getArguments().getString("name");
		screenName = getArguments().getString("screen");
		// initLoaders
		LoaderManager.getInstance(this).initLoader(1, null, this);
		LoaderManager.getInstance(this).initLoader(0, null, this);
		// Starting the loaders here, after onCreateView, means adapter and listView already exist
		// when results arrive.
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
		switch (item.getItemId()) {
		case android.R.id.home:
		// Home shares the default branch, so no item is consumed here and every call reaches the
		// superclass.
		default:
			// no item is handled here
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		categoryName = getArguments().getString("name");
		screenName = getArguments().getString("screen");
		if (getActivity() != null) {
			// Report the current screen to analytics
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( getActivity().getApplicationContext() );
			mFirebaseAnalytics.setCurrentScreen( this.getActivity(), screenName, null);
		}
		String currentAccountId =  getArguments().getString("current_acc");
		adapter = new MasteryAdapter(getActivity(), getActivity()
				.getApplication(), null, 0);
		final View containerView = inflater.inflate(R.layout.fragment_mastery, container, false);
		containerView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
		
		int currentLevelPosition = -1;
		// Order matches the two placeholders in the selection: account id, then category name.
		String[] selectionArgs = new String[] {currentAccountId, categoryName};
		// query the current mastery level
		Cursor currentCharacterCursor = getActivity().getContentResolver()
				.query(SidekickContract.AccountMastery.CONTENT_URI,
						new String[] {"acc_mastery._id", "acc_mastery.id", "acc_mastery.level"},
						"acc_id = ? AND mastery_table.cat_name = ? ",
								selectionArgs, null);
		if (currentCharacterCursor != null) {
			if (currentCharacterCursor.moveToFirst()) {
				// mastery level column
				int masteryLevel = currentCharacterCursor.getInt(2);
				// A negative level keeps -1; a level of 3 passes 3 to setSelectedPosition, so the
				// level doubles as a list position.
				if (masteryLevel >= 0) {
					currentLevelPosition = masteryLevel;
				}
			}
			// Closed here because no loader manages this cursor.
			currentCharacterCursor.close();
		}

		adapter.setSelectedPosition(currentLevelPosition);

		listView = (ListView) containerView.findViewById(R.id.listview_container);
		listView.setAdapter(adapter);
		listView.setLayoutAnimation(new LayoutAnimationController(
				AnimationUtils.loadAnimation(getContext(), R.anim.fast_fade_in)));
		listView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("selected_position_wallet")) {
				selectedPosition = savedInstanceState
						.getInt("selected_position_wallet");
			}
		}
		return containerView;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String currentAccountId = getArguments().getString("current_acc");
		// Id 0 loads the account's progress in this category and id 1 the category's mastery rows;
		// any other id yields null.
		switch (id) {
		case 0:
			return new AccountMasteryLoader(getActivity(),
					SidekickContract.AccountMastery.CONTENT_URI, currentAccountId, categoryName);
		case 1:
			return new MasteryTableLoader(getActivity(),
					SidekickContract.Mastery.CONTENT_URI, categoryName);
		default:
			// An invalid id was passed in
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
			Cursor data) {
		int loaderId = loader.getId();

		switch (loaderId) {
		case 0:
			// get the current level point
			int currentLevelPosition = -1;
			if (data != null) {
				if (data.moveToFirst()) {
					// mastery level column
					int masteryLevel = data.getInt(2);
					if (masteryLevel >= 0) {
						currentLevelPosition = masteryLevel;
					}
				}
			}
			adapter.setSelectedPosition(currentLevelPosition);
			// Requests a redraw so the new highlight shows without replacing the list's cursor.
			listView.invalidate();
			break;
		case 1:
			// Only loader 1's cursor backs the list rows.
			adapter.swapCursor(data);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

}
