/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): YAxis, written for this project from its callers. */
package com.github.mikephil.charting.components;

/**
 * y轴: its range is the data's, plus SpaceTop percent above and 10 percent below.
 */
public class YAxis extends AxisBase {
    private boolean mDrawZeroLine = false;
    private float mSpaceTop = 10f;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** Room above the highest value, in percent of the data range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }
}
