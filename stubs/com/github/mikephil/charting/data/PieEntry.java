/*
 * Stand-in for MPAndroidChart's pie entry, which can't be had here: one slice's value and any
 * object the caller ties to it.
 */
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;
    private final Object data;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }
}
