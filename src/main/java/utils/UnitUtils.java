/*
 * Converts dp to pixels using the application's display density.
 */
package utils;

import common.MyApplication;

/**
 * 单位换算
 */
public class UnitUtils {

    public static int dip2px(int dp) {
        float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75,
        // which truncates to 8.
        return (int) (dp * density + 0.5f);
    }
}
