/*
 * Stand-in for MPAndroidChart's BarEntry: the value of one bar and the index of its x label.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
