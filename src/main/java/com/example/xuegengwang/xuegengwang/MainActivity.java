/*
 * Hosts four bottom-tab pages as fragments sharing one container. Only the main page is added at
 * start; the other three are added the first time their tab is chosen and are then switched with
 * hide and show, while the tab labels and icons are recolored to mark the current one. The
 * launching intent can preselect a tab through the "drump" extra. Broadcasts can switch to tab 4
 * or start a version update. At start the activity either runs the update flow directly or starts
 * UpdateService, depending on Variable.IS_NEW_VERSION.
 */
package com.example.xuegengwang.xuegengwang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.fragment.FourFragment;
import com.example.xuegengwang.xuegengwang.fragment.MainPageFragment;
import com.example.xuegengwang.xuegengwang.fragment.SecondFragment;
import com.example.xuegengwang.xuegengwang.fragment.ThirdFragment;
import com.example.xuegengwang.xuegengwang.service.UpdateService;

import common.BaseActivity;
import common.Variable;

import utils.ToastUtils;
import utils.UpdateUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable containers of the four bottom tabs, mapped to tab numbers 1 to 4 in onClick.
     */
    private RelativeLayout main_page_bottom_item1;
    private RelativeLayout main_page_bottom_item2;
    private RelativeLayout main_page_bottom_item3;
    private RelativeLayout main_page_bottom_item4;

    private TextView main_page_main_tv;//主页tv
    private TextView main_page_ask_tv;//在线咨询tv
    private TextView main_page_message_tv;//通知信息tv
    private TextView main_page_me_tv;//请入我的信息tv

    private ImageView main_page_main_ima;//主页img
    private ImageView main_page_ask_ima;//在线咨询img
    private ImageView main_page_message_ima;//通知信息img
    private ImageView main_page_me_ima;//我的信息img
    private MainPageFragment mainPageFragment;//主界面fragment
    private SecondFragment secondFragment;//在线咨询
    private ThirdFragment thirdFragment;//通知信息
    private FourFragment fourFragment;//我的信息

    /**
     * Each flag records whether that fragment has been added to the container, so changeBottom
     * adds it only on its first selection and just shows it afterwards.
     */
    private boolean second_had_added = false;
    private boolean third_had_added = false;
    private boolean four_had_added = false;

    /**
     * Tab number to open at startup, taken from the intent; -1 means none and leaves the main page
     * showing.
     */
    private int drump = -1;
    String dialogId;
    private FragmentManager fragmentManger;
    /**
     * Holds the most recent transaction; a fresh one is begun for every change because a committed
     * transaction cannot be reused.
     */
    private FragmentTransaction ft;

    private int chosedColor;//选中字体颜色
    private int unChosedColor;//未选中字体颜色
    /**
     * Starts at 1 because the main page is the only fragment shown after initFragment;
     * changeBottom compares against it to skip reselecting the current tab.
     */
    private int currentFragmentPage = 1;


    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: initFragment adds the pages anew, and restored ones
        // would lie under them with the added flags out of step.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        this.drump = getIntent().getIntExtra("drump",-1);
        this.dialogId = getIntent().getStringExtra("dialogId");
        // initView and initData must run before initFragment, because a preselected tab makes
        // changeBottom recolor these views with these colors.
        initView();
        initData();
        // The receiver is registered here and unregistered in onDestroy, so it lives for the whole
        // activity.
        registerReceiver();
        initFragment();
        startUpdateService();
    }

    //初始化view
    private void initView() {
        main_page_bottom_item1 = (RelativeLayout) findViewById(R.id.main_page_bottom_item1);
        main_page_bottom_item2 = (RelativeLayout) findViewById(R.id.main_page_bottom_item2);
        main_page_bottom_item3 = (RelativeLayout) findViewById(R.id.main_page_bottom_item3);
        main_page_bottom_item4 = (RelativeLayout) findViewById(R.id.main_page_bottom_item4);


        main_page_bottom_item1.setOnClickListener(this);
        main_page_bottom_item2.setOnClickListener(this);
        main_page_bottom_item3.setOnClickListener(this);
        main_page_bottom_item4.setOnClickListener(this);


        main_page_main_tv = (TextView) findViewById(R.id.main_page_main_tv);
        main_page_ask_tv = (TextView) findViewById(R.id.main_page_ask_tv);
        main_page_message_tv = (TextView) findViewById(R.id.main_page_message_tv);
        main_page_me_tv = (TextView) findViewById(R.id.main_page_me_tv);
        main_page_main_ima = (ImageView) findViewById(R.id.main_page_main_ima);
        main_page_ask_ima = (ImageView) findViewById(R.id.main_page_ask_ima);
        main_page_message_ima = (ImageView) findViewById(R.id.main_page_message_ima);
        main_page_me_ima = (ImageView) findViewById(R.id.main_page_me_ima);


    }

    //初始化数据
    private void initData() {
        // Resolved once here and reused by every changeBottom call to color the tab labels.
        chosedColor = getResources().getColor(R.color.common_color);
        unChosedColor = getResources().getColor(R.color.text_color);

    }

    //初始化fragment
    private void initFragment() {
        fragmentManger = getSupportFragmentManager();
        ft = fragmentManger.beginTransaction();
        // All four fragments are created up front so that changeBottom can hide or show any of
        // them, but only the main page is attached now.
        mainPageFragment = new MainPageFragment();
        secondFragment = new SecondFragment();
        thirdFragment = new ThirdFragment();
        fourFragment = new FourFragment();
        ft.add(R.id.main_page_fragment_layout, mainPageFragment);
        ft.commit();
        // The preselected tab is switched in a second transaction committed after the first, so
        // the main page is already added when it gets hidden. A drump of 1 changes nothing,
        // because currentFragmentPage is already 1.
        if (drump !=-1){
            changeBottom(drump);
        }
    }

    //底部按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_page_bottom_item1:
               changeBottom(1);
                break;
            case R.id.main_page_bottom_item2:
                changeBottom(2);
               break;
            case R.id.main_page_bottom_item3:
                changeBottom(3);
                break;
            case R.id.main_page_bottom_item4:
                changeBottom(4);
                break;
            default:
                break;
        }
    }


    /**
     * 底部点击时改变界面
     */
    private void changeBottom(int po) {
        // Reselecting the current tab returns without any transaction or recoloring. A value
        // outside 1 to 4 passes this check but matches no case, so it only commits an empty
        // transaction.
        if (currentFragmentPage != po) {
            ft = fragmentManger.beginTransaction();
            switch (po) {
                case 1:
                    currentFragmentPage = 1;
                    ft.hide(secondFragment);
                    ft.hide(thirdFragment);
                    ft.hide(fourFragment);

                    ft.show(mainPageFragment);
                    main_page_main_tv.setTextColor(chosedColor);
                    main_page_ask_tv.setTextColor(unChosedColor);
                    main_page_message_tv.setTextColor(unChosedColor);
                    main_page_me_tv.setTextColor(unChosedColor);

                    main_page_main_ima.setImageResource(R.mipmap.btn_main_page_chose_img);
                    main_page_ask_ima.setImageResource(R.mipmap.btn_ask_unchose_img);
                    main_page_message_ima.setImageResource(R.mipmap.btn_message_unchose_img);
                    main_page_me_ima.setImageResource(R.mipmap.btn_me_unchose_img);
                    break;
                case 2:
                    currentFragmentPage = 2;
                    // Adding and showing within one transaction makes the page appear on its first
                    // visit without a separate commit.
                    if (!second_had_added) {
                        ft.add(R.id.main_page_fragment_layout, secondFragment);
                        second_had_added = true;
                    }
                    ft.hide(mainPageFragment);
                    ft.hide(thirdFragment);
                    ft.hide(fourFragment);

                    ft.show(secondFragment);
                    main_page_main_tv.setTextColor(unChosedColor);
                    main_page_ask_tv.setTextColor(chosedColor);
                    main_page_message_tv.setTextColor(unChosedColor);
                    main_page_me_tv.setTextColor(unChosedColor);

                    main_page_main_ima.setImageResource(R.mipmap.btn_main_page_unchose_img);
                    main_page_ask_ima.setImageResource(R.mipmap.btn_ask_chose_img);
                    main_page_message_ima.setImageResource(R.mipmap.btn_message_unchose_img);
                    main_page_me_ima.setImageResource(R.mipmap.btn_me_unchose_img);
                    break;
                case 3:
                    currentFragmentPage = 3;
                    if (!third_had_added) {
                        ft.add(R.id.main_page_fragment_layout, thirdFragment);
                        third_had_added = true;
                    }
                    ft.hide(mainPageFragment);
                    ft.hide(secondFragment);
                    ft.hide(fourFragment);

                    ft.show(thirdFragment);
                    main_page_main_tv.setTextColor(unChosedColor);
                    main_page_ask_tv.setTextColor(unChosedColor);
                    main_page_message_tv.setTextColor(chosedColor);
                    main_page_me_tv.setTextColor(unChosedColor);

                    main_page_main_ima.setImageResource(R.mipmap.btn_main_page_unchose_img);
                    main_page_ask_ima.setImageResource(R.mipmap.btn_ask_unchose_img);
                    main_page_message_ima.setImageResource(R.mipmap.btn_message_chose_img);
                    main_page_me_ima.setImageResource(R.mipmap.btn_me_unchose_img);
                    break;
                case 4:
                    currentFragmentPage = 4;
                    if (!four_had_added) {
                        ft.add(R.id.main_page_fragment_layout, fourFragment);
                        four_had_added = true;
                    }
                    ft.hide(mainPageFragment);
                    ft.hide(secondFragment);
                    ft.hide(thirdFragment);

                    ft.show(fourFragment);
                    main_page_main_tv.setTextColor(unChosedColor);
                    main_page_ask_tv.setTextColor(unChosedColor);
                    main_page_message_tv.setTextColor(unChosedColor);
                    main_page_me_tv.setTextColor(chosedColor);

                    main_page_main_ima.setImageResource(R.mipmap.btn_main_page_unchose_img);
                    main_page_ask_ima.setImageResource(R.mipmap.btn_ask_unchose_img);
                    main_page_message_ima.setImageResource(R.mipmap.btn_message_unchose_img);
                    main_page_me_ima.setImageResource(R.mipmap.btn_me_chose_img);
                    break;
                default:
                    break;
            }
            // Unlike commit, this does not throw when the activity state has already been saved,
            // for example when a broadcast arrives while the activity is stopped; in that case the
            // tab change may be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Holds the absolute truncated clock value of the last back press that did not exit; it starts
     * at 0.
     */
    int lastBackPressedTime = 0;

    //监听后退返回键,1.5秒之内再点一次退出程序
    public void onBackPressed() {
        // The millisecond clock is cut to an int and compared after Math.abs. For example, a first
        // press at 10000 stores 10000; a second press at 11200 gives a difference of 1200, which
        // is within 1500, so the activity finishes. A press at 12000 instead gives 2000, so the
        // toast is shown again and the time is stored anew.
        int thisTime = (int) System.currentTimeMillis();
        if (Math.abs(Math.abs(thisTime) - lastBackPressedTime) <= 1500) {
            ToastUtils.cancelToast();
            finish();
        } else {
            lastBackPressedTime = Math.abs(thisTime);
            ToastUtils.shortToast("再点击一次退出应用");
        }
    }

    /**
     * Kept in a field so that onDestroy unregisters the same instance that was registered.
     */
    myReceiver receiver;//广播

    //注册广播
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("acition_fourfragment");
        intentFilter.addAction("download_file");
        intentFilter.addAction("action_new_version");
        receiver = new myReceiver();
        registerReceiver(receiver, intentFilter);
    }

    //广播监听
    class myReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action this receiver handles maps to a case; the cases only act on this
            // activity and its tabs.
            switch (intent.getAction()) {
                case "acition_fourfragment":
                    // Switches to the fourth tab first, then sends "action_select_area" to any
                    // receiver listening for it.
                    changeBottom(4);
                    Intent i = new Intent("action_select_area");
                    sendBroadcast(i);
                    break;
                case "action_new_version":
                    // Passes this activity as the context for the update flow.
                    UpdateUtils.getInstance().updateNewVersion(MainActivity.this);
                    break;

            }


        }
    }

    /**
     * Pairs with registerReceiver in onCreate, so the receiver stops getting broadcasts once the
     * activity is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    //跳转到在线页面
    public void goToOnlineAsk() {
        // If tab 2 is already current, changeBottom does nothing and only the page change below
        // takes effect.
        changeBottom(2);
        // changeBottom(2) commits asynchronously; running it now adds secondFragment with its view
        // before the page is changed.
        fragmentManger.executePendingTransactions();
        secondFragment.changePage(1);
    }

    /**
     * 开启服务
     */
    private void startUpdateService() {
        // When the flag is set, the update flow runs right away with this activity; otherwise
        // UpdateService is started.
        if (Variable.IS_NEW_VERSION) {
            UpdateUtils.getInstance().updateNewVersion(this);
        } else {
            Intent i = new Intent(this, UpdateService.class);
            startService(i);
        }

    }

}
