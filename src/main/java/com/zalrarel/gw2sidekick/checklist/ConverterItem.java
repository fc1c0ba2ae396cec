/*
 * Models a converter entry on the checklist. Toggling it moves a converter count in the default
 * shared preferences by one and saves the item's completed flag under its preference key.
 */
package com.zalrarel.gw2sidekick.checklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrarel.gw2sidekick.free.R;

public class ConverterItem extends ChecklistItem {
    public ConverterItem(String name,int sortOrder, String category, String prefKey, String iconName, String tooltip, boolean defaultState) {
        super(name,sortOrder, category, prefKey, iconName, tooltip,defaultState);
    }

    // Flips the completion state, adjusts the stored completed count and persists the state.
    public void toggle(Context context){
        setCompleted(!isCompleted());
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // This test reads the state after the flip above. For example, an item going from
        // unchecked to checked takes the increment path, and a stored count of 2 becomes 3.
        if(isCompleted()){
            prefs.putInt(context.getResources().getString(R.string.pref_checklist_converter_count),PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.pref_checklist_converter_count), 0) + 1);
        }else{
            prefs.putInt(context.getResources().getString(R.string.pref_checklist_converter_count),
                    PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.pref_checklist_converter_count), 0) - 1);
        }
        // The flag is saved under getPrefKey(), so the item can be restored from the same key it
        // was written under.
        prefs.putBoolean(getPrefKey(), isCompleted());
        prefs.commit();
    }
}
