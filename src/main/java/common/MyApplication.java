/*
 * Sets up app-wide state when the process starts: it stores the application context, initializes
 * xUtils, then registers with WeChat through MyWxApi.
 */
package common;

import android.app.Application;
import android.content.Context;

import com.example.xuegengwang.xuegengwang.wxapi.MyWxApi;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils，保存全局Context，向微信注册
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
        MyWxApi.registerApp(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
