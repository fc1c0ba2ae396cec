package com.zalrarel.gw2sidekick.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalrarel.gw2sidekick.SettingsActivity;
import com.zalrarel.gw2sidekick.SettingsThemeActivity;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Preference screen for the theme colors. onPreferenceChange and onSharedPreferenceChanged hold
 * the same key-to-update chain. A key added to one must be added to the other, or its color
 * reloads on one path only.
 */
public class ThemeSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The keys in pref_theme must equal, ignoring case, the pref_theme_color_* string
        // resources compared below. A key that matches none of them is still stored, but no color
        // is reloaded for it.
        addPreferencesFromResource(R.xml.pref_theme);
    }


    @Override
    public void onResume() {
        // Listening only between onResume and onPause keeps callbacks away while the fragment is
        // not in front. At that point getActivity() can be null, and the resource lookups in the
        // callback would throw.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Must unregister from the same default preferences that onResume registered with.
        // Otherwise the listener keeps receiving changes after the fragment has left the screen.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }


    // Stores the new value, reloads the matching theme color and refreshes the settings screens.
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        Log.v("pref ack", "true " + preference.getKey());
        // The value is stored before any of the update calls below run. Keep that order if an
        // update reads the preference, or it would load the previous color. A null newValue would
        // throw on toString().
        SidekickUtils.setStringPref(getActivity(), preference.getKey(), newValue.toString());

        // Keys are compared case-insensitively and the first match wins. Two resources with the
        // same text would therefore only ever reach the earlier update. Each branch looks its
        // string up again. A key matching no branch goes straight to the refresh below.
        if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_primary)))
            SidekickUtils.ThemeColors.updatePrimaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_accent)))
            SidekickUtils.ThemeColors.updateAccentColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_bg)))
            SidekickUtils.ThemeColors.updateBackgroundColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_element_bg)))
            SidekickUtils.ThemeColors.updateElementBackgroundColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_primary)))
            SidekickUtils.ThemeColors.updateTextPrimaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_secondary)))
            SidekickUtils.ThemeColors.updateTextSecondaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_pos)))
            SidekickUtils.ThemeColors.updateSpecialPositiveColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neu)))
            SidekickUtils.ThemeColors.updateSpecialNeutralColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neg)))
            SidekickUtils.ThemeColors.updateSpecialNegativeColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_menu_icons)))
            SidekickUtils.ThemeColors.updateMenuIconsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_other_icons)))
            SidekickUtils.ThemeColors.updateOtherIconsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_junk)))
            SidekickUtils.ThemeColors.updateJunkColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_basic)))
            SidekickUtils.ThemeColors.updateBasicColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_fine)))
            SidekickUtils.ThemeColors.updateFineColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_masterwork)))
            SidekickUtils.ThemeColors.updateMasterworkColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_rare)))
            SidekickUtils.ThemeColors.updateRareColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_exotic)))
            SidekickUtils.ThemeColors.updateExoticColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_ascended)))
            SidekickUtils.ThemeColors.updateAscendedColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_leg)))
            SidekickUtils.ThemeColors.updateLegendaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_copper)))
            SidekickUtils.ThemeColors.updateCopperColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_silver)))
            SidekickUtils.ThemeColors.updateSilverColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gold)))
            SidekickUtils.ThemeColors.updateGoldColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_laurels)))
            SidekickUtils.ThemeColors.updateLaurelsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gems)))
            SidekickUtils.ThemeColors.updateGemsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_karma)))
            SidekickUtils.ThemeColors.updateKarmaColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_ele)))
            SidekickUtils.ThemeColors.updateElementalistColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_engi)))
            SidekickUtils.ThemeColors.updateEngineerColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_guard)))
            SidekickUtils.ThemeColors.updateGuardianColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_mes)))
            SidekickUtils.ThemeColors.updateMesmerColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_nec)))
            SidekickUtils.ThemeColors.updateNecromancerColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rang)))
            SidekickUtils.ThemeColors.updateRangerColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rev)))
            SidekickUtils.ThemeColors.updateRevenantColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_war)))
            SidekickUtils.ThemeColors.updateWarriorColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_thief)))
            SidekickUtils.ThemeColors.updateThiefColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_ranked)))
            SidekickUtils.ThemeColors.updateRankedGameColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_unranked)))
            SidekickUtils.ThemeColors.updateUnrankedGameColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_arena)))
            SidekickUtils.ThemeColors.updateArenaGameColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_win)))
            SidekickUtils.ThemeColors.updatePvpWinColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_loss)))
            SidekickUtils.ThemeColors.updatePvpLossColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_red_team)))
            SidekickUtils.ThemeColors.updateRedTeamColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_blue_team)))
            SidekickUtils.ThemeColors.updateBlueTeamColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_experience)))
            SidekickUtils.ThemeColors.updateExperienceColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_green)))
            SidekickUtils.ThemeColors.updateGreenItemsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_blue)))
            SidekickUtils.ThemeColors.updateBlueItemsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_lightblue)))
            SidekickUtils.ThemeColors.updateLightBlueItemsColor();
        // Runs after every change, whether or not a branch matched. It stays after the update
        // chain so a refresh that reads ThemeColors gets the reloaded value.
        SettingsActivity.applyThemeChange();
        SettingsThemeActivity.applyThemeChange();
        // Returning true lets the framework also save the new value for the preference, on top of
        // the setStringPref call above. Returning false would reject the change.
        return true;
    }


    // Reloads the theme color belonging to the changed key and refreshes the settings screens.
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        // Fires for every key written to the default preferences while the fragment is resumed,
        // not only theme keys. Other keys match no branch but still reach the refresh below. The
        // framework save that follows a true return from onPreferenceChange can also land here, so
        // one change may reload the same color twice.
        if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_primary)))
            SidekickUtils.ThemeColors.updatePrimaryColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_accent)))
            SidekickUtils.ThemeColors.updateAccentColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_bg)))
            SidekickUtils.ThemeColors.updateBackgroundColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_element_bg)))
            SidekickUtils.ThemeColors.updateElementBackgroundColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_primary)))
            SidekickUtils.ThemeColors.updateTextPrimaryColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_secondary)))
            SidekickUtils.ThemeColors.updateTextSecondaryColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_pos)))
            SidekickUtils.ThemeColors.updateSpecialPositiveColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neu)))
            SidekickUtils.ThemeColors.updateSpecialNeutralColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neg)))
            SidekickUtils.ThemeColors.updateSpecialNegativeColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_menu_icons)))
            SidekickUtils.ThemeColors.updateMenuIconsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_other_icons)))
            SidekickUtils.ThemeColors.updateOtherIconsColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_junk)))
            SidekickUtils.ThemeColors.updateJunkColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_basic)))
            SidekickUtils.ThemeColors.updateBasicColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_fine)))
            SidekickUtils.ThemeColors.updateFineColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_masterwork)))
            SidekickUtils.ThemeColors.updateMasterworkColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_rare)))
            SidekickUtils.ThemeColors.updateRareColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_exotic)))
            SidekickUtils.ThemeColors.updateExoticColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_ascended)))
            SidekickUtils.ThemeColors.updateAscendedColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_leg)))
            SidekickUtils.ThemeColors.updateLegendaryColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_copper)))
            SidekickUtils.ThemeColors.updateCopperColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_silver)))
            SidekickUtils.ThemeColors.updateSilverColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gold)))
            SidekickUtils.ThemeColors.updateGoldColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_laurels)))
            SidekickUtils.ThemeColors.updateLaurelsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gems)))
            SidekickUtils.ThemeColors.updateGemsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_karma)))
            SidekickUtils.ThemeColors.updateKarmaColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_ele)))
            SidekickUtils.ThemeColors.updateElementalistColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_engi)))
            SidekickUtils.ThemeColors.updateEngineerColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_guard)))
            SidekickUtils.ThemeColors.updateGuardianColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_mes)))
            SidekickUtils.ThemeColors.updateMesmerColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_nec)))
            SidekickUtils.ThemeColors.updateNecromancerColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rang)))
            SidekickUtils.ThemeColors.updateRangerColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rev)))
            SidekickUtils.ThemeColors.updateRevenantColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_war)))
            SidekickUtils.ThemeColors.updateWarriorColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_thief)))
            SidekickUtils.ThemeColors.updateThiefColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_ranked)))
            SidekickUtils.ThemeColors.updateRankedGameColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_unranked)))
            SidekickUtils.ThemeColors.updateUnrankedGameColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_arena)))
            SidekickUtils.ThemeColors.updateArenaGameColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_win)))
            SidekickUtils.ThemeColors.updatePvpWinColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_loss)))
            SidekickUtils.ThemeColors.updatePvpLossColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_red_team)))
            SidekickUtils.ThemeColors.updateRedTeamColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_blue_team)))
            SidekickUtils.ThemeColors.updateBlueTeamColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_experience)))
            SidekickUtils.ThemeColors.updateExperienceColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_green)))
            SidekickUtils.ThemeColors.updateGreenItemsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_blue)))
            SidekickUtils.ThemeColors.updateBlueItemsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_lightblue)))
            SidekickUtils.ThemeColors.updateLightBlueItemsColor();

        // As in onPreferenceChange, both screens refresh even when no branch matched.
        SettingsActivity.applyThemeChange();
        SettingsThemeActivity.applyThemeChange();
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Reports every click as handled.
        return true;
    }
}
