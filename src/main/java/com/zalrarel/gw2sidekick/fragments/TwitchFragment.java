/*
 * Builds a screen of three external links plus an optional giveaway section and an optional
 * last-winner section. The two optional sections depend on strings read from the default
 * SharedPreferences, where the default "empty" means nothing is set. Text and background colors
 * come from SidekickUtils.timerListener when the view is created. Each link opens a fixed web
 * address through an ACTION_VIEW intent.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class TwitchFragment extends Fragment {

    private static final String TAG = TwitchFragment.class.getSimpleName();


    public TwitchFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clears the menu, removing items the host activity added, so this screen shows no
        // options.
        menu.clear();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Only logs the item id. Handling is left to the superclass, which returns false unless it
        // handles the item.
        Log.v(TAG, "option selected: " + id);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

       // Colors are read once here, so a later theme change reaches this screen only when the view
       // is inflated again.
       final View rootView = inflater.inflate(R.layout.fragment_twitch, container, false);

        ((TextView) rootView.findViewById(R.id.fragment_twitch_text1)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.fragment_twitch_text2)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.fragment_twitch_text3)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.fragment_twitch_text4)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView) rootView.findViewById(R.id.fragment_twitch_text5)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // "empty" is the default when the key is absent, and it is also the value the checks below
        // treat as unset. The checks ignore case, so a stored "Empty" also hides its section.
        final String nextGiveaway = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_twitch_next_giveaway), "empty");
        final String lastWinner = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_twitch_last_winner), "empty");

        ((LinearLayout) rootView.findViewById(R.id.twitch_container1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // ACTION_VIEW with an https URI lets the system pick a browser or app to open it.
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitch.tv/examplechannel")));
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.twitch_container2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same pattern as the first link: each container opens its own fixed address when
                // tapped.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/follow?screen_name=examplechanneltv")));
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.twitch_container3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/examplecommunity/")));
            }
        });

        // Shows the enter link, the giveaway container and the item text only when a giveaway name
        // is stored, and writes that name into the text in the primary text color.
        if (!nextGiveaway.equalsIgnoreCase("empty")) {
            ((LinearLayout) rootView.findViewById(R.id.fragment_twitch_enter_container)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.fragment_twitch_giveaway_container)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.fragment_twitch_giveaway_item_text)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.fragment_twitch_giveaway_item_text)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) rootView.findViewById(R.id.fragment_twitch_giveaway_item_text)).setText(nextGiveaway);

            ((LinearLayout) rootView.findViewById(R.id.fragment_twitch_enter_container)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Opens the same channel address as the first container.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitch.tv/examplechannel")));
                }
            });

        } else {
            ((LinearLayout) rootView.findViewById(R.id.fragment_twitch_enter_container)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.fragment_twitch_giveaway_container)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.fragment_twitch_giveaway_textview)).setVisibility(View.GONE);

        }
        // The last-winner section follows the same rule. When a name is set, it is shown with that
        // name. Otherwise it is hidden with GONE, so it takes no space in the layout.
        if (!lastWinner.equalsIgnoreCase("empty")) {
            ((LinearLayout) rootView.findViewById(R.id.fragment_twitch_last_container)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.fragment_twitch_last_text)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.fragment_twitch_last_text)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            ((TextView) rootView.findViewById(R.id.fragment_twitch_last_text)).setText(lastWinner);
        } else {
            ((LinearLayout) rootView.findViewById(R.id.fragment_twitch_last_container)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.fragment_twitch_last_text)).setVisibility(View.GONE);
        }


        // The background is set last, after every section is configured, using the same shared
        // background color that other screens read from timerListener.
        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        return rootView;
    }
}
