/*
 * Shows a player-versus-player summary for one account: a rank and experience card, a league
 * standing card with tier pips, a last-game card with trophy and win-streak icons, and two pie
 * charts of wins by game mode and by profession. onCreateView looks up every view and applies
 * theme colors, onActivityCreated starts four loaders, and onLoadFinished hands each cursor to
 * bindRank, bindLeague, bindLastGame or bindStats by loader id. The bind methods write straight
 * into the view fields, so those fields must be set before any cursor arrives. hasAnimated links
 * bindLeague to setUserVisibleHint for the pip bounce. bindStats rebuilds the stats maps that the
 * chart listeners read when a slice is tapped.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.util.Pair;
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.database2.AccountPvpLoader;
import com.zalrarel.gw2sidekick.database2.PvpGamesLoader;
import com.zalrarel.gw2sidekick.database2.PvpStandingsLoader;
import com.zalrarel.gw2sidekick.database2.PvpStatsLoader;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the loader callbacks itself, so all four loaders report back to this instance. Every
 * view field stays null until onCreateView assigns it.
 */
public class PvpOverviewFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "t";
    /**
     * Groups digits by thousands and prints no decimals; the win and loss doubles are whole
     * numbers, so 12345.0 prints as 12,345 in an English locale.
     */
    DecimalFormat numberFormat = new DecimalFormat("###,###,###,###");
    /**
     * Always prints at least two integer digits and exactly two fraction digits: 5.5 becomes 05.50
     * and 52.5 becomes 52.50.
     */
    DecimalFormat percentFormat = new DecimalFormat("00.00");
    /**
     * Set by the first bindLeague call so the pip bounce plays once on load. After that,
     * setUserVisibleHint replays it each time the page becomes visible.
     */
    boolean hasAnimated = false;
    LinearLayout pipContainer;
    View leagueContainer;
    CardView lastGameCard;
    TextView lastGameNotFoundText;
    TextView rankStringText;
    TextView rankValueText;
    TextView expText;
    TextView leagueTitleText;
    TextView leagueTierText;
    TextView gameTimeText;
    TextView gameMapText;
    TextView gameRankedText;
    TextView redScoreText;
    TextView blueScoreText;
    TextView gameRatingText;
    ProgressBar totalProgressBar;
    ProgressBar profProgressBar;
    CardView totalCard;
    private PieChart totalChart;
    CardView profCard;
    private PieChart profChart;
    /**
     * Keys are mode or profession names with a capital first letter, such as "Ranked", "Guardian",
     * "Custom Arena" or "Aggregate". Each value holds wins, losses, win percent and win/loss
     * ratio, in that order.
     */
    private Map<String, double[]> statsByName;
    private ArrayList<Entry> totalEntries;
    private ArrayList<Entry> profEntries;
    private ArrayList<String> totalLabels;
    private ArrayList<String> profLabels;
    /**
     * Each map takes a slice's x index to its statsByName key, because the chart reports a tapped
     * slice only through its Entry.
     */
    private Map<Integer, String> totalModeNames;
    private Map<Integer, String> profNames;
    /**
     * Both flags set the icon alpha at the end of bindLastGame. They are assigned only on some
     * paths there; on the others they keep the value from the previous load.
     */
    boolean onWinStreak = false;
    boolean lastGameWon = false;
    /**
     * Null until the user taps a slice or an empty area. bindStats uses the stored name to show
     * the same selection's figures again after a reload, and falls back to "Aggregate" while the
     * value is null.
     */
    private String selectedTotalMode = null;
    private String selectedProfMode = null;
    View rootView;
    TextView totalTitleText;
    TextView totalWinsText;
    TextView totalLossesText;
    TextView totalWinrText;
    TextView totalWinsClasText;
    TextView profTitleText;
    TextView profWinsText;
    TextView profLossesText;
    TextView profWinrateText;
    TextView profWinsClasText;
    ImageView trophyImage;
    ImageView fireImage;
    ImageView rankIcon;
    ImageView leagueIcon;
    ImageView divImage;
    ImageView professionIcon;
    ProgressBar expBar;
    ProgressBar scoreBar;
    View rankContainer;

    /**
     * Registering for the options menu makes onCreateOptionsMenu run, and that method empties the
     * menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Ids 0 to 3 must match the cases in onCreateLoader and onLoadFinished. onActivityCreated runs
     * after onCreateView, so the views the bind methods write into already exist when results
     * arrive. initLoader reuses a running loader with the same id rather than creating a new one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // One loader each for rank, league standings, last games and stats
        LoaderManager.getInstance(this).initLoader(0, null, this);
        LoaderManager.getInstance(this).initLoader(1, null, this);
        LoaderManager.getInstance(this).initLoader(2, null, this);
        LoaderManager.getInstance(this).initLoader(3, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes every item already in the menu passed in, so this fragment shows no options.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    /**
     * No item is handled here, so every selection goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only looks up and themes views; no data is bound here. The theme colors come from
     * SidekickUtils.timerListener, which must be set before this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Screen logging is skipped when the fragment is not attached to an activity.
        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "PvPOverviewActivity", null);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.subfragment_pvp_overview, container, false);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);

        ((TextView) rootView.findViewById(R.id.pvp_overview_standings_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_standings_title_textview)).setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

        ((TextView) rootView.findViewById(R.id.pvp_overview_last_game_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_last_game_title_textview)).setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

        rankIcon = (ImageView) rootView.findViewById(R.id.pvp_overview_rank_icon);
        rankStringText = (TextView) rootView.findViewById(R.id.pvp_overview_rank_string_textview);
        rankValueText = (TextView) rootView.findViewById(R.id.pvp_overview_rank_value_textview);
        expText = (TextView) rootView.findViewById(R.id.pvp_overview_exp_textview);
        expBar = (ProgressBar) rootView.findViewById(R.id.pvp_overview_exp_scorebar);
        rankContainer = rootView.findViewById(R.id.pvp_overview_rank_container);

        rankStringText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rankValueText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        expText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((CardView) rankContainer).setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        // Layers 0 and 1 of the progress drawable get the same experience color. SRC_IN keeps each
        // layer's shape and alpha but replaces its color, and the drawable is set back on the bar
        // afterwards.
        LayerDrawable scoreDrawable = (LayerDrawable) expBar.getProgressDrawable();
        scoreDrawable.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getExperienceColor(), PorterDuff.Mode.SRC_IN);
        scoreDrawable.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getExperienceColor(), PorterDuff.Mode.SRC_IN);
        expBar.setProgressDrawable(scoreDrawable);

        leagueTitleText = (TextView) rootView.findViewById(R.id.pvp_overview_league_title_textview);
        leagueTierText = (TextView) rootView.findViewById(R.id.pvp_overview_league_tier_textview);
        leagueIcon = (ImageView) rootView.findViewById(R.id.pvp_overview_league_icon);
        trophyImage = (ImageView) rootView.findViewById(R.id.pvp_overview_trophy_imageview);
        fireImage = (ImageView) rootView.findViewById(R.id.pvp_overview_fire_imageview);
        pipContainer = (LinearLayout) rootView.findViewById(R.id.pvp_overview_pip_container);
        leagueContainer = rootView.findViewById(R.id.pvp_overview_league_container);
        divImage = (ImageView) rootView.findViewById(R.id.pvp_overview_div_imageview);

        ((TextView) rootView.findViewById(R.id.pvp_overview_accolade_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        leagueTitleText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        leagueTierText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((CardView) leagueContainer).setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

        professionIcon = (ImageView) rootView.findViewById(R.id.pvp_overview_game_item_profession_icon);
        redScoreText = (TextView) rootView.findViewById(R.id.pvp_overview_game_item_score_red_textview);
        blueScoreText = (TextView) rootView.findViewById(R.id.pvp_overview_game_item_score_blue_textview);
        scoreBar = (ProgressBar) rootView.findViewById(R.id.pvp_overview_game_item_scorebar);
        gameTimeText = (TextView) rootView.findViewById(R.id.pvp_overview_game_item_time_textview);
        gameMapText = (TextView) rootView.findViewById(R.id.pvp_overview_game_item_map_textview);
        gameRankedText = (TextView) rootView.findViewById(R.id.pvp_overview_game_item_ranked_textview);
        lastGameCard = (CardView) rootView.findViewById(R.id.pvp_overview_last_game_cardview);
        lastGameCard.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        lastGameNotFoundText = (TextView) rootView.findViewById(R.id.pvp_overview_last_game_not_found_textview);
        gameRatingText = (TextView) rootView.findViewById(R.id.pvp_overview_game_item_rating_textview);

        gameMapText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        gameTimeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_last_game_cont).setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

        totalWinsText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_win_value_textview);
        totalLossesText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_loss_value_textview);
        totalWinrText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_winp_value_textview);
        totalWinsClasText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_winr_value_textview);
        totalTitleText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_title_textview);
        totalProgressBar = (ProgressBar) rootView.findViewById(R.id.pvp_overview_stat_total_progressbar);
        totalChart = (PieChart) rootView.findViewById(R.id.pvp_overview_stat_total_chart_container);
        totalCard = (CardView) rootView.findViewById(R.id.pvp_overview_stat_total_card);


        totalCard.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        totalTitleText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        totalTitleText.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        totalWinsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        totalLossesText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        totalWinrText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        totalWinsClasText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div1).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div2).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div3).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div4).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.chart_title1)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_win_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_loss_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_winp_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_winr_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // Same two-layer tint for the total win-percent bar, this time with the special positive
        // color.
        LayerDrawable backgroundDrawable = (LayerDrawable) totalProgressBar.getProgressDrawable();
        backgroundDrawable.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getSpecialPosColor(), PorterDuff.Mode.SRC_IN);
        backgroundDrawable.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getSpecialPosColor(), PorterDuff.Mode.SRC_IN);
        totalProgressBar.setProgressDrawable(backgroundDrawable);

        profWinsText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_win_value_textview);
        profLossesText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_loss_value_textview);
        profWinrateText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_winp_value_textview);
        profWinsClasText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_winr_value_textview);
        profTitleText = (TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_title_textview);
        profProgressBar = (ProgressBar) rootView.findViewById(R.id.pvp_overview_stat_total_prof_progressbar);
        profChart = (PieChart) rootView.findViewById(R.id.pvp_overview_stat_total_prof_chart_container);
        profCard = (CardView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_card);

        profCard.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        profTitleText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        profTitleText.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        profWinsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        profLossesText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        profWinrateText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        profWinsClasText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div5).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div6).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div7).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        rootView.findViewById(R.id.pvp_overview_stat_total_div8).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.chart_title2)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_win_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_loss_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_winp_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.pvp_overview_stat_total_prof_winr_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // Same tint as the total bar, so both stat cards match.
        LayerDrawable profProgressDrawable = (LayerDrawable) profProgressBar.getProgressDrawable();
        profProgressDrawable.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getSpecialPosColor(), PorterDuff.Mode.SRC_IN);
        profProgressDrawable.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getSpecialPosColor(), PorterDuff.Mode.SRC_IN);
        profProgressBar.setProgressDrawable(profProgressDrawable);

        return rootView;
    }

    /**
     * Every loader is built for the account name stored under "current_acc". The fragment must
     * therefore be created with an arguments Bundle; without one getArguments() returns null and
     * the next line throws.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Bundle arguments = getArguments();
        String accountName = arguments.getString("current_acc");
        // Each id pairs a loader class with its table's content URI. Any other id returns null.
        switch (id) {
            case 0:
                return new AccountPvpLoader(getActivity(), SidekickContract.Account2.CONTENT_URI, accountName);
            case 1:
                return new PvpStandingsLoader(getActivity(), SidekickContract.PvpStandings.CONTENT_URI, accountName);
            case 2:
                return new PvpGamesLoader(getActivity(), SidekickContract.PvpGames.CONTENT_URI, accountName);
            case 3:
                return new PvpStatsLoader(getActivity(), SidekickContract.PvpStats.CONTENT_URI, accountName);
            default:
                return null;
        }
    }

    /**
     * Sends each cursor to its bind method by loader id, then invalidates the matching card so it
     * redraws with the new values.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                bindRank(data);
                rankContainer.invalidate();
                break;
            case 1:
                // If the league JSON is malformed, bindLeague stops part-way. The exception is
                // only printed, so the card keeps whatever was set before the throw.
                try {
                    bindLeague(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                leagueContainer.invalidate();
                break;
            case 2:
                bindLastGame(data);
                lastGameCard.invalidate();
                break;
            case 3:
                bindStats(data);
                totalCard.invalidate();
                profCard.invalidate();
                break;
        }
    }

    /**
     * The bind methods copy values into views and keep no reference to the cursor, so there is
     * nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Replays the bounce only after bindLeague has animated once; before that the pips may not
        // exist yet. The single & on two booleans evaluates both sides but gives the same result
        // as &&.
        if (isVisibleToUser & hasAnimated) {
            if (pipContainer != null) {
                for (int i = 0; i < pipContainer.getChildCount(); i++) {
                    View v = pipContainer.getChildAt(i);
                    // The four-float constructor takes pixel deltas: x goes from 2 to 0 and y from
                    // 2 to -10. Each pip therefore rises about 12 px, and REVERSE with one repeat
                    // brings it back down.
                    TranslateAnimation slide = new TranslateAnimation(2, 0, 2, -10);
                    slide.setDuration(200);
                    slide.setRepeatMode(Animation.REVERSE);
                    slide.setRepeatCount(1);
                    // Offsets each pip by 40 ms: pip 0 starts at once and pip 5 after 200 ms,
                    // which makes a wave across the row.
                    slide.setStartOffset(i * 40);
                    slide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // For the return pass the offset is dropped and the duration is raised
                            // to 300 ms, so the pips come down more slowly than they rose.
                            animation.setStartOffset(00);
                            animation.setDuration(300);
                        }
                    });
                    v.startAnimation(slide);
                }
            }
        }
    }


    /**
     * Reads rank from column 1, experience from column 2 and bonus from column 3. Rewinding to -1
     * means a re-delivered cursor is read from the start. Every row overwrites the same views, so
     * with several rows the last one wins, and an empty cursor leaves the views untouched.
     */
    public void bindRank(Cursor data) {
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            int rank = data.getInt(1);
            int exp = data.getInt(2);
            int bonus = data.getInt(3);

            String stringRank = SidekickUtils.getPvpRankName(rank);

            rankStringText.setText(stringRank);
            // For example, rank 45 with bonus 3 shows "Rank: 45 (+3)"; a bonus of 0 or less shows
            // just "Rank: 45".
            String rankTitle = (bonus > 0) ? "Rank: " + rank + " (+" + bonus + ")" : "Rank: " + rank;
            rankValueText.setText(rankTitle);
            rankIcon.setImageResource(SidekickUtils.getPvpRankIcon(SidekickUtils.getPvpRankName(rank)));

            // At rank 0 the experience text and bar are not touched, so they keep their earlier or
            // layout values.
            if (rank != 0) {
                Pair<Integer, Integer> expProgress = SidekickUtils.getExpProgress(rank, exp);
                int expRaw = expProgress.first;
                int expMax = expProgress.second;
                // The pair is used as current and maximum. For example, (1500, 6000) gives 0.25,
                // the text "1500 / 6000" and a progress of 25.
                double expP = (double) expRaw / (double) expMax;
                expText.setText(expRaw + " / " + expMax);
                expBar.setProgress((int) (expP * 100));
            }
        }
    }

    /**
     * Column 10 holds a JSON array of leagues, and column 2 gives the array position of the
     * current league. Column 3 is the zero-based tier, column 4 the points and column 11 the
     * division. Only the row at position 0 updates views, but every row's JSON is still parsed, so
     * a bad later row can still throw.
     */
    public void bindLeague(Cursor data) throws JSONException {
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            String json = data.getString(6);
            int wins = data.getInt(7);
            int season = data.getInt(1);
            int leagueId = data.getInt(2);
            int tierId = data.getInt(3);
            int points = data.getInt(4);
            int division = data.getInt(11);

            JSONArray jsonRoot = new JSONArray(data.getString(10));

            // leagueId is used as an array position, not matched against any id field. It must be
            // below the array length, or getJSONObject throws.
            JSONObject leagueJson = jsonRoot.getJSONObject(leagueId);
            JSONArray tiers = leagueJson.getJSONArray("tiers");
            String currentLeague = leagueJson.getString("name");
            int tierCount = tiers.length();

            // One pip drawable is chosen by league name and shared by every pip in the row.
            int pipId = SidekickUtils.getPvpPipIcon(leagueJson.getString("name"));


            // Density converts the dp sizes below into pixels.
            float scale = getActivity().getResources().getDisplayMetrics().density;

            if (data.getPosition() == 0) {
                // A positive division switches the card to the legend layout: a division icon and
                // a reward image replace the pips.
                boolean isLegend = (division > 0);

                if (isLegend) {
                    pipContainer.setVisibility(View.INVISIBLE);
                    divImage.setVisibility(View.VISIBLE);
                } else {
                    pipContainer.setVisibility(View.VISIBLE);
                    divImage.setVisibility(View.INVISIBLE);
                }

                // tierId is zero-based, so tier index 2 shows as "Tier 3".
                leagueTierText.setText("Tier " + (tierId + 1));

                if (isLegend) {
                    leagueIcon.setImageResource(SidekickUtils.getPvpDivisionIcon(division));
                    leagueIcon.setAlpha(1.0f);
                } else {
                    String icon = leagueJson.getString("large_icon");
                    if (icon != null) {
                        // Picasso loads the icon asynchronously and shows the placeholder until
                        // the image arrives.
                        Picasso.with(getActivity()).load(icon).placeholder(R.drawable.gw2logo).into(leagueIcon);
                        leagueIcon.setAlpha(1.0f);
                    } else {
                        leagueIcon.setImageResource(R.mipmap.league_legendary);
                        leagueIcon.setAlpha(0.25f);
                    }
                }

                if (isLegend) {
                    divImage.setImageResource(SidekickUtils.getPvpRewardIcon(currentLeague));
                } else {
                    // Clears the old pips so repeated loads do not stack extra rows.
                    pipContainer.removeAllViews();
                    // Tiers after the current one are never visited, because the loop breaks once
                    // i passes tierId.
                    for (int i = 0; i < tierCount; i++) {
                        if (i > tierId) break;

                        // Each tier's "points" value is its pip count. Pips built for tiers before
                        // tierId are never added; they only use up points.
                        int size = tiers.getJSONObject(i).getInt("points");
                        for (int j = 0; j < size; j++) {
                            ImageView pip = new ImageView(getActivity());
                            // 7 dp by 30 dp, with +0.5f rounding to the nearest pixel. At density
                            // 2 this gives 14 by 60 px with 2 px margins (2.5 truncates to 2).
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (7 * scale + 0.5f), (int) (30 * scale + 0.5f), Gravity.CENTER);

                            int margins = (int) (1 * scale + 0.5f);
                            layoutParams.setMargins(margins, margins, margins, margins);

                            pip.setLayoutParams(layoutParams);
                            pip.setAdjustViewBounds(true);
                            pip.setScaleType(ImageView.ScaleType.CENTER);

                            pip.setImageResource(pipId);

                            // points counts down across all tiers. Trace with tiers of 5, 5 and 5
                            // points, tierId 1 and points 7: tier 0 uses up 5, leaving 2. In tier
                            // 1 the first two pips see 2 and 1 and stay full, and the last three
                            // see 0 or less and dim to 0.25.
                            boolean challenger = (i >= tierId) && points <= 0;

                            if (challenger) {
                                pip.setAlpha(0.25f);
                            } else {
                                pip.setAlpha(1f);
                            }

                            if (i == tierId)
                                pipContainer.addView(pip);
                            points--;
                        }
                    }
                }
            }
        }

        // Runs only on the first league load of this fragment instance, even when no pips were
        // added. The animation is the same one setUserVisibleHint replays.
        if (!hasAnimated) {
            hasAnimated = true;
            if (pipContainer != null) {
                for (int i = 0; i < pipContainer.getChildCount(); i++) {
                    View v = pipContainer.getChildAt(i);
                    TranslateAnimation slide = new TranslateAnimation(2, 0, 2, -10);
                    slide.setDuration(200);
                    slide.setRepeatMode(Animation.REVERSE);
                    slide.setRepeatCount(1);
                    slide.setStartOffset(i * 40);
                    slide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            animation.setStartOffset(0);
                            animation.setDuration(300);
                        }
                    });
                    v.startAnimation(slide);
                }
            }
        }
    }

    /**
     * Treats the first row as the most recent game: it fills the last-game card and starts the
     * ranked streak, then the later rows are scanned to finish the streak. Columns used: 2 start
     * time, 4 result, 5 ranked state, 7 player profession, 8 and 9 red and blue scores, 10 rating
     * change, 11 map.
     */
    public void bindLastGame(Cursor data) {
        int streak = 0;

        if (data.moveToFirst()) {
            long startDate = data.getLong(2);

            long date = data.getLong(3);
            String result = data.getString(4);
            String profession = data.getString(6);
            String playerProf = data.getString(7);
            int redScore = data.getInt(8);
            int blueScore = data.getInt(9);
            String mapName = data.getString(11);
            String rankedState = data.getString(5);
            int ratingChange = data.getInt(10);

            // The profession is lowercased before the icon lookup, so any letter case maps to the
            // same icon.
            professionIcon.setImageResource(SidekickUtils.getProfessionIcon(playerProf.toLowerCase()));

            redScoreText.setText(String.valueOf(redScore));
            blueScoreText.setText(String.valueOf(blueScore));

            redScoreText.setTextColor(SidekickUtils.timerListener.getRedTeamColor());
            blueScoreText.setTextColor(SidekickUtils.timerListener.getBlueTeamColor());

            // Layer 0 is tinted blue and layer 1 red, so the filled part of the bar shows red's
            // share.
            LayerDrawable backgroundDrawable = (LayerDrawable) scoreBar.getProgressDrawable();
            backgroundDrawable.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getBlueTeamColor(), PorterDuff.Mode.SRC_IN);
            backgroundDrawable.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getRedTeamColor(), PorterDuff.Mode.SRC_IN);
            scoreBar.setProgressDrawable(backgroundDrawable);
            // Progress is red's percentage of the total score: red 400 and blue 100 give 80. When
            // both scores are 0 the double division gives NaN, and casting NaN to int gives 0.
            scoreBar.setProgress((int) ((double) redScore / (double) (redScore + blueScore) * 100));

            gameMapText.setText(result + " on " + mapName);

            // The match is case-sensitive. A result other than these five leaves the map text's
            // earlier color and the rating text unchanged.
            switch (result) {
                case "Bye":
                case "Victory":
                case "Forfeit":
                    gameMapText.setTextColor(SidekickUtils.timerListener.getPvpWinColor());
                    // The rating change shows only for ranked games. Wins get a "+" prefix; losses
                    // show the stored number with no prefix added.
                    if (rankedState.equalsIgnoreCase("Ranked")) {
                        gameRatingText.setText("+" + ratingChange);
                        gameRatingText.setTextColor((SidekickUtils.timerListener.getSpecialPosColor()));
                    }
                    break;
                case "Defeat":
                case "Desertion":
                    gameMapText.setTextColor(SidekickUtils.timerListener.getPvpLossColor());
                    if (rankedState.equalsIgnoreCase("Ranked")) {
                        gameRatingText.setText("" + ratingChange);
                        gameRatingText.setTextColor((SidekickUtils.timerListener.getSpecialNegColor()));
                    }
                    break;
            }

            gameRankedText.setTextColor(SidekickUtils.timerListener.getGameRankedColor());
            // This switch uses exact case, unlike the equalsIgnoreCase checks around it. Any other
            // value leaves both views' visibility as it was.
            switch (rankedState) {
                case "Ranked":
                    gameRankedText.setVisibility(View.VISIBLE);
                    gameRatingText.setVisibility(View.VISIBLE);
                    break;
                case "Unranked":
                    gameRankedText.setVisibility(View.INVISIBLE);
                    gameRatingText.setVisibility(View.INVISIBLE);
                    break;
            }


            // The pattern has no zone field, so setTimeZone alone decides how the text is read and
            // written.
            SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));

            // formatSyncTime's text is read as UTC, then written back in the same pattern in the
            // device zone at the next step. This moves the clock time into local time.
            String gDate = SidekickUtils.formatSyncTime(startDate);
            String adjustedDate = "yyyy-MM-ddTHH:mm:ss";
            try {
                Date _date = FORMATTER.parse(gDate);
                FORMATTER.setTimeZone(TimeZone.getDefault());
                adjustedDate = FORMATTER.format(_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The pattern has fixed positions: 0-4 year, 5-7 month, 8-10 day, 11-13 hour, 14-16
            // minute.
            int hour = Integer.valueOf(adjustedDate.substring(11, 13));
            String m = "";
            // In 12-hour mode, 0 becomes 12am, 1-11 stay am, 12 becomes 12pm, and 13-23 drop 12
            // and take pm, so 17 becomes 5pm. In 24-hour mode the suffix stays empty.
            if (!SidekickUtils.isTime24Hour(getContext())) {
                if (hour == 0) {
                    hour = 12;
                    m = "am";
                } else if (hour > 12) {
                    hour = hour - 12;
                    m = "pm";
                } else {
                    m = (hour == 12) ? "pm" : "am";
                }
            }
            String h = "" + hour;
            // In 24-hour mode only midnight is zero-padded; other hours keep a single digit, so 7
            // shows as "7:05".
            if (hour == 0 & SidekickUtils.isTime24Hour(getContext())) {
                h = "00";
            }

            // Integer.valueOf drops leading zeros, so month "03" and day "05" print as 3 and 5.
            // The text reads month/day/year, then "at:" with hour and minute, for example "... at:
            // 5:07pm".
            adjustedDate = Integer.valueOf(adjustedDate.substring(5, 7)) + "/" + Integer.valueOf(adjustedDate.substring(8, 10)) + "/" + Integer.valueOf(adjustedDate.substring(0, 4)) + " at: " + h + ":" + adjustedDate.substring(14, 16) + m;

            gameTimeText.setText(adjustedDate);

            // A ranked victory starts the streak at 1. Any other ranked result clears both flags
            // and moves the cursor to the last row, so the streak loop below reads nothing. An
            // unranked last game leaves both flags untouched and the streak at 0.
            if (rankedState.equalsIgnoreCase("Ranked")) {
                if (result.equalsIgnoreCase("Victory")) {
                    lastGameWon = true;
                    streak++;
                } else {
                    lastGameWon = false;
                    onWinStreak = false;
                    // A ranked loss as the last game breaks the streak, so older rows are skipped.
                    data.moveToLast();
                }
            }
            // A game was found, so the "not found" message is hidden and the game views are shown.
            lastGameNotFoundText.setVisibility(View.INVISIBLE);

            blueScoreText.setVisibility(View.VISIBLE);
            redScoreText.setVisibility(View.VISIBLE);
            professionIcon.setVisibility(View.VISIBLE);
            gameRankedText.setVisibility(View.VISIBLE);
            scoreBar.setVisibility(View.VISIBLE);
            gameTimeText.setVisibility(View.VISIBLE);
            gameMapText.setVisibility(View.VISIBLE);
        } else {
            lastGameNotFoundText.setVisibility(View.VISIBLE);

            blueScoreText.setVisibility(View.INVISIBLE);
            redScoreText.setVisibility(View.INVISIBLE);
            professionIcon.setVisibility(View.INVISIBLE);
            gameRankedText.setVisibility(View.INVISIBLE);
            scoreBar.setVisibility(View.INVISIBLE);
            gameTimeText.setVisibility(View.INVISIBLE);
            gameMapText.setVisibility(View.INVISIBLE);
        }

        // A streak counts three ranked victories in a row; unranked games are skipped
        while (data.moveToNext()) {
            // Reading continues from the row after the first one, or ends at once if the cursor
            // was moved to the last row.
            String ranked = data.getString(5);

            // Column 4 is the same result column that was read as result above.
            String map = data.getString(4);
            if (ranked.equalsIgnoreCase("Ranked")) {
                if (map.equalsIgnoreCase("Victory")) {
                    streak++;
                } else {
                    onWinStreak = false;
                    break;
                }

                // The streak counts the last game, so three ranked victories in a row set the
                // flag. For example, ranked win, unranked loss, ranked win, ranked win gives
                // streak 1, skip, 2, 3, and the flag is set.
                if (streak > 2) {
                    onWinStreak = true;
                    break;
                }
            }
        }

        // Each icon is shown at full alpha when its flag is set and dimmed to 0.3 otherwise.
        trophyImage.setAlpha((lastGameWon) ? 1.0f : 0.3f);
        fireImage.setAlpha((onWinStreak) ? 1.0f : 0.3f);
        trophyImage.invalidate();
        fireImage.invalidate();
    }

    /**
     * Rebuilds every map and list on each call, so entries from earlier loads do not pile up. The
     * chart listeners read these fields when a slice is tapped, so they see the latest data. rc
     * and profId are the next x index in each chart. ucw and ucl hold the first arena row's wins
     * and losses until the second arena row arrives.
     */
    public void bindStats(Cursor data) {
        int rc = 0;
        int ucw = 0;
        int ucl = 0;
        int profId = 0;
        int arenaMerged = 0;

        totalEntries = new ArrayList<>();
        totalLabels = new ArrayList<>();
        profEntries = new ArrayList<>();
        profLabels = new ArrayList<>();
        statsByName = new HashMap<>();
        totalModeNames = new HashMap<>();
        profNames = new HashMap<>();
        ArrayList<Integer> totalColor = new ArrayList<>();
        ArrayList<Integer> profColor = new ArrayList<>();

        data.moveToPosition(-1);
        while (data.moveToNext()) {
            String mode = data.getString(1); // Game mode
            // Wins add columns 2 and 6; losses add columns 3, 5 and 7.
            int wins = data.getInt(2) + data.getInt(6);
            int losses = data.getInt(3) + data.getInt(5) + data.getInt(7);
            double winp = (double) data.getInt(4);
            // Win/loss ratio rounded to two decimals
            double winr = (double) Math.round(((double) (wins) / losses) * 100);
            // Only the first letter is capitalized, so "ranked" becomes "Ranked" and
            // "soloarenarated" becomes "Soloarenarated". Column 4 is divided by 100 when stored,
            // so 5250 shows as "52.50%" with progress 52. For the ratio, 30 wins and 20 losses
            // round to 150 and are stored as 1.5, which shows as "01.50".
            statsByName.put(mode.substring(0, 1).toUpperCase() + mode.substring(1), new double[]{(double) wins, (double) losses, winp / 100, winr / 100});

            switch (mode.toLowerCase()) {
                // Aggregate gets only a statsByName entry and no slice. It is the fallback both
                // cards show when nothing is selected.
                case "aggregate":
                    break;
                case "soloarenarated":
                case "teamarenarated": {
                    // Both rated arena modes are merged into one "Custom Arena" entry
                    if (arenaMerged > 0) {
                        totalModeNames.put(rc, "Custom Arena");
                        int allWins = wins + ucw;
                        float cv = (float) allWins;

                        wins = wins + ucw;
                        losses = losses + ucl;

                        // winp is a fraction here, so it is multiplied by 100 when stored to match
                        // the percent scale of the other entries. For example, solo 10W/5L
                        // followed by team 4W/6L gives 14 wins and 11 losses, winp 14/25 = 0.56
                        // stored as 56, and ratio round(127.27) = 127 stored as 1.27.
                        winp = cv / (wins + losses);
                        winr = (double) Math.round(((double) (wins) / losses) * 100);
                        statsByName.put("Custom Arena", new double[]{(double) wins, (double) losses, winp * 100, winr / 100});

                        // The slice's value is the merged win count, placed at x index rc.
                        totalEntries.add(new Entry(cv, rc));
                        totalLabels.add("Custom Arena");
                        totalColor.add(SidekickUtils.getPvpModeId("arena"));

                        rc++;
                    } else {
                        ucw += wins;
                        ucl += losses;
                        arenaMerged++;
                    }
                    break;
                }
                case "ranked":
                case "unranked": {
                    // Ranked and unranked slices use wins as their value. rc goes up exactly when
                    // a label is added, so each entry's x index equals its label's position in
                    // totalLabels, which PieData uses to name the slice.
                    totalModeNames.put(rc, mode.substring(0, 1).toUpperCase() + mode.substring(1));

                    totalEntries.add(new Entry(wins, rc));
                    totalLabels.add(mode.substring(0, 1).toUpperCase() + mode.substring(1));
                    // The value returned by getPvpModeId is used directly as the slice color
                    // through createColors.
                    totalColor.add(SidekickUtils.getPvpModeId(mode.toLowerCase()));
                    rc++;

                    break;
                }
                case "engineer":
                case "ranger":
                case "elementalist":
                case "warrior":
                case "necromancer":
                case "thief":
                case "guardian":
                case "revenant":
                case "mesmer": {
                    // Only these nine profession names get slices. Any mode not matched by a case
                    // still gets its statsByName entry.
                    profNames.put(profId, mode.substring(0, 1).toUpperCase() + mode.substring(1));
                    profEntries.add(new Entry(wins, profId));
                    profLabels.add(mode.substring(0, 1).toUpperCase() + mode.substring(1));
                    profColor.add(SidekickUtils.getProfessionId(mode.toLowerCase()));
                    profId++;
                    break;
                }
            }
        }

        // The chart is restyled and given new data on every load.
        totalChart.setDescription("");
        totalChart.setDrawHoleEnabled(true);
        totalChart.setHoleColor(Color.TRANSPARENT);
        // The hole takes 45 percent of the radius and is transparent, so the card background shows
        // through behind the center text.
        totalChart.setHoleRadius(45);
        totalChart.setActivated(true);
        totalChart.setRotationAngle(0);
        totalChart.setRotationEnabled(true);
        totalChart.setCenterText("Game Mode\nWins");
        totalChart.setCenterTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        totalChart.setCenterTextSizePixels(40f);

        // Tapping a slice shows that mode's figures; tapping empty space shows Aggregate. Either
        // choice is stored in selectedTotalMode so it survives the next reload.
        totalChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                // The lookup goes from x index to name to stats array. For Custom Arena, for
                // example, the name is "Custom Arena" and the stats are the merged entry.
                String item = totalModeNames.get(entry.getXIndex());
                totalTitleText.setText(item + " Stats");
                double[] stats = statsByName.get(item);

                totalWinsText.setText(numberFormat.format(stats[0]));
                totalLossesText.setText(numberFormat.format(stats[1]));
                totalWinrText.setText(percentFormat.format(stats[2]) + "%");
                totalWinsClasText.setText("" + percentFormat.format(stats[3]));
                totalProgressBar.setProgress((int) stats[2]);

                selectedTotalMode = item;
            }

            @Override
            public void onNothingSelected() {
                // This path needs an "Aggregate" row in the last stats load, because stats is used
                // without a null check.
                double[] stats = statsByName.get("Aggregate");

                totalTitleText.setText("General Game Type Stats");
                totalWinsText.setText(numberFormat.format(stats[0]));
                totalLossesText.setText(numberFormat.format(stats[1]));
                totalWinrText.setText(percentFormat.format(stats[2]) + "%");
                totalWinsClasText.setText("" + percentFormat.format(stats[3]));
                totalProgressBar.setProgress((int) stats[2]);

                selectedTotalMode = "Aggregate";
            }
        });

        // createColors takes an int array. Colors keep the same order as the entries, because each
        // slice added its color in the same step.
        int[] c = new int[totalColor.size()];
        for (int i = 0; i < totalColor.size(); i++) {
            c[i] = totalColor.get(i);
        }


        PieDataSet dataSet = new PieDataSet(totalEntries, " ");
        dataSet.setValueTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        dataSet.setValueTextSize(11f);
        dataSet.setColors(ColorTemplate.createColors(c));

        // Labels are matched to entries by x index, which the rc bookkeeping keeps aligned.
        PieData mpd = new PieData(totalLabels, dataSet);

        totalChart.setData(mpd);

        Legend totalLegend = totalChart.getLegend();
        totalLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        totalLegend.setWordWrapEnabled(true);
        totalLegend.setXEntrySpace(10f);
        totalLegend.setYOffset(-15f);
        totalLegend.setYEntrySpace(10f);
        totalLegend.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        totalChart.getLegend().setEnabled(false);

        // Restores the figures of the last chosen slice after a reload. If the lookup returns
        // null, the texts and bar stay as they were, and the title is not changed here.
        double[] totalStats;
        if (selectedTotalMode != null) {
            totalStats = statsByName.get(selectedTotalMode);
        } else {
            totalStats = statsByName.get("Aggregate");
        }

        if(totalStats!=null) {
            totalWinsText.setText(numberFormat.format(totalStats[0]));
            totalLossesText.setText(numberFormat.format(totalStats[1]));
            totalWinrText.setText(percentFormat.format(totalStats[2]) + "%");
            totalWinsClasText.setText("" + percentFormat.format(totalStats[3]));

            totalProgressBar.setProgress((int) totalStats[2]);
        }


        profChart.setDescription("");
        profChart.setDrawHoleEnabled(true);
        profChart.setHoleColor(Color.TRANSPARENT);
        profChart.setHoleRadius(45);
        profChart.setActivated(true);
        profChart.setRotationAngle(0);
        profChart.setRotationEnabled(true);
        profChart.setCenterText("Profession\nWins");
        profChart.setCenterTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        profChart.setCenterTextSizePixels(40f);

        // Works like the total chart's listener, but resolves names through profNames and
        // remembers the choice in selectedProfMode.
        profChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                String item = profNames.get(entry.getXIndex());
                profTitleText.setText(item + " Stats");
                double[] stats = statsByName.get(item);

                profWinsText.setText(numberFormat.format(stats[0]));
                profLossesText.setText(numberFormat.format(stats[1]));
                profWinrateText.setText(percentFormat.format(stats[2]) + "%");
                profWinsClasText.setText("" + percentFormat.format(stats[3]));
                profProgressBar.setProgress((int) stats[2]);

                selectedProfMode = item;
            }

            @Override
            public void onNothingSelected() {
                // An empty selection on the profession chart also shows the overall "Aggregate"
                // figures, the same numbers the total card shows.
                double[] stats = statsByName.get("Aggregate");

                profTitleText.setText("General Profession Stats");
                profWinsText.setText(numberFormat.format(stats[0]));
                profLossesText.setText(numberFormat.format(stats[1]));
                profWinrateText.setText(percentFormat.format(stats[2]) + "%");
                profWinsClasText.setText("" + percentFormat.format(stats[3]));
                profProgressBar.setProgress((int) stats[2]);

                selectedProfMode = "Aggregate";
            }
        });

        // Same conversion as for the total chart, with colors in slice order.
        int[] pc = new int[profColor.size()];
        for (int i = 0; i < profColor.size(); i++) {
            pc[i] = profColor.get(i);
        }

        PieDataSet pds = new PieDataSet(profEntries, " ");
        pds.setValueTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        pds.setValueTextSize(11f);
        pds.setColors(ColorTemplate.createColors(pc));

        PieData pmpd = new PieData(profLabels, pds);
        // Profession labels line up with profId, just as totalLabels lines up with rc.
        profChart.setData(pmpd);

        Legend profLegend = profChart.getLegend();
        profLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        profLegend.setWordWrapEnabled(true);
        profLegend.setXEntrySpace(10f);
        profLegend.setWordWrapEnabled(true);

        profLegend.setYOffset(-15f);
        profLegend.setYEntrySpace(10f);
        profLegend.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        profLegend.setMaxSizePercent(0.5f);
        profChart.getLegend().setEnabled(false);


        // Same restore step as the total card, keyed by the remembered profession selection.
        double[] profStats;
        if (selectedProfMode != null) {
            profStats = statsByName.get(selectedProfMode);
        } else {
            profStats = statsByName.get("Aggregate");
        }

        if(profStats!=null) {
            profWinsText.setText(numberFormat.format(profStats[0]));
            profLossesText.setText(numberFormat.format(profStats[1]));
            profWinrateText.setText(percentFormat.format(profStats[2]) + "%");
            profWinsClasText.setText("" + percentFormat.format(profStats[3]));
            profProgressBar.setProgress((int) profStats[2]);
        }
    }
}
