/*
 * Shows event timers as four tabbed pages under the shared themed toolbar.
 * HostActivity.setUpScreen loads the theme colours into SidekickUtils.timerListener and sets the
 * layout. Then HostActivity.setUpTabs finds that layout's container pager and tabs, binds a
 * TimersPagerAdapter to them and colours the tabs from those theme colours. The adapter builds a
 * new fragment for each position from 0 to 3 and gives each one a title in the same order.
 */
package com.zalrarel.gw2sidekick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.zalrarel.gw2sidekick.checklist2.BossTimersFragment;
import com.zalrarel.gw2sidekick.checklist2.HotTimersFragment;
import com.zalrarel.gw2sidekick.checklist2.HotTimersFragment2;
import com.zalrarel.gw2sidekick.checklist2.PvpTimersFragment;
import com.zalrarel.gw2sidekick.free.R;

/**
 * Event timers in four tabs: world bosses, core/HoT metas, PoF metas and PvP tournaments.
 */
public class TimersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setUpTabs, which looks up R.id.container and R.id.tabs in this layout
        // and reads the theme colours loaded here.
        HostActivity.setUpScreen(this, R.layout.activity_timers);

        HostActivity.setUpTabs(this, new TimersPagerAdapter(getSupportFragmentManager()));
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
            // Any position other than 0 to 2 falls to the PvP page, which covers position 3 while
            // getCount stays 4.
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
            // Must match the cases in getItem and getPageTitle; a fifth position without new cases
            // would show another PvP page.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same order as getItem, so tab 2 "PoF" shows HotTimersFragment2.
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
