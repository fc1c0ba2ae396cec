package com.zalrarel.gw2sidekick;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalrarel.gw2sidekick.checklist2.BossTimersFragment;
import com.zalrarel.gw2sidekick.checklist2.HotTimersFragment;
import com.zalrarel.gw2sidekick.checklist2.HotTimersFragment2;
import com.zalrarel.gw2sidekick.checklist2.PvpTimersFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Event timers in four tabs: world bosses, core/HoT metas, PoF metas and PvP tournaments.
 */
public class TimersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostActivity.setUpScreen(this, R.layout.activity_timers);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new TimersPagerAdapter(getSupportFragmentManager()));
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        // Unselected tabs use the text colour with alpha lowered by 50.
        int alpha = Color.alpha(SidekickUtils.timerListener.getTextPrimaryColor());
        int red = Color.red(SidekickUtils.timerListener.getTextPrimaryColor());
        int green = Color.green(SidekickUtils.timerListener.getTextPrimaryColor());
        int blue = Color.blue(SidekickUtils.timerListener.getTextPrimaryColor());
        tabs.setTabTextColors(Color.argb(alpha - 50, red, green, blue), Color.argb(alpha, red, green, blue));
        tabs.setSelectedTabIndicatorColor(SidekickUtils.timerListener.getMenuIconsColor());
    }

    /**
     * getItem, getCount and getPageTitle cover positions 0 to 3.
     */
    public class TimersPagerAdapter extends FragmentPagerAdapter {
        public TimersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new BossTimersFragment();
                case 1:
                    return new HotTimersFragment();
                case 2:
                    return new HotTimersFragment2();
                default:
                    return new PvpTimersFragment();
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "World Bosses";
                case 1:
                    return "HoT";
                case 2:
                    return "PoF";
                default:
                    return "PvP";
            }
        }
    }
}
