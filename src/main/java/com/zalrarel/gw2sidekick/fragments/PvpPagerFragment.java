/*
 * Hosts three PvP pages (games, overview and league) in a ViewPager with a TabLayout of titles,
 * and opens on the overview page. onCreateView reads the "current_acc" argument into account
 * before it builds the adapter. The adapter then gives that account, under the same key, to each
 * page it creates. Tab colors and the background color come from SidekickUtils.timerListener.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrarel.gw2sidekick.checklist2.PvpGamesFragment;
import com.zalrarel.gw2sidekick.checklist2.PvpLeagueFragment;
import com.zalrarel.gw2sidekick.checklist2.PvpOverviewFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class PvpPagerFragment extends Fragment {
    private static final String TAG = "r";

    /**
     * Read by PvpPagerAdapter.getItem, so it has to be assigned before the pager asks for pages;
     * that is why onCreateView sets it first.
     */
    public String account;

    ViewPager viewPager;
    private PvpPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        account = getArguments().getString("current_acc");

        View viewRoot = inflater.inflate(R.layout.fragment_pvp_pager, container, false);

        // getChildFragmentManager keeps the pages nested inside this fragment rather than in the
        // activity's fragment manager.
        pagerAdapter = new PvpPagerAdapter(getChildFragmentManager());

        viewPager = (ViewPager) viewRoot.findViewById(R.id.pvp_pager);
        viewPager.setAdapter(pagerAdapter);
        // Index 1 opens the pager on the overview page instead of the first tab.
        viewPager.setCurrentItem(1);

        TabLayout tabLayout = (TabLayout) viewRoot.findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        int alpha = Color.alpha( SidekickUtils.timerListener.getTextPrimaryColor());
        int red = Color.red( SidekickUtils.timerListener.getTextPrimaryColor());
        int green = Color.green( SidekickUtils.timerListener.getTextPrimaryColor());
        int blue = Color.blue( SidekickUtils.timerListener.getTextPrimaryColor());
        // Unselected tabs use the text color with its alpha lowered by 50, and the selected tab
        // uses the full color; for example, an opaque alpha of 255 gives 205 for unselected tabs.
        tabLayout.setTabTextColors(Color.argb(alpha - 50, red, green, blue), Color.argb(alpha, red, green, blue));
        tabLayout.setSelectedTabIndicatorColor(SidekickUtils.timerListener.getAccentColor());
        viewRoot.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        return viewRoot;
    }

    private class PvpPagerAdapter extends FragmentPagerAdapter {
        public PvpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 gives the league page; with getCount returning 3,
            // that is position 2.
            Fragment fragment;
            Bundle args = new Bundle();
            switch (position) {
                case 0: {
                    fragment = new PvpGamesFragment();
                    break;
                }
                case 1: {
                    fragment = new PvpOverviewFragment();
                    break;
                }
                default:{
                    fragment = new PvpLeagueFragment();
                    break;
                }
            }

            // Each page reads the account from the same "current_acc" key that this fragment
            // received.
            args.putString("current_acc", account);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and getPageTitle, which cover positions 0 to 2.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                case 0:
                    return getResources().getString(R.string.pvp_subfragment_games_title);
                case 1:
                    return getResources().getString(R.string.pvp_subfragment_overview_title);
                case 2:
                    return getResources().getString(R.string.pvp_subfragment_league_title);
            }
            // Reached only for positions outside 0 to 2.
            return getResources().getString(R.string.pvp_subfragment_default_title);
        }
    }
}
