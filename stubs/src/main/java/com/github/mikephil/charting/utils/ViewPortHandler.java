/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): ViewPortHandler, written for this project from its callers. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * 图表内容区 (坐标轴以内) 的位置
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    /**
     * Always an empty rect here, unlike the library, which sets it from the chart's size and
     * offsets.
     */
    public RectF getContentRect() {
        return mContentRect;
    }
}
