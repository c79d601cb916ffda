/*
 * Supplies ListView rows for ExamBean.NewsListBean items, binding comment, title, date and an
 * image into one layout through a view holder cached in each row's tag. The backing list is the
 * caller's own, so edits to it appear after notifyDataSetChanged. A tap on a row starts WebPage
 * with the item's id as "newsid" and its link, run through VariousUtils.noHttps, as "url".
 */
package thirdFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import thirdFragment.bean.ExamBean;

import utils.VariousUtils;

import view.MyImageLoader;

import web.activity.WebPage;

public class ExamLvAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ExamBean.NewsListBean> arrayList;

    public ExamLvAdapter(Context context, ArrayList<ExamBean.NewsListBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; data is read from arrayList by position wherever it is needed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyRteHolder myRteHolder;
        // Only a fresh row pays for findViewById; a recycled row gets its holder back from the tag
        // set below.
        if (convertView == null) {
            myRteHolder = new MyRteHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.exam_lv_item, null);
            myRteHolder.exam_item_comment = (TextView) convertView.findViewById(R.id.exam_item_comment);
            myRteHolder.exam_item_date = (TextView) convertView.findViewById(R.id.exam_item_date);
            myRteHolder.exam_item_content = (TextView) convertView.findViewById(R.id.exam_item_content);
            myRteHolder.exam_item_ima = (ImageView) convertView.findViewById(R.id.exam_item_ima);
            convertView.setTag(myRteHolder);
        } else {
            myRteHolder = (MyRteHolder) convertView.getTag();
        }
        // All four views are rebound each time because a recycled row still shows its previous
        // item.
        myRteHolder.exam_item_comment.setText(arrayList.get(position).getComment());
        myRteHolder.exam_item_content.setText(arrayList.get(position).getTitle());
        myRteHolder.exam_item_date.setText(arrayList.get(position).getCreate_time());
        MyImageLoader.showImage(arrayList.get(position).getImage(), myRteHolder.exam_item_ima);
        // Replaces any earlier listener so the captured position matches the row's current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebPage.class);
                intent.putExtra("newsid", arrayList.get(position).getId());
                intent.putExtra("url", VariousUtils.noHttps(arrayList.get(position).getLink()));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class MyRteHolder {
        TextView exam_item_comment;
        TextView exam_item_date;
        TextView exam_item_content;
        ImageView exam_item_ima;
    }

}
