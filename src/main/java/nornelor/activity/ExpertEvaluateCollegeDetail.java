/*
 * Edits one college choice: a college name plus up to six major names, each in its own field. The
 * caller passes the college bean and its row position as extras. initView copies the bean's name
 * and majors into the fields, and each major's position (0 to 5) chooses item1 to item6. commit
 * reads the fields back into the same bean, replaces its major list with one entry per non-empty
 * field, and returns the bean with the unchanged position as result code 2. Leaving through the
 * header back or the system back goes through a save-or-discard dialog.
 */
package nornelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.KeyBoard;
import utils.ToastUtils;

import view.MyConfirmDialog;

import nornelor.bean.ExpertEvaluateCollegeBean;
import nornelor.bean.ExpertEvaluateCollegeDetailBean;

@ContentView(R.layout.expert_evaluate_college_detail)
public class ExpertEvaluateCollegeDetail extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.expert_evaluate_college_detail_school_name)
    private EditText expert_evaluate_college_detail_school_name;
    @ViewInject(R.id.expert_evaluate_college_detail_item1)
    private EditText expert_evaluate_college_detail_item1;
    @ViewInject(R.id.expert_evaluate_college_detail_item2)
    private EditText expert_evaluate_college_detail_item2;
    @ViewInject(R.id.expert_evaluate_college_detail_item3)
    private EditText expert_evaluate_college_detail_item3;
    @ViewInject(R.id.expert_evaluate_college_detail_item4)
    private EditText expert_evaluate_college_detail_item4;
    @ViewInject(R.id.expert_evaluate_college_detail_item5)
    private EditText expert_evaluate_college_detail_item5;
    @ViewInject(R.id.expert_evaluate_college_detail_item6)
    private EditText expert_evaluate_college_detail_item6;
    @ViewInject(R.id.expert_evaluate_college_detail_commit)
    private Button expert_evaluate_college_detail_commit;
    /**
     * Bean being edited. An empty one is created when no "bean" extra is given, which is how the
     * add path starts.
     */
    private ExpertEvaluateCollegeBean expertEvaluateCollegeBean;
    private String schoolName;
    /**
     * Same list object the bean returned from getMajors. commit clears and refills it rather than
     * replacing it, and creates a new list only if the bean had none.
     */
    private List<ExpertEvaluateCollegeDetailBean> list;
    /**
     * Row index given by the caller, returned untouched so the caller knows which row the result
     * belongs to. It is -1 when no extra was passed.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        position = getIntent().getIntExtra("position",-1);
        expertEvaluateCollegeBean = (ExpertEvaluateCollegeBean) getIntent().getSerializableExtra("bean");
        if (expertEvaluateCollegeBean == null) {
            expertEvaluateCollegeBean = new ExpertEvaluateCollegeBean();
        }
        initView();
        KeyBoard.showKeyBoard();
    }

    private void initView() {
        common_back.setOnClickListener(this);
        common_title.setText("模拟填报志愿");
        expert_evaluate_college_detail_commit.setOnClickListener(this);
        schoolName = expertEvaluateCollegeBean.getCollegeName();
        list = expertEvaluateCollegeBean.getMajors();
        if (schoolName != null&&!TextUtils.isEmpty(schoolName)) {
            expert_evaluate_college_detail_school_name.setText(schoolName);
            // Puts the cursor after the existing name so typing continues at its end.
            expert_evaluate_college_detail_school_name.setSelection(schoolName.length());
        }
        // Each major goes to the field matching its position, not its list index: a list of
        // [{x,2},{y,0}] fills item3 with x and item1 with y. Positions outside 0 to 5 have no
        // field and are dropped. A repeated position leaves the later name in the field.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int position = list.get(i).getPosition();
                switch (position) {
                    case 0:
                        expert_evaluate_college_detail_item1.setText(list.get(i).getName());
                        break;
                    case 1:
                        expert_evaluate_college_detail_item2.setText(list.get(i).getName());
                        break;
                    case 2:
                        expert_evaluate_college_detail_item3.setText(list.get(i).getName());
                        break;
                    case 3:
                        expert_evaluate_college_detail_item4.setText(list.get(i).getName());
                        break;
                    case 4:
                        expert_evaluate_college_detail_item5.setText(list.get(i).getName());
                        break;
                    case 5:
                        expert_evaluate_college_detail_item6.setText(list.get(i).getName());
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                back();
                break;
            case R.id.expert_evaluate_college_detail_commit:
                commit();
                break;
        }
    }

    /**
     * Replaces the default back so the system back key also asks whether to save, instead of
     * closing directly.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void commit() {
        // The college name is the only required field. When it is empty, a toast says the college
        // name cannot be empty and the screen stays open, including when commit was reached from
        // the save dialog.
        if (!TextUtils.isEmpty(expert_evaluate_college_detail_school_name.getText().toString())) {
            expertEvaluateCollegeBean.setCollegeName(expert_evaluate_college_detail_school_name.getText().toString());

            if (list != null) {
                list.clear();
            } else {
                list = new ArrayList<>();
            }
            // Empty fields are skipped, but filled ones keep their field's position. Filling item1
            // and item3 gives two majors at positions 0 and 2, in that order.
            if (!TextUtils.isEmpty(expert_evaluate_college_detail_item1.getText().toString())) {
                ExpertEvaluateCollegeDetailBean expertEvaluateCollegeDetailBean = new ExpertEvaluateCollegeDetailBean();
                expertEvaluateCollegeDetailBean.setName(expert_evaluate_college_detail_item1.getText().toString());
                expertEvaluateCollegeDetailBean.setPosition(0);
                list.add(expertEvaluateCollegeDetailBean);
            }
            if (!TextUtils.isEmpty(expert_evaluate_college_detail_item2.getText().toString())) {
                ExpertEvaluateCollegeDetailBean expertEvaluateCollegeDetailBean = new ExpertEvaluateCollegeDetailBean();
                expertEvaluateCollegeDetailBean.setName(expert_evaluate_college_detail_item2.getText().toString());
                expertEvaluateCollegeDetailBean.setPosition(1);
                list.add(expertEvaluateCollegeDetailBean);
            }
            if (!TextUtils.isEmpty(expert_evaluate_college_detail_item3.getText().toString())) {
                ExpertEvaluateCollegeDetailBean expertEvaluateCollegeDetailBean = new ExpertEvaluateCollegeDetailBean();
                expertEvaluateCollegeDetailBean.setName(expert_evaluate_college_detail_item3.getText().toString());
                expertEvaluateCollegeDetailBean.setPosition(2);
                list.add(expertEvaluateCollegeDetailBean);
            }
            if (!TextUtils.isEmpty(expert_evaluate_college_detail_item4.getText().toString())) {
                ExpertEvaluateCollegeDetailBean expertEvaluateCollegeDetailBean = new ExpertEvaluateCollegeDetailBean();
                expertEvaluateCollegeDetailBean.setName(expert_evaluate_college_detail_item4.getText().toString());
                expertEvaluateCollegeDetailBean.setPosition(3);
                list.add(expertEvaluateCollegeDetailBean);
            }
            if (!TextUtils.isEmpty(expert_evaluate_college_detail_item5.getText().toString())) {
                ExpertEvaluateCollegeDetailBean expertEvaluateCollegeDetailBean = new ExpertEvaluateCollegeDetailBean();
                expertEvaluateCollegeDetailBean.setName(expert_evaluate_college_detail_item5.getText().toString());
                expertEvaluateCollegeDetailBean.setPosition(4);
                list.add(expertEvaluateCollegeDetailBean);
            }
            if (!TextUtils.isEmpty(expert_evaluate_college_detail_item6.getText().toString())) {
                ExpertEvaluateCollegeDetailBean expertEvaluateCollegeDetailBean = new ExpertEvaluateCollegeDetailBean();
                expertEvaluateCollegeDetailBean.setName(expert_evaluate_college_detail_item6.getText().toString());
                expertEvaluateCollegeDetailBean.setPosition(5);
                list.add(expertEvaluateCollegeDetailBean);
            }
            // Result code 2 is non-zero, which the list screen treats as a saved result. Finishing
            // without setResult, as the discard path does, gives the default RESULT_CANCELED (0).
            expertEvaluateCollegeBean.setMajors(list);
            Intent i = new Intent();
            i.putExtra("position",position);
            i.putExtra("bean",expertEvaluateCollegeBean);
            setResult(2,i);
            finish();
            // Runs after finish so the closing uses the zoomout animation, with no enter animation
            // for the screen below.
            overridePendingTransition(0, R.anim.zoomout);
        } else {
            ToastUtils.shortToast("高校名不能为空");
        }
    }

    private void back() {
        // Confirm runs commit, which only closes the screen when the name is filled. Cancel
        // finishes with no result, so the caller keeps its data.
        MyConfirmDialog myConfirmDialog = new MyConfirmDialog(this, "是否保存?", "保存", "不保存");
        myConfirmDialog.show();
        myConfirmDialog.setConfirmListener(() -> commit());
        myConfirmDialog.setCancelListener(() -> finish());
    }
}
