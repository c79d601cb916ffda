/*
 * Push callback service that saves each client id it receives in SPUtils under the key "clientid",
 * replacing any earlier value.
 */
package push.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;

import utils.SPUtils;

/**
 * 个推回调服务，收到的clientid存起来，启动页上传设备信息时带上
 */
public class MyIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        SPUtils.putString("clientid", clientid);
    }
}
