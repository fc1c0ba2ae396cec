/*
 * Shows the account wallet as a currency list fed by a Cursor loader. onCreateView builds the list
 * with an empty adapter. The loader starts once the activity exists, and each finished load swaps
 * its cursor into the adapter. An optional "current_acc" argument chooses which account the loader
 * queries. A saved list position survives recreation through the instance-state bundle and is
 * scrolled to after each load.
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.WalletAdapter;
import com.zalrarel.gw2sidekick.database2.WalletCurrencyLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class WalletFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String TAG = "x";
    private WalletAdapter adapter;
    private ListView walletList;
    /**
     * INVALID_POSITION means no position has been recorded. The position is saved only when it
     * holds a real value, and onCreateView restores it.
     */
    private int selectedPosition = GridView.INVALID_POSITION;

    public WalletFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initLoader with id 0 reuses an existing loader with that id, so onCreateLoader runs only
        // when no such loader exists yet.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (selectedPosition != GridView.INVALID_POSITION) {
            outState.putInt("selected_position_wallet", selectedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes items added by others, so this screen shows no options of its
        // own.
        menu.clear();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getActivity()!=null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(getActivity(),"WalletActivity", null);

        }
        // The adapter starts with no cursor, and rows appear only once onLoadFinished swaps one
        // in.
        adapter = new WalletAdapter(getActivity(), null, 0);
        View rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
        // The root and the list both take their background from the shared timerListener.
        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        walletList = (ListView) rootView.findViewById(R.id.recycler_view_wallet);

        walletList.setAdapter(adapter);
        walletList.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(),R.anim.fast_fade_in)));
        walletList.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        if(savedInstanceState!=null&&savedInstanceState.containsKey("selected_position_wallet")){
            selectedPosition = savedInstanceState.getInt("selected_position_wallet");
        }

        return rootView;

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The fragment must carry an arguments bundle. If it has no "current_acc" entry, the
        // loader is built from the content URI alone; otherwise the id is passed as well.
        String id_current = getArguments().getString("current_acc");
        if(id_current==null) {
            return new WalletCurrencyLoader(getActivity(), SidekickContract.Wallet.CONTENT_URI);
        }else{
            return new WalletCurrencyLoader(getActivity(), SidekickContract.Wallet.CONTENT_URI, id_current);

        }
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Scrolling after the swap ensures the target row is present in the adapter.
        if(selectedPosition!=GridView.INVALID_POSITION){
            walletList.smoothScrollToPosition(selectedPosition);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor stops the adapter from using a cursor the loader is releasing.
        adapter.swapCursor(null);
    }
}
