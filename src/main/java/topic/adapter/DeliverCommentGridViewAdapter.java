/*
 * Shows each picked picture in a MyGridView and uploads each one once. getView decodes the item's
 * local file at 180 by 180 and posts the bitmap to a per-row Handler as message 3. For an item
 * with no upload and no name yet, it also names the item, saves a temporary file and starts the
 * upload with that same handler. Progress (996) shrinks a cover view over the thumbnail, and
 * success (999) stores the remote URL, deletes the temporary file and reports through HasUpLoad.
 * Failure (998) or an undecodable picture reports through LoadImaFail, and the item beans in the
 * caller's list hold all per-item state.
 */
package topic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.xuegengwang.xuegengwang.R;

import https.UpLoadFileController;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import topic.bean.DeliverCommentPictureBean;

import utils.BitmapUtils;
import utils.MyLogUtils;

import view.MyGridView;

public class DeliverCommentGridViewAdapter extends BaseAdapter {
    private static final String TAG = "DeliverCommentGridViewA";
    /**
     * The caller's own list object, not a copy, so the adapter and its owner see the same beans
     * and the same name and URL changes.
     */
    private ArrayList<DeliverCommentPictureBean> arrayList;
    private Context context;
    private DeleteListener deleteListener;
    private HasUpLoad hasUpLoad;
    private LoadImaFail loadImaFail;

    public interface DeleteListener {
        /**
         * Called with the row position when that row's cancel icon is tapped; the adapter does not
         * remove the item itself.
         */
        void deleteListener(int position);
    }

    public interface HasUpLoad {
        /**
         * Called once per successful upload with the row position, true, and the URL parsed from
         * the reply.
         */
        void hasUpLoad(int position, boolean isUpLoad, String remoteUrl);
    }

    public interface LoadImaFail {
        void loadImaFail();
    }

    public interface LocalImgComplete {
        void localImgComplete(File file);
    }

    public interface LoadLocalImg {
        void loadLocalImg(Bitmap bitmap);
    }

    public DeliverCommentGridViewAdapter(Context context, ArrayList<DeliverCommentPictureBean> arrayList, DeleteListener deleteListener, HasUpLoad hasUpLoad, LoadImaFail loadImaFail) {
        this.context = context;
        this.arrayList = arrayList;
        this.deleteListener = deleteListener;
        this.hasUpLoad = hasUpLoad;
        this.loadImaFail = loadImaFail;
    }

    @Override
    public int getCount() {
        // Every bean in the list gets a cell, including ones whose upload is still running.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows read their bean straight from arrayList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        final BitmapUtils bitmapUtils = new BitmapUtils();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.deliver_blog_grid_item, null);
            myHolder = new MyHolder();
            myHolder.content = (ImageView) convertView.findViewById(R.id.deliver_comment_grid_item_content);
            myHolder.cancel = (ImageView) convertView.findViewById(R.id.deliver_comment_grid_item_cancel);
            myHolder.deliver_comment_grid_item_cover = convertView.findViewById(R.id.deliver_comment_grid_item_cover);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        // The parent must be a MyGridView or this cast fails. While its isOnMeasure flag is set,
        // the cell is returned unbound, so those calls start no decode and no upload.
        if (!((MyGridView) parent).isOnMeasure) {
            // The cancel icon stays hidden until the picture is known to be uploaded, so an item
            // cannot be removed mid-upload through it.
            myHolder.cancel.setVisibility(View.GONE);
            myHolder.cancel.setOnClickListener(v -> deleteListener.deleteListener(position));
            final ViewGroup.LayoutParams layoutParams = myHolder.deliver_comment_grid_item_cover.getLayoutParams();
            // A height of 180 makes the cover fully hide the 180-pixel thumbnail; progress then
            // lowers it toward 0.
            layoutParams.height = 180;
            myHolder.deliver_comment_grid_item_cover.setLayoutParams(layoutParams);
            final MyHolder holder = myHolder;
            // Built on the thread running getView, so every message from decoding and uploading is
            // handled there and may touch the views.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 3:
                            Bitmap bitmap = (Bitmap) msg.obj;
                            if (bitmap != null) {
                                holder.content.setImageBitmap(bitmap);
                            } else {
                                MyLogUtils.e(TAG, "noPicture");
                                holder.content.setImageBitmap(null);
                                loadImaFail.loadImaFail();
                            }
                            // An item already uploaded shows its cancel icon and drops the cover
                            // to 0 at once, since no progress messages will come for it.
                            if (arrayList.get(position).isHasUpLoad()) {
                                holder.cancel.setVisibility(View.VISIBLE);
                                layoutParams.height = 0;
                                holder.deliver_comment_grid_item_cover.setLayoutParams(layoutParams);
                            }
                            break;
                        case 996:
                            // shrink the cover as the upload progresses
                            double percent = (Double) msg.obj;
                            // For a fraction of 0.25, x is 45 and the cover height becomes 135; at
                            // 1.0 it becomes 0.
                            int x = (int) (percent * 180.0);
                            int y = 180 - x;
                            layoutParams.height = y;
                            holder.deliver_comment_grid_item_cover.setLayoutParams(layoutParams);
                            break;
                        case 999:
                            try {
                                // The reply must be JSON with a "url" key. If parsing fails, the
                                // trace is printed and no URL is stored or reported, but the
                                // cancel icon is still shown below.
                                String url = new JSONObject((String) msg.obj).getString("url");
                                arrayList.get(position).setRemoteUrl(url);
                                MyLogUtils.e(TAG, "position" + position + "::::::" + arrayList.get(position).getRemoteUrl());
                                // Uses the name set before saving, which is also the temporary
                                // file's name.
                                BitmapUtils.deleteBitmapFile(arrayList.get(position).getName());
                                hasUpLoad.hasUpLoad(position, true, url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            holder.cancel.setVisibility(View.VISIBLE);
                            break;
                        // A failed upload is reported like an unreadable picture, so the count of
                        // pending uploads still reaches zero.
                        case 998:
                            loadImaFail.loadImaFail();
                            break;
                    }
                }
            };
            MyLogUtils.e(TAG, arrayList.get(position).getLocalUrl());
            // The two 180 arguments set the decode size to match the cover's full height.
            BitmapUtils.decodeFile(arrayList.get(position).getLocalUrl(), bitmap -> {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = bitmap;
                        handler.sendMessage(message);
                        // Only items not yet uploaded, and not already being uploaded (they have a
                        // name), are saved and uploaded; the name assigned here names the temporary
                        // file and is used again to delete it after upload.
                        if (!arrayList.get(position).isHasUpLoad() && arrayList.get(position).getName() == null) {
                            DeliverCommentPictureBean deliverCommentPictureBean = arrayList.get(position);
                            deliverCommentPictureBean.setName(UpLoadFileController.getImageRemoteUrl());
                            // The saved file is handed to upLoadIma with this row's handler, which
                            // then receives the 996, 998 and 999 messages.
                            BitmapUtils.saveBitmapFile(deliverCommentPictureBean.getLocalUrl(), file -> BitmapUtils.upLoadIma(context, handler, file), deliverCommentPictureBean.getName());
                        }
                    }, 180, 180
            );
        }
        // Also reached unbound while the grid is measuring.
        return convertView;
    }

    /**
     * Caches the three looked-up views in the cell's tag so a recycled cell skips findViewById.
     */
    class MyHolder {
        ImageView content;
        ImageView cancel;
        View deliver_comment_grid_item_cover;
    }
}
