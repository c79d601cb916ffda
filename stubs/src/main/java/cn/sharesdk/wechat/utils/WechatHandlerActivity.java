/* Stand-in for ShareSDK's WechatHandlerActivity: no WeChat app here, so no message from WeChat ever arrives; subclasses override the callbacks. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
