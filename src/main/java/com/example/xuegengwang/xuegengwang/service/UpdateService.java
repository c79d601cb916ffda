/*
 * Reports device and app details to a device-info endpoint each time the service is started, then
 * reads the JSON reply in a handler. The handler is created in onCreate and passed to
 * InterNetController, which sends the request. A non-empty last_ver is saved under "last_version";
 * if it differs from the running version, Variable.IS_NEW_VERSION is set and "action_new_version"
 * is broadcast. A non-empty token is saved under "token". onBind returns null, so the service can
 * only be started, not bound.
 */
package com.example.xuegengwang.xuegengwang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import common.Variable;

import https.InterNetController;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.MyLogUtils;
import utils.SPUtils;
import utils.VariousUtils;

public class UpdateService extends Service {
    /**
     * Created in onCreate, which runs before onStartCommand, so it exists by the time
     * upLoadPhoneMessage passes it to the request.
     */
    private MyHandler myHandler1;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myHandler1=new MyHandler(this);
        MyLogUtils.e("wangic1");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each startService call sends a fresh report.
        upLoadPhoneMessage();
        MyLogUtils.e("wangic2");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 手机信息
     */
    public void upLoadPhoneMessage() {
        String phoneType = Build.MODEL;
        String androidType= Build.VERSION.RELEASE;

        HashMap<String, String> map = new HashMap<>();
        map.put("ver", VariousUtils.getVersion());
        map.put("os", "android");
        // Model and release joined by a colon, e.g. model X1 on release 11 gives "X1:11".
        map.put("deviceinfo",phoneType+":"+androidType);
        // Always sent as an empty string.
        map.put("devicetoken","");
        // Sends an empty string when no client id has been saved.
        map.put("clientid", SPUtils.getSharedPreferences().getString("clientid",""));

        new InterNetController(UpdateService.this, "https://service.example/api/app_api/page/deviceinfo", myHandler1, map,0,false);
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep a destroyed service in memory.
         */
        WeakReference<UpdateService> weakReference;

        public MyHandler(UpdateService service) {
            weakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateService usService = weakReference.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    //设置返回数据
                    try {
                        // The reply is parsed separately in two try blocks, so a missing last_ver,
                        // which makes getString throw, does not stop the token from being read
                        // below.
                        JSONObject jb = new JSONObject((String) msg.obj);
                        String last_ver=jb.getString("last_ver");
                        if (!TextUtils.isEmpty(last_ver)) {
                            SPUtils.putString("last_version",last_ver);
                            // Plain string inequality: a server "1.3" against a local "1.2" sets
                            // the flag, and so would any other differing value.
                            if(!(VariousUtils.getVersion().equals(last_ver))){
                                Variable.IS_NEW_VERSION =true;
                                    Intent intent = new Intent("action_new_version");
                                    usService.sendBroadcast(intent);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                try {
                    JSONObject jb = new JSONObject((String) msg.obj);
                    String token = jb.getString("token");
                    // An empty token leaves the stored one unchanged.
                    if (!TextUtils.isEmpty(token)) {
                        SPUtils.putString("token", token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                    break;

            }
        }
    }
}
