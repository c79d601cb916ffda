/*
 * Lists colleges for one tier, showing an icon, name, score and rank with a label that depends on
 * the subject. Only the last row reveals a more area, and tapping it calls the onMoreClick
 * callback. Tapping any row opens WillCollegeDetail with that row's college name plus the
 * adapter-wide type, total score, list kind and rank. Every row therefore sends the same rank,
 * whatever rank the row itself displays.
 */
package nornelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import view.MyImageLoader;

import nornelor.activity.WillCollegeDetail;
import nornelor.bean.WillListBean;

/**
 * 描述:定制列表adapter
 */

public class WillListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WillListBean> arrayList;
    private String type;
    /**
     * listType, count and rank are fixed at construction and sent unchanged with every row click;
     * rank is the caller's value, not any item's.
     */
    private String listType, count, rank;

    /**
     * Called with no arguments when the more area is tapped; it is dereferenced only on that tap.
     */
    private onMoreClick onMoreClick;

    public interface onMoreClick {
        void click();
    }

    public WillListAdapter(Context context, ArrayList<WillListBean> arrayList, String type, String listType, String count, String rank, WillListAdapter.onMoreClick onMoreClick) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
        this.onMoreClick = onMoreClick;
        this.listType = listType;
        this.count = count;
        this.rank = rank;
    }

    @Override
    public int getCount() {
        // getCount and the last-row check both read the list's current size, so appending items
        // moves the more area to the new last row on the next redraw.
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

            convertView = LayoutInflater.from(context).inflate(R.layout.will_list_item, null);
            myHolder.will_list_item_icon = (RoundedImageView) convertView.findViewById(R.id.will_list_item_icon);
            myHolder.will_list_item_school_name = (TextView) convertView.findViewById(R.id.will_list_item_school_name);
            myHolder.will_list_item_school_count = (TextView) convertView.findViewById(R.id.will_list_item_school_count);
            myHolder.will_list_item_school_rank = (TextView) convertView.findViewById(R.id.will_list_item_school_rank);
            myHolder.will_list_item_more = (LinearLayout) convertView.findViewById(R.id.will_list_item_more);
            myHolder.will_list_item_type = (TextView) convertView.findViewById(R.id.will_list_item_type);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        if ("文科".equals(type)) {
            myHolder.will_list_item_type.setText("16年文科最低分 : ");
        } else {
            myHolder.will_list_item_type.setText("16年理科最低分 : ");
        }

        // Only the last row shows the more area; a recycled view hides it again at other positions.
        // On an empty list no row gets it.
        if (position == arrayList.size() - 1) {
            myHolder.will_list_item_more.setVisibility(View.VISIBLE);
            // Only the last position attaches this listener. Rows elsewhere may keep an older
            // listener from recycling, but they are GONE, so it cannot fire.
            myHolder.will_list_item_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClick.click();
                }
            });
        } else {
            myHolder.will_list_item_more.setVisibility(View.GONE);
        }

        // Built on every bind so the click reads the college at the row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WillCollegeDetail.class);
                i.putExtra("college", arrayList.get(position).getCollege());//学校名称  全名
                // Uses the same test as the label: exactly 文科 sends art, and anything else, null
                // included, sends science.
                if ("文科".equals(type)) {
                    i.putExtra("type", "art");//类型  文科 art 期中 science
                } else {
                    i.putExtra("type", "science");//类型  文科 art 期中 science
                }
                i.putExtra("count", count);//总分数
                i.putExtra("kind", listType);//冲刺 稳妥 保底
                i.putExtra("rank", rank);//位次
                context.startActivity(i);
            }
        });

        // Score and rank are read per item for display, while the click sends the adapter-wide
        // count and rank instead.
        myHolder.will_list_item_school_name.setText(arrayList.get(position).getCollege());
        myHolder.will_list_item_school_count.setText(arrayList.get(position).getScore());
        myHolder.will_list_item_school_rank.setText(arrayList.get(position).getRank());

        // The icon URL goes to the app's image loader for this row's rounded image view.
        MyImageLoader.showImage(arrayList.get(position).getIcon(), myHolder.will_list_item_icon);

        return convertView;
    }

    class MyHolder {
        RoundedImageView will_list_item_icon;//图标
        TextView will_list_item_school_name;//学校名称
        TextView will_list_item_type;//类型 去年
        TextView will_list_item_school_count;//去年分数
        TextView will_list_item_school_rank;//去年位次
        LinearLayout will_list_item_more;//更多
    }

}
