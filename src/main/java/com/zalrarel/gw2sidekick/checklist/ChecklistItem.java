package com.zalrarel.gw2sidekick.checklist;

/**
 * A checklist entry with a name, an icon URL, the preference key its completion is stored under,
 * the preference key that hides it (its id) and its completion state.
 */
public class ChecklistItem {
    private String name;
    private String iconUrl;
    private String prefKey;
    private String id;
    private boolean completed;

    // The subclasses pass (name, sortOrder, category, icon URL, completion key, hide key, state);
    // sortOrder and category are not kept.
    public ChecklistItem(String name, int sortOrder, String category, String iconUrl, String prefKey, String id, boolean completed) {
        this.name=name;
        this.iconUrl=iconUrl;
        this.prefKey=prefKey;
        this.id=id;
        this.completed=completed;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public String getId() {
        return id;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isDone() {
        return completed;
    }

    public boolean isKilled() {
        return completed;
    }
}
