/*
 * Lists upcoming map timers from SidekickUtils.getMainMapNotifySettings and counts them down once
 * a second. onCreateView loads the items into a MapTimerAdapter and posts a Runnable on the
 * Handler. That Runnable calls tickCountdown on every listed EventTimer, refreshes the list and
 * reposts itself after 1000 ms. onPause removes the pending tick, and onResume reloads the items
 * and posts the tick again. onDestroy sets destroyed so that a running tick stops reposting.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.zalrarel.gw2sidekick.adapters.MapTimerAdapter;
import com.zalrarel.gw2sidekick.checklist.EventTimer;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class HotTimersFragment extends Fragment {

	private static final String TAG = "i";
	
	MapTimerAdapter adapter;
	ArrayList<EventTimer> bosses;
	Calendar calendar;
	View v;
	/**
	 * Holds the time of day packed as HHMMSS in a decimal int. It is set in onCreate.
	 */
	int clockValue = 0;
	
	/**
	 * The tick checks this flag before reposting. It is set back to false each time a new view is
	 * created.
	 */
	boolean destroyed = false;
	Runnable tickRunnable = null;
	/**
	 * Bound to the thread that constructs the fragment, normally the main thread, so ticks run
	 * where the views may be touched.
	 */
	Handler handler = new Handler();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Calls getActivity(), so the fragment must be attached when onCreate runs.
        adapter = new MapTimerAdapter(getContext(), getActivity().getApplication());
        
        calendar = Calendar.getInstance();
        long x = calendar.getTimeInMillis();
		int msis = (int) ((x / 1000) % 60);
		int msim = (int) ((x / (1000 * 60)) % 60);
		int msih = (int) ((x / (1000 * 60 * 60)) % 24);
		// Epoch milliseconds give the UTC time of day. At 13:45:09 UTC, msih is 13, msim is 45 and
		// msis is 9, so clockValue is 134509.
		clockValue = (msih * 10000) + (msim * 100) + msis;
		tickRunnable = null;
    }
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Removes every pending tick, so none runs after destruction.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Reloads the items on each resume, so changed notify settings show when the user returns
		// to this screen.
		adapter.setItems(SidekickUtils.getMainMapNotifySettings(getContext()));
		// restart ticker updates stopped in onPause
		if (tickRunnable != null) {
			// Removing the tick before posting keeps a single chain. Two chains would call
			// tickCountdown twice per second.
			handler.removeCallbacks(tickRunnable);
			handler.post(tickRunnable);
		}
	}
	
	@Override
    public void onPause() {
		super.onPause();
		if (tickRunnable != null) {
			handler.removeCallbacks(tickRunnable);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
	}
	
	@Override
    public void onSaveInstanceState(Bundle state) {
	    super.onSaveInstanceState(state);
	}
	
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		menu.clear();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id  = item.getItemId();
	    Log.v(TAG, "option selected: " + id);
	    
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
			mFirebaseAnalytics.setCurrentScreen( getActivity(), "TimersHotActivity", null);
		}
		
		v = inflater.inflate(R.layout.subfragment_hot_timers, container, false);
		
		bosses = new ArrayList<>(5);
		// add next bosses
		bosses.addAll(SidekickUtils.getMainMapNotifySettings(getContext()));
		adapter.updateItems(bosses);
		adapter.notifyDataSetChanged();
		
		final ListView listView = v.findViewById(R.id.hot_timer_bosses_listview);

		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

		LayoutAnimationController controller =
		        new LayoutAnimationController(animation);
		listView.setLayoutAnimation(controller);
		
		listView.setAdapter(adapter);
		
		// start ticker updates
		destroyed = false;
		tickRunnable = new Runnable() {
			public void run() {
				MapTimerAdapter adp = (MapTimerAdapter) listView.getAdapter(); //get adapter
				// Walks from the last item to the first, so each listed EventTimer gets one
				// tickCountdown call per run.
				for (int i = listView.getAdapter().getCount(); i > 0; i--) {
					EventTimer b = (EventTimer) listView.getAdapter().getItem(i-1);
					b.tickCountdown();
				}
				adp.notifyDataSetChanged();
				
				if (!destroyed) {
					// The next run is scheduled 1000 ms after this one finishes, so the time this
					// run takes is added to each period.
					handler.postDelayed(this, 1000);
				}
			}
		};
		// The first tick runs right away, not after a second.
		handler.post(tickRunnable);
	
		return v;
	}

}
