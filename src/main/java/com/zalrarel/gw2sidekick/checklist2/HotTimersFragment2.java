/*
 * Shows a list of event countdowns and refreshes it once a second. onCreateView fills the list
 * from SidekickUtils.getDesertMapNotifySettings, and onResume sets the adapter's items from it
 * again. A Runnable posted on the shared Handler ticks every EventTimer, redraws the list and
 * reposts itself a second later. onPause takes the pending tick off the Handler and onResume posts
 * it again, so timers only count down while the fragment is resumed; onDestroy sets destroyed and
 * clears the Handler so the chain stops.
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

public class HotTimersFragment2 extends Fragment {


	private final static String TAG = "q";

	ArrayList<EventTimer> items;
	MapTimerAdapter adapter;
	Calendar calendar;
	View view;
	/**
	 * Time of day packed as HHMMSS digits, e.g. 10:07:42 becomes 100742.
	 */
	int clockStamp = 0;

	boolean destroyed = false;
	Runnable pendingRefresh = null;
	/**
	 * Built on the thread that creates the fragment, so posted Runnables run there and may touch
	 * the views.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		adapter = new MapTimerAdapter(getContext(), getActivity().getApplication());
		calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();

		long seconds = currentTime / 1000 % 60;
		long minutes = currentTime / (1000 * 60) % 60;
		// The millis count from the epoch, so these are the UTC hour, minute and second, not local
		// time.
		long hours = currentTime / (1000 * 60 * 60) % 24;

		clockStamp = (int) (hours * 10000) + (int) (minutes * 100) + (int) seconds;
		pendingRefresh = null;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Passing null drops every queued Runnable, including a tick that was already rescheduled.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.setItems(SidekickUtils.getDesertMapNotifySettings(getContext()));
		if (pendingRefresh != null) {
			// Removing first keeps a single tick chain; otherwise the post from onCreateView and
			// this one would both run and timers would count down twice per second.
			handler.removeCallbacks(pendingRefresh);
			handler.post(pendingRefresh);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pendingRefresh != null){
			handler.removeCallbacks(pendingRefresh);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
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
			mFirebaseAnalytics.setCurrentScreen( this.getActivity(), "TimersPofActivity", null);
		}

		view = inflater.inflate(R.layout.subfragment_hot_timers, container, false);

		items = new ArrayList<>(5);
		items.addAll(SidekickUtils.getDesertMapNotifySettings(getContext()));
		adapter.updateItems(items);
		adapter.notifyDataSetChanged();

		final ListView listView = (ListView) view.findViewById(R.id.hot_timer_bosses_listview);
		listView.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in)));
		listView.setAdapter(adapter);

		// The refresh loop keeps rescheduling itself only while this flag is false.
		destroyed = false;
		// tick all countdowns once per second until the fragment is destroyed
		pendingRefresh = new Runnable() {
			@Override
			public void run() {
				MapTimerAdapter adapter = (MapTimerAdapter) listView.getAdapter();
				// Walks from the last item to the first; getItem(i - 1) turns the 1-based counter
				// into a 0-based position, and every item must be an EventTimer or the cast
				// throws.
				for (int i = listView.getAdapter().getCount(); i > 0; i--) {
					((EventTimer) listView.getAdapter().getItem(i - 1)).tickCountdown();
				}
				adapter.notifyDataSetChanged();
				if(!destroyed) {
					handler.postDelayed(this, 1000);
				}
			}
		};
		handler.post(pendingRefresh);

		return view;
	}

}
