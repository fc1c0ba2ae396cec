/*
 * Feeds a ListView of world boss timers and draws each WorldBossTimer in one of two row layouts,
 * chosen by isAlerted. An active row shows the chat link, the next spawn clock time and a "Departs
 * in" countdown. An upcoming row shows an "Arrives in" countdown and a notification toggle. Every
 * row is inflated anew and colored from SidekickUtils.timerListener. Tapping the check icon flips
 * the killed mark for that boss and its same-named entries, stores it in preferences and redraws
 * the list. refreshTime rewrites only the countdown of a row already on screen.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.zalrarel.gw2sidekick.checklist.WorldBossTimer;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import it.sephiroth.android.library.tooltip.Tooltip;

public class BossTimerAdapter extends BaseAdapter {

    /**
     * View type ids. getItemViewType returns one of these two and getViewTypeCount reports 2, so
     * both must stay within 0 to 1 for ListView to accept them.
     */
    private static int activeViewType = 0;
    private static int upcomingViewType = 1;
    private Context context;
    private Application application;
    /**
     * Shared with the click listeners, which walk it to flip same-named entries. setItems and
     * updateItems replace it wholesale.
     */
    private ArrayList<WorldBossTimer> items;
    /**
     * Pads each whole number to at least two digits, so 5 becomes "05" and 12 stays "12". It is
     * used for every hour, minute and second part.
     */
    private DecimalFormat timeFormat = new DecimalFormat("#00.###");

    public BossTimerAdapter(Context context, Application application) {
        this.context = context;
        this.application = application;
        items = new ArrayList<WorldBossTimer>();
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws the list view.
     */
    public void setItems(ArrayList<WorldBossTimer> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry without calling notifyDataSetChanged, so the list view shows the change
     * only when the caller next notifies.
     */
    public void removeItem(int index) {
        items.remove(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public WorldBossTimer getBoss(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBoss(position);
    }

    /**
     * The id is the position, so ids shift whenever entries are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Alerted timers use the active layout and all others the upcoming one. The type is read anew
     * on each call, so a timer that becomes alerted switches layout on the next redraw.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).isAlerted() ? activeViewType : upcomingViewType;
    }

    /**
     * Ignores convertView and inflates a new row on every call, so nothing from an earlier bind
     * carries over. Each branch sets the text, icons and listeners for its own layout, and the
     * shared tail fills the name, icon, zone and level views found in both layouts.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final WorldBossTimer boss = getBoss(position);
        Animation slideOutRight = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        Animation slideInLeft = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        Animation slideOutLeft = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        Animation slideInRight = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

        View view;
        if (getItemViewType(position) == activeViewType) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_item_boss_timer_active, parent, false);
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_waypoint_textview))).setText("Waypoint " + boss.getChatLink());
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_waypoint_textview))).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_level_textview))).setTextColor(SidekickUtils.timerListener.getAccentColor());
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_level_int_textview))).setTextColor(SidekickUtils.timerListener.getAccentColor());
            // next spawn is encoded as HHMM
            int nextSpawn = boss.getNextSpawn();
            int spawnHour;
            int spawnMin;
            String spawnText = "";
            // In 24-hour mode the HHMM value splits straight into hour and minute, so 1345 shows
            // as "13:45".
            if (SidekickUtils.isTime24Hour(context)) {
                spawnHour = nextSpawn / 100;
                spawnMin = nextSpawn % 100;
            } else {
                // In 12-hour mode, values from 1300 lose 12 hours, so 1345 gives hour 1 and
                // "01:45pm". Values from 1200 to 1259 keep hour 12 with "pm". Values below 100 get
                // hour 12 with "am", so 15 shows as "12:15am".
                if (nextSpawn >= 1300) {
                    spawnHour = (nextSpawn - 1200) / 100;
                } else {
                    spawnHour = nextSpawn < 100 ? 12 : nextSpawn / 100;
                }
                spawnMin = nextSpawn % 100;
                spawnText = nextSpawn >= 1200 ? "pm" : "am";

            }
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_next_textview))).setText("Next Active At: " + timeFormat.format(spawnHour) + ":" + timeFormat.format(spawnMin) + spawnText);
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_next_textview))).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_time_textview))).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_time_textview))).setText("Departs in: " + timeFormat.format(boss.getRemaining() / 10000) + ":" + timeFormat.format((boss.getRemaining() / 100) % 100) + ":" + timeFormat.format(boss.getRemaining() % 100));
            // A marked boss gets a fully opaque check icon and any other a 20% one. On this layout
            // the bell is always dimmed, and tapping it only shows a tooltip.
            if (boss.isFavorite()) {
                ((ImageView) (view.findViewById(R.id.list_item_boss_timer_active_completed_icon))).setAlpha(1f);
            } else {
                ((ImageView) (view.findViewById(R.id.list_item_boss_timer_active_completed_icon))).setAlpha(0.2f);
            }
            ((ImageView) (view.findViewById(R.id.list_item_boss_timer_active_notify_icon))).setAlpha(0.2f);
            (view.findViewById(R.id.list_item_boss_timer_active_notify_icon)).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Every tooltip in this adapter uses id 101 and the same settings. Each is
                    // anchored above the icon, closes on a touch inside or outside or after 3000
                    // ms, and uses a 1000 ms activate delay and a 100 ms show delay, with arrow
                    // and overlay.
                    Tooltip.make(context, new Tooltip.Builder(101)
                            .anchor(v, Tooltip.Gravity.TOP)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 3000L)
                            .activateDelay(1000L)
                            .showDelay(100L)
                            .text("Get Notified?")
                            .maxWidth(1000)
                            .withArrow(true)
                            .withOverlay(true)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()).show();
                    // Returning true consumes the long press, so the icon's click action does not
                    // also run.
                    return true;
                }
            });


            ((ImageView) (view.findViewById(R.id.list_item_boss_timer_active_completed_icon))).setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_check_circle).color(SidekickUtils.timerListener.getSpecialPosColor()).sizeDp(30));
            ((ImageView) (view.findViewById(R.id.list_item_boss_timer_active_notify_icon))).setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_bell).color(SidekickUtils.timerListener.getAccentColor()).sizeDp(30));
            (view.findViewById(R.id.list_item_boss_timer_active_completed_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this entry first, then every other entry whose name matches ignoring
                    // case, so repeated spawns of one boss change together. Entries that were
                    // already out of step stay out of step, since each is flipped rather than set.
                    boss.toggleFavorite(context);
                    for (int i = 0; i < items.size(); i++) {
                        if (i != position && items.get(i).getName().equalsIgnoreCase(boss.getName())) {
                            items.get(i).toggleFavorite(context);
                        }
                    }

                    // The analytics event is logged only when the boss becomes marked, not when
                    // the mark is cleared.
                    if (boss.isFavorite()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "Boss Done");
                        FirebaseAnalytics.getInstance(context).logEvent("Timers", bundle);
                    }
                    // commit writes synchronously before the redraw. The key is built from the
                    // name, so one stored flag covers all entries of that boss.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_killed_" + boss.getName(), boss.isFavorite()).commit();
                    // Redraws every row, which rebinds each check icon with its new alpha.
                    notifyDataSetChanged();

                }
            });

            (view.findViewById(R.id.list_item_boss_timer_active_completed_icon)).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Tooltip.make(context, new Tooltip.Builder(101)
                            .anchor(v, Tooltip.Gravity.TOP)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 3000L)
                            .activateDelay(1000L)
                            .showDelay(100L)
                            .text("Killed?")
                            .maxWidth(1000)
                            .withArrow(true)
                            .withOverlay(true)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()).show();
                    return true;
                }
            });

            (view.findViewById(R.id.list_item_boss_timer_active_notify_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the bell on an active row changes no state. It only shows the
                    // tooltip.
                    Tooltip.make(context, new Tooltip.Builder(101)
                            .anchor(v, Tooltip.Gravity.TOP)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 3000L)
                            .activateDelay(1000L)
                            .showDelay(100L)
                            .text("Already Active")
                            .maxWidth(1000)
                            .withArrow(true)
                            .withOverlay(true)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()).show();
                }
            });
        } else {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_item_boss_timer_upcoming, parent, false);
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_time_textview))).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_time_textview))).setText("Arrives in: " + timeFormat.format(boss.getRemaining() / 10000) + ":" + timeFormat.format((boss.getRemaining() / 100) % 100) + ":" + timeFormat.format(boss.getRemaining() % 100));
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_level_textview))).setTextColor(SidekickUtils.timerListener.getAccentColor());
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_level_int_textview))).setTextColor(SidekickUtils.timerListener.getAccentColor());
            if (boss.isFavorite()) {
                ((ImageView) (view.findViewById(R.id.list_item_boss_timer_upcoming_completed_icon))).setAlpha(1f);
            } else {
                ((ImageView) (view.findViewById(R.id.list_item_boss_timer_upcoming_completed_icon))).setAlpha(0.2f);
            }
            // The bell is fully opaque when notification is enabled and 20% when it is not,
            // matching the check icon above.
            if (boss.isNotifyEnabled()) {
                ((ImageView) (view.findViewById(R.id.list_item_boss_timer_upcoming_notify_icon))).setAlpha(1f);
            } else {
                ((ImageView) (view.findViewById(R.id.list_item_boss_timer_upcoming_notify_icon))).setAlpha(0.2f);
            }

            ((ImageView) (view.findViewById(R.id.list_item_boss_timer_upcoming_completed_icon))).setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_check_circle).color(SidekickUtils.timerListener.getSpecialPosColor()).sizeDp(30));
            ((ImageView) (view.findViewById(R.id.list_item_boss_timer_upcoming_notify_icon))).setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_bell).color(SidekickUtils.timerListener.getAccentColor()).sizeDp(30));

            (view.findViewById(R.id.list_item_boss_timer_upcoming_notify_icon)).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Tooltip.make(context, new Tooltip.Builder(101)
                            .anchor(v, Tooltip.Gravity.TOP)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 3000L)
                            .activateDelay(1000L)
                            .showDelay(100L)
                            .text("Get Notified?")
                            .maxWidth(1000)
                            .withArrow(true)
                            .withOverlay(true)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()).show();
                    return true;
                }
            });

            (view.findViewById(R.id.list_item_boss_timer_upcoming_completed_icon)).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Tooltip.make(context, new Tooltip.Builder(101)
                            .anchor(v, Tooltip.Gravity.TOP)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 3000L)
                            .activateDelay(1000L)
                            .showDelay(100L)
                            .text("Killed?")
                            .maxWidth(1000)
                            .withArrow(true)
                            .withOverlay(true)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()).show();
                    return true;
                }
            });

            (view.findViewById(R.id.list_item_boss_timer_upcoming_completed_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as on the active row. It flips this entry and its same-named
                    // entries, logs analytics on marking, stores the flag and redraws everything.
                    boss.toggleFavorite(context);
                    for (int i = 0; i < items.size(); i++) {
                        if (i != position && items.get(i).getName().equalsIgnoreCase(boss.getName())) {
                            items.get(i).toggleFavorite(context);
                        }
                    }

                    if (boss.isFavorite()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "Boss Done");
                        FirebaseAnalytics.getInstance(context).logEvent("Timers", bundle);
                    }

                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_killed_" + boss.getName(), boss.isFavorite()).commit();
                    notifyDataSetChanged();
                }
            });

            (view.findViewById(R.id.list_item_boss_timer_upcoming_notify_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped icon's alpha is updated, without a list redraw, because only
                    // this entry's notification state changes.
                    boss.toggleNotification(context);
                    v.setAlpha(boss.isNotifyEnabled() ? 1f : 0.2f);
                }
            });
        }

        (view.findViewById(R.id.list_item_boss_timer_container)).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        TextView levelTextView = (TextView) (view.findViewById(R.id.list_item_boss_timer_level_textview));
        TextView levelIntTextView = (TextView) (view.findViewById(R.id.list_item_boss_timer_level_int_textview));
        // The waypointTextView variable holds the area view. It and the level number view are
        // filled below but then hidden.
        TextView waypointTextView = (TextView) (view.findViewById(R.id.list_item_boss_timer_area_textview));
        TextView zoneTextView = (TextView) (view.findViewById(R.id.list_item_boss_timer_zone_textview));

        ((TextView) (view.findViewById(R.id.list_item_boss_timer_name_textview))).setText(boss.getName());
        ((TextView) (view.findViewById(R.id.list_item_boss_timer_name_textview))).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((ImageView) (view.findViewById(R.id.list_item_boss_timer_image))).setImageResource(SidekickUtils.getBossIcon(boss.getName()));
        zoneTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        waypointTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        zoneTextView.setText(boss.getZone());
        waypointTextView.setText(boss.getWaypoint());
        levelTextView.setText(boss.getRarity());
        levelIntTextView.setText("Level " + boss.getPoints());
        // INVISIBLE rather than GONE keeps the space these two views take, so the row layout does
        // not shift.
        levelIntTextView.setVisibility(View.INVISIBLE);
        waypointTextView.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Rewrites only the countdown text of a row the caller already bound for pos, without
     * rebuilding it. The label follows isAlerted, but the layout stays as it was until the list is
     * redrawn.
     */
    public void refreshTime(int pos, View view) {
        final WorldBossTimer boss = getBoss(pos);
        // getRemaining is read as HHMMSS. For example, 13005 gives 13005 / 10000 = 1 hour, 130 %
        // 100 = 30 minutes and 5 seconds, shown as "01:30:05".
        if (boss.isAlerted()) {
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_time_textview))).setText("Departs in: " + timeFormat.format(boss.getRemaining() / 10000) + ":" + timeFormat.format((boss.getRemaining() / 100) % 100) + ":" + timeFormat.format(boss.getRemaining() % 100));
        } else {
            ((TextView) (view.findViewById(R.id.list_item_boss_timer_time_textview))).setText("Arrives in: " + timeFormat.format(boss.getRemaining() / 10000) + ":" + timeFormat.format((boss.getRemaining() / 100) % 100) + ":" + timeFormat.format(boss.getRemaining() % 100));
        }

        ((TextView) (view.findViewById(R.id.list_item_boss_timer_time_textview))).invalidate();
    }

    /**
     * Same as setItems: keeps the given list itself and redraws.
     */
    public void updateItems(ArrayList<WorldBossTimer> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
