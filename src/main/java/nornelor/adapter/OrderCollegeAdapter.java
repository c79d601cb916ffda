/*
 * Lists colleges from a custom order result. Each row shows an icon, name, score and rank, a label
 * chosen by the subject type, and at most one extra figure. Tapping a row opens WillCollegeDetail
 * with the college, the type mapped to art or science, the total score given at construction, and
 * that row's probability and rank. The type and count strings are fixed for the adapter's life and
 * shared by every row.
 */
package nornelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import view.MyImageLoader;

import nornelor.activity.WillCollegeDetail;
import nornelor.bean.OrderCollegeBean;

/**
 * 描述:人工定制的列表adapter
 */

public class OrderCollegeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrderCollegeBean.CollegeListBean> arrayList;
    /**
     * type selects both the score label and the type extra; count is passed through unchanged as
     * the count extra.
     */
    private String type, count;

    /**
     * The parameter order is count then type, the reverse of the field declaration, so callers
     * must not swap them.
     */
    public OrderCollegeAdapter(Context context, ArrayList<OrderCollegeBean.CollegeListBean> arrayList, String count, String type) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
        this.count = count;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolder myHolder = null;

        if (convertView == null) {

            myHolder = new MyHolder();

            // Inflated without a parent, so layout params on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.ordercollege_item, null);
            myHolder.ordercollege_list_item_icon = (RoundedImageView) convertView.findViewById(R.id.ordercollege_list_item_icon);
            myHolder.ordercollege_list_item_school_name = (TextView) convertView.findViewById(R.id.ordercollege_list_item_school_name);
            myHolder.ordercollege_list_item_school_count = (TextView) convertView.findViewById(R.id.ordercollege_list_item_school_count);
            myHolder.ordercollege_list_item_school_rank = (TextView) convertView.findViewById(R.id.ordercollege_list_item_school_rank);
            myHolder.ordercollege_list_item_type = (TextView) convertView.findViewById(R.id.ordercollege_list_item_type);
            myHolder.ordercollege_list_item_more = (TextView) convertView.findViewById(R.id.ordercollege_list_item_more);
            myHolder.ordercollege_list_item_more_num = (TextView) convertView.findViewById(R.id.ordercollege_list_item_more_num);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        // Any type other than exactly 文科, including null, gets the other label.
        if ("文科".equals(type)) {
            myHolder.ordercollege_list_item_type.setText("16年文科最低分 : ");
        } else {
            myHolder.ordercollege_list_item_type.setText("16年理科最低分 : ");
        }

        myHolder.ordercollege_list_item_school_name.setText(arrayList.get(position).getCollege());
        myHolder.ordercollege_list_item_school_count.setText(arrayList.get(position).getScore());
        myHolder.ordercollege_list_item_school_rank.setText(arrayList.get(position).getRank());

        // The three extra figures share one label and value pair. The checks run in order, and
        // each non-null one overwrites the one before, so sex wins over employment, which wins
        // over graduate. For example, with graduate and employment set and sex null, the row shows
        // the employment label and value. If all three are null, the pair is left as the row view
        // already had it.
        if (arrayList.get(position).getGraduate() != null) {
            myHolder.ordercollege_list_item_more.setText("考研率 : ");
            myHolder.ordercollege_list_item_more_num.setText(arrayList.get(position).getGraduate());
        }
        if (arrayList.get(position).getEmployment() != null) {
            myHolder.ordercollege_list_item_more.setText("就业率 : ");
            myHolder.ordercollege_list_item_more_num.setText(arrayList.get(position).getEmployment());
        }
        if (arrayList.get(position).getSex() != null) {
            myHolder.ordercollege_list_item_more.setText("男女比例 : ");
            myHolder.ordercollege_list_item_more_num.setText(arrayList.get(position).getSex());
        }

        // The icon URL goes to the app's image loader for this row's rounded image view.
        MyImageLoader.showImage(arrayList.get(position).getIcon(), myHolder.ordercollege_list_item_icon);

        // The listener is rebuilt on every bind. position is final and captured, so a click reads
        // the item at that index from the list as it stands at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WillCollegeDetail.class);
                i.putExtra("college", arrayList.get(position).getCollege());
                // The detail screen reads type as "art" or "science", as WillListAdapter passes it.
                i.putExtra("type", "文科".equals(type) ? "art" : "science");
                i.putExtra("count", count);
                // Unlike WillListAdapter, this sends the row's own probability and rank rather
                // than adapter-wide values, and sends no kind extra.
                i.putExtra("probability", arrayList.get(position).getProbability());
                i.putExtra("rank", arrayList.get(position).getRank());
                context.startActivity(i);
            }
        });

        return convertView;
    }

    class MyHolder {
        RoundedImageView ordercollege_list_item_icon;//图标
        TextView ordercollege_list_item_school_name;//学校名称
        TextView ordercollege_list_item_school_count;//分数
        TextView ordercollege_list_item_school_rank;//位次
        TextView ordercollege_list_item_type;//类型 去年......
        TextView ordercollege_list_item_more;//多余的 考研率 就业率 男女比例
        TextView ordercollege_list_item_more_num;//多余的信息
    }
}
