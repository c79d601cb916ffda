package common;

/**
 * 全局变量
 */
public class Variable {
    //服务器上是否有新版本
    public static boolean IS_NEW_VERSION = false;
}
