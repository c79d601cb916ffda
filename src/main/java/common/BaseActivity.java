/*
 * Base class for the app's activities. onCreate runs xUtils view injection, and login state is
 * read from the stored USER_ID. drumpActivity routes a link string either to WebPage or to an
 * activity named in the link.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.example.xuegengwang.xuegengwang.R;

import guidePage.LoginPage;

import java.util.HashMap;

import org.xutils.x;

import utils.SPUtils;
import web.activity.WebPage;

/**
 * 所有页面的基类：注入xUtils注解的布局和控件，提供登录判断和链接跳转
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must follow super.onCreate and come before any use of annotated fields;
        // subclasses may read their injected views only after calling super.onCreate.
        x.view().inject(this);
    }

    /**
     * 是否已登录：登录成功后USER_ID会存入SharedPreferences，退出登录时清空
     */
    public boolean hasLoad() {
        // A missing key falls back to "", so both an absent and an empty USER_ID count as logged
        // out.
        return !TextUtils.isEmpty(SPUtils.getSharedPreferences().getString("USER_ID", ""));
    }

    /**
     * 打开登录页面
     */
    public void login(Context context) {
        Intent i = new Intent(context, LoginPage.class);
        context.startActivity(i);
        // The transition applies to this activity even when a different context starts the login
        // page.
        overridePendingTransition(R.anim.zoomin, 0);
    }

    /**
     * 根据链接跳转：http(s)链接用WebPage打开；
     * 否则链接为 "完整类名?k=v&k2=v2"，参数以HashMap放入"params"
     */
    public void drumpActivity(String link) {
        if (TextUtils.isEmpty(link)) return;
        Intent intent = new Intent();
        if (link.startsWith("http://") || link.startsWith("https://")) {
            intent.setClass(this, WebPage.class);
            intent.putExtra("url", link);
        } else {
            // Example: "fourFragment.activity.About?id=5&&x" splits into the class name and
            // "id=5&&x". The empty pair between the two ampersands is skipped, giving {id=5,
            // x=""}. The limit of 2 on "=" keeps "a=b=c" as key a with value "b=c".
            String[] parts = link.split("\\?", 2);
            HashMap<String, String> params = new HashMap<>();
            if (parts.length > 1) {
                for (String pair : parts[1].split("&")) {
                    if (pair.isEmpty()) continue;
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            // If no activity with this class name exists in the app, startActivity throws
            // ActivityNotFoundException.
            intent.setClassName(this, parts[0].trim());
            intent.putExtra("params", params);
        }
        startActivity(intent);
    }
}
