/*
 * Stand-in for MPAndroidChart's pie data set, which can't be had here: the entries (slices) and
 * the slice colours, used in turn (the first colour again after the last).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private List<Integer> colors = Collections.singletonList(Color.LTGRAY);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<PieEntry>();
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** The colour of the slice at this index. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
