package com.zalrarel.gw2sidekick;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.zalrarel.gw2sidekick.fragments.GeneralPreferenceFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen hosting GeneralPreferenceFragment; the sync and theme settings screens extend it
 * with their own fragment. The static refreshTheme and applyThemeChange re-colour the open ones.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The open settings screens, re-coloured by applyThemeChange. Each leaves when it is destroyed.
     */
    private static final List<SettingsActivity> openActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SidekickUtils.timerListener = new ThemeColors(this);
        setContentView(R.layout.activity_settings);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.md_nav_back));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        openActivities.add(this);
        applyColors();

        // A framework PreferenceFragment, so it goes through the framework fragment manager.
        getFragmentManager().beginTransaction().replace(R.id.container, createFragment()).commit();
    }

    /**
     * The preference fragment this screen shows.
     */
    protected Fragment createFragment() {
        return new GeneralPreferenceFragment();
    }

    @Override
    protected void onDestroy() {
        openActivities.remove(this);
        super.onDestroy();
    }

    /**
     * Called by GeneralPreferenceFragment after another theme was chosen.
     */
    public static void refreshTheme() {
        applyThemeChange();
    }

    /**
     * Called after the theme colours in SidekickUtils.timerListener were reloaded; re-colours the
     * open screens with them.
     */
    public static void applyThemeChange() {
        for (SettingsActivity activity : openActivities) {
            activity.applyColors();
        }
    }

    private void applyColors() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
    }
}
