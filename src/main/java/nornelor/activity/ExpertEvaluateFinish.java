/*
 * Confirmation screen shown after the college list is submitted. initView sets the notice text and
 * colors its trailing phone number through a ClickableSpan. The header back, the finish button and
 * the system back all call ActivityController.finishActivity().
 */
package nornelor.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.expert_evaluate_finish)
public class ExpertEvaluateFinish extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.expert_evaluate_finish_back)
    private Button expert_evaluate_finish_back;
    @ViewInject(R.id.expert_evaluate_finish_tv)
    private TextView expert_evaluate_finish_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        expert_evaluate_finish_back.setOnClickListener(this);
        initView();
    }

    private void initView() {
        common_title.setText("填报志愿");
        common_back.setOnClickListener(this);
        expert_evaluate_finish_tv.setOnClickListener(this);
        SpannableString content = new SpannableString("你的信息已成功提交,工作人员会在两个工作日内跟你取得联系,或可致电示例客户电话：010-5550100");
        // The span only restyles the text: updateDrawState sets the common_color text color and
        // drops the underline, and onClick does nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                int color = getResources().getColor(R.color.common_color);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
            }
        };
        // highlights the trailing 11-character phone number
        content.setSpan(clickableSpan,content.length()-11,content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        expert_evaluate_finish_tv.setText(content);
        // LinkMovementMethod is what lets a TextView pass taps to its ClickableSpans. Without it
        // the span is drawn but never receives a click.
        expert_evaluate_finish_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
            case R.id.expert_evaluate_finish_back:
                finishAll();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishAll();
    }

    private void finishAll() {
        ActivityController.finishActivity();
    }

}
