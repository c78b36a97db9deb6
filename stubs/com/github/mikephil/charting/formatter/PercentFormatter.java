/*
 * Stand-in for MPAndroidChart's percent formatter, which can't be had here: writes a value as a
 * percentage with one decimal, e.g. 37.5 as "37.5 %".
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
