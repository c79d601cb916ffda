/* Stand-in for ShareSDK's QQ platform. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String titleUrl;
    }
}
