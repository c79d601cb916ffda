/*
 * Turns a list of menu entries into rows that each show an icon loaded from a URL and a name.
 * Tapping a row hands that entry's link to BaseActivity.drumpActivity, which opens either a web
 * page or an activity. Rows are recycled through a holder stored in each view's tag, so the
 * findViewById lookups run once per inflated row. The Context passed in must be a BaseActivity,
 * because clicks cast it to one and any other type throws ClassCastException.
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
import com.example.xuegengwang.xuegengwang.bean.MainIndexBean;

import common.BaseActivity;

import java.util.List;

import view.MyImageLoader;

/**
 * 首页菜单栏适配器：图标 + 名称，点击按链接跳转
 */

public class MainPageMenuAdapter extends BaseAdapter {

    private Context context;
    private List<MainIndexBean.MenuBean> menuList;
    private LayoutInflater layoutInflater;

    public MainPageMenuAdapter(Context context, List<MainIndexBean.MenuBean> menuList) {
        this.context = context;
        this.menuList = menuList;
        // The inflater is created once from the given context and reused for every new row.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuList.size();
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
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = layoutInflater.inflate(R.layout.main_page_menu_item, null);
            myHolder.icon = (ImageView) convertView.findViewById(R.id.main_page_menu_item_icon);
            myHolder.name = (TextView) convertView.findViewById(R.id.main_page_menu_item_name);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        MyImageLoader.showImage(menuList.get(position).getIcon(), myHolder.icon);
        myHolder.name.setText(menuList.get(position).getName());

        // 菜单的跳转交给BaseActivity的路由处理
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).drumpActivity(menuList.get(position).getLink());
            }
        });
        return convertView;
    }

    class MyHolder {
        ImageView icon;
        TextView name;
    }
}
