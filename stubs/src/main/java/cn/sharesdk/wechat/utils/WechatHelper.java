/* Stand-in for ShareSDK's WechatHelper: the share parameters of the WeChat platforms. */
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String url;
        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
