/*
 * Shows a screen of per-category sync intervals, stored in milliseconds as strings, with each
 * summary showing a readable duration. Summaries are set once on creation from stored values. They
 * are refreshed in onPreferenceChange, which also passes the new value to
 * SidekickUtils.setStringPref. The click and shared-preference listener methods do no work.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class SyncPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    @Override
    public void onCreate(final Bundle sis) {
        super.onCreate(sis);
        // The XML must be inflated before the keyed lookups below, or findPreference returns null.
        this.addPreferencesFromResource(R.xml.pref_sync);
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_account_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_mastery_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_character_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_guild_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_tp_listings_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_bank_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_wvw_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_pvp_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_wallet_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_delivery_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_ex_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_mat_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_news_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_files_key)));
        bindPreference(findPreference(this.getString(R.string.pref_sync_time_item_prices_key)));
    }

    @Override
    public void onResume() {
        // Registration is matched by the unregister in onPause.
        PreferenceManager.getDefaultSharedPreferences(this.getActivity()).registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Delegates unchanged to the default preference list view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle sis) {
        return super.onCreateView(inflater, container, sis);
    }

    /**
     * Attaches the change listener and shows the stored interval, or "" if none is stored.
     */
    private void bindPreference(final Preference preference) {
        preference.setOnPreferenceChangeListener(this);
        this.updateSummary(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * Turns a millisecond string into its label. 2419200000 is 28 days, 604800000 is 7 days,
     * 86400000 is one day, 3600000 is one hour, 1800000 is 30 minutes and 900000 is 15 minutes.
     */
    private void updateSummary(final Preference p, final Object record) {
        String value = record.toString();
        switch (value) {
            case "2419200000":
                value = this.getString(R.string.pref_sync_time_millis_label_1m);
                break;
            case "604800000":
                value = this.getString(R.string.pref_sync_time_millis_label_1w);
                break;
            case "86400000":
                value = this.getString(R.string.pref_sync_time_millis_label_1d);
                break;
            case "3600000":
                value = this.getString(R.string.pref_sync_time_millis_label_1h);
                break;
            case "1800000":
                value = this.getString(R.string.pref_sync_time_millis_label_30mi);
                break;
            case "900000":
                value = this.getString(R.string.pref_sync_time_millis_label_15mi);
                break;
        }
        // A value with no matching case, including "", is shown as the raw number.
        p.setSummary(value);
    }

    @Override
    public boolean onPreferenceChange(final Preference p, final Object obj) {
        this.updateSummary(p, obj);

        // The new value is also handed to setStringPref under the same key. Returning true then
        // lets the framework store it too.
        SidekickUtils.setStringPref(getActivity(), p.getKey(), obj.toString());

        return true;
    }

    /**
     * Clicks need no extra handling here; returning true marks them as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }
}
