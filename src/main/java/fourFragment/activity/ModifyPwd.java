/*
 * Resets the account password in two stages: the user asks for an SMS verification code for the
 * phone number shown, then submits a new password, its repeat and the code. Requesting a code
 * starts a background countdown thread and registers eh. Both of these report back only through
 * handler, which updates the button text and shows toasts. Save checks the inputs locally before
 * posting pwd and code, and handler closes the screen when a reply carries err_code "0".
 */
package fourFragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.KeyBoard;
import utils.MyLogUtils;
import utils.ToastUtils;

@ContentView(R.layout.modifypwd)
public class ModifyPwd extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ModifyPwd";


    @ViewInject(R.id.modifypwd_back)
    private TextView back;
    @ViewInject(R.id.modifypwd_save)
    private TextView save;
    @ViewInject(R.id.modifypwd_new_pwd)
    private EditText newPwd;
    @ViewInject(R.id.modifypwd_renew_pwd)
    private EditText reNewPwd;
    @ViewInject(R.id.modifypwd_get_verify_code)
    private TextView getVerifyCode;
    @ViewInject(R.id.modifypwd_phoneNum)
    private TextView phoneNum;
    @ViewInject(R.id.modifypwd_verifycode)
    private EditText verifyCode;

    private String pwd, repwd, code;
    private static final int CODE_TIMER = 1;
    private Thread codeTimer;
    private static final int SMS = 0;

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread.
     * Codes SMS and CODE_TIMER are posted by this class; for code 999, obj is parsed as a JSON
     * reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SMS:
                    ToastUtils.shortToast((String) msg.obj);
                    break;
                case CODE_TIMER:
                    if (msg.arg1 == 0) { //判断验证码倒计时是否归零
                        getVerifyCode.setText("获取验证码");
                        // Re-enables the button only when the displayed phone number has at least
                        // 11 characters. The interrupt then ends the countdown thread through its
                        // InterruptedException branch; if the interrupt misses, the loop stops
                        // anyway because 0 is its last tick.
                        if (phoneNum.getText().toString().length() >= 11) {
                            getVerifyCode.setClickable(true);
                        }
                        codeTimer.interrupt();
                    } else {
                        getVerifyCode.setText(msg.arg1 + "秒");
                        getVerifyCode.setClickable(false);
                    }
                    break;
                case 999:
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        if (json != null) {
                            String error_code = json.getString("err_code");
                            // Any other err_code leaves the screen open without showing a message.
                            if ("0".equals(error_code)) {
                                ToastUtils.shortToast("修改成功");
                                finish();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private String PhoneNum;

    //验证码回掉事件
    private EventHandler eh = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // On failure the SDK's data is cast to a Throwable whose message is read as JSON with
            // a "detail" field. That text is passed to handler as an SMS message so the toast is
            // shown from the main thread. A message that is not JSON is only logged.
            if (result != SMSSDK.RESULT_COMPLETE) {
                Throwable throwable = (Throwable) data;

                //回掉回来的消息
                String message = throwable.getMessage();
                MyLogUtils.e(TAG, message);
                try {
                    JSONObject json = new JSONObject(message);
                    String detailMessage = json.getString("detail");

                    Message message1 = new Message();
                    message1.obj = detailMessage;
                    message1.what = SMS;

                    handler.sendMessage(message1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        KeyBoard.showKeyBoard();
    }

    private void initView() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        getVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modifypwd_back:
                finish();
                break;
            case R.id.modifypwd_save:

                repwd = reNewPwd.getText().toString().trim();
                code = verifyCode.getText().toString().trim();
                pwd = newPwd.getText().toString().trim();
                // Checks run in this order and stop at the first failure: a trimmed new password
                // of at least 6 characters, an identical repeat, then a code of at least 4
                // characters. For example, "abc12" is refused as too short before the repeat is
                // compared.
                if (pwd.length() >= 6) {
                    if (pwd.equals(repwd)) {
                        if (code.length() >= 4) {

                            ModifyPwd(pwd, code);

                        } else {
                            ToastUtils.shortToast("验证码格式错误");
                        }
                    } else {
                        ToastUtils.shortToast("两次输入密码不同");
                    }
                } else {
                    ToastUtils.shortToast("密码不能太短");
                }
                break;
            case R.id.modifypwd_get_verify_code:
                getVerifyCode();
                break;
        }


    }

    private void getVerifyCode() {
        codeTimer = new Thread(new Runnable() {

            @Override
            public void run() {
                // Sends one CODE_TIMER tick per second from 60 down to 0, 61 ticks in all. The
                // button first reads "60秒", and the 0 tick resets it.
                for (int i = 60; i >= 0; i--) {
                    try {
                        Message msg = new Message();
                        msg.what = CODE_TIMER;
                        msg.arg1 = i;

                        handler.sendMessage(msg);
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                }
            }
        });

        codeTimer.start();

        //发送验证码
        PhoneNum = phoneNum.getText().toString().trim();
        // Requests the code for the trimmed number on screen with country code "86". eh is
        // registered only after the request is made.
        SMSSDK.getVerificationCode("86", PhoneNum);
        SMSSDK.registerEventHandler(eh);
    }

    /**
     * Sends only the new password and the code. handler is passed along with these fields, and its
     * 999 branch is where a reply with err_code "0" closes this screen.
     */
    private void ModifyPwd(String pwd, String code) {


        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("pwd", pwd);
        hashMap.put("code", code);

        new InterNetController(this, "https://campus-api.example/api/app_api/page/resetPsw", handler, hashMap, 0);

    }

}
