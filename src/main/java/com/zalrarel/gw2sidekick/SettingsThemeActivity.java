package com.zalrarel.gw2sidekick;

import android.app.Fragment;

import com.zalrarel.gw2sidekick.fragments.ThemeSettingsFragment;

/**
 * Theme colour settings hosting ThemeSettingsFragment, opened from the general settings.
 */
public class SettingsThemeActivity extends SettingsActivity {

    @Override
    protected Fragment createFragment() {
        return new ThemeSettingsFragment();
    }
}
