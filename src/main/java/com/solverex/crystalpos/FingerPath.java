package com.solverex.crystalpos;

import android.graphics.Path;

/**
 * One stroke of PaintView: the colour, effect and width captured at touch-down and the path drawn.
 */
public class FingerPath {

    public int color;
    public boolean emboss;
    public boolean blur;
    public int strokeWidth;
    public Path path;

    public FingerPath(int color, boolean emboss, boolean blur, int strokeWidth, Path path) {
        this.color = color;
        this.emboss = emboss;
        this.blur = blur;
        this.strokeWidth = strokeWidth;
        this.path = path;
    }
}
