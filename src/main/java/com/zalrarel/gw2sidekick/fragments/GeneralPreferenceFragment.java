/*
 * Shows the general settings screen and keeps each option's summary line showing a readable label
 * instead of the stored code. It also turns back changes the user is not allowed to make. When the
 * user clicks a gated option, onPreferenceClick saves its current summary into a field first.
 * After the new value is saved, onSharedPreferenceChanged checks access and duplicates. If the
 * change is rejected, it restores the summary and rewrites the stored value from that saved text.
 * During that rewrite it unregisters itself so the write does not call it again. The listener is
 * registered only between onResume and onPause.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.zalrarel.gw2sidekick.SettingsActivity;
import com.zalrarel.gw2sidekick.SettingsSyncActivity;
import com.zalrarel.gw2sidekick.SettingsThemeActivity;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class GeneralPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Summaries saved when the matching option is clicked, before its dialog changes them. They
     * are what a rejected change is reverted to. Each stays empty until that option has been
     * clicked once.
     */
    String hotspot1Summary = "";
    String hotspot2Summary = "";
    String themeSummary = "";
    String tpListingsSizeSummary = "";
    String tpListingsSizeHisSummary = "";

    /**
     * Inflates the screen, then wires click listeners and change listeners by key. The XML must be
     * added first, or findPreference returns null and the following setter calls throw.
     */
    @Override
    public void onCreate(final Bundle sis) {
        super.onCreate(sis);
        this.addPreferencesFromResource(R.xml.pref_general);
        // Click listeners make onPreferenceClick run before a dialog opens, so the old summary can
        // be saved.
        Preference syncButton = findPreference("sync_interval_button");
        syncButton.setOnPreferenceClickListener(this);
        Preference theme = findPreference("settings_theme_button");
        theme.setOnPreferenceClickListener(this);
        Preference themename = findPreference("pref_theme_name");
        themename.setOnPreferenceClickListener(this);
        Preference hotspot1 = findPreference("pref_main_button_hotspot_1");
        hotspot1.setOnPreferenceClickListener(this);
        Preference hotspot2 = findPreference("pref_main_button_hotspot_2");
        hotspot2.setOnPreferenceClickListener(this);
        Preference tpHisSizePref = findPreference(this.getString(R.string.pref_tp_listings_size_key_his));
        tpHisSizePref.setOnPreferenceClickListener(this);
        Preference tpListingsSizePref = findPreference(this.getString(R.string.pref_tp_listings_size_key));
        tpListingsSizePref.setOnPreferenceClickListener(this);
        Preference searchNetEnablePref = findPreference(this.getString(R.string.pref_search_net_enable));
        searchNetEnablePref.setOnPreferenceClickListener(this);
        Preference itemSearchLimitPref = findPreference(this.getString(R.string.pref_search_limit));
        itemSearchLimitPref.setOnPreferenceClickListener(this);
        // Each bound option gets its summary from its stored value straight away, not only after
        // it changes.
        bindPreference(this.findPreference(this.getString(R.string.pref_sync_type_key)));
        bindPreference(this.findPreference(this.getString(R.string.pref_sync_type_images_key)));
        bindPreference(this.findPreference(this.getString(R.string.pref_main_button_hotspot_1)));
        bindPreference(this.findPreference(this.getString(R.string.pref_main_button_hotspot_2)));
        bindPreference(this.findPreference(this.getString(R.string.pref_theme_name)));
        bindPreference(this.findPreference(this.getString(R.string.pref_tp_listings_size_key_his)));
        bindPreference(this.findPreference(this.getString(R.string.pref_tp_listings_size_key)));
        bindPreference(this.findPreference(this.getString(R.string.pref_search_limit)));
        Preference compactPref = findPreference("pref_compact_menu");
        compactPref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        // Pairs with the unregister in onPause, so change handling only runs while this screen is
        // in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this.getActivity()).registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Attaches this fragment as change listener and shows the stored string, or "" when nothing is
     * stored yet.
     */
    private void bindPreference(final Preference preference) {
        preference.setOnPreferenceChangeListener(this);
        this.updateSummary(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * Maps a stored code to its display label from string resources. For example, "open_wifi"
     * becomes the text of pref_sync_type_label_open_wifi.
     */
    private void updateSummary(final Preference p, final Object object) {
        String value = object.toString();
        switch (value) {
            case "favorites":
                value = getString(R.string.pref_main_button_hotspot_label_favorites);
                break;
            case "check":
                value = getString(R.string.pref_main_button_hotspot_label_checklists);
                break;
            case "search":
                value = getString(R.string.pref_main_button_hotspot_label_search);
                break;
            case "watchlist":
                value = getString(R.string.pref_main_button_hotspot_label_watchlist);
                break;
            case "wvw":
                value = getString(R.string.pref_main_button_hotspot_label_wvw);
                break;
            case "tp":
                value = getString(R.string.pref_main_button_hotspot_label_tp);
                break;
            case "news":
                value = getString(R.string.pref_main_button_hotspot_label_news);
                break;
            case "timers":
                value = getString(R.string.pref_main_button_hotspot_label_timers);
                break;
            case "never":
                value = getString(R.string.pref_sync_type_label_never);
                break;
            case "open_wifi":
                value = getString(R.string.pref_sync_type_label_open_wifi);
                break;
            case "open":
                value = getString(R.string.pref_sync_type_label_open);
                break;
            case "wifi":
                value = getString(R.string.pref_sync_type_label_wifi);
                break;
            case "auto":
                value = getString(R.string.pref_sync_type_label_auto);
                break;
        }
        // Any value with no case, such as a theme name or list size, is shown unchanged as the
        // summary.
        p.setSummary(value);
    }

    /**
     * Reverses the hotspot part of updateSummary using fixed English labels: "Trading Post" gives
     * "tp". Any other text, including a theme or sync label, gives "". So two unknown labels
     * compare as equal.
     */
    public String labelToValue(String label) {
        String value = "";
        switch (label) {
            case "Favorites":
                value = "favorites";
                break;
            case "Checklists":
                value = "check";
                break;
            case "Item Search":
                value = "search";
                break;
            case "TP Watchlist":
                value = "watchlist";
                break;
            case "World Vs World":
                value = "wvw";
                break;
            case "Trading Post":
                value = "tp";
                break;
            case "News Feed":
                value = "news";
                break;
            case "Event Timers":
                value = "timers";
                break;
        }
        return value;
    }

    /**
     * Shows the new value as the summary. Returning true lets the framework store it, which then
     * fires onSharedPreferenceChanged.
     */
    @Override
    public boolean onPreferenceChange(final Preference p, final Object obj) {
        this.updateSummary(p, obj);
        return true;
    }

    /**
     * Picks the action by key, ignoring case. Returning true marks the click as handled, but
     * dialog options still open their dialogs.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The sync interval screen opens only when custom intervals are on; otherwise a toast
        // explains why.
        if (preference.getKey().equalsIgnoreCase("sync_interval_button")) {
            if (SidekickUtils.isCustomIntervals(getActivity()))
                startActivity(new Intent(getActivity(), SettingsSyncActivity.class));
            else
                Toast.makeText(getActivity(), "Enable Custom Intervals first", Toast.LENGTH_SHORT).show();
        } else if (preference.getKey().equalsIgnoreCase("settings_theme_button")) {
            // The name of the theme loaded in SidekickUtils.timerListener is compared ignoring case.
            if (SidekickUtils.timerListener.getThemeName().equalsIgnoreCase("Custom"))
                startActivity(new Intent(getActivity(), SettingsThemeActivity.class));
            else
                Toast.makeText(getActivity(), "\"Custom\" Must be Selected Theme", Toast.LENGTH_SHORT).show();
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_search_net_enable))) {
            // Only the access check is run here; its result does not stop the option from
            // toggling.
            SidekickUtils.checkProAccess(getActivity());
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_search_limit))) {
            SidekickUtils.checkProAccess(getActivity());
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_name))) {
            // Keeps the summary shown before the dialog, so a rejected theme choice can be put
            // back.
            themeSummary = preference.getSummary().toString();
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_tp_listings_size_key))) {
            tpListingsSizeSummary = preference.getSummary().toString();
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_tp_listings_size_key_his))) {
            tpListingsSizeHisSummary = preference.getSummary().toString();
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_main_button_hotspot_1))) {
            hotspot1Summary = preference.getSummary().toString();
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_main_button_hotspot_2))) {
            hotspot2Summary = preference.getSummary().toString();
        } else if (preference.getKey().equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_compact_menu))) {
        }

        // Logs every clicked key, whatever branch ran.
        Log.v("STATUS pref update", preference.getKey());
        return true;
    }

    /**
     * Runs after a value is stored, so reverting means writing the old value back.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equalsIgnoreCase(this.getActivity().getResources().getString(R.string.pref_main_button_hotspot_1))) {
            // By now onPreferenceChange has already put the new label into the summary, so both
            // summaries are current.
            String menuItem1 = findPreference("pref_main_button_hotspot_1").getSummary().toString();
            String menuItem0 = findPreference("pref_main_button_hotspot_2").getSummary().toString();
            menuItem1 = labelToValue(menuItem1);
            menuItem0 = labelToValue(menuItem0);
            // The single | evaluates both sides, so checkProAccess runs even when the choice is a
            // duplicate. For example, hotspot 2 shows "News Feed" and the user picks "News Feed"
            // for hotspot 1. Both map to "news", so hotspot 1 goes back to its saved label, say
            // "Favorites", stored as "favorites".
            if (!SidekickUtils.checkProAccess(getActivity()) | menuItem1.equalsIgnoreCase(menuItem0)) {
                this.updateSummary(findPreference("pref_main_button_hotspot_1"), hotspot1Summary);
                if (menuItem1.equalsIgnoreCase(menuItem0))
                    Toast.makeText(this.getActivity().getApplicationContext(), "Menu Item Already on a Hotspot!", Toast.LENGTH_SHORT).show();
                // Unregistering first keeps the commit from re-entering this handler and checking
                // the restored value again.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
                sharedPreferences.edit().putString(getActivity().getResources().getString(R.string.pref_main_button_hotspot_1), labelToValue(hotspot1Summary)).commit();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            }
        } else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_main_button_hotspot_2))) {
            String menuItem1 = findPreference("pref_main_button_hotspot_1").getSummary().toString();
            String menuItem0 = findPreference("pref_main_button_hotspot_2").getSummary().toString();
            menuItem1 = labelToValue(menuItem1);
            menuItem0 = labelToValue(menuItem0);
            // Mirrors the hotspot 1 branch, restoring hotspot 2 from its own saved summary.
            if (!SidekickUtils.checkProAccess(getActivity()) | menuItem1.equalsIgnoreCase(menuItem0)) {
                this.updateSummary(findPreference("pref_main_button_hotspot_2"), hotspot2Summary);
                if (menuItem1.equalsIgnoreCase(menuItem0))
                    Toast.makeText(this.getActivity().getApplicationContext(), "Menu Item Already on a Hotspot!", Toast.LENGTH_SHORT).show();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
                sharedPreferences.edit().putString(getActivity().getResources().getString(R.string.pref_main_button_hotspot_2), labelToValue(hotspot2Summary)).commit();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            }
        } else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_theme_name))) {
            String theme = findPreference("pref_theme_name").getSummary().toString();
            // The single & evaluates both sides, so hasProAccess is called for every theme change.
            // A "custom" summary without access is rejected, and the saved summary text is stored
            // back as the theme value.
            if (theme.equalsIgnoreCase("custom") & !SidekickUtils.hasProAccess(getActivity())){
                Toast.makeText(getActivity(), "GW2 Sidekick PRO Required!", Toast.LENGTH_SHORT).show();
                this.updateSummary(findPreference("pref_theme_name"), themeSummary);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
                sharedPreferences.edit().putString(getActivity().getResources().getString(R.string.pref_theme_name), themeSummary).commit();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            } else {
                // An accepted theme makes the timer listener reload and the settings screen
                // refresh its theme.
                SidekickUtils.timerListener.reload();
                SettingsActivity.refreshTheme();
            }
        } else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_tp_listings_size_key))) {
            // Without access, the listing size goes back to the summary captured on click. That
            // summary is the raw stored value, since updateSummary has no case for sizes.
            if (!SidekickUtils.checkProAccess(getActivity())) {
                this.updateSummary(findPreference(getActivity().getResources().getString(R.string.pref_tp_listings_size_key)), tpListingsSizeSummary);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
                sharedPreferences.edit().putString(getActivity().getResources().getString(R.string.pref_tp_listings_size_key), String.valueOf(tpListingsSizeSummary)).commit();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            }
        } else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_tp_listings_size_key_his))) {
            if (!SidekickUtils.checkProAccess(getActivity())) {
                this.updateSummary(findPreference(getActivity().getResources().getString(R.string.pref_tp_listings_size_key_his)), tpListingsSizeHisSummary);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
                sharedPreferences.edit().putString(getActivity().getResources().getString(R.string.pref_tp_listings_size_key_his), String.valueOf(tpListingsSizeHisSummary)).commit();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            }
        } else if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.pref_compact_menu))) {
            // Without access, the compact menu is forced off; its summary is not touched.
            if (!SidekickUtils.checkProAccess(getActivity())) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
                sharedPreferences.edit().putBoolean(getActivity().getApplicationContext().getString(R.string.pref_compact_menu), false).commit();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            }
        }
    }
}
