/*
 * Flattens a list of categories into one sectioned list. Each ZhaoShengSituationCoverBean takes up
 * getItemCount() flat positions; the first of these is a header and the rest are data rows.
 * getItem and getItemViewType both walk the categories, keeping a running start index, until the
 * position falls inside one category. Headers use a type layout colored by their text, and data
 * rows use a six-field layout. isEnabled makes headers non-clickable. The walks treat index 0 of
 * each category as its header, so getItemCount() includes that header position.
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

import mainFragment.bean.ZhaoShengSituationCoverBean;

import utils.MyLogUtils;

public class ZhaoShengSituationCoverAdapter extends BaseAdapter {
    private static final String TAG = "ZhaoShengSituationCover";
    /**
     * The values are 0 and 1, which fits the 0..getViewTypeCount()-1 range that the list view
     * needs for recycling views by type.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_CATEGORY_ITEM = 0;
    private ArrayList<ZhaoShengSituationCoverBean> arrayList;
    private Context context;

    public ZhaoShengSituationCoverAdapter(Context context, ArrayList<ZhaoShengSituationCoverBean> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, and a category with no items adds nothing.
        int totalCount = 0;
        if (arrayList != null) {
            for (ZhaoShengSituationCoverBean category : arrayList) {
                totalCount += category.getItemCount(); //每一组中数据的个数
            }
        }
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        // For example, with category sizes 3 and 4, position 5 gives 5 - 0 = 5, which is not below
        // 3, so the start becomes 3. Then 5 - 3 = 2, which is below 4, so item 2 of the second
        // category is returned. When the category's getItem is null at that index, its type name
        // is returned instead, and that is how a header position yields its title string. A
        // position past the end returns null.
        int categroyFirstIndex = 0;
        Object o = null;
        for (ZhaoShengSituationCoverBean category : arrayList) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex < size) {
                if (category.getItem(categoryIndex) != null) {
                    o = category.getItem(categoryIndex);
                } else
                    o = category.getType();
                break;

            }
            categroyFirstIndex += size;
        }

        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 根据位置判断将要显示的item类型
     */
    @Override
    public int getItemViewType(int position) {
        // Only each category's first flat position is a header: with sizes 3 and 4, position 3
        // gives index 0 on the second pass. Later categories give earlier positions a negative
        // index, so the loop moves on. Any position not matched, including one past the end, is
        // reported as a data row.
        int categroyFirstIndex = 0;
        for (ZhaoShengSituationCoverBean category : arrayList) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex == 0) { //每组的第一项为类别标题
                return TYPE_CATEGORY_ITEM;
            }
            categroyFirstIndex += size;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CATEGORY_ITEM:
                MyTypeHolder myTypeHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.zhaoshengsituation_cover_type, null);
                    myTypeHolder = new MyTypeHolder();
                    myTypeHolder.type = (TextView) convertView.findViewById(R.id.zhaoshengsituation_cover_item_type_tv);
                    convertView.setTag(myTypeHolder);
                } else {
                    myTypeHolder = (MyTypeHolder) convertView.getTag();
                }
                // For a header position, getItem gives the category's type string, and the cast
                // relies on that. A null string throws at contains.
                String typeName = (String) getItem(position);
                myTypeHolder.type.setText(typeName);
                MyLogUtils.e(TAG, position + "");
                // A header whose text contains "理科" is red and every other header uses the common
                // color. Both branches set a color because header views are recycled.
                if (typeName.contains("理科")) {
                    int color = context.getResources().getColor(R.color.red);
                    myTypeHolder.type.setTextColor(color);
                } else {
                    int color = context.getResources().getColor(R.color.common_color);
                    myTypeHolder.type.setTextColor(color);
                }
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    myHolder = new MyHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.zhaoshengsituation_cover_item, null);

                    myHolder.count = (TextView) convertView.findViewById(R.id.zhaoshengsituation_cover_item_count);
                    myHolder.year = (TextView) convertView.findViewById(R.id.zhaoshengsituation_cover_item_year);
                    myHolder.plan = (TextView) convertView.findViewById(R.id.zhaoshengsituation_cover_item_plan);
                    myHolder.provline = (TextView) convertView.findViewById(R.id.zhaoshengsituation_cover_item_provinceline);
                    myHolder.rank = (TextView) convertView.findViewById(R.id.zhaoshengsituation_cover_item_rank);
                    myHolder.send = (TextView) convertView.findViewById(R.id.zhaoshengsituation_cover_item_send);
                    convertView.setTag(myHolder);
                } else {
                    myHolder = (MyHolder) convertView.getTag();
                }

                // Each of these six calls walks the categories again through getItem. The cast to
                // the nested bean type holds only because getItemViewType has already ruled out
                // header positions.
                myHolder.rank.setText(((ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean) getItem(position)).getRank());
                myHolder.count.setText(((ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean) getItem(position)).getCount());
                myHolder.provline.setText(((ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean) getItem(position)).getProvline());
                myHolder.send.setText(((ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean) getItem(position)).getSend());
                myHolder.plan.setText(((ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean) getItem(position)).getPlan());
                myHolder.year.setText(((ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean) getItem(position)).getYear());
                break;
        }
        return convertView;
    }

    /**
     * 判断数据集是否都为Enable
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list check isEnabled for each position, so headers cannot be
        // clicked while data rows can.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_CATEGORY_ITEM);
    }

    class MyTypeHolder {
        TextView type;
    }

    class MyHolder {
        TextView year;
        TextView plan;
        TextView count;
        TextView rank;
        TextView send;
        TextView provline;
    }
}
