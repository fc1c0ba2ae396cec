/*
 * Shows a list of world boss timers built with a count of 15 and drives it with a one-second tick
 * posted on a Handler. onCreate makes the adapter and an HHMMSS time value, and onCreateView fills
 * the list from SidekickUtils.buildBossTimers, then builds and posts refreshTask. Each tick
 * recomputes currentTime and walks the adapter from last row to first, calling rewindCountdown on
 * each boss. It removes or resets bosses whose call returns false, refreshes visible rows' time
 * and, every refreshInterval ticks, cross-fades the zone/area and level/level_int text pairs.
 * onPause removes the pending tick, onResume rebuilds the items and re-posts it, and onDestroy
 * stops it through destroyed.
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
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.adapters.BossTimerAdapter;
import com.zalrarel.gw2sidekick.checklist.WorldBossTimer;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class BossTimersFragment extends Fragment {

    /**
     * Timer list handed to the adapter in onCreateView; onResume gives the adapter a fresh list
     * through setItems instead of this one.
     */
    ArrayList<WorldBossTimer> bosses;
    /**
     * Made in onCreate, so the same adapter outlives view recreation; onCreateView attaches it to
     * each new ListView.
     */
    BossTimerAdapter adapter;
    View rootView;

    /**
     * Stops the tick loop. A run that sees this set returns at once, and onDestroy sets it. Only
     * onCreateView clears it.
     */
    boolean destroyed = false;

    /**
     * Ticks between zone/area and level/level_int swaps; with one tick a second, 8 gives a swap
     * about every 8 seconds.
     */
    int refreshInterval = 8;
    /**
     * Counts ticks since the last swap; it keeps growing while no row is visible, because only the
     * swap step clears it.
     */
    int tickCount = 0;

    /**
     * Time of day as an HHMMSS integer, written by onCreate and by every tick and read by
     * onCreateView and onResume to build the timer list.
     */
    int currentTime = 0;
    /**
     * Null until onCreateView builds it; onResume and onPause test for null before touching the
     * handler.
     */
    Runnable refreshTask = null;
    /**
     * Created with the fragment using the no-argument constructor, so it is bound to the Looper of
     * the thread that created it and ticks run there.
     */
    Handler handler = new Handler();

    /**
     * Replaced with a fresh instance on every tick so the time read is current.
     */
    Calendar calendar;

    public static boolean initialized = false;
    private static final String logTag = "a";

    public BossTimersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getApplication() needs an attached activity, which holds in onCreate; the adapter exists
        // before any view is made.
        adapter = new BossTimerAdapter(getContext(), getActivity().getApplication());
        calendar = Calendar.getInstance();

        // Builds an HHMMSS integer from epoch millis, which count UTC. For example, 13:05:42 UTC
        // gives 130542.
        long timeInMillis = calendar.getTimeInMillis();
        long seconds = timeInMillis / 1000 % 60;
        long minutes = timeInMillis / (60 * 1000) % 60;
        long hours = (timeInMillis / (60 * 60 * 1000)) % 24;

        currentTime = (((int) hours * 10000) + ((int) minutes * 100) + (int) seconds);
        // No tick task exists until onCreateView builds one.
        refreshTask = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Passing null removes every pending callback and message on this handler; the flag set
        // just above covers a tick that is already running.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the items from currentTime, which holds the time of the last tick or of
        // onCreate, so the list catches up after a pause.
        adapter.setItems(SidekickUtils.buildBossTimers(currentTime, 15, getContext()));
        if (refreshTask != null) {
            // Removing before posting keeps a single tick chain; without it, the run posted by
            // onCreateView and this one would each re-post themselves every second.
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tick while paused by dropping the queued run; onResume posts it again.
        if (refreshTask != null)
            handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items the host placed in the menu, so this screen adds none.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        Log.v(logTag, "option selected: " + id);

        // Up navigation closes the host activity; the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Records the analytics screen name only while attached to an activity.
        if (getActivity() != null)
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "TimersBossActivity", null);

        rootView = inflater.inflate(R.layout.subfragment_boss_timers, container, false);

        // Capacity matches the count of 15 passed to buildBossTimers.
        bosses = new ArrayList<>(15);

        bosses.addAll(SidekickUtils.buildBossTimers(currentTime, 15, getContext()));

        adapter.updateItems(bosses);
        adapter.notifyDataSetChanged();
        final ListView listView = (ListView) rootView.findViewById(R.id.boss_timer_bosses_listview);
        // Rows fade in with R.anim.fade_in as the list first lays them out.
        final LayoutAnimationController layoutAnimationController = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
        listView.setLayoutAnimation(layoutAnimationController);
        listView.setAdapter(adapter);
        // Re-arms the loop, because onDestroy may have left destroyed set.
        destroyed = false;
        // Ticks once a second: counts every boss down and removes the ones that are over
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                tickCount++;
                calendar = Calendar.getInstance();

                long timeInMillis = calendar.getTimeInMillis();
                long seconds = timeInMillis / 1000 % 60;
                long minutes = timeInMillis / (60 * 1000) % 60;
                long hours = (timeInMillis / (60 * 60 * 1000)) % 24;
                // Same formula as in onCreate, so a later onResume rebuilds from the latest tick's
                // time.
                currentTime = (((int) hours * 10000) + ((int) minutes * 100) + (int) seconds);

                // Walks from the last position to the first so that removing the row at i - 1 does
                // not shift rows still to be visited. i is one past the position: with 3 items, i
                // runs 3, 2, 1 for positions 2, 1, 0.
                for (int i = listView.getAdapter().getCount(); i > 0; i--) {
                    ListAdapter listAdapter = listView.getAdapter();
                    WorldBossTimer boss = (WorldBossTimer) listAdapter.getItem(i - 1);
                    final BossTimerAdapter bossAdapter = (BossTimerAdapter) listView.getAdapter();
                    // When rewindCountdown returns false, an alerted boss leaves the list and any
                    // other boss has its countdown reset; when it returns true, only a visible row
                    // is redrawn.
                    if (!boss.rewindCountdown()) {
                        if (boss.isAlerted()) {
                            // Only rows between the first and last visible positions have a child
                            // view to animate; other rows are removed at once in the else branch.
                            if (listView.getFirstVisiblePosition() <= (i - 1) && (i - 1) <= listView.getLastVisiblePosition()) {
                                // Child views are indexed from the first visible row: with first
                                // visible position 3, position 5 is child 2.
                                View view = listView.getChildAt((i - 1) - listView.getFirstVisiblePosition());
                                final Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
                                // index keeps i for the listener, which runs after this loop has
                                // moved on.
                                final int index = i;
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The item is removed only when the slide-out ends.
                                        bossAdapter.removeItem(index - 1);
                                        bossAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                // Cancels any running fade on the four text views so a swap does
                                // not carry on while the row slides out.
                                if (view.findViewById(R.id.list_item_boss_timer_zone_textview).getAnimation() != null) {
                                    view.findViewById(R.id.list_item_boss_timer_zone_textview).getAnimation().cancel();
                                }
                                if (view.findViewById(R.id.list_item_boss_timer_area_textview).getAnimation() != null) {
                                    view.findViewById(R.id.list_item_boss_timer_area_textview).getAnimation().cancel();
                                }
                                if (view.findViewById(R.id.list_item_boss_timer_level_textview).getAnimation() != null) {
                                    view.findViewById(R.id.list_item_boss_timer_level_textview).getAnimation().cancel();
                                }
                                if (view.findViewById(R.id.list_item_boss_timer_level_int_textview).getAnimation() != null) {
                                    view.findViewById(R.id.list_item_boss_timer_level_int_textview).getAnimation().cancel();
                                }

                                // Delay before sliding: position 0 waits 200 ms and every later
                                // position starts at once, since 200 - 200 * position is 0 or less
                                // from position 1 on.
                                anim.setStartOffset(Math.max(0, 200 - (i - 1) * 200));
                                view.startAnimation(anim);
                            } else {
                                // Off-screen rows have no view, so they are removed without
                                // animation; all higher positions were already visited, so the
                                // shift does not affect this pass.
                                bossAdapter.removeItem(i - 1);
                                bossAdapter.notifyDataSetChanged();
                            }
                        } else
                            boss.resetCountdown();
                    } else if (listView.getFirstVisiblePosition() <= (i - 1) && (i - 1) <= listView.getLastVisiblePosition()) {
                        View view = listView.getChildAt((i - 1) - listView.getFirstVisiblePosition());

                        final View zone = view.findViewById(R.id.list_item_boss_timer_zone_textview);
                        final View area = view.findViewById(R.id.list_item_boss_timer_area_textview);
                        final View level = view.findViewById(R.id.list_item_boss_timer_level_textview);
                        final View level_int = view.findViewById(R.id.list_item_boss_timer_level_int_textview);
                        final Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                        final Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                        final Animation out2 = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                        final Animation in2 = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);

                        // Redraws the time shown in this row on every tick, before any swap.
                        bossAdapter.refreshTime(i - 1, view);

                        // Every few ticks swap zone/area and level/level_int with a fade
                        if (tickCount % refreshInterval == 0) {
                            // Reset on the first row that reaches this step; later rows in the
                            // same tick then see 0, and 0 % refreshInterval is 0, so every visible
                            // row swaps on that tick.
                            tickCount = 0;
                            // Skips the swap while the row view itself is animating, such as
                            // during the list's fade-in or a slide-out.
                            if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
                                // Visible zone means zone and level are showing: each fades out,
                                // is set INVISIBLE when its fade ends, then its partner fades in
                                // and is made VISIBLE when that fade ends.
                                if (zone.getVisibility() == View.VISIBLE) {
                                    in.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            area.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    out.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            zone.setVisibility(View.INVISIBLE);
                                            area.startAnimation(in);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    // Only the fade-outs start here; each fade-in is started from
                                    // its fade-out's end listener, so the partner's fade follows
                                    // instead of overlapping.
                                    zone.startAnimation(out);

                                    in2.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            level_int.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    out2.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            level.setVisibility(View.INVISIBLE);
                                            level_int.startAnimation(in2);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    level.startAnimation(out2);
                                } else {
                                    // Reverse pair: area and level_int fade out, then zone and
                                    // level fade in, with area and level_int set INVISIBLE right
                                    // after those fade-ins start.
                                    in.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            zone.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    out.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            zone.startAnimation(in);
                                            area.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    area.startAnimation(out);

                                    in2.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            level.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    out2.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            level.startAnimation(in2);
                                            level_int.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    level_int.startAnimation(out2);
                                }
                            }
                        }
                    }
                }

                // Re-posts only while not destroyed; the next tick runs 1000 ms after this run
                // ends, so ticks drift by the time each run takes.
                if (!destroyed)
                    handler.postDelayed(this, 1000);
            }
        };
        // The first tick runs as soon as the handler's queue reaches it, not a second later.
        handler.post(refreshTask);
        return rootView;
    }

}
