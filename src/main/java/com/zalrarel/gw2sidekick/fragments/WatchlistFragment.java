/*
 * Lists the account watchlist from a Cursor loader and switches between the list and an
 * empty-state message, depending on whether the latest cursor has rows. It follows the same
 * sequence as the wallet screen: the view and an empty adapter are built in onCreateView, the
 * loader starts in onActivityCreated, and the cursor is swapped in on each finish. The Up button
 * closes the host activity. The scroll position is saved under the same "selected_position_wallet"
 * key the wallet screen uses.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.WatchlistAdapter;
import com.zalrarel.gw2sidekick.database2.WatchlistLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class WatchlistFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String TAG = "y";
    private WatchlistAdapter adapter;
    private ListView watchlistView;
    private int selectedPosition = GridView.INVALID_POSITION;
    private TextView emptyText;

    public WatchlistFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LoaderManager.getInstance(this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(selectedPosition!=GridView.INVALID_POSITION){
            // The key matches WalletFragment's, but each fragment saves into its own bundle, so
            // the two values stay apart.
            outState.putInt("selected_position_wallet",selectedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            // Up finishes the whole activity. The super call still runs, and its result is
            // returned.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new WatchlistAdapter(getActivity(),null,0);
        View rootView = inflater.inflate(R.layout.fragment_watchlist,container,false);
        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        watchlistView = (ListView) rootView.findViewById(R.id.recycler_view_watchlist);
        watchlistView.setAdapter(adapter);
        watchlistView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        emptyText = (TextView) rootView.findViewById(R.id.watchlist_empty_text);
        // The empty-state text takes its primary color from the same timerListener that sets the
        // backgrounds.
        emptyText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        if(savedInstanceState!=null&&savedInstanceState.containsKey("selected_position_wallet")){
            selectedPosition = savedInstanceState.getInt("selected_position_wallet");
        }

        return rootView;

    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No account argument is read, so the same watchlist URI is queried whatever arguments the
        // fragment holds.
        return new WatchlistLoader(getActivity(), SidekickContract.AccountWatchlist.CONTENT_URI);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor shows the message and makes the list INVISIBLE, which keeps its layout
        // space; a cursor with rows reverses both.
        if(data.getCount()>0){
            emptyText.setVisibility(View.GONE);
            watchlistView.setVisibility(View.VISIBLE);

        }else{
            emptyText.setVisibility(View.VISIBLE);
            watchlistView.setVisibility(View.INVISIBLE);
        }
        adapter.swapCursor(data);
        if(selectedPosition!=GridView.INVALID_POSITION){
            watchlistView.smoothScrollToPosition(selectedPosition);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the cursor keeps the adapter away from data the loader is letting go.
        adapter.swapCursor(null);
    }
}
