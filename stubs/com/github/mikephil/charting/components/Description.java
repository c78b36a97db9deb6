/*
 * Stand-in for MPAndroidChart's chart description, which can't be had here. The stand-in
 * PieChart draws no description, so turning it off changes nothing.
 */
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
