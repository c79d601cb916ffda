/*
 * Settings screen with rows for about, feedback, version update and logout. On each resume
 * checkVersion reads Variable.IS_NEW_VERSION. While it is false, the screen shows the installed
 * version and starts UpdateService; a new-version state is shown either when the flag is set or
 * when MyReceiver gets the "action_new_version" broadcast. The updatable flag, set only by
 * newVersion, decides whether tapping the version row starts an update. Logout sends a request,
 * and a reply with err_code "0" clears the stored user id and the local cache before closing with
 * result 3.
 */
package fourFragment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.service.UpdateService;

import common.BaseActivity;
import common.Constant;
import common.Variable;

import https.InterNetController;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.FileUtils;
import utils.SPUtils;
import utils.ToastUtils;
import utils.UpdateUtils;
import utils.VariousUtils;

/**
 * Description:设置
 */
@ContentView(R.layout.setting)
public class Setting extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;//返回
    @ViewInject(R.id.common_title)
    private TextView common_title;//标题
    @ViewInject(R.id.setting_about)
    private RelativeLayout setting_about;//关于我们
    @ViewInject(R.id.setting_logout)
    private RelativeLayout setting_logout;//退出登录
    @ViewInject(R.id.setting_suggest)
    private RelativeLayout setting_suggest;//意见反馈
    @ViewInject(R.id.setting_version)
    private RelativeLayout setting_version;//版本更新
    @ViewInject(R.id.setting_version_ima)
    private ImageView setting_version_ima;//有新版本提示
    @ViewInject(R.id.setting_version_tv)
    private TextView setting_version_tv;//版本
    private MyReceiver myReceiver;
    /**
     * True only after newVersion runs; checkVersion resets it to false whenever the global flag is
     * not set.
     */
    private boolean updatable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkVersion();
    }

    private void initView() {
        common_title.setText("设置");
        common_back.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        setting_suggest.setOnClickListener(this);
        setting_version.setOnClickListener(this);
        setting_logout.setOnClickListener(this);
        // The logout row is hidden whenever hasLoad() returns false.
        if(hasLoad()){
            setting_logout.setVisibility(View.VISIBLE);
        }else {
            setting_logout.setVisibility(View.GONE);
        }
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("action_new_version");
        // Registered in onCreate and unregistered in onDestroy, so the receiver listens for the
        // whole life of the activity.
        registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.setting_about:
                intent.setClass(this,About.class);
                startActivity(intent);
                break;
            case R.id.setting_version://版本更新
                // Tapping the row does nothing until a new version has been flagged.
                if(updatable){
                    UpdateUtils.getInstance().updateNewVersion(this);
                }
                break;
            case R.id.setting_suggest://意见反馈
                intent.setClass(this,Suggestion.class);
                startActivity(intent);
                break;
            case R.id.setting_logout:
                logout();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    /**
     * 退出登录
     */
    private void logout(){
        new InterNetController(this, "http://api.example/api/app_api/page/logout",handler,null,0);
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    try {
                        // A reply without err_code, or a body that is not JSON, shows the failure
                        // toast; any err_code other than "0" leaves the screen open with no
                        // message.
                        String err_code=new JSONObject((String)msg.obj).getString("err_code");
                        if("0".equals(err_code)){
                            ToastUtils.shortToast("退出登录");
                            //清除登录信息
                            SharedPreferences.Editor edit = SPUtils.getSharedPreferences().edit();
                            // USER_ID is overwritten with an empty string rather than removed, and
                            // commit writes it synchronously before the screen closes.
                            edit.putString("USER_ID", "");
                            edit.commit();

                            //清空本地缓存信息
                            FileUtils.getInstance().deleteDir(new File(Constant.VOLUNTEERS_DIR));

                            // Result code 3 reports the logout to the launching activity.
                            setResult(3,null);
                            finish();
                        }
                    } catch (JSONException e) {
                        ToastUtils.shortToast("退出登录失败");
                    }
                    break;
            }
        }
    };

    /**
     * 检测是否有新版本
     */
    private void checkVersion() {
        if(Variable.IS_NEW_VERSION){
            newVersion();
        }else {
            setting_version_ima.setVisibility(View.GONE);
            setting_version_tv.setText(VariousUtils.getVersion());
            updatable=false;
            // The service is started on every resume while no new version is flagged; newVersion
            // is reached either through the flag or through MyReceiver.
            Intent intent = new Intent(this, UpdateService.class);
            startService(intent);
        }
    }

    /**
     * 有新版本更新
     */
    private void newVersion() {
        setting_version_ima.setVisibility(View.VISIBLE);
        setting_version_tv.setText("有新的版本");
        updatable=true;
    }
    /**
     * 新版本广播接收器
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action_new_version":
                    newVersion();
                    break;
            }
        }
    }
}
