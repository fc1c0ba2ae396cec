/*
 * Builds an account summary from the app's content provider, keyed by the account id in the
 * fragment arguments under "current_acc". onCreateView runs three queries in order: the three
 * characters with the highest age, then the three with the most deaths, then the account row with
 * its world name. Their results fill two lists and two text views. Each cursor is read to the end
 * and closed before the next query starts.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class AccountFragment extends Fragment {
	private static final String TAG = "b";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This lets onCreateOptionsMenu run, and that method clears the menu so no actions show on
		// this screen.
		setHasOptionsMenu(true);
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
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Log.v(TAG, "option selected: " + id);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Screen tracking needs the activity twice: once for the application context and once as
		// the argument to setCurrentScreen.
		if (getActivity() != null) {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics
					.getInstance(getActivity().getApplicationContext());
			String screenName = "AccountActivity";
			firebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
		}

		// The root is not attached to the container here. The rows below are inflated the same way
		// and then added to their LinearLayouts by hand.
		View rootView = inflater.inflate(R.layout.fragment_account, container,
				false);

		// Three most played characters of the account
		Cursor c = getActivity().getContentResolver().query(SidekickContract.Character.CONTENT_URI,
		        new String[] {"name", "profession", "age"}, "char_acc_id = ? ",
		        new String[] { getArguments().getString("current_acc") },
		        "age DESC LIMIT 3");
		
        // LIMIT 3 in the sort clause returns at most three rows, highest age first. Each row
        // becomes one list_item_overview in active_list. Column 2 (age) goes through
        // SidekickUtils.formatHours before the " Hrs" suffix.
        while (c.moveToNext()) {
            final View v = inflater.inflate(R.layout.list_item_overview, container, false);
            ((TextView) v.findViewById(R.id.account_cardview_list_name)).setText(c.getString(0));
            ((TextView) v.findViewById(R.id.account_cardview_list_value)).setText(" - " + SidekickUtils.formatHours(c.getInt(2)) +" Hrs");
            ((ImageView) v.findViewById(R.id.account_cardview_list_image)).setImageResource(SidekickUtils.getProfessionIcon(c.getString(1).toLowerCase()));
			((LinearLayout) rootView
					.findViewById(R.id.active_list)).addView(v);
        }
        // The cursor is closed here so it is released before the next query opens.
        c.close();
        
        // Three characters with the most deaths
        Cursor c1 = getActivity().getContentResolver().query(SidekickContract.Character.CONTENT_URI,
		        new String[] {"name", "profession", "deaths"}, "char_acc_id = ? ",
		        new String[] { getArguments().getString("current_acc") },
		        "deaths DESC LIMIT 3");
		
        // The rows use the same layout as above, but the value is the raw death count, and the
        // rows go to death_list with the most deaths first.
        while (c1.moveToNext()) {
            final View v = inflater.inflate(R.layout.list_item_overview, container, false);
            ((TextView) v.findViewById(R.id.account_cardview_list_name)).setText(c1.getString(0));
            ((TextView) v.findViewById(R.id.account_cardview_list_value)).setText(" - " + c1.getInt(2));
            ((ImageView) v.findViewById(R.id.account_cardview_list_image)).setImageResource(SidekickUtils.getProfessionIcon(c1.getString(1).toLowerCase()));
			((LinearLayout) rootView
					.findViewById(R.id.death_list)).addView(v);
        }
        c1.close();
        
		// In the projection, index 1 is account.name and index 11 is worlds.name, and only these
		// two are read below.
		Cursor cursorDB = getActivity().getContentResolver().query(
		        SidekickContract.Account2.CONTENT_URI,
		        new String[] {"account.id", "account.name", "account.created", "account.access", "account.commander", "account.fractal_level", "account.daily_ap", "account.monthly_ap", "account.pvp_rank", "account.pvp_rank_points", "account.pvp_rank_rollovers", "worlds.name" },
		        "account.id = ? ",
		        new String[] { getArguments().getString(
		                "current_acc") }, null);
        
        // The filter is on the account id, so normally one row comes back. If several did, the
        // last row's values would remain; if none did, the text views keep their layout text. A
        // null name or world shows placeholder text instead.
        while (cursorDB.moveToNext()) {
            ((TextView) rootView.findViewById(R.id.account_textview_name))
            .setText(cursorDB.getString(1) == null ? "null name" : cursorDB.getString(1));
            
            ((TextView) rootView.findViewById(R.id.account_textview_world))
            .setText(cursorDB.getString(11) == null ? "null world" : cursorDB.getString(11));
            
		}
		cursorDB.close();

		return rootView;
	}
}
