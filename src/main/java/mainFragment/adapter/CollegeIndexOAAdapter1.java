/*
 * Binds CollegeIndexOABean entries to rows that show a title and a description, reusing rows
 * through a holder kept in each view's tag. The adapter sets no click handling of its own. The row
 * count is the list size, and each id equals its position.
 */
package mainFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import mainFragment.bean.CollegeIndexOABean;

/**
 * 院校主页在线问答：三类咨询员（标题 + 说明），点击由 OnLineAsk 处理
 */

public class CollegeIndexOAAdapter1 extends BaseAdapter {

    private Context context;
    private ArrayList<CollegeIndexOABean> arrayList;

    /**
     * The list reference is stored as given, so later changes to it appear after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    public CollegeIndexOAAdapter1(Context context, ArrayList<CollegeIndexOABean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built only when a new row is inflated. A recycled convertView already
        // carries its holder in the tag, so both branches leave myHolder pointing at that row's
        // two TextViews.
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.college_index_oa_item1, null);
            myHolder.college_index_oa_item1_title = (TextView) convertView.findViewById(R.id.college_index_oa_item1_title);
            myHolder.college_index_oa_item1_content = (TextView) convertView.findViewById(R.id.college_index_oa_item1_content);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        myHolder.college_index_oa_item1_title.setText(arrayList.get(position).getText());
        myHolder.college_index_oa_item1_content.setText(arrayList.get(position).getDescription());
        return convertView;
    }

    class MyHolder {
        TextView college_index_oa_item1_title;
        TextView college_index_oa_item1_content;
    }
}
