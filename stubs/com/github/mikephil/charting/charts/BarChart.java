/*
 * Stand-in for MPAndroidChart's BarChart: a plain view that holds the BarData it is given and
 * draws it as grouped bars, one group per x label and one bar per data set in the set's colour,
 * with the x labels on the axis side chosen and the set labels as a legend on top.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Only draws in this stub: it has no y axis labels, grid lines, value text on the bars, or touch
 * highlighting, zooming and dragging, all of which MPAndroidChart's BarChart has.
 */
public class BarChart extends Chart {

    private final XAxis xAxis = new XAxis();
    private BarData data;
    private float yMin;
    private float yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Stops a running animation. */
    public void clearAllJobs() {
        cancelAnimation();
    }

    /**
     * Both durations drive one phase that grows the bar heights over the longer of the two, while
     * MPAndroidChart animates its x and y phases each over its own duration.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(Math.max(durationMillisX, durationMillisY));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Recomputes the value range after the data changed. */
    public void notifyDataSetChanged() {
        yMin = 0f;
        yMax = 0f;
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    yMin = Math.min(yMin, e.getVal());
                    yMax = Math.max(yMax, e.getVal());
                }
            }
        }
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (data == null || data.getXVals() == null || data.getXVals().isEmpty()) {
            return;
        }
        List<String> xVals = data.getXVals();
        List<BarDataSet> sets = data.getDataSets();
        float textSize = sp(10);
        float left = getPaddingLeft() + dp(4);
        float right = getWidth() - getPaddingRight() - dp(4);
        float top = getPaddingTop() + textSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - textSize * 2.5f;
        boolean labelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (labelsOnTop) {
            top += textSize * 1.5f;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);

        // legend: one coloured square and label per data set
        float x = left;
        for (BarDataSet set : sets) {
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, getPaddingTop(), x + textSize, getPaddingTop() + textSize, paint);
            paint.setColor(Color.DKGRAY);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x + textSize * 1.3f, getPaddingTop() + textSize, paint);
            x += textSize * 2.3f + paint.measureText(label);
        }

        float range = yMax - yMin;
        float zeroY = range <= 0f ? bottom : bottom - (0f - yMin) / range * (bottom - top);
        float groupWidth = (right - left) / xVals.size();
        float gap = groupWidth * Math.min(Math.max(data.getGroupSpace(), 0f), 90f) / 100f;
        float barWidth = sets.isEmpty() ? 0f : (groupWidth - gap) / sets.size();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            paint.setColor(set.getColor(0));
            for (BarEntry e : set.getEntries()) {
                if (e.getXIndex() < 0 || e.getXIndex() >= xVals.size() || range <= 0f) {
                    continue;
                }
                float barLeft = left + e.getXIndex() * groupWidth + gap / 2f + s * barWidth;
                float barTop = zeroY - e.getVal() / range * (bottom - top) * phase;
                canvas.drawRect(barLeft, Math.min(barTop, zeroY), barLeft + barWidth, Math.max(barTop, zeroY), paint);
            }
        }

        paint.setColor(Color.GRAY);
        canvas.drawLine(left, zeroY, right, zeroY, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = labelsOnTop ? top - textSize * 0.5f : bottom + textSize * 1.2f;
        for (int i = 0; i < xVals.size(); i++) {
            canvas.drawText(xVals.get(i), left + (i + 0.5f) * groupWidth, labelY, paint);
        }
    }
}
