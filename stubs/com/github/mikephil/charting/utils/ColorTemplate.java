/*
 * Stand-in for MPAndroidChart's ColorTemplate: ready-made colour lists for data sets.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Soft greens and blues. */
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(196, 230, 214), Color.rgb(130, 196, 186), Color.rgb(86, 160, 176),
            Color.rgb(52, 120, 150), Color.rgb(30, 80, 110)
    };

    /** Strong warm and cool colours. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 50, 70), Color.rgb(245, 160, 40), Color.rgb(240, 210, 60),
            Color.rgb(70, 170, 80), Color.rgb(40, 110, 200)
    };
}
