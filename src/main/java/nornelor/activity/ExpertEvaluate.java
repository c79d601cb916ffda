/*
 * Drives an Android screen for an expert-assisted application-filling order, showing one of three
 * panels based on a status string passed in the launching Intent: a payment panel, a
 * personal-information form, or a paged list of supplementary questionnaires. The launch
 * parameters set the shared fields orderid, status, notice and update_time, and then initView
 * wires listeners and loads page 1 of the list. Network results come back through one weakly
 * referencing Handler, keyed by the request tags SUBMIT_INFO, QU_MSGLIST and MODIFY_QUESTION.
 * Results from the screens it starts (pay, login, coupon, questionnaire ask) return through
 * onActivityResult, which can reload the list or switch to the form.
 */
package nornelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import common.BaseActivity;

import guidePage.LoginPage;

import https.InterNetController;
import https.bean.InterNetControllerBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pay.activity.Pay;

import utils.BitmapUtils;

import view.MyPtrRefresh_LoadView;

import nornelor.adapter.ExpertEvaluateStatusAdapter;
import nornelor.bean.ExpertEvaluateBean;
import nornelor.bean.ExpertEvaluateQuestionListBean;
import nornelor.model.ExpertEvaluateInfoModel;
import nornelor.model.ExpertEvaluateInfoModelBuilder;

/**
 * Is a click listener for its own views, so the onClick switch dispatches on view id for the back
 * button, the payment options, the form submit and the two action buttons.
 */
@ContentView(R.layout.expert_evaluate)
public class ExpertEvaluate extends BaseActivity implements View.OnClickListener {
    //标题
    @ViewInject(R.id.common_title)
    private TextView common_title;
    //返回键
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    //支付布局
    @ViewInject(R.id.expert_evaluate_pay_layout)
    private RelativeLayout expert_evaluate_pay_layout;
    //第一个选项
    @ViewInject(R.id.expert_evaluate_pay_item1)
    private LinearLayout expert_evaluate_pay_item1;
    //第二个选项
    @ViewInject(R.id.expert_evaluate_pay_item2)
    private LinearLayout expert_evaluate_pay_item2;
    //第三个选项
    @ViewInject(R.id.expert_evaluate_pay_item3)
    private LinearLayout expert_evaluate_pay_item3;
    //第四个选项
    @ViewInject(R.id.expert_evaluate_pay_item4)
    private RelativeLayout expert_evaluate_pay_item4;
    //图片布局
    @ViewInject(R.id.expert_evaluate_pay_ima_layout)
    private LinearLayout expert_evaluate_pay_ima_layout;
    //修改个人信息或申请修改志愿
    @ViewInject(R.id.expert_evaluate_reSetOrder)
    private Button expert_evaluate_reSetOrder;


    //填写个人信息布局
    @ViewInject(R.id.expert_evaluate_complete_layout)
    private LinearLayout expert_evaluate_complete_layout;
    //姓名
    @ViewInject(R.id.expert_evaluate_name)
    private EditText expert_evaluate_name;
    //准考证号
    @ViewInject(R.id.expert_evaluate_no)
    private EditText expert_evaluate_no;
    //考生考分
    @ViewInject(R.id.expert_evaluate_count)
    private EditText expert_evaluate_count;
    //考生位次
    @ViewInject(R.id.expert_evaluate_rank)
    private EditText expert_evaluate_rank;
    //接收邮箱
    @ViewInject(R.id.expert_evaluate_email)
    private EditText expert_evaluate_email;
    //联系电话
    @ViewInject(R.id.expert_evaluate_tel)
    private EditText expert_evaluate_tel;
    //填报类型
    @ViewInject(R.id.expert_evaluate_type_group)
    private RadioGroup expert_evaluate_type_group;
    //提交信息按钮
    @ViewInject(R.id.expert_evaluate_commit)
    private Button expert_evaluate_commit;

    //补充问卷状态布局
    @ViewInject(R.id.expert_evaluate_status_layout)
    private LinearLayout expert_evaluate_status_layout;
    //补充问卷状态列表
    @ViewInject(R.id.expert_evaluate_status_lv)
    private ListView expert_evaluate_status_lv;
    //补充问卷状态列表头
    private View expert_evaluate_status_header;
    //补充问卷状态头部文字
    private TextView expert_evaluate_status_header_status;
    //补充问卷状态头部时间
    private TextView expert_evaluate_status_header_time;
    //问卷刷新及上拉
    @ViewInject(R.id.expert_evaluate_status_refreshLayout)
    private MyPtrRefresh_LoadView expert_evaluate_status_refreshLayout;
    //补充问卷按钮
    @ViewInject(R.id.expert_evaluate_commit_message)
    private Button expert_evaluate_commit_message;


    //问卷列表
    private List<ExpertEvaluateQuestionListBean.ListBean> questionList;
    //问卷适配器
    private ExpertEvaluateStatusAdapter expertEvaluateStatusAdapter;


    //专家填报model
    private ExpertEvaluateInfoModel expertEvaluateInfoModel;
    //专家填报bean
    private ExpertEvaluateBean expertEvaluateBean;
    //专家填报modelbuilder
    private ExpertEvaluateInfoModelBuilder expertEvaluateInfoModelBuilder;


    //handler
    private MyHandler1 handler;
    /**
     * Request tags passed to the network calls; the handler reads them back from msg.arg1 on
     * success and from the bean flag on failure, so each value must stay distinct.
     */
    private static final int SUBMIT_INFO = 0;
    private static final int QU_MSGLIST = 1;
    private static final int MODIFY_QUESTION = 2;


    //订单号
    private String orderid = "";
    //状态码
    private String status = "";
    //通知
    private String notice = "";
    //修改时间
    private String update_time = "";


    //请求id
    private final int LOGIN_REQUEST = 10;
    //页码
    private int page = 1;
    /**
     * Reads the serialized "params" map, then builds the UI; the builder and handler must exist
     * before initView, because its listeners and its first list request use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        //modelbuilder
        expertEvaluateInfoModelBuilder = new ExpertEvaluateInfoModelBuilder();
        //handler
        handler = new MyHandler1(this);
        //传入的数据
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        // Only keys with non-null values overwrite the defaults, so a missing "status" leaves the
        // empty default, and updateStatus then falls to its default branch and shows the payment
        // panel.
        if (hashMap != null) {
            //订单id
            if (hashMap.get("orderid") != null) {
                orderid = hashMap.get("orderid");
            }
            //状态码
            if (hashMap.get("status") != null) {
                status = hashMap.get("status");
            }
            //通知
            if (hashMap.get("notice") != null) {
                notice = hashMap.get("notice");
            }
            //修改时间
            if (hashMap.get("update_time") != null) {
                update_time = hashMap.get("update_time");
            }
        }
        //view
        initView();
    }

    /**
     * Repeats the onCreate setup for a reused instance; initView guards its one-time steps (header
     * inflation, header add, adapter creation), so running it again only resets listeners, clears
     * the list and reloads page 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityController.addActivity(this);
        //modelbuilder
        expertEvaluateInfoModelBuilder = new ExpertEvaluateInfoModelBuilder();
        //handler
        handler = new MyHandler1(this);
        //传入的数据
        HashMap<String, String> hashMap = (HashMap<String, String>) intent.getSerializableExtra("params");
        // Absent keys keep the values from the previous Intent rather than being reset to empty.
        if (hashMap != null) {
            //订单id
            if (hashMap.get("orderid") != null) {
                orderid = hashMap.get("orderid");
            }
            //状态码
            if (hashMap.get("status") != null) {
                status = hashMap.get("status");
            }
            //通知
            if (hashMap.get("notice") != null) {
                notice = hashMap.get("notice");
            }
            //修改时间
            if (hashMap.get("update_time") != null) {
                update_time = hashMap.get("update_time");
            }
        }
        //view
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //标题
        common_title.setText("志愿填报");
        //点击事件
        common_back.setOnClickListener(this);
        expert_evaluate_commit.setOnClickListener(this);
        expert_evaluate_pay_item1.setOnClickListener(this);
        expert_evaluate_pay_item2.setOnClickListener(this);
        expert_evaluate_pay_item3.setOnClickListener(this);
        expert_evaluate_pay_item4.setOnClickListener(this);
        expert_evaluate_commit_message.setOnClickListener(this);
        expert_evaluate_reSetOrder.setOnClickListener(this);
        //状态列表头
        if (expert_evaluate_status_header == null) {
            // Inflated only once, so a second initView call reuses the same header view that is
            // already attached to the list.
            expert_evaluate_status_header = LayoutInflater.from(this).inflate(R.layout.expert_evaluate_status_header, null);
        }
        //头部状态
        expert_evaluate_status_header_status = (TextView) expert_evaluate_status_header.findViewById(R.id.expert_evaluate_status_header_status);
        //头部时间
        expert_evaluate_status_header_time = (TextView) expert_evaluate_status_header.findViewById(R.id.expert_evaluate_status_header_time);
        // notice is set as plain text here; updateStatus may replace it with a styled version for
        // status "0".
        expert_evaluate_status_header_status.setText(notice);
        expert_evaluate_status_header_time.setText(update_time);
        //头部点击事件
        expert_evaluate_status_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in status "0" does tapping the header leave the list and open the
                // personal-information form.
                if ("0".equals(status)) {
                    expert_evaluate_status_layout.setVisibility(View.GONE);
                    expert_evaluate_complete_layout.setVisibility(View.VISIBLE);
                    expert_evaluate_pay_layout.setVisibility(View.GONE);
                    common_title.setText("填写个人信息");
                }
            }
        });
        //填报类型
        expertEvaluateInfoModelBuilder.setType("文科");
        // The builder's type starts as 文科 and follows the radio group; programmatic setChecked
        // calls, as in the MODIFY_QUESTION handler, also pass through here.
        expert_evaluate_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.expert_evaluate_type_art:
                        expertEvaluateInfoModelBuilder.setType("文科");
                        break;
                    case R.id.expert_evaluate_type_science:
                        expertEvaluateInfoModelBuilder.setType("理科");
                        break;
                }
            }
        });
        //问卷列表的初始化
        if (questionList == null) {
            // The adapter keeps a reference to this list, so it is cleared in place rather than
            // replaced; a new list would detach it from the adapter.
            questionList = new ArrayList<ExpertEvaluateQuestionListBean.ListBean>();
        } else {
            questionList.clear();
        }
        //列表头
        if (expert_evaluate_status_lv.getHeaderViewsCount() == 0) {
            // The header guard matters for the click offset below: exactly one header occupies
            // list position 0.
            expert_evaluate_status_lv.addHeaderView(expert_evaluate_status_header);
        }
        //适配器
        if (expertEvaluateStatusAdapter == null) {
            // Created once and bound to questionList; later data changes reach the screen only
            // through notifyDataSetChanged in the handler.
            expertEvaluateStatusAdapter = new ExpertEvaluateStatusAdapter(this,questionList);
            expert_evaluate_status_lv.setAdapter(expertEvaluateStatusAdapter);
        }
        //列表点击事件
        expert_evaluate_status_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到问卷详情
                Intent i = new Intent(ExpertEvaluate.this,ExpertEvaluateQuestionDetail.class);
                // Positions include the header, so the first question is at position 1 and maps to
                // index 0 of questionList.
                i.putExtra("questionDetail",questionList.get(position-1));
                startActivity(i);
            }
        });
        //下拉刷新及上拉加载
        expert_evaluate_status_refreshLayout.initListCount();
        // Load-more advances page before requesting, and refresh resets it to 1; the handler steps
        // page back when a load fails or returns nothing, so the next pull asks for the same page
        // again.
        expert_evaluate_status_refreshLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // For example, with page 2 shown, this requests page 3; an empty reply makes the
                // handler set page back to 2.
                getQuestionList(++page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The assignment inside the argument resets the field and passes 1, which makes
                // the handler clear the old items when the reply arrives.
                getQuestionList(page = 1);
            }
        });

        // Reset before the first load so a repeated initView call (from onNewIntent) starts again
        // from page 1.
        page = 1;
        //得到问卷列表
        getQuestionList(page);
        //更新状态
        updateStatus(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.expert_evaluate_commit:
                //用户名
                expertEvaluateInfoModelBuilder.setName(expert_evaluate_name.getText().toString());
                //准考证号
                expertEvaluateInfoModelBuilder.setExam_no(expert_evaluate_no.getText().toString());
                //考生考分
                expertEvaluateInfoModelBuilder.setCount(expert_evaluate_count.getText().toString());
                //考生位次
                expertEvaluateInfoModelBuilder.setRank(expert_evaluate_rank.getText().toString());
                //接收邮箱
                expertEvaluateInfoModelBuilder.setEmail(expert_evaluate_email.getText().toString());
                //联系电话
                expertEvaluateInfoModelBuilder.setTel(expert_evaluate_tel.getText().toString());
                // The builder already holds the type from the radio group; the six text fields are
                // read at tap time, so what is submitted is whatever is typed at that moment.
                expertEvaluateInfoModel = expertEvaluateInfoModelBuilder.createExpertEvaluateInfoModel();
                // The reply arrives as a 999 message with arg1 SUBMIT_INFO, and a successful one
                // opens the questionnaire screen.
                expertEvaluateInfoModel.submitInfo(this, orderid, handler, SUBMIT_INFO);
                break;
            case R.id.expert_evaluate_pay_item1:
                // Each paid option requires a logged-in user; otherwise the login screen opens
                // with request code 800 and no payment starts.
                if (hasLoad()) {
                    // The three options differ only in the price value passed on to the pay
                    // screen: 380000, 580000 or 880000.
                    pay(380000);
                } else {
                    Intent i = new Intent();
                    i.setClass(this, LoginPage.class);
                    startActivityForResult(i,800);
                    overridePendingTransition(R.anim.zoomin, 10);
                }
                break;
            case R.id.expert_evaluate_pay_item2:
                if (hasLoad()) {
                    pay(580000);
                } else {
                    Intent i = new Intent();
                    i.setClass(this, LoginPage.class);
                    startActivityForResult(i,800);
                    overridePendingTransition(R.anim.zoomin, 10);
                }
                break;
            case R.id.expert_evaluate_pay_item3:
                if (hasLoad()) {
                    pay(880000);
                } else {
                    Intent i = new Intent();
                    i.setClass(this, LoginPage.class);
                    startActivityForResult(i,800);
                    overridePendingTransition(R.anim.zoomin, 10);
                }
                break;
            case R.id.expert_evaluate_pay_item4:
                if (hasLoad()) {
                    // The fourth option opens the coupon screen for a result instead of paying
                    // directly.
                    Intent i = new Intent(this,Coupon.class);
                    startActivityForResult(i,0);
                } else {
                    Intent i = new Intent();
                    i.setClass(this, LoginPage.class);
                    startActivityForResult(i,800);
                    overridePendingTransition(R.anim.zoomin, 10);
                }
                break;
            case R.id.expert_evaluate_commit_message:
                // Started for a result so that a resultCode of 1 on return can reload the
                // questionnaire list.
                Intent i = new Intent(this,ExpertEvaluateAsk.class);
                i.putExtra("orderid", orderid);
                startActivityForResult(i,0);
                break;
            case R.id.expert_evaluate_reSetOrder:
                // In status "1" the button loads the existing order details into the form; in any
                // other status it opens the order-reset screen for this orderid.
                switch (status) {
                    case "1":
                        modifyQuestion();
                        break;
                    default:
                        Intent i1 = new Intent(this,ExpertEvaluateResetOrder.class);
                        i1.putExtra("orderid", orderid);
                        startActivity(i1);
                        break;
                }
                break;
        }
    }

    /**
     * 更新页面状态
     *
     * @param status
     */
    private void updateStatus(String status) {
        // Chooses which panel is visible from the status string; "0" to "8" each show the status
        // list in some form, and any other value, including empty, shows the payment panel and
        // loads its images.
        switch (status) {
            case "0":
                expert_evaluate_status_layout.setVisibility(View.VISIBLE);
                expert_evaluate_complete_layout.setVisibility(View.GONE);
                expert_evaluate_pay_layout.setVisibility(View.GONE);
                expert_evaluate_reSetOrder.setVisibility(View.GONE);
                //点击事件
                ClickableSpan clickable = new ClickableSpan() {
                    public void onClick(View v) {
                    }
                    public void updateDrawState(TextPaint ds) {
                        int color = getResources().getColor(R.color.common_color);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                };
                //设置部分文字点击事件
                SpannableString spannableString = new SpannableString(notice);
                // Styles the part of notice after the first full-width comma; for "A，BC" the split
                // gives "A", so the span runs from 2 to 4 and covers "BC". Without a comma the
                // header keeps the plain text.
                String[] split = notice.split("，");
                if (split != null && split.length > 1) {
                    spannableString.setSpan(clickable, split[0].length() + 1, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    expert_evaluate_status_header_status.setText(spannableString);
                }
                break;
            case "1":
                // Status "1" is the only case that labels the button 修改个人信息, and its click goes to
                // modifyQuestion.
                expert_evaluate_reSetOrder.setVisibility(View.VISIBLE);
                expert_evaluate_reSetOrder.setText("修改个人信息");
                expert_evaluate_status_layout.setVisibility(View.VISIBLE);
                expert_evaluate_complete_layout.setVisibility(View.GONE);
                expert_evaluate_pay_layout.setVisibility(View.GONE);
                break;
            case "2":
            case "3":
                expert_evaluate_reSetOrder.setVisibility(View.GONE);
                expert_evaluate_status_layout.setVisibility(View.VISIBLE);
                expert_evaluate_complete_layout.setVisibility(View.GONE);
                expert_evaluate_pay_layout.setVisibility(View.GONE);
                break;
            // Status "4" labels the button 申请修改志愿, and its click opens the reset-order screen
            // through the default branch in onClick.
            case "4":
                expert_evaluate_reSetOrder.setText("申请修改志愿");
                expert_evaluate_reSetOrder.setVisibility(View.VISIBLE);
                expert_evaluate_status_lv.setVisibility(View.VISIBLE);
                expert_evaluate_complete_layout.setVisibility(View.GONE);
                expert_evaluate_pay_layout.setVisibility(View.GONE);
                break;
            case "5":
            case "6":
            case "7":
            case "8":
                expert_evaluate_status_layout.setVisibility(View.VISIBLE);
                expert_evaluate_complete_layout.setVisibility(View.GONE);
                expert_evaluate_pay_layout.setVisibility(View.GONE);
                expert_evaluate_reSetOrder.setVisibility(View.GONE);
                break;
            //其他状态显示支付布局
            default:
                // Only this branch calls setBitmap, so the payment images are decoded only when
                // the payment panel is shown.
                expert_evaluate_status_layout.setVisibility(View.GONE);
                expert_evaluate_complete_layout.setVisibility(View.GONE);
                expert_evaluate_pay_layout.setVisibility(View.VISIBLE);
                expert_evaluate_reSetOrder.setVisibility(View.GONE);
                setBitmap();
                break;
        }
    }

    /**
     * 支付
     */
    private void pay(int price) {
        // The pay screen gets the price plus flags marking it as this screen's submit payment; it
        // is started with request code 0, and its resultCode decides what onActivityResult does.
        Intent intent = new Intent(this, Pay.class);
        intent.putExtra("price", price);
        intent.putExtra("expertEvaluatePay", true);
        intent.putExtra("payType", "submit");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onDestroy() {
        // Releases the bitmaps decoded by setBitmap; recycleBitmap visits every child of the image
        // layout, whether or not setBitmap ever ran.
        super.onDestroy();
        //回收bitmap
        recycleBitmap();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0, which is Activity.RESULT_CANCELED, is ignored for every request.
        if (resultCode == 0) {
            return;
        }
        // Only a result for request code 10 closes this screen; the login and payment launches
        // shown here use 800 and 0.
        if (requestCode == LOGIN_REQUEST) {
            finish();
            return;
        }
        switch (resultCode) {
            // Reloads page 1 and resets the refresh view's list count so that load-more works
            // again from the start.
            case 1:
                //重新取得问卷列表
                page = 1;
                getQuestionList(page);
                //初始化刷新控件
                expert_evaluate_status_refreshLayout.initListCount();
                break;
            //显示填写个人信息并更新订单号
            case 2:
                expert_evaluate_status_lv.setVisibility(View.GONE);
                expert_evaluate_complete_layout.setVisibility(View.VISIBLE);
                expert_evaluate_pay_layout.setVisibility(View.GONE);
                common_title.setText("填写个人信息");
                // A returned orderid is preferred over out_trade_id, and if both are empty the
                // current orderid is kept; data is read without a null check in this branch.
                String orderid = data.getStringExtra("orderid");
                String out_trade_id = data.getStringExtra("out_trade_id");
                if (!TextUtils.isEmpty(orderid)) {
                    this.orderid = orderid;
                } else if (!TextUtils.isEmpty(out_trade_id)) {
                    this.orderid = out_trade_id;
                }
                break;
        }
    }

    /**
     * 设置bitmap
     */
    private void setBitmap() {
        // The seven drawables match the children of the image layout by index, so child i shows
        // imas[i].
        int[] imas = {R.mipmap.expert_evaluate_pay_ima1,R.mipmap.expert_evaluate_pay_ima2,R.mipmap.expert_evaluate_pay_ima3,
                R.mipmap.expert_evaluate_pay_ima4,R.mipmap.expert_evaluate_pay_ima5,R.mipmap.expert_evaluate_pay_ima6
                ,R.mipmap.expert_evaluate_pay_ima7};
        // Each image is decoded at full size from the raw resource stream and stretched with
        // FIT_XY to fill its view.
        for (int i = 0; i < expert_evaluate_pay_ima_layout.getChildCount(); i++) {
            InputStream is =getResources().openRawResource(imas[i]);
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            ((ImageView) expert_evaluate_pay_ima_layout.getChildAt(i)).setImageBitmap(mBitmap);
            ((ImageView) expert_evaluate_pay_ima_layout.getChildAt(i)).setAdjustViewBounds(true);
            ((ImageView) expert_evaluate_pay_ima_layout.getChildAt(i)).setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
    /**
     * 回收bitmap
     */
    private void recycleBitmap() {
        // Hands each child's drawable to BitmapUtils for recycling, so the decoded bitmaps are
        // released together with the screen.
        for (int i = 0; i < expert_evaluate_pay_ima_layout.getChildCount(); i++) {
            Drawable drawable = ((ImageView) expert_evaluate_pay_ima_layout.getChildAt(i)).getDrawable();
            BitmapUtils.recycleBitmap(drawable);
        }
    }

    /**
     * 得到问卷列表
     * @param page
     */
    private void getQuestionList(int page) {
        // Only the page number is sent; the reply comes back tagged QU_MSGLIST, and the handler
        // appends it or, for page 1, replaces the list with it.
        HashMap<String, String> hashMap = new HashMap<String,String>();
        hashMap.put("page",String.valueOf(page));
        new InterNetController(this, "http://app.example/api/app_api/page/qu_msglist",handler,hashMap,QU_MSGLIST,false);
    }
    //获取订单详情以修改个人信息
    public void modifyQuestion() {
        // Fetches the stored details of the current orderid; the handler fills the form with them
        // and shows it.
        HashMap<String, String> hashMap = new HashMap<String,String>();
        hashMap.put("orderid",orderid);
        new InterNetController(this, "https://app.example/api/app_api/page/modifyEvaluate",handler,hashMap,MODIFY_QUESTION);
    }

    /**
     * 专家填报页面的handler
     */
    private static class MyHandler1 extends Handler {
        /**
         * Holds the activity weakly so that queued network messages do not keep a finished
         * activity reachable.
         */
        WeakReference<ExpertEvaluate> weakReference;
        public MyHandler1(ExpertEvaluate acitivity) {
            weakReference = new WeakReference<ExpertEvaluate>(acitivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped after the base
            // handling.
            ExpertEvaluate expertEvaluate = weakReference.get();
            super.handleMessage(msg);
            if (expertEvaluate == null) {
                return;
            }
            // 997 ends the refresh animation, 998 carries an InterNetControllerBean for a failed
            // request, and 999 carries the response text in obj with the request tag in arg1.
            switch (msg.what) {
                //刷新及上拉
                case 997:
                    // Sent after a request so the pull-to-refresh or load-more indicator stops
                    // whether or not data arrived.
                    expertEvaluate.expert_evaluate_status_refreshLayout.OnRefreshComplete();
                    break;
                //请求失败：上拉时再取同一页
                case 998:
                    // Only a failed list request steps page back; a failed submit or detail
                    // request changes no state.
                    if (((InterNetControllerBean) msg.obj).getFlag() == QU_MSGLIST) {
                        expertEvaluate.page--;
                    }
                    break;
                case 999:
                    switch (msg.arg1) {
                        case SUBMIT_INFO:
                            try {
                                // The submit reply is read as a JSON object; a missing err_code or
                                // non-JSON text throws JSONException, which is only logged.
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                String err_code = jsonObject.getString("err_code");
                                // Only err_code "0" moves on to the questionnaire; any other code
                                // leaves the form on screen with no message.
                                if ("0".equals(err_code)) {
                                    Intent intent = new Intent(expertEvaluate,Questionnaire.class);
                                    intent.putExtra("subject",expertEvaluate.expertEvaluateInfoModel.getType());
                                    intent.putExtra("orderid",expertEvaluate.orderid);
                                    intent.putExtra("expertEvaluateBean",expertEvaluate.expertEvaluateBean);
                                    expertEvaluate.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        //问卷列表回调
                        case QU_MSGLIST:
                            // The reply is parsed with Gson; a malformed body leaves
                            // questionListBean null and steps page back, just as an empty page
                            // does.
                            Gson gson = new Gson();
                            ExpertEvaluateQuestionListBean questionListBean = null;
                            try {
                                questionListBean = gson.fromJson((String) msg.obj, ExpertEvaluateQuestionListBean.class);
                            } catch (JsonSyntaxException e) {
                                expertEvaluate.page--;
                            }
                            if (questionListBean != null) {
                                List<ExpertEvaluateQuestionListBean.ListBean> list = questionListBean.getList();
                                if (list != null) {
                                    if (list.size() > 0) {
                                        // Page 1 replaces the current items, and later pages
                                        // append; the clear happens only once a non-empty reply is
                                        // in hand, so a failed refresh keeps the old list.
                                        if (expertEvaluate.page == 1) {
                                            expertEvaluate.questionList.clear();
                                        }
                                        for (int i = 0; i < list.size(); i++) {
                                            expertEvaluate.questionList.add(list.get(i));
                                        }
                                    } else {
                                        // An empty page means no more items, so page returns to
                                        // the last page that had data.
                                        expertEvaluate.page--;
                                    }
                                    // Runs for any non-null list, so the header and items are
                                    // redrawn even when nothing was added.
                                    expertEvaluate.expertEvaluateStatusAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        //订单详情回调
                        case MODIFY_QUESTION:
                            Gson gson1 = new Gson();
                            try {
                                // The parsed bean is kept on the activity so that a later
                                // successful submit can pass it on to the questionnaire screen.
                                expertEvaluate.expertEvaluateBean = gson1.fromJson((String) msg.obj,ExpertEvaluateBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (expertEvaluate.expertEvaluateBean != null) {
                                expertEvaluate.expertEvaluateInfoModel = expertEvaluate.expertEvaluateBean.getOrderDetails();
                                if (expertEvaluate.expertEvaluateInfoModel != null) {
                                    //名称
                                    expertEvaluate.expert_evaluate_name.setText(expertEvaluate.expertEvaluateInfoModel.getName());
                                    // Puts the cursor at the end of the loaded name, which assumes
                                    // getName() returned a non-null value.
                                    expertEvaluate.expert_evaluate_name.setSelection(expertEvaluate.expertEvaluateInfoModel.getName().length());
                                    //考生考分
                                    expertEvaluate.expert_evaluate_count.setText(expertEvaluate.expertEvaluateInfoModel.getCount());
                                    //邮箱
                                    expertEvaluate.expert_evaluate_email.setText(expertEvaluate.expertEvaluateInfoModel.getEmail());
                                    //准考证号
                                    expertEvaluate.expert_evaluate_no.setText(expertEvaluate.expertEvaluateInfoModel.getExam_no());
                                    //考生位次
                                    expertEvaluate.expert_evaluate_rank.setText(expertEvaluate.expertEvaluateInfoModel.getRank());
                                    //手机
                                    expertEvaluate.expert_evaluate_tel.setText(expertEvaluate.expertEvaluateInfoModel.getTel());
                                    //类型
                                    if ("理科".equals(expertEvaluate.expertEvaluateInfoModel.getType())) {
                                        ((RadioButton)expertEvaluate.findViewById(R.id.expert_evaluate_type_science)).setChecked(true);
                                    } else {
                                        ((RadioButton)expertEvaluate.findViewById(R.id.expert_evaluate_type_art)).setChecked(true);
                                    }
                                }
                            }
                            // The form is shown even when parsing failed or there were no order
                            // details, leaving whatever the fields already held.
                            expertEvaluate.expert_evaluate_status_layout.setVisibility(View.GONE);
                            expertEvaluate.expert_evaluate_complete_layout.setVisibility(View.VISIBLE);
                            expertEvaluate.expert_evaluate_pay_layout.setVisibility(View.GONE);
                            expertEvaluate.common_title.setText("填写个人信息");
                            break;
                    }
                    break;
            }
        }
    }
}
