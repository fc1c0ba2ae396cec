/*
 * Shows a list of PvpEventTimer entries as cards, each with a tournament icon, title, the timer's
 * own time text, the time left until registration, and a notification bell. The list is held by
 * reference: setItems and updateItems both replace it and call notifyDataSetChanged, and getView
 * reads it by position. Tapping the bell toggles the timer's notification and redraws the list so
 * the bell's opacity matches the new state.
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
import com.zalrarel.gw2sidekick.checklist.PvpEventTimer;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PvpTimerAdapter extends BaseAdapter {

    private Context context;
    private Application application;
    /**
     * Holds the caller's list as passed, not a copy, so later changes to that list show up on the
     * next redraw.
     */
    private ArrayList<PvpEventTimer> items;
    private boolean useLightTheme = true;
    /**
     * Pads each time part to at least two digits, so 5 becomes "05" and 12 stays "12".
     */
    private DecimalFormat timeFormat = new DecimalFormat("#00.###");

    public PvpTimerAdapter(Context context1, Application application1) {
        context = context1;
        application = application1;
        items = new ArrayList<>();
        useLightTheme = SidekickUtils.shouldSyncImages(context1);
        Iconify.with(new FontAwesomeModule());
    }

    /**
     * Behaves the same as updateItems: both swap the list reference and refresh the list.
     */
    public void setItems(ArrayList<PvpEventTimer> eventTimerArrayList) {
        items = eventTimerArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PvpEventTimer getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflates only when there is no recycled view; every field below is set again, so reused
        // cards show no stale data.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_boss_timer_pvp, parent, false);
        }

        final PvpEventTimer item = getItemAt(position);

        CardView cardView = (CardView) v.findViewById(R.id.list_item_map_timer_bg);
        cardView.setCardBackgroundColor(SidekickUtils.timerListener.getBgColor());

        if (item != null) {
            String eventName = item.getEventName();
            item.getStartTimes();
            // For example, a remaining value of 13045 gives 13045/10000 = 1, (13045/100)%100 = 30
            // and 13045%100 = 45, which displays as "Registration In: 01:30:45".
            int timeRemaining = item.getRemaining();
            // remaining time is packed as HHMMSS
            String eventStart = "Registration In: " + timeFormat.format(timeRemaining / 10000) + ":" + timeFormat.format((timeRemaining / 100) % 100) + ":" + timeFormat.format(timeRemaining % 100);

            String daily = "Occurs Daily";

            ImageView image = (ImageView) v.findViewById(R.id.list_item_pvp_timer_image);
            image.setImageResource(SidekickUtils.getPvpTournyIcon(item.getEventName()));

            TextView dailyTextView = (TextView) v.findViewById(R.id.list_item_pvp_timer_daily_textview);
            dailyTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());


            TextView currentEvent = (TextView) v.findViewById(R.id.list_item_pvp_timer_current_event_textview);
            currentEvent.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

            TextView nextEvent = (TextView) v.findViewById(R.id.list_item_pvp_timer_next_event_time_textview);
            nextEvent.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

            TextView titleView = (TextView) v.findViewById(R.id.list_item_pvp_timer_title_textview);
            titleView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            titleView.setText(eventName);

            ((TextView) v.findViewById(R.id.list_item_pvp_timer_current_event_textview)).setText(item.getTimeText());
            ((TextView) v.findViewById(R.id.list_item_pvp_timer_next_event_time_textview)).setText(eventStart);
            ((TextView) v.findViewById(R.id.list_item_pvp_timer_daily_textview)).setText(daily);

            ImageView notification = (ImageView) v.findViewById(R.id.list_item_pvp_timer_next_event_notify);
            notification.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_bell).color(SidekickUtils.timerListener.getAccentColor()).sizeDp(30));

            // The bell is always drawn; its opacity of 1 or 0.2 is what shows whether
            // notifications are on.
            if (item.isNotifyEnabled()) {
                notification.setAlpha(1F);
            } else {
                notification.setAlpha(0.2F);
            }

            // The listener captures this position's item, so toggling affects that timer.
            // notifyDataSetChanged then rebinds the rows to pick up the new alpha.
            notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.toggleNotification(context);
                    notifyDataSetChanged();
                }
            });
        }

        return v;
    }

    public void updateItems(ArrayList<PvpEventTimer> eventTimers) {
        items = eventTimers;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
