/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): IValueFormatter, written for this project from its callers. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 折线点上显示的数值文字
 */
public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
