/*
 * Stand-in for MPAndroidChart's chart legend, which can't be had here. The stand-in PieChart
 * draws no legend, so turning it off changes nothing.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
