/*
 * Default xUtils progress callback whose only active method, onSuccess, reads err_code, alert and
 * msg from the JSON response and updates a static stop flag. The waiting, started, loading, error,
 * cancel and finish hooks are empty so that subclasses can override them, as UpLoadFileController
 * does, often without calling onSuccess here.
 */
package https.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.xuegengwang.xuegengwang.R;

import guidePage.LoginPage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import utils.MyLogUtils;
import utils.ToastUtils;

/**
 * Same response handling as BaseCommonCallback, except that only code 0 clears stop, code 25
 * opens the login screen without waiting for a result and code 27 has no case. Its stop flag is a
 * separate static field.
 */
public class BaseUploadCallback implements Callback.ProgressCallback<String> {
    private static final String TAG = "BaseUploadCallback";
    /**
     * Shared by all BaseUploadCallback instances; it is set true by codes 10 and 25 and set false
     * only by code 0.
     */
    public static boolean stop = false;
    private Context context;
    public BaseUploadCallback(Context context){
        this.context = context;
    }
    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing err_code, alert or msg key throws JSONException, which is caught below, so
            // the switch is skipped and stop keeps its value.
            int errorCode = jsonObject.getInt("err_code");
            String alert = jsonObject.getString("alert");
            if (alert != null) {
                String msg = jsonObject.getString("msg");
                if ("Y".equals(alert)) {
                    ToastUtils.shortToast(msg);
                }
            }
            MyLogUtils.e(TAG, "onSuccess: " + errorCode);
            // For example, err_code 0 gives stop false, 10 gives true, and 7 falls to default and
            // leaves it unchanged.
            switch (errorCode) {
                case 10:
                    MyLogUtils.e(TAG, "onSuccess: " + jsonObject.getString("msg"));
                    stop = true;
                    break;
                case 25:
                    //跳转到登录界面
                    Intent i = new Intent();
                    i.setClass(context, LoginPage.class);
                    // The login screen is started with the plain context, but the following cast
                    // still requires context to be an Activity.
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.zoomin, 0);
                    stop = true;
                    break;
                case 0:
                    stop = false;
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A response that is not JSON only prints the exception; stop is untouched.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
