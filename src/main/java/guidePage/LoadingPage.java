/*
 * Runs the startup screen. It first posts the device's app version, model and OS release to the
 * server, then asks for external storage write permission where API 23+ requires it. Once the app
 * may go on, a 500 ms timer reads a first-launch flag and posts message 0 or 1 to the shared
 * handler. The handler sets up push and ImageLoader, opens GuidePage on first launch or
 * MainActivity otherwise, and finishes this screen. The same handler receives the server's reply
 * as message 999 and stores the latest version and token from it.
 */
package guidePage;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.foamtrace.photopicker.ImageConfig;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import common.BaseActivity;
import common.Constant;
import common.Variable;

import https.InterNetController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

import push.service.MyIntentService;
import push.service.MyPushService;

import utils.FileUtils;
import utils.MyLogUtils;
import utils.SPUtils;
import utils.VariousUtils;

@ContentView(R.layout.activity_loading_page)
public class LoadingPage extends BaseActivity {
    /**
     * Static, so the image settings outlive this activity; both are rebuilt each time initAPP
     * runs.
     */
    private static ImageLoaderConfiguration configuration;
    private static DisplayImageOptions options;
    /**
     * Receives the 0/1 routing messages from hasLoaded and the 999 reply from the upload request.
     */
    private MyHandler1 myHandler1;
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION = 321;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before upLoadPhoneMessage because that request is given this handler as its
        // reply target.
        myHandler1 = new MyHandler1(this);

        //上传手机信息到后台
        upLoadPhoneMessage();
        //获取权限的方法
        getPermission();
    }

    private void hasLoaded() {
        //判断是否引导页是否已经显示过
        Message message = new Message();
        SharedPreferences sharedPreferences = SPUtils.getSharedPreferences();
        // Defaults to true, so a fresh install with no stored key counts as the first launch.
        boolean IS_FIRST_LOADED = sharedPreferences.getBoolean("IS_FIRST_LOADED", true);
        if (IS_FIRST_LOADED) {
            // Message 0 takes the guide path. The flag is saved as false before the guide appears,
            // so later launches take path 1 even if the guide is left early.
            message.what = 0;
            //将isFist保存为false
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("IS_FIRST_LOADED", false);
            edit.commit();
        } else {
            message.what = 1;
        }
        // Called from the Timer thread, but the handler was created on the main thread in
        // onCreate, so handleMessage runs on the UI thread.
        myHandler1.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any routing or reply messages still queued, so none is handled after the activity
        // is gone.
        myHandler1.removeCallbacksAndMessages(null);
    }

    private void getPermission(){
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below API 23, storage permission is granted at install time, so the app starts at once.
        if (Build.VERSION.SDK_INT>=23){
            //先判断有没有权限
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,permissions[0]);
            MyLogUtils.e("wangic","读取设备存储权限"+hasWriteStoragePermission);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) // 未授权
            {
                // The answer arrives asynchronously in onRequestPermissionsResult, which then
                // calls startApp or finish.
                ActivityCompat.requestPermissions(this,permissions, PERMISSION);
            }
            else {
                startApp();
            }
        }
        else {
            startApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Outcomes: granted leads to startApp. Denied with "don't ask again" (the rationale check
        // returns false) also leads to startApp. Denied but still askable (rationale true)
        // finishes. An empty result array, as when the request is interrupted, also finishes.
        if (requestCode == PERMISSION) {//读取外部存储权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) { //拒绝授权
                        //用户拒绝过但未选择不再询问时返回true
                        //权限申请被禁止(点击禁止后不再询问)返回为false
                        boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                        if (!showRequestPermission) {
                            Toast.makeText(this,"权限获取成功",Toast.LENGTH_SHORT).show();
                            //权限获取被禁止后的操作
                            startApp();
                        }
                        else {
                            finish();
                        }
                    }
                    else {
                        startApp();
                    }
                } else {
                    finish();
                }
            }
        }
    }
    private void startApp(){
        //在这里进行是否进入引导页面的判断
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //判断是否引导页是否已经显示过
                hasLoaded();
            }
        };
        // Runs hasLoaded once after 500 ms on a new Timer thread, not on the UI thread.
        new Timer().schedule(timerTask, 500);
    }

    /**
     * Called on both launch paths before the next activity opens. It clears DB_DIR, registers the
     * push service and intent service, and sets up the global ImageLoader singleton.
     */
    private void initAPP() {
        //删除无用的文件夹
        FileUtils.getInstance().deleteDir(new File(Constant.DB_DIR));
        //初始化推送服务
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyIntentService.class);

        //初始化ImageLoader
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "xuegengwang/Cache");
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
        // An empty URI shows default_ima.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.default_ima)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Memory cache is 30 * 1024 * 1024 = 31,457,280 bytes. The disk cache is an
        // UnlimitedDiskCache in the app's own cache folder.
        configuration = new ImageLoaderConfiguration.Builder(this)
                //磁盘缓存的文件数量
                .diskCacheFileCount(500)
                //指定缓存的内存和磁盘大小
                .memoryCacheSize(30 * 1024 * 1024)
                .diskCacheSize(500 * 1024 * 1024)
                //设置自定义缓存路径
                .diskCache(new UnlimitedDiskCache(cacheDir))
                //默认的图片显示选项
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(configuration);

        //初始化PictureSelector图片选择器
        initPictureSelector();
    }


    /**
     * Minimums are 400 x 400 px and 1048576 bytes (1024 * 1024). Only JPEG and PNG are listed as
     * types.
     */
    private void initPictureSelector() {
        ImageConfig imageConfig = new ImageConfig();
        imageConfig.minHeight = 400;
        imageConfig.minWidth = 400;
        imageConfig.mimeType = new String[]{"image/jpeg","image/png"};
        imageConfig.minSize = 1048576;
    }

    /**
     * Runs only on the first-launch path (message 0), before initAPP.
     */
    private void deleteOldData() {
        //删除之前存留的暂存文件
        FileUtils.getInstance().deleteDir(new File(Constant.CACHE_DIR));
        //删除之前存留的志愿者时间
        FileUtils.getInstance().deleteDir(new File(Constant.VOLUNTEERS_DIR));
    }

    //上传手机信息到后台
    public void upLoadPhoneMessage(){
        // Sends ver, os, deviceinfo as "model:release", an empty devicetoken, and the stored
        // clientid, or "" if none is stored. The handler's 999 case parses the reply.
        String phoneType = android.os.Build.MODEL;
        //版本
        String androidType = android.os.Build.VERSION.RELEASE;
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("ver", VariousUtils.getVersion());
        hashMap.put("os","android");
        hashMap.put("deviceinfo",phoneType+":"+androidType);
        hashMap.put("devicetoken","");
        hashMap.put("clientid", SPUtils.getSharedPreferences().getString("clientid",""));
        new InterNetController(LoadingPage.this, "https://app.example/api/app_api/page/deviceinfo",myHandler1,hashMap, 0,false);
    }

    /**
     * A weak reference to the activity is used for starting the next screen.
     */
    private class MyHandler1 extends Handler {
        WeakReference<LoadingPage> weakReference;
        public MyHandler1(LoadingPage activity) {
            weakReference = new WeakReference<LoadingPage>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingPage loadingPage = weakReference.get();
            Intent i = new Intent();
            super.handleMessage(msg);
            switch (msg.what) {
                // First launch: old data is deleted and the app is initialised. GuidePage opens
                // with no transition animation, and this screen finishes so Back does not return
                // to it.
                case 0:
                    //删除旧数据
                    deleteOldData();
                    //初始化APP
                    initAPP();
                    i.setClass(LoadingPage.this, GuidePage.class);
                    loadingPage.startActivity(i);
                    loadingPage.overridePendingTransition(0, 0);
                    finish();
                    break;
                // Later launches skip deleteOldData and go straight to MainActivity.
                case 1:
                    //初始化APP
                    initAPP();
                    i.setClass(LoadingPage.this, MainActivity.class);
                    loadingPage.startActivity(i);
                    loadingPage.overridePendingTransition(0, 0);
                    finish();
                    break;
                // The reply is parsed twice in separate try blocks. A missing last_ver key makes
                // getString throw without stopping the token from being saved. Example: last_ver
                // "2.1" against a local "2.0" sets IS_NEW_VERSION; equal strings leave it
                // unchanged.
                case 999:
                    try{
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        String last_ver = jsonObject.getString("last_ver");
                        if (!TextUtils.isEmpty(last_ver)){
                            SPUtils.putString("last_version",last_ver);
                            if (! VariousUtils.getVersion().equals(last_ver)){
                                Variable.IS_NEW_VERSION = true;
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The wider catch here also covers failures other than JSON parsing.
                    try{
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        String token = jsonObject.getString("token");
                        if (!TextUtils.isEmpty(token)){
                            SPUtils.putString("token",token);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
