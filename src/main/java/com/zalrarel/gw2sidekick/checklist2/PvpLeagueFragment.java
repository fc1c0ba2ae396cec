/*
 * Shows a player's PvP league standings in two blocks, one for the current season and one for the
 * previous season. The data comes from a cursor that a PvpStandingsLoader builds for the account
 * named in the fragment arguments. onCreateView inflates the layout, caches its views in fields,
 * applies theme colours from SidekickUtils.timerListener and restarts loader 0. onLoadFinished
 * then passes the cursor to bindLeagues, which rewrites texts and icons and rebuilds the rows of
 * pip images for each block. Each row uses a rating-based layout when its rating is positive, and
 * otherwise a track of all league tiers. When animations are enabled, setUserVisibleHint bounces
 * in sequence the pips that bindLeagues added.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.database2.PvpStandingsLoader;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own LoaderCallbacks for loader id 0. The view fields stay null until onCreateView
 * assigns them, and bindLeagues then changes the views they point to.
 */
public class PvpLeagueFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "s";
    /**
     * Blocks for the tier-track layout (currentContainer, previousContainer) and for the rating
     * layout (s5CurrentTop, s5PreviousTop). bindLeagues makes one block of each pair visible for
     * each row.
     */
    LinearLayout currentContainer;
    LinearLayout previousContainer;
    LinearLayout s5CurrentTop;
    LinearLayout s5PreviousTop;
    RelativeLayout currentBg;
    RelativeLayout previousBg;
    View rootView;
    TextView titleView;
    TextView currentTitle;
    TextView previousTitle;
    TextView previousDiv;
    TextView previousTime;
    TextView currentDiv;
    TextView currentTime;
    ImageView currentIcon;
    ImageView previousIcon;
    /**
     * Hold the pip images of the tier track. bindLeagues empties and refills them, and
     * setUserVisibleHint walks their children to animate them.
     */
    LinearLayout currentPipContainer;
    LinearLayout previousPipContainer;
    /**
     * Views of the rating layout for the cursor row at position 0. The s5Previous fields below
     * mirror them for position 1.
     */
    TextView s5CurrentTitle;
    TextView s5CurrentTime;
    ImageView s5CurrentIcon;
    ImageView s5CurrentReward;
    TextView s5CurrentRating;
    TextView s5CurrentRewardTier;
    LinearLayout s5CurrentPipContainer;
    TextView s5PreviousTitle;
    TextView s5PreviousTime;
    ImageView s5PreviousIcon;
    ImageView s5PreviousReward;
    TextView s5PreviousRating;
    TextView s5PreviousRewardTier;
    LinearLayout s5PreviousPipContainer;
    /**
     * Gates the pip bounce in setUserVisibleHint. It starts false, so no bounce runs until
     * something sets it true.
     */
    boolean animationsEnabled = false;

    /**
     * Groups the rating in thousands with the default locale's separator and shows no decimals.
     * For example, 1234567 becomes 1,234,567 where the separator is a comma.
     */
    DecimalFormat ratingFormat = new DecimalFormat("###,###,###,###");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework does not call onCreateOptionsMenu on this fragment, so
        // the menu clearing there would not happen.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreateView runs before this callback and has already called restartLoader for id 0.
        // initLoader therefore reuses that loader rather than creating a second one, and delivers
        // its data again if loading has finished.
        LoaderManager.getInstance(this).initLoader(0, (Bundle)null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, including items the host activity inflated
        // before fragments get this call. No options show while this fragment takes part in the
        // menu.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // No item is handled here; every selection goes to the default handling, which returns
        // false.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is null while the fragment is not attached, so the analytics screen report
        // is skipped in that case.
        if (this.getActivity() != null) {
            FirebaseAnalytics.getInstance(this.getActivity().getApplicationContext()).setCurrentScreen(this.getActivity(), "PvpGamesActivity", (String)null);
        }
        Log.v("leagues", "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.subfragment_pvp_league, container, false);
        this.titleView = (TextView)this.rootView.findViewById(R.id.pvp_league_title_textview);
        this.currentTitle = (TextView)this.rootView.findViewById(R.id.pvp_league_current_title_textview);
        this.currentIcon = (ImageView)this.rootView.findViewById(R.id.pvp_league_current_icon);
        this.currentPipContainer = (LinearLayout)this.rootView.findViewById(R.id.pvp_league_current_pip_container);
        this.previousTitle = (TextView)this.rootView.findViewById(R.id.pvp_league_previous_title_textview);
        this.previousIcon = (ImageView)this.rootView.findViewById(R.id.pvp_league_previous_icon);
        this.previousPipContainer = (LinearLayout)this.rootView.findViewById(R.id.pvp_league_previous_pip_container);

        this.previousDiv = (TextView)this.rootView.findViewById(R.id.pvp_league_previous_div);
        this.previousTime = (TextView)this.rootView.findViewById(R.id.pvp_league_previous_time);
        this.currentDiv = (TextView)this.rootView.findViewById(R.id.pvp_league_current_div);
        this.currentTime = (TextView)this.rootView.findViewById(R.id.pvp_league_current_time);


        this.s5CurrentTitle = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_current_title_textview);
        this.s5CurrentTime = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_current_time);

        this.s5CurrentIcon = (ImageView)this.rootView.findViewById(R.id.pvp_league_s5_current_icon);
        this.s5CurrentReward = (ImageView)this.rootView.findViewById(R.id.pvp_league_s5_current_reward);
        this.s5CurrentRating = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_current_rating);
        this.s5CurrentRewardTier = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_current_reward_tier);
        this.s5CurrentPipContainer = (LinearLayout)this.rootView.findViewById(R.id.pvp_league_s5_current_pip_container);

        this.s5PreviousTitle = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_previous_title_textview);
        this.s5PreviousTime = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_previous_time);
        this.s5PreviousIcon = (ImageView)this.rootView.findViewById(R.id.pvp_league_s5_previous_icon);
        this.s5PreviousReward = (ImageView)this.rootView.findViewById(R.id.pvp_league_s5_previous_reward);
        this.s5PreviousRating = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_previous_rating);
        this.s5PreviousRewardTier = (TextView)this.rootView.findViewById(R.id.pvp_league_s5_previous_reward_tier);
        this.s5PreviousPipContainer = (LinearLayout)this.rootView.findViewById(R.id.pvp_league_s5_previous_pip_container);

        this.currentContainer = (LinearLayout)this.rootView.findViewById(R.id.current_container);
        this.s5CurrentTop = (LinearLayout)this.rootView.findViewById(R.id.pvp_league_s5_current_top);

        this.previousContainer = (LinearLayout)this.rootView.findViewById(R.id.previous_container);
        this.s5PreviousTop = (LinearLayout)this.rootView.findViewById(R.id.pvp_league_s5_previous_top);
        this.currentBg = (RelativeLayout)this.rootView.findViewById(R.id.pvp_league_current_bg);
        this.previousBg = (RelativeLayout)this.rootView.findViewById(R.id.pvp_league_previous_bg);

        // restartLoader drops any existing loader with id 0 along with its data. Each new view
        // therefore triggers a fresh query instead of showing an older cursor.
        LoaderManager.getInstance(this).restartLoader(0, (Bundle)null, this);

        // Theme colours come from the static SidekickUtils.timerListener, so it must be set before
        // this view is built. The title colour set here is replaced by the active or inactive
        // colour once row 0 is bound.
        this.titleView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.titleView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        this.currentTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.currentTime.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.currentDiv.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        this.previousTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.previousTime.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.previousDiv.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        this.s5CurrentTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.s5CurrentTime.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.s5CurrentRating.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.s5CurrentRewardTier.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        this.s5PreviousTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.s5PreviousTime.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.s5PreviousRating.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        this.s5PreviousRewardTier.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());


        // Backgrounds are themed for both layouts, so whichever one bindLeagues makes visible
        // matches the theme.
        this.currentContainer.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        this.previousContainer.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        this.s5CurrentTop.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        this.currentBg.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        this.s5PreviousTop.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        this.previousBg.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        return this.rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The fragment must be created with an arguments bundle, because a null from
        // getArguments() fails on the next line. If the "current_acc" key is missing, getString
        // yields null and the loader receives a null account.
        Bundle b = this.getArguments();
        String acc = b.getString("current_acc");
        // The loader queries the standings content URI for this account. bindLeagues reads the
        // resulting cursor by column index, so it depends on this loader's column order.
        return new PvpStandingsLoader(this.getActivity(), com.zalrarel.gw2sidekick.database.SidekickContract.PvpStandings.CONTENT_URI, acc);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            // A JSONException stops binding partway, for example from malformed league JSON or a
            // reward_index outside the league array. Views bound before the failure keep their new
            // values, and the rest keep whatever they showed before.
            this.bindLeagues(data);
            // Requests a redraw of the root view after the bulk of view changes.
            this.rootView.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Pips bounce one after another; tier spacers are skipped when computing the delay.
        if (isVisibleToUser & this.animationsEnabled) {
            int spaceCount;
            int offset;
            TranslateAnimation anim;

            // These containers stay null until onCreateView runs, and the visibility hint can
            // arrive before the view exists, so each container is checked first.
            if (this.currentPipContainer != null) {
                spaceCount = 0;
                for (int i = 0; i < this.currentPipContainer.getChildCount(); ++i) {
                    View view = this.currentPipContainer.getChildAt(i);
                    if (view instanceof Space) {
                        ++spaceCount;
                    } else {
                        // Spacers do not advance the stagger. For children pip, pip, Space, pip,
                        // the three pips get offsets 0, 1 and 2 and start 0, 40 and 80 ms after
                        // this call.
                        offset = i - spaceCount;
                        // The deltas are absolute pixels: each pip moves from (2, 2) to (0, -10),
                        // which is 2 px left and 12 px up across the leg.
                        anim = new TranslateAnimation(2.0F, 0.0F, 2.0F, -10.0F);
                        anim.setDuration(100);
                        // Repeat mode 2 is REVERSE and the repeat count is 1, so the pip rises and
                        // then plays the same path back down, two legs in all.
                        anim.setRepeatMode(2);
                        anim.setRepeatCount(1);
                        anim.setStartOffset((long)(40 * offset));
                        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // Before the return leg, the stagger delay is cleared so the pip
                                // comes back straight away instead of waiting again. The leg is
                                // also set to 200 ms, twice as long as the rise.
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                            }
                        });
                        view.startAnimation(anim);
                    }
                }
            }

            // Applies the same stagger and bounce to the previous-season tier track, skipping its
            // spacers in the same way.
            if (this.previousPipContainer != null) {
                spaceCount = 0;

                for(int i = 0; i < this.previousPipContainer.getChildCount(); ++i) {
                    View view = this.previousPipContainer.getChildAt(i);
                    if (view instanceof Space) {
                        ++spaceCount;
                    } else {
                        offset = i - spaceCount;
                        anim = new TranslateAnimation(2.0F, 0.0F, 2.0F, -10.0F);
                        anim.setDuration(100);
                        anim.setRepeatMode(2);
                        anim.setRepeatCount(1);
                        anim.setStartOffset((long)(40 * offset));
                        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                            }
                        });
                        view.startAnimation(anim);
                    }
                }
            }

            // After a bind, this container holds only pips and no Space children, so the offset
            // equals the child index.
            if (this.s5CurrentPipContainer != null) {
                spaceCount = 0;

                for(int i = 0; i < this.s5CurrentPipContainer.getChildCount(); ++i) {
                    View view = this.s5CurrentPipContainer.getChildAt(i);
                    if (view instanceof Space) {
                        ++spaceCount;
                    } else {
                        offset = i - spaceCount;
                        anim = new TranslateAnimation(2.0F, 0.0F, 2.0F, -10.0F);
                        anim.setDuration(100);
                        anim.setRepeatMode(2);
                        anim.setRepeatCount(1);
                        anim.setStartOffset((long)(40 * offset));
                        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                            }
                        });
                        view.startAnimation(anim);
                    }
                }
            }

            // Applies the same bounce to the previous-season rating-layout pips.
            if (this.s5PreviousPipContainer != null) {
                spaceCount = 0;

                for(int i = 0; i < this.s5PreviousPipContainer.getChildCount(); ++i) {
                    View view = this.s5PreviousPipContainer.getChildAt(i);
                    if (view instanceof Space) {
                        ++spaceCount;
                    } else {
                        offset = i - spaceCount;
                        anim = new TranslateAnimation(2.0F, 0.0F, 2.0F, -10.0F);
                        anim.setDuration(100);
                        anim.setRepeatMode(2);
                        anim.setRepeatCount(1);
                        anim.setStartOffset((long)(40 * offset));
                        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                            }
                        });
                        view.startAnimation(anim);
                    }
                }
            }

        }

    }

    /**
     * Binds at most two rows: position 0 fills the current-season views and position 1 the
     * previous-season views. Later rows are read but change nothing. The loop starts before the
     * first row, so a redelivered cursor binds again. The column indices below must match the
     * order of the loader's cursor.
     */
    public void bindLeagues(Cursor data) throws JSONException {
        data.moveToPosition(-1);
        // Reads every column of the row by fixed index before deciding which block it fills.
        while(data.moveToNext()) {
            String currentAcc = data.getString(6);
            int isActive = data.getInt(7);
            long startTimestamp = data.getLong(8);
            long endTimestamp = data.getLong(9);
            // Column 10 holds a JSON array of league objects. reward_index (column 2) picks the
            // one whose name, tiers and icon are shown for this row.
            JSONArray league_ids = new JSONArray(data.getString(10));
            int league_id = data.getInt(1);
            int reward_index = data.getInt(2);

            // tier_index and points drive the pip dimming below. points is spent one pip at a
            // time, starting at the tier at tier_index.
            int tier_index = data.getInt(3);
            int points = data.getInt(4);
            int tier_points = data.getInt(5);
            int rating = data.getInt(11);
            // A positive rating marks a season with the rating-based layout.
            boolean isSeason5 = rating > 0;
            JSONObject league = league_ids.getJSONObject(reward_index);
            JSONArray tiers = league.getJSONArray("tiers");
            int tierCnt = tiers.length();
            String league_name = league.getString("name");
            // Every pip in this row uses the same image, chosen from the league name.
            int leaguePip = SidekickUtils.getPvpPipIcon(league_name);
            // Screen density converts dp sizes to pixels below, and adding 0.5 before the cast
            // rounds to the nearest pixel. At density 2.0, 7 dp gives (int)(14 + 0.5) = 14 px, 30
            // dp gives 60 px and 1 dp gives 2 px.
            float scale = this.getActivity().getResources().getDisplayMetrics().density;

            // Row 0 sets the page title from its active flag in column 7; row 1 leaves the title
            // unchanged.
            if (data.getPosition() == 0) {
                if (isActive > 0) {
                    // A positive active flag gives the theme's positive special colour, and zero
                    // or less gives the negative one.
                    this.titleView.setText("Current Season is Active");
                    this.titleView.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
                } else {
                    this.titleView.setText("Current Season is Not Active");
                    this.titleView.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
                }

                if (league_name != null) {
                    // Shows the name of the league picked by reward_index as the division text.
                    this.currentDiv.setText(league.getString("name"));
                }

                // Each timestamp goes through formatSyncTime and is parsed back as UTC with this
                // pattern, so the parse depends on formatSyncTime returning text in that shape.
                // The parsed time is then formatted in the device time zone, so near midnight the
                // shown day can differ from the UTC day.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = SidekickUtils.formatSyncTime(startTimestamp);
                Date dd = null;
                String finalDate = "yyyy-MM-ddTHH:mm:ss";
                String finalEndDate = "yyyy-MM-ddTHH:mm:ss";

                try {
                    dd = df.parse(date);
                    // Switching the zone between parse and format is what converts UTC to local
                    // time; the text pattern stays the same.
                    df.setTimeZone(TimeZone.getDefault());
                    finalDate = df.format(dd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Reads the fixed positions of the pattern: characters 0 to 3 hold the year, 5 and
                // 6 the month, 8 and 9 the day.
                String year = finalDate.substring(0,4);
                String month = finalDate.substring(5,7);
                String day = finalDate.substring(8,10);

                // Integer.valueOf drops leading zeros, so a month of "03" and a day of "07" become
                // "3" and "7", and the result reads month/day/year.
                Integer monthInt = Integer.valueOf(month);
                Integer dayInt = Integer.valueOf(day);
                month = monthInt.toString();
                day = dayInt.toString();

                finalDate = month + "/" + day + "/" + Integer.valueOf(year);

                // The formatter was left on the local zone above, so it is set back to UTC before
                // the end timestamp is parsed; otherwise the end time would be read as local.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = SidekickUtils.formatSyncTime(endTimestamp);

                try {
                    dd = df.parse(date);
                    df.setTimeZone(TimeZone.getDefault());
                    finalEndDate = df.format(dd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                year = finalEndDate.substring(0,4);
                month = finalEndDate.substring(5,7);
                day = finalEndDate.substring(8,10);

                monthInt = Integer.valueOf(month);
                dayInt = Integer.valueOf(day);
                month = monthInt.toString();
                day = dayInt.toString();

                finalEndDate = month + "/" + day + "/" + Integer.valueOf(year);

                // Only the time field of the layout that will be visible is written; the hidden
                // layout keeps its previous text.
                if (isSeason5) {
                    this.s5CurrentTime.setText(finalDate + " - " + finalEndDate);
                } else {
                    this.currentTime.setText(finalDate + " - " + finalEndDate);
                }


                if (isSeason5) {
                    // The division icon comes from the numeric rating, while the reward image and
                    // tier text come from the league picked by reward_index.
                    this.s5CurrentIcon.setImageResource(SidekickUtils.getPvpDivisionIcon(rating));
                    this.s5CurrentRating.setText("Rating: " + this.ratingFormat.format(rating));
                    if (league_name != null) {
                        this.s5CurrentReward.setImageResource(SidekickUtils.getPvpRewardIcon(league_name));
                    }
                    if (league_name != null) {
                        // tier_index is zero-based, so 2 shows as "Tier 3". The total is the
                        // number of tiers in the league.
                        this.s5CurrentRewardTier.setText("Tier " + (tier_index + 1) + " of " + tierCnt);
                    }
                } else {
                    // Picasso shows the gw2logo placeholder until the large icon loads. Alpha is
                    // set in both branches because the same view is reused across binds and must
                    // not keep a dimmed state from an earlier one.
                    String league_url = league.getString("large_icon");
                    if (league_url != null) {
                        Picasso.with(this.getActivity()).load(league_url).placeholder(R.drawable.gw2logo).into(this.currentIcon);
                        this.currentIcon.setAlpha(1.0F);
                    } else {
                        this.currentIcon.setImageResource(R.mipmap.league_legendary);
                        this.currentIcon.setAlpha(0.25F);
                    }
                }


                if (isSeason5) {
                    // Emptying the container first keeps a rebind from adding a second set of pips
                    // after the first.
                    this.s5CurrentPipContainer.removeAllViews();
                    // The rating layout draws only the tier at tier_index, using as many pips as
                    // that tier's "points" value.
                    int tierSize = tiers.getJSONObject(tier_index).getInt("points");

                    for(int j = 0; j < tierSize; ++j) {
                        ImageView currentTierPip = new ImageView(this.getActivity());
                        // Each pip is 7 dp wide and 30 dp tall with a 1 dp margin on every side.
                        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((int)(7.0F * scale + 0.5F), (int)(30.0F * scale + 0.5F), Gravity.CENTER);
                        lp.setMargins((int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F));
                        currentTierPip.setLayoutParams(lp);
                        currentTierPip.setAdjustViewBounds(true);
                        currentTierPip.setScaleType(ImageView.ScaleType.CENTER);
                        currentTierPip.setImageResource(leaguePip);
                        // A pip dims once points has reached zero, so points pips stay
                        // full. Example: points 2 and a tier of 5 pips give two full pips and
                        // three dimmed ones.
                        if (points <= 0) {
                            currentTierPip.setAlpha(0.25F);
                        } else {
                            currentTierPip.setAlpha(1.0F);
                        }

                        // points keeps falling below zero, so every pip after the first dimmed one
                        // also stays dimmed.
                        --points;
                        this.s5CurrentPipContainer.addView(currentTierPip);
                    }
                } else {
                    // Emptying the container first keeps repeated loads from stacking pips.
                    this.currentPipContainer.removeAllViews();

                    // Every tier of the league is drawn in order, with one spacer between
                    // neighbouring tiers. For example, tiers of 3 and 2 points give pip, pip, pip,
                    // Space, pip, pip: six children.
                    for(int j = 0; j < tierCnt; ++j) {
                        if (j != 0) {
                            // The spacer takes up one pip's size but has no margin.
                            // setUserVisibleHint recognises Space children and leaves them out of
                            // the stagger.
                            Space tierSpacer = new Space(this.getActivity());
                            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((int)(7.0F * scale + 0.5F), (int)(30.0F * scale + 0.5F), Gravity.CENTER);
                            tierSpacer.setLayoutParams(lp);
                            this.currentPipContainer.addView(tierSpacer);
                        }

                        // Each tier adds as many pips as its own "points" value.
                        int tierSize = tiers.getJSONObject(j).getInt("points");

                        for(int i = 0; i < tierSize; ++i) {
                            ImageView currentTierPip = new ImageView(this.getActivity());
                            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((int)(7.0F * scale + 0.5F), (int)(30.0F * scale + 0.5F), Gravity.CENTER);
                            lp.setMargins((int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F));
                            currentTierPip.setLayoutParams(lp);
                            currentTierPip.setAdjustViewBounds(true);
                            currentTierPip.setScaleType(ImageView.ScaleType.CENTER);
                            currentTierPip.setImageResource(leaguePip);

                            // Pips in tiers before tier_index always stay full. From tier_index
                            // on, a pip dims once the running points count has reached zero.
                            // points drops by one only for pips from tier_index on, not for
                            // earlier tiers. Example: tier_index 0, points 2 and one tier of 4 pips
                            // give two full pips and two dimmed ones.
                            if ((j >= tier_index) & (points <= 0)) {
                                currentTierPip.setAlpha(0.25F);
                            } else {
                                currentTierPip.setAlpha(1.0F);
                            }

                            if (j >= tier_index) {
                                --points;
                            }
                            this.currentPipContainer.addView(currentTierPip);
                        }
                    }
                }

                // INVISIBLE, unlike GONE, keeps the hidden block's space in the layout, so both
                // blocks take up room while only the chosen one shows.
                if (isSeason5) {
                    this.currentContainer.setVisibility(View.INVISIBLE);
                    this.s5CurrentTop.setVisibility(View.VISIBLE);
                } else {
                    this.currentContainer.setVisibility(View.VISIBLE);
                    this.s5CurrentTop.setVisibility(View.INVISIBLE);
                }

            } else if (data.getPosition() == 1) {
                // Row 1 repeats row 0's steps on the previous-season views, without touching the
                // page title.
                if (league_name != null) {
                    this.previousDiv.setText(league.getString("name"));
                }

                // Applies the same UTC-to-local date conversion as for row 0, producing
                // month/day/year without leading zeros.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = SidekickUtils.formatSyncTime(startTimestamp);
                Date dd = null;
                String finalDate = "yyyy-MM-ddTHH:mm:ss";
                String finalEndDate = "yyyy-MM-ddTHH:mm:ss";

                try {
                    dd = df.parse(date);
                    df.setTimeZone(TimeZone.getDefault());
                    finalDate = df.format(dd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String year = finalDate.substring(0,4);
                String month = finalDate.substring(5,7);
                String day = finalDate.substring(8,10);

                Integer monthInt = Integer.valueOf(month);
                Integer dayInt = Integer.valueOf(day);
                month = monthInt.toString();
                day = dayInt.toString();

                finalDate = month + "/" + day + "/" + Integer.valueOf(year);

                // Resets the formatter to UTC because the start date left it on the local zone.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = SidekickUtils.formatSyncTime(endTimestamp);

                try {
                    dd = df.parse(date);
                    df.setTimeZone(TimeZone.getDefault());
                    finalEndDate = df.format(dd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                year = finalEndDate.substring(0,4);
                month = finalEndDate.substring(5,7);
                day = finalEndDate.substring(8,10);

                monthInt = Integer.valueOf(month);
                dayInt = Integer.valueOf(day);
                month = monthInt.toString();
                day = dayInt.toString();

                finalEndDate = month + "/" + day + "/" + Integer.valueOf(year);

                // As for row 0, only the visible layout's time text is written.
                if (isSeason5) {
                    this.s5PreviousTime.setText(finalDate + " - " + finalEndDate);
                } else {
                    this.previousTime.setText(finalDate + " - " + finalEndDate);
                }


                if (isSeason5) {
                    // Icon, rating text and reward image come from the same sources as in the
                    // current-season branch.
                    this.s5PreviousIcon.setImageResource(SidekickUtils.getPvpDivisionIcon(rating));
                    this.s5PreviousRating.setText("Rating: " + this.ratingFormat.format(rating));
                    if (league_name != null) {
                        this.s5PreviousReward.setImageResource(SidekickUtils.getPvpRewardIcon(league_name));
                    }
                    if (league_name != null) {
                        // Shows tier_index + 1 out of the league's tier count, as in the
                        // current-season branch.
                        this.s5PreviousRewardTier.setText("Tier " + (tier_index + 1) + " of " + tierCnt);
                    }
                } else {
                    String league_url = league.getString("large_icon");
                    if (league_url != null) {
                        // Placeholder and alpha handling match the current-season icon, since this
                        // view is also reused across binds.
                        Picasso.with(this.getActivity()).load(league_url).placeholder(R.drawable.gw2logo).into(this.previousIcon);
                        this.previousIcon.setAlpha(1.0F);
                    } else {
                        this.previousIcon.setImageResource(R.mipmap.league_legendary);
                        this.previousIcon.setAlpha(0.25F);
                    }
                }


                if (isSeason5) {
                    // Cleared before refilling so rebinding with the same cursor does not
                    // duplicate pips.
                    this.s5PreviousPipContainer.removeAllViews();
                    // Only the tier at tier_index is drawn, with that tier's "points" value as the
                    // pip count.
                    int tierSize = tiers.getJSONObject(tier_index).getInt("points");

                    for(int j = 0; j < tierSize; ++j) {
                        ImageView previousTierPip = new ImageView(this.getActivity());
                        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((int)(7.0F * scale + 0.5F), (int)(30.0F * scale + 0.5F), Gravity.CENTER);
                        lp.setMargins((int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F));
                        previousTierPip.setLayoutParams(lp);
                        previousTierPip.setAdjustViewBounds(true);
                        previousTierPip.setScaleType(ImageView.ScaleType.CENTER);
                        previousTierPip.setImageResource(leaguePip);
                        // Uses the same rule as the current-season rating track: points pips
                        // stay full.
                        if (points <= 0) {
                            previousTierPip.setAlpha(0.25F);
                        } else {
                            previousTierPip.setAlpha(1.0F);
                        }

                        // points goes on decreasing past zero, so the remaining pips all stay
                        // dimmed.
                        --points;
                        this.s5PreviousPipContainer.addView(previousTierPip);
                    }
                } else {
                    // Cleared before the tier track is rebuilt.
                    this.previousPipContainer.removeAllViews();

                    // All tiers are drawn in order with one spacer between them, matching the
                    // current-season track.
                    for(int j = 0; j < tierCnt; ++j) {
                        if (j != 0) {
                            Space tierSpacer = new Space(this.getActivity());
                            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((int)(7.0F * scale + 0.5F), (int)(30.0F * scale + 0.5F), Gravity.CENTER);
                            tierSpacer.setLayoutParams(lp);
                            this.previousPipContainer.addView(tierSpacer);
                        }

                        int tierSize = tiers.getJSONObject(j).getInt("points");

                        for(int i = 0; i < tierSize; ++i) {
                            ImageView previousTierPip = new ImageView(this.getActivity());
                            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((int)(7.0F * scale + 0.5F), (int)(30.0F * scale + 0.5F), Gravity.CENTER);
                            lp.setMargins((int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F), (int)(1.0F * scale + 0.5F));
                            previousTierPip.setLayoutParams(lp);
                            previousTierPip.setAdjustViewBounds(true);
                            previousTierPip.setScaleType(ImageView.ScaleType.CENTER);
                            previousTierPip.setImageResource(leaguePip);

                            // Trace with tier_index 1, points 1 and tiers of 2 and 3 points: both
                            // tier-0 pips stay full and spend nothing. The tier-1 pips then come
                            // out full, dimmed, dimmed.
                            if ((j >= tier_index) & (points <= 0)) {
                                previousTierPip.setAlpha(0.25F);
                            } else {
                                previousTierPip.setAlpha(1.0F);
                            }

                            if (j >= tier_index) {
                                --points;
                            }
                            this.previousPipContainer.addView(previousTierPip);
                        }
                    }


                }

                // Shows exactly one of the two previous-season layouts; the hidden one keeps its
                // space because it is INVISIBLE rather than GONE.
                if (isSeason5) {
                    this.previousContainer.setVisibility(View.INVISIBLE);
                    this.s5PreviousTop.setVisibility(View.VISIBLE);
                } else {
                    this.previousContainer.setVisibility(View.VISIBLE);
                    this.s5PreviousTop.setVisibility(View.INVISIBLE);
                }

            }
        }
    }
}
