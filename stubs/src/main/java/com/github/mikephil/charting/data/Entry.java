/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): Entry, written for this project from its callers. */
package com.github.mikephil.charting.data;

/**
 * 一个数据点 (x, y)
 */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
