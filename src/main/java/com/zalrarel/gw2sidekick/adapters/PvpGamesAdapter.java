/*
 * Fills PvP match rows from a cursor read by column position: timestamp, result, game type,
 * profession, red and blue scores, rating change and map. bindView sets the profession icon and
 * both scores in team colours, and fills a two-layer progress bar showing the red share. It also
 * colours a result line for a win or a loss, shows the rating change only for ranked games, and
 * builds a local date and time from the timestamp. All colours come from
 * SidekickUtils.timerListener.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Cursor adapter to use for PVP games list view
 */
public class PvpGamesAdapter extends CursorAdapter {

    public PvpGamesAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public static class PvpGameViewHolder {
        public final ImageView professionIcon;
        public final TextView redScore;
        public final TextView blueScore;
        public final ProgressBar scoreBar;
        public final TextView timeText;
        public final TextView mapText;
        public final TextView rankedText;
        public final TextView ratingText;

        public PvpGameViewHolder(View view) {
            professionIcon = (ImageView) view.findViewById(R.id.pvp_game_item_profession_icon);
            redScore = (TextView) view.findViewById(R.id.pvp_game_item_score_red_textview);
            blueScore = (TextView) view.findViewById(R.id.pvp_game_item_score_blue_textview);
            scoreBar = (ProgressBar) view.findViewById(R.id.pvp_game_item_scorebar);
            timeText = (TextView) view.findViewById(R.id.pvp_game_item_time_textview);
            mapText = (TextView) view.findViewById(R.id.pvp_game_item_map_textview);
            rankedText = (TextView) view.findViewById(R.id.pvp_game_item_ranked_textview);
            ratingText = (TextView) view.findViewById(R.id.pvp_game_item_rating_textview);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_pvp_games, parent, false);
        PvpGameViewHolder viewHolder = new PvpGameViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PvpGameViewHolder viewHolder = (PvpGameViewHolder) view.getTag();
        view.findViewById(R.id.pvp_games_container).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        final int redScore;
        final int blueScore;
        final long timestamp;
        final String result;
        final String profession;
        final String map;
        // result, profession and currentGame must be non-null, since each is dereferenced or
        // switched on below without a check.
        final String currentGame = cursor.getString(5);
        final int ratingMod = cursor.getInt(10);

        // Get data
        timestamp = cursor.getLong(2);
        cursor.getLong(3);
        result = cursor.getString(4);
        cursor.getString(6);
        profession = cursor.getString(7);
        redScore = cursor.getInt(8);
        blueScore = cursor.getInt(9);
        map = cursor.getString(11);

        viewHolder.professionIcon.setImageResource(SidekickUtils.getProfessionIcon(profession.toLowerCase()));
        viewHolder.redScore.setText(String.valueOf(redScore));
        viewHolder.blueScore.setText(String.valueOf(blueScore));
        viewHolder.rankedText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        viewHolder.redScore.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

        viewHolder.redScore.setTextColor(SidekickUtils.timerListener.getRedTeamColor());
        viewHolder.blueScore.setTextColor(SidekickUtils.timerListener.getBlueTeamColor());

        // Layer 0 of the bar's drawable is tinted with the blue team colour and layer 1 with the
        // red; SRC_IN keeps each layer's shape and replaces only its colour.
        LayerDrawable layerDrawable = (LayerDrawable) viewHolder.scoreBar.getProgressDrawable();
        Drawable blueDrawable = layerDrawable.getDrawable(0);
        blueDrawable.setColorFilter(SidekickUtils.timerListener.getBlueTeamColor(), PorterDuff.Mode.SRC_IN);
        Drawable redDrawable = layerDrawable.getDrawable(1);
        redDrawable.setColorFilter(SidekickUtils.timerListener.getRedTeamColor(), PorterDuff.Mode.SRC_IN);
        viewHolder.scoreBar.setProgressDrawable(layerDrawable);
        // Progress is the red share in percent, truncated: 30 red and 70 blue gives 30, and 2 red
        // and 1 blue gives 66.66, cast to 66. If both scores are 0, the division yields NaN, which
        // the int cast turns into 0.
        viewHolder.scoreBar.setProgress((int) ((double) redScore / (double) (redScore + blueScore) * 100.0));

        viewHolder.mapText.setText(result + " on " + map);
        // Victory, Bye and Forfeit get the win colour and, in ranked games, a "+" before the
        // rating change. Defeat and Desertion get the loss colour and the change as stored, so -12
        // shows "-12". Any other result leaves the colours from an earlier binding.
        switch (result) {
            case "Victory":
            case "Bye":
            case "Forfeit":
                viewHolder.mapText.setTextColor(SidekickUtils.timerListener.getPvpWinColor());
                if (currentGame.equalsIgnoreCase("Ranked")) {
                    viewHolder.ratingText.setText("+" + ratingMod);
                    viewHolder.ratingText.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
                }
                break;
            case "Defeat":
            case "Desertion":
                viewHolder.mapText.setTextColor(SidekickUtils.timerListener.getPvpLossColor());
                if (currentGame.equalsIgnoreCase("Ranked")) {
                    viewHolder.ratingText.setText("" + ratingMod);
                    viewHolder.ratingText.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
                }
                break;
            default:
                break;
        }

        // Ranked shows both rating views, and Unranked hides them while keeping their space. Any
        // other value leaves visibility as an earlier binding set it.
        switch (currentGame) {
            case "Ranked":
                viewHolder.ratingText.setVisibility(View.VISIBLE);
                viewHolder.rankedText.setVisibility(View.VISIBLE);
                break;
            case "Unranked":
                viewHolder.rankedText.setVisibility(View.INVISIBLE);
                viewHolder.ratingText.setVisibility(View.INVISIBLE);
                break;
        }

        // The text from formatSyncTime is parsed as UTC; the same formatter is then switched to
        // the device zone, so formatting the parsed Date gives local time in the same pattern.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentUtcTime = SidekickUtils.formatSyncTime(timestamp);
        String formattedTime = "yyyy-MM-ddTHH:mm:ss";
        try {
            Date d = simpleDateFormat.parse(currentUtcTime);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            formattedTime = simpleDateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int hour;
        String time;
        // Fields are cut at fixed offsets of that pattern: year 0 to 4, month 5 to 7, day 8 to 10,
        // hour 11 to 13, minute 14 to 16.
        hour = Integer.valueOf(formattedTime.substring(11, 13));
        // For a 12-hour clock, hour 0 becomes 12am, 13 to 23 become 1 to 11pm, 12 stays 12pm and 1
        // to 11 are am; for example, 15 becomes 3pm. In 24-hour mode no suffix is added.
        if (!SidekickUtils.isTime24Hour(context)){
            if (hour == 0){
                time = "am";
                hour = 12;
            } else if (hour > 12){
                hour -= 12;
                time = "pm";
            } else if (hour == 12) {
                time = "pm";
            } else {
                time = "am";
            }
        } else {
            time = "";
        }

        String hourString = hour + "";
        // In 24-hour mode midnight shows as "00" rather than "0"; other hours keep no leading
        // zero, so 7 shows "7".
        if (hour ==0 & SidekickUtils.isTime24Hour(context)){
            hourString = "00";
        }

        final int month = Integer.valueOf(formattedTime.substring(5, 7));
        final int day = Integer.valueOf(formattedTime.substring(8, 10));
        final int year = Integer.valueOf(formattedTime.substring(0, 4));
        // Integer.valueOf drops leading zeros from month and day, while minutes stay as text.
        // Month "03", day "05", hour 15 and minute "07" in 12-hour mode therefore read "3/5/" plus
        // the year, then " at: 3:07pm".
        viewHolder.timeText.setText(month + "/" + day + "/" + year + " at: " + hourString + ":" + formattedTime.substring(14, 16) + time);
        viewHolder.timeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
    }

    /**
     * Every row uses the same layout, so recycled views can be rebound at any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
