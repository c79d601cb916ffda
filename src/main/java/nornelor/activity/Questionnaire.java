/*
 * Shows a questionnaire for one order, prefilled from an ExpertEvaluateBean passed in the starting
 * Intent, and submits the answers. onCreate reads orderid, subject and the bean, then initView
 * copies each non-empty prefilled answer into both the widgets and a QuestionnaireModelBuilder
 * before attaching any listeners. Radio answers reach the builder as the user changes them; four
 * rows open picker activities whose results come back through onActivityResult into fields. The
 * submit button copies those fields and the text boxes into the builder, builds a
 * QuestionnaireModel and calls subimt with MyHandler1. When that handler gets a message 999 whose
 * JSON err_code is 0, it opens ExpertEvaluateCompleteCollege with the same order id and bean.
 */
package nornelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import nornelor.bean.ExpertEvaluateBean;
import nornelor.model.QuestionnaireMajorModel;
import nornelor.model.QuestionnaireModel;
import nornelor.model.QuestionnaireModelBuilder;

/**
 * 填写问卷
 */

@ContentView(R.layout.activity_questionnaire)
public class Questionnaire extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;

    /**
     * Read once from the starting Intent; sent with the submission and forwarded to the completion
     * screen on success.
     */
    private String orderid;
    /**
     * Only forwarded to the subject picker as its "subject" extra; it is never submitted.
     */
    private String subject;
    /**
     * Source of every prefilled answer; may be null, in which case the form starts blank.
     * Forwarded unchanged to the completion screen.
     */
    private ExpertEvaluateBean expertEvaluateBean;

    @ViewInject(R.id.questionnaire_item1)
    private RadioGroup questionnaire_item1;

    @ViewInject(R.id.questionnaire_item2)
    private RadioGroup questionnaire_item2;

    @ViewInject(R.id.questionnaire_item3)
    private RadioGroup questionnaire_item3;

    @ViewInject(R.id.questionnaire_item4)
    private RadioGroup questionnaire_item4;

    @ViewInject(R.id.questionnaire_item5)
    private RadioGroup questionnaire_item5;

    @ViewInject(R.id.questionnaire_item6)
    private RelativeLayout questionnaire_item6;

    @ViewInject(R.id.questionnaire_item6_1)
    private TextView questionnaire_item6_1;

    @ViewInject(R.id.questionnaire_item7)
    private RelativeLayout questionnaire_item7;
    @ViewInject(R.id.questionnaire_item7_1)
    private TextView questionnaire_item7_1;

    @ViewInject(R.id.questionnaire_item8)
    private RelativeLayout questionnaire_item8;
    @ViewInject(R.id.questionnaire_item8_1)
    private TextView questionnaire_item8_1;

    @ViewInject(R.id.questionnaire_item9)
    private RelativeLayout questionnaire_item9;
    @ViewInject(R.id.questionnaire_item9_1)
    private TextView questionnaire_item9_1;

    @ViewInject(R.id.questionnaire_item10)
    private EditText questionnaire_item10;

    @ViewInject(R.id.questionnaire_item11)
    private EditText questionnaire_item11;

    @ViewInject(R.id.questionnaire_item12)
    private EditText questionnaire_item12;

    @ViewInject(R.id.questionnaire_item13)
    private EditText questionnaire_item13;

    @ViewInject(R.id.questionnaire_item14)
    private EditText questionnaire_item14;

    /**
     * Created in onCreate before initView so it exists before the submit button can be tapped.
     */
    private MyHandler1 myHandler1;


    @ViewInject(R.id.questionnaire_item15)
    private Button questionnaire_item15;

    /**
     * Two pickers share QuestionnaireProv_Subject and two share QuestionnaireMajor, so the request
     * code is the only thing telling onActivityResult which answer a result belongs to.
     */
    private final int REQUESTCODE_PROV = 1;//选择意向省份
    private final int REQUESTCODE_SUBJECT = 2;//选择学生高考科目
    private final int REQUESTCODE_STU_INTENT = 3;//选择学生意向专业
    private final int REQUESTCODE_PAR_INTENT = 4;//选择家长意向专业

    /**
     * Picker answers start empty, may be overwritten by the prefill, are replaced by picker
     * results, and are read only at submit time.
     */
    private String prov = "";
    private String adv_subject = "", stu_intent = "";
    /**
     * Passed to the major picker on every open and replaced by the list it returns. The prefill
     * never fills these lists, so after prefilling, the picker still receives an empty list even
     * though the label shows text.
     */
    private ArrayList<QuestionnaireMajorModel> stu_majorsList = new ArrayList<>();
    private String par_intent = "";
    private ArrayList<QuestionnaireMajorModel> par_majorsList = new ArrayList<>();


    /**
     * Accumulates answers from three places: the prefill, the radio listeners and the submit
     * handler. The model is only built when submit is tapped.
     */
    private QuestionnaireModelBuilder questionnaireModelBuilder;
    private QuestionnaireModel questionnaireModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityController.addActivity(this);

        // getStringExtra returns null when the extra is absent, and that null is what gets
        // submitted and forwarded.
        orderid = getIntent().getStringExtra("orderid");
        subject = getIntent().getStringExtra("subject");
        expertEvaluateBean = (ExpertEvaluateBean) getIntent().getSerializableExtra("expertEvaluateBean");

        myHandler1 = new MyHandler1(this);
        // Must exist before initView, because the prefill writes into it.
        questionnaireModelBuilder = new QuestionnaireModelBuilder();
        initView();
    }

    private void initView() {
        common_back.setOnClickListener(this);
        questionnaire_item15.setOnClickListener(this);
        common_title.setText("问卷调查");
        if (expertEvaluateBean != null) {
            ExpertEvaluateBean.QuestionDetailsBean questionDetails = expertEvaluateBean.getQuestionDetails();
            if (questionDetails != null) {
                // Any non-empty value other than "是" checks the second button. For example, "否" or
                // "不确定" both check item1_2, but the builder keeps the raw string as it came.
                if (!TextUtils.isEmpty(questionDetails.getIs_pro())) {//1.您是否了解我国高校专业设置及分类情况
                    questionnaireModelBuilder.setIs_pro(questionDetails.getIs_pro());
                    if ("是".equals(questionDetails.getIs_pro())) {
                        ((RadioButton) findViewById(R.id.questionnaire_item1_1)).setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.questionnaire_item1_2)).setChecked(true);
                    }
                }
                if (!TextUtils.isEmpty(questionDetails.getIs_advance())) {//2.您对报名的学生是否提前了解？
                    questionnaireModelBuilder.setIs_advance(questionDetails.getIs_advance());
                    if ("是".equals(questionDetails.getIs_advance())) {
                        ((RadioButton) findViewById(R.id.questionnaire_item2_1)).setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.questionnaire_item2_2)).setChecked(true);
                    }
                }
                if (!TextUtils.isEmpty(questionDetails.getIs_extraexam())) {//3.您觉得学生是否有知道高考与非高考
                    questionnaireModelBuilder.setIs_extraexam(questionDetails.getIs_extraexam());
                    if ("是".equals(questionDetails.getIs_extraexam())) {
                        ((RadioButton) findViewById(R.id.questionnaire_item3_1)).setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.questionnaire_item3_2)).setChecked(true);
                    }
                }
                // The isEmpty guard also keeps null out of the string switch, which would
                // otherwise throw a NullPointerException. A value outside the four cases leaves no
                // button checked, but the builder still holds it.
                if (!TextUtils.isEmpty(questionDetails.getIs_plan())) {//4.您目前是否有个人规划？
                    questionnaireModelBuilder.setIs_plan(questionDetails.getIs_plan());
                    switch (questionDetails.getIs_plan()) {
                        case "考研":
                            ((RadioButton) findViewById(R.id.questionnaire_item4_1)).setChecked(true);
                            break;

                        case "出国":
                            ((RadioButton) findViewById(R.id.questionnaire_item4_2)).setChecked(true);
                            break;
                        case "就业":
                            ((RadioButton) findViewById(R.id.questionnaire_item4_3)).setChecked(true);
                            break;
                        case "其他":
                            ((RadioButton) findViewById(R.id.questionnaire_item4_4)).setChecked(true);
                            break;
                    }
                }
                // Same pattern as question 4: a value other than the three listed checks nothing
                // but stays in the builder.
                if (!TextUtils.isEmpty(questionDetails.getBody())) {//5.学生的成绩如何？
                    questionnaireModelBuilder.setBody(questionDetails.getBody());
                    switch (questionDetails.getBody()) {
                        case "较弱":
                            ((RadioButton) findViewById(R.id.questionnaire_item5_1)).setChecked(true);
                            break;

                        case "一般":
                            ((RadioButton) findViewById(R.id.questionnaire_item5_2)).setChecked(true);
                            break;

                        case "良好":
                            ((RadioButton) findViewById(R.id.questionnaire_item5_3)).setChecked(true);
                            break;

                    }
                }
                // Picker-backed answers are also copied into their field, because submit and the
                // next picker launch read the field, not the label.
                if (!TextUtils.isEmpty(questionDetails.getWantedcity())) {//6.意向考研、出国、就业的地区
                    questionnaireModelBuilder.setWantedcity(questionDetails.getWantedcity());
                    prov = questionDetails.getWantedcity();
                    questionnaire_item6_1.setText(questionDetails.getWantedcity());
                }
                // The label and adv_subject are always set together here and in onActivityResult,
                // so submit can read the label text and get the same value.
                if (!TextUtils.isEmpty(questionDetails.getAdv_subject())) {//7.提前选课目前修几课？
                    questionnaireModelBuilder.setAdv_subject(questionDetails.getAdv_subject());
                    adv_subject = questionDetails.getAdv_subject();
                    questionnaire_item7_1.setText(questionDetails.getAdv_subject());
                }
                if (!TextUtils.isEmpty(questionDetails.getSt_intention())) {//8.报名学生意向专业
                    questionnaireModelBuilder.setSt_intention(questionDetails.getSt_intention());
                    stu_intent = questionDetails.getSt_intention();
                    questionnaire_item8_1.setText(questionDetails.getSt_intention());
                }
                if (!TextUtils.isEmpty(questionDetails.getPra_intention())) {//9.家长意向专业
                    questionnaireModelBuilder.setPra_intention(questionDetails.getPra_intention());
                    par_intent = questionDetails.getPra_intention();
                    questionnaire_item9_1.setText(questionDetails.getPra_intention());
                }
                // Text answers go into the EditText and the builder. Submit re-reads each box
                // anyway, so any later edit replaces this builder value.
                if (!TextUtils.isEmpty(questionDetails.getSt_special())) {//10.学生特长
                    questionnaireModelBuilder.setSt_special(questionDetails.getSt_special());
                    questionnaire_item10.setText(questionDetails.getSt_special());
                }
                if (!TextUtils.isEmpty(questionDetails.getSt_hobby())) {//11.学生兴趣
                    questionnaireModelBuilder.setSt_hobby(questionDetails.getSt_hobby());
                    questionnaire_item11.setText(questionDetails.getSt_hobby());
                }
                if (!TextUtils.isEmpty(questionDetails.getPrajob())) {//12.家长从事工作
                    questionnaireModelBuilder.setPrajob(questionDetails.getPrajob());
                    questionnaire_item12.setText(questionDetails.getPrajob());
                }
                if (!TextUtils.isEmpty(questionDetails.getFa_bg())) {//13.父母背景
                    questionnaireModelBuilder.setFa_bg(questionDetails.getFa_bg());
                    questionnaire_item13.setText(questionDetails.getFa_bg());
                }
                if (!TextUtils.isEmpty(questionDetails.getRemark())) {//14.备注
                    questionnaireModelBuilder.setRemark(questionDetails.getRemark());
                    questionnaire_item14.setText(questionDetails.getRemark());
                }
            }
        }


        // Listeners are attached only after the prefill, so the setChecked calls above never reach
        // them. This is why the prefill writes the builder directly. Each listener maps a button
        // id back to the same string the prefill matched on.
        questionnaire_item1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.questionnaire_item1_1:
                        questionnaireModelBuilder.setIs_pro("是");
                        break;
                    case R.id.questionnaire_item1_2:
                        questionnaireModelBuilder.setIs_pro("否");
                        break;
                }
            }
        });
        questionnaire_item2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.questionnaire_item2_1:
                        questionnaireModelBuilder.setIs_advance("是");
                        break;
                    case R.id.questionnaire_item2_2:
                        questionnaireModelBuilder.setIs_advance("否");
                        break;
                }
            }
        });
        questionnaire_item3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.questionnaire_item3_1:
                        questionnaireModelBuilder.setIs_extraexam("是");
                        break;
                    case R.id.questionnaire_item3_2:
                        questionnaireModelBuilder.setIs_extraexam("否");
                        break;
                }
            }
        });
        questionnaire_item4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.questionnaire_item4_1:
                        questionnaireModelBuilder.setIs_plan("考研");
                        break;
                    case R.id.questionnaire_item4_2:
                        questionnaireModelBuilder.setIs_plan("出国");
                        break;
                    case R.id.questionnaire_item4_3:
                        questionnaireModelBuilder.setIs_plan("就业");
                        break;
                    case R.id.questionnaire_item4_4:
                        questionnaireModelBuilder.setIs_plan("其他");
                        break;
                }
            }
        });
        questionnaire_item5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.questionnaire_item5_1:
                        questionnaireModelBuilder.setBody("较弱");
                        break;
                    case R.id.questionnaire_item5_2:
                        questionnaireModelBuilder.setBody("一般");
                        break;
                    case R.id.questionnaire_item5_3:
                        questionnaireModelBuilder.setBody("良好");
                        break;
                }
            }
        });


        // These rows route to onClick, which opens the matching picker.
        questionnaire_item6.setOnClickListener(this);
        questionnaire_item7.setOnClickListener(this);
        questionnaire_item8.setOnClickListener(this);
        questionnaire_item9.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.common_back:
                Back();
                break;

            // The current province goes along so the picker receives the existing choice.
            case R.id.questionnaire_item6:
                i = new Intent(Questionnaire.this, QuestionnaireProv_Subject.class);
                i.putExtra("prov", prov);
                startActivityForResult(i, REQUESTCODE_PROV);
                break;
            // Same picker activity as the province row, told apart by the "subject" extra. The
            // chosen value comes back under the key "subject", not "adv_subject".
            case R.id.questionnaire_item7:
                i = new Intent(Questionnaire.this, QuestionnaireProv_Subject.class);
                i.putExtra("subject", subject);
                i.putExtra("adv_subject", adv_subject);
                startActivityForResult(i, REQUESTCODE_SUBJECT);
                break;
            // Sends the list returned from the last pick; the result replaces both the display
            // string and the list.
            case R.id.questionnaire_item8:
                i = new Intent(Questionnaire.this, QuestionnaireMajor.class);
                i.putExtra("majorsList", stu_majorsList);
                startActivityForResult(i, REQUESTCODE_STU_INTENT);
                break;
            case R.id.questionnaire_item9:
                i = new Intent(Questionnaire.this, QuestionnaireMajor.class);
                i.putExtra("majorsList", par_majorsList);
                startActivityForResult(i, REQUESTCODE_PAR_INTENT);
                break;
            // Radio answers are already in the builder, so only picker fields and text boxes are
            // copied here. Empty boxes are sent as empty strings. Each tap builds a fresh model
            // from the same builder and calls subimt again.
            case R.id.questionnaire_item15:
                questionnaireModelBuilder.setWantedcity(prov);
                questionnaireModelBuilder.setAdv_subject(questionnaire_item7_1.getText().toString());
                questionnaireModelBuilder.setSt_intention(stu_intent);
                questionnaireModelBuilder.setPra_intention(par_intent);
                questionnaireModelBuilder.setSt_special(questionnaire_item10.getText().toString());
                questionnaireModelBuilder.setSt_hobby(questionnaire_item11.getText().toString());
                questionnaireModelBuilder.setPrajob(questionnaire_item12.getText().toString());
                questionnaireModelBuilder.setFa_bg(questionnaire_item13.getText().toString());
                questionnaireModelBuilder.setRemark(questionnaire_item14.getText().toString());
                questionnaireModelBuilder.setOrderid(orderid);
                questionnaireModel = questionnaireModelBuilder.createQuestionnaireModel();
                questionnaireModel.subimt(this, myHandler1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_CANCELED is 0, so leaving a picker without a result keeps the previous
        // values. Any other code, such as RESULT_OK (-1), is applied.
        if (resultCode != 0) {
            switch (requestCode) {
                case REQUESTCODE_PROV://选择意向省份
                    prov = data.getStringExtra("prov");
                    questionnaire_item6_1.setText(prov);
                    break;
                case REQUESTCODE_SUBJECT://选择高考科目
                    adv_subject = data.getStringExtra("subject");
                    questionnaire_item7_1.setText(adv_subject);
                    break;
                case REQUESTCODE_STU_INTENT://选择学生意向专业
                    // The picker returns both a display string, stored for submit and shown in the
                    // label, and the selection list, kept for the next launch.
                    stu_intent = data.getStringExtra("majors");
                    questionnaire_item8_1.setText(stu_intent);
                    stu_majorsList = (ArrayList<QuestionnaireMajorModel>) data.getSerializableExtra("majorsList");
                    break;
                case REQUESTCODE_PAR_INTENT://选择家长意向专业
                    par_intent = data.getStringExtra("majors");
                    questionnaire_item9_1.setText(par_intent);
                    par_majorsList = (ArrayList<QuestionnaireMajorModel>) data.getSerializableExtra("majorsList");
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Back();
    }

    /**
     * Finishes without calling setResult, so a caller waiting for a result sees it as canceled.
     */
    private void Back() {
        finish();
    }

    /**
     * Static, and holding the activity only weakly, so a message still queued after the activity
     * is destroyed does not keep it alive.
     */
    private static class MyHandler1 extends Handler {
        WeakReference<Questionnaire> activityWeakReference;

        /**
         * The argument is cast to Questionnaire, so passing any other Activity throws
         * ClassCastException here.
         */
        public MyHandler1(Activity context) {
            activityWeakReference = new WeakReference<Questionnaire>((Questionnaire) context);
        }

        @Override
        public void handleMessage(Message msg) {
            Questionnaire activity = activityWeakReference.get();
            // the activity may already be gone when the submit result arrives
            if (activity == null) {
                return;
            }
            int err_code;
            // Only messages with what 999 are acted on; all others are ignored.
            switch (msg.what) {
                case 999:
                    try {
                        // String.valueOf turns a null obj into the text "null", which does not
                        // parse as a JSON object. That failure, and a missing err_code key, both
                        // raise JSONException and land in the catch below.
                        err_code = new JSONObject(String.valueOf(msg.obj)).getInt("err_code");
                        // Only err_code 0 opens the completion screen. Any other code does nothing
                        // visible, and the questionnaire stays open either way, since it is not
                        // finished.
                        if (err_code == 0) {
                            Intent i = new Intent(activity, ExpertEvaluateCompleteCollege.class);
                            i.putExtra("orderid", activity.orderid);
                            i.putExtra("expertEvaluateBean", activity.expertEvaluateBean);
                            activity.startActivity(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
