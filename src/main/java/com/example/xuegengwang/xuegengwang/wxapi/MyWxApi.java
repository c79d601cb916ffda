/*
 * Holds two static IWXAPI instances, one for login and one for payment. registerApp creates the
 * login instance and must run before Login or WXEntryActivity use it. Pay builds and registers its
 * own instance on each call. Both actions first check whether WeChat is installed, and show a
 * toast instead of sending when it is not.
 */
package com.example.xuegengwang.xuegengwang.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.bean.WxPayBean;

import utils.ToastUtils;

public class MyWxApi {
    /**
     * Null until registerApp runs; WXEntryActivity also uses it to handle WeChat's callback
     * intents.
     */
    public static IWXAPI iwxapi;//微信登录

    public static IWXAPI iwxPayapi;//微信支付


    /**
     * 向微信注册
     */
    public static void registerApp(Context context){
        iwxapi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID",false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Returns true once the auth request is sent; the result itself arrives later in
     * WXEntryActivity.onResp.
     */
    public static boolean Login(){
        boolean sIsWXAppInstalledAndSupported =iwxapi.isWXAppInstalled();
        if(sIsWXAppInstalledAndSupported){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_login_state";
            iwxapi.sendReq(req);
            return true;
        }else{
            ToastUtils.shortToast("未安装微信");
            return false;
        }

    }

    /***
     *进行微信支付
     */
    public static void Pay(Context ac,WxPayBean payBean){
        // Payment uses a separate instance, created and registered anew on each call.
        iwxPayapi= WXAPIFactory.createWXAPI(ac,"YOUR_WECHAT_APP_ID");
        iwxPayapi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported =iwxPayapi.isWXAppInstalled();
        if(sIsWXAppInstalledAndSupported){
            PayReq request = new PayReq();
            request.appId = payBean.getAppId();
            request.partnerId =payBean.getPartnerid();
            request.prepayId= payBean.getPrepayid();
            // Fixed value; every other field comes from the server-prepared payBean.
            request.packageValue = "Sign=WXPay";
            request.nonceStr=payBean.getNonceStr();
            request.timeStamp=payBean.getTimeStamp();
            request.sign=payBean.getSign();
            iwxPayapi.sendReq(request);
        }else{
            ToastUtils.shortToast("未安装微信");
        }

    }


}
