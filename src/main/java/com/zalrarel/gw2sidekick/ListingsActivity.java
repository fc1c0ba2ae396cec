/*
 * Shows the player's trading listings as five swipeable tabs, with every color taken from the
 * ThemeColors object stored in SidekickUtils.timerListener. onCreate replaces that object, adds a
 * banner ad only for users without pro access or ad removal, themes the app bar, toolbar and tabs,
 * and wires TabsPagerAdapter to the ViewPager and TabLayout. The ad view, when one exists, follows
 * the activity's pause, resume and destroy. On destroy the activity also reads the newest purchase
 * time from the account commerce provider and clears the notify_done flags there.
 */
package com.zalrarel.gw2sidekick;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalrarel.gw2sidekick.checklist2.DeliveryFragment;
import com.zalrarel.gw2sidekick.checklist2.ListingsCurrentBuysFragment;
import com.zalrarel.gw2sidekick.checklist2.ListingsCurrentBuysFragment2;
import com.zalrarel.gw2sidekick.checklist2.ListingsCurrentSellsFragment;
import com.zalrarel.gw2sidekick.checklist2.ListingsHistoryBuysFragment;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

public class ListingsActivity extends AppCompatActivity {

    private TabsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Stays null when no banner is added, which is why every lifecycle method checks it first.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced before setContentView so every color read below comes from a ThemeColors built
        // for this activity.
        SidekickUtils.timerListener = new ThemeColors(this);
        setContentView(R.layout.activity_listings);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both checks must fail for the ad to appear; either pro access or ad removal alone
        // suppresses it.
        if (!SidekickUtils.hasProAccess(getApplicationContext())
                && !SidekickUtils.isAdRemoved(getApplicationContext())) {
            addBannerAd();
        }

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_content);
        mainLayout.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.md_nav_back));
        toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        // FragmentPagerAdapter is given the support fragment manager, which owns the tab fragments
        // created through getItem.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

        // unselected tabs use a slightly more transparent text color
        int alpha = Color.alpha(SidekickUtils.timerListener.getTextPrimaryColor());
        int red = Color.red(SidekickUtils.timerListener.getTextPrimaryColor());
        int green = Color.green(SidekickUtils.timerListener.getTextPrimaryColor());
        int blue = Color.blue(SidekickUtils.timerListener.getTextPrimaryColor());
        // For a fully opaque text color with alpha 255, unselected tabs get alpha 205 and the
        // selected tab keeps 255.
        tabs.setTabTextColors(Color.argb((alpha - 50), red, green, blue), Color.argb(alpha, red, green, blue));
        tabs.setSelectedTabIndicatorColor(SidekickUtils.timerListener.getMenuIconsColor());

    }

    @Override
    protected void onDestroy(){
        // Releases the ad view's resources before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }

        // Selects only rows with cur_his equal to "0", sorted by purchased descending with LIMIT
        // 1, so at most one row comes back: the latest purchase time.
        Cursor c = getApplicationContext().getContentResolver().query(SidekickContract.AccountCommerce.CONTENT_URI,
                new String[]{"account_commerce.purchased"},
                "cur_his = ? ",
                new String[]{"0"},
                "purchased DESC LIMIT 1");

        if (c != null) {

            // moveToFirst is false on an empty result, and then the stored last buy time is left
            // unchanged.
            if (c.moveToFirst()) {
                SidekickUtils.setLastHisBuyTime(getApplicationContext(), c.getLong(0));

            }
            c.close();
        }

        // Every row whose notify_done is 1 is reset to 0; the selection uses the string "1" as its
        // argument.
        ContentValues values = new ContentValues();
        values.put("notify_done", 0);

        getApplicationContext().getContentResolver().update(
                SidekickContract.AccountCommerce.CONTENT_URI,
                values,
                "notify_done = ? ",
                new String[]{"1"});

        super.onDestroy();
    }

    @Override
    protected void onPause(){
        // Pausing the ad view before the activity pauses it, and resuming it after super.onResume,
        // follows the lifecycle order the ads library expects.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the toolbar with no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action; any other id falls through to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void addBannerAd() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_content);

        // The banner is built in code and added to main_content, so it appears after the views
        // already in that layout.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.timer_banner_id));

        // The test device id makes requests from that device receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("6F4954CA9C9D9377BA771311ACBD82FD")
                .build();

        adView.loadAd(adRequest);

        // If main_content is missing, the ad still loads but is never shown.
        if (mainLayout != null) {
            mainLayout.addView(adView);
            mainLayout.invalidate();
        }
    }

    /**
     * Tab count and titles must stay in step: getCount, the cases in getItem and getPageTitle all cover
     * positions 0 to 4.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 4 fall back to the current buys fragment.
            switch (position) {
                case 0:
                    return new DeliveryFragment();
                case 1:
                    return new ListingsCurrentBuysFragment();
                case 2:
                    return new ListingsCurrentSellsFragment();
                case 3:
                    return new ListingsHistoryBuysFragment();
                case 4:
                    return new ListingsCurrentBuysFragment2();
                default:
                    return new ListingsCurrentBuysFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem and getPageTitle.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles go to the TabLayout through setupWithViewPager; any position outside 0 to 4
            // gets an empty title.
            switch (position) {
                case 0:
                    return "Delivery Box";
                case 1:
                    return "Current Buys";
                case 2:
                    return "Current Sells";
                case 3:
                    return "Past Buys";
                case 4:
                    return "Past Sells";
                default:
                    return "";
            }
        }
    }
}
