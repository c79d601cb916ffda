/*
 * Adapts a list of FourPageListItemBean to rows of two kinds. Entries whose isItem() is true get
 * an icon, a title, optional extra text and a marker view; all other entries use a second layout
 * that carries no data. The same isItem() flag decides in isEnabled whether a row can be selected.
 * Each getView call inflates a new row.
 */
package com.example.xuegengwang.xuegengwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.bean.FourPageListItemBean;

import java.util.ArrayList;

/**
 * 第四个页面的列表适配器
 */

public class FourListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FourPageListItemBean> arrayList;


    public FourListViewAdapter(Context context, ArrayList<FourPageListItemBean> arrayList) {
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
    public boolean isEnabled(int position) {
        // Rows built from the second layout report disabled, so the list ignores taps on them.
        return arrayList.get(position).isItem();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        if (arrayList.get(position).isItem()) {
            myHolder myHolder = new myHolder();
            view = LayoutInflater.from(context).inflate(R.layout.four_fragment_list_item, null);
            myHolder.icon = (ImageView) view.findViewById(R.id.four_fragment_list_item_ima);
            myHolder.title = (TextView) view.findViewById(R.id.four_fragment_list_item_title);
            myHolder.more = (TextView) view.findViewById(R.id.four_fragment_list_item_more);
            myHolder.four_fragment_list_item_doc = (ImageView) view.findViewById(R.id.four_fragment_list_item_doc);

            myHolder.icon.setImageDrawable(arrayList.get(position).getIma());
            myHolder.title.setText(arrayList.get(position).getName());
            // A null extra text hides the text view instead of showing it empty.
            if (arrayList.get(position).getMore() != null) {
                myHolder.more.setText(arrayList.get(position).getMore());
            } else {
                myHolder.more.setVisibility(View.GONE);
            }

            // The marker shows for any non-zero count, such as 3 or -1, and is hidden at 0.
            if ( arrayList.get(position).getCount()!=0){
                myHolder.four_fragment_list_item_doc.setVisibility(View.VISIBLE);
            }else{
                myHolder.four_fragment_list_item_doc.setVisibility(View.GONE);
            }

        } else {
            // Entries that are not items only need this layout inflated, with nothing bound to it.
            view = LayoutInflater.from(context).inflate(R.layout.four_fragment_list_item1, null);
        }


        return view;
    }

    class myHolder {
        ImageView icon , four_fragment_list_item_doc;
        TextView title;
        TextView more;
    }
}
