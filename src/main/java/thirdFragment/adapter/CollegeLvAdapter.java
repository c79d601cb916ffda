/*
 * Feeds a ListView with CollegeBean.NewsListBean rows, reading straight from the list the caller
 * passes in, so the caller's later edits show after notifyDataSetChanged. Each row is inflated
 * from one layout and caches its child views in a holder stored in the view's tag. Rows whose form
 * is "video" get a holder with no bound views. Tapping any row starts WebPage with the item's id
 * and its link after VariousUtils.noHttps.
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

import thirdFragment.bean.CollegeBean;

import utils.VariousUtils;

import view.MyImageLoader;

import web.activity.WebPage;

public class CollegeLvAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; the owning fragment changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<CollegeBean.NewsListBean> arrayList;
    private Context context;

    public CollegeLvAdapter(Context context, ArrayList<CollegeBean.NewsListBean> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; every row reaches its bean through arrayList by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeping video rows as a separate type stops recycling across branches: a video row's
        // holder has null fields, so its convertView would fail on setText if reused by the other
        // branch.
        return "video".equals(arrayList.get(position).getForm()) ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if ("video".equals(arrayList.get(position).getForm())) {
            // video items only get an empty holder, their views are not filled
            MyRteHolder myRteHolder;
            if (convertView == null) {
                myRteHolder = new MyRteHolder();
                // Inflated with a null parent, so the root's layout params come from the ListView
                // rather than the layout file.
                convertView = LayoutInflater.from(context).inflate(R.layout.college_lv_item, null);
                convertView.setTag(myRteHolder);
            } else {
                myRteHolder = (MyRteHolder) convertView.getTag();
            }
        } else {
            MyRteHolder myRteHolder;
            if (convertView == null) {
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
            // Bound on every call, recycled or not, so a reused row shows the data at the current
            // position.
            myRteHolder.comment.setText(arrayList.get(position).getComment());
            myRteHolder.date.setText(arrayList.get(position).getCreate_time());
            MyImageLoader.showImage(arrayList.get(position).getImage(), myRteHolder.imageView);
            myRteHolder.content.setText(arrayList.get(position).getTitle());
        }
        // A new listener is set on each call, so a recycled row opens the item now at position and
        // not the one it first showed.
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

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class MyRteHolder {
        TextView comment;
        TextView content;
        TextView date;
        ImageView imageView;
    }

    class MyVideoHolder {

    }
}
