/*
 * Stand-in for MPAndroidChart's chart description, which can't be had here: only whether it is
 * shown. The stand-in PieChart has no description text to draw.
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
