/*
 * Shows a static about screen. onCreateView inflates the layout and tints four text views and the
 * background with colors from the shared SidekickUtils.timerListener object. It also makes three
 * containers open fixed web pages in a browser when tapped. The options menu is emptied, so the
 * fragment adds no actions, and the other lifecycle overrides only call the superclass.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class AboutFragment extends Fragment {
	private static final String TAG = "a";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would never be called, and items from the host would
		// stay visible.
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
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// Clearing removes items added by the host activity or by other fragments, so this screen
		// shows an empty options menu.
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
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_about, container,
				false);
		

		((TextView)rootView.findViewById(R.id.fragment_about_title_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
		((TextView)rootView.findViewById(R.id.fragment_about_sig_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
		((TextView)rootView.findViewById(R.id.fragment_about_copyright_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
		((TextView)rootView.findViewById(R.id.fragment_about_build_textview)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

		// Twitch channel link
		LinearLayout twitchLayout1 = (LinearLayout) rootView
				.findViewById(R.id.twitch_container1);
		// Each tap starts an ACTION_VIEW intent for a fixed address, and the system picks the app
		// that handles it. startActivity throws ActivityNotFoundException if no app can.
		twitchLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitch.tv/examplestreamer"));
				startActivity(browserIntent);
			}
		});

		// Twitter follow link
		LinearLayout twitterLayout1 = (LinearLayout) rootView
				.findViewById(R.id.twitch_container2);
		// This handler is attached to twitch_container2, so the second container in the layout
		// holds the follow link despite its id.
		twitterLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/follow?screen_name=examplestreamertv"));
				startActivity(browserIntent);
			}
		});

		// Reddit community link
		LinearLayout redditLayout1 = (LinearLayout) rootView
				.findViewById(R.id.twitch_container3);
		redditLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/exampleapp/"));
				startActivity(browserIntent);
			}
		});
		
		// The background color comes from the same shared object as the text colors, so all of
		// them follow that object's current values.
		rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

		return rootView;
	}
}
