/*
 * Small helpers: rewriting https links to http, checking an id against the USER_ID stored in
 * preferences, and reading the app's version name.
 */
package utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import common.MyApplication;

public class VariousUtils {

    /**
     * 把https转为http
     */
    public static String noHttps(String value) {
        String newValue = value;
        if (value.contains("https")) {
            String httpse = value.split("https")[1];
            newValue = "http" + httpse;
        }
        return newValue;
    }

    /**
     * 判断是不是本人
     * @param id 用户id
     * @return 是true 否 false
     */
    public static boolean isSamId(String id) {
        // equals is called on the stored string, so a null id returns false.
        return SPUtils.getSharedPreferences().getString("USER_ID","").equals(id);
    }

    public static String getVersion() {
        String versionName;
        try {
            PackageManager manager = MyApplication.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApplication.getContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the package lookup returns this fixed text instead of throwing.
            versionName = "没有版本号";
        }
        return versionName;
    }
}
