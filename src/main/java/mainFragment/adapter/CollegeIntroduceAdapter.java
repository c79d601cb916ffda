/*
 * Lists a school's featured majors as numbered rows, each showing a 1-based index beside the major
 * name. Rows are recycled with a holder in the view tag, and ids equal positions.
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

import mainFragment.bean.CollegeIndexBean;

/**
 * 院校简介里的精品专业列表
 */

public class CollegeIntroduceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CollegeIndexBean.MajorListBean> arrayList;

    /**
     * The list must not be null, since getCount reads its size directly.
     */
    public CollegeIntroduceAdapter(Context context, ArrayList<CollegeIndexBean.MajorListBean> arrayList) {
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
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.college_introduce_item, null);
            myHolder.college_introduce_item_num = (TextView) convertView.findViewById(R.id.college_introduce_item_num);
            myHolder.college_introduce_item_major = (TextView) convertView.findViewById(R.id.college_introduce_item_major);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // The number comes from the position, not from the data: position 0 shows "1" and position
        // 4 shows "5". setText gets a String because an int argument would be read as a resource
        // id.
        myHolder.college_introduce_item_num.setText(String.valueOf(position + 1));
        myHolder.college_introduce_item_major.setText(arrayList.get(position).getMajor());
        return convertView;
    }

    class MyHolder {
        TextView college_introduce_item_num;
        TextView college_introduce_item_major;
    }
}
