/*
 * Lets the user tick majors in a grouped list loaded from the server and returns the ticked names
 * to the calling activity. onCreate reads any earlier selection from the intent, builds the views,
 * then starts a request whose reply reaches MyHandler1. The handler turns the JSON into group
 * models, appends them to arrayList and copies counts and ticks back from the earlier selection
 * when the groups line up. Child taps and the clear action edit that same list, and confirming
 * joins the ticked names with "/" and returns them together with the whole list.
 */
package nornelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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

import nornelor.adapter.QuestionnaireMajorAdapter;
import nornelor.bean.QuestionnaireMajorBean;
import nornelor.model.QuestionnaireMajorModel;

@ContentView(R.layout.questionnaire_major)
public class QuestionnaireMajor extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "QuestionnaireMajor";
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.common_detail)
    private TextView common_detail;
    @ViewInject(R.id.questionnaire_major_confirm)
    private Button questionnaire_major_confirm;
    @ViewInject(R.id.questionnaire_major_lv)
    private ExpandableListView questionnaire_major_lv;
    private View header;
    /**
     * The one list the adapter, the click listener, the clear action, MyConfirm and the handler
     * all read or change. The handler appends to it and never replaces it.
     */
    private ArrayList<QuestionnaireMajorModel> arrayList;
    private QuestionnaireMajorAdapter questionnaireMajorAdapter;
    MyConfirmDialog myConfirmDialog;
    /**
     * The list a caller passed in under "majorsList", which is the same extra MyConfirm returns,
     * so a selection can make a round trip and be restored.
     */
    private ArrayList<QuestionnaireMajorModel> tempArrayList;
    private  MyHandler1 handler;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before getData runs, because the request is given this handler to report
        // back to.
        handler=new MyHandler1(this);
        // May be null when the caller passes no saved list; the response handler then restores
        // nothing.
        tempArrayList = (ArrayList<QuestionnaireMajorModel>) getIntent().getSerializableExtra("majorsList");
        // initView runs before getData so that arrayList and the adapter exist before any reply is
        // handled.
        initView();
        getData();

    }

    /**
     * 初始化UI
     */
    private void initView() {
        common_back.setOnClickListener(this);
        common_title.setText("专业选择");
        common_detail.setText("清空");
        common_detail.setVisibility(View.VISIBLE);
        common_detail.setOnClickListener(this);
        header = LayoutInflater.from(this).inflate(R.layout.questionnaire_prov_group, null);
        ((TextView) header.findViewById(R.id.questionnaire_prov_group_tv)).setText("选择你想学的专业");
        questionnaire_major_confirm.setOnClickListener(this);
        // In onCreate arrayList is still null here, so this creates the empty list that the reply
        // later fills.
        if (arrayList==null){
            arrayList=new ArrayList<>();
        }
        questionnaireMajorAdapter = new QuestionnaireMajorAdapter(arrayList, this);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        questionnaire_major_lv.addHeaderView(header);
        questionnaire_major_lv.setAdapter(questionnaireMajorAdapter);
        questionnaire_major_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Flips the child's tick, and the next lines keep the group count in step. For
                // example, a count of 2 becomes 3 when an unticked child is tapped, and goes back
                // to 2 on a second tap. Returning false leaves the list's default child-click
                // handling in place.
                arrayList.get(groupPosition).getBeanList().get(childPosition).setChecked(!arrayList.get(groupPosition).getBeanList().get(childPosition).isChecked());
                if (arrayList.get(groupPosition).getBeanList().get(childPosition).isChecked()) {
                    arrayList.get(groupPosition).setCount(arrayList.get(groupPosition).getCount() + 1);
                } else {
                    arrayList.get(groupPosition).setCount(arrayList.get(groupPosition).getCount() - 1);
                }
                questionnaireMajorAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }


    /**
     * 点击返回键时的处理方法
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen by itself. The screen
        // closes through MyConfirm on "是" or through a plain finish on "否", which returns no
        // result.
        myConfirmDialog = new MyConfirmDialog(this, "是否保存", "是", "否");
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
            // Shows the same save prompt as the back key, so both ways out behave alike.
            case R.id.common_back:    // 返回键，询问是否保存
                myConfirmDialog = new MyConfirmDialog(this, "是否保存", "是", "否");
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
            case R.id.common_detail:  // 清空选项
                // Resets every count to 0 and unticks every child, but stays on the screen and
                // sends nothing back.
                for (QuestionnaireMajorModel questionnaireMajorModel : arrayList) {
                    questionnaireMajorModel.setCount(0);
                    List<QuestionnaireMajorModel.DataDetail> beanList = questionnaireMajorModel.getBeanList();
                    for (int i = 0; i < beanList.size(); i++) {
                        beanList.get(i).setChecked(false);
                    }
                }
                questionnaireMajorAdapter.notifyDataSetChanged();
                break;
            case R.id.questionnaire_major_confirm: // 点击确定键
                MyConfirm();
                break;
        }
    }

    /**
     *   确认回传的数据
     *
     */
    private void MyConfirm() {
        String majors = "";
        // Each ticked name is appended with a leading "/". For example, ticked "A" and "B" give
        // "/A/B", which the next step turns into "A/B".
        StringBuffer stringBuffer = new StringBuffer(majors);
        for (QuestionnaireMajorModel questionnaireMajorModel : arrayList) {
            List<QuestionnaireMajorModel.DataDetail> beanList = questionnaireMajorModel.getBeanList();
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).isChecked()) {
                    stringBuffer.append("/" + beanList.get(i).getName());
                }
            }
        }
        majors = stringBuffer.toString();
        // Removes the leading "/". When nothing is ticked the string stays empty and "majors" is
        // returned as an empty string.
        if (majors.length() > 1) {
            majors = majors.substring(1, majors.length()); // 去掉第一个字符 “/”
        }
        Intent i=new Intent();
        i.putExtra("majors",majors);
        // The model list with its ticks and counts is returned as well, so the caller can pass it
        // back as "majorsList" next time.
        i.putExtra("majorsList",arrayList);
        // The caller receives result code 1 along with both extras.
        setResult(1,i);
        finish();
        myConfirmDialog=null;
    }
    /**
     * 在onCreat中调网络请求
     */

    private void getData() {
        String url = "http://app-host.example/api/app_api/page/mutableSelectMajor";
        // The handler passed here is the one that receives the reply in handleMessage.
        new InterNetController(this,url,handler,null,0);
    }

    /**
     * MyHandler1 : 处理网络请求 获得的数据
     *
     */
    private static class MyHandler1 extends Handler {
        /**
         * The handler holds the activity through a weak reference, so a queued reply does not keep
         * a finished activity alive. handleMessage returns early once the activity is gone.
         */
        WeakReference<QuestionnaireMajor> weakReference = null;

        public MyHandler1(QuestionnaireMajor questionnaireMajor) {
            this.weakReference = new WeakReference<>(questionnaireMajor);

        }

        @Override
        public void handleMessage(Message msg) {
            QuestionnaireMajor activity = weakReference.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            // Only messages with what equal to 999 are handled. Any other message does nothing,
            // not even a list refresh.
            switch (msg.what) {
                case 999:
                    Gson gson = new Gson();
                    QuestionnaireMajorBean questionnaireMajorBean = null;
                    try {
                        // Malformed JSON only prints the exception. The bean stays null, no groups
                        // are added, and the refresh below still runs.
                        questionnaireMajorBean = gson.fromJson((String)msg.obj, QuestionnaireMajorBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (questionnaireMajorBean != null) {
                        List<QuestionnaireMajorBean.DataBean> data = questionnaireMajorBean.getData();
                        if (data != null) {
                            for (QuestionnaireMajorBean.DataBean dataBean : data) {
                                QuestionnaireMajorModel questionnaireMajorModel = new QuestionnaireMajorModel();
                                questionnaireMajorModel.setName(dataBean.getName());
                                // This is the server's count. It is overwritten below if a saved
                                // selection for the same group is restored.
                                questionnaireMajorModel.setCount(dataBean.getCount());
                                List<String> list = dataBean.getList();
                                List<QuestionnaireMajorModel.DataDetail> beanList = new ArrayList<>();
                                // A group whose list is null gets no detail list set at all,
                                // unlike a group with an empty list.
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        QuestionnaireMajorModel.DataDetail dataDetail = new QuestionnaireMajorModel.DataDetail();
                                        dataDetail.setName(list.get(i));
                                        beanList.add(dataDetail);
                                    }
                                    questionnaireMajorModel.setBeanList(beanList);
                                }
                                // Groups are appended to the existing list, so a second reply
                                // would add the same groups again.
                                activity.arrayList.add(questionnaireMajorModel);
                            }
                            // Restoring happens only when the saved list has exactly as many
                            // groups as the reply. Groups are then matched by position, and a
                            // group is restored only if its name also matches. For example, with 5
                            // saved groups and 5 new ones, index 2 is restored only when both
                            // names at index 2 are equal.
                            if (activity.tempArrayList != null && activity.tempArrayList.size() == activity.arrayList.size()) {
                                for (int i = 0; i < activity.arrayList.size(); i++) {
                                    if (activity.tempArrayList.get(i).getName().equals(activity.arrayList.get(i).getName())) {
                                        activity.arrayList.get(i).setCount(activity.tempArrayList.get(i).getCount());
                                        List<QuestionnaireMajorModel.DataDetail> beanList = activity.arrayList.get(i).getBeanList();
                                        List<QuestionnaireMajorModel.DataDetail> beanList1 = activity.tempArrayList.get(i).getBeanList();
                                        if (beanList != null && beanList1 != null) {
                                            // Bounding j by both sizes means a detail list that
                                            // grew or shrank on the server copies only its shared
                                            // prefix of ticks.
                                            for (int j = 0; j < beanList.size() && j < beanList1.size(); j++) {
                                                // Indexes the saved detail list with the fresh
                                                // list's positions, so it assumes both groups have
                                                // their common entries in the same order.
                                                beanList.get(j).setChecked(beanList1.get(j).isChecked());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Tells the adapter that arrayList changed, so the new groups or an empty list
                    // are shown.
                    activity.questionnaireMajorAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
