/*
 * Shows a post's images in a grid, one ImageView per URL. Each image is loaded through
 * MyImageLoader, and rows are recycled via a holder in each view's tag.
 */
package mainFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.List;

import view.MyImageLoader;

/**
 * 帖子图片九宫格适配器
 */

public class MyGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> images;

    /**
     * The list may be null, and getCount treats that as zero images.
     */
    public MyGridViewAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // 没有图片的帖子 images 为 null
        return images == null ? 0 : images.size();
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
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_grid_view_item, null);
            myHolder.image = (ImageView) convertView.findViewById(R.id.my_grid_view_item_ima);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // getView runs only for positions below getCount, so with a null list it is never reached
        // and images.get cannot meet null.
        MyImageLoader.showImage(images.get(position), myHolder.image);
        return convertView;
    }

    class MyHolder {
        ImageView image;
    }
}
