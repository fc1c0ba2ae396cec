package com.zalrarel.gw2sidekick;

import android.support.v4.app.Fragment;

import com.zalrarel.gw2sidekick.fragments.TwitchFragment;

/**
 * Hosts TwitchFragment, the Twitch links and giveaway texts.
 */
public class ExtrasActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        return new TwitchFragment();
    }
}
