/*
 * Shows one WvW match for the world given in the "current_world" argument: team labels grouped by
 * colour, ranked score, kill and death bars, and per-team objective totals. Two cursor loaders
 * drive the screen. onCreateLoader resolves the match id for the world. Loader 0 delivers match
 * rows to updateTeamScores, and loader 1 delivers objective rows to updateNodeStats, which also
 * queries the match scores itself. Both update methods write into views bound in onCreateView and
 * colour them from SidekickUtils.timerListener. The shared matchId field links both loaders and
 * that extra score query.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract.WvwMatch;
import com.zalrarel.gw2sidekick.database.SidekickContract.WvwObjective;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.database2.WvwMatchLoader;
import com.zalrarel.gw2sidekick.database2.WvwObjectivesLoader;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as its own LoaderCallbacks for both loader ids, so every result arrives in onLoadFinished
 * and is routed by id.
 */
public class WvwPptFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "w";
    /**
     * Inflated layout root, kept so onLoadFinished can invalidate it after each update; it stays
     * null until onCreateView runs.
     */
    View rootView;

    TextView teamTitle;
    View teamsContainer;
    /**
     * One container per colour; updateTeamScores empties all three and refills them with one label
     * per match row on every load.
     */
    LinearLayout teamsRedContainer, teamsBlueContainer, teamsGreenContainer;
    View nodesContainer;
    LinearLayout nodesContainerTeam1, nodesContainerTeam2, nodesContainerTeam3;
    TextView scoreTitle;
    TextView nodesScoresTextTitle;
    /**
     * The Team1, Team2 and Team3 suffixes on these fields are rank slots rather than colours: slot
     * 1 holds the team with the highest match score and slot 3 the lowest, and the colour shown in
     * each slot is chosen on every update.
     */
    ImageView campsImageTeam1;
    TextView campsTextTeam1;
    ImageView towerImageTeam1;
    TextView towerTextTeam1;
    ImageView keepImageTeam1;
    TextView  keepTextTeam1;
    ImageView castlesImageTeam1;
    TextView castlesTextTeam1;
    ProgressBar scoreProgressTeam1;
    TextView scoreTextTeam1;
    ImageView campsImageTeam2;
    TextView campsTextTeam2;
    ImageView towerImageTeam2;
    TextView towerTextTeam2;
    ImageView keepImageTeam2;
    TextView  keepTextTeam2;
    ImageView castlesImageTeam2;
    TextView castlesTextTeam2;
    ProgressBar scoreProgressTeam2;
    TextView scoreTextTeam2;
    ImageView campsImageTeam3;
    TextView campsTextTeam3;
    ImageView towerImageTeam3;
    TextView towerTextTeam3;
    ImageView keepImageTeam3;
    TextView  keepTextTeam3;
    ImageView castlesImageTeam3;
    TextView castlesTextTeam3;
    ProgressBar scoreProgressTeam3;
    TextView scoreTextTeam3;
    /**
     * Each slot shows the team's summed objective value as "+N", filled by updateNodeStats in the
     * same rank order as the other slot fields.
     */
    TextView pptTextTeam1, pptTextTeam2, pptTextTeam3;
    View killContainer;
    TextView killsTitle;
    TextView killIcon;
    ProgressBar killsBarTeam1;
    TextView killsTextTeam1;
    ProgressBar killsBarTeam2;
    TextView killsTextTeam2;
    ProgressBar killsBarTeam3;
    TextView killsTextTeam3;
    View deathContainer;
    TextView deathsTitle;
    TextView deathIcon;
    ProgressBar deathsBarTeam1;
    TextView deathsTextTeam1;
    ProgressBar deathsBarTeam2;
    TextView deathsTextTeam2;
    ProgressBar deathsBarTeam3;
    TextView deathsTextTeam3;

    /**
     * Written by onCreateLoader from the match lookup and read again by updateNodeStats for its
     * own score query, so both loaders and that query refer to the same match.
     */
    String matchId;
    /**
     * World id read from the fragment arguments on every onCreateLoader call; a missing argument
     * reads as 0.
     */
    int currentWorld;

    String[] teamColors;

    /**
     * Starts both loaders here and restarts them in onResume; results reach the views only through
     * onLoadFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all; that method then empties the menu.
        setHasOptionsMenu(true);

        teamColors = new String[] { "red", "blue", "green" };

        //Initialize the loader
        LoaderManager.getInstance(this).initLoader(1, null, this);

        //Initialize the loader
        LoaderManager.getInstance(this).initLoader(0, null, this);

    }

    /**
     * restartLoader discards each existing loader and calls onCreateLoader again, so the match id
     * is looked up afresh and both cursors reload every time the fragment resumes, including the
     * first resume right after onCreate.
     */
    @Override
    public void onResume(){
        super.onResume();

        //Restart the loader
        LoaderManager.getInstance(this).restartLoader(1, null, this);

        //Restart the loader
        LoaderManager.getInstance(this).restartLoader(0, null, this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Clearing the menu removes every item already placed there, so no options show while this
     * fragment is active.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has no cases, so every item falls through to the default handling.
        switch (item.getItemId()) {


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Groups digits in threes, so 1234567 is shown as "1,234,567"; it is used for both the bar
     * labels and the objective totals.
     */
    DecimalFormat numberFormat = new DecimalFormat("###,###,###,###");
    DecimalFormat percentFormat = new DecimalFormat("00.00");

    /**
     * Binds every view the update methods write to, then applies theme colours once; colours set
     * here are not reapplied until the view is created again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen-name report needs an Activity, so it is skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "WvwPptActivity", null);
        }

        //Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.subfragment_wvw_ppt, container, false);;

        // Each lookup must find its id in subfragment_wvw_ppt; a missing id leaves the field null,
        // and the later setTextColor or update call on it would throw.
        teamTitle = (TextView)rootView.findViewById(R.id.wvw_ppt_team_title);
        teamsContainer = rootView.findViewById(R.id.wvw_ppt_teams_cont);
        teamsRedContainer = (LinearLayout)rootView.findViewById(R.id.wvw_ppt_teams_red);
        teamsBlueContainer = (LinearLayout)rootView.findViewById(R.id.wvw_ppt_teams_blue);
        teamsGreenContainer = (LinearLayout)rootView.findViewById(R.id.wvw_ppt_teams_green);
        nodesContainer = rootView.findViewById(R.id.wvw_ppt_nodes_container);
        nodesContainerTeam1 = (LinearLayout)rootView.findViewById(R.id.wvw_ppt_nodes_container_team1);
        nodesContainerTeam2 = (LinearLayout)rootView.findViewById(R.id.wvw_ppt_nodes_container_team2);
        nodesContainerTeam3 = (LinearLayout)rootView.findViewById(R.id.wvw_ppt_nodes_container_team3);
        scoreTitle = (TextView)rootView.findViewById(R.id.wvw_ppt_score_title);
        nodesScoresTextTitle = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_scores_text_title);
        campsImageTeam1 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_camps_image_team1);
        campsTextTeam1  = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_camps_text_team1);
        towerImageTeam1 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_towers_image_team1);
        towerTextTeam1  = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_towers_text_team1);
        keepImageTeam1  = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_keeps_image_team1);
        keepTextTeam1   = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_keeps_text_team1);
        castlesImageTeam1 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_castles_image_team1);
        castlesTextTeam1   = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_castles_text_team1);
        scoreProgressTeam1 = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_nodes_score_progress_team1);
        scoreTextTeam1   = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_score_text_team1);
        campsImageTeam2 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_camps_image_team2);
        campsTextTeam2  = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_camps_text_team2);
        towerImageTeam2 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_towers_image_team2);
        towerTextTeam2  = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_towers_text_team2);
        keepImageTeam2 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_keeps_image_team2);
        keepTextTeam2 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_keeps_text_team2);
        castlesImageTeam2 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_castles_image_team2);
        castlesTextTeam2 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_castles_text_team2);
        scoreProgressTeam2 = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_nodes_score_progress_team2);
        scoreTextTeam2 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_score_text_team2);
        campsImageTeam3 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_camps_image_team3);
        campsTextTeam3 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_camps_text_team3);
        towerImageTeam3 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_towers_image_team3);
        towerTextTeam3 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_towers_text_team3);
        keepImageTeam3 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_keeps_image_team3);
        keepTextTeam3 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_keeps_text_team3);
        castlesImageTeam3 = (ImageView)rootView.findViewById(R.id.wvw_ppt_nodes_castles_image_team3);
        castlesTextTeam3 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_castles_text_team3);
        scoreProgressTeam3 = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_nodes_score_progress_team3);
        scoreTextTeam3 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_score_text_team3);
        pptTextTeam1 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_ppt_text_team1);;
        pptTextTeam2 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_ppt_text_team2);;
        pptTextTeam3 = (TextView)rootView.findViewById(R.id.wvw_ppt_nodes_ppt_text_team3);;

        killContainer   = rootView.findViewById(R.id.wvw_ppt_kill_cont);
        killsTitle      = (TextView)rootView.findViewById(R.id.wvw_ppt_kills_title);
        killIcon        = (TextView)rootView.findViewById(R.id.wvw_ppt_kill_icon);
        killsBarTeam1   = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_team1_kills_bar);
        killsTextTeam1  = (TextView)rootView.findViewById(R.id.wvw_ppt_team1_kills_text);
        killsBarTeam2   = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_team2_kills_bar);
        killsTextTeam2  = (TextView)rootView.findViewById(R.id.wvw_ppt_team2_kills_text);
        killsBarTeam3   = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_team3_kills_bar);
        killsTextTeam3  = (TextView)rootView.findViewById(R.id.wvw_ppt_team3_kills_text);
        deathContainer  = rootView.findViewById(R.id.wvw_ppt_death_cont);
        deathsTitle     = (TextView)rootView.findViewById(R.id.wvw_ppt_deaths_title);
        deathIcon       = (TextView)rootView.findViewById(R.id.wvw_ppt_death_icon);
        deathsBarTeam1  = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_team1_deaths_bar);
        deathsTextTeam1 = (TextView)rootView.findViewById(R.id.wvw_ppt_team1_deaths_text);
        deathsBarTeam2  = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_team2_deaths_bar);
        deathsTextTeam2 = (TextView)rootView.findViewById(R.id.wvw_ppt_team2_deaths_text);
        deathsBarTeam3  = (ProgressBar)rootView.findViewById(R.id.wvw_ppt_team3_deaths_bar);
        deathsTextTeam3 = (TextView)rootView.findViewById(R.id.wvw_ppt_team3_deaths_text);

        //automatically adjust theme elements
        ((ScrollView)rootView.findViewById(R.id.scrollview)).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Section panels and titles take the element background, while the scroll view behind them
        // takes the page background.
        teamsContainer.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        nodesContainer.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        killContainer.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        deathContainer.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        teamTitle.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        scoreTitle.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

        // The bar labels set here are set again in updateTeamBar on every update.
        teamTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        nodesScoresTextTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        campsTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        towerTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        keepTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        castlesTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        campsTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        towerTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        keepTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        castlesTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        campsTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        towerTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        keepTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        castlesTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        killIcon.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        killsTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        killsTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        killsTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        killsTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        deathIcon.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        deathsTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        deathsTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        deathsTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        deathsTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        pptTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        pptTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        pptTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        //return the view
        return rootView;
    }

    /**
     * Both ids look up the match id for the current_world argument before building a loader; a
     * missing argument reads as 0. If no match row is found, matchId keeps any earlier value, and
     * while it is null a plain loader that never delivers data is returned.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Both cases repeat the same match lookup, because either loader may be created first and
        // each needs matchId.
        switch (id) {
            // The objective loader; its cursor goes to updateNodeStats.
            case 1:
                //Look up the match of the current world
                currentWorld = getArguments().getInt("current_world");
                // Selects match rows whose world_id equals the current world, asking for the row
                // _id and the match id.
                Cursor currentWorld2 = getContext().getContentResolver().query(WvwMatch.CONTENT_URI, new String[] { "wvw_match._id", "wvw_match.id" }, "world_id = ? ", new String[] { String.valueOf(currentWorld) }, null);
                // Only the first matching row is used, and any others are ignored.
                if (currentWorld2 != null && currentWorld2.moveToFirst()) {
                    // Column 1 of the projection is wvw_match.id, the match id string.
                    matchId = currentWorld2.getString(1);
                    currentWorld2.close();
                } else if (currentWorld2 != null) {
                    currentWorld2.close();
                }

                // matchId is a field, so a value from an earlier call still counts here even when
                // this lookup found nothing.
                if (matchId != null) {
                    // The objectives are filtered by the match id this loader is given.
                    return new WvwObjectivesLoader(getActivity(), WvwObjective.CONTENT_URI, matchId);

                }

                break;
            // The match loader; its cursor goes to updateTeamScores.
            case 0:
                //Look up the match of the current world
                currentWorld = getArguments().getInt("current_world");
                Cursor worldCursor = getContext().getContentResolver().query(WvwMatch.CONTENT_URI, new String[] { "wvw_match._id", "wvw_match.id" }, "world_id = ? ", new String[] { String.valueOf(currentWorld) }, null);
                if (worldCursor != null && worldCursor.moveToFirst()) {
                    matchId = worldCursor.getString(1);
                    worldCursor.close();
                } else if (worldCursor != null) {
                    worldCursor.close();
                }

                if (matchId != null) {
                    // Builds the match loader on the same match id, so its rows carry the totals
                    // and team names read by updateTeamScores.
                    return new WvwMatchLoader(getActivity(), WvwMatch.CONTENT_URI, matchId);

                }

                break;
        }

        // Reached when matchId is still null, and also for any id other than 0 or 1.
        return new Loader<Cursor>(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Loader ids match those in onCreateLoader: 1 carries objective rows and 0 carries match
        // rows.
        switch(loader.getId()) {
            case 1:
                updateNodeStats(data);
                // Called after the update methods have changed the text, images and bars, so the
                // root is redrawn.
                if (rootView != null) {
                    rootView.invalidate();
                }
                break;
            case 0:
                updateTeamScores(data);
                if (rootView != null) {
                    rootView.invalidate();
                }
                break;
        }
    }

    /**
     * Empty: neither update method keeps the cursor, so the views simply keep the last values
     * shown.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Reads the match totals from the first row, adds one coloured team label per row, then fills
     * the score, kill and death bar slots ranked highest first. The first row supplies columns 3–5
     * as red, blue and green scores, 6–8 as kills and 9–11 as deaths, in the index order of
     * teamsColors. A null cursor changes nothing on screen.
     */
    public void updateTeamScores(Cursor data) {

        //scores
        ArrayList<Integer> scores = new ArrayList<>();
        ArrayList<Integer> kills = new ArrayList<>();
        ArrayList<Integer> death = new ArrayList<>();
        int scoreTotal = 0;
        int killTotal = 0;
        int deathTotal = 0;

        String[] teamsColors = { "red", "blue", "green" };

        // Nothing is cleared for a null cursor, so the previous labels and bars stay visible.
        if (data != null) {

            // Clearing all three first keeps labels from piling up across reloads, since each load
            // adds a fresh TextView per row.
            teamsRedContainer.removeAllViews();
            teamsBlueContainer.removeAllViews();
            teamsGreenContainer.removeAllViews();

            // This assumes the cursor starts before its first row; the rewind at the end keeps
            // that true when the same cursor is delivered again.
            while (data.moveToNext()) {
                //the first row carries the match totals
                if (data.isFirst()) {
                    // Only the first row is read for totals, so each list ends up with exactly
                    // three entries in red, blue, green order.
                    scores.add(data.getInt(3));
                    scores.add(data.getInt(4));
                    scores.add(data.getInt(5));
                    kills.add(data.getInt(6));
                    kills.add(data.getInt(7));
                    kills.add(data.getInt(8));
                    death.add(data.getInt(9));
                    death.add(data.getInt(10));
                    death.add(data.getInt(11));
                }

                // This stops the loop if the totals were never read, for example when iteration
                // did not begin at the first row. The containers are then left empty and the
                // cursor is not rewound.
                if (scores.size() != 3) {
                    return;
                }

                // Column 24 supplies the label text; column 2 decides which colour container
                // receives it.
                TextView textView = new TextView(this.getContext());
                textView.setText(data.getString(24));
                textView.setTypeface(null, Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);

                String color = data.getString(2);

                // A colour other than red, blue or green creates a label that is never added to
                // any container.
                switch (color) {
                    case "red":
                        textView.setTextColor(SidekickUtils.timerListener.getRedTeamColor());
                        teamsRedContainer.addView(textView);
                        break;

                    case "blue":
                        textView.setTextColor(SidekickUtils.timerListener.getBlueTeamColor());
                        teamsBlueContainer.addView(textView);
                        break;

                    case "green":
                        textView.setTextColor(SidekickUtils.timerListener.getGreenTeamColor());
                        teamsGreenContainer.addView(textView);
                        break;
                }


            }

            // The bars are drawn only when all three totals were read; otherwise the earlier bars
            // stay as they were.
            if (scores.size() == 3) {
                for (int score : scores) {
                    scoreTotal = scoreTotal + score;
                }

                for (int kill : kills) {
                    killTotal = killTotal + kill;
                }

                for (int d : death) {
                    deathTotal = deathTotal + d;
                }

                // The copies are sorted in descending order to give values by rank, while the
                // originals keep index-to-colour order so each ranked value can be traced back to
                // its team.
                ArrayList<Integer> scorelist = new ArrayList<>(scores);
                ArrayList<Integer> killslist = new ArrayList<>(kills);
                ArrayList<Integer> deathlist = new ArrayList<>(death);

                Collections.sort(scorelist);
                Collections.sort(killslist);
                Collections.sort(deathlist);

                Collections.reverse(scorelist);
                Collections.reverse(killslist);
                Collections.reverse(deathlist);


                //Update score charts
                String botColor = teamsColors[scores.indexOf(scorelist.get(0))];
                // Percent of total is truncated to an int, for example 300 of 800 gives 37.5,
                // which becomes 37. A zero total gives 0 to avoid dividing by zero.
                updateTeamBar(
                        botColor,
                        scoreProgressTeam1,
                        scoreTextTeam1,
                        scoreTotal == 0 ? 0 : (int)((float)scorelist.get(0) / (float)scoreTotal * 100f),
                        String.valueOf(scorelist.get(0))
                );
                // Marking the used entry -1 makes the next indexOf find the other team when values
                // tie. For scores [250, 300, 250], the ranks resolve to blue (index 1), then red
                // (index 0), then green (index 2).
                scores.set(scores.indexOf(scorelist.get(0)), -1);

                botColor = teamsColors[scores.indexOf(scorelist.get(1))];
                updateTeamBar(
                        botColor,
                        scoreProgressTeam2,
                        scoreTextTeam2,
                        scoreTotal == 0 ? 0 : (int)((float)scorelist.get(1) / (float)scoreTotal * 100f),
                        String.valueOf(scorelist.get(1))
                );
                scores.set(scores.indexOf(scorelist.get(1)), -1);

                // This is the lowest score, so it fills slot 3.
                botColor = teamsColors[scores.indexOf(scorelist.get(2))];
                updateTeamBar(
                        botColor,
                        scoreProgressTeam3,
                        scoreTextTeam3,
                        scoreTotal == 0 ? 0 : (int)((float)scorelist.get(2) / (float)scoreTotal * 100f),
                        String.valueOf(scorelist.get(2))
                );
                // With all three entries now -1, scores no longer holds the totals and is not read
                // again in this call.
                scores.set(scores.indexOf(scorelist.get(2)), -1);

                //kills
                updateTeamBar(
                        teamsColors[kills.indexOf(killslist.get(0))],
                        killsBarTeam1,
                        killsTextTeam1,
                        killTotal == 0 ? 0 : (int)((float)killslist.get(0)  / (float)killTotal * 100f),
                        String.valueOf(killslist.get(0))
                );
                // Kills follow the same rank-and-mark steps as scores, giving the most kills slot
                // 1.
                kills.set(kills.indexOf(killslist.get(0)), -1);

                updateTeamBar(
                        teamsColors[kills.indexOf(killslist.get(1))],
                        killsBarTeam2,
                        killsTextTeam2,
                        killTotal == 0 ? 0 : (int)((float)killslist.get(1)  / (float)killTotal * 100f),
                        String.valueOf(killslist.get(1))
                );
                kills.set(kills.indexOf(killslist.get(1)), -1);

                updateTeamBar(
                        teamsColors[kills.indexOf(killslist.get(2))],
                        killsBarTeam3,
                        killsTextTeam3,
                        killTotal == 0 ? 0 : (int)((float)killslist.get(2)  / (float)killTotal * 100f),
                        String.valueOf(killslist.get(2))
                );
                kills.set(kills.indexOf(killslist.get(2)), -1);

                //deaths
                updateTeamBar(
                        teamsColors[death.indexOf(deathlist.get(0))],
                        deathsBarTeam1,
                        deathsTextTeam1,
                        deathTotal == 0 ? 0 : (int)((float)deathlist.get(0)  / (float)deathTotal * 100f),
                        String.valueOf(deathlist.get(0))
                );
                // Deaths follow the same rank-and-mark steps as scores, giving the most deaths
                // slot 1.
                death.set(death.indexOf(deathlist.get(0)), -1);

                updateTeamBar(
                        teamsColors[death.indexOf(deathlist.get(1))],
                        deathsBarTeam2,
                        deathsTextTeam2,
                        deathTotal == 0 ? 0 : (int)((float)deathlist.get(1)  / (float)deathTotal * 100f),
                        String.valueOf(deathlist.get(1))
                );
                death.set(death.indexOf(deathlist.get(1)), -1);

                updateTeamBar(
                        teamsColors[death.indexOf(deathlist.get(2))],
                        deathsBarTeam3,
                        deathsTextTeam3,
                        deathTotal == 0 ? 0 : (int)((float)deathlist.get(2)  / (float)deathTotal * 100f),
                        String.valueOf(deathlist.get(2))
                );
                death.set(death.indexOf(deathlist.get(2)), -1);


                // Rewinding lets a later pass over this same cursor start again at the first row;
                // without it, moveToNext would return false at once and nothing would update.
                data.moveToPosition(-1);
            }

        }
    }

    /**
     * Sums column 13 per objective type and owner colour, totals each team and shows that total as
     * "+N". Teams are then ranked by a separate match-score query so each slot lines up with the
     * score bars. Column 7 gives the owner colour and column 5 the objective type, both compared
     * in lower case. A zero value dims that slot's number and icon to half opacity.
     */
    public void updateNodeStats(Cursor data) {
        int team1Camps = 0;
        int team1Towers = 0;
        int team1Keeps = 0;
        int team1Castles = 0;
        int team2Camps = 0;
        int team2Towers = 0;
        int team2Keeps = 0;
        int team2Castles = 0;
        int team3Camps = 0;
        int team3Towers = 0;
        int team3Keeps = 0;
        int team3Castles = 0;

        // Index 0, 1 and 2 stand for red, blue and green, matching teamsStrings and the order of
        // r_score, b_score and g_score in the query below.
        int[] camps = { 0, 0, 0 };
        int[] towers = { 0, 0, 0 };
        int[] keeps = { 0, 0, 0 };
        int[] castles = { 0, 0, 0 };

        String[] teamsStrings = { "red", "blue", "green" };

        ArrayList<Integer> point = new ArrayList<>();
        ArrayList<Integer> scores = new ArrayList<>();

        // A null cursor leaves every total at 0, but the score query and the view updates below
        // still run.
        if (data != null) {
            // Each row adds its column-13 value into one colour-and-type total; rows with another
            // colour or type add nothing.
            while (data.moveToNext()) {
                //nodes
                switch (data.getString(7).toLowerCase()) {
                    // Red totals go to index 0 of each array.
                    case "red":
                        // Objective types other than camp, tower, keep or castle are ignored here
                        // but still select this colour branch.
                        switch (data.getString(5).toLowerCase()) {
                            case "camp":
                                // Totals build up across rows, for example two red camps with
                                // values 2 and 3 give team1Camps = 5.
                                team1Camps = team1Camps + data.getInt(13);
                                break;
                            case "tower":
                                team1Towers = team1Towers + data.getInt(13);
                                break;
                            case "keep":
                                team1Keeps = team1Keeps + data.getInt(13);
                                break;
                            case "castle":
                                team1Castles = team1Castles + data.getInt(13);
                                break;
                        }

                        // After every red row all four arrays are copied from the running totals,
                        // so index 0 always holds the latest sums.
                        camps[0] = team1Camps;
                        towers[0] = team1Towers;
                        keeps[0] = team1Keeps;
                        castles[0] = team1Castles;
                    break;

                    case "blue":
                        switch (data.getString(5).toLowerCase()) {
                            case "camp":
                                team2Camps = team2Camps + data.getInt(13);
                                break;
                            case "tower":
                                team2Towers = team2Towers + data.getInt(13);
                                break;
                            case "keep":
                                team2Keeps = team2Keeps + data.getInt(13);
                                break;
                            case "castle":
                                team2Castles = team2Castles + data.getInt(13);
                                break;
                        }

                        camps[1] = team2Camps;
                        towers[1] = team2Towers;
                        keeps[1] = team2Keeps;
                        castles[1] = team2Castles;
                        break;

                    case "green":
                        switch (data.getString(5).toLowerCase()) {
                            case "camp":
                                team3Camps = team3Camps + data.getInt(13);
                                break;
                            case "tower":
                                team3Towers = team3Towers + data.getInt(13);
                                break;
                            case "keep":
                                team3Keeps = team3Keeps + data.getInt(13);
                                break;
                            case "castle":
                                team3Castles = team3Castles + data.getInt(13);
                                break;
                        }

                        camps[2] = team3Camps;
                        towers[2] = team3Towers;
                        keeps[2] = team3Keeps;
                        castles[2] = team3Castles;
                        break;
                }
            }

            // The cursor is rewound so a redelivered cursor can be iterated again from its first
            // row.
            data.moveToPosition(-1);
            }

        // A team's total is the sum of its four type totals; for example camps 5, towers 10, keeps
        // 0 and castles 0 give 15, shown as "+15".
        int teamTotal1 = team1Camps + team1Towers + team1Keeps + team1Castles;
        int teamTotal2 = team2Camps + team2Towers + team2Keeps + team2Castles;
        int teamTotal3 = team3Camps + team3Towers + team3Keeps + team3Castles;

        // point keeps red, blue, green order so it can be indexed with the rank positions computed
        // below.
        point.add(teamTotal1);
        point.add(teamTotal2);
        point.add(teamTotal3);

        ArrayList<Integer> plist = new ArrayList<>(point);

        Collections.sort(plist);

        Collections.reverse(plist);

        // Match scores are read straight from the provider using matchId, because the objective
        // cursor does not carry them.
        Cursor scoreCursor = getContext().getContentResolver().query(WvwMatch.CONTENT_URI, new String[] { "wvw_match._id", "wvw_match.r_score", "wvw_match.b_score", "wvw_match.g_score" }, "wvw_match.id = ? ", new String[] { matchId }, null);
        if (scoreCursor != null && scoreCursor.moveToFirst()) {
            scores.add(scoreCursor.getInt(1));
            scores.add(scoreCursor.getInt(2));
            scores.add(scoreCursor.getInt(3));
        }
        if (scoreCursor != null) {
            scoreCursor.close();
        }

        // Without a match row, nothing below runs and the objective slots keep their earlier
        // values.
        if (scores.size() != 3) return;

        // Ranking by match score rather than by objective total puts each team in the same slot
        // its score bar got in updateTeamScores, given the same scores.
        ArrayList<Integer> slist = new ArrayList<>(scores);

        Collections.sort(slist);

        Collections.reverse(slist);

        //team indexes ordered by match score, highest first
        int botPlace = scores.indexOf(slist.get(0));
        // The same -1 marking as in updateTeamScores resolves ties by lower colour index first, so
        // the slot order agrees between the two methods.
        scores.set(scores.indexOf(slist.get(0)), -1);

        // midPlace is the colour index of the second-highest score.
        int midPlace = scores.indexOf(slist.get(1));
        scores.set(scores.indexOf(slist.get(1)), -1);

        // topPlace is the colour index of the lowest score and fills slot 3.
        int topPlace = scores.indexOf(slist.get(2));
        scores.set(scores.indexOf(slist.get(2)), -1);


        // Each slot shows the objective total of the colour ranked into it, not the slot's own
        // number.
        pptTextTeam1.setText("+" + numberFormat.format(point.get(botPlace)));
        pptTextTeam2.setText("+" + numberFormat.format(point.get(midPlace)));
        pptTextTeam3.setText("+" + numberFormat.format(point.get(topPlace)));

        //campsTextTeam
        campsTextTeam1.setText(camps[botPlace] + "");
        // Alpha is set back to 1.0 in the else branch because these views are reused across
        // reloads, and a slot dimmed earlier would otherwise stay dimmed.
        if (camps[botPlace] == 0) {
            campsTextTeam1.setAlpha(0.5f);
        } else {
            campsTextTeam1.setAlpha(1.0f);
        }

        campsTextTeam2.setText(camps[midPlace] + "");
        if (camps[midPlace] == 0) {
            campsTextTeam2.setAlpha(0.5f);
        } else {
            campsTextTeam2.setAlpha(1.0f);
        }

        // Slot 3 shows the team with the lowest match score.
        campsTextTeam3.setText(camps[topPlace] + "");
        if (camps[topPlace] == 0) {
            campsTextTeam3.setAlpha(0.5f);
        } else {
            campsTextTeam3.setAlpha(1.0f);
        }

        //towerTextTeam
        towerTextTeam1.setText(towers[botPlace] + "");
        if (towers[botPlace] == 0) {
            towerTextTeam1.setAlpha(0.5f);
        } else {
            towerTextTeam1.setAlpha(1.0f);
        }

        towerTextTeam2.setText(towers[midPlace] + "");
        if (towers[midPlace] == 0) {
            towerTextTeam2.setAlpha(0.5f);
        } else {
            towerTextTeam2.setAlpha(1.0f);
        }

        towerTextTeam3.setText(towers[topPlace] + "");
        if (towers[topPlace] == 0) {
            towerTextTeam3.setAlpha(0.5f);
        } else {
            towerTextTeam3.setAlpha(1.0f);
        }

        //keepTextTeam
        keepTextTeam1.setText(keeps[botPlace] + "");
        if (keeps[botPlace] == 0) {
            keepTextTeam1.setAlpha(0.5f);
        } else {
            keepTextTeam1.setAlpha(1.0f);
        }

        keepTextTeam2.setText(keeps[midPlace] + "");
        if (keeps[midPlace] == 0) {
            keepTextTeam2.setAlpha(0.5f);
        } else {
            keepTextTeam2.setAlpha(1.0f);
        }

        keepTextTeam3.setText(keeps[topPlace] + "");
        if (keeps[topPlace] == 0) {
            keepTextTeam3.setAlpha(0.5f);
        } else {
            keepTextTeam3.setAlpha(1.0f);
        }

        //castleTextTeam
        castlesTextTeam1.setText(castles[botPlace] + "");
        if (castles[botPlace] == 0) {
            castlesTextTeam1.setAlpha(0.5f);
        } else {
            castlesTextTeam1.setAlpha(1.0f);
        }

        castlesTextTeam2.setText(castles[midPlace] + "");
        if (castles[midPlace] == 0) {
            castlesTextTeam2.setAlpha(0.5f);
        } else {
            castlesTextTeam2.setAlpha(1.0f);
        }

        castlesTextTeam3.setText(castles[topPlace] + "");
        if (castles[topPlace] == 0) {
            castlesTextTeam3.setAlpha(0.5f);
        } else {
            castlesTextTeam3.setAlpha(1.0f);
        }

        //team1
        //campsImageTeam
        campsImageTeam1.setImageResource(SidekickUtils.getNodeIcon("camp", teamsStrings[botPlace]));
        // The icon comes from the objective type and the ranked colour, so it changes colour
        // whenever the ranking changes.
        if (camps[botPlace] == 0) {
            campsImageTeam1.setAlpha(0.5f);
        } else {
            campsImageTeam1.setAlpha(1.0f);
        }

        //towerImageTeam1
        towerImageTeam1.setImageResource(SidekickUtils.getNodeIcon("tower",  teamsStrings[botPlace]));
        // Each icon is dimmed when its type total is zero, matching its number.
        if (towers[botPlace] == 0) {
            towerImageTeam1.setAlpha(0.5f);
        } else {
            towerImageTeam1.setAlpha(1.0f);
        }

        //keepImageTeam1
        keepImageTeam1.setImageResource(SidekickUtils.getNodeIcon("keep",  teamsStrings[botPlace]));
        if (keeps[botPlace] == 0) {
            keepImageTeam1.setAlpha(0.5f);
        } else {
            keepImageTeam1.setAlpha(1.0f);
        }

        //castlesImageTeam1
        castlesImageTeam1.setImageResource(SidekickUtils.getNodeIcon("castle",  teamsStrings[botPlace]));
        if (castles[botPlace] == 0) {
            castlesImageTeam1.setAlpha(0.5f);
        } else {
            castlesImageTeam1.setAlpha(1.0f);
        }

        //team2
        //campsImageTeam
        campsImageTeam2.setImageResource(SidekickUtils.getNodeIcon("camp",  teamsStrings[midPlace]));
        // Slot 2 icons use the colour at midPlace.
        if (camps[midPlace] == 0) {
            campsImageTeam2.setAlpha(0.5f);
        } else {
            campsImageTeam2.setAlpha(1.0f);
        }

        //towerImageTeam2
        towerImageTeam2.setImageResource(SidekickUtils.getNodeIcon("tower",  teamsStrings[midPlace]));
        if (towers[midPlace] == 0) {
            towerImageTeam2.setAlpha(0.5f);
        } else {
            towerImageTeam2.setAlpha(1.0f);
        }

        //keepImageTeam2
        keepImageTeam2.setImageResource(SidekickUtils.getNodeIcon("keep",  teamsStrings[midPlace]));
        if (keeps[midPlace] == 0) {
            keepImageTeam2.setAlpha(0.5f);
        } else {
            keepImageTeam2.setAlpha(1.0f);
        }

        //castlesImageTeam2
        castlesImageTeam2.setImageResource(SidekickUtils.getNodeIcon("castle",  teamsStrings[midPlace]));
        if (castles[midPlace] == 0) {
            castlesImageTeam2.setAlpha(0.5f);
        } else {
            castlesImageTeam2.setAlpha(1.0f);
        }

        //team3
        //campsImageTeam
        campsImageTeam3.setImageResource(SidekickUtils.getNodeIcon("camp",  teamsStrings[topPlace]));
        // Slot 3 icons use the colour at topPlace.
        if (camps[topPlace] == 0) {
            campsImageTeam3.setAlpha(0.5f);
        } else {
            campsImageTeam3.setAlpha(1.0f);
        }

        //towerImageTeam3
        towerImageTeam3.setImageResource(SidekickUtils.getNodeIcon("tower",  teamsStrings[topPlace]));
        if (towers[topPlace] == 0) {
            towerImageTeam3.setAlpha(0.5f);
        } else {
            towerImageTeam3.setAlpha(1.0f);
        }

        //keepImageTeam3
        keepImageTeam3.setImageResource(SidekickUtils.getNodeIcon("keep",  teamsStrings[topPlace]));
        if (keeps[topPlace] == 0) {
            keepImageTeam3.setAlpha(0.5f);
        } else {
            keepImageTeam3.setAlpha(1.0f);
        }

        //castlesImageTeam3
        castlesImageTeam3.setImageResource(SidekickUtils.getNodeIcon("castle",  teamsStrings[topPlace]));
        if (castles[topPlace] == 0) {
            castlesImageTeam3.setAlpha(0.5f);
        } else {
            castlesImageTeam3.setAlpha(1.0f);
        }
    }

    /**
     * Tints the bar in the team colour, shows the raw value with digit grouping, and scales the
     * bar so that 60 percent of the total already fills it. For example, 37 percent becomes 37 /
     * 0.6 = 61.67, truncated to 61, and any share of 60 percent or more is capped at 100. The
     * progress drawable must be a LayerDrawable with at least two layers.
     */
    void updateTeamBar(String color, ProgressBar progressBar, TextView textView, int percentage, String scoreValue) {
        textView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textView.setTypeface(null, Typeface.BOLD);

        // A colour other than red, blue or green leaves the bar's earlier tint in place.
        switch (color) {
            case "red":
                LayerDrawable progRed = (LayerDrawable)progressBar.getProgressDrawable();
                // SRC_IN keeps each layer's shape and replaces its colour, so the background layer
                // and the fill layer both take the team colour.
                progRed.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getRedTeamColor(), PorterDuff.Mode.SRC_IN);
                progRed.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getRedTeamColor(), PorterDuff.Mode.SRC_IN);
                // The same drawable instance is set back on the bar after its layers are tinted.
                progressBar.setProgressDrawable(progRed);
                break;
            case "blue":
                LayerDrawable progBlue = (LayerDrawable)progressBar.getProgressDrawable();
                progBlue.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getBlueTeamColor(), PorterDuff.Mode.SRC_IN);
                progBlue.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getBlueTeamColor(), PorterDuff.Mode.SRC_IN);
                progressBar.setProgressDrawable(progBlue);
                break;
            case "green":
                LayerDrawable progGreen = (LayerDrawable)progressBar.getProgressDrawable();
                progGreen.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getGreenTeamColor(), PorterDuff.Mode.SRC_IN);
                progGreen.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getGreenTeamColor(), PorterDuff.Mode.SRC_IN);
                progressBar.setProgressDrawable(progGreen);
                break;
        }

        // scoreValue comes from String.valueOf of an int in every call shown, so parsing it back
        // cannot fail there; for example "1234567" is shown as "1,234,567".
        textView.setText("" + numberFormat.format(Integer.parseInt(scoreValue)));

        //the bar is scaled so that 60% fills it completely
        progressBar.setProgress(Math.min((int) (((float)percentage) / 0.6), 100));




    }
}
