/* Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): Legend, written for this project from its callers. */
package com.github.mikephil.charting.components;

/**
 * 图例. This stand-in draws no legend; the app only switches it off.
 */
public class Legend extends ComponentBase {
}
