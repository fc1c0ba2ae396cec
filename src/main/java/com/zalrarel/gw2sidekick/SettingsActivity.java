package com.zalrarel.gw2sidekick;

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

/**
 * Settings screen hosting GeneralPreferenceFragment. The static refreshTheme and applyThemeChange
 * re-colour it while it is open.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The open screen, re-coloured by applyThemeChange. Cleared when it is destroyed.
     */
    private static SettingsActivity openActivity;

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
        openActivity = this;
        applyColors();

        // A framework PreferenceFragment, so it goes through the framework fragment manager.
        getFragmentManager().beginTransaction().replace(R.id.container, new GeneralPreferenceFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        if (openActivity == this) {
            openActivity = null;
        }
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
     * open screen with them.
     */
    public static void applyThemeChange() {
        if (openActivity != null) {
            openActivity.applyColors();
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
