/*
 * Shows and edits the list of college choices for one order before submitting them. initSchoolData
 * turns the maps carried in the incoming ExpertEvaluateBean into ExpertEvaluateCollegeBean rows
 * held in colleges, which the adapter displays directly. Edit and add both open
 * ExpertEvaluateCollegeDetail for a result, and onActivityResult writes the returned bean back
 * into colleges. Delete removes a row after a confirm dialog. upDateListView shows the footer,
 * which opens an empty detail screen, only while there are fewer than seven rows. commit
 * serializes colleges to JSON and posts it with the order id, and the handler acts on the reply.
 */
package nornelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.MyLogUtils;

import view.MyConfirmDialog;

import nornelor.adapter.ExpertEvaluateCompleteCollegeAdapter;
import nornelor.bean.ExpertEvaluateBean;
import nornelor.bean.ExpertEvaluateCollegeBean;
import nornelor.bean.ExpertEvaluateCollegeDetailBean;

@ContentView(R.layout.expert_evaluate_complete_info)
public class ExpertEvaluateCompleteCollege extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes decide what onActivityResult does with the returned bean: ADD appends it, and
     * EDIT copies its name and majors into the row at the returned position.
     */
    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_EDIT = 2;
    private static final String TAG = "ExpertEvaluateCompleteC";
    /**
     * Shared with the adapter as the same list object, so changes made here show after
     * notifyDataSetChanged. A row's index in this list is the position passed to and returned by
     * the detail screen.
     */
    private ArrayList<ExpertEvaluateCollegeBean> colleges;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.expert_evaluate_complete_info_lv)
    private ListView expert_evaluate_complete_info_lv;
    @ViewInject(R.id.expert_evaluate_complete_info_commit)
    private Button expert_evaluate_complete_info_commit;
    private ExpertEvaluateCompleteCollegeAdapter expertEvaluateCompleteCollegeAdapter;
    /**
     * Row that starts the add flow. It is attached to the list only while fewer than seven
     * colleges exist.
     */
    private View footerView;
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    /**
     * Sent with the submitted college list, and forwarded to ExpertEvaluate on success.
     */
    private String orderid;
    /**
     * Only message 999 is handled. On err_code 0 it calls ActivityController.finishActivity() and
     * then opens ExpertEvaluate with the order id and the returned status, notice and update time,
     * and the finish screen on top of it.
     * A non-zero err_code or unparsable JSON leaves the screen as it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        int err_code = jsonObject.getInt("err_code");
                        if (err_code == 0) {
                            ActivityController.finishActivity();
                            Intent i = new Intent(ExpertEvaluateCompleteCollege.this, ExpertEvaluate.class);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // status, update_time and notice are read after
                            // ActivityController.finishActivity() has already been called. If any
                            // of these keys is absent, getString throws into the catch below and
                            // neither screen is started.
                            String status = jsonObject.getString("status");
                            String update_time = jsonObject.getString("update_time");
                            String notice = jsonObject.getString("notice");
                            hashMap.put("orderid", orderid);
                            hashMap.put("status", status);
                            hashMap.put("notice", notice);
                            hashMap.put("update_time", update_time);
                            i.putExtra("params",hashMap);
                            startActivity(i);
                            startActivity(new Intent(ExpertEvaluateCompleteCollege.this, ExpertEvaluateFinish.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        orderid = getIntent().getStringExtra("orderid");
        // colleges must exist before initSchoolData fills it and before initView hands it to the
        // adapter. upDateListView comes last because it needs the footer view that initView
        // inflates.
        colleges = new ArrayList<>();
        initSchoolData();
        initView();
        upDateListView();
    }

    private void initSchoolData() {
        ExpertEvaluateBean expertEvaluateBean = (ExpertEvaluateBean) getIntent().getSerializableExtra("expertEvaluateBean");
        if (expertEvaluateBean != null) {
            List<HashMap<String, List<String>>> collegesDetails = expertEvaluateBean.getCollegesDetails();
            if (collegesDetails != null) {
                // Each map becomes one row, and each major's position is its index in the map's
                // list: {"A": ["x", "y"]} gives college A with x at 0 and y at 1. The detail
                // screen has six fields, so majors at index 6 or more are kept here but not shown
                // there.
                for (int i = 0; i < collegesDetails.size(); i++) {
                    ExpertEvaluateCollegeBean expertEvaluateCollegeBean = new ExpertEvaluateCollegeBean();
                    List<ExpertEvaluateCollegeDetailBean> majors1 = new ArrayList<>();
                    HashMap<String, List<String>> hashMap = collegesDetails.get(i);
                    Set<String> keys = hashMap.keySet();
                    // only the first key of each map is used
                    for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                        String schoolName = iterator.next().toString();
                        expertEvaluateCollegeBean.setCollegeName(schoolName);
                        List<String> majors = hashMap.get(schoolName);
                        // With no major list, setMajors is not called and the bean keeps whatever
                        // majors it was created with.
                        if (majors != null) {
                            for (int j = 0; j < majors.size(); j++) {
                                ExpertEvaluateCollegeDetailBean expertEvaluateCollegeDetailBean = new ExpertEvaluateCollegeDetailBean();
                                expertEvaluateCollegeDetailBean.setName(majors.get(j));
                                expertEvaluateCollegeDetailBean.setPosition(j);
                                majors1.add(expertEvaluateCollegeDetailBean);
                            }
                            expertEvaluateCollegeBean.setMajors(majors1);
                        }
                        break;
                    }
                    // A row is added even for an empty map, with no college name set.
                    colleges.add(expertEvaluateCollegeBean);
                }
            }
        }
    }

    private void initView() {
        common_back.setOnClickListener(this);
        common_title.setText("模拟填报志愿");
        expert_evaluate_complete_info_commit.setOnClickListener(this);
        expertEvaluateCompleteCollegeAdapter = new ExpertEvaluateCompleteCollegeAdapter(this, colleges, new ExpertEvaluateCompleteCollegeAdapter.MyOnClick() {
            @Override
            public void OnEditListener(int position) {
                Intent i = new Intent(ExpertEvaluateCompleteCollege.this, ExpertEvaluateCollegeDetail.class);
                // Passes the row's bean and index. The index comes back in the result and picks
                // the row to overwrite.
                i.putExtra("bean", colleges.get(position));
                i.putExtra("position", position);
                startActivityForResult(i, REQUEST_CODE_EDIT);
                overridePendingTransition(R.anim.zoomin, 0);
            }
        }, new ExpertEvaluateCompleteCollegeAdapter.OnDeleteListener() {
            @Override
            public void onDeleteListener(int position) {
                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(ExpertEvaluateCompleteCollege.this, "确认删除当前志愿?", "确认", "取消");
                myConfirmDialog.show();
                myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        // Removes by index. upDateListView may then reattach the footer once the
                        // count falls back below seven.
                        colleges.remove(position);
                        expertEvaluateCompleteCollegeAdapter.notifyDataSetChanged();
                        upDateListView();
                    }
                });
            }
        });
        footerView = LayoutInflater.from(this).inflate(R.layout.expert_evaluate_complete_college_footerview, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ExpertEvaluateCompleteCollege.this, ExpertEvaluateCollegeDetail.class);
                // colleges.size() is sent only so that the result carries a position other than
                // -1. The add branch appends the bean and does not use the value.
                i.putExtra("position", colleges.size());
                startActivityForResult(i, REQUEST_CODE_ADD);
                overridePendingTransition(R.anim.zoomin, 0);
            }
        });
        expert_evaluate_complete_info_lv.setAdapter(expertEvaluateCompleteCollegeAdapter);
    }

    private void upDateListView() {
        // With 0 to 6 rows the footer is shown, so adding a seventh row removes it and deleting
        // one of seven brings it back. The footer-count checks stop the same view from being added
        // or removed twice.
        if (colleges.size() < 7) {
            if (expert_evaluate_complete_info_lv.getFooterViewsCount() < 1) {
                expert_evaluate_complete_info_lv.addFooterView(footerView);
                expert_evaluate_complete_info_lv.setFooterDividersEnabled(false);
            }
        } else {
            if (expert_evaluate_complete_info_lv.getFooterViewsCount() > 0) {
                expert_evaluate_complete_info_lv.removeFooterView(footerView);
            }
        }
        expertEvaluateCompleteCollegeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.expert_evaluate_complete_info_commit:
                commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is 0, so leaving the detail screen through its discard choice changes
        // nothing here. Its saved result uses code 2 and carries both position and bean.
        if (resultCode != 0) {
            int position = data.getIntExtra("position", -1);
            ExpertEvaluateCollegeBean expertEvaluateCollegeBean = (ExpertEvaluateCollegeBean) data.getSerializableExtra("bean");
            if (expertEvaluateCollegeBean != null && position != -1) {
                switch (requestCode) {
                    case REQUEST_CODE_ADD:
                        colleges.add(expertEvaluateCollegeBean);
                        break;
                    case REQUEST_CODE_EDIT:
                        // Edits update the existing row object in place instead of replacing it in
                        // the list.
                        colleges.get(position).setCollegeName(expertEvaluateCollegeBean.getCollegeName());
                        colleges.get(position).setMajors(expertEvaluateCollegeBean.getMajors());
                        break;
                }
                expertEvaluateCompleteCollegeAdapter.notifyDataSetChanged();
                upDateListView();
            }
        }
    }

    private void commit() {
        Gson gson = new Gson();
        ArrayList<HashMap> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap1 = new HashMap<>();
        // Builds one single-key map per row, mapping the college name to its major names in list
        // order. Two rows give JSON like [{"A":["x","y"]},{"B":["z"]}]. Major positions are not
        // sent; their order in the list is all that remains of them.
        for (ExpertEvaluateCollegeBean expertEvaluateCollegeBean : colleges) {
            List<ExpertEvaluateCollegeDetailBean> majors = expertEvaluateCollegeBean.getMajors();
            List<String> majors1 = new ArrayList<>();
            for (int i = 0; i < majors.size(); i++) {
                majors1.add(majors.get(i).getName());
            }
            HashMap<String, List<String>> hashMap = new HashMap<>();
            hashMap.put(expertEvaluateCollegeBean.getCollegeName(), majors1);
            arrayList.add(hashMap);
        }
        String s = gson.toJson(arrayList);
        hashMap1.put("orderid", orderid);
        hashMap1.put("collegeList", s);
        MyLogUtils.e(TAG, "orderid+" + orderid);
        // Posts orderid and collegeList as parameters. The handler only acts on message 999.
        new InterNetController(this, "http://school-app.example/api/app_api/page/submitCollege", handler, hashMap1, 0);
    }
}
