/*
 * Offers an app update when Variable.IS_NEW_VERSION is set. If the APK for the stored last_version
 * is already in Constant.APK_DIR, it asks to install that file; otherwise it asks to download it
 * through DownLoadFileController. The shared instance is created on the first getInstance call.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import common.Constant;
import common.Variable;

import https.DownLoadFileController;

import java.io.File;

import view.MyConfirmDialog;

public class UpdateUtils {
     private static UpdateUtils instance;

    public static UpdateUtils getInstance() {
        if (instance == null) {
            instance = new UpdateUtils();
        }
        return instance;
    }

    public void updateNewVersion(Context context) {
        //这只自己的app下载路径，可以放到参数中。
        String apkName = "jinzhaoshengxue"+SPUtils.getSharedPreferences().getString("last_version", "v1.3.0")+".apk";
        if(Variable.IS_NEW_VERSION) {
            //是否有同名文件存在
            if(!getApk(apkName)){
                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(context, "检测到新的版本，是否下载？", "是", "否");
                myConfirmDialog.setConfirmListener(() -> {
                    DownLoadFileController.getInstance().downLoad(context, "https://app.example/jinzhaoshengxue.apk",null, apkName,0);
                });
                myConfirmDialog.show();
            }else{
                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(context, "已经下载最新安装包，是否安装？", "是", "否");
                myConfirmDialog.setConfirmListener(() -> {
                    Intent intent = new Intent();
                    Uri uri = Uri.fromFile(new File(Constant.APK_DIR + File.separator + apkName));
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Required when the given context is not an Activity, because startActivity
                    // needs a new task in that case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //启动安装activity
                    context.startActivity(intent);
                });
                myConfirmDialog.show();
            }
        }
    }
    /**
     * Returns true only on an exact file-name match in APK_DIR. A missing APK_DIR, or one that is
     * not a directory, counts as not downloaded.
     */
    private boolean getApk(String apkName) {
        boolean state = false;
        File dir = new File(Constant.APK_DIR);
        if (!dir.exists() || !dir.isDirectory())
            return state;
        for (File f : dir.listFiles()) {
            if (f.getName().equals(apkName)) {
                state = true;
                break;
            }
        }
        return state;
    }
}
