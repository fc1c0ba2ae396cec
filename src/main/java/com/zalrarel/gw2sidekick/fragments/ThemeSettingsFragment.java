/*
 * Shows the theme color settings screen and keeps the app's loaded colors in step with it. When a
 * color preference changes, either through the preference change callback or through the
 * shared-preferences listener, the handler maps the key to one load call on the shared
 * SidekickUtils.timerListener object. It then asks SettingsActivity and SettingsThemeActivity to
 * apply the theme change. The shared-preferences listener is registered in onResume and removed in
 * onPause, so it only reacts while the fragment is resumed. Both handlers test the same 46 keys in
 * the same order, so a new color needs a branch in each of them.
 */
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
 * Acts as its own listener for three callbacks: preference value changes, writes to shared
 * preferences, and preference clicks. The first two share the same key-to-loader mapping. The
 * click callback does nothing but report the click as handled.
 */
public class ThemeSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(final Bundle bundle) {
        // super.onCreate must run first, because the framework creates the fragment's
        // PreferenceManager there, and addPreferencesFromResource needs that manager to inflate
        // the XML.
        super.onCreate(bundle);
        // Builds the screen from the pref_theme XML. The keys declared there must equal, ignoring
        // case, the R.string keys tested in the handlers below. Otherwise a change is stored and
        // the settings screens are refreshed, but no color is reloaded.
        addPreferencesFromResource(R.xml.pref_theme);
    }


    /**
     * onResume and onPause bracket the span in which writes to the store drive
     * onSharedPreferenceChanged. onPreferenceChange is a separate callback that this registration
     * does not control.
     */
    @Override
    public void onResume() {
        // The listener goes on the default SharedPreferences, the same store that
        // onPreferenceChange writes to. Any write through it while this fragment is resumed
        // therefore reaches onSharedPreferenceChanged, whether it comes from this screen or from
        // other code using the default store.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removing the listener here pairs with the registration in onResume. A write made while
        // the fragment is paused or gone then does not run the handler, which dereferences
        // getActivity() on every key test.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }


    // Stores the new value, reloads the matching theme color and refreshes the settings screens.
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // newValue must be an Integer. Any other type, such as a String, throws ClassCastException
        // at the cast below before anything is stored. This verbose log of the key is written
        // before that cast, so it appears even when the change then fails.
        Log.v("pref ack", "true " + preference.getKey());
        // The value is stored before any of the update calls below run. Keep that order if an
        // update reads the preference, or it would load the previous color. The color is stored as
        // an int, because ThemeColors reads it with getInt. A null newValue would throw on unboxing.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(preference.getKey(), (Integer) newValue).commit();

        // Tests the key, ignoring case, against each color key in turn and calls only the first
        // matching loader. Each test looks up the resource string again, so the fragment must be
        // attached to an activity for the whole chain. Example: the gold key is the 22nd test, so
        // 21 failed comparisons come first and the remaining tests are skipped. A key that matches
        // none of the 46 falls through with no load.
        if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_primary)))
            SidekickUtils.timerListener.loadPrimaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_accent)))
            SidekickUtils.timerListener.loadAccentColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_bg)))
            SidekickUtils.timerListener.loadBgColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_element_bg)))
            SidekickUtils.timerListener.loadElementBgColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_primary)))
            SidekickUtils.timerListener.loadTextPrimaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_secondary)))
            SidekickUtils.timerListener.loadTextSecondaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_pos)))
            SidekickUtils.timerListener.loadSpecialPosColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neu)))
            SidekickUtils.timerListener.loadSpecialNeuColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neg)))
            SidekickUtils.timerListener.loadSpecialNegColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_menu_icons)))
            SidekickUtils.timerListener.loadMenuIconsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_other_icons)))
            SidekickUtils.timerListener.loadOtherIconsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_junk)))
            SidekickUtils.timerListener.loadJunkColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_basic)))
            SidekickUtils.timerListener.loadBasicColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_fine)))
            SidekickUtils.timerListener.loadFineColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_masterwork)))
            SidekickUtils.timerListener.loadMasterworkColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_rare)))
            SidekickUtils.timerListener.loadRareColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_exotic)))
            SidekickUtils.timerListener.loadExoticColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_ascended)))
            SidekickUtils.timerListener.loadAscendedColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_leg)))
            SidekickUtils.timerListener.loadLegendaryColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_copper)))
            SidekickUtils.timerListener.loadCopperColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_silver)))
            SidekickUtils.timerListener.loadSilverColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gold)))
            SidekickUtils.timerListener.loadGoldColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_laurels)))
            SidekickUtils.timerListener.loadLaurelsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gems)))
            SidekickUtils.timerListener.loadGemsColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_karma)))
            SidekickUtils.timerListener.loadKarmaColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_ele)))
            SidekickUtils.timerListener.loadProfEleColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_engi)))
            SidekickUtils.timerListener.loadProfEngiColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_guard)))
            SidekickUtils.timerListener.loadProfGuardColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_mes)))
            SidekickUtils.timerListener.loadProfMesColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_nec)))
            SidekickUtils.timerListener.loadProfNecColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rang)))
            SidekickUtils.timerListener.loadProfRangColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rev)))
            SidekickUtils.timerListener.loadProfRevColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_war)))
            SidekickUtils.timerListener.loadProfWarColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_thief)))
            SidekickUtils.timerListener.loadProfThiefColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_ranked)))
            SidekickUtils.timerListener.loadGameRankedColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_unranked)))
            SidekickUtils.timerListener.loadGameUnrankedColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_arena)))
            SidekickUtils.timerListener.loadGameArenaColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_win)))
            SidekickUtils.timerListener.loadPvpWinColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_loss)))
            SidekickUtils.timerListener.loadPvpLossColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_red_team)))
            SidekickUtils.timerListener.loadRedTeamColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_blue_team)))
            SidekickUtils.timerListener.loadBlueTeamColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_green_team)))
            SidekickUtils.timerListener.loadGreenTeamColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_experience)))
            SidekickUtils.timerListener.loadExperienceColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_green)))
            SidekickUtils.timerListener.loadItemsGreenColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_blue)))
            SidekickUtils.timerListener.loadItemsBlueColor();
        else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_lightblue)))
            SidekickUtils.timerListener.loadItemsLightBlueColor();
        // These two calls sit outside the if-else chain, so they run after every change, matched
        // or not. While the listener is registered, the commit above has already run
        // onSharedPreferenceChanged on this thread for a changed value. As a result the same
        // loader and these two calls run once there and once here for a single edit.
        SettingsActivity.applyThemeChange();
        // Called after SettingsActivity, in the same order in both handlers. Both are static
        // calls, so they need no reference to the activity that hosts this fragment.
        SettingsThemeActivity.applyThemeChange();
        // Returning true lets the framework also save the new value for the preference, on top of
        // the putInt call above. Returning false would reject the change.
        return true;
    }


    // Reloads the theme color belonging to the changed key and refreshes the settings screens.
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        // Runs the same 46 tests in the same order as onPreferenceChange, but is driven by the key
        // written to SharedPreferences rather than by a Preference. The handler receives only the
        // key, no value. When it runs, the store already holds the new value. Keys of unrelated
        // preferences in the same store also arrive here and match no branch.
        if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_primary)))
            SidekickUtils.timerListener.loadPrimaryColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_accent)))
            SidekickUtils.timerListener.loadAccentColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_bg)))
            SidekickUtils.timerListener.loadBgColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_element_bg)))
            SidekickUtils.timerListener.loadElementBgColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_primary)))
            SidekickUtils.timerListener.loadTextPrimaryColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_text_secondary)))
            SidekickUtils.timerListener.loadTextSecondaryColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_pos)))
            SidekickUtils.timerListener.loadSpecialPosColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neu)))
            SidekickUtils.timerListener.loadSpecialNeuColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_special_neg)))
            SidekickUtils.timerListener.loadSpecialNegColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_menu_icons)))
            SidekickUtils.timerListener.loadMenuIconsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_other_icons)))
            SidekickUtils.timerListener.loadOtherIconsColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_junk)))
            SidekickUtils.timerListener.loadJunkColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_basic)))
            SidekickUtils.timerListener.loadBasicColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_fine)))
            SidekickUtils.timerListener.loadFineColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_masterwork)))
            SidekickUtils.timerListener.loadMasterworkColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_rare)))
            SidekickUtils.timerListener.loadRareColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_exotic)))
            SidekickUtils.timerListener.loadExoticColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_ascended)))
            SidekickUtils.timerListener.loadAscendedColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_leg)))
            SidekickUtils.timerListener.loadLegendaryColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_copper)))
            SidekickUtils.timerListener.loadCopperColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_silver)))
            SidekickUtils.timerListener.loadSilverColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gold)))
            SidekickUtils.timerListener.loadGoldColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_laurels)))
            SidekickUtils.timerListener.loadLaurelsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_gems)))
            SidekickUtils.timerListener.loadGemsColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_karma)))
            SidekickUtils.timerListener.loadKarmaColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_ele)))
            SidekickUtils.timerListener.loadProfEleColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_engi)))
            SidekickUtils.timerListener.loadProfEngiColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_guard)))
            SidekickUtils.timerListener.loadProfGuardColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_mes)))
            SidekickUtils.timerListener.loadProfMesColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_nec)))
            SidekickUtils.timerListener.loadProfNecColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rang)))
            SidekickUtils.timerListener.loadProfRangColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_rev)))
            SidekickUtils.timerListener.loadProfRevColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_war)))
            SidekickUtils.timerListener.loadProfWarColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_prof_thief)))
            SidekickUtils.timerListener.loadProfThiefColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_ranked)))
            SidekickUtils.timerListener.loadGameRankedColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_unranked)))
            SidekickUtils.timerListener.loadGameUnrankedColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_game_arena)))
            SidekickUtils.timerListener.loadGameArenaColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_win)))
            SidekickUtils.timerListener.loadPvpWinColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_pvp_loss)))
            SidekickUtils.timerListener.loadPvpLossColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_red_team)))
            SidekickUtils.timerListener.loadRedTeamColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_blue_team)))
            SidekickUtils.timerListener.loadBlueTeamColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_green_team)))
            SidekickUtils.timerListener.loadGreenTeamColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_experience)))
            SidekickUtils.timerListener.loadExperienceColor();

        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_green)))
            SidekickUtils.timerListener.loadItemsGreenColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_blue)))
            SidekickUtils.timerListener.loadItemsBlueColor();
        else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_color_items_lightblue)))
            SidekickUtils.timerListener.loadItemsLightBlueColor();

        // Outside the chain, so it runs for every key written while the fragment is resumed,
        // including keys that are not theme colors.
        SettingsActivity.applyThemeChange();
        SettingsThemeActivity.applyThemeChange();
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Returning true marks any click as handled; the callback takes no other action.
        return true;
    }
}
