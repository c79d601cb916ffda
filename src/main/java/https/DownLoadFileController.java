/*
 * Downloads a file into the app's install directory and reports progress in two ways: broadcasts
 * with action download_file carrying a status extra, and a single custom notification rebuilt on
 * each event. On success it launches the package installer for the saved file and turns the
 * notification into a tap-to-install entry. A lazily created shared instance holds the custom
 * status texts and the path of the last saved file, which the notification code reads.
 */
package https;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;

import common.Constant;
import common.MyApplication;

import https.callback.BaseDownLoadFileCallback;

import java.io.File;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.FileUtils;
import utils.MyLogUtils;
import utils.SPUtils;

public class DownLoadFileController {

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static DownLoadFileController instance;
    private static final String TAG = "DownLoadFileController";
    /**
     * Set to the planned path when a download starts and replaced by the real path on success;
     * upDateProgress reads it to build the install tap action.
     */
    private String CompleteFilePath;
    private String downLoadingText = "";
    private String completeText = "";

    public static DownLoadFileController getInstance() {
        if (instance == null) {
            instance = new DownLoadFileController();
        }
        return instance;
    }

    public String getDownLoadingText() {
        // Falls back to a default text built from the stored last_version whenever no custom text,
        // or an empty one, has been set.
        return !TextUtils.isEmpty(downLoadingText) ? downLoadingText : "今朝升学" + SPUtils.getSharedPreferences().getString("last_version", "") + "正在下载中...";
    }

    public void setDownLoadingText(String downLoadingText) {
        this.downLoadingText = downLoadingText;
    }

    public String getCompleteText() {
        // Same fallback as getDownLoadingText, with the completed wording.
        return !TextUtils.isEmpty(completeText) ? completeText : "今朝升学" + SPUtils.getSharedPreferences().getString("last_version", "") + "下载完成，点击打开";
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    /**
     * The request is asynchronous: this returns at once, and each callback below updates the
     * broadcast and the notification.
     */
    public void downLoad(final Context context, String url, final HashMap<String, ?> dataMap, final String fileName, int flag) {
        CompleteFilePath = Constant.APK_DIR + File.separator + fileName;
        MyLogUtils.e(TAG, Constant.APK_DIR + File.separator + fileName);
        // One Intent serves every broadcast of this download, so extras persist: total and current
        // from onLoading travel with the later success or error status.
        final Intent downLoadIntent = new Intent("download_file");
        RequestParams requestParams = new RequestParams(url);
        // 5-second connect timeout; with auto-rename on, the library may save under a different
        // name than fileName.
        requestParams.setConnectTimeout(5000);
        requestParams.setAutoRename(true);
        requestParams.setSaveFilePath(CompleteFilePath);
        //开始下载前清空安装包目录（onStarted 在主线程上晚到，那时下载可能已写完）
        FileUtils.getInstance().deleteDir(new File(Constant.APK_DIR));
        x.http().get(requestParams, new BaseDownLoadFileCallback() {

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
                MyLogUtils.e(TAG, "total" + total + "current" + current);
                downLoadIntent.putExtra("total", total);
                downLoadIntent.putExtra("current", current);
                // Sizes are cast to int for the progress bar while the stored extras keep the long
                // values; onLoading only stores extras and sends no broadcast.
                upDateProgress(context, getDownLoadingText(), (int) total, (int) current, "action_download_ing");

            }

            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                downLoadIntent.putExtra("status", "action_download_success");
                MyApplication.getContext().sendBroadcast(downLoadIntent);

                //自动重命名时保存的文件名可能与计划的不同，安装实际保存的文件
                CompleteFilePath = result.getAbsolutePath();
                Uri uri = Uri.fromFile(new File(CompleteFilePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK is required because context may not be an Activity.
                context.startActivity(intent);

                upDateProgress(context, getCompleteText(), 100, 100, "action_download_success");


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                downLoadIntent.putExtra("status", "download_file_error");
                MyApplication.getContext().sendBroadcast(downLoadIntent);
                MyLogUtils.e(TAG, "下载失败" + ex.toString());
                // The failure notification shows a full bar and keeps the default FLAG_NO_CLEAR,
                // since only the success case switches to auto-cancel.
                upDateProgress(context, "下载失败", 100, 100, "download_file_error");
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                // Cancellation is only broadcast; the notification keeps its last progress.
                downLoadIntent.putExtra("status", "action_download_cancel");
                MyApplication.getContext().sendBroadcast(downLoadIntent);
            }

            @Override
            public void onStarted() {
                super.onStarted();
                MyLogUtils.e(TAG, "onStarted----DownLoad---" + fileName);
                downLoadIntent.putExtra("status", "action_download_started");
                MyApplication.getContext().sendBroadcast(downLoadIntent);
                upDateProgress(context, getDownLoadingText(), 0, 0, "action_download_started");
            }
        });
    }

    /**
     * Builds a fresh notification on each call and posts it under id 0, so it replaces the
     * previous one instead of stacking. While the download runs it cannot be swiped away. On
     * success it auto-cancels and a tap opens the installer for CompleteFilePath; any other status
     * opens MainActivity.
     */
    private void upDateProgress(Context context, String text, int max, int current, String status) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.download_layout);
        Notification notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = text;
        remoteView.setImageViewResource(android.support.design.R.id.image, R.mipmap.ic_launcher);
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.audioStreamType = -1;

        remoteView.setProgressBar(R.id.progressBar, max, current, false);
        remoteView.setTextViewText(R.id.download_tv, text);
        notification.contentView = remoteView;

        Intent i = new Intent();
        switch (status) {
            case "action_download_success":
                Uri uri = Uri.fromFile(new File(CompleteFilePath));
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                break;
            default:
                i.setClass(context, MainActivity.class);
                break;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the latest
        // target.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingintent;
        manager.notify(0, notification);
    }
}
