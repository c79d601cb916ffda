/*
 * Screen for rating and reviewing a consultant's answer to one dialog. onCreate reads the dialog
 * id and an optional QuestionDetailBean from the Intent, using the bean only to show the
 * answerer's photo, name and answer. The submit click takes a whole-star grade from the RatingBar,
 * refuses zero, and posts dialog_id, grade and content through InterNetController. The handler
 * closes the page with result 2 when err_code is "0" and otherwise toasts the server message.
 */
package question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import question.bean.QuestionDetailBean;

import utils.ToastUtils;

import view.MyImageLoader;

/**
 * 评价 vip 咨询员的回答：打分（1-5 星）+ 评价内容，成功后返回 2
 */
@ContentView(R.layout.evaluate_question)
public class EvaluateQuestion extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.evaluate_question_answer_ima)
    private ImageView evaluate_question_answer_ima;
    @ViewInject(R.id.evaluate_question_answer_name)
    private TextView evaluate_question_answer_name;
    @ViewInject(R.id.evaluate_question_answer_content)
    private TextView evaluate_question_answer_content;
    @ViewInject(R.id.evaluate_question_rating)
    private RatingBar evaluate_question_rating;
    @ViewInject(R.id.evaluate_question_content)
    private EditText evaluate_question_content;
    @ViewInject(R.id.evaluate_question_number)
    private TextView evaluate_question_number;
    @ViewInject(R.id.evaluate_question_commit)
    private TextView evaluate_question_commit;

    /**
     * From the "dialogId" extra and sent as dialog_id as read, so a missing extra sends null.
     */
    private String dialogId;
    /**
     * Review text, capped at 255 chars. It may be empty, since only the grade is checked before
     * submit.
     */
    private String content = "";

    /**
     * Created on the UI thread in the field initializer, so its callbacks can show toasts and
     * finish the activity directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what 999 is handled, with obj taken as the response text.
                case 999:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // 成功返回 2，VipQuestionDetail 收到后带着已评价的状态关闭
                        if ("0".equals(jsonObject.getString("err_code"))) {
                            ToastUtils.shortToast("评价成功");
                            // The empty Intent carries no data; the result code alone tells the
                            // caller the review was saved.
                            setResult(2, new Intent());
                            finish();
                        } else {
                            ToastUtils.shortToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // On an unparseable response nothing is shown and the page stays open.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogId = getIntent().getStringExtra("dialogId");
        initView();
        // 详情未加载完时 questionDetailBean 为空，只显示打分和输入框
        QuestionDetailBean questionDetailBean = (QuestionDetailBean) getIntent().getSerializableExtra("questionDetailBean");
        // Both checks are needed: a missing extra gives null, and a bean whose detail is null
        // would throw on the getters below.
        if (questionDetailBean != null && questionDetailBean.getDetail() != null) {
            QuestionDetailBean.DetailBean detail = questionDetailBean.getDetail();
            MyImageLoader.showImage(detail.getAnswerer_headimgurl(), evaluate_question_answer_ima);
            evaluate_question_answer_name.setText(detail.getAnswerer_name());
            evaluate_question_answer_content.setText(detail.getAnswer());
        }
    }

    private void initView() {
        common_back.setOnClickListener(this);
        common_title.setText("评价回答");
        evaluate_question_commit.setOnClickListener(this);
        evaluate_question_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 255) {
                    // Restores the last accepted text rather than cutting the new one; the nested
                    // watcher call then keeps that text as content.
                    evaluate_question_content.setText(content);
                    evaluate_question_content.setSelection(content.length());
                    ToastUtils.shortToast("输入字数已达上限");
                } else {
                    content = s.toString();
                }
                // Shows content's length, so after a rejected edit it still shows the old count.
                evaluate_question_number.setText("" + content.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.evaluate_question_commit:
                // The cast drops the fraction: 3.5 stars becomes grade 3 and 0.5 becomes 0, which
                // the check below rejects.
                int grade = (int) evaluate_question_rating.getRating();
                if (grade < 1) {
                    ToastUtils.shortToast("请给回答打分");
                    return;
                }
                commitEvaluate(grade);
                break;
        }
    }

    private void commitEvaluate(int grade) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dialog_id", dialogId);
        hashMap.put("grade", String.valueOf(grade));
        // Sent even when empty, as the grade is the only required input.
        hashMap.put("content", content);
        new InterNetController(this, "https://app-host.example/api/app_api/page/evaluateDialog",
                handler, hashMap, 0);
    }
}
