/*
 * Default xUtils callback that parses a JSON response and acts on its err_code. It shows msg as a
 * toast when alert is "Y". Code 10 logs and sets stop, 25 opens LoginPage for a result and sets
 * stop, 27 toasts and calls MyWxApi.Login, and 0 through 9 clear stop. The error, cancel and
 * finish hooks are empty.
 */
package https.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.wxapi.MyWxApi;

import guidePage.LoginPage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import utils.MyLogUtils;
import utils.ToastUtils;

public class BaseCommonCallback implements Callback.CommonCallback<String> {
    private static final String TAG = "BaseCommonCallback";
    /**
     * Static, so one value is shared by every instance; UpLoadFileController reads it to drop
     * upload successes.
     */
    public static boolean stop = false;
    private Context context;

    public BaseCommonCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt and getString throw JSONException when a key is missing, so a response
            // without err_code, alert or msg skips the switch and leaves stop unchanged.
            int errorCode = jsonObject.getInt("err_code");
            String alert = jsonObject.getString("alert");
            if (alert != null) {
                String msg = jsonObject.getString("msg");
                if ("Y".equals(alert)) {
                    ToastUtils.shortToast(msg);
                }
            }
            MyLogUtils.e(TAG, "onSuccess: " + errorCode);
            // For example, err_code 3 clears stop, while 42 falls to default and leaves stop as it
            // was.
            switch (errorCode) {
                case 10:
                    MyLogUtils.e(TAG, "onSuccess: " + jsonObject.getString("msg"));
                    stop = true;
                    break;
                case 25:
                    //跳转到登录界面
                    Intent i = new Intent();
                    // context must be an Activity, because the next two lines cast it; request
                    // code 800 lets that Activity's onActivityResult recognise the return from
                    // login.
                    i.setClass(context, LoginPage.class);
                    ((Activity)context).startActivityForResult(i,800);
                    ((Activity)context).overridePendingTransition(R.anim.zoomin, 0);
                    stop = true;
                    break;
                case 27:
                    ToastUtils.shortToast("未绑定微信");
                    MyWxApi.Login();
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    stop = false;
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; no toast is shown and no flag changes.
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
