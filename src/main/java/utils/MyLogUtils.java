/*
 * Thin wrappers over Log.e: one takes the caller's tag, the other uses the fixed TAG.
 */
package utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class MyLogUtils {
    private static final String TAG = "xuegengwang";

    public static void e(String tag, String msg) {
        // String.valueOf makes a null msg log as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
