/*
 * Displays one question and, once it has an answer, that answer too, taken from a serialized list
 * item passed in the launching intent under the key "questionDetail". onCreate reads the item
 * before initView runs, because initView fills every text view from it. The back control simply
 * finishes the screen.
 */
package nornelor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import nornelor.bean.ExpertEvaluateQuestionListBean;

@ContentView(R.layout.expert_evaluate_question_detail)
public class ExpertEvaluateQuestionDetail extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;

    @ViewInject(R.id.expert_evaluate_question_detail_question)
    private TextView expert_evaluate_question_detail_question;
    @ViewInject(R.id.expert_evaluate_question_detail_question_time)
    private TextView expert_evaluate_question_detail_question_time;
    @ViewInject(R.id.expert_evaluate_question_detail_answer)
    private TextView expert_evaluate_question_detail_answer;
    @ViewInject(R.id.expert_evaluate_question_detail_answer_time)
    private TextView expert_evaluate_question_detail_answer_time;

    @ViewInject(R.id.expert_evaluate_question_detail_answer_layout)
    private LinearLayout expert_evaluate_question_detail_answer_layout;

    private ExpertEvaluateQuestionListBean.ListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, and initView then skips all
        // content. A value of another type makes the cast throw.
        bean= (ExpertEvaluateQuestionListBean.ListBean) getIntent().getSerializableExtra("questionDetail");
        initView();
    }

    private void initView(){
        common_back.setOnClickListener(this);
        common_title.setText("问题详情");
        // Without an item, only the title and back listener are set, and the question and answer
        // views keep their layout defaults.
        if(bean!=null){
            expert_evaluate_question_detail_question.setText(bean.getQuestion());
            expert_evaluate_question_detail_question_time.setText(bean.getQuestion_time());
            // A status of "0" counts as unanswered. Any other value, including null, shows the
            // answer. Comparing from the literal keeps a null status from throwing.
            if("0".equals(bean.getStatus())){
                expert_evaluate_question_detail_answer_layout.setVisibility(View.GONE);
                // The answer time view is hidden and shown on its own, alongside the answer
                // layout, so both calls are needed in each branch.
                expert_evaluate_question_detail_answer_time.setVisibility(View.GONE);
            }else {
                expert_evaluate_question_detail_answer_layout.setVisibility(View.VISIBLE);
                expert_evaluate_question_detail_answer_time.setVisibility(View.VISIBLE);
                expert_evaluate_question_detail_answer.setText(bean.getAnswer());
                expert_evaluate_question_detail_answer_time.setText(bean.getAnswer_time());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.common_back:
                finish();
                break;
        }
    }
}
