/*
 * Feeds topic images and titles to a gallery and marks one position as selected. The caller
 * reports the selected position through setSelectItem, which stores it and asks for a redraw.
 * getView then draws that position at full size and opacity, and every other one at 85% size and
 * 60% opacity.
 */
package topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import topic.bean.TopicGroupBean;

import view.MyImageLoader;

/**
 * 热门讨论顶部话题画廊，选中的话题放大显示
 */

public class TopicGalleryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show after the next
     * notifyDataSetChanged.
     */
    private ArrayList<TopicGroupBean.TopicListBean> arrayList;
    /**
     * Starts at 0, so the first item is drawn as selected before any call, and a first
     * setSelectItem(0) triggers no redraw.
     */
    private int selectItem;

    public TopicGalleryAdapter(Context context, ArrayList<TopicGroupBean.TopicListBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * 画廊选中项改变时调用；位置相同时不刷新，避免重复布局
     */
    public void setSelectItem(int selectItem) {
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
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
        // The position doubles as the id, so an id follows the slot, not the topic, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        // The holder saves the two findViewById lookups whenever the gallery hands back a recycled
        // view.
        if (convertView == null) {
            myHolder = new MyHolder();
            // 以 Gallery 为 parent 加载，子项拿到 Gallery.LayoutParams
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_gallery_item, parent, false);
            myHolder.topic_gallery_item_ima = (ImageView) convertView.findViewById(R.id.topic_gallery_item_ima);
            myHolder.topic_gallery_item_title = (TextView) convertView.findViewById(R.id.topic_gallery_item_title);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        MyImageLoader.showImage(arrayList.get(position).getImage(), myHolder.topic_gallery_item_ima);
        myHolder.topic_gallery_item_title.setText(arrayList.get(position).getTitle());
        // 选中项原尺寸，其余缩小变淡
        if (position == selectItem) {
            convertView.setScaleX(1f);
            convertView.setScaleY(1f);
            convertView.setAlpha(1f);
        } else {
            convertView.setScaleX(0.85f);
            convertView.setScaleY(0.85f);
            convertView.setAlpha(0.6f);
        }
        return convertView;
    }

    class MyHolder {
        ImageView topic_gallery_item_ima;
        TextView topic_gallery_item_title;
    }
}
