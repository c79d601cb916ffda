/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): ComponentBase, written for this project from its callers. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * 图表部件 (坐标轴, 图例) 的共同设置
 */
public abstract class ComponentBase {
    private boolean mEnabled = true;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Text size in dp, kept within 6..24 as the library does. */
    public void setTextSize(float size) {
        mTextSize = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
