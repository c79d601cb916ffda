/*
 * Receives WeChat callbacks: onCreate hands its intent to MyWxApi.iwxapi, which dispatches to
 * onReq or onResp. On a successful response, a stored user id decides the path. With an id, the
 * auth code is posted to the bind endpoint, and the handler broadcasts "weixinhas_bind" and
 * finishes when err_code is "0". Without one, the code is broadcast as "weixinhas_load" to the
 * app's own package. Denied, cancelled and other results just finish, and denial also shows a
 * toast. Message requests from WeChat either relaunch the app or toast the extInfo text.
 */
package com.example.xuegengwang.xuegengwang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.MyLogUtils;
import utils.SPUtils;
import utils.ToastUtils;

public class WXEntryActivity extends WechatHandlerActivity implements
        IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Empty when no "USER_ID" is stored, which sends onResp down the broadcast path instead of
     * binding.
     */
    private String ac_id;

    /**
     * Receives the bind request's reply; msg.obj is read as a JSON string.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999://成功
                    try {
                        JSONObject jb = new JSONObject(String.valueOf(msg.obj));
                        String err_code = jb.getString("err_code");
                        // Only err_code "0" broadcasts and finishes; any other value, or a
                        // JSONException, leaves the activity in place.
                        if ("0".equals(err_code)) {
                            Intent intent = new Intent();
                            intent.setAction("weixinhas_bind");
                            sendBroadcast(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before handleIntent, because handleIntent dispatches to onResp, which checks ac_id.
        ac_id = SPUtils.getSharedPreferences().getString("USER_ID", "");
        // Needs MyWxApi.registerApp to have run first, since iwxapi is null until then.
        MyWxApi.iwxapi.handleIntent(getIntent(), this);

    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // Opens the app's own launch activity when WeChat delivers a non-null message.
            Intent iLaunchMyself = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(WXEntryActivity.this, obj.extInfo,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Successful responses are treated as SendAuth responses; code is the
                // authorization code sent to the server.
                String code = ((SendAuth.Resp) baseResp).code;
                if (!TextUtils.isEmpty(ac_id)) {
                    bindWX(code);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.setAction("weixinhas_load");
                    // Restricted to this app's package, so only its own receivers get the code.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.shortToast("登录失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            default:
                finish();
                break;
        }
    }


    private void bindWX(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("type", "wx");
        // The reply is delivered to handler above, which checks err_code.
        new InterNetController(WXEntryActivity.this, "https://service.example/api/app_api/page/bind", handler, map,0);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged.
        MyLogUtils.e(TAG, "" + baseReq.openId);
    }
}
