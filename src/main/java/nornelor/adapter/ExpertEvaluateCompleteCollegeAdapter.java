/*
 * Backs a list of completed college evaluations. getView builds or reuses a row and fills it with
 * a 1-based sequence number and the college name from the bean at that position. It also wires the
 * row's edit and delete icons to the two callbacks given at construction. The adapter only reads
 * the list it was handed, so whoever owns the callbacks changes the shared list and must call
 * notifyDataSetChanged for the rows to match.
 */
package nornelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import nornelor.bean.ExpertEvaluateCollegeBean;

/**
 * 描述:已完成院校测评的列表  的adapter
 */

public class ExpertEvaluateCompleteCollegeAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference, not copied, so the caller's later changes show on the next redraw;
     * getCount reads its size, so it must not be null.
     */
    private ArrayList<ExpertEvaluateCollegeBean> arrayList;

    private MyOnClick myOnClick;
    private OnDeleteListener onDeleteListener;

    /**
     * Receives the position of the row whose edit icon was tapped.
     */
    public interface MyOnClick {
        void OnEditListener(int postion);
    }


    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    public interface OnDeleteListener {
        void onDeleteListener(int postion);
    }

    public ExpertEvaluateCompleteCollegeAdapter(Context context, ArrayList<ExpertEvaluateCollegeBean> arrayList,MyOnClick myOnClick,OnDeleteListener onDeleteListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.myOnClick = myOnClick;
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolder myHolder = null;
        // A null convertView means no recycled row is available: the layout is inflated once and
        // its child views are cached in a holder stored as the view's tag, so reused rows skip
        // findViewById.
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.expert_evaluate_complete_college_item, null);
            myHolder.expert_evaluate_complete_info_id = (TextView) convertView.findViewById(R.id.expert_evaluate_complete_info_id);
            myHolder.expert_evaluate_complete_college_college = (TextView) convertView.findViewById(R.id.expert_evaluate_complete_college_college);
            myHolder.expert_evaluate_complete_college_edit = (ImageView) convertView.findViewById(R.id.expert_evaluate_complete_college_edit);
            myHolder.expert_evaluate_complete_college_delete = (ImageView) convertView.findViewById(R.id.expert_evaluate_complete_college_delete);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        // Shows position + 1, so the first row reads 1; the empty-string prefix turns the int into
        // text, because setText(int) would treat the number as a resource id.
        myHolder.expert_evaluate_complete_info_id.setText("" + (position + 1));
        // A null or empty college name is skipped, leaving whatever text the row view already
        // held.
        if (!TextUtils.isEmpty(arrayList.get(position).getCollegeName())) {
            myHolder.expert_evaluate_complete_college_college.setText(arrayList.get(position).getCollegeName());
        }

        // Listeners are set again on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        myHolder.expert_evaluate_complete_college_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnClick.OnEditListener(position);
            }
        });

        myHolder.expert_evaluate_complete_college_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.onDeleteListener(position);
            }
        });

        return convertView;
    }

    private class MyHolder {
        TextView expert_evaluate_complete_info_id;//id
        TextView expert_evaluate_complete_college_college;//院校
        ImageView expert_evaluate_complete_college_edit;//修改
        ImageView expert_evaluate_complete_college_delete;//删除

    }
}
