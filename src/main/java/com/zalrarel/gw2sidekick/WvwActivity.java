package com.zalrarel.gw2sidekick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalrarel.gw2sidekick.checklist2.WvwMapFragment;
import com.zalrarel.gw2sidekick.checklist2.WvwPptFragment;
import com.zalrarel.gw2sidekick.free.R;

/**
 * World-vs-World match of the world in the "current_world" extra: the overview tab, then one tab
 * per map.
 */
public class WvwActivity extends AppCompatActivity {

    /**
     * The map names WvwMapFragment compares exactly, in tab order after the overview.
     */
    private static final String[] MAPS = {"Center", "RedHome", "BlueHome", "GreenHome"};
    private int currentWorld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentWorld = getIntent().getIntExtra("current_world", 0);
        HostActivity.setUpScreen(this, R.layout.activity_wvw);

        ViewPager viewPager = HostActivity.setUpTabs(this, new WvwPagerAdapter(getSupportFragmentManager()));
        // Every page stays attached, so a tab tap straight to a far map finds its page attached:
        // WvwMapFragment.setUserVisibleHint needs its activity.
        viewPager.setOffscreenPageLimit(MAPS.length);
    }

    /**
     * Position 0 is the overview (WvwPptFragment); positions 1 to 4 are the maps of MAPS. Each
     * page gets the world as "current_world", and a map page its name as "wvw_map".
     */
    public class WvwPagerAdapter extends FragmentPagerAdapter {
        public WvwPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle args = new Bundle();
            args.putInt("current_world", currentWorld);
            if (position == 0) {
                fragment = new WvwPptFragment();
            } else {
                fragment = new WvwMapFragment();
                args.putString("wvw_map", MAPS[position - 1]);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1 + MAPS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Overview";
                case 1:
                    return "Center";
                case 2:
                    return "Red Home";
                case 3:
                    return "Blue Home";
                default:
                    return "Green Home";
            }
        }
    }
}
