/*
 * Shows the evaluation summary for a student. It reads the score, subject type and rank from the
 * Intent, shows the score and rank in the header, and requests the number of recommended colleges
 * in three tiers. The handler fills each tier row's label and count from the JSON reply. Tapping a
 * tier row opens EvaluateOrder with that tier's name plus the same three values.
 */
package nornelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：vip(评估)意愿列表模块
 */
@ContentView(R.layout.will_list)
public class WillList extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.common_back)
    private ImageView common_back;      //头部返回键
    @ViewInject(R.id.common_title)
    private TextView common_title;      //头部文字
    @ViewInject(R.id.will_header_layout_count)
    private TextView will_header_layout_count;      //分数
    @ViewInject(R.id.will_header_layout_rank)
    private TextView will_header_layout_rank;       //排名

    @ViewInject(R.id.will_list_item1_tv)
    private TextView will_list_item1_tv;        //冲刺
    @ViewInject(R.id.will_list_item1_num_tv)
    private TextView will_list_item1_num_tv;    //冲刺高校数量
    @ViewInject(R.id.will_list_item2_tv)
    private TextView will_list_item2_tv;        //稳妥
    @ViewInject(R.id.will_list_item2_num_tv)
    private TextView will_list_item2_num_tv;    //稳妥高校数量
    @ViewInject(R.id.will_list_item3_tv)
    private TextView will_list_item3_tv;        //保底
    @ViewInject(R.id.will_list_item3_num_tv)
    private TextView will_list_item3_num_tv;    //保底高校数量

    @ViewInject(R.id.will_list_item1)
    private RelativeLayout will_list_item1;     //布局1

    @ViewInject(R.id.will_list_item2)
    private RelativeLayout will_list_item2;     //布局2

    @ViewInject(R.id.will_list_item3)
    private RelativeLayout will_list_item3;     //布局3

    /**
     * Kept exactly as read from the Intent, possibly null, and reused both for the request and for
     * every EvaluateOrder launch.
     */
    private String count;
    private String type;
    private String rank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        count = getIntent().getStringExtra("count");  //分数
        type = getIntent().getStringExtra("type");      //科目文理类别
        rank = getIntent().getStringExtra("rank");      //全省排名位次号

        initView();     //初始化控件

        // The "0" fallback is only for display; the null field itself still goes into the request
        // and the extras.
        if (count != null) {    //分数
            will_header_layout_count.setText(count);//初始化该省分数
        } else {
            will_header_layout_count.setText("0");
        }

        if (rank != null) {   //排名
            will_header_layout_rank.setText(rank);//初始化该省位次号
        } else {
            will_header_layout_rank.setText("0");
        }

        getDataFromInterNet();      //从互联网获取数据
    }

    //初始化控件
    private void initView() {

        common_title.setText("志愿评估概况");
        common_back.setOnClickListener(this);

        // All three rows share this onClick, which tells them apart by view id.
        will_list_item1.setOnClickListener(this);
        will_list_item2.setOnClickListener(this);
        will_list_item3.setOnClickListener(this);
    }

    //从互联网获取数据
    private void getDataFromInterNet() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("count", count);        //分数
        hashMap.put("type", type);          //科目文理科类别
        hashMap.put("rank", rank);          //全省排名

        new InterNetController(this, "http://service.example/api/app_api/page/evaluteSurvey", handler, hashMap, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.will_list_item1:  //冲刺列表跳转
                drump("冲刺");
                break;
            case R.id.will_list_item2:  //稳妥列表跳转
                drump("稳妥");
                break;
            case R.id.will_list_item3:  //保底列表跳转
                drump("保底");
                break;
        }
    }

    /**
     * 跳转
     */
    private void drump(String state) {
        // status carries the tier name shown on the row (冲刺, 稳妥 or 保底); the other extras pass the
        // caller's values through unchanged.
        Intent i = new Intent(this, EvaluateOrder.class);
        i.putExtra("status", state);
        i.putExtra("count", count);
        i.putExtra("type", type);
        i.putExtra("rank", rank);
        startActivity(i);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 999 is handled; any other code leaves the labels and counts as laid out.
            switch (msg.what) {
                case 999:   //网络请求成功的回调

                    try {
                        // String.valueOf turns a null obj into the text "null", which does not
                        // parse as an object and ends in the catch.
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));   //转换成jsonObject对象
                        // getString throws JSONException when a key is missing, so one absent
                        // count skips every label and count update below.
                        String low_count = jsonObject.getString("low_count");      //保底
                        String safe_count = jsonObject.getString("safe_count");      //稳妥
                        String high_count = jsonObject.getString("high_count");      //冲刺

                        // The row labels are set only here, so they stay as laid out until a reply
                        // parses.
                        will_list_item1_tv.setText("推荐冲刺高校 ");     //冲刺
                        will_list_item2_tv.setText("推荐稳妥高校 ");     //稳妥
                        will_list_item3_tv.setText("推荐保底高校 ");     //保底

                        // Row 1 shows high_count and row 3 shows low_count: the rows run from 冲刺
                        // to 保底, the reverse of the order the keys are read above.
                        will_list_item1_num_tv.setText(high_count);      //冲刺
                        will_list_item2_num_tv.setText(safe_count);      //稳妥
                        will_list_item3_num_tv.setText(low_count);      //保底

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
}
