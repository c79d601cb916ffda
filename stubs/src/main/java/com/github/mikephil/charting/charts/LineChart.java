/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): LineChart, written for this project from its callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * 折线图: draws the LineData's lines, circles and values with the x axis (and the y axes when they
 * are enabled) on a Canvas. A static chart: no drag, zoom or highlight gestures, no legend and no
 * description text.
 */
public class LineChart extends View {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private boolean mDrawBorders = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    // 当前绘制的坐标范围
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes the data; the chart then draws nothing. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** No description text is drawn by this stand-in (the app passes null). */
    public void setDescription(Description desc) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    /** This chart takes no drag gestures, so there is nothing to switch. */
    public void setDragEnabled(boolean enabled) {
    }

    /** This chart takes no zoom gestures, so there is nothing to switch. */
    public void setScaleXEnabled(boolean enabled) {
    }

    /** This chart takes no zoom gestures, so there is nothing to switch. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** This chart takes no zoom gestures, so there is nothing to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The y range always covers all data here (nothing scrolls), so there is nothing to switch. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || !calcRange()) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float xLabelHeight = xLabels ? mXAxis.getTextSize() * d + 6 * d : 0;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float pad = 15 * d;
        RectF r = mViewPortHandler.getContentRect();
        r.set(getPaddingLeft() + pad + yLabelWidth(mAxisLeft, d),
                getPaddingTop() + pad + (bottom ? 0 : xLabelHeight),
                getWidth() - getPaddingRight() - pad - yLabelWidth(mAxisRight, d),
                getHeight() - getPaddingBottom() - pad - (bottom ? xLabelHeight : 0));
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        drawXAxis(canvas, r, d, bottom);
        drawYAxis(canvas, r, d, mAxisLeft, true);
        drawYAxis(canvas, r, d, mAxisRight, false);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(d);
            mPaint.setColor(0xff000000);
            canvas.drawRect(r, mPaint);
        }
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            drawDataSet(canvas, d, i, mData.getDataSets().get(i));
        }
    }

    /** x range from the entries, y range with the left axis' space above and 10% below. */
    private boolean calcRange() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntries().isEmpty()) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (xMin > xMax) {
            return false;
        }
        if (xMin == xMax) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMin == yMax) {
            yMin -= 1;
            yMax += 1;
        }
        float range = yMax - yMin;
        mXMin = xMin;
        mXMax = xMax;
        mYMax = yMax + range * mAxisLeft.getSpaceTop() / 100f;
        mYMin = yMin - range * 10f / 100f;
        return true;
    }

    private float px(RectF r, float x) {
        return r.left + (x - mXMin) / (mXMax - mXMin) * r.width();
    }

    private float py(RectF r, float y) {
        return r.bottom - (y - mYMin) / (mYMax - mYMin) * r.height();
    }

    private float yLabelWidth(YAxis axis, float d) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        mPaint.setTextSize(axis.getTextSize() * d);
        return mPaint.measureText(String.format(Locale.US, "%.1f", mYMax)) + 4 * d;
    }

    private void drawXAxis(Canvas canvas, RectF r, float d, boolean bottom) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float[] values = mXAxis.getLabelValues(mXMin, mXMax);
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (float v : values) {
                drawLine(canvas, d, mXAxis, px(r, v), r.top, px(r, v), r.bottom);
            }
        }
        float axisY = bottom ? r.bottom : r.top;
        if (mXAxis.isDrawAxisLineEnabled()) {
            drawLine(canvas, d, null, r.left, axisY, r.right, axisY);
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            float textY = bottom ? axisY + mXAxis.getTextSize() * d + 4 * d : axisY - 4 * d;
            drawLabels(canvas, d, mXAxis, values, Paint.Align.CENTER, r, true, textY);
        }
    }

    private void drawYAxis(Canvas canvas, RectF r, float d, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] values = axis.getLabelValues(mYMin, mYMax);
        if (axis.isDrawGridLinesEnabled()) {
            for (float v : values) {
                drawLine(canvas, d, axis, r.left, py(r, v), r.right, py(r, v));
            }
        }
        if (axis.isDrawZeroLineEnabled() && mYMin <= 0 && mYMax >= 0) {
            drawLine(canvas, d, null, r.left, py(r, 0), r.right, py(r, 0));
        }
        float axisX = left ? r.left : r.right;
        if (axis.isDrawAxisLineEnabled()) {
            drawLine(canvas, d, null, axisX, r.top, axisX, r.bottom);
        }
        if (axis.isDrawLabelsEnabled()) {
            drawLabels(canvas, d, axis, values, left ? Paint.Align.RIGHT : Paint.Align.LEFT, r, false,
                    left ? axisX - 2 * d : axisX + 2 * d);
        }
    }

    /** A grey 1dp line; with a grid axis given, in that axis' dash effect. */
    private void drawLine(Canvas canvas, float d, AxisBase gridAxis, float x1, float y1, float x2, float y2) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(d);
        mPaint.setColor(0xffc0c0c0);
        mPaint.setPathEffect(gridAxis == null ? null : gridAxis.getGridDashPathEffect());
        mPath.reset();
        mPath.moveTo(x1, y1);
        mPath.lineTo(x2, y2);
        canvas.drawPath(mPath, mPaint);
        mPaint.setPathEffect(null);
    }

    /** Labels along the x axis (at height pos) or along a y axis (at x pos). */
    private void drawLabels(Canvas canvas, float d, AxisBase axis, float[] values, Paint.Align align, RectF r,
                            boolean xAxis, float pos) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(axis.getTextSize() * d);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextAlign(align);
        for (float v : values) {
            String label = axis.getFormattedLabel(v);
            if (label == null) {
                continue;
            }
            if (xAxis) {
                canvas.drawText(label, px(r, v), pos, mPaint);
            } else {
                canvas.drawText(label, pos, py(r, v) + axis.getTextSize() * d / 3, mPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, float d, int index, LineDataSet set) {
        if (set.getEntries().isEmpty()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * d);
        mPaint.setColor(set.getColor());
        mPath.reset();
        for (int j = 0; j < set.getEntries().size(); j++) {
            Entry e = set.getEntries().get(j);
            if (j == 0) {
                mPath.moveTo(px(r, e.getX()), py(r, e.getY()));
            } else {
                mPath.lineTo(px(r, e.getX()), py(r, e.getY()));
            }
        }
        canvas.drawPath(mPath, mPaint);
        float radius = set.getCircleRadius() * d;
        IValueFormatter formatter = set.getValueFormatter();
        for (Entry e : set.getEntries()) {
            float x = px(r, e.getX()), y = py(r, e.getY());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, mPaint);
            mPaint.setColor(set.getCircleColorHole());
            canvas.drawCircle(x, y, radius / 2, mPaint);
            if (set.isDrawValuesEnabled()) {
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, index, mViewPortHandler)
                        : e.getY() == (int) e.getY() ? String.valueOf((int) e.getY()) : String.format(Locale.US, "%.1f", e.getY());
                mPaint.setTextSize(9 * d);
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, y - radius - 3 * d, mPaint);
            }
        }
    }
}
