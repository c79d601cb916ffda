/*
 * Drives phone-number sign-up: the user enters a number, asks for an SMS code, types the code and
 * a password, and submits them to the server. Text watchers on the three inputs keep the code and
 * submit buttons enabled or greyed. A background countdown thread and the SMS SDK callback post
 * their updates through one shared handler, which also receives the server reply. A successful
 * reply stores the new user id in shared preferences and opens the profile-completion screen. When
 * that screen returns, this page reports result 1 to its caller and closes.
 */
package guidePage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.MyLogUtils;
import utils.SPUtils;
import utils.ToastUtils;
import utils.VariousUtils;

@ContentView(R.layout.register)
public class RegisterPage extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterPage";
    /**
     * Used twice: as the handler's what for SMS SDK error toasts, and as the flag passed to
     * InterNetController, which comes back in arg1 of the 999 reply.
     */
    private static final int SMS = 0;
    /**
     * Result sent to the activity that opened this page once profile completion returns.
     */
    private static final int RESULT_CODE = 1;
    /**
     * Handler what for countdown ticks; arg1 carries the seconds left.
     */
    private static final int CODE_TIMER = 1;
    /**
     * Refreshed from the input by listenInputState on every keystroke; the code button sends this
     * value, so it is the number as last typed, untrimmed.
     */
    private String phoneNum = "";
    private String pwd = "";
    private String code = "";
    @ViewInject(R.id.register_back)
    private TextView register_back;
    @ViewInject(R.id.register_back_login)
    private LinearLayout register_back_login;
    @ViewInject(R.id.register_phone_edt)
    private EditText register_phone_edt;
    @ViewInject(R.id.register_verify_code_btn)
    private Button register_verify_code_btn;
    @ViewInject(R.id.register_verify_code_edt)
    private EditText register_verify_code_edt;
    @ViewInject(R.id.register_pwd_edt)
    private EditText register_pwd_edt;
    @ViewInject(R.id.register_login_btn)
    private Button register_login_btn;
    /**
     * False while the countdown runs, which stops the phone watcher from re-enabling the code
     * button mid-countdown; set true again when the count reaches 0.
     */
    private boolean canGetCode = true;


    /**
     * UI updates from the countdown thread and the SDK callback arrive here as messages rather
     * than being done on those threads.
     */
    private ErrorPageHandler myHandler = new ErrorPageHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SMS:
                    ToastUtils.shortToast((String) msg.obj);
                    break;
                case CODE_TIMER:
                    // At 0 the wait is over: the button is re-enabled only if the number still has
                    // 11 or more characters, otherwise it stays grey until the watcher enables it.
                    if (msg.arg1 == 0) {
                        canGetCode = true;
                        register_verify_code_btn.setText("获取验证码");
                        if (register_phone_edt.getText().toString().length() >= 11) {
                            register_verify_code_btn.setClickable(true);
                            register_verify_code_btn.setBackgroundColor(getResources().getColor(R.color.common_color));
                        }
                        // The thread has just sent its last tick and is sleeping; interrupting it
                        // makes the sleep throw, so its loop breaks at once instead of idling one
                        // more second.
                        codeTimer.interrupt();
                    } else {
                        canGetCode = false;
                        register_verify_code_btn.setText(msg.arg1 + "秒");
                        register_verify_code_btn.setClickable(false);
                        register_verify_code_btn.setBackgroundColor(getResources().getColor(R.color.unfocusable));
                    }
                    break;
                // 999 is the success message from InterNetController, with the raw response body
                // in msg.obj. Registration counts as done only when err_code is "0" and id is
                // non-empty; a missing key throws JSONException and the reply is only logged.
                case 999:
                    try {
                        JSONObject json = new JSONObject(String.valueOf(msg.obj));
                        if (json != null) {
                            String error_code = json.getString("err_code");
                            if ("0".equals(error_code)) {
                                SharedPreferences.Editor edit = SPUtils.getSharedPreferences().edit();
                                String id = json.getString("id");
                                if (!TextUtils.isEmpty(id)) {
                                    ToastUtils.shortToast("注册成功");
                                    // Stored under USER_ID, which InterNetController reads to add
                                    // ac_id to every later request.
                                    edit.putString("USER_ID", id);
                                    edit.commit();
                                    Intent i = new Intent(RegisterPage.this, CompletePersonalMessage.class);
                                    // Request code 1; onActivityResult below closes this page
                                    // whatever that screen returns.
                                    startActivityForResult(i, 1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * SMS SDK callback that handles failures only. The error message is parsed as JSON and its
     * detail field is sent to the handler as an SMS toast; if it is not such JSON, nothing is
     * shown. Successful events, including code delivery, are ignored, because the typed code is
     * sent with the registration request instead.
     */
    private EventHandler eh = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            if (result != SMSSDK.RESULT_COMPLETE) {
                Throwable throwable = (Throwable) data;
                String message = throwable.getMessage();
                MyLogUtils.e(TAG, message);
                try {
                    JSONObject json = new JSONObject(message);
                    String detail = json.getString("detail");
                    msg.obj = detail;
                    msg.what = SMS;
                    myHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Countdown worker for the current code request; replaced on each getVerifyCode call.
     */
    private Thread codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs the injected view fields to be set.
        initView();

        register_phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canGetCode) {
                    int color;
                    boolean clickable;
                    if (isMobileNumber(register_phone_edt.getText().toString())) {
                        color = getResources().getColor(R.color.common_color);
                        clickable = true;
                    } else {
                        color = getResources().getColor(R.color.unfocusable);
                        clickable = false;
                    }
                    //要放在判断里面执行，要不然当发送验证码后，该方法还会执行
                    register_verify_code_btn.setClickable(clickable);
                    register_verify_code_btn.setBackgroundColor(color);
                }
                // Runs whether or not the countdown is active, so the submit button tracks every
                // edit of the number.
                listenInputState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        register_pwd_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listenInputState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        register_verify_code_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listenInputState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Starts a 60-second countdown, then asks the SDK to text a code to the +86 number and
     * registers eh for the outcome. The thread posts 61 ticks, from 60 down to 0, one second
     * apart, so the button shows 60秒 at once and resets after about 60 seconds.
     */
    private void getVerifyCode(String phoneNum) {

        codeTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 60; i >= 0; i--) {
                    try {
                        Message msg = new Message();
                        msg.what = CODE_TIMER;
                        msg.arg1 = i;
                        myHandler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interruption from the handler at tick 0 ends the loop here.
                        break;
                    }
                }
            }
        });
        codeTimer.start();
        //获取验证码，国家代号是"86"
        SMSSDK.getVerificationCode("86", phoneNum);
        //注册回调函数
        SMSSDK.registerEventHandler(eh);

    }

    private void initView() {
        register_back.setOnClickListener(this);
        register_back_login.setOnClickListener(this);
        register_verify_code_btn.setOnClickListener(this);
        register_login_btn.setOnClickListener(this);
    }


    /**
     * 监听用户输入的文字
     */
    private void listenInputState() {
        // These fields are shared with onClick, which sends phoneNum exactly as read here to
        // getVerifyCode and register.
        phoneNum = register_phone_edt.getText().toString();
        pwd = register_pwd_edt.getText().toString();
        code = register_verify_code_edt.getText().toString();
        // Submit is enabled only when the password and code are non-empty and the number has 11 or
        // more characters; for example, a 10-digit number keeps it grey.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(code) && isMobileNumber(phoneNum)) {
            register_login_btn.setBackgroundResource(R.drawable.shape_login_focusable);
            register_login_btn.setClickable(true);
        } else {
            register_login_btn.setBackgroundResource(R.drawable.shape_login_unfocusable);
            register_login_btn.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
            case R.id.register_back_login:
                finish();
                break;
            case R.id.register_verify_code_btn:
                // Uses phoneNum as last read by listenInputState; this button is only clickable
                // once that text has 11 or more characters.
                getVerifyCode(phoneNum);
                break;
            case R.id.register_login_btn:
                // Code and password are trimmed here, but the number is not. Checks run in order:
                // a number of 11 or more characters, a non-empty password, then a code of 4 or
                // more characters. The first failure shows its toast and nothing is sent; for
                // example, a password of two spaces trims to empty and stops at the second check.
                code = register_verify_code_edt.getText().toString().trim();
                pwd = register_pwd_edt.getText().toString().trim();
                if (phoneNum.length() >= 11) {
                    if (!TextUtils.isEmpty(pwd)) {
                        if (code.length() >= 4) {
                            register(phoneNum, pwd, code);
                        } else {
                            ToastUtils.shortToast("验证码格式错误");
                        }
                    } else {
                        ToastUtils.shortToast("密码不能为空");
                    }
                } else {
                    ToastUtils.shortToast("手机号格式错误");
                }
                break;
        }
    }

    /**
     * Checks length only: any string of 11 or more characters passes, for example "12345678901".
     */
    private static boolean isMobileNumber(String mobiles) {
        if (mobiles.length() >= 11) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in getVerifyCode, so the SDK stops calling into this
        // finished activity.
        SMSSDK.unregisterEventHandler(eh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored: any return from the profile screen reports
        // RESULT_CODE and closes this page.
        setResult(RESULT_CODE);
        finish();
    }

    private void register(String phone, String pwd, String code) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tel", phone);
        hashMap.put("pwd", pwd);
        hashMap.put("code", code);

        // Device details (app version, os, model:release) are added only when a clientid has been
        // stored; otherwise only tel, pwd and code are sent.
        String clientid = SPUtils.getSharedPreferences().getString("clientid", "");
        if (!TextUtils.isEmpty(clientid)) {
            String phoneType = android.os.Build.MODEL;//手机型号
            String androidType = Build.VERSION.RELEASE;//安卓版本
            hashMap.put("ver", VariousUtils.getVersion());
            hashMap.put("os", "android");
            hashMap.put("deviceinfo", phoneType + ":" + androidType);
            hashMap.put("clientid", clientid);
        }
        // Flag SMS (0) comes back as arg1 of the 999 reply handled by myHandler; the token,
        // signature and waiting dialog are handled by InterNetController.
        new InterNetController(this, "https://app-server.example/api/app_api/page/reg", myHandler, hashMap, SMS);
    }
}
