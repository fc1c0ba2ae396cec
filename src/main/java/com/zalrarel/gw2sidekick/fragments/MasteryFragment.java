/*
 * Shows the mastery tracks as sixteen swipeable pages under a scrollable tab strip, for the
 * account passed in the "current_acc" argument. onCreateView reads the account into a field,
 * inflates the pager layout and attaches MasteryPagerAdapter. The adapter's getItem builds one
 * checklist2 MasteryFragment per position, carrying a display name, a screen label and the same
 * account in its arguments. The tab strip takes its titles from the adapter's getPageTitle and its
 * colors from the theme getters on SidekickUtils.timerListener, which must be non-null by the time
 * the view is created. Because the pages use the child fragment manager, they belong to this
 * fragment rather than to the host activity.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class MasteryFragment extends android.support.v4.app.Fragment {
    private final static String TAG = "m";

    ViewPager pager;
    private MasteryPagerAdapter pagerAdapter;
    /**
     * Account id read from the arguments in onCreateView and copied into every page's arguments by
     * getItem. It is assigned before the adapter exists, so each page sees the value, which is
     * null when the "current_acc" key is absent.
     */
    public String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must have been set by whoever created this fragment; a fragment built
        // without arguments fails here with a NullPointerException.
        account = getArguments().getString("current_acc");
        View rootView = inflater.inflate(
                R.layout.fragment_mastery_pager, container, false);

        // The child fragment manager keeps the page fragments nested inside this fragment, so they
        // are saved, restored and removed along with it. FragmentPagerAdapter keeps each page it
        // creates in that manager and calls getItem again only for positions it has not built yet.
        pagerAdapter = new MasteryPagerAdapter(getChildFragmentManager());

        pager = (ViewPager)rootView.findViewById(R.id.mastery_pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);

        TabLayout tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
        // Builds one tab per adapter position, titled by getPageTitle, and keeps tab selection and
        // swiping in step in both directions.
        tabLayout.setupWithViewPager(pager);
        // With sixteen tabs, scrollable mode lets the strip scroll sideways instead of squeezing
        // every tab into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

        // Unselected tabs use the theme text color with reduced opacity
        int opacity = Color.alpha(SidekickUtils.timerListener.getTextPrimaryColor());
        int red = Color.red(SidekickUtils.timerListener.getTextPrimaryColor());
        int green = Color.green(SidekickUtils.timerListener.getTextPrimaryColor());
        int blue = Color.blue(SidekickUtils.timerListener.getTextPrimaryColor());
        // Selected tabs keep the full alpha of the theme text color and unselected ones get 50
        // less. For an opaque color with alpha 255 that gives 255 selected and 205 unselected,
        // with red, green and blue unchanged.
        tabLayout.setTabTextColors(Color.argb(opacity - 50, red, green, blue), Color.argb(opacity, red, green, blue));

        // The line under the selected tab uses the theme's menu icon color rather than the text
        // color.
        tabLayout.setSelectedTabIndicatorColor(SidekickUtils.timerListener.getMenuIconsColor());

        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        return rootView;
    }

    /**
     * Three tables must stay in step: the switch in getItem(), the one in getPageTitle(), and
     * getCount(). Adding a mastery means adding a case to both switches and raising the count.
     */
    private class MasteryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public MasteryPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            // Fresh arguments are made for each call; the switch fills "name" and "screen", then
            // "current_acc" is added, so all three keys always reach the page together.
            Bundle args = new Bundle();
            switch (i) {
                case 0:
                    args.putString("name", "Pact Commander");
                    args.putString("screen", "MasteryPactActivity");
                    break;
                case 1:
                    args.putString("name", "Legendary Crafting");
                    args.putString("screen", "MasteryLegendActivity");
                    break;
                case 2:
                    args.putString("name", "Fractal Attunement");
                    args.putString("screen", "MasteryFractalActivity");
                    break;
                case 3:
                    args.putString("name", "Gliding");
                    args.putString("screen", "MasteryGlidingActivity");
                    break;
                case 4:
                    args.putString("name", "Itzel Lore");
                    args.putString("screen", "MasteryItzelActivity");
                    break;
                case 5:
                    args.putString("name", "Exalted Lore");
                    args.putString("screen", "MasteryExaltedActivity");
                    break;
                case 6:
                    args.putString("name", "Nuhoch Lore");
                    args.putString("screen", "MasteryNuhocActivity");
                    break;
                case 7:
                    args.putString("name", "Raids");
                    args.putString("screen", "MasteryRaidsActivity");
                    break;
                case 8:
                    args.putString("name", "Ancient Magics");
                    args.putString("screen", "MasteryMagicActivity");
                    break;
                case 9:
                    args.putString("name", "Raptor Mount");
                    args.putString("screen", "MasteryRaptorActivity");
                    break;
                case 10:
                    args.putString("name", "Springer Mount");
                    args.putString("screen", "MasterySpringerActivity");
                    break;
                case 11:
                    args.putString("name", "Skimmer Mount");
                    args.putString("screen", "MasterySkimmerActivity");
                    break;
                case 12:
                    args.putString("name", "Jackal Mount");
                    args.putString("screen", "MasteryJackalActivity");
                    break;
                case 13:
                    args.putString("name", "Roller Beetle Mount");
                    args.putString("screen", "MasteryRollerActivity");
                    break;
                case 14:
                    args.putString("name", "Griffon Mount");
                    args.putString("screen", "MasteryGriffonActivity");
                    break;
                case 15:
                    args.putString("name", "Crystal Champion");
                    args.putString("screen", "MasteryCrystalActivity");
                    break;
                // Only reached if getCount grows past 16 without a new case here; that position
                // then gets the Pact Commander page, so two tabs would show the same content.
                default:
                    args.putString("name", "Pact Commander");
                    args.putString("screen", "MasteryPactActivity");
                    break;
            }
            // The page class is the MasteryFragment from the checklist2 package, not this class;
            // every position uses that same class and differs only in its arguments.
            android.support.v4.app.Fragment fragment = new com.zalrarel.gw2sidekick.checklist2.MasteryFragment();
            args.putString("current_acc", account);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from string resources and must follow the same order as the cases in
            // getItem().
            switch (position) {
                case 0:
                    return getResources().getString(R.string.mastery_subfragment_pact_title);
                case 1:
                    return getResources().getString(R.string.mastery_subfragment_legend_title);
                case 2:
                    return getResources().getString(R.string.mastery_subfragment_fractal_title);
                case 3:
                    return getResources().getString(R.string.mastery_subfragment_gliding_title);
                case 4:
                    return getResources().getString(R.string.mastery_subfragment_itzel_title);
                case 5:
                    return getResources().getString(R.string.mastery_subfragment_exalted_title);
                case 6:
                    return getResources().getString(R.string.mastery_subfragment_nuhoch_title);
                case 7:
                    return getResources().getString(R.string.mastery_subfragment_raids_title);
                case 8:
                    return getResources().getString(R.string.mastery_subfragment_magics_title);
                case 9:
                    return getResources().getString(R.string.mastery_subfragment_raptor_title);
                case 10:
                    return getResources().getString(R.string.mastery_subfragment_springer_title);
                case 11:
                    return getResources().getString(R.string.mastery_subfragment_skimmer_title);
                case 12:
                    return getResources().getString(R.string.mastery_subfragment_jackal_title);
                case 13:
                    return getResources().getString(R.string.mastery_subfragment_roller_title);
                case 14:
                    return getResources().getString(R.string.mastery_subfragment_griffon_title);
                case 15:
                    return getResources().getString(R.string.mastery_subfragment_crystal_title);
                // Falls back to the first tab's title, matching the default in getItem().
                default:
                    return getResources().getString(R.string.mastery_subfragment_pact_title);

            }
        }

        @Override
        public int getCount() {
            // Must equal the number of explicit cases in both switches, 0 through 15, because
            // setupWithViewPager creates exactly this many tabs.
            return 16;
        }
    }

}
