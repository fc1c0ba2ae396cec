/*
 * Loader 1 (RaidsLoader) supplies the rows the adapter draws, while loader 0 (AccountRaidLoader)
 * supplies completed raid ids that are passed to the adapter as a list of strings. onCreateView
 * also runs a direct content resolver query for those same ids, so the marks are set before loader
 * 0 reports. Both loaders are started in onActivityCreated, after onCreateView has created the
 * adapter and list their callbacks use. A saved position is carried through the bundle under its
 * own key.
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
import com.zalrarel.gw2sidekick.ChecklistActivity;
import com.zalrarel.gw2sidekick.adapters.RaidChecklistAdapter;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.database2.AccountRaidLoader;
import com.zalrarel.gw2sidekick.database2.RaidsLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

/**
 * Shows the raid list from loader 1, with completion marks from loader 0, for
 * ChecklistActivity.currentAccount.
 */
public class RaidChecklistFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "h";
	
	private RaidChecklistAdapter adapter;
	private ListView listView;
	
	/**
	 * Only restored from and written back to the bundle. -1 equals ListView.INVALID_POSITION and
	 * means nothing to store.
	 */
	private int selectedPosition = -1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// By this point onCreateView has already set adapter and listView, which onLoadFinished
		// dereferences.
		LoaderManager.getInstance(this).initLoader(1, null, this);
		LoaderManager.getInstance(this).initLoader(0, null, this);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
	    if (selectedPosition != ListView.INVALID_POSITION) {
	        savedInstanceState.putInt("selected_position_wallet", selectedPosition);
	    }
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		menu.clear();
		// Clears any items added earlier, then inflates the checklist menu, so only its items
		// show.
		inflater.inflate(R.menu.menu_checklist, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id  = item.getItemId();

        // Up navigation finishes the host activity, and the item is still passed on to super.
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
			mFirebaseAnalytics.setCurrentScreen( getActivity(), "ChecklistRaidsActivity", null);
		}
		
		adapter = new RaidChecklistAdapter(getActivity(), getActivity().getApplication(), null, 0);
		
		View v = inflater.inflate(R.layout.fragment_checklist_raids, container, false);
		v.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
		
		// find completed raids list
		Cursor acc_raid_cursor = getActivity().getContentResolver().query(
				SidekickContract.AccountRaid.CONTENT_URI, 
	    		new String[] {
					"acc_raid._id",
					"acc_raid.id"
				}, 
	    		"acc_id = ? ", 
	    		new String[] { ChecklistActivity.currentAccount }, 
	    		null);
		
        // collect completed raid ids and store them in the adapter.
        ArrayList<String> completed = new ArrayList<String>();
        
        // The query runs on the calling thread and may return null. Column 1 is acc_raid.id,
        // collected for each row whose acc_id matches the current account.
        if (acc_raid_cursor != null) {
            while (acc_raid_cursor.moveToNext()) {
                completed.add(acc_raid_cursor.getString(1));
            }

            // Closed here because it is not handed to the adapter.
            acc_raid_cursor.close();
        }
        // Sets the marks before any loader result, so the first draw already shows them. Loader 0
        // later replaces this list.
        adapter.setCompletedNames(completed);
        
		listView = v.findViewById(R.id.listview_container);
		listView.setAdapter(adapter);
		
		LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(getContext(), R.anim.fast_fade_in));
		listView.setLayoutAnimation(controller);
		
		listView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
		
		// restore state
	    if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("selected_position_wallet")) {
                selectedPosition = savedInstanceState.getInt("selected_position_wallet");
            }
        }	
		
		return v;
	}
	
	@Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Read on each call, so a loader created later is built for whichever account is current
        // at that moment.
        String account_name = ChecklistActivity.currentAccount;

        switch (i) {
            case 0:
                return new AccountRaidLoader(getActivity(), SidekickContract.AccountRaid.CONTENT_URI, account_name);
            case 1:
                return new RaidsLoader(getActivity(), SidekickContract.Raid.CONTENT_URI, account_name);
        }

        // Any other id gets no loader. Only ids 0 and 1 are started.
        return null;
    }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
			case 0:
				Log.v("loader finished", "raid loaded " + cursor.getCount());
				ArrayList<String> completed = new ArrayList<String>();
				// Rewinds to before the first row, because a redelivered cursor may already sit at
				// its end. Without this, moveToNext would collect no ids.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Log.v("loader finished", "raid complete: " + cursor.getString(1));
					completed.add(cursor.getString(1));
				}
			    // Replaces the whole list, so any raid missing from this result loses its mark.
			    adapter.setCompletedNames(completed);
				
				// Redraws the list so the new marks show. The adapter's cursor is unchanged.
				listView.invalidate();
				break;
			case 1:
				Log.v("loader finished", "raid db loaded " + cursor.getCount());
			    // Logs wing, event and type from columns 2 to 4 of each row before the cursor is
			    // given to the adapter.
			    while (cursor.moveToNext()) {
					Log.v("loader finished", "raid found wing: " + cursor.getString(2) + 
							" event: " + cursor.getString(3) + 
							" type: " + cursor.getString(4));
			    }
				// The raid cursor becomes the adapter's rows. Completion comes only from the id
				// list.
				adapter.swapCursor(cursor);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Runs for either loader, so a reset of the completed-ids loader also clears the raid
		// rows.
		adapter.swapCursor(null);
	}
}
