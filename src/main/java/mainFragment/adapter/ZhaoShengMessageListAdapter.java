/*
 * Feeds a news list in two layouts. An item whose form is "video" gets a newly inflated video
 * layout with no data bound and no click handling. Every other item gets a recyclable text row
 * showing the comment, date, image and title. Tapping a text row opens WebPage with the news id
 * and the link passed through VariousUtils.noHttps. Video rows never get a tag, so the text branch
 * checks the tag's type before reusing a view.
 */
package mainFragment.adapter;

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

import mainFragment.bean.ZhaoShengMessageBean;

import utils.VariousUtils;

import view.MyImageLoader;

import web.activity.WebPage;

public class ZhaoShengMessageListAdapter extends BaseAdapter {
    private static final String TAG = "ZhaoShengMessageListAda";
    private ArrayList<ZhaoShengMessageBean.NewsListBean> arrayList;
    private Context context;

    public ZhaoShengMessageListAdapter(Context context, ArrayList<ZhaoShengMessageBean.NewsListBean> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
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
        MyRteHolder myRteHolder;

        // Calling equals on the literal means a null form is treated as a text row instead of
        // throwing.
        if ("video".equals(arrayList.get(position).getForm())) {
            // The video layout is inflated on every call, even when convertView is not null, and
            // is returned without data or a listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.collegeindex_fragment_lv_item, null);
        } else {
            // 复用的视频条目没有MyRteHolder，需重新创建
            if (convertView == null || !(convertView.getTag() instanceof MyRteHolder)) {
                myRteHolder = new MyRteHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.college_lv_item, null);
                myRteHolder.comment = (TextView) convertView.findViewById(R.id.college_item_comment);
                myRteHolder.content = (TextView) convertView.findViewById(R.id.college_item_content);
                myRteHolder.date = (TextView) convertView.findViewById(R.id.college_item_date);
                myRteHolder.imageView = (ImageView) convertView.findViewById(R.id.college_item_ima);
                convertView.setTag(myRteHolder);
            } else {
                myRteHolder = (MyRteHolder) convertView.getTag();
            }
            myRteHolder.comment.setText(arrayList.get(position).getComment());
            myRteHolder.date.setText(arrayList.get(position).getCreate_time());
            MyImageLoader.showImage(arrayList.get(position).getImage(), myRteHolder.imageView);
            myRteHolder.content.setText(arrayList.get(position).getTitle());

            // Each bind sets a new listener that replaces the old one and captures this call's
            // position, so a recycled row opens the item it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, WebPage.class);
                    i.putExtra("newsid", arrayList.get(position).getId());
                    i.putExtra("url", VariousUtils.noHttps(arrayList.get(position).getLink()));
                    context.startActivity(i);
                }
            });
        }

        return convertView;
    }

    class MyRteHolder {
        TextView comment;
        TextView date;
        ImageView imageView;
        TextView content;
    }

    class MyVideoHolder {
    }
}
