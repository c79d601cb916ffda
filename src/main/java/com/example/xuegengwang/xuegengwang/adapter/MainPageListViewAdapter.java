/*
 * Binds each expert entry to a list row with an avatar, name, brief and count line, and opens the
 * Volunteer screen for that expert when the row is tapped. Rows are recycled: the first getView
 * for a row inflates it and caches its child views in a holder stored as the row's tag, and later
 * calls read the holder back and only rebind the data.
 */
package com.example.xuegengwang.xuegengwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.bean.MainIndexBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import view.MyImageLoader;

import volunteer.activity.Volunteer;

/**
 * 首页专家列表适配器
 */

public class MainPageListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MainIndexBean.ExpertBean> arrayList;
    private LayoutInflater layoutInflater;

    public MainPageListViewAdapter(Context context, ArrayList<MainIndexBean.ExpertBean> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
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
            convertView = layoutInflater.inflate(R.layout.main_page_listview_item, null);
            myHolder.icon = (RoundedImageView) convertView.findViewById(R.id.main_page_listView_item_icon);
            myHolder.name_tv = (TextView) convertView.findViewById(R.id.main_page_listView_item_name);
            myHolder.title_tv = (TextView) convertView.findViewById(R.id.main_page_listView_item_title);
            myHolder.more_tv = (TextView) convertView.findViewById(R.id.main_page_listView_item_more);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        // Every field is rebound on each call, since a recycled row still shows the previous
        // expert's data.
        MyImageLoader.showImage(arrayList.get(position).getHeadimgurl(), myHolder.icon);
        myHolder.name_tv.setText(arrayList.get(position).getName());
        myHolder.title_tv.setText(arrayList.get(position).getBrief());
        // Builds the count line; for example, 12 answers and 4 comments give "12个回答，4个评价".
        String more = arrayList.get(position).getAnswered() + "个回答，" + arrayList.get(position).getComment() + "个评价";
        myHolder.more_tv.setText(more);

        // A new listener is set on each bind, replacing the recycled row's old one, so the
        // captured position matches the expert now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainPageListViewAdapter.this.context, Volunteer.class);
                // The expert's id and type reach Volunteer as the extras "id" and "type".
                intent.putExtra("id", arrayList.get(position).getId());
                intent.putExtra("type", arrayList.get(position).getType());
                MainPageListViewAdapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    class MyHolder {
        RoundedImageView icon;
        TextView name_tv;
        TextView title_tv;
        TextView more_tv;
    }
}
