/*
 * Loads a URL into an ImageView through the Universal Image Loader singleton. The two-argument
 * overload delegates with a null listener.
 */
package view;

import android.text.TextUtils;
import android.widget.ImageView;

import com.example.xuegengwang.xuegengwang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import utils.VariousUtils;

public class MyImageLoader {

    /**
     * 加载图片
     */
    public static void showImage(String url, ImageView imageView) {
        showImage(url, imageView, null);
    }

    public static void showImage(String url, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        // A null or empty URL gets the default_ima placeholder instead of a load.
        if (url != null) {
            if (!TextUtils.isEmpty(url)) {
                /**说明url中含有https字符**/
                if (url.contains("https")) {
                    String s = VariousUtils.noHttps(url);
                    // Any exception from displayImage is caught and ignored, so the view receives
                    // neither the image nor the placeholder.
                    try {
                        // With a listener, its callbacks report start, failure, completion or
                        // cancellation. MyImageCheckedView uses completion to reveal its full-size
                        // layer.
                        if (imageLoadingListener != null) {
                            ImageLoader.getInstance().displayImage(s, imageView, imageLoadingListener);
                        } else {
                            ImageLoader.getInstance().displayImage(s, imageView);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        if (imageLoadingListener != null) {
                            ImageLoader.getInstance().displayImage(url, imageView, imageLoadingListener);
                        } else {
                            ImageLoader.getInstance().displayImage(url, imageView);
                        }
                    } catch (Exception e) {

                    }
                }

            } else {
                /**加载默认图片**/
                imageView.setImageResource(R.mipmap.default_ima);
            }
        } else {
            imageView.setImageResource(R.mipmap.default_ima);

        }
    }
}
