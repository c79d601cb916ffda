/*
 * Feeds a list of colleges. Each row shows an icon, a school name, two lowest-score fields and a
 * FlowLayout of tag chips. Rows are recycled through a holder kept in the view's tag. Because the
 * number of chips differs from one college to the next, the chip container is filled again from
 * the bean's tag list every time a row is bound.
 */
package mainFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;
import java.util.List;

import mainFragment.bean.HotCollegeBean;

import org.apmem.tools.layouts.FlowLayout;

import view.MyImageLoader;

public class RMGXLvAdapter extends BaseAdapter {
    private static final String TAG = "RMGXLvAdapter";
    private Context context;
    private ArrayList<HotCollegeBean.CollegeListBean> arrayList;

    public RMGXLvAdapter(Context context, ArrayList<HotCollegeBean.CollegeListBean> arrayList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.rmgx_lv_item, null);
            myHolder.rmgx_icon = (ImageView) convertView.findViewById(R.id.rmgx_icon);
            myHolder.rmgx_lv_item_college_name = (TextView) convertView.findViewById(R.id.rmgx_lv_item_college_name);
            myHolder.wangnianzuidifen_wen = (TextView) convertView.findViewById(R.id.wangnianzuidifen_wen);
            myHolder.wangnianzuidifen_li = (TextView) convertView.findViewById(R.id.wangnianzuidifen_li);
            myHolder.rmgx_flowLayout = (FlowLayout) convertView.findViewById(R.id.rmgx_flowLayout);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
//设置tag
        List tag = arrayList.get(position).getTag();
        // A new row has no chips yet and is filled directly. A recycled row still holds the
        // previous college's chips, which are removed first so the two sets do not pile up. Both
        // branches inflate one college_tag view per string, in list order.
        if (myHolder.rmgx_flowLayout.getChildCount() == 0) {
            for (int i = 0; i < tag.size(); i++) {
                // Inflating with a null parent drops the layout params of the chip's XML root, so
                // addView gives the chip FlowLayout's default params.
                View tagView = LayoutInflater.from(context).inflate(R.layout.college_tag, null);
                TextView rmgx_lv_item_tag = (TextView) tagView.findViewById(R.id.rmgx_lv_item_tag);
                rmgx_lv_item_tag.setText((String) tag.get(i));
                myHolder.rmgx_flowLayout.addView(tagView);
            }
        } else {
            myHolder.rmgx_flowLayout.removeAllViews();
            for (int i = 0; i < tag.size(); i++) {
                View tagView = LayoutInflater.from(context).inflate(R.layout.college_tag, null);
                TextView rmgx_lv_item_tag = (TextView) tagView.findViewById(R.id.rmgx_lv_item_tag);
                rmgx_lv_item_tag.setText((String) tag.get(i));
                myHolder.rmgx_flowLayout.addView(tagView);
            }
        }

        MyImageLoader.showImage(arrayList.get(position).getIcon(), myHolder.rmgx_icon);
        myHolder.rmgx_lv_item_college_name.setText(arrayList.get(position).getSchool_name());
        // getLowest_art goes into the _wen view and getLowest_science into the _li view.
        myHolder.wangnianzuidifen_wen.setText(arrayList.get(position).getLowest_art());
        myHolder.wangnianzuidifen_li.setText(arrayList.get(position).getLowest_science());
        return convertView;
    }

    class MyHolder {
        ImageView rmgx_icon;
        TextView rmgx_lv_item_college_name;
        TextView wangnianzuidifen_wen;
        TextView wangnianzuidifen_li;
        FlowLayout rmgx_flowLayout;
    }
}
