/*
 * Supplies one banner page: createView makes a single stretched ImageView kept in a field, and
 * UpdateUI passes each page's url together with that same view to MyImageLoader.showImage.
 */
package view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 轮播图的一页：显示一张网络图片
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String url) {
        // Relies on createView having run first, since imageView is null until then.
        MyImageLoader.showImage(url, imageView);
    }
}
