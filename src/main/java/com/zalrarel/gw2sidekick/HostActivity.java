package com.zalrarel.gw2sidekick;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

/**
 * Hosts one fragment under the themed toolbar, whose back arrow closes the screen.
 */
public abstract class HostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(this, R.layout.activity_host);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, createFragment()).commit();
    }

    /**
     * Loads the theme colours, shows the layout full screen and sets its themed toolbar as the
     * action bar, whose back arrow closes the screen. The layout holds appbar, main_content and
     * toolbar.
     */
    static void setUpScreen(final AppCompatActivity activity, int layoutId) {
        SidekickUtils.timerListener = new ThemeColors(activity);
        activity.setContentView(layoutId);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((AppBarLayout) activity.findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        ((LinearLayout) activity.findViewById(R.id.main_content)).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.md_nav_back));
        activity.setSupportActionBar(toolbar);
        toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * Shows the adapter's pages in the layout's container pager under its scrollable tabs, themed:
     * unselected titles keep the text colour's RGB with alpha lowered by 50 (opaque 255 gives
     * 205). The layout holds container and tabs.
     */
    static ViewPager setUpTabs(AppCompatActivity activity, PagerAdapter adapter) {
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        int alpha = Color.alpha(SidekickUtils.timerListener.getTextPrimaryColor());
        int red = Color.red(SidekickUtils.timerListener.getTextPrimaryColor());
        int green = Color.green(SidekickUtils.timerListener.getTextPrimaryColor());
        int blue = Color.blue(SidekickUtils.timerListener.getTextPrimaryColor());
        tabs.setTabTextColors(Color.argb(alpha - 50, red, green, blue), Color.argb(alpha, red, green, blue));
        tabs.setSelectedTabIndicatorColor(SidekickUtils.timerListener.getMenuIconsColor());
        return viewPager;
    }

    /**
     * The fragment this screen shows.
     */
    protected abstract Fragment createFragment();
}
