package com.zalrarel.gw2sidekick;

import android.app.Fragment;

import com.zalrarel.gw2sidekick.fragments.SyncPreferenceFragment;

/**
 * Sync interval settings hosting SyncPreferenceFragment, opened from the general settings.
 */
public class SettingsSyncActivity extends SettingsActivity {

    @Override
    protected Fragment createFragment() {
        return new SyncPreferenceFragment();
    }
}
