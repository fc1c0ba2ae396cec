/*
 * Shows the account's material storage split into seven category pages under a scrollable tab
 * strip. onCreateView reports the screen to Firebase Analytics, reads the "current_acc" argument
 * and attaches MaterialsPagerAdapter. The adapter's getItem maps each position to a category id
 * string and a screen label, reports that label, and builds a checklist2 MaterialsFragment
 * carrying the account and category. Tab colors come from the same SidekickUtils.timerListener
 * getters as the mastery pager, and the options menu is emptied while this fragment is shown.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class MaterialsFragment extends android.support.v4.app.Fragment {

    private final static String TAG = "n";

    ViewPager pager;
    private MaterialsPagerAdapter pagerAdapter;
    public String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu below to be called at all; without it the menu.clear()
        // would never run.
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
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Removes items the host activity or earlier fragments put in the shared options menu, so
        // they are not shown on this screen.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is null when the fragment is not attached; the analytics call is skipped
        // then, while the rest of the method still runs.
        if(getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "MaterialsActivity", null);
        }

        // The arguments must be set, and a missing "current_acc" key leaves account null, which is
        // then passed on to each page.
        account = getArguments().getString("current_acc");
        View rootView = inflater.inflate(
                R.layout.fragment_materials, container, false);

        pagerAdapter = new MaterialsPagerAdapter(getChildFragmentManager());

        pager = (ViewPager)rootView.findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

        // Unselected tabs use the theme text color with reduced opacity
        int opacity = Color.alpha(SidekickUtils.timerListener.getTextPrimaryColor());
        int red = Color.red(SidekickUtils.timerListener.getTextPrimaryColor());
        int green = Color.green(SidekickUtils.timerListener.getTextPrimaryColor());
        int blue = Color.blue(SidekickUtils.timerListener.getTextPrimaryColor());
        // An opaque text color with alpha 255 gives alpha 205 for unselected tabs and 255 for the
        // selected one.
        tabLayout.setTabTextColors(Color.argb(opacity - 50, red, green, blue), Color.argb(opacity, red, green, blue));

        tabLayout.setSelectedTabIndicatorColor(SidekickUtils.timerListener.getMenuIconsColor());

        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        return rootView;
    }

    /**
     * The category ids in getItem(), the titles in getPageTitle() and the count of 7 must stay aligned
     * by position.
     */
    private class MaterialsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public MaterialsPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            Bundle args = new Bundle();
            String category;
            String screen;
            // Each position picks a category id, passed on as a string, and a screen name used
            // only for analytics. Position 6 has no case and takes the default, category "38",
            // which is the seventh tab.
            switch(i) {
                case 0:
                    category = "6";
                    screen = "MaterialsCommonActivity";
                    break;
                case 1:
                    category = "29";
                    screen = "MaterialsFineActivity";
                    break;
                case 2:
                    category = "37";
                    screen = "MaterialsRareActivity";
                    break;
                case 3:
                    category = "46";
                    screen = "MaterialsAscendedActivity";
                    break;
                case 4:
                    category = "30";
                    screen = "MaterialsGemsActivity";
                    break;
                case 5:
                    category = "5";
                    screen = "MaterialsCookingActivity";
                    break;
                default:
                    category = "38";
                    screen = "MaterialsFesctivalActivity";
                    break;
            }
            android.support.v4.app.Fragment fragment = new com.zalrarel.gw2sidekick.checklist2.MaterialsFragment();
            if(getActivity() != null) {
                // Runs when a page is first built, not when it becomes visible. ViewPager builds
                // neighbouring pages ahead of time, so the reported screen can belong to a page
                // next to the one on show.
                FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), screen, null);
            }
            args.putString("current_acc", account);
            args.putString("category", category);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Unlike getItem(), position 6 has its own case here, while out-of-range positions fall back
            // to the first title.
            switch(position) {
                case 0:
                    return getResources().getString(R.string.materials_subfragment_common_title);
                case 1:
                    return getResources().getString(R.string.materials_subfragment_fine_title);
                case 2:
                    return getResources().getString(R.string.materials_subfragment_rare_title);
                case 3:
                    return getResources().getString(R.string.materials_subfragment_ascended_title);
                case 4:
                    return getResources().getString(R.string.materials_subfragment_gemstones_title);
                case 5:
                    return getResources().getString(R.string.materials_subfragment_cooking_title);
                case 6:
                    return getResources().getString(R.string.materials_subfragment_festive_title);
                default:
                    return getResources().getString(R.string.materials_subfragment_common_title);

            }
        }

        @Override
        public int getCount() {
            // Seven pages, positions 0 to 6. Position 6 comes from the default branch of getItem
            // and from the explicit case 6 of getPageTitle.
            return 7;
        }
    }

}
