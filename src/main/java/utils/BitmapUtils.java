/*
 * Shrinks local images for display or upload. saveBitmapFile and decodeFile both go through
 * decodeSampledBitmap, which picks a power-of-two sample size from the image bounds before the
 * real decode. saveBitmapFile then writes a JPEG into Constant.CACHE_DIR under the given name, and
 * deleteBitmapFile later removes it by the same name. Results come back through callback
 * interfaces rather than return values, and all work runs on the calling thread.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import common.Constant;

import https.UpLoadFileController;

import topic.adapter.DeliverCommentGridViewAdapter;

/**
 * 图片工具类：压缩暂存、解码、回收、上传
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    //上传前压缩图片的最大边长
    private static final int MAX_SIZE = 1280;

    /**
     * 把srcPath的图片压缩后存到CACHE_DIR/fileName.jpg，完成后回调（失败时回调null）
     */
    public static void saveBitmapFile(String srcPath, DeliverCommentGridViewAdapter.LocalImgComplete localImgComplete, String fileName) {
        // Stays null unless the JPEG write succeeds, so the callback gets null both for an
        // undecodable source and for a failed write.
        File file = null;
        Bitmap bitmap = decodeSampledBitmap(srcPath, MAX_SIZE, MAX_SIZE);
        if (bitmap != null) {
            File dir = new File(Constant.CACHE_DIR);
            // The mkdirs result is ignored; if the directory can't be created, opening the stream
            // fails and the catch below handles it.
            dir.mkdirs();
            File target = new File(dir, fileName + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                file = target;
            } catch (IOException e) {
                MyLogUtils.e(TAG, "saveBitmapFile: " + e.getMessage());
            }
            // Recycled whether or not the write succeeded, because only the file is handed out.
            bitmap.recycle();
        }
        // Runs in every case, including failure, so callers always get exactly one callback.
        localImgComplete.localImgComplete(file);
    }

    /**
     * 删除saveBitmapFile暂存的图片
     */
    public static void deleteBitmapFile(String fileName) {
        File file = new File(Constant.CACHE_DIR, fileName + ".jpg");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void recycleBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Skips a null bitmap and one that is already recycled.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static boolean isBitmapExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 按要求的宽高缩小解码本地图片，结果通过回调返回（失败为null）
     */
    public static void decodeFile(String path, DeliverCommentGridViewAdapter.LoadLocalImg loadLocalImg, int reqWidth, int reqHeight) {
        loadLocalImg.loadLocalImg(decodeSampledBitmap(path, reqWidth, reqHeight));
    }

    /**
     * 上传图片，结果以999/998/997/996消息发给handler
     */
    public static void upLoadIma(Context context, Handler handler, File file) {
        // A null file sends nothing, so the handler gets no message at all.
        if (file == null) return;
        new UpLoadFileController(context, "http://api.example/api/app_api/page/uploadimage", handler, null, file, 0);
    }

    private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while the image, halved once more, still covers both requested
        // sides. For 4000x3000 with a 1280 request: 2000 and 1500 both reach 1280, so the size
        // becomes 2; next, 1000 is below 1280, so it stops and the decode yields 2000x1500. A
        // failed bounds decode leaves outWidth at -1, so the size stays 1.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
