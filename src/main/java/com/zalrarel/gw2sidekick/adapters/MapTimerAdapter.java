/*
 * Feeds a ListView of map event timers, reusing recycled rows and setting each field again on
 * every bind. For each EventTimer it shows the current and following event of its cycle, an HHMMSS
 * countdown, the meta event with its time and a status label from the alert level. Two bell icons
 * show the notify flags by opacity. Tapping a bell flips its flag on the timer and redraws the
 * whole list. Map images come through Picasso only when SidekickUtils allows image syncing.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.zalrarel.gw2sidekick.checklist.EventTimer;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MapTimerAdapter extends BaseAdapter {

    private Context context;
    private Application application;
    private ArrayList<EventTimer> items;
    private DecimalFormat timeFormat = new DecimalFormat("#00.###");

    /**
     * Read once in the constructor, so a later change to the image sync setting applies only to a
     * new adapter.
     */
    private boolean loadImages = true;

    public MapTimerAdapter(Context context, Application application) {
        this.context = context;
        this.application = application;
        items = new ArrayList<>();
        loadImages = SidekickUtils.shouldSyncImages(context);
        // Registers the FontAwesome font with Iconify so the bell IconDrawables built in getView
        // can draw their glyphs.
        Iconify.with(new FontAwesomeModule());
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws. updateItems does the same.
     */
    public void setItems(ArrayList<EventTimer> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public EventTimer getEntry(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * The id is the position, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View view;
        // Reuses a recycled row when given one. The code below sets the texts, colors, images,
        // alphas and listeners again, so most of the previous entry's content is replaced.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_item_boss_timer_map, parent, false);
        } else {
            view = convertView;
        }

        final EventTimer entry = getEntry(position);
        CardView bg = (CardView) view.findViewById(R.id.list_item_map_timer_bg);
        bg.setCardBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // A null entry leaves the row with only its background colored.
        if (entry != null) {
            String[] events = entry.getEventNames();
            entry.getStartTimes();
            int index = entry.getCurrentIndex();
            int countDown = entry.getCountdown();
            // events[index] needs getCurrentIndex to fall within the array.
            String currentEvent = events[index];
            // The next event wraps to the start. With three events and index 2, it is events[0].
            String nextEvent = (index + 1 >= events.length) ? events[0] : events[index + 1];
            // countDown is read as HHMMSS. For example, 4530 gives 0 hours, 45 minutes and 30
            // seconds, shown as "In: 00:45:30".
            String time = "In: " + timeFormat.format(countDown / 10000) + ":" + timeFormat.format((countDown / 100) % 100) + ":" + timeFormat.format(countDown % 100);

            // While loading, Picasso shows the launcher icon until the image arrives. Otherwise
            // the launcher icon is set directly, which also replaces any image left on a recycled
            // row.
            if (loadImages) {
                Picasso.with(context)
                        .load(entry.getImageUrl())
                        .placeholder(R.mipmap.ic_launcher)
                        .into(((ImageView) view.findViewById(R.id.list_item_map_timer_image)));
            } else {
                ((ImageView) view.findViewById(R.id.list_item_map_timer_image)).setImageResource(R.mipmap.ic_launcher);
            }

            ((TextView) view.findViewById(R.id.list_item_map_timer_zone_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_map_timer_current_event_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_map_timer_next_event_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_map_timer_next_event_time_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_map_timer_meta_event_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_map_timer_meta_event_time_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_map_timer_event_coming_title)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_map_timer_current_event_textview)).setText(currentEvent);
            ((TextView) view.findViewById(R.id.list_item_map_timer_next_event_textview)).setText(nextEvent);
            ((TextView) view.findViewById(R.id.list_item_map_timer_next_event_time_textview)).setText(time);
            ((TextView) view.findViewById(R.id.list_item_map_timer_meta_event_textview)).setText(entry.getEventName());
            ((TextView) view.findViewById(R.id.list_item_map_timer_meta_event_time_textview)).setText("At: " + entry.getTimeText());
            ((TextView) view.findViewById(R.id.list_item_map_timer_zone_textview)).setText(entry.getMapName());

            // Level 0 clears the label, 1 shows "Meta Soon" in the accent color and 2 shows "Meta
            // Active" in the special color. Any other value leaves the label as the row last had
            // it.
            switch (entry.getAlertLevel()) {
                case 0: {
                    ((TextView) view.findViewById(R.id.list_item_map_timer_meta_textview)).setText("");
                    break;
                }
                case 1: {
                    ((TextView) view.findViewById(R.id.list_item_map_timer_meta_textview)).setText("Meta Soon");
                    ((TextView) view.findViewById(R.id.list_item_map_timer_meta_textview)).setTextColor(SidekickUtils.timerListener.getAccentColor());
                    break;
                }
                case 2: {
                    ((TextView) view.findViewById(R.id.list_item_map_timer_meta_textview)).setText("Meta Active");
                    ((TextView) view.findViewById(R.id.list_item_map_timer_meta_textview)).setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
                    break;
                }
            }


            ((ImageView) view.findViewById(R.id.list_item_map_timer_next_event_notify)).setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_bell).color(SidekickUtils.timerListener.getAccentColor()).sizeDp(30));

            // Full opacity when the flag is set and 20% when it is not. The click below redraws
            // the list, so this alpha is computed again.
            if (entry.isNextNotify()) {
                ((ImageView) view.findViewById(R.id.list_item_map_timer_next_event_notify)).setAlpha(1f);
            } else {
                ((ImageView) view.findViewById(R.id.list_item_map_timer_next_event_notify)).setAlpha(0.2f);
            }

            (view.findViewById(R.id.list_item_map_timer_next_event_notify)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the timer and redraws all rows, which rebinds both bell
                    // alphas.
                    entry.toggleNextNotify(context);
                    notifyDataSetChanged();
                }
            });

            ((ImageView) view.findViewById(R.id.list_item_map_timer_meta_event_notify)).setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_bell).color(SidekickUtils.timerListener.getAccentColor()).sizeDp(30));

            if (entry.isMetaNotify()) {
                ((ImageView) view.findViewById(R.id.list_item_map_timer_meta_event_notify)).setAlpha(1f);
            } else {
                ((ImageView) view.findViewById(R.id.list_item_map_timer_meta_event_notify)).setAlpha(0.2f);
            }

            (view.findViewById(R.id.list_item_map_timer_meta_event_notify)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the next-event bell but for the meta notify flag, followed by a full
                    // redraw.
                    entry.toggleMetaNotify(context);
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    public void updateItems(ArrayList<EventTimer> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
