/*
 * Runs a checkout screen that charges a price, given in hundredths of the displayed unit, through
 * WeChat Pay or Alipay, and returns the paid order to the caller. onCreate reads the order data
 * from the intent extras, registers a broadcast receiver for WeChat results and wires up the
 * views. The confirm button checks protocol consent, then sends an order request to the server
 * through InterNetController, using submitPay, WXPay or zhifubaoPay. All replies come back to the
 * shared handler. A WeChat reply opens the WeChat payment, and the receiver then triggers an order
 * query. An Alipay reply runs the Alipay SDK on a worker thread, whose result triggers a server
 * check. A successful query sets result code 2 and closes the activity.
 */
package pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.wxapi.MyWxApi;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pay.bean.EvaluatePayBean;
import pay.bean.WxPayBean;

import utils.MyLogUtils;
import utils.ToastUtils;

import nornelor.web.Protocol;

/**
 * The xUtils annotations bind the activity to its layout and these fields to its views; initView
 * uses every injected view without a null check, so each id must exist in that layout.
 */
@ContentView(R.layout.college_evaluate)
public class Pay extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Pay";
    @ViewInject(R.id.college_evaluate_price)
    private TextView college_evaluate_price;
    @ViewInject(R.id.college_evaluate_weixin_layout)
    private RelativeLayout college_evaluate_weixin_layout;
    @ViewInject(R.id.college_evaluate_confirm_btn)
    private TextView college_evaluate_confirm_btn;
    @ViewInject(R.id.college_evaluate_weixin_check)
    private ImageView college_evaluate_weixin_check;
    @ViewInject(R.id.college_evaluate_zhifubao_check)
    private ImageView college_evaluate_zhifubao_check;
    @ViewInject(R.id.college_evaluate_zhifubao_layout)
    private RelativeLayout college_evaluate_zhifubao_layout;
    @ViewInject(R.id.college_evaluate_protocol_check)
    private ImageView college_evaluate_protocol_check;
    @ViewInject(R.id.college_evaluate_protocol)
    private TextView college_evaluate_protocol;
    @ViewInject(R.id.college_evaluate_cancel)
    private TextView college_evaluate_cancel;
    @ViewInject(R.id.college_evaluate_protocol_layout)
    private LinearLayout college_evaluate_protocol_layout;

    /**
     * Only shown when expertEvaluatePay is true; submitPay reads it to apply the invite-code
     * discount.
     */
    @ViewInject(R.id.college_evaluate_invite_code_edt)
    private EditText college_evaluate_invite_code_edt;

    @ViewInject(R.id.college_evaluate_invite_code_layout)
    private RelativeLayout college_evaluate_invite_code_layout;

    @ViewInject(R.id.college_evaluate_back)
    private ImageView college_evaluate_back;

    /**
     * Kept in hundredths: it is divided by 100.0 for display but sent to the server unchanged, so
     * 1000 is shown as 10.0 and sent as "1000".
     */
    private int price;
    private String answerer_id;
    private String dialog_id;
    private String content;
    /**
     * Filled from Alipay order replies, then sent by queryZhufubaoOrder and returned to the caller
     * in the result intent.
     */
    private String out_trade_id;
    private int position;
    /**
     * Filled from WeChat order replies before the WeChat payment result arrives; queryWeixinOrder
     * and the result intent both read it.
     */
    private String orderid;
    /**
     * Only passed on as the "type" field of both order queries.
     */
    private String payType;
    private boolean expertEvaluatePay;
    /**
     * WEIXIN_PAY and ZHIFUBAO_PAY match the pay_way values 0 and 1 set in onClick, and WXPay and
     * zhifubaoPay pass pay_way as the request code, so a reply's arg1 selects the matching handler
     * case.
     */
    private final int WEIXIN_PAY = 0;
    private final int ZHIFUBAO_PAY = 1;
    private final int QUERY_ORDER = 2;
    private final int EVALUTEPAY = 3;
    private final int SUBMITPAY = 4;

    private MyWeiXinPayReceiver myWeiXinPayReceiver;
    /**
     * -1 means no payment method is chosen yet; confirm then only shows a toast.
     */
    private int pay_way = -1;
    private boolean agree_protocol = true;

    /**
     * Shares the value 2 with QUERY_ORDER without clashing, because SDK_PAY_FLAG is matched
     * against msg.what while QUERY_ORDER is only matched against arg1 inside the 999 branch.
     */
    private final int SDK_PAY_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int extras fall back to 0, so a missing price shows and charges 0.0, and a
        // missing position is returned as 0.
        payType = getIntent().getStringExtra("payType");
        price = getIntent().getIntExtra("price", 0);
        content = getIntent().getStringExtra("content");
        answerer_id = getIntent().getStringExtra("answerer_id");
        dialog_id = getIntent().getStringExtra("dialog_id");
        position = getIntent().getIntExtra("position", 0);
        expertEvaluatePay =  getIntent().getBooleanExtra("expertEvaluatePay",false);
        // The action string must match the one used by the WeChat result sender exactly; the
        // receiver stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weixin_acition_haspay");
        myWeiXinPayReceiver = new MyWeiXinPayReceiver();
        registerReceiver(myWeiXinPayReceiver, intentFilter);
        initView();
    }

    private void initView() {
        college_evaluate_back.setOnClickListener(this);
        college_evaluate_cancel.setOnClickListener(this);
        college_evaluate_weixin_layout.setOnClickListener(this);
        college_evaluate_zhifubao_layout.setOnClickListener(this);
        // A price of 1999 gives the label "确认支付¥19.99"; the double division keeps the fraction
        // that int division would drop.
        college_evaluate_confirm_btn.setText("确认支付¥" + (price / 100.0));
        college_evaluate_confirm_btn.setOnClickListener(this);
        college_evaluate_protocol_check.setOnClickListener(this);
        college_evaluate_protocol_layout.setOnClickListener(this);
        college_evaluate_price.setText("¥ " + (price / 100.0));

        // The invite-code row appears only for the expertEvaluatePay flow, which is also the only
        // flow that reads it.
        if(expertEvaluatePay){
            college_evaluate_invite_code_layout.setVisibility(View.VISIBLE);
        }else {
            college_evaluate_invite_code_layout.setVisibility(View.GONE);
        }
        SpannableString content = new SpannableString("我已阅读并同意《今朝服务协议》");
        ClickableSpan myClickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                int color = getResources().getColor(R.color.common_color);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Pay.this, Protocol.class);
                startActivity(i);
            }
        };
        // The prefix "我已阅读并同意" is 7 characters, so the span runs from index 7 to the end and
        // covers only "《今朝服务协议》".
        content.setSpan(myClickableSpan1, 7, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        college_evaluate_protocol.setText(content);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the protocol link would do nothing.
        college_evaluate_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.college_evaluate_back:
                finish();
                break;
            case R.id.college_evaluate_cancel:
                finish();
                break;
            case R.id.college_evaluate_weixin_layout:
                // Picking a method stores it in pay_way and swaps the two check icons, so only one
                // method ever shows as selected.
                pay_way = 0;
                college_evaluate_weixin_check.setImageResource(R.mipmap.college_evaluate_checked_ima);
                college_evaluate_zhifubao_check.setImageResource(R.mipmap.college_evaluate_check_ima);
                break;
            case R.id.college_evaluate_zhifubao_layout:
                pay_way = 1;
                college_evaluate_zhifubao_check.setImageResource(R.mipmap.college_evaluate_checked_ima);
                college_evaluate_weixin_check.setImageResource(R.mipmap.college_evaluate_check_ima);
                break;
            case R.id.college_evaluate_protocol_layout:
            case R.id.college_evaluate_protocol_check:
                // The row and the icon toggle the same flag; it starts true, so a user can pay
                // without ever touching the checkbox.
                if(!agree_protocol){
                    college_evaluate_protocol_check.setImageResource(R.mipmap.college_evaluate_checked_ima);
                    agree_protocol = true;
                }else {
                    college_evaluate_protocol_check.setImageResource(R.mipmap.college_evaluate_check_ima);
                    agree_protocol = false;
                }
                break;
            case R.id.college_evaluate_confirm_btn:
                // Consent is checked first. The expert flow then returns before the pay_way switch
                // because submitPay does its own method check and toast.
                if(agree_protocol){
                    if(expertEvaluatePay){
                        submitPay();
                        return;
                    }
                    switch (pay_way){
                        case ZHIFUBAO_PAY:
                            zhifubaoPay();
                            break;
                        case WEIXIN_PAY:
                            WXPay();
                            break;
                        default:
                            ToastUtils.shortToast("请选择支付方式");
                            break;
                    }
                }else {
                    ToastUtils.shortToast("请选择同意《今朝服务协议》");
                }
                break;
        }
    }

    /**
     * 原生支付宝支付
     */
    private void nativeZhifubaoPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result map goes
        // back through handler so that the follow-up query starts on the thread that owns the
        // handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(Pay.this);
                Map<String, String> result = alipay.payV2(orderInfo, false);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void WXPay() {
        // Both branches pass pay_way (0 here) as the request code, so the reply reaches the
        // handler's WEIXIN_PAY case. The dialog_id branch sends only body, fee and trade type plus
        // dialog_id, and leaves out content and answerer_id.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("body","今朝升学--付费提问");
        hashMap.put("total_fee",String.valueOf(price));
        hashMap.put("trade_type","APP");
        // A non-empty dialog_id means paying to view an existing answer; otherwise a new paid
        // question is submitted with whatever content and answerer are set.
        if(dialog_id != null && !TextUtils.isEmpty(dialog_id)){
            hashMap.put("dialog_id",dialog_id);
            new InterNetController(this,
                    "https://app-server.example/api/app_api/page/watchAnswer"
                    ,handler,hashMap,pay_way);
        }else {
            if(content != null && !TextUtils.isEmpty(content)){
                hashMap.put("content",content);
            }
            if(answerer_id != null && !TextUtils.isEmpty(answerer_id)){
                hashMap.put("answerer_id",answerer_id);
            }
            new InterNetController(this,
                    "https://app-server.example/api/app_api/page/commitWxOrder"
                    ,handler,hashMap,pay_way);
        }
    }

    /**
     * 支付宝支付
     */
    private void zhifubaoPay() {
        // Mirrors WXPay with Alipay endpoints and field names; the reply reaches the handler's
        // ZHIFUBAO_PAY case through pay_way 1.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("body","今朝升学--付费提问");
        hashMap.put("total_amount",String.valueOf(price));
        if(dialog_id != null && !TextUtils.isEmpty(dialog_id)){
            hashMap.put("subject","查看问题");
            hashMap.put("dialog_id",dialog_id);
            new InterNetController(this,
                    "https://app-server.example/api/app_api/page/watchaliAnswer"
                    ,handler,hashMap,pay_way);
        }else{
            // Only prices of exactly 100 and 1000 get a subject; any other price sends the order
            // without one.
            if (price == 100) {
                hashMap.put("subject","私密提问");
            } else if (price == 1000) {
                hashMap.put("subject","公开提问");
            }
            // These checks only test for null, unlike WXPay, so an empty content or answerer_id is
            // still sent here.
            if(content != null){
                hashMap.put("content",content);
            }
            if(answerer_id != null){
                hashMap.put("answerer_id",answerer_id);
            }
            new InterNetController(this,
                    "https://app-server.example/api/app_api/page/commitAliOrder"
                    ,handler,hashMap,pay_way);
        }
    }

    /**
     * 微信支付成功查询订单
     */
    private void queryWeixinOrder() {
        // Sends the orderid saved from the WeChat order reply; the reply comes back as QUERY_ORDER
        // and may trigger this query again.
        MyLogUtils.e(TAG,"queryWeixinOrder+" + orderid);
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("orderid",orderid);
        hashMap.put("type",payType);
        new InterNetController(this,
                "https://app-server.example/api/app_api/page/queryOrder"
                ,handler,hashMap,QUERY_ORDER,false);
    }

    /**
     * 支付宝支付成功查询订单
     */
    private void queryZhufubaoOrder() {
        // Uses out_trade_id from the last Alipay order reply; it is called after the SDK reports
        // status 9000 and again whenever the query reply's err_code is "2".
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("out_trade_id",out_trade_id);
        hashMap.put("type",payType);
        new InterNetController(this,
                "https://app-server.example/api/app_api/page/aliSuccess"
                ,handler,hashMap,QUERY_ORDER,false);
    }

    /**
     * Builds the expert-evaluation order, with an optional invite-code discount, and sends it with
     * request code SUBMITPAY. The reply is later split by pay_way, so the selection must stay the
     * same until the reply arrives.
     */
    private void submitPay(){
        String inviteCode = college_evaluate_invite_code_edt.getText().toString().trim();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("body","志愿填报");
        hashMap.put("subject","今朝升学");
        if(!TextUtils.isEmpty(inviteCode)){
            // The discount is 10% and the result is cut down to an int: 1999 * 0.9 = 1799.1, which
            // is sent as "1799".
            double newPrice = price * (0.9);
            hashMap.put("price",String.valueOf((int)newPrice));
            hashMap.put("invite_code",inviteCode);
        }else {
            hashMap.put("price",String.valueOf(price));
        }

        // Unlike the confirm switch, an unselected method is caught here, after the map is built,
        // and returns before any request is made.
        switch (pay_way){
            case WEIXIN_PAY:
                hashMap.put("type","wx");
                break;
            case ZHIFUBAO_PAY:
                hashMap.put("type","ali");
                break;
            default:
                ToastUtils.shortToast("请选择支付方式");
                return;
        }
        new InterNetController(this,"https://app-server.example/api/app_api/page/submitPay",handler,hashMap,SUBMITPAY);
    }


    /**
     * Created at field initialisation, so it is tied to the thread that builds the activity. It
     * handles two kinds of message: SDK_PAY_FLAG from the Alipay worker thread, and 999 for server
     * replies with the request code in arg1.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    Map<String,String> result = (Map<String,String>)msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = result.get("resultStatus");
                    // Only status 9000 starts the server check; any other status, or a missing
                    // one, is logged at most and the screen stays open with no message.
                    if (resultStatus != null) {
                        MyLogUtils.e(TAG,resultStatus);
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付宝查询订单
                            queryZhufubaoOrder();
                        }
                    }
                    break;
                // Server replies are expected under what 999 with the request code in arg1 and the
                // response text in obj.
                case 999:
                    switch (msg.arg1){
                        case WEIXIN_PAY:
                            // A parse failure is only logged, so wxPayBean stays null and nothing
                            // happens on screen.
                            Gson gson = new Gson();
                            WxPayBean wxPayBean = null;
                            try {
                                wxPayBean = gson.fromJson((String)msg.obj,WxPayBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if(wxPayBean != null){
                                MyWxApi.Pay(Pay.this,wxPayBean);
                                // orderid is saved right after launching WeChat so that the
                                // broadcast-driven queryWeixinOrder has it when the result
                                // arrives.
                                orderid = wxPayBean.getOrderid();
                            }
                            break;
                        case ZHIFUBAO_PAY:
                            try {
                                // getString throws JSONException if out_trade_id or orderString is
                                // missing, which leads to the "订单异常" toast instead of a payment.
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                out_trade_id = jsonObject.getString("out_trade_id");
                                String orderString = jsonObject.getString("orderString");
                                // Each "&amp;" in the server's order string is turned back into
                                // "&" before the string reaches payV2.
                                String replaceOrderString = orderString.replace("&amp;","&");
                                nativeZhifubaoPay(replaceOrderString);
                            } catch (JSONException e) {
                                MyLogUtils.e(TAG,"订单异常");
                                ToastUtils.shortToast("订单异常");
                            }
                            break;
                        case QUERY_ORDER:
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                String err_code = jsonObject.getString("err_code");
                                // err_code "0" returns position, orderid and out_trade_id to the
                                // caller with result code 2 and closes the screen. "2" repeats the
                                // same query at once, with no delay, for as long as that code
                                // comes back. Any other code is ignored.
                                if("0".equals(err_code)){
                                    Intent i = new Intent();
                                    i.putExtra("position",position);
                                    i.putExtra("orderid",orderid);
                                    i.putExtra("out_trade_id",out_trade_id);
                                    setResult(2,i);
                                    finish();
                                }else if("2".equals(err_code)){
                                    if(pay_way == ZHIFUBAO_PAY){
                                        queryZhufubaoOrder();
                                    }else {
                                        queryWeixinOrder();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Unlike WEIXIN_PAY, this case receives a nested wxparam object, which is
                        // copied field by field into a WxPayBean so that MyWxApi.Pay gets the same
                        // type.
                        case EVALUTEPAY:
                            Gson gson1 = new Gson();
                            WxPayBean wxPayBean1;
                            if(pay_way == WEIXIN_PAY){
                                EvaluatePayBean evaluatePayBean = gson1.fromJson((String)msg.obj,EvaluatePayBean.class);
                                if(evaluatePayBean != null){
                                    EvaluatePayBean.WxparamBean wxparam = evaluatePayBean.getWxparam();
                                    if(wxparam != null){
                                        wxPayBean1 = new WxPayBean();
                                        wxPayBean1.setAppId(wxparam.getAppid());
                                        wxPayBean1.setNonceStr(wxparam.getNoncestr());
                                        wxPayBean1.setOrderid(wxparam.getOrderid());
                                        wxPayBean1.setPartnerid(wxparam.getPartnerid());
                                        wxPayBean1.setPrepayid(wxparam.getPrepayid());
                                        wxPayBean1.setSign(wxparam.getSign());
                                        // The timestamp is turned into a string because WxPayBean
                                        // takes it as one.
                                        wxPayBean1.setTimeStamp(String.valueOf(wxparam.getTimestamp()));
                                        MyWxApi.Pay(Pay.this,wxPayBean1);
                                        orderid = wxPayBean1.getOrderid();
                                    }
                                }
                            }else {
                                EvaluatePayBean evaluatePayBean = gson1.fromJson((String)msg.obj,EvaluatePayBean.class);
                                if(evaluatePayBean != null){
                                    String aliparam = evaluatePayBean.getAliparam();
                                    out_trade_id = evaluatePayBean.getOut_trade_id();
                                    String replaceOrderString = aliparam.replace("&amp;","&");
                                    nativeZhifubaoPay(replaceOrderString);
                                }
                            }
                            break;

                        // Reply to submitPay, handled by the currently selected pay_way. WeChat
                        // uses the nested wxparam as in EVALUTEPAY. Alipay reads raw JSON, and its
                        // "orderid" key becomes out_trade_id for the later Alipay query.
                        case SUBMITPAY:
                            Gson gson2 = new Gson();
                            switch (pay_way){
                                case WEIXIN_PAY:
                                    EvaluatePayBean evaluatePayBean1 = null;
                                    try {
                                        evaluatePayBean1 = gson2.fromJson((String)msg.obj,EvaluatePayBean.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if(evaluatePayBean1 != null){
                                        EvaluatePayBean.WxparamBean wxparam = evaluatePayBean1.getWxparam();
                                        if(wxparam != null){
                                            WxPayBean wxPayBean2 = new WxPayBean();
                                            wxPayBean2.setAppId(wxparam.getAppid());
                                            wxPayBean2.setNonceStr(wxparam.getNoncestr());
                                            wxPayBean2.setOrderid(wxparam.getOrderid());
                                            wxPayBean2.setPartnerid(wxparam.getPartnerid());
                                            wxPayBean2.setPrepayid(wxparam.getPrepayid());
                                            wxPayBean2.setSign(wxparam.getSign());
                                            wxPayBean2.setTimeStamp(String.valueOf(wxparam.getTimestamp()));
                                            MyWxApi.Pay(Pay.this,wxPayBean2);
                                            orderid = wxPayBean2.getOrderid();
                                            MyLogUtils.e(TAG,"weixinpay+" + orderid);
                                        }
                                    }
                                    break;
                                case ZHIFUBAO_PAY:
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                        String aliparam = jsonObject.getString("aliparam");
                                        out_trade_id = jsonObject.getString("orderid");
                                        String replaceOrderString = aliparam.replace("&amp;","&");
                                        nativeZhifubaoPay(replaceOrderString);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }

                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Non-static inner class, so it can call queryWeixinOrder on this activity. It only acts while
     * registered, which is between onCreate and onDestroy.
     */
    public class MyWeiXinPayReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                // A missing code extra defaults to -2 and is reported as a cancel. Only 0 queries
                // the server; values other than 0, -1 and -2 do nothing.
                int code = intent.getIntExtra("code",-2);
                if(code == 0){
                    queryWeixinOrder();
                }
                if(code == -1){
                    ToastUtils.shortToast("支付错误");
                }
                if(code == -2){
                    ToastUtils.shortToast("取消支付");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards the case where onCreate ended before the receiver was created;
        // unregistering balances the registerReceiver call in onCreate.
        if(myWeiXinPayReceiver != null){
            unregisterReceiver(myWeiXinPayReceiver);
        }
    }
}
