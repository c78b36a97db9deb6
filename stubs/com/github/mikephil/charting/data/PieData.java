/*
 * Stand-in for MPAndroidChart's pie data, which can't be had here: the data set a PieChart draws
 * and how its slice values are written (formatter, text size in dp, text colour).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {

    private PieDataSet dataSet;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 12f;
    private int valueTextColor = Color.BLACK;

    public void setDataSet(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The formatter, or null to write values plainly. */
    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextSize(float sizeDp) {
        this.valueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The sum of the slice values, counting values below zero as zero. */
    public float getValueSum() {
        float sum = 0f;
        if (dataSet != null) {
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                sum += Math.max(0f, dataSet.getEntryForIndex(i).getValue());
            }
        }
        return sum;
    }
}
