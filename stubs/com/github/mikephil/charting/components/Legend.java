/*
 * Stand-in for MPAndroidChart's chart legend, which can't be had here: only whether it is shown.
 * The stand-in PieChart draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
