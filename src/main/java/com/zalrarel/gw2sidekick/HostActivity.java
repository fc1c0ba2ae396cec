package com.zalrarel.gw2sidekick;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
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
        SidekickUtils.timerListener = new ThemeColors(this);
        setContentView(R.layout.activity_host);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        ((LinearLayout) findViewById(R.id.main_content)).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.md_nav_back));
        setSupportActionBar(toolbar);
        toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.container, createFragment()).commit();
    }

    /**
     * The fragment this screen shows.
     */
    protected abstract Fragment createFragment();
}
