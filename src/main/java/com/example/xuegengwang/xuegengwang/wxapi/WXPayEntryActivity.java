/*
 * Receives WeChat payment results. Both onCreate and onNewIntent pass the incoming intent to the
 * shared MyWxApi.iwxapi, which then calls back onResp. For a payment response, the error code goes
 * out as a broadcast under the action "weixin_acition_haspay". The activity then closes, whatever
 * the response type.
 */
package com.example.xuegengwang.xuegengwang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调页：把结果码广播给 pay.activity.Pay，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyWxApi.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        MyWxApi.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // code：0 成功，-1 错误，-2 取消（Pay 的 MyWeiXinPayReceiver 按这三个值处理）
            Intent intent = new Intent();
            intent.setAction("weixin_acition_haspay");
            intent.putExtra("code", baseResp.errCode);
            // setPackage limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        // Runs for every response, including non-payment ones, so the activity never stays on
        // screen.
        finish();
    }
}
