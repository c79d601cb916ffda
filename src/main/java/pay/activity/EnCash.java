/*
 * Lets the user withdraw the balance passed in as the money extra to a WeChat or Alipay account
 * picked on screen. Tapping commit sends a pre-withdraw request. The handler reads each reply by
 * its request code and then either shows a confirm dialog, whose confirm button sends the actual
 * withdraw request, or starts WeChat login or Alipay authorization so an account can be bound
 * first. Alipay authorization runs on a worker thread and posts its result back to the same
 * handler, which then sends a bind request. A waiting dialog shown while binding is closed by the
 * bind reply, by a broadcast this screen registers, or when the screen resumes.
 */
package pay.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.wxapi.MyWxApi;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.EncashDialog;
import view.WaitingDialog;

/**
 * The layout and the ViewInject fields come from xUtils annotations, and initView uses these
 * fields right after super.onCreate, so they must already be injected by then.
 */
@ContentView(R.layout.encash)
public class EnCash extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.encash_weixin)
    private ImageView encash_weixin;
    @ViewInject(R.id.encash_zhifubao)
    private ImageView encash_zhifubao;
    @ViewInject(R.id.encash_weixin_layout)
    private RelativeLayout encash_weixin_layout;
    @ViewInject(R.id.encash_zhifubao_layout)
    private RelativeLayout encash_zhifubao_layout;
    @ViewInject(R.id.encash_history)
    private TextView encash_history;
    @ViewInject(R.id.encash_price)
    TextView encash_price;
    @ViewInject(R.id.encash_money)
    TextView encash_money;
    @ViewInject(R.id.encash_commit)
    private TextView encash_commit;
    /**
     * Sent as the type parameter of both the pre-withdraw and the withdraw request, and it picks
     * which account the rebind action binds.
     */
    String type;//提现类型wx微信 ali支付宝
    private myReceiver myReceiver;
    /**
     * SDK_PAY_FLAG is compared with msg.what, while the other three codes are compared with
     * msg.arg1 under what 999, so SDK_PAY_FLAG and BIND_ALI can both be 1 without clashing.
     */
    private final int SDK_PAY_FLAG = 1;
    private final int PRE_ENCASH = 3;
    private final int ENCASH = 0;
    private final int BIND_ALI = 1;
    /**
     * Balance text from the launching intent, shown as it is, and replaced by "0" once a withdraw
     * reply reports success.
     */
    String money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        money = getIntent().getStringExtra("money");
        initView();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any waiting dialog still open when the user comes back to this screen, for
        // example from another app's login screen, even if no bind broadcast arrived.
        WaitingDialog.closeWaitingDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new balance and runs setup again. registerReceiver removes
        // the old receiver first, so only one receiver stays registered.
        money = intent.getStringExtra("money");
        initView();
        registerReceiver();
    }

    private void initView(){
        common_back.setOnClickListener(this);
        encash_history.setOnClickListener(this);
        encash_weixin_layout.setOnClickListener(this);
        encash_zhifubao_layout.setOnClickListener(this);
        encash_commit.setOnClickListener(this);
        // An empty or missing extra leaves both labels with their layout text.
        if (!TextUtils.isEmpty(money)){
            encash_price.setText(money);
            encash_money.setText(money);
        }
        // The withdrawal type goes back to WeChat each time setup runs.
        type = "wx";
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.encash_history:
                Intent intent = new Intent(this,EnCashHistory.class);
                startActivity(intent);
                break;
            case R.id.encash_weixin_layout:
                // The two images work as a radio pair: the tapped row gets the checked image and
                // the other row gets the unchecked one.
                encash_weixin.setImageResource(R.mipmap.college_evaluate_checked_ima);
                encash_zhifubao.setImageResource(R.mipmap.college_evaluate_check_ima);
                type = "wx";
                break;
            case R.id.encash_zhifubao_layout:
                encash_weixin.setImageResource(R.mipmap.college_evaluate_check_ima);
                encash_zhifubao.setImageResource(R.mipmap.college_evaluate_checked_ima);
                type = "ali";
                break;
            case R.id.encash_commit:
                // Commit does not withdraw directly. The pre-withdraw reply decides whether to ask
                // for confirmation or to bind an account first.
                preEncash();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This null check covers the case where no receiver was ever registered.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }
    /**
     * 动态注册广播接收器，监听绑定微信的广播
     */
    private void registerReceiver() {
        // Removing the existing receiver first means a second call from onNewIntent does not leave
        // two receivers registered.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        myReceiver = new myReceiver();
        IntentFilter intentFilter = new IntentFilter("weixinhas_bind");
        registerReceiver(myReceiver,intentFilter);
    }

    //收到绑定微信的广播后关闭等待框
    class myReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WaitingDialog.closeWaitingDialog();
        }
    }
    //预提现接口
    private void preEncash() {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("type",type);
        // The reply comes back to the handler tagged with PRE_ENCASH.
        new InterNetController(this, "https://api.service.example/api/app_api/page/prewithdraw",handler,hashMap,PRE_ENCASH);
    }

    EncashDialog encashDialog;
    private Dialog dialog;
    /**
     * The handler is created with the activity, so network replies and the Alipay worker thread's
     * result reach the views through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Under what 999, obj holds the reply body as text and arg1 holds the request code
                // that was passed with the request.
                case 999:
                    switch (msg.arg1) {
                        case ENCASH:
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                // Only err_code "0" zeroes the shown balance. Other codes and
                                // unreadable bodies leave it unchanged.
                                if ("0".equals(jsonObject.getString("err_code"))){
                                    money = "0";
                                    encash_price.setText(money);
                                    encash_money.setText(money);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PRE_ENCASH:
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                String err_code = jsonObject.getString("err_code");
                                switch (err_code){
                                    case "0": //显示提现确认对话框
                                        // Both fields are required. A missing one makes getString
                                        // throw, the catch below takes it, and no dialog appears.
                                        final String username = jsonObject.getString("username");
                                        final String headimgurl = jsonObject.getString("headimgurl");
                                        encashDialog = new EncashDialog(EnCash.this);
                                        encashDialog.setCancelable(true);
                                        encashDialog.show();
                                        encashDialog.setInformation(username,headimgurl);
                                        encashDialog.setConfirmListener(() -> encash());
                                        encashDialog.setReBindListener(() -> {
                                            WaitingDialog.showWaitingDialog(EnCash.this);
                                            // Rebinding follows the selected type: WeChat login,
                                            // or Alipay authorization with the params from this
                                            // same pre-withdraw reply.
                                            if ("wx".equals(type)){//调用微信授权登录
                                                MyWxApi.Login();
                                            }else {
                                                try {
                                                    if (jsonObject.getString("params")!=null){
                                                        nativeZhifubaoLogin(jsonObject.getString("params"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        break;
                                    case "1": //调用支付宝授权
                                        // If params is missing, getString throws and the catch
                                        // below swallows it, so no authorization starts.
                                        String params = jsonObject.getString("params");
                                        nativeZhifubaoLogin(params);
                                        break;
                                    case "2": //调用微信登录
                                        // The waiting dialog stays open until the bind broadcast
                                        // arrives or the screen resumes.
                                        WaitingDialog.showWaitingDialog(EnCash.this);
                                        MyWxApi.Login();
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case BIND_ALI://绑定支付宝接口返回
                            // The bind reply body is not read. Any reply only closes the dialog.
                            WaitingDialog.closeWaitingDialog();
                            break;
                    }
                    break;
                case SDK_PAY_FLAG: //支付宝授权登录回调handler
                    // obj is the map returned by AuthTask.authV2. Only its result entry is
                    // forwarded, and a null result sends no bind request.
                    Map<String,String> message = (Map<String,String>) msg.obj;
                    String resultStatus = message.get("result");
                    if (resultStatus!=null){
                        bindAli(resultStatus);
                    }
                    break;
            }
        }
    };
    /**
     * Sends the confirmed withdrawal for the selected type. Its reply is handled under ENCASH.
     */
    final void encash(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type",type);
        new InterNetController(this, "https://api.service.example/api/app_api/page/companyPayment",handler,hashMap,ENCASH);
    }

    /**
     * 支付宝授权
     */
    final void nativeZhifubaoLogin(String parmas) {
        // authV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its
        // result back through the handler.
        Runnable payRunnable = () -> {
            AuthTask authTask = new AuthTask(EnCash.this);
            Map<String, String> result = authTask.authV2(parmas,false);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 绑定支付宝请求
     */
    final void bindAli(String params){
        // Sends the authorization result string as params and always uses type ali, whatever type
        // is selected on screen.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("params",params);
        hashMap.put("type","ali");
        new InterNetController(this, "https://api.service.example/api/app_api/page/bind",handler,hashMap,BIND_ALI);
    }
}
