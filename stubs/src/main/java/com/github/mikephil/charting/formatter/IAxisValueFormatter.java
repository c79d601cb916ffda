/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): IAxisValueFormatter, written for this project from its callers. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * 坐标轴标签文字; null means no label at that value
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
