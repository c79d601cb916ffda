/*
 * Keeps the last Toast in a static field and cancels it before showing a new one, so quick
 * successive calls replace the message instead of queuing it. Uses the application context.
 */
package utils;

import android.widget.Toast;

import common.MyApplication;

/**
 * Toast工具类，同一时间只显示一个Toast
 */
public class ToastUtils {
    private static Toast toast;

    public static void shortToast(String msg) {
        cancelToast();
        // LENGTH_SHORT only; the reference stays set after the toast times out, and the next call
        // cancels it.
        toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
