/* Stand-in for ShareSDK's QZone platform. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String titleUrl;
    }
}
