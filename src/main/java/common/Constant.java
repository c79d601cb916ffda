/*
 * Defines storage paths under a single app folder on external storage.
 */
package common;

import android.os.Environment;

/**
 * 文件目录常量
 */
public class Constant {
    /**
     * Resolved once when the class loads; these are path strings only, and nothing here creates
     * the folders.
     */
    private static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xuegengwang";
    //安装包下载目录
    public static final String APK_DIR = BASE_DIR + "/apk";
    //上传前暂存的图片
    public static final String CACHE_DIR = BASE_DIR + "/temp";
    //志愿者列表缓存
    public static final String VOLUNTEERS_DIR = BASE_DIR + "/volunteers";
    //旧版本数据库目录
    public static final String DB_DIR = BASE_DIR + "/db";
}
