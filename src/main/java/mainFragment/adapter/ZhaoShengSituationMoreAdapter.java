/*
 * Feeds a ListView with one row per major-list entry of an admission bean, showing year, major,
 * lowest score, a number and an average in five TextViews. Row views are recycled. The first time
 * a row view is built, its TextViews are looked up once and kept in a holder stored as the view's
 * tag. Later calls for that view reuse the holder and only reset the texts.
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

import mainFragment.bean.AdminssionBean;

public    class    ZhaoShengSituationMoreAdapter extends BaseAdapter {
          private    Context context;
          /**
           * Rows read straight from this list by position. It must not be null, and changes to it
           * show after notifyDataSetChanged.
           */
          private ArrayList<AdminssionBean.MajorListBean> arrayList;

          public    ZhaoShengSituationMoreAdapter(Context context, ArrayList<AdminssionBean.MajorListBean> arrayList){
                    this.context = context;
                    this.arrayList = arrayList;
          }

          @Override
          public int getCount() {
                    // An empty list gives zero rows, so the ListView shows nothing.
                    return arrayList.size();
          }

          @Override
          public Object getItem(int position) {
                    // Returns null for every position; row data is reached only through arrayList
                    // inside getView.
                    return null;
          }

          @Override
          public long getItemId(int position) {
                    // The id is the position itself, so an entry's id changes when entries before
                    // it are added or removed.
                    return position;
          }

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
                    MyHolder myHolder = new MyHolder();
                    // A null convertView means no recycled row is available, so the layout is
                    // inflated and its five TextViews are looked up once.
                    if(convertView == null){
                              convertView = LayoutInflater.from(context).inflate(R.layout.zhaoshengsituation_lv_item,null);
                              myHolder.zhaoshengsituation_lv_item_year = (TextView) convertView.findViewById(R.id.zhaoshengsituation_lv_item_year);
                              myHolder.zhaoshengsituation_lv_item_major = (TextView) convertView.findViewById(R.id.zhaoshengsituation_lv_item_major);
                              myHolder.zhaoshengsituation_lv_item_score = (TextView) convertView.findViewById(R.id.zhaoshengsituation_lv_item_score);
                              myHolder.zhaoshengsituation_lv_item_num = (TextView) convertView.findViewById(R.id.zhaoshengsituation_lv_item_num);
                              myHolder.zhaoshengsituation_lv_item_rank = (TextView) convertView.findViewById(R.id.zhaoshengsituation_lv_item_rank);

                              myHolder.zhaoshengsituation_lv_item_year.setText(arrayList.get(position).getYear());
                              myHolder.zhaoshengsituation_lv_item_major.setText(arrayList.get(position).getMajor());
                              myHolder.zhaoshengsituation_lv_item_score.setText(arrayList.get(position).getLowest());
                              // An empty number is shown as "- -". A null number is not equal to
                              // "", so it is passed to setText unchanged.
                              if(!"".equals(arrayList.get(position).getNumber())){
                                        myHolder.zhaoshengsituation_lv_item_num.setText(arrayList.get(position).getNumber());
                              }else {
                                        myHolder.zhaoshengsituation_lv_item_num.setText("- -");
                              }
                              myHolder.zhaoshengsituation_lv_item_rank.setText(arrayList.get(position).getAverage());
                              // Storing the holder as the tag lets the else branch skip the view
                              // lookups when this row view is recycled.
                              convertView.setTag(myHolder);
                    }else {
                              // A recycled view still shows the last row bound to it, so every
                              // text, including the "- -" fallback, must be set again here.
                              MyHolder myHolder1 = (MyHolder) convertView.getTag();
                              myHolder1.zhaoshengsituation_lv_item_year.setText(arrayList.get(position).getYear());
                              myHolder1.zhaoshengsituation_lv_item_major.setText(arrayList.get(position).getMajor());
                              myHolder1.zhaoshengsituation_lv_item_score.setText(arrayList.get(position).getLowest());
                              if(!"".equals(arrayList.get(position).getNumber())){
                                        myHolder1.zhaoshengsituation_lv_item_num.setText(arrayList.get(position).getNumber());
                              }else {
                                        myHolder1.zhaoshengsituation_lv_item_num.setText("- -");
                              }
                              myHolder1.zhaoshengsituation_lv_item_rank.setText(arrayList.get(position).getAverage());
                    }
                    return convertView;
          }
          /**
           * Keeps the five TextViews of one row so they are found only once per inflated view.
           */
          class    MyHolder{
                    TextView zhaoshengsituation_lv_item_year;
                    TextView zhaoshengsituation_lv_item_major;
                    TextView zhaoshengsituation_lv_item_score;
                    TextView zhaoshengsituation_lv_item_num;
                    TextView zhaoshengsituation_lv_item_rank;
          }
}
