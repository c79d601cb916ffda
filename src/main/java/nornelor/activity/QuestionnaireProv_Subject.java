/*
 * Shows a checklist and returns the checked names, in one of two modes chosen by the "subject"
 * intent extra. With "subject" empty, it fetches a province list over the network and pre-checks
 * the names passed in "prov". Otherwise it builds a fixed list of school subjects and pre-checks
 * the names passed in "adv_subject". Both modes share one ListView and one adapter: tapping a row
 * toggles it, the clear action unchecks everything, and confirming joins the checked names with
 * "/" and returns them through setResult(1, ...) before finishing. Network replies reach the
 * activity through a static Handler that holds it weakly.
 */
package nornelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import common.BaseActivity;

import https.InterNetController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyConfirmDialog;

import nornelor.adapter.QuestionnaireProvAdapter;
import nornelor.bean.QuestionnaireProvBean;
import nornelor.model.QuestionnaireProvModel;

@ContentView(R.layout.activity_questionnaire_prov)
public class QuestionnaireProv_Subject extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_title)
    private TextView common_title;

    @ViewInject(R.id.common_back)
    private ImageView common_back;

    @ViewInject(R.id.questionnaireProv_confirm)
    private Button questionnaireProv_confirm;

    @ViewInject(R.id.common_detail)
    private TextView common_detail;

    @ViewInject(R.id.questionnaireProv_lv)
    private ListView questionnaireProv_lv;

    /**
     * Rows for province mode, filled only by handleMessage. Type 0 rows are section headers and
     * type 1 rows are selectable names. It stays null in subject mode.
     */
    private ArrayList<QuestionnaireProvModel> arrayList;

    /**
     * Names chosen earlier, parsed from the "prov" extra by initData. handleMessage reads it to
     * re-check matching rows, so it must exist before the reply arrives.
     */
    private ArrayList<String> provsList;
    private QuestionnaireProvAdapter questionnaireProvAdapter;

    //subject
    private String subject;
    /**
     * Slash-separated subject names chosen earlier. initSubjectData matches them exactly against
     * the fixed labels.
     */
    private String adv_subject;
    /**
     * Rows for subject mode, built locally. No network request is made in this mode.
     */
    private ArrayList<QuestionnaireProvModel> subjectList;

    /**
     * Created in initView. getData passes it to the request, so initView has to run before
     * getData.
     */
    private myHandler myHandler;
    /**
     * Passed as the request code to InterNetController. handleMessage itself only acts on messages
     * whose what is 999.
     */
    private final int GET_DATA = 0;

    private MyConfirmDialog myConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);

        // An empty or missing "subject" selects province mode; any other value selects subject
        // mode.
        subject = getIntent().getStringExtra("subject");
        adv_subject = getIntent().getStringExtra("adv_subject");

        // In province mode the order matters: initData fills provsList and initView creates the
        // handler and arrayList, and both are read when the reply to getData arrives.
        if(TextUtils.isEmpty(subject)){
            initData();
            initView();
            getData();
        }else{
            initSubjectData();
            initView();
        }

    }

    /**
     * Splits the "prov" extra on "/". For example, "A/B" gives ["A", "B"]. A missing extra leaves
     * the list empty, so the reply handler re-checks nothing.
     */
    private void initData() {
        String prov = getIntent().getStringExtra("prov");
        provsList = new ArrayList<String>();
        if (prov != null) {
            String[] provs = prov.split("/");
            if (provs != null) {
                for (int i = 0; i < provs.length; i++) {
                    provsList.add(provs[i]);
                }
            }
        }
    }

    /**
     * Builds three common subject rows, then three more picked by the track value, all of type 1
     * so that each is selectable. The rows whose names appear in adv_subject are then checked.
     */
    private void initSubjectData() {
        subjectList = new ArrayList<>();

        QuestionnaireProvModel questionnaireProvModel = new QuestionnaireProvModel();
        questionnaireProvModel.setPro_name("语文");
        questionnaireProvModel.setType(1);
        subjectList.add(questionnaireProvModel);

        questionnaireProvModel = new QuestionnaireProvModel();
        questionnaireProvModel.setPro_name("数学");
        questionnaireProvModel.setType(1);
        subjectList.add(questionnaireProvModel);

        questionnaireProvModel = new QuestionnaireProvModel();
        questionnaireProvModel.setPro_name("英语");
        questionnaireProvModel.setType(1);
        subjectList.add(questionnaireProvModel);

        // Only the exact value "文科" takes this branch; every other non-empty subject gets the
        // other three subjects.
        if("文科".equals(subject)){
            questionnaireProvModel = new QuestionnaireProvModel();
            questionnaireProvModel.setPro_name("政治");
            questionnaireProvModel.setType(1);
            subjectList.add(questionnaireProvModel);

            questionnaireProvModel = new QuestionnaireProvModel();
            questionnaireProvModel.setPro_name("历史");
            questionnaireProvModel.setType(1);
            subjectList.add(questionnaireProvModel);

            questionnaireProvModel = new QuestionnaireProvModel();
            questionnaireProvModel.setPro_name("地理");
            questionnaireProvModel.setType(1);
            subjectList.add(questionnaireProvModel);
        }else{
            questionnaireProvModel = new QuestionnaireProvModel();
            questionnaireProvModel.setPro_name("物理");
            questionnaireProvModel.setType(1);
            subjectList.add(questionnaireProvModel);

            questionnaireProvModel = new QuestionnaireProvModel();
            questionnaireProvModel.setPro_name("化学");
            questionnaireProvModel.setType(1);
            subjectList.add(questionnaireProvModel);

            questionnaireProvModel = new QuestionnaireProvModel();
            questionnaireProvModel.setPro_name("生物");
            questionnaireProvModel.setType(1);
            subjectList.add(questionnaireProvModel);
        }



        // Uses the same "/" format that MyConfirm writes. A previous result such as "X/Y"
        // therefore re-checks rows X and Y when it is passed back in.
        ArrayList<String> subs = new ArrayList<>();
        if(adv_subject!=null){
            String[] subjects = adv_subject.split("/");
            if(subjects!=null){
                for(int i=0;i<subjects.length;i++){
                    subs.add(subjects[i]);
                }
            }
        }

        for(int i=0;i<subjectList.size();i++){
            if(subs.contains(subjectList.get(i).getPro_name())){
                subjectList.get(i).setChecked(true);
            }
        }
    }

    private void initView() {
        myHandler = new myHandler(this);

        common_back.setOnClickListener(this);
        common_detail.setVisibility(View.VISIBLE);
        common_detail.setText("清空");
        questionnaireProv_confirm.setOnClickListener(this);
        common_detail.setOnClickListener(this);

        // Each mode binds the adapter to its own list. The click handler toggles the row at the
        // clicked position in that same list, so list and adapter must stay in step.
        if(TextUtils.isEmpty(subject)){
            common_title.setText("学校省份");
            arrayList = new ArrayList<>();
            questionnaireProvAdapter = new QuestionnaireProvAdapter(arrayList, this);
            questionnaireProv_lv.setAdapter(questionnaireProvAdapter);
            questionnaireProv_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Flips the row's checked flag in the backing list, then refreshes the adapter
                    // so the row redraws.
                    arrayList.get(position).setChecked(!arrayList.get(position).isChecked());
                    questionnaireProvAdapter.notifyDataSetChanged();
                }
            });
        }else{
            common_title.setText("擅长科目");
            questionnaireProvAdapter = new QuestionnaireProvAdapter(subjectList, this);
            questionnaireProv_lv.setAdapter(questionnaireProvAdapter);
            questionnaireProv_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subjectList.get(position).setChecked(!subjectList.get(position).isChecked());
                    questionnaireProvAdapter.notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * Does not call super, so back never closes the screen directly. "是" saves and finishes
     * through MyConfirm. "否" finishes without setResult, so the caller receives the default
     * cancelled result.
     */
    @Override
    public void onBackPressed() {
        myConfirmDialog = new MyConfirmDialog(this,"是否保存","是","否");
        myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                MyConfirm();
            }
        });

        myConfirmDialog.setCancelListener(new MyConfirmDialog.CancelListener() {
            @Override
            public void cancel() {
                finish();
            }
        });

        myConfirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.questionnaireProv_confirm:
                MyConfirm();
                break;

            case R.id.common_back:
                // The back icon offers the same save-or-discard choice as the system back key.
                myConfirmDialog = new MyConfirmDialog(this,"是否保存","是","否");
                myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        MyConfirm();
                    }
                });

                myConfirmDialog.setCancelListener(new MyConfirmDialog.CancelListener() {
                    @Override
                    public void cancel() {
                        finish();
                    }
                });

                myConfirmDialog.show();
                break;

            case R.id.common_detail:
                cleanList();
                break;
        }
    }

    /**
     * Unchecks every row in the active list, header rows included. Nothing is returned to the
     * caller until MyConfirm runs.
     */
    private void cleanList() {
        if(TextUtils.isEmpty(subject)){
            for (QuestionnaireProvModel questionnaireProvModel : arrayList) {
                questionnaireProvModel.setChecked(false);
            }
        }else{
            for (QuestionnaireProvModel questionnaireProvModel : subjectList) {
                questionnaireProvModel.setChecked(false);
            }
        }

        questionnaireProvAdapter.notifyDataSetChanged();
    }

    /**
     * Appends "/name" for each checked row, then drops the leading slash. Checked A and B give
     * "/A/B" and then "A/B". If nothing is checked, an empty string is returned. Province mode
     * puts the result in "prov" and subject mode in "subject", both with result code 1.
     */
    private void MyConfirm() {
        if(TextUtils.isEmpty(subject)){
            String provs = "";
            StringBuffer stringBuffer = new StringBuffer(provs);
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).isChecked()) {
                    stringBuffer.append("/" + arrayList.get(i).getPro_name());
                }
            }

            provs = stringBuffer.toString();

            // The buffer is either empty or starts with "/", so cutting the first character
            // removes just that slash. For example, "/X" (length 2) becomes "X".
            if (provs.length() > 1) {
                provs = provs.substring(1, provs.length());
            }


            //返回
            Intent i = new Intent();
            i.putExtra("prov", provs);
            setResult(1, i);
        }else{
            String subs = "";
            StringBuffer stringBuffer = new StringBuffer(subs);
            for (int i = 0; i < subjectList.size(); i++) {
                if (subjectList.get(i).isChecked()) {
                    stringBuffer.append("/" + subjectList.get(i).getPro_name());
                }
            }

            subs = stringBuffer.toString();

            if (subs.length() > 1) {
                subs = subs.substring(1, subs.length());
            }


            //返回
            Intent i = new Intent();
            i.putExtra("subject", subs);
            setResult(1, i);
        }

        finish();

        // Drops the reference to the dialog once the screen is finishing.
        myConfirmDialog = null;
    }

    /**
     * Starts the province request with myHandler and GET_DATA. handleMessage below treats a
     * message with what 999 as the reply, with JSON text in msg.obj.
     */
    private void getData() {
        new InterNetController(this, "http://school-guide.example/api/app_api/page/mutableSelectProv", myHandler, null, GET_DATA);
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * reachable. If the activity has been collected, the message is ignored.
     */
    private static class myHandler extends Handler {
        WeakReference<QuestionnaireProv_Subject> questionnaireProvWeakReference;

        public myHandler(QuestionnaireProv_Subject activity) {
            this.questionnaireProvWeakReference = new WeakReference<QuestionnaireProv_Subject>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QuestionnaireProv_Subject questionnaireProv = questionnaireProvWeakReference.get();
            super.handleMessage(msg);
            if (questionnaireProv == null) {
                return;
            }
            switch (msg.what) {
                case 999:
                    Gson gson = new Gson();
                    QuestionnaireProvBean questionnaireProvBean = null;
                    // Malformed JSON leaves the bean null, so the list stays empty and the adapter
                    // is not refreshed.
                    try {
                        questionnaireProvBean = gson.fromJson((String) msg.obj, QuestionnaireProvBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (questionnaireProvBean != null) {
                        QuestionnaireProvBean.DataBean data = questionnaireProvBean.getData();
                        if (data != null) {
                            List<String> hot = data.getHot();
                            List<String> normal = data.getNormal();

                            // The hot section adds a question header, a fixed own-province row
                            // that starts checked, a "热门省份" header, and then one row for each hot
                            // name. All of these appear only when hot is non-null.
                            if (hot != null) {
                                QuestionnaireProvModel questionnaireProvModel = new QuestionnaireProvModel();
                                questionnaireProvModel.setPro_name("想去什么省份上大学");
                                questionnaireProvModel.setType(0);
                                questionnaireProv.arrayList.add(questionnaireProvModel);

                                questionnaireProvModel = new QuestionnaireProvModel();
                                questionnaireProvModel.setPro_name("本省(广东)");
                                questionnaireProvModel.setChecked(true);
                                questionnaireProvModel.setType(1);
                                questionnaireProv.arrayList.add(questionnaireProvModel);

                                questionnaireProvModel = new QuestionnaireProvModel();
                                questionnaireProvModel.setPro_name("热门省份");
                                questionnaireProvModel.setType(0);
                                questionnaireProv.arrayList.add(questionnaireProvModel);


                                for (int i = 0; i < hot.size(); i++) {
                                    questionnaireProvModel = new QuestionnaireProvModel();
                                    questionnaireProvModel.setPro_name(hot.get(i));
                                    questionnaireProvModel.setType(1);
                                    questionnaireProv.arrayList.add(questionnaireProvModel);
                                }
                            }

                            // Adds an "其他省份" header followed by one selectable row for each normal
                            // name, after the hot section.
                            if (normal != null) {
                                QuestionnaireProvModel questionnaireProvModel = new QuestionnaireProvModel();
                                questionnaireProvModel.setPro_name("其他省份");
                                questionnaireProvModel.setType(0);
                                questionnaireProv.arrayList.add(questionnaireProvModel);

                                for (int i = 0; i < normal.size(); i++) {
                                    questionnaireProvModel = new QuestionnaireProvModel();
                                    questionnaireProvModel.setPro_name(normal.get(i));
                                    questionnaireProvModel.setType(1);
                                    questionnaireProv.arrayList.add(questionnaireProvModel);
                                }
                            }

                            // Only sets checks and never clears them. The default-checked
                            // own-province row therefore stays checked even when provsList does
                            // not contain it. For example, prov "A" with A among the hot names
                            // leaves two rows checked.
                            for (int i = 0; i < questionnaireProv.arrayList.size(); i++) {
                                if (questionnaireProv.provsList.contains(questionnaireProv.arrayList.get(i).getPro_name())) {
                                    questionnaireProv.arrayList.get(i).setChecked(true);
                                }
                            }

                            // The adapter was built over this same arrayList in initView, so a
                            // refresh is enough to show the appended rows.
                            questionnaireProv.questionnaireProvAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }
        }
    }
}
