/* Stand-in for ShareSDK: no share service here; every platform reports that it cannot share. */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
