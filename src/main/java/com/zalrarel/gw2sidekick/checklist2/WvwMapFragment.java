/*
 * Shows one World vs World map's standings for three teams (red, blue, green) plus a list of that
 * map's objectives. Two loaders feed the screen. Loader 0 returns the match row, and
 * populateScores ranks the teams by this map's score columns to fill the three score bars. Loader
 * 1 returns the objectives, sorted by sortMode; populateObjectives totals each team's points per
 * tick by objective type and ranks the teams by the match scores to fill the counts and icons, and
 * then the adapter receives the cursor. Both loaders find matchId by looking up the
 * "current_world" argument. The wvw_map argument (wvwMap) selects both the layout and the columns
 * read. A Handler task refreshes the flip times of the visible rows every 300 ms until onDestroy.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.adapters.WvwObjectiveAdapter;
import com.zalrarel.gw2sidekick.database2.WvwMatchLoader;
import com.zalrarel.gw2sidekick.database2.WvwObjectivesLoader;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as callback for both of its loaders: ids 0 and 1 are dispatched by switch in
 * onCreateLoader, onLoadFinished and onLoaderReset, and any other id gets a null loader.
 */
public class WvwMapFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "v";

    /**
     * Static, so every instance of this fragment shares the same value. It holds an index from 0
     * to 4, matching the order of the labels in the sort dialog. It is loaded from preferences
     * only when the user has pro access; otherwise it keeps its current value, which starts at 0.
     */
    private static int sortMode;

    View rootView;
    View nodesContainer;

    /**
     * The Team1, Team2 and Team3 view groups hold teams by rank, not by fixed color. Team1 always
     * shows whichever team is first in the current ordering.
     */
    LinearLayout nodesContainerTeam1;
    LinearLayout nodesContainerTeam2;
    LinearLayout nodesContainerTeam3;

    TextView teamTitle;
    TextView scoreTitle;
    TextView nodesScoresTextTitle;

    /**
     * Each castle view is looked up only when the map is "center". On the other maps these fields
     * stay null, so every use of them sits behind the same check.
     */
    ImageView campsImageTeam1;
    TextView campsTextTeam1;
    ImageView towersImageTeam1;
    TextView towersTextTeam1;
    ImageView keepImageTeam1;
    TextView keepTextTeam1;
    ImageView castlesImageTeam1;
    TextView castlesTextTeam1;
    ProgressBar scoreProgressTeam1;
    TextView scoreTextTeam1;

    ImageView campsImageTeam2;
    TextView campsTextTeam2;
    ImageView towersImageTeam2;
    TextView towersTextTeam2;
    ImageView keepImageTeam2;
    TextView keepTextTeam2;
    ImageView castlesImageTeam2;
    TextView castlesTextTeam2;
    ProgressBar scoreProgressTeam2;
    TextView scoreTextTeam2;

    ImageView campsImageTeam3;
    TextView campsTextTeam3;
    ImageView towersImageTeam3;
    TextView towersTextTeam3;
    ImageView keepImageTeam3;
    TextView keepTextTeam3;
    ImageView castlesImageTeam3;
    TextView castlesTextTeam3;
    ProgressBar scoreProgressTeam3;
    TextView scoreTextTeam3;

    /**
     * Filled by populateObjectives with each ranked team's summed points per tick, shown with a
     * leading plus sign.
     */
    TextView pptTextTeam1;
    TextView pptTextTeam2;
    TextView pptTextTeam3;

    /**
     * Read from the "current_world" argument each time a loader is created. It selects the match
     * row by world_id.
     */
    int currentWorld;
    /**
     * Set from the first row that matches currentWorld. If a later lookup finds no row, the field
     * keeps its old value. populateObjectives also uses it to query the score columns.
     */
    String matchId;
    /**
     * Comes from the "wvw_map" argument. The layout checks compare it with "center" ignoring case,
     * but the column switches match the exact strings "Center", "RedHome", "BlueHome" and
     * "GreenHome". Any other value makes populateScores return without changes and makes
     * populateObjectives fall back to the whole-match score columns.
     */
    String wvwMap;
    String[] teamColors;

    ListView objectivesList;
    WvwObjectiveAdapter adapter;

    /**
     * Groups digits in threes with the default locale's separator, so 1234567 becomes "1,234,567"
     * under an English locale.
     */
    DecimalFormat numberFormat = new DecimalFormat("###,###,###,###");
    DecimalFormat percentFormat = new DecimalFormat("00.00");

    /**
     * Tells the refresh task to stop rescheduling itself. onDestroy sets it, and onCreateView
     * clears it when a new view and task are built.
     */
    boolean destroyed = false;

    /**
     * Runs the refresh task on the looper of the thread that created the fragment. Every pending
     * post on it is dropped in onDestroy and again before each new post in onCreateView.
     */
    Handler handler = new Handler();

    public WvwMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Only pro users get their saved sort order. For everyone else the shared static value
        // stays as it is.
        if (SidekickUtils.hasProAccess(getContext())) {
            sortMode = PreferenceManager.getDefaultSharedPreferences(getContext()).
                    getInt(getContext().getResources().getString(R.string.pref_sort_wvw_node), 0);
        }

        teamColors = new String[]{"red", "blue", "green"};

        // initLoader reuses a loader that already exists for the id and only calls onCreateLoader
        // when there is none. Case 1 reads wvw_map from the arguments itself, so it does not
        // depend on wvwMap being set below.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // onCreateView calls equalsIgnoreCase on this field, so the arguments must contain
        // "wvw_map" before the view is built.
        wvwMap = getArguments().getString("wvw_map");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // A null token removes every queued callback and message, so a refresh run already waiting
        // on the queue never executes.
        handler.removeCallbacksAndMessages(null);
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
        // Removes any items already in the menu before inflating menu_wvw, so this fragment's
        // items replace them instead of adding to them.
        menu.clear();
        inflater.inflate(R.menu.menu_wvw, menu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs each time the tab becomes visible. The sort preference is re-read, and both loaders
        // are rebuilt so the data shown is current.
        if (isVisibleToUser) {
            // Refresh tab data:
            if (SidekickUtils.hasProAccess(getActivity().getApplicationContext())) {
                sortMode = PreferenceManager.getDefaultSharedPreferences(getActivity().
                        getApplicationContext()).getInt(getContext().getResources().
                        getString(R.string.pref_sort_wvw_node), 0);
            }

            // restartLoader drops the old loader and calls onCreateLoader again. That repeats the
            // matchId lookup, and loader 1 picks up the latest sortMode.
            LoaderManager.getInstance(this).restartLoader(1, null, this);
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sort_wvw_node) {
            // Without pro access the dialog is never shown, and the item goes straight to the
            // default handling.
            if (!SidekickUtils.checkProAccess(getContext())) {
                return super.onOptionsItemSelected(item);
            }

            // The position of each label becomes the stored sortMode value passed to
            // WvwObjectivesLoader, from 0 for "None" to 4 for "Lowest Objective Value". Reordering
            // the labels changes what every saved value means.
            CharSequence[] sort = new CharSequence[]{"None", "Most Recent Flip", "Least Recent Flip",
                    "Highest Objective Value", "Lowest Objective Value"};
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getActivity());
            alertDialogBuilder.setTitle("Sort Objectives By");
            alertDialogBuilder.setItems(sort, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor ed = sharedPref.edit();
                    // Choosing the mode already in use does nothing. Only a change restarts the
                    // objectives loader and saves the new index; the scores loader is left alone.
                    if (which != sortMode) {
                        sortMode = which;
                        LoaderManager.getInstance(WvwMapFragment.this).restartLoader(1, null, WvwMapFragment.this);
                        ed.putInt(getContext().getResources().getString(R.string.pref_sort_wvw_node), sortMode);
                        // commit writes synchronously, so the new value is already stored when the
                        // next tab reads the preference.
                        ed.commit();
                    }
                }
            });
            alertDialogBuilder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reports the screen to analytics only while the fragment is attached to an activity.
        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "WvwMapActivity", null);
        }

        adapter = new WvwObjectiveAdapter(getActivity(), null /*cursor*/, 0);
        // Matching "center" in any letter case picks the layout that also holds the castle views.
        // All other maps use the layout without them.
        if (wvwMap.equalsIgnoreCase("center"))
            rootView = inflater.inflate(R.layout.subfragment_wvw_map_eb, container, false);
        else
            rootView = inflater.inflate(R.layout.subfragment_wvw_map, container, false);

        // Both layouts use the same view ids, so the lookups below work for either one; only the
        // castle lookups are limited to the center map.
        teamTitle = (TextView) rootView.findViewById(R.id.wvw_map_eb_team_title);

        objectivesList = (ListView) rootView.findViewById(R.id.objectives_list);
        objectivesList.setAdapter(adapter);
        // Setup the entry animation
        LayoutAnimationController controller =
                new LayoutAnimationController(AnimationUtils.loadAnimation(
                        getContext(), R.anim.fast_fade_in));

        objectivesList.setLayoutAnimation(controller);

        nodesContainer = rootView.findViewById(R.id.wvw_map_eb_nodes_container);
        nodesContainerTeam1 = (LinearLayout) rootView.findViewById(R.id.wvw_map_eb_nodes_container_team1);
        nodesContainerTeam2 = (LinearLayout) rootView.findViewById(R.id.wvw_map_eb_nodes_container_team2);
        nodesContainerTeam3 = (LinearLayout) rootView.findViewById(R.id.wvw_map_eb_nodes_container_team3);

        scoreTitle = (TextView) rootView.findViewById(R.id.wvw_map_eb_score_title);

        nodesScoresTextTitle = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_scores_text_title);

        campsImageTeam1 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_camps_image_team1);
        campsTextTeam1 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_camps_text_team1);

        towersImageTeam1 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_towers_image_team1);
        towersTextTeam1 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_towers_text_team1);

        keepImageTeam1 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_keeps_image_team1);
        keepTextTeam1 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_keeps_text_team1);
        // The castle views exist only in the center layout, so they are looked up only there. The
        // same check guards every later use of these fields.
        if (wvwMap.equalsIgnoreCase("center")) {
            castlesImageTeam1 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_castles_image_team1);
            castlesTextTeam1 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_castles_text_team1);
        }

        scoreProgressTeam1 = (ProgressBar) rootView.findViewById(R.id.wvw_map_eb_nodes_score_progress_team1);
        scoreTextTeam1 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_score_text_team1);

        campsImageTeam2 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_camps_image_team2);
        campsTextTeam2 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_camps_text_team2);

        towersImageTeam2 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_towers_image_team2);
        towersTextTeam2 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_towers_text_team2);

        keepImageTeam2 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_keeps_image_team2);
        keepTextTeam2 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_keeps_text_team2);
        if (wvwMap.equalsIgnoreCase("center")) {
            castlesImageTeam2 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_castles_image_team2);
            castlesTextTeam2 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_castles_text_team2);
        }

        scoreProgressTeam2 = (ProgressBar) rootView.findViewById(R.id.wvw_map_eb_nodes_score_progress_team2);
        scoreTextTeam2 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_score_text_team2);

        campsImageTeam3 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_camps_image_team3);
        campsTextTeam3 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_camps_text_team3);

        towersImageTeam3 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_towers_image_team3);
        towersTextTeam3 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_towers_text_team3);

        keepImageTeam3 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_keeps_image_team3);
        keepTextTeam3 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_keeps_text_team3);
        if (wvwMap.equalsIgnoreCase("center")) {
            castlesImageTeam3 = (ImageView) rootView.findViewById(R.id.wvw_map_eb_nodes_castles_image_team3);
            castlesTextTeam3 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_castles_text_team3);
        }

        scoreProgressTeam3 = (ProgressBar) rootView.findViewById(R.id.wvw_map_eb_nodes_score_progress_team3);
        scoreTextTeam3 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_score_text_team3);

        pptTextTeam1 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_ppt_text_team1);
        pptTextTeam2 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_ppt_text_team2);
        pptTextTeam3 = (TextView) rootView.findViewById(R.id.wvw_map_eb_nodes_ppt_text_team3);

        // Every background and text color comes from the theme getters on
        // SidekickUtils.timerListener, which must already be set when the view is created.
        rootView.findViewById(R.id.scrollview).setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        objectivesList.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        nodesContainer.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        teamTitle.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());
        scoreTitle.setBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

        teamTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        nodesScoresTextTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        campsTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        towersTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        keepTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        if (wvwMap.equalsIgnoreCase("center"))
            castlesTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        campsTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        towersTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        keepTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        if (wvwMap.equalsIgnoreCase("center"))
            castlesTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        campsTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        towersTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        keepTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        if (wvwMap.equalsIgnoreCase("center"))
            castlesTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        scoreTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        pptTextTeam1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        pptTextTeam2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        pptTextTeam3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // Re-arms the flag in case onDestroy ran earlier on this instance. Otherwise the new
        // refresh task would stop after its first run.
        destroyed = false;

        // Updates the visible rows every 300 ms until the fragment is destroyed
        final Runnable refreshTask = new Runnable() {
            public void run() {
                // Walks adapter positions from last to first and updates only those between the
                // first and last visible positions. ListView holds children only for visible rows,
                // so the child index is the position minus the first visible position. For
                // example, first visible 10 and position 12 give child 2.
                for (int i = objectivesList.getAdapter().getCount(); i > 0; i--)
                    if (objectivesList.getFirstVisiblePosition() <= i - 1 &&
                            i - 1 <= objectivesList.getLastVisiblePosition()) {
                        View v = objectivesList.getChildAt(i - 1 - objectivesList.getFirstVisiblePosition());
                        adapter.updateFlipTime(i - 1, v);
                    }
                // Reschedules only while the fragment is alive, so the chain ends by itself after
                // onDestroy.
                if (!destroyed)
                    handler.postDelayed(this, 300);
            }
        };

        // Clears any earlier chain before starting this one. When the view is recreated, only one
        // task then runs every 300 ms.
        handler.removeCallbacksAndMessages(null);
        handler.post(refreshTask);

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Both cases first look up matchId for the current world. Case 0 then builds the match
        // loader behind the score bars, and case 1 builds the objectives loader behind the list
        // and counts.
        switch (id) {
            case 0:
                // Grabs the match from the database:
                currentWorld = getArguments().getInt("current_world");
                // The projection puts the match id in column index 1, which is the value read
                // below. Only the first matching row is used.
                Cursor c = getContext().getContentResolver().query(SidekickContract.WvwMatch.CONTENT_URI, new String[]{
                                "wvw_match._id",
                                "wvw_match.id"
                        },
                        "world_id = ? ",
                        new String[]{String.valueOf(currentWorld)}, null);

                if (c != null) {
                    if (c.moveToFirst())
                        matchId = c.getString(1);
                    c.close();
                }
                // If the query finds no row, matchId keeps any value from an earlier lookup. Only
                // when it was never set is an empty loader, which delivers nothing, created.
                if (matchId != null)
                    return new WvwMatchLoader(getActivity(), SidekickContract.WvwMatch.CONTENT_URI, matchId);
                else
                    return new Loader<Cursor>(getContext());
            // Runs both on first creation and on every restart, from the sort dialog or when the
            // tab becomes visible. Each run repeats the world lookup.
            case 1:
                // Grabs the match, sorters, and objectives from the database:
                currentWorld = getArguments().getInt("current_world");
                c = getContext().getContentResolver().query(SidekickContract.WvwMatch.CONTENT_URI, new String[]{
                                "wvw_match._id",
                                "wvw_match.id"
                        },
                        "world_id = ? ",
                        new String[]{String.valueOf(currentWorld)}, null);

                if (c != null) {
                    if (c.moveToFirst())
                        matchId = c.getString(1);
                    c.close();
                }
                if (matchId != null) {
                    // Re-reads the argument so the loader gets the map even when it is created
                    // before onCreate stores wvwMap.
                    wvwMap = getArguments().getString("wvw_map");
                    // sortMode is captured when the loader is built, so a new order takes effect
                    // only after a restart.
                    return new WvwObjectivesLoader(
                            getActivity(), SidekickContract.WvwObjective.CONTENT_URI, matchId, wvwMap, sortMode);
                } else return new Loader<Cursor>(getContext());
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Dispatches on the loader id: 0 carries the match row for the score bars, and 1 carries
        // the objective rows.
        switch (loader.getId()) {
            case 0:
                populateScores(data);
                if (rootView != null)
                    rootView.invalidate();
                break;
            case 1:
                // populateObjectives runs before the adapter receives the cursor. It walks every
                // row and then leaves the cursor on its first row.
                populateObjectives(data);
                adapter.swapCursor(data);
                if (rootView != null)
                    rootView.invalidate();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 0: // Do nothing.
                break;
            case 1:
                // Detaches the objectives cursor from the adapter when the loader resets, so the
                // list holds no reference to it afterwards.
                adapter.swapCursor(null);
                break;
        }
    }

    /**
     * Reads three per-team values from the first row of the match cursor, in red, blue, green
     * order. The map picks the columns: Center uses 12 to 14, RedHome 15 to 17, BlueHome 18 to 20
     * and GreenHome 21 to 23. It then fills the three score rows in descending order.
     */
    public void populateScores(Cursor data) {
        ArrayList<Integer> teamProggies = new ArrayList<>();
        String[] localTeamColors = {"red", "blue", "green"};

        Log.v("refresh", "scores: inside " + wvwMap);
        if (data != null) {
            Log.v("refresh", "scores: " + data.getCount());
            // Starts before the first row, so a cursor that was already moved skips no rows. Only
            // the first row supplies values.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                // Only the first record is used:
                if (data.isFirst()) {
                    switch (wvwMap) {
                        case "Center":
                            teamProggies.add(data.getInt(12));
                            teamProggies.add(data.getInt(13));
                            teamProggies.add(data.getInt(14));
                            break;
                        case "RedHome":
                            teamProggies.add(data.getInt(15));
                            teamProggies.add(data.getInt(16));
                            teamProggies.add(data.getInt(17));
                            break;
                        case "BlueHome":
                            teamProggies.add(data.getInt(18));
                            teamProggies.add(data.getInt(19));
                            teamProggies.add(data.getInt(20));
                            break;
                        case "GreenHome":
                            teamProggies.add(data.getInt(21));
                            teamProggies.add(data.getInt(22));
                            teamProggies.add(data.getInt(23));
                            break;
                    }
                }
            }
        }

        // A null cursor, an empty cursor or an unmatched map name yields fewer than three values.
        // In that case the bars and texts keep what they showed before.
        if (teamProggies.size() != 3) {
            return;
        }
        int totalProgress = 0;
        for (int prog : teamProggies)
            totalProgress += prog;
        // Sorting and then reversing gives descending order, so the Team1 row shows the highest
        // value.
        ArrayList<Integer> sortedList = new ArrayList<>(teamProggies);
        Collections.sort(sortedList);
        Collections.reverse(sortedList);
        // indexOf maps the value back to its original slot, which picks the color. The percentage
        // is that team's share of the total, e.g. 300, 200, 100 gives 50, 33 and 16. A zero total
        // gives 0 for all three.
        setTeamScore(localTeamColors[teamProggies.indexOf(sortedList.get(0))],
                scoreProgressTeam1, scoreTextTeam1, totalProgress == 0 ? 0 :
                        (int) ((((float) sortedList.get(0)) / ((float) totalProgress)) * 100),
                String.valueOf(sortedList.get(0)));
        // Marking the used slot with -1 lets a tied value resolve to the next team. For example,
        // 200, 200, 100 gives red for the first row and blue for the second, instead of red twice.
        teamProggies.set(teamProggies.indexOf(sortedList.get(0)), -1);
        setTeamScore(localTeamColors[teamProggies.indexOf(sortedList.get(1))],
                scoreProgressTeam2, scoreTextTeam2, totalProgress == 0 ? 0 :
                        (int) ((((float) sortedList.get(1)) / ((float) totalProgress)) * 100),
                String.valueOf(sortedList.get(1)));
        teamProggies.set(teamProggies.indexOf(sortedList.get(1)), -1);
        setTeamScore(localTeamColors[teamProggies.indexOf(sortedList.get(2))],
                scoreProgressTeam3, scoreTextTeam3, totalProgress == 0 ? 0 :
                        (int) ((((float) sortedList.get(2)) / ((float) totalProgress)) * 100),
                String.valueOf(sortedList.get(2)));
        teamProggies.set(teamProggies.indexOf(sortedList.get(2)), -1);
    }

    /**
     * Adds column 13 of each objective row into per-team, per-type totals, keyed by owner (column
     * 7) and type (column 5) in lower case. Rows with any other owner or type are skipped. It then
     * ranks the teams by the match scores for this map and writes the totals, counts and icons
     * into the ranked rows.
     */
    public void populateObjectives(Cursor data) {
        // Next, let's raid the objectives database and find out what the totals are:
        int[] teamCampPoints = new int[3];
        int[] teamTowerPoints = new int[3];
        int[] teamKeepPoints = new int[3];
        int[] teamCastlePoints = new int[3];
        int[] localTeamPoints = {0, 0, 0};
        String[] localTeamColors = {"red", "blue", "green"};
        ArrayList<Integer> localTeamPointsList = new ArrayList<>();
        ArrayList<Integer> teamInProgressScore = new ArrayList<>();

        // Total up the points per tick of each team's objectives in the current map, by type:
        if (data != null) {
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                switch (data.getString(7).toLowerCase()) {
                    case "red":
                        switch (data.getString(5).toLowerCase()) {
                            case "camp":
                                teamCampPoints[0] += data.getInt(13);
                                break;
                            case "tower":
                                teamTowerPoints[0] += data.getInt(13);
                                break;
                            case "keep":
                                teamKeepPoints[0] += data.getInt(13);
                                break;
                            case "castle":
                                teamCastlePoints[0] += data.getInt(13);
                                break;
                        }
                        break;
                    case "blue":
                        switch (data.getString(5).toLowerCase()) {
                            case "camp":
                                teamCampPoints[1] += data.getInt(13);
                                break;
                            case "tower":
                                teamTowerPoints[1] += data.getInt(13);
                                break;
                            case "keep":
                                teamKeepPoints[1] += data.getInt(13);
                                break;
                            case "castle":
                                teamCastlePoints[1] += data.getInt(13);
                                break;
                        }
                        break;
                    case "green":
                        switch (data.getString(5).toLowerCase()) {
                            case "camp":
                                teamCampPoints[2] += data.getInt(13);
                                break;
                            case "tower":
                                teamTowerPoints[2] += data.getInt(13);
                                break;
                            case "keep":
                                teamKeepPoints[2] += data.getInt(13);
                                break;
                            case "castle":
                                teamCastlePoints[2] += data.getInt(13);
                                break;
                        }
                        break;
                }

            }
            // Leaves the cursor on its first row before the adapter receives it in onLoadFinished.
            data.moveToFirst();
        }

        // Now we know how which team has what PPT!
        localTeamPoints[0] = teamCampPoints[0] + teamTowerPoints[0] + teamKeepPoints[0] + teamCastlePoints[0];
        localTeamPoints[1] = teamCampPoints[1] + teamTowerPoints[1] + teamKeepPoints[1] + teamCastlePoints[1];
        localTeamPoints[2] = teamCampPoints[2] + teamTowerPoints[2] + teamKeepPoints[2] + teamCastlePoints[2];
        localTeamPointsList.add(localTeamPoints[0]);
        localTeamPointsList.add(localTeamPoints[1]);
        localTeamPointsList.add(localTeamPoints[2]);

        // For each team's objective score... As seen in the top info in campaign maps:
        // 0 = Red
        // 1 = Blue
        // 2 = Green
        ArrayList<Integer> sortedList = new ArrayList<>(localTeamPointsList);
        Collections.sort(sortedList);
        Collections.reverse(sortedList);
        // Picks the per-map score columns for the ranking. An unmatched map name falls back to the
        // whole-match columns. Index 0 is _id, so the scores sit at 1 to 3 in red, blue, green
        // order.
        String[] projection;
        switch (wvwMap) {
            case "Center":
                projection = new String[]{
                        "wvw_match._id",
                        "wvw_match.r_score_c",
                        "wvw_match.b_score_c",
                        "wvw_match.g_score_c"
                };
                break;
            case "RedHome":
                projection = new String[]{
                        "wvw_match._id",
                        "wvw_match.r_score_r",
                        "wvw_match.b_score_r",
                        "wvw_match.g_score_r"
                };
                break;
            case "BlueHome":
                projection = new String[]{
                        "wvw_match._id",
                        "wvw_match.r_score_b",
                        "wvw_match.b_score_b",
                        "wvw_match.g_score_b"
                };
                break;
            case "GreenHome":
                projection = new String[]{
                        "wvw_match._id",
                        "wvw_match.r_score_g",
                        "wvw_match.b_score_g",
                        "wvw_match.g_score_g"
                };
                break;
            default:
                projection = new String[]{
                        "wvw_match._id",
                        "wvw_match.r_score",
                        "wvw_match.b_score",
                        "wvw_match.g_score"
                };
                break;
        }

        // Looks the row up by the matchId set in onCreateLoader, not by world.
        Cursor c = getContext().getContentResolver().query(SidekickContract.WvwMatch.CONTENT_URI, projection,
                "wvw_match.id = ? ",
                new String[]{matchId}, null);

        if (c != null) {
            if (c.moveToFirst()) {
                teamInProgressScore.add(c.getInt(1));
                teamInProgressScore.add(c.getInt(2));
                teamInProgressScore.add(c.getInt(3));
            }
            c.close();
        }
        // With no score row, nothing below runs, and the ppt texts, counts and icons keep their
        // previous values.
        if (teamInProgressScore.size() != 3)
            return;
        // The ranking here uses the match scores, not the points per tick just summed. team1 to
        // team3 are color indices (0 red, 1 blue, 2 green) in descending score. Ties are resolved
        // with the same -1 marking used in populateScores.
        sortedList = new ArrayList<>(teamInProgressScore);
        Collections.sort(sortedList);
        Collections.reverse(sortedList);
        int team1 = teamInProgressScore.indexOf(sortedList.get(0));
        teamInProgressScore.set(teamInProgressScore.indexOf(sortedList.get(0)), -1);
        int team2 = teamInProgressScore.indexOf(sortedList.get(1));
        teamInProgressScore.set(teamInProgressScore.indexOf(sortedList.get(1)), -1);
        int team3 = teamInProgressScore.indexOf(sortedList.get(2));
        teamInProgressScore.set(teamInProgressScore.indexOf(sortedList.get(2)), -1);
        // Shows each ranked team's summed points per tick with grouping, e.g. 1234 becomes
        // "+1,234".
        pptTextTeam1.setText("+" + numberFormat.format(localTeamPointsList.get(team1)));
        pptTextTeam2.setText("+" + numberFormat.format(localTeamPointsList.get(team2)));
        pptTextTeam3.setText("+" + numberFormat.format(localTeamPointsList.get(team3)));
        // Each count uses half opacity when it is zero and full opacity otherwise. The same rule
        // applies to every count and icon below.
        campsTextTeam1.setText("" + teamCampPoints[team1]);
        if (teamCampPoints[team1] == 0)
            campsTextTeam1.setAlpha(0.5f);
        else
            campsTextTeam1.setAlpha(1f);
        campsTextTeam2.setText("" + teamCampPoints[team2]);
        if (teamCampPoints[team2] == 0)
            campsTextTeam2.setAlpha(0.5f);
        else
            campsTextTeam2.setAlpha(1f);
        campsTextTeam3.setText("" + teamCampPoints[team3]);
        if (teamCampPoints[team3] == 0)
            campsTextTeam3.setAlpha(0.5f);
        else
            campsTextTeam3.setAlpha(1f);
        towersTextTeam1.setText("" + teamTowerPoints[team1]);
        if (teamTowerPoints[team1] == 0)
            towersTextTeam1.setAlpha(0.5f);
        else
            towersTextTeam1.setAlpha(1f);
        towersTextTeam2.setText("" + teamTowerPoints[team2]);
        if (teamTowerPoints[team2] == 0)
            towersTextTeam2.setAlpha(0.5f);
        else
            towersTextTeam2.setAlpha(1f);
        towersTextTeam3.setText("" + teamTowerPoints[team3]);
        if (teamTowerPoints[team3] == 0)
            towersTextTeam3.setAlpha(0.5f);
        else
            towersTextTeam3.setAlpha(1f);
        keepTextTeam1.setText("" + teamKeepPoints[team1]);
        if (teamKeepPoints[team1] == 0)
            keepTextTeam1.setAlpha(0.5f);
        else
            keepTextTeam1.setAlpha(1f);
        keepTextTeam2.setText("" + teamKeepPoints[team2]);
        if (teamKeepPoints[team2] == 0)
            keepTextTeam2.setAlpha(0.5f);
        else
            keepTextTeam2.setAlpha(1f);
        keepTextTeam3.setText("" + teamKeepPoints[team3]);
        if (teamKeepPoints[team3] == 0)
            keepTextTeam3.setAlpha(0.5f);
        else
            keepTextTeam3.setAlpha(1f);
        // Castle totals are shown only on the center map, because only its layout has those views.
        if (wvwMap.equalsIgnoreCase("center")) {
            castlesTextTeam1.setText("" + teamCastlePoints[team1]);
            if (teamCastlePoints[team1] == 0)
                castlesTextTeam1.setAlpha(0.5f);
            else
                castlesTextTeam1.setAlpha(1f);
            castlesTextTeam2.setText("" + teamCastlePoints[team2]);
            if (teamCastlePoints[team2] == 0)
                castlesTextTeam2.setAlpha(0.5f);
            else
                castlesTextTeam2.setAlpha(1f);
            castlesTextTeam3.setText("" + teamCastlePoints[team3]);
            if (teamCastlePoints[team3] == 0)
                castlesTextTeam3.setAlpha(0.5f);
            else
                castlesTextTeam3.setAlpha(1f);
        }

        // Each icon is picked by objective type and the color of the team in that row, so a
        // reorder also swaps the icon colors.
        campsImageTeam1.setImageResource(SidekickUtils.getNodeIcon("camp", localTeamColors[team1]));
        if (teamCampPoints[team1] == 0)
            campsImageTeam1.setAlpha(0.5f);
        else
            campsImageTeam1.setAlpha(1f);
        towersImageTeam1.setImageResource(SidekickUtils.getNodeIcon("tower", localTeamColors[team1]));
        if (teamTowerPoints[team1] == 0)
            towersImageTeam1.setAlpha(0.5f);
        else
            towersImageTeam1.setAlpha(1f);
        keepImageTeam1.setImageResource(SidekickUtils.getNodeIcon("keep", localTeamColors[team1]));
        if (teamKeepPoints[team1] == 0)
            keepImageTeam1.setAlpha(0.5f);
        else
            keepImageTeam1.setAlpha(1f);
        if (wvwMap.equalsIgnoreCase("center")) {
            castlesImageTeam1.setImageResource(SidekickUtils.getNodeIcon("castle", localTeamColors[team1]));
            if (teamCastlePoints[team1] == 0)
                castlesImageTeam1.setAlpha(0.5f);
            else
                castlesImageTeam1.setAlpha(1f);
        }

        campsImageTeam2.setImageResource(SidekickUtils.getNodeIcon("camp", localTeamColors[team2]));
        if (teamCampPoints[team2] == 0)
            campsImageTeam2.setAlpha(0.5f);
        else
            campsImageTeam2.setAlpha(1f);
        towersImageTeam2.setImageResource(SidekickUtils.getNodeIcon("tower", localTeamColors[team2]));
        if (teamTowerPoints[team2] == 0)
            towersImageTeam2.setAlpha(0.5f);
        else
            towersImageTeam2.setAlpha(1f);
        keepImageTeam2.setImageResource(SidekickUtils.getNodeIcon("keep", localTeamColors[team2]));
        if (teamKeepPoints[team2] == 0)
            keepImageTeam2.setAlpha(0.5f);
        else
            keepImageTeam2.setAlpha(1f);
        if (wvwMap.equalsIgnoreCase("center")) {
            castlesImageTeam2.setImageResource(SidekickUtils.getNodeIcon("castle", localTeamColors[team2]));
            if (teamCastlePoints[team2] == 0)
                castlesImageTeam2.setAlpha(0.5f);
            else
                castlesImageTeam2.setAlpha(1f);
        }

        campsImageTeam3.setImageResource(SidekickUtils.getNodeIcon("camp", localTeamColors[team3]));
        if (teamCampPoints[team3] == 0)
            campsImageTeam3.setAlpha(0.5f);
        else
            campsImageTeam3.setAlpha(1f);
        towersImageTeam3.setImageResource(SidekickUtils.getNodeIcon("tower", localTeamColors[team3]));
        if (teamTowerPoints[team3] == 0)
            towersImageTeam3.setAlpha(0.5f);
        else
            towersImageTeam3.setAlpha(1f);
        keepImageTeam3.setImageResource(SidekickUtils.getNodeIcon("keep", localTeamColors[team3]));
        if (teamKeepPoints[team3] == 0)
            keepImageTeam3.setAlpha(0.5f);
        else
            keepImageTeam3.setAlpha(1f);
        if (wvwMap.equalsIgnoreCase("center")) {
            castlesImageTeam3.setImageResource(SidekickUtils.getNodeIcon("castle", localTeamColors[team3]));
            if (teamCastlePoints[team3] == 0)
                castlesImageTeam3.setAlpha(0.5f);
            else
                castlesImageTeam3.setAlpha(1f);
        }
    }

    /**
     * Tints both layers of the bar's progress drawable with the team's theme color. The drawable
     * must be a LayerDrawable with at least two layers. A color other than red, blue or green
     * leaves the tint as it was.
     */
    void setTeamScore(String teamColor, ProgressBar progressBar, TextView textView, int newProgress, String newText) {
        textView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        textView.setTypeface(null, Typeface.BOLD);
        switch (teamColor) {
            case "red":
                LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
                layerDrawable.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getRedTeamColor(), PorterDuff.Mode.SRC_IN);
                layerDrawable.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getRedTeamColor(), PorterDuff.Mode.SRC_IN);
                progressBar.setProgressDrawable(layerDrawable);
                break;
            case "blue":
                layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
                layerDrawable.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getBlueTeamColor(), PorterDuff.Mode.SRC_IN);
                layerDrawable.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getBlueTeamColor(), PorterDuff.Mode.SRC_IN);
                progressBar.setProgressDrawable(layerDrawable);
                break;
            case "green":
                layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
                layerDrawable.getDrawable(0).setColorFilter(SidekickUtils.timerListener.getGreenTeamColor(), PorterDuff.Mode.SRC_IN);
                layerDrawable.getDrawable(1).setColorFilter(SidekickUtils.timerListener.getGreenTeamColor(), PorterDuff.Mode.SRC_IN);
                progressBar.setProgressDrawable(layerDrawable);
                break;
        }

        int max = 100;
        // Scales the share before capping it at 100: divide by 0.6 on "Center" and by 0.8
        // elsewhere, truncated to an int. For example, 50 gives 83 on Center and 62 elsewhere, and
        // 90 elsewhere gives 112, which the cap cuts to 100.
        progressBar.setProgress(Math.min((int) (newProgress / (wvwMap.equals("Center") ? 0.6 : 0.8)),
                max));
        // newText must parse as an int. The callers pass String.valueOf of an Integer, so the raw
        // score is shown with thousands grouping.
        textView.setText("" + numberFormat.format(Integer.parseInt(newText)));
    }
}
