/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): Description, written for this project from its callers. */
package com.github.mikephil.charting.components;

/**
 * 图表说明文字. The app only passes null (no description), and this stand-in draws none.
 */
public class Description extends ComponentBase {
}
