/*
 * Shows a list of PvP tournament timers and counts each one down every second. onCreate builds the
 * adapter, and onCreateView fills it from the stored notification settings, attaches it to the
 * list and starts a runnable on a Handler that rewinds every timer and reposts itself after 1000
 * ms. onPause removes the pending tick and onResume reloads the settings and restarts it.
 * onDestroy sets destroyed and clears the handler so no tick runs after the fragment is gone.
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
import com.zalrarel.gw2sidekick.checklist.PvpEventTimer;
import com.zalrarel.gw2sidekick.adapters.PvpTimerAdapter;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PvpTimersFragment extends Fragment {
    private static final String TAG = "u";

    PvpTimerAdapter adapter;
    ArrayList<PvpEventTimer> timers;
    Calendar calendar;
    View rootView;
    int timeStamp = 0;
    /**
     * Stops the tick from reposting itself; onCreateView sets it back to false when a new view is
     * built.
     */
    boolean destroyed = false;
    Runnable tickRunnable = null;
    Handler handler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        adapter = new PvpTimerAdapter(getContext(), getActivity().getApplication());

        // Current UTC time of day encoded as HHMMSS.
        calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        long timeSeconds = (time / 1000) % 60;
        long timeMinutes = (time / (60 * 1000)) % 60;
        long timeHours = (time / (60 * 60 * 1000)) % 24;
        // For example 13:05:09 gives 13*10000 + 5*100 + 9 = 130509; each part is taken modulo its
        // unit so only the time of day remains.
        timeStamp = (int) timeHours * 10000 + (int) timeMinutes * 100 + (int) timeSeconds;

        tickRunnable = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Dropping every queued callback also removes a tick already waiting, which the flag alone
        // would let run once more.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setItems(SidekickUtils.getPvpTournyNotifySettings(getContext()));
        // Removing before posting keeps a single pending tick, so resuming twice does not run the
        // countdown at double speed.
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tickRunnable != null) {
            // No timer is rewound while the fragment is paused.
            handler.removeCallbacks(tickRunnable);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // This screen shows no menu items of its own.
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        Log.v(TAG, "option selected: " + id);

        if (id == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "TimersPofActivity", null);
        }

        rootView = inflater.inflate(R.layout.subfragment_pvp_timers, container, false);

        timers = new ArrayList<PvpEventTimer>(5);

        timers.addAll(SidekickUtils.getPvpTournyNotifySettings(getContext()));
        adapter.updateItems(timers);
        adapter.notifyDataSetChanged();

        final ListView listView= (ListView) rootView.findViewById(R.id.pvp_timer_bosses_listview);
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
        listView.setLayoutAnimation(controller);
        listView.setAdapter(adapter);


        destroyed = false;
        // Counts every timer down once a second until the fragment is destroyed.
        tickRunnable = new Runnable() {

            public void run() {
                PvpTimerAdapter adapter= (PvpTimerAdapter) listView.getAdapter();

                final int pvpCount = listView.getAdapter().getCount();
                // Walks the items from last to first, rewinding each once per tick, and redraws
                // the list once after all have changed.
                for (int i = pvpCount; i > 0; i--) {
                    PvpEventTimer event = (PvpEventTimer) listView.getAdapter().getItem(i - 1);
                    event.rewindCountdown();
                }
                adapter.notifyDataSetChanged();

                if (!destroyed) {
                    // Reposting from inside run gives one tick per second for as long as the
                    // fragment is not destroyed.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(tickRunnable);

        return rootView;
    }
}
