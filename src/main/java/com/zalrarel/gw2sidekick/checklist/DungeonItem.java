/*
 * Holds one dungeon step: name, description, ordering, category, points and a mutable completed
 * flag that starts from defaultState. It stands alone rather than extending ChecklistItem. Its
 * toggle uses the description text as the preference key, so two steps with the same description
 * read and write one shared flag. Each toggle also moves the dungeon count in the default shared
 * preferences by one.
 */
package com.zalrarel.gw2sidekick.checklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrarel.gw2sidekick.free.R;

public class DungeonItem{
    private String name;
    private String description;
    private int sortOrder;
    private int category;
    private int points;
    private boolean completed;

    public DungeonItem(String name, String description, int sortOrder, int category, int points,boolean defaultState){
        this.name=name;
        this.description=description;
        this.sortOrder=sortOrder;
        this.category=category;
        this.points=points;
        this.completed=defaultState;
    }

    public String getName() {
        return name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getDescription() {
        return description;
    }

    // Flips the completion state, adjusts the stored completed count and persists the state.
    public void toggle(Context context){
        // Flipping before the branch lets the count change follow the new state. Unchecked to
        // checked adds one, for example 0 becomes 1, and checked to unchecked subtracts one.
        setCompleted(!isCompleted());
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if(isCompleted()){
            prefs.putInt(context.getResources().getString(R.string.pref_checklist_dungeon_count),PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.pref_checklist_dungeon_count),0)+1);
        }else{
            prefs.putInt(context.getResources().getString(R.string.pref_checklist_dungeon_count),
                    PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.pref_checklist_dungeon_count), 0) - 1);
        }
        // The description string, not the name, is the key the completed flag is stored under.
        prefs.putBoolean(getDescription(), isCompleted());
        prefs.commit();

    }
}
