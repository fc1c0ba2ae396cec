/*
 * Extends a checklist item with an ordered array of DungeonItem steps, plus title, description,
 * hint and level values. It only stores these values and returns them. getSteps hands back the
 * stored array itself, so changes made through it change this item's steps.
 */
package com.zalrarel.gw2sidekick.checklist;

public class SteppedItem extends ChecklistItem {
    private DungeonItem[] steps;
    private String title;
    private String description;
    private String hint;
    private int level;

    public SteppedItem(String name, int sortOrder, String category, String prefKey, String iconName, String tooltip, boolean defaultState, DungeonItem[] steps,
    String title, String description, String hint, int level) {
        super(name, sortOrder, category, prefKey, iconName, tooltip, defaultState);
        this.steps=steps;
        this.title=title;
        this.description=description;
        this.hint=hint;
        this.level=level;
    }

    public DungeonItem[] getSteps() {
        return steps;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }
}
