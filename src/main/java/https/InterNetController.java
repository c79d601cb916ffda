/*
 * Sends a signed POST request and reports the outcome to a caller's Handler as messages. Each
 * request carries a random string, a timestamp, the stored token and the caller's parameters, plus
 * ac_id once a user id is stored; a signature over all of these is added as sign. A reply arrives
 * as what 999 with the body in obj and flag and flag2 in arg1 and arg2. A failure arrives as 998
 * with a bean describing the request, and 997 follows when the call finishes, so one handler can
 * tell requests apart by flag.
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

import java.util.HashMap;
import java.util.Iterator;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.MyLogUtils;
import utils.SPUtils;
import utils.SignatureUtil;
import utils.ToastUtils;

import view.WaitingDialog;

public class InterNetController {
    private final String TAG = "HttpController";

    /**
     * The shorter constructors build a full request through the seven-argument one, defaulting
     * flag2 to 0 and showDialog to true; callers use new only to fire the request.
     */
    public InterNetController(final Context context, final String url, final Handler handler, final HashMap<String, ?> dataMap, final int flag) {
        new InterNetController(context, url, handler, dataMap, flag, 0, true);
    }

    public InterNetController(final Context context, final String url, final Handler handler, final HashMap<String, ?> dataMap, final int flag, final int flag2) {
        new InterNetController(context, url, handler, dataMap, flag, flag2, true);
    }

    public InterNetController(final Context context, final String url, final Handler handler, final HashMap<String, ?> dataMap, final int flag, boolean showDialog) {
        new InterNetController(context, url, handler, dataMap, flag, 0, showDialog);
    }

    public InterNetController(final Context context, final String url, final Handler handler, final HashMap<String, ?> dataMap, final int flag, final int flag2, final boolean showDialog) {

        MyLogUtils.e(TAG, context.getClass().getName() + "-----" + url + "\n");
        String token = SPUtils.getSharedPreferences().getString("token", "");
        RequestParams requestParams = new RequestParams(url);
        String random = SignatureUtil.GetRandom(32);
        String timeStamp = SignatureUtil.GetTimeStamp();
        requestParams.addParameter("rdStr", random);
        requestParams.addParameter("timestamp", timeStamp);
        requestParams.addParameter("token", token);
        // String copy of every parameter, used only for the signature and built alongside
        // requestParams so both hold the same keys.
        final HashMap<String, String> hashMap = new HashMap<>();
        if (dataMap != null && dataMap.size() != 0) {
            Iterator<String> iter = dataMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                requestParams.addParameter(key, dataMap.get(key));
                hashMap.put(key, String.valueOf(dataMap.get(key)));
            }
        }
        // Put after the caller's entries, so these fixed values win in the signature if dataMap
        // uses the same keys.
        hashMap.put("rdStr", random);
        hashMap.put("timestamp", timeStamp);
        hashMap.put("token", token);
        String id = SPUtils.getSharedPreferences().getString("USER_ID", "");
        if (!TextUtils.isEmpty(id)) {
            requestParams.addParameter("ac_id", id);
            hashMap.put("ac_id", id);
        }
        // Must come last: the signature covers every key put into hashMap above, and sign itself
        // is not part of it.
        requestParams.addParameter("sign", SignatureUtil.getSignature(hashMap));

        requestParams.setConnectTimeout(5000);
        if (showDialog) {
            WaitingDialog.showWaitingDialog(context);
        }
        x.http().post(requestParams, new BaseCommonCallback(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                MyLogUtils.e(TAG, "onSuccess: " + context.getClass().getName() + "-----" + url + "\n" + result);
                // When the shared stop flag on BaseCommonCallback is set, the body is only logged
                // and no 999 message is sent.
                if (!BaseCommonCallback.stop) {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 999;
                        msg.arg1 = flag;
                        msg.arg2 = flag2;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } else {
                    MyLogUtils.e(TAG, "onSuccess: stop");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLogUtils.e(TAG, "onError:-----" + context.getClass().getName() + "-----" + url + "-----\n" + ex.getMessage());

                Message msg = new Message();
                msg.what = 998;
                // The bean carries context, url, flag and dataMap so the receiving handler can see
                // which request failed; flag2 and showDialog are not kept.
                InterNetControllerBean interNetControllerBean = new InterNetControllerBean();
                interNetControllerBean.setContext(context);
                interNetControllerBean.setUrl(url);
                interNetControllerBean.setFlag(flag);
                interNetControllerBean.setDataMap(dataMap);
                // networkError records whether the device had no connected network when the
                // failure happened, which separates offline failures from other errors.
                if (!isNetworkAvailable(context)) {
                    interNetControllerBean.setNetworkError(true);
                } else {
                    interNetControllerBean.setNetworkError(false);
                }
                msg.obj = interNetControllerBean;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                ToastUtils.shortToast("访问错误" + ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (showDialog) {
                    WaitingDialog.closeWaitingDialog();
                }
            }

            // Closes the dialog and sends 997 with flag whatever the outcome.
            @Override
            public void onFinished() {
                if (showDialog) {
                    WaitingDialog.closeWaitingDialog();
                }
                System.gc();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 997;
                    msg.arg1 = flag;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * True only when a connectivity manager exists and the active network is both connected and in
     * the CONNECTED state; a missing manager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


}
