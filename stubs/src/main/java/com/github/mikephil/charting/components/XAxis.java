/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): XAxis, written for this project from its callers. */
package com.github.mikephil.charting.components;

/**
 * x轴
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
