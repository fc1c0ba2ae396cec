package com.zalrarel.gw2sidekick;

import android.support.v4.app.Fragment;

import com.zalrarel.gw2sidekick.fragments.NewsFragment;

/**
 * Hosts NewsFragment, the list of synced news.
 */
public class NewsActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        return new NewsFragment();
    }
}
