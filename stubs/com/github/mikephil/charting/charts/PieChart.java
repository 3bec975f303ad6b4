/*
 * Stand-in for MPAndroidChart's PieChart: a plain view that holds the PieData it is given and
 * draws it as pie slices with each slice's label and value (or percent of the total). A tap on a
 * slice moves it out and tells the OnChartValueSelectedListener; a tap elsewhere clears it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;
import java.util.Locale;

/**
 * This stub draws no centre hole, centre text or legend and does not turn on a drag, while
 * MPAndroidChart's PieChart shows a hole and a legend and rotates with a drag by default.
 */
public class PieChart extends Chart {

    private PieData data;
    private boolean usePercentValues;
    private final RectF extraOffsets = new RectF();
    private OnChartValueSelectedListener listener;
    private int selected = -1;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(PieData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets.set(left, top, right, bottom);
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void animateY(int durationMillis) {
        animatePhase(durationMillis);
    }

    private float total(List<Entry> entries) {
        float sum = 0f;
        for (Entry e : entries) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    /** Fits the pie into the view less padding and extra offsets; false when there is no room. */
    private boolean layoutOval() {
        float left = getPaddingLeft() + dp(extraOffsets.left);
        float top = getPaddingTop() + dp(extraOffsets.top);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets.right);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets.bottom);
        float radius = Math.min(right - left, bottom - top) / 2f
                - (data == null ? 0f : dp(data.getDataSet().getSelectionShift()));
        if (radius <= 0f) {
            return false;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        return true;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (data == null || !layoutOval()) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = total(entries);
        if (total <= 0f) {
            return;
        }
        float radius = oval.width() / 2f;
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.abs(entries.get(i).getVal()) / total * phase;
            float mid = (float) Math.toRadians(start + sweep / 2f);
            float shift = i == selected ? dp(set.getSelectionShift()) : 0f;
            float dx = (float) Math.cos(mid) * shift;
            float dy = (float) Math.sin(mid) * shift;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            oval.offset(dx, dy);
            canvas.drawArc(oval, start + gap / 2f, Math.max(0f, sweep - gap), true, paint);
            oval.offset(-dx, -dy);
            if (phase >= 1f && sweep > 0f) {
                drawLabel(canvas, set, entries.get(i), total, mid, radius * 0.65f, dx, dy);
            }
            start += sweep;
        }
    }

    private void drawLabel(Canvas canvas, PieDataSet set, Entry e, float total, float angle,
                           float distance, float dx, float dy) {
        float x = oval.centerX() + dx + (float) Math.cos(angle) * distance;
        float y = oval.centerY() + dy + (float) Math.sin(angle) * distance;
        String value = usePercentValues
                ? String.format(Locale.US, "%.1f %%", 100f * e.getVal() / total)
                : String.format(Locale.US, "%.2f", e.getVal());
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(sp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = data.getXVals();
        if (xVals != null && e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
            canvas.drawText(xVals.get(e.getXIndex()), x, y, paint);
            y += paint.getTextSize() * 1.2f;
        }
        canvas.drawText(value, x, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || !layoutOval()) {
            return super.onTouchEvent(event);
        }
        int index = sliceAt(event.getX() - oval.centerX(), event.getY() - oval.centerY());
        selected = index == selected ? -1 : index;
        invalidate();
        if (listener != null) {
            if (selected < 0) {
                listener.onNothingSelected();
            } else {
                Entry e = data.getDataSet().getEntries().get(selected);
                listener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
            }
        }
        return true;
    }

    /** Index of the slice under the point (relative to the centre), or -1. */
    private int sliceAt(float x, float y) {
        if (Math.hypot(x, y) > oval.width() / 2f) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y, x)) + 90f;
        if (angle < 0f) {
            angle += 360f;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        float total = total(entries);
        float start = 0f;
        for (int i = 0; i < entries.size(); i++) {
            start += 360f * Math.abs(entries.get(i).getVal()) / total;
            if (angle < start) {
                return i;
            }
        }
        return -1;
    }
}
