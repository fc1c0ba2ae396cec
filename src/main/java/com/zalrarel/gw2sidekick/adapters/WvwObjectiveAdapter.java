/*
 * Lists World vs World objectives from a cursor, one row each, coloured from theme values read
 * through SidekickUtils.timerListener. bindView fills in the name, the guild tag, the objective
 * icon and a bell icon. Tapping the bell flips the row's notification flag through the content
 * provider, keyed by objective id and row id. The "Flipped … Ago" text and the recent-flip
 * indicator are set only by updateFlipTime, which the caller runs with a cursor position and that
 * row's view; it moves the adapter's shared cursor to that position and reads the flip time from
 * it.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import it.sephiroth.android.library.tooltip.Tooltip;

public class WvwObjectiveAdapter extends CursorAdapter
{
    public WvwObjectiveAdapter(Context context, Cursor c, int flags)
    {
        // timerListener in SidekickUtils must be set before any row is bound, since bindView reads
        // all of its colours from it.
        super(context, c, flags);
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_wvw_objective, parent, false);

        // Set up the view holder
        WvwObjectiveViewHolder viewHolder = new WvwObjectiveViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {
        // Set up the view holder
        final WvwObjectiveViewHolder viewHolder = (WvwObjectiveViewHolder) view.getTag();

        // Column 4 (objective id) and column 1 (row id) are captured here as the selection
        // arguments for the bell's update.
        final String objId = cursor.getString(4);
        final String rowId = cursor.getString(1);

        viewHolder.container.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        //Name
        viewHolder.nameText.setText(cursor.getString(14));
        viewHolder.nameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        //Guild
        String guild = cursor.getString(16);
        // A null guild sets a single space so a recycled row does not keep the guild tag of the
        // objective bound there before.
        if (guild != null) {
            viewHolder.guildText.setText("[" + guild + "]");
            viewHolder.guildText.setTextColor(SidekickUtils.timerListener.getAccentColor());
        } else {
            viewHolder.guildText.setText(" ");
        }

        //RI indicator
        viewHolder.riText.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
        // Hidden on every bind; only updateFlipTime makes it visible, for a flip under six minutes
        // old.
        viewHolder.riText.setVisibility(View.INVISIBLE);

        //Objective icon
        final String type = cursor.getString(7);
        // The icon is chosen from column 5 together with the objective type in column 7; the same
        // type is stored as notif_owner when notification is turned on.
        viewHolder.image.setImageResource(SidekickUtils.getNodeIcon(cursor.getString(5), type));
        viewHolder.notifyIcon.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_bell).color(SidekickUtils.timerListener.getAccentColor()).sizeDp(30));

        //Notify Icon
        viewHolder.notifyIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // A long press shows a hint tooltip above the bell, with id 101 for every row;
                // returning true consumes the press so the click handler does not also toggle the
                // flag.
                Tooltip.make(context,
                        new Tooltip.Builder(101)
                                .anchor(v, Tooltip.Gravity.TOP)
                                .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                                .activateDelay(1000L)
                                .showDelay(100L)
                                .text("Notify Flip?")
                                .maxWidth(1000)
                                .withArrow(true)
                                .withOverlay(true)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                .build()).show();
                return true;
            }
        });
        final int position = cursor.getPosition();
        // The position is stored on the bell because the cursor is shared; the click handler moves
        // back to this row before reading column 11.
        viewHolder.notifyIcon.setTag(position);
        // Column 11 is the notification flag: 1 draws the bell fully opaque, anything else at 0.2
        // alpha.
        viewHolder.notifyIcon.setAlpha(cursor.getInt(11) == 1 ? 1.0f : 0.2f);
        viewHolder.notifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View m) {
                cursor.moveToPosition((Integer) m.getTag());

                // A flag of 1 is cleared to 0, and any other value sets it to 1 and records the
                // objective type. The bell's alpha is set only in bindView, so it changes when the
                // row is bound again.
                if (cursor.getInt(11) == 1) {
                    ContentValues cv = new ContentValues();
                    cv.put("notif", 0);
                    context.getContentResolver().update(SidekickContract.WvwObjective.CONTENT_URI,
                            cv,
                            "wvw_objectives.obj_id = ? AND wvw_objectives.id = ? ",
                            new String[]{objId, rowId});
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("notif", 1);
                    cv.put("notif_owner", type);
                    context.getContentResolver().update(SidekickContract.WvwObjective.CONTENT_URI,
                            cv,
                            "wvw_objectives.obj_id = ? AND wvw_objectives.id = ? ",
                            new String[]{objId, rowId});
                }
            }
        });
    }

    /**
     * Moves the adapter's cursor to index and reads column 8 as milliseconds. The value is
     * formatted by SidekickUtils.formatSyncTime and parsed back with a UTC pattern, so that
     * helper's output must match "yyyy-MM-dd'T'HH:mm:ss". The parsed time is subtracted from the
     * current time.
     */
    public void updateFlipTime(int index, View view) {

        this.getCursor().moveToPosition(index);
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        //Format time into millis
        long updateMillis = this.getCursor().getLong(8);
        String formatZulu = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatZulu);
        // Pinning the parser to UTC makes the parsed instant the same whatever the device's time
        // zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String flipTime = SidekickUtils.formatSyncTime(updateMillis);
        long flipTimeInMillis = 0;

        try {
            Date flipTimeDate = simpleDateFormat.parse(flipTime);
            flipTimeInMillis = flipTimeDate.getTime();
        } catch (ParseException e) {
            // If parsing fails, flipTimeInMillis stays 0, so diff becomes the whole current epoch
            // time and the text shows a very large day count.
            e.printStackTrace();
        }

        //Get time difference for flip time string
        long diff = currentTime - flipTimeInMillis;

        //Days
        if (diff > 24 * 60 * 60 * 1000) {
            // Counts are truncated, so for example a diff of 90,000,000 ms exceeds one day
            // (86,400,000) and shows "Flipped: 1 Day Ago".
            int count = (int) (diff / (24 * 60 * 60 * 1000));
            if (count == 1) {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Day Ago");
            } else {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Days Ago");
            }
        }
        //Hours
        else if (diff > 60 * 60 * 1000) {
            // For example, 7,300,000 ms is under a day and over an hour, so 7,300,000 / 3,600,000
            // gives "Flipped: 2 Hours Ago".
            int count = (int) (diff / (60 * 60 * 1000));
            if (count == 1) {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Hour Ago");
            } else {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Hours Ago");
            }
        }
        //Minutes
        else if (diff > 60 * 1000) {
            int count = (int) (diff / (60 * 1000));
            if (count == 1) {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Minute Ago");
            } else {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Minutes Ago");
            }
        }
        //Seconds
        else if (diff > 1000) {
            // A diff of 1000 ms or less matches no branch, so the flip text keeps whatever it
            // showed before.
            int count = (int) (diff / 1000);
            if (count == 1) {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Second Ago");
            } else {
                ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setText("Flipped: " + count + " Seconds Ago");
            }
        }

        //Recently flipped
        if (diff < (60 * 1000) * 6) {
            ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            ((TextView) view.findViewById(R.id.list_item_wvw_obj_ri)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) view.findViewById(R.id.list_item_wvw_obj_ri)).setVisibility(View.INVISIBLE);
        }
        // The colour check just above marks a flip under 360,000 ms (six minutes) old: a
        // five-minute-old flip turns the text the negative colour and shows the indicator, while a
        // seven-minute-old one does not.
        view.findViewById(R.id.list_item_wvw_obj_flip_text).invalidate();
    }

    /**
     * Caches the child views of one objective row and is stored in the row's tag by newView.
     */
    public static class WvwObjectiveViewHolder
    {
        public final ImageView notifyIcon;
        public final ImageView image;
        public final TextView nameText;
        public final TextView guildText;
        public final TextView flipText;
        public final TextView riText;
        public final LinearLayout container;

        public WvwObjectiveViewHolder(View view) {
            notifyIcon = (ImageView) view.findViewById(R.id.list_item_wvw_obj_notify_icon);
            image = (ImageView) view.findViewById(R.id.list_item_wvw_obj_image);
            nameText = (TextView) view.findViewById(R.id.list_item_wvw_obj_name_text);
            guildText = (TextView) view.findViewById(R.id.list_item_wvw_obj_guild_text);
            flipText = (TextView) view.findViewById(R.id.list_item_wvw_obj_flip_text);
            riText = (TextView) view.findViewById(R.id.list_item_wvw_obj_ri);
            container = (LinearLayout) view.findViewById(R.id.list_item_wvw_obj_container);
        }
    }
}
