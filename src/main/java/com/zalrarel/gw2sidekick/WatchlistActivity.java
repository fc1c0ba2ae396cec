package com.zalrarel.gw2sidekick;

import android.support.v4.app.Fragment;

import com.zalrarel.gw2sidekick.fragments.WatchlistFragment;

/**
 * Hosts WatchlistFragment, the watched items and their target prices.
 */
public class WatchlistActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        return new WatchlistFragment();
    }
}
