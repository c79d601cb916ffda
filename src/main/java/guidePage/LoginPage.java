/*
 * Logs the user in, either with phone number and password or with WeChat. The WeChat result comes
 * back as a "weixinhas_load" broadcast carrying a code. Both paths post to the server through
 * InterNetController, and the replies go to one handler. That handler opens
 * CompletePersonalMessage when identity is "0". When err_code is "0", it saves USER_ID, broadcasts
 * "action_login", sets the result and closes the page. RegisterPage and CompletePersonalMessage
 * are opened for a result, and any non-zero result closes this page too. Text watchers on both
 * fields restyle the login button as the user types.
 */
package guidePage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.wxapi.MyWxApi;

import common.BaseActivity;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.KeyBoard;
import utils.MyLogUtils;
import utils.SPUtils;
import utils.VariousUtils;

@ContentView(R.layout.login_page)
public class LoginPage extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the request code for child pages and as the result code this page returns after
     * a successful login.
     */
    private static final int REQUEST_CODE = 1;
    private static final String TAG = "LoginPage";
    @ViewInject(R.id.login_back)
    private ImageView login_back;
    @ViewInject(R.id.login_phone_edt)
    private EditText login_phone_edt;
    @ViewInject(R.id.login_pwd_edt)
    private EditText login_pwd_edt;
    @ViewInject(R.id.login_register)
    private TextView login_register;
    @ViewInject(R.id.login_btn)
    private Button login_btn;
    @ViewInject(R.id.login_weichat_btn)
    private ImageView login_weichat_btn;
    /**
     * Refreshed on every keystroke by listenInputState. Login reads these fields rather than the
     * views, and they start as "".
     */
    private String phoneNum = "";
    private String pwd = "";

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyReceiver myReceiver;

    /**
     * Created by addLoadingView. It is dismissed when WeChat login cannot start, or on the next
     * onResume.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化控件
        initView();
        //显示软键盘
        showKeyBoard();
        //注册广播
        registerBroadCast();
        //监听输入框内的内容
        login_phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in either field re-evaluates the button style.
                listenInputState();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        login_pwd_edt.addTextChangedListener(new TextWatcher() {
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
     * All four views share onClick, which tells them apart by view id.
     */
    private void initView() {
        login_back.setOnClickListener(this);
        login_register.setOnClickListener(this);
        login_weichat_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
    }

    private void showKeyBoard(){
        KeyBoard.showKeyBoard();
    }
    /**
     * 监听输入框的内容，手机号不为空且密码不少于6位时切换登录按钮的背景
     */
    private void listenInputState(){
        // Example: with a non-empty phone, "12345" (5 characters) gives the unfocusable background
        // and "123456" gives the focusable one. Only the background changes here.
        phoneNum = login_phone_edt.getText().toString();
        pwd = login_pwd_edt.getText().toString();
        if (!phoneNum.isEmpty()){
            if (pwd.length()>=6){
                login_btn.setBackground(getResources().getDrawable(R.drawable.shape_login_focusable));
            }
            else {
                login_btn.setBackground(getResources().getDrawable(R.drawable.shape_login_unfocusable));
            }
        }
        else {
            login_btn.setBackground(getResources().getDrawable(R.drawable.shape_login_unfocusable));
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            // Back behaves like the back arrow: the page closes with the zoomout exit animation,
            // and returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.zoomout);
                flag = true;
                break;
            default:
                // Other keys keep their default handling.
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_back://返回
                finish();
                overridePendingTransition(0,R.anim.zoomout);
                break;
            case R.id.login_register://注册
                Intent i = new Intent(LoginPage.this,RegisterPage.class);
                // The page's result is handled in onActivityResult.
                startActivityForResult(i,REQUEST_CODE);
                break;
            case R.id.login_btn://登录
                Login();
                break;
            case R.id.login_weichat_btn://微信登录
                //添加loadingView
                addLoadingView();
                boolean b = MyWxApi.Login();
                if (!b){
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
                break;
        }
    }
    private void registerBroadCast(){
        // The receiver ignores broadcasts whose "code" extra is missing or empty.
        IntentFilter intentFilter = new IntentFilter("weixinhas_load");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            if (!TextUtils.isEmpty(code)){
                weiXinLogin(code);
            }
        }
    }
    /*****************************************************
     * 以下为网络请求相关方法
     *********************************************************/
    private ErrorPageHandler myHandler = new ErrorPageHandler() {
        // Both Login and weiXinLogin pass 0 to the request, so arg1 0 inside what 999 marks a
        // reply to either of them.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    switch (msg.arg1){
                        case 0://登录及微信登录

                            try{
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                String identity = jsonObject.getString("identity");
                                // A missing identity key throws and is caught, so the err_code
                                // block below still runs independently.
                                if ("0".equals(identity)){
                                    //如果identity是0说明用户没有完善信息
                                    Intent i = new Intent(LoginPage.this,CompletePersonalMessage.class);
                                    startActivityForResult(i,REQUEST_CODE);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                // On success, other screens can react to the "action_login"
                                // broadcast, and the caller receives REQUEST_CODE as the result
                                // code.
                                if (jsonObject.getString("err_code").equals("0")){
                                    //保存userID
                                    SPUtils.putString("USER_ID",jsonObject.getString("id"));
                                    MyLogUtils.e(TAG,SPUtils.getSharedPreferences().getString("USER_ID",""));
                                    Intent intent = new Intent("action_login");
                                    sendBroadcast(intent);
                                    setResult(REQUEST_CODE);
                                    finish();
                                    overridePendingTransition(0,R.anim.zoomout);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is 0, so any other result, including RESULT_OK (-1), closes this page
        // and passes REQUEST_CODE up.
        if (requestCode == REQUEST_CODE&&resultCode != 0){
            setResult(REQUEST_CODE);
            finish();
            overridePendingTransition(0,R.anim.zoomout);
        }
    }

    /**
     * 对于activity来说，注销广播接收器是必须的，否则当前页面销毁后，依然还在接收广播信息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check because the receiver is assigned only in registerBroadCast.
        if (myReceiver!=null){
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the waiting dialog whenever this page returns to the foreground.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 登录
     */
    private void Login(){
        //清空本地的登录信息
        SharedPreferences sharedPreferences = SPUtils.getSharedPreferences();
        // USER_ID is blanked and committed synchronously before the request, so a failed login
        // leaves no earlier user id stored.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("USER_ID","");
        edit.commit();
        HashMap<String,String> hashMap = new HashMap<>();
        String clientid = SPUtils.getSharedPreferences().getString("clientid","");
        String phoneType = android.os.Build.MODEL;
        String androidType = android.os.Build.VERSION.RELEASE;
        hashMap.put("ver", VariousUtils.getVersion());
        hashMap.put("os","android");
        hashMap.put("deviceinfo",phoneType+":"+androidType);
        hashMap.put("clientid",clientid);

        // These are the values last captured by listenInputState.
        hashMap.put("tel",phoneNum);
        hashMap.put("pwd",pwd);
        new InterNetController(LoginPage.this, "https://app.example/api/app_api/page/login",myHandler,hashMap, 0);
    }
    /**
     * 微信登录获取到的code上传给后台，后台返回identity,
     * 0表示用户没有完善信息
     * @param code
     */
    private void weiXinLogin(String code){
        HashMap<String,String> hashMap = new HashMap<>();
        // Sends the WeChat code plus the same version and device fields that Login sends.
        hashMap.put("from","Android");
        hashMap.put("code",code);
        String clientid = SPUtils.getSharedPreferences().getString("clientid","");
        String phoneType = android.os.Build.MODEL;
        String androidType = android.os.Build.VERSION.RELEASE;
        hashMap.put("ver",VariousUtils.getVersion());
        hashMap.put("os","android");
        hashMap.put("deviceinfo",phoneType+":"+androidType);
        hashMap.put("clientid",clientid);
        new InterNetController(LoginPage.this, "https://app.example/api/app_api/page/wxloginsuccess",myHandler,hashMap, 0);
    }

    /**
     * 向屏幕中添加一个waiting
     */
    private void addLoadingView(){
        // Spins waiting_ima from 0 to 350 degrees about its centre every 3000 ms. It repeats
        // without end at a linear rate and restarts each cycle.
        dialog = new Dialog(this, R.style.waitingDialog);
        dialog.setContentView(R.layout.waitting_layout);
        dialog.show();
        ImageView waiting_ima = (ImageView) dialog.findViewById(R.id.waiting_ima);
        RotateAnimation an = new RotateAnimation(0f,350f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        an.setDuration(3*1000);
        an.setRepeatCount(Animation.INFINITE);
        an.setRepeatMode(Animation.RESTART);
        LinearInterpolator lin = new LinearInterpolator();
        an.setInterpolator(lin);
        waiting_ima.startAnimation(an);
    }
}
