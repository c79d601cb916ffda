/*
 * Builds a two-row list in which each row is a titled GridView of volunteer cards. Row 0 gets its
 * title from a string resource and row 1 gets a fixed label. For each row, getView takes the
 * matching inner list from arrayList, gives it to a nested MyAdapter, and then resizes the grid so
 * all of its cells show at once. MyAdapter decides how many cards to show by counting the VIP or
 * the non-VIP beans, depending on the outer row index. Tapping a card starts Volunteer with the
 * card's id and a type of "vip" or "normal", chosen by the row.
 */
package mainFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import mainFragment.bean.CollegeVolunteerBean;

import view.MyImageLoader;

import volunteer.activity.Volunteer;

public class CollegeIndexOAAdapter extends BaseAdapter {
    private static final String TAG = "CollegeIndexOAAdapter";
    private Context context;
    /**
     * Holds one inner list per outer row: index 0 feeds the first row and index 1 the second. When
     * the outer list is empty, neither grid gets an adapter or a click listener.
     */
    private ArrayList<ArrayList<CollegeVolunteerBean>> arrayList;


    public CollegeIndexOAAdapter(Context context, ArrayList<ArrayList<CollegeVolunteerBean>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    @Override
    public int getCount() {
        // Fixed at two rows whatever arrayList's size. The row index then selects the section both
        // in getView and in MyAdapter.
        return 2;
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
        // convertView is ignored and a new row is inflated on every call, so this holder only
        // groups the two views for the lines below.
        MyHolder myHolder = new MyHolder();
        View v = LayoutInflater.from(context).inflate(R.layout.college_index_oa_item, null);

        myHolder.college_index_oa_item_text = (TextView) v.findViewById(R.id.college_index_oa_item_text);
        myHolder.college_index_oa_item_grid = (GridView) v.findViewById(R.id.college_index_oa_item_grid);

        if (position == 0) {
            myHolder.college_index_oa_item_text.setText(context.getResources().getString(R.string.main_page_item5));
        } else if (position == 1) {
            myHolder.college_index_oa_item_text.setText("学长学姐");
        }
        v.setTag(v);

        if (arrayList.size() > 0) {
            MyAdapter myAdapter = new MyAdapter(arrayList.get(position), position);
            myHolder.college_index_oa_item_grid.setAdapter(myAdapter);
            // 按条目数设置GridView高度
            setPullLvHeight(myHolder.college_index_oa_item_grid, myAdapter);

            // The listener captures the outer position. A tap therefore reads its id from
            // arrayList.get(position) at the grid's itemPosition, and the type extra follows the
            // row: row 0 sends "vip" and any other row sends "normal".
            myHolder.college_index_oa_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    Intent i = new Intent();
                    i.setClass(context, Volunteer.class);
                    i.putExtra("id", arrayList.get(position).get(itemPosition).getId());
                    if (position == 0) {
                        i.putExtra("type", "vip");
                    } else {
                        i.putExtra("type", "normal");
                    }
                    context.startActivity(i);
                }
            });
        }
        return v;
    }

    /**
     * Sets the grid's height to fit every cell, assuming four columns and taking every row's
     * height from the first cell. For example, 6 cells give 6 / 4.0 = 1.5, which ceil rounds to 2
     * rows, so the height is (cell height + vertical spacing) × 2. Zero cells give 0 rows and a
     * height of 0, and no cell is measured.
     */
    private void setPullLvHeight(GridView pull, Adapter adapter) {
        // 每行4列
        float rowCount = (float) (adapter.getCount() / 4.0);
        int rows = (int) Math.ceil(rowCount);
        int totalHeight = 0;
        if (rows > 0) {
            View itemView = adapter.getView(0, null, pull);
            // Passing 0 for both specs measures the cell as UNSPECIFIED, so it reports its natural
            // height rather than one limited by a parent.
            itemView.measure(0, 0);
            totalHeight = (itemView.getMeasuredHeight() + pull.getVerticalSpacing()) * rows;
        }
        // Needs the grid to already have layout params from the inflated row layout. The computed
        // height replaces whatever height the XML gave.
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = totalHeight;
        pull.setLayoutParams(params);
    }

    class MyHolder {
        TextView college_index_oa_item_text;
        GridView college_index_oa_item_grid;
    }

    /**
     * Backs one grid of cards. The VIP and non-VIP counts are computed once in the constructor, so
     * later changes to the list do not change what getCount reports.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<CollegeVolunteerBean> collegeVolunteerBeen;
        private int position;
        private int vipCount = 0;
        private int normalCount = 0;

        public MyAdapter(ArrayList<CollegeVolunteerBean> collegeVolunteerBeen, int position) {
            this.collegeVolunteerBeen = collegeVolunteerBeen;
            this.position = position;
            for (int i = 0; i < collegeVolunteerBeen.size(); i++) {
                if (collegeVolunteerBeen.get(i).isVip()) {
                    vipCount += 1;
                } else {
                    normalCount += 1;
                }
            }
        }

        /**
         * The count follows the row: the VIP count for row 0 and the non-VIP count otherwise. It
         * also sets how many rows setPullLvHeight allows for.
         */
        @Override
        public int getCount() {
            if (position == 0) {
                return vipCount;
            } else {
                return normalCount;
            }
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
            MyHolder1 myholder;
            View v = convertView;
            if (v == null) {
                myholder = new MyHolder1();
                v = LayoutInflater.from(context).inflate(R.layout.college_index_oa_item_grid, null);
                myholder.name = (TextView) v.findViewById(R.id.college_index_oa_item_grid_name);
                myholder.brief = (TextView) v.findViewById(R.id.college_index_oa_item_grid_brief);
                myholder.college_index_oa_item_grid_ima = (ImageView) v.findViewById(R.id.college_index_oa_item_grid_ima);
                v.setTag(myholder);
            } else {
                myholder = (MyHolder1) v.getTag();
            }
            myholder.name.setText(collegeVolunteerBeen.get(position).getName());
            myholder.brief.setText(collegeVolunteerBeen.get(position).getBrief());
            MyImageLoader.showImage(collegeVolunteerBeen.get(position).getHeadimg_url(), myholder.college_index_oa_item_grid_ima);

            return v;
        }
    }

    class MyHolder1 {
        ImageView college_index_oa_item_grid_ima;
        TextView name;
        TextView brief;
    }

}
