/*
 * Loads the native C_CommonUtils library when the class initializes and exposes getKey through
 * JNI.
 */
package NDK;

public class C_CommonUtils {
    public static native String getKey(); //JNI声明的Key环境值


    static {
        //加载本地动态库
        System.loadLibrary("C_CommonUtils");
    }
}
