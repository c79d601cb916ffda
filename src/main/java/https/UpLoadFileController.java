/*
 * Sends a signed multipart POST that uploads one file through xUtils, and reports each stage of
 * that request to the caller's Handler as Message codes. The constructor starts the request at
 * once. It adds a random string, a timestamp, the stored token, the caller's fields and the stored
 * user id, signs those same text values, and then attaches the file. The callbacks post 996 with
 * rounded progress, 999 with the response text, 998 with an InterNetControllerBean describing the
 * failed call, and 997 when xUtils reports the request finished. The returned Cancelable is kept
 * so that cancelUpload can abort the request.
 */
package https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import https.bean.InterNetControllerBean;
import https.callback.BaseCommonCallback;
import https.callback.BaseUploadCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.MyLogUtils;
import utils.SPUtils;
import utils.SignatureUtil;

/**
 * 上传文件 的工具类
 */

public class UpLoadFileController {

    private static final String TAG = "UpLoadFileController";

    /**
     * Set from x.http().post at the end of the constructor; cancelUpload uses it.
     */
    private Callback.Cancelable post;

    /**
     * flag comes back in arg1 of the 999 and 997 messages and inside the 998 bean, so one handler
     * can tell several uploads apart.
     */
    public UpLoadFileController(final Context context, final String url, final Handler handler, final HashMap<String, ?> dataMap, File file, final int flag) {

        MyLogUtils.e(TAG, url);
        // The token is an empty string when none is stored; it is sent as a parameter and also
        // included in the signature.
        String token = SPUtils.getSharedPreferences().getString("token", "");
        RequestParams requestParams = new RequestParams(url);
        // The random string and timestamp are made once and used both as parameters and in the
        // signed map, so the signature covers the exact values that are sent.
        String random = SignatureUtil.GetRandom(32);
        String timeStamp = SignatureUtil.GetTimeStamp();
        requestParams.addParameter("rdStr", random);
        requestParams.addParameter("timestamp", timeStamp);
        requestParams.addParameter("token", token);
        // This map mirrors the text parameters as strings for SignatureUtil.getSignature; the file
        // is never put in it, so the file is not part of the signature.
        HashMap<String, String> hashMap = new HashMap<>();
        //增加其他参数
        if (dataMap != null && dataMap.size() != 0) {
            Set<String> set = dataMap.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                requestParams.addParameter(key, dataMap.get(key));
                // String.valueOf turns each value into text for signing, e.g. an Integer 5 becomes
                // "5".
                hashMap.put(key, String.valueOf(dataMap.get(key)));
            }
        }
        hashMap.put("rdStr", random);
        hashMap.put("timestamp", timeStamp);
        hashMap.put("token", token);
        // The user id goes into both the parameters and the signed map, and only when a non-empty
        // id is stored.
        String id = SPUtils.getSharedPreferences().getString("USER_ID", "");
        if (!TextUtils.isEmpty(id)) {
            requestParams.addParameter("ac_id", id);
            hashMap.put("ac_id", id);
        }
        //增加文件
        requestParams.setMultipart(true);
        requestParams.addParameter("file", file);
        // The signature is computed after every signed field is in hashMap; a field added to
        // hashMap after this line would not be covered by it.
        requestParams.addParameter("sign", SignatureUtil.getSignature(hashMap));
        //设置连接超时时长
        requestParams.setConnectTimeout(5 * 1000);
        // BaseUploadCallback supplies empty hooks; the overrides below replace them and send the
        // results to handler.
        post = x.http().post(requestParams, new BaseUploadCallback(context) {
            @Override
            public void onSuccess(String result) {
                MyLogUtils.e(TAG,"onSuccess: " + result.toString());
                // Success is suppressed while the shared BaseCommonCallback.stop flag is set. This
                // is a different field from BaseUploadCallback.stop; super.onSuccess is not called
                // here, so the upload's result is not parsed for err_code.
                if (!BaseCommonCallback.stop) {
                    Message msg = new Message();
                    // 999 marks a successful upload; obj holds the raw response text.
                    msg.what = 999;
                    msg.arg1 = flag;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }else {
                    MyLogUtils.e(TAG,"onSuccess: stop");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message msg = new Message();
                msg.what = 998;
                // The bean carries context, url, flag and dataMap so that a receiver can issue the
                // request again.
                InterNetControllerBean interNetControllerBean = new InterNetControllerBean();
                interNetControllerBean.setContext(context);
                interNetControllerBean.setUrl(url);
                interNetControllerBean.setFlag(flag);
                interNetControllerBean.setDataMap(dataMap);
                msg.obj = interNetControllerBean;
                // networkError is true when no active connected network exists, which lets the
                // receiver tell lost connectivity from other failures; ErrorPageHandler shows its
                // overlay only in that case.
                if (!isNetworkAvailable(context)) {
                    interNetControllerBean.setNetworkError(true);
                } else {
                    interNetControllerBean.setNetworkError(false);
                }
                // The failure message is sent only when a handler was given.
                if (handler != null){
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                MyLogUtils.e(TAG, "取消上传了");
            }

            @Override
            public void onFinished() {
                Message msg = new Message();
                // 997 is sent from onFinished, which xUtils calls once the request ends.
                msg.what = 997;
                msg.arg1 = flag;
                handler.sendMessage(msg);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Message msg = new Message();
                // Progress is current divided by total, rounded half-up to two places: 512 of 1024
                // bytes gives 0.5, and 1 of 3 gives 0.3333… which becomes 0.33.
                float totalFloat = (float) (total /1.0);
                float currentFloat = (float) (current /1.0);
                float percent = currentFloat / totalFloat;
                double roundedPercent = new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                MyLogUtils.e(TAG,roundedPercent + "");

                msg.what = 996;
                msg.obj = roundedPercent;
                handler.sendMessage(msg);
            }


        });
    }

    //取消掉请求
    public void cancelUpload(){
        // Aborts the request started in the constructor; xUtils then calls onCancelled, which only
        // logs.
        post.cancel();
    }

    //判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a ConnectivityManager exists, it has an active network, and that
        // network reports isConnected with state CONNECTED.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    //生成远程图片名：时间戳加随机串
    public static String getImageRemoteUrl() {
        // The timestamp and the result of GetRandom(10) are joined with no separator.
        return SignatureUtil.GetTimeStamp() + SignatureUtil.GetRandom(10);
    }
}
