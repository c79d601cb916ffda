/*
 * Opens a full-screen image viewer dialog that grows out of the tapped view's position on screen.
 * Each overload takes a different image source: one post's images chosen by group, a plain URL
 * list, or a single URL. Each overload keeps at most one dialog open per instance.
 */
package utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;
import java.util.List;

import topic.bean.TopicGroupBean;

import view.MyImageCheckedView;

/**
 * 点开图片之后从所点位置弹出图片查看框
 */

public class ShowImageUtils {
    private MyImageCheckedView dialog;

    public void showImageUtils(final Context context, View view, final ArrayList<TopicGroupBean.BlogListBean>
            arrayList, int
                                       group, int position) {
        // Filled by getLocationInWindow with the view's x and y in the window, which init uses as
        // the point the viewer opens from.
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        // While a dialog is still set, it is reused with its first image list, and the new group
        // and position arguments are not applied to it.
        if (dialog == null) {
            dialog = new MyImageCheckedView(context, R.style.ImageViewWatcher, arrayList
                    .get(group).getImages(), position);
        }
        dialog.init(location[0], location[1]);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field on dismiss lets the next call build a dialog with the new
                // images.
                dialog = null;
            }
        });
    }
    public void showImageUtils(final Context context, View view, final List<String>
            getImages, int position) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        if (dialog == null) {
            dialog = new MyImageCheckedView(context, R.style.ImageViewWatcher, getImages, position);
        }
        dialog.init(location[0], location[1]);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog = null;
            }
        });
    }
    public void showImageUtils(final Context context, View view, String ImageUrl) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        List<String> list = new ArrayList<>();
        // Wrapped in a one-item list, so the starting index is always 0.
        list.add(ImageUrl);
        if (dialog == null) {
            dialog = new MyImageCheckedView(context, R.style.ImageViewWatcher,
                    list, 0);
        }
        dialog.init(location[0], location[1]);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog = null;
            }
        });
    }
}
