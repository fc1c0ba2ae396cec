/*
 * Shows the account's buy history in a ListView fed by an AccountCommerceLoader over the
 * AccountCommerce content URI, with rows drawn by a ListingsHistoryAdapter. onCreateView builds
 * the list around an empty adapter and starts loader 0. onLoadFinished swaps in each new cursor
 * and scrolls to a remembered row, and onLoaderReset empties the list. The first visible row goes
 * into the saved-state bundle and is read back when the view is recreated.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.adapters.ListingsHistoryAdapter;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.database2.AccountCommerceLoader;
import com.zalrarel.gw2sidekick.free.R;

public class ListingsHistoryBuysFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "m";

	private ListingsHistoryAdapter adapter;
    private ListView listView;
    /**
     * -1 equals ListView.INVALID_POSITION and means no position to save or scroll to.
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
	    if (listView != null) {
	        // Records the top visible row. If no list exists yet, the last stored value is kept.
	        selectedPosition = listView.getFirstVisiblePosition();
	    }
	    if (selectedPosition != ListView.INVALID_POSITION) {
	        savedInstanceState.putInt("selection_position_character_list", selectedPosition);
	    }
	    super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		// Clears the shared options menu, so this page contributes no items.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id  = item.getItemId();
	    Log.v(TAG, "option selected: " + id);


        // Up navigation finishes the host activity, and the item is still handed to super.
        if (id == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen( getActivity(), "ListingsHistoryBuysActivity", null);
        }

        // Uses the history adapter instead of ListingsAdapter, with true as its last argument.
        adapter = new ListingsHistoryAdapter(getActivity(), null, 0, true);

        // Shares the current buys layout and list id.
        View v = inflater.inflate(R.layout.subfragment_listings_cur_buys, container, false);

        listView = v.findViewById(R.id.recycler_view_listings_current_buys);
        listView.setAdapter(adapter);


        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_fade_in);
        LayoutAnimationController controller =
                new LayoutAnimationController(animation);
        listView.setLayoutAnimation(controller);

        // Loader id 0. initLoader reuses an existing loader with that id when the view is built
        // again.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // restore state
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("selection_position_character_list")) {
                // Read back under the key written in onSaveInstanceState, and scrolled to in
                // onLoadFinished.
                selectedPosition = savedInstanceState.getInt("selection_position_character_list");
            }
        }

        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Passes the flags (false, true). The current pages pass true first, so the false first
        // flag is what separates this history query from them.
        return new AccountCommerceLoader(getActivity(), SidekickContract.AccountCommerce.CONTENT_URI, false, true);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);

        // Runs on every load, so a refresh also scrolls back to the saved row.
        if (selectedPosition != ListView.INVALID_POSITION) {
            listView.smoothScrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's cursor before the loader does.
        adapter.swapCursor(null);
    }
}
