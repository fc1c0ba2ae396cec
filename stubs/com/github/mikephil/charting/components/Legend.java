// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): components.Legend. Its settings
// are kept, but this replacement draws no legend (the app switches it off).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition {
        RIGHT_OF_CHART_CENTER, ABOVE_CHART_CENTER
    }

    /**
     * Only isEnabled reads anything back here; the other settings are stored and never used,
     * whereas the library's Legend lays out and draws the legend with them.
     */
    private LegendPosition position = LegendPosition.RIGHT_OF_CHART_CENTER;
    private boolean wordWrapEnabled;
    private float xEntrySpace;
    private float yEntrySpace;
    private float yOffset;
    private int textColor;
    private float maxSizePercent;
    private boolean enabled = true;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setMaxSizePercent(float percent) {
        maxSizePercent = percent;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
