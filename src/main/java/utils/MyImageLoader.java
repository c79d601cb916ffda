/*
 * Loads an image URL into an ImageView through the shared ImageLoader.
 */
package utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 该类用于ImageLoader动态显示图片
 */

public class MyImageLoader {
    public static void showImage(String url,ImageView iv){
        // A null or empty URL is skipped, leaving whatever the view already shows.
        if (!TextUtils.isEmpty(url)){
            ImageLoader.getInstance().displayImage(url,iv);
        }
    }
}
