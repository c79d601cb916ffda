/*
 * Shows an evaluation's questions as rows with the question text, the time it was asked and an
 * icon for whether it has been answered. getView reuses recycled rows through a holder kept in the
 * view's tag. It reads each field straight from the bean at the given position. The list is held
 * by reference and only read here, so any change the caller makes appears after the view is
 * refreshed.
 */
package nornelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.List;

import nornelor.bean.ExpertEvaluateQuestionListBean;

/**
 * 描述:未完成测评的状态Adapter
 */

public class ExpertEvaluateStatusAdapter extends BaseAdapter {

    private Context context;
    private List<ExpertEvaluateQuestionListBean.ListBean> list;

    public ExpertEvaluateStatusAdapter(Context context, List<ExpertEvaluateQuestionListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list yields no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // A new row is inflated once and its three child views are cached in the holder; recycled
        // rows take the holder back from their tag.
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.expert_evaluate_status_item, null);
            myHolder.expert_evaluate_status_item_question = (TextView) convertView.findViewById(R.id.expert_evaluate_status_item_question);
            myHolder.expert_evaluate_status_item_time = (TextView) convertView.findViewById(R.id.expert_evaluate_status_item_time);
            myHolder.expert_evaluate_status_item_status = (ImageView) convertView.findViewById(R.id.expert_evaluate_status_item_status);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        myHolder.expert_evaluate_status_item_question.setText(list.get(position).getQuestion());
        myHolder.expert_evaluate_status_item_time.setText(list.get(position).getQuestion_time());
        // Only the exact string "0" picks the unanswered icon. Any other status, including null,
        // shows the answered icon. Because the comparison is on strings, a value such as "00" also
        // counts as answered.
        if ("0".equals(list.get(position).getStatus())) {
            myHolder.expert_evaluate_status_item_status.setImageResource(R.mipmap.unanswer_ima);
        } else {
            myHolder.expert_evaluate_status_item_status.setImageResource(R.mipmap.expert_evaluate_answered_ima);
        }
        return convertView;
    }

    class MyHolder {
        TextView expert_evaluate_status_item_question, expert_evaluate_status_item_time;//划 线的题目, 提出时间
        ImageView expert_evaluate_status_item_status;//回答状态
    }
}
