/*
 * Stores and fetches values in the app's "xuegengwang" preferences file through the application
 * context.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import common.MyApplication;

/**
 * SharedPreferences的数据存取工具类
 */

public class SPUtils {
    private static SharedPreferences sharedPreferences;

    public static SharedPreferences getSharedPreferences() {
        // Fetched again on each call and cached in the static field.
        sharedPreferences = MyApplication.getContext().getSharedPreferences("xuegengwang", Context
                .MODE_APPEND);
        return sharedPreferences;
    }

    /**
     * 字符串存储
     *
     * @param key
     * @param value
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("xuegengwang", Context
                .MODE_APPEND).edit();
        edit.putString(key, value);
        // commit writes to storage synchronously, and its success result is not checked.
        edit.commit();
    }
}
