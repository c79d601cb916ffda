/*
 * Shows the personal tab: a ListView whose header holds the avatar, name, sign-in streak, points
 * and exam countdown above ten fixed rows built in initData. Requests go through
 * InterNetController to myHandler, which branches on msg.arg1 to fill the header and rows
 * (GETDATA), refetch after an edit (COMPLETEINFO), or show the sign-in dialog and refetch
 * (QIANDAO). Subject, address and score edits are kept in fields and sent together by
 * completeInfo. Most actions need a stored USER_ID and otherwise open LoginPage for request 800,
 * which onActivityResult handles. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroy, lets other screens trigger a refetch or the address picker.
 */
package com.example.xuegengwang.xuegengwang.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.adapter.FourListViewAdapter;
import com.example.xuegengwang.xuegengwang.bean.FourPageListItemBean;
import com.example.xuegengwang.xuegengwang.bean.QiandaoBean;
import com.example.xuegengwang.xuegengwang.bean.Userbean;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseFragment;

import fourFragment.activity.MyAttention;
import fourFragment.activity.MyQuestion;
import fourFragment.activity.PersonalInfo;
import fourFragment.activity.Setting;

import guidePage.LoginPage;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pay.activity.EnCash;

import utils.KeyBoard;
import utils.MyLogUtils;
import utils.PickerUtils;
import utils.SPUtils;
import utils.ShowImageUtils;

import view.MyAddressPicker;
import view.MyImageLoader;
import view.MyOptionPicker;
import view.MyPtrRefresh_LoadView;
import view.QiandaoSuccessDialog;

import web.activity.WebPage;

@SuppressLint("ValidFragment")
public class FourFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView common_back;
    private ImageView common_search;
    private TextView common_title;
    private View view_2;
    private ListView listView;
    private FourListViewAdapter fourListViewAdapter;
    /**
     * Row model shared with the adapter. Indices are fixed by initData, and the handler and
     * resetView write into indices 1, 2, 3, 5 and 7 directly, so changing the row order means
     * changing those indices and the click positions too.
     */
    private ArrayList<FourPageListItemBean> itemList = new ArrayList<>();
    private View header;
    private RoundedImageView four_fragment_header_ima;
    private TextView four_fragment_header_login_tv;
    private TextView four_fragment_header_qiandao_tv;
    private TextView four_fragment_header_jifen_tv;
    private TextView four_fragment_header_date;
    private RelativeLayout four_fragment_header_qiandao_btn;
    private RelativeLayout four_fragment_header_layout;
    private LinearLayout four_fragment_header_jifen_layout;
    private List<String> images = new ArrayList<>();
    private Userbean userbean;
    private MyPtrRefresh_LoadView four_fragment_refreshLayout;
    /**
     * User id loaded by isLogin from SharedPreferences; the points-mall URL in onClick uses
     * whatever value the last isLogin call left here.
     */
    private String id;
    /**
     * Request codes for startActivityForResult. They are separate from the msg.arg1 codes below,
     * so COMPLETEINFO_CODE and QIANDAO both being 2 do not collide.
     */
    public static final int COMPLETEINFO_CODE = 2;
    public static final int LOGOUT_CODE = 3;
    private String tel = "";
    /**
     * Pending profile values that completeInfo sends. exam_year and count are refreshed from each
     * GETDATA response, while the school fields and type change only through the pickers.
     */
    private String exam_year = "";
    private String school_prov = "";
    private String school_city = "";
    private String school_dist = "";
    private String type = "";
    private String count = "";
    private MyAddressPicker addressPicker;
    private myReceiver myReceiver;
    private static final String TAG="FourFragment";

    /**
     * Passed to InterNetController as the request code and returned in msg.arg1, so myHandler can
     * tell which request answered.
     */
    private final int GETDATA = 0;
    private final int COMPLETEINFO = 1;
    private final int QIANDAO = 2;

    /**
     * Stays true until the first GETDATA response arrives. Until then onResume and onHiddenChanged
     * fetch with needDialog true; afterwards they pass false.
     */
    private boolean firstOpen = true;
    /**
     * Network results: what 999 carries a response string in msg.obj for the request named by
     * msg.arg1, and what 998 only ends the pull-to-refresh.
     */
    private ErrorPageHandler myHandler = new ErrorPageHandler(true) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    // Ends the pull-to-refresh only if one is running, since fetches also come
                    // from onResume, the receiver and edits.
                    if (four_fragment_refreshLayout != null && four_fragment_refreshLayout.isRefreshing()) {
                        four_fragment_refreshLayout.OnRefreshComplete();
                    }
                    switch (msg.arg1) {
                        case GETDATA:
                            firstOpen = false;
                            Gson gson = new Gson();
                            // A null bean makes resetView restore the logged-out placeholders. A
                            // non-null bean with a null user changes nothing on screen.
                            userbean = gson.fromJson((String) msg.obj, Userbean.class);

                            if (userbean != null) {
                                Userbean.UserBean user = userbean.getUser();
                                if (user != null) {
                                    exam_year = user.getExam_year();
                                    if (!TextUtils.isEmpty(user.getName())) {
                                        four_fragment_header_login_tv.setText(user.getName());
                                    } else {
                                        four_fragment_header_login_tv.setText("未命名用户");
                                    }
                                    four_fragment_header_qiandao_tv.setText("已连续签到" + user.getAlready_day() + "天");
                                    four_fragment_header_jifen_tv.setText(user.getScore() + "分");
                                    four_fragment_header_date.setText(user.getExam_day());

                                    // Joins the non-empty school parts with "-". Province "A",
                                    // city "B" and an empty district give "A-B"; an empty province
                                    // with city "B" gives "-B".
                                    String address = "";
                                    if (!TextUtils.isEmpty(user.getSchool_prov())) {
                                        address = address + user.getSchool_prov();
                                    }
                                    if (!TextUtils.isEmpty(user.getSchool_city())) {
                                        address = address + "-" + user.getSchool_city();
                                    }
                                    if (!TextUtils.isEmpty(user.getSchool_dist())) {
                                        address = address + "-" + user.getSchool_dist();
                                    }
                                    // Row indices match initData: 1 is subject, 2 is school area,
                                    // 3 is score, 5 is money, and 7 is the row that opens
                                    // MyQuestion, whose badge shows the unwatched count.
                                    itemList.get(1).setMore(user.getType());
                                    itemList.get(2).setMore(address);
                                    count = user.getCount();
                                    itemList.get(3).setMore(count);
                                    itemList.get(5).setMore(user.getMoney());
                                    // An empty or null unwatched count sets the badge to 0;
                                    // otherwise the string is parsed as an int.
                                    if(!TextUtils.isEmpty(user.getUnwatchcount())){
                                        itemList.get(7).setCount(Integer.parseInt(user.getUnwatchcount()));
                                    }else{
                                        itemList.get(7).setCount(0);
                                    }
                                    MyImageLoader.showImage(user.getHeadimgurl(), four_fragment_header_ima);
                                    fourListViewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                resetView();
                            }
                            break;
                        case COMPLETEINFO:
                            // After a completeInfo post, a fresh fetch runs without a dialog so
                            // the rows show what the server stored.
                            getDataFromInterNet(false);
                            break;
                        case QIANDAO:
                            try {
                                // The body is checked for err_code "0" before it is mapped to
                                // QiandaoBean. Any other code leaves the screen unchanged, and a
                                // body without err_code ends in the JSONException catch.
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                String err_code = jsonObject.getString("err_code");
                                if ("0".equals(err_code)) {
                                    Gson gson1 = new Gson();
                                    QiandaoBean qiandaobean = gson1.fromJson(String.valueOf(msg.obj), QiandaoBean.class);
                                    QiandaoSuccessDialog qiandaoSuccessDialog = new QiandaoSuccessDialog(getMyActivity(), R.style.confirmDialog);
                                    qiandaoSuccessDialog.show();
                                    qiandaoSuccessDialog.showQiandaoSuccessDialog(qiandaobean);
                                    qiandaoSuccessDialog.setCanceledOnTouchOutside(true);
                                    //重新请求刷新界面，目的是为了是否已签到
                                    getDataFromInterNet(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                    break;
                case 998:
                    if (four_fragment_refreshLayout != null) {
                        four_fragment_refreshLayout.OnRefreshComplete();
                    }
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: view_2 must exist before initView and initListView look up views, and
        // initData fills itemList before any response handler indexes into it.
        view_2 = inflater.inflate(R.layout.fragment_four, container, false);
        initView();
        initData();
        initListView();
        // Called for its side effect of loading id from SharedPreferences; the return value is not
        // used here.
        isLogin();
        registerReceiver();
        return view_2;
    }
    /**
     * Set when the area broadcast arrives while logged out, so that the login result (request 800)
     * opens the address picker.
     */
    private boolean needShowAddressPicker = false;
    @Override
    public void onResume() {
        super.onResume();
        // When returning from LoginPage, onActivityResult runs before onResume, so the 800 case
        // reads this flag before it is cleared here. A cancelled login (result 0) skips that case,
        // and the flag is simply dropped.
        needShowAddressPicker = false;
        if (getMyActivity() != null) {
            if (firstOpen) {
                getDataFromInterNet(true);
            } else {
                getDataFromInterNet(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the tab becomes visible again, with the same first-fetch dialog rule
        // as onResume.
        if (!hidden) {
            if (getMyActivity() != null) {
                if (firstOpen) {
                    getDataFromInterNet(true);
                } else {
                    getDataFromInterNet(false);
                }
            }
        }
    }


    private void initView() {
        four_fragment_refreshLayout = view_2.findViewById(R.id.four_fragment_refreshLayout);
        four_fragment_refreshLayout.ChangeMode(true, false);
        four_fragment_refreshLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh refetches without a dialog, and the handler ends the refresh
                // state when the response arrives. Load-more does nothing.
                if (getMyActivity() != null) {
                    getDataFromInterNet(false);
                }
            }
        });
        common_back = (ImageView) view_2.findViewById(R.id.common_back);
        // The back and search icons stay in the layout but hidden, so the title bar keeps its
        // layout.
        common_back.setVisibility(View.INVISIBLE);
        common_search = (ImageView) view_2.findViewById(R.id.common_search);
        common_search.setVisibility(View.INVISIBLE);
        common_title = (TextView) view_2.findViewById(R.id.common_title);
        common_title.setText("我的");
    }

    private void initListView() {
        // The header is inflated without a parent and added before setAdapter. It takes ListView
        // position 0, so each row's click position is its itemList index plus one.
        header = LayoutInflater.from(getMyActivity()).inflate(R.layout.four_fragment_header, null);
        four_fragment_header_layout = (RelativeLayout) header.findViewById(R.id.four_fragment_header_layout);
        four_fragment_header_qiandao_btn = (RelativeLayout) header.findViewById(R.id.four_fragment_header_qiandao_btn);
        four_fragment_header_login_tv = header.findViewById(R.id.four_fragment_header_login_tv);
        four_fragment_header_qiandao_tv = header.findViewById(R.id.four_fragment_header_qiandao_tv);
        four_fragment_header_jifen_tv = header.findViewById(R.id.four_fragment_header_jifen_tv);
        four_fragment_header_date = header.findViewById(R.id.four_fragment_header_date);
        four_fragment_header_ima = header.findViewById(R.id.four_fragment_header_ima);
        four_fragment_header_jifen_layout = header.findViewById(R.id.four_fragment_header_jifen_layout);


        four_fragment_header_layout.setOnClickListener(this);
        four_fragment_header_ima.setOnClickListener(this);
        four_fragment_header_qiandao_btn.setOnClickListener(this);
        four_fragment_header_jifen_layout.setOnClickListener(this);

        fourListViewAdapter = new FourListViewAdapter(getMyActivity(), itemList);
        listView = (ListView) view_2.findViewById(R.id.four_fragment_lv);
        listView.addHeaderView(header);
        listView.setAdapter(fourListViewAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Puts the header and rows back to logged-out placeholders. Used after a logout result and
     * when a profile response parses to null.
     */
    public void resetView() {
        four_fragment_header_login_tv.setText("立即登录");
        four_fragment_header_qiandao_tv.setText("已连续签到 n 天");
        four_fragment_header_jifen_tv.setText("n 分");
        four_fragment_header_date.setText("距离高考 n 天");
        four_fragment_header_ima.setImageResource(R.mipmap.default_ima_circle);
        itemList.get(1).setMore("");
        itemList.get(2).setMore("");
        itemList.get(3).setMore("");
        itemList.get(5).setMore("");
        itemList.get(6).setMore("");
        itemList.get(5).setMore("");
        itemList.get(8).setMore("");
        itemList.get(7).setCount(0);
        fourListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when USER_ID in SharedPreferences is non-empty, and stores it in id either way.
     */
    private boolean isLogin() {
        id = SPUtils.getSharedPreferences().getString("USER_ID", "");
        if (!TextUtils.isEmpty(id)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the ten rows in display order. Resources come from getMyActivity, so the fragment
     * must already be attached.
     */
    private void initData() {
        String name1 = getMyActivity().getResources().getString(R.string.four_fragment_item_name1);
        String name2 = getMyActivity().getResources().getString(R.string.four_fragment_item_name2);
        String name3 = getMyActivity().getResources().getString(R.string.four_fragment_item_name3);
        String name4 = getMyActivity().getResources().getString(R.string.four_fragment_item_name4);
        String name6 = getMyActivity().getResources().getString(R.string.four_fragment_item_name6);
        String name7 = getMyActivity().getResources().getString(R.string.four_fragment_item_name7);
        String name8 = getMyActivity().getResources().getString(R.string.four_fragment_item_name8);
        Drawable drawable7 = getMyActivity().getResources().getDrawable(R.mipmap.favourite_ima);
        Drawable drawable2 = getMyActivity().getResources().getDrawable(R.mipmap.location_ima);
        Drawable drawable8 = getMyActivity().getResources().getDrawable(R.mipmap.setting_ima);
        Drawable drawable1 = getMyActivity().getResources().getDrawable(R.mipmap.subject_ima);
        Drawable drawable3 = getMyActivity().getResources().getDrawable(R.mipmap.float_ima);
        Drawable drawable4 = getMyActivity().getResources().getDrawable(R.mipmap.money_ima);
        Drawable drawable6 = getMyActivity().getResources().getDrawable(R.mipmap.ask_ima);


        FourPageListItemBean fourPageListItemBean1 = new FourPageListItemBean(name1, drawable1, true, null);
        FourPageListItemBean fourPageListItemBean2 = new FourPageListItemBean(name2, drawable2, true, null);
        FourPageListItemBean fourPageListItemBean3 = new FourPageListItemBean(name3, drawable3, true, null);
        FourPageListItemBean fourPageListItemBean4 = new FourPageListItemBean(name4, drawable4, true, null);
        FourPageListItemBean fourPageListItemBean6 = new FourPageListItemBean(name6, drawable6, true, null);
        FourPageListItemBean fourPageListItemBean7 = new FourPageListItemBean(name7, drawable7, true, null);
        FourPageListItemBean fourPageListItemBean8 = new FourPageListItemBean(name8, drawable8, true, null);
        // One object built with false as the third argument and added at indices 0, 4 and 6 to
        // group the other rows. Because it is the same instance, a change to it shows in all three
        // places.
        FourPageListItemBean backGroundItem = new FourPageListItemBean(name1, drawable1, false, null);

        itemList.add(backGroundItem);
        itemList.add(fourPageListItemBean1);
        itemList.add(fourPageListItemBean2);
        itemList.add(fourPageListItemBean3);
        itemList.add(backGroundItem);
        itemList.add(fourPageListItemBean4);
        itemList.add(backGroundItem);
        itemList.add(fourPageListItemBean6);
        itemList.add(fourPageListItemBean7);
        itemList.add(fourPageListItemBean8);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
        Intent i = new Intent();
        //设置
        if (position == 10) {
            i.setClass(getMyActivity(), Setting.class);
            startActivityForResult(i, LOGOUT_CODE);
        } else {
            // 检查是否登录
            if (!isLogin()) {
                login();
                return;
            }
            switch (position) {
                //选择科目
                case 2:
                    MyOptionPicker optionPicker = PickerUtils.showSubjectSelector(getMyActivity());
                    // The chosen subject is kept in type and sent at once by completeInfo,
                    // together with the other pending fields.
                    optionPicker.setOnOptionPickListener(option -> {
                        type = option;
                        completeInfo();
                    });
                    break;
                case 3:
                    showAddressPicker();
                    break;
                //填写分数
                case 4:
                    showScoreDialog();
                    break;
                //我的收取
                case 6:
                    i.setClass(getMyActivity(), EnCash.class);
                    // Passes the money text currently shown on row 5, which is the last fetched
                    // value or "" after resetView.
                    i.putExtra("money", itemList.get(5).getMore());
                    startActivity(i);
                    break;
                //我的问询
                case 8:
                    i.setClass(getMyActivity(), MyQuestion.class);
                    startActivity(i);
                    break;
                //我的关注
                case 9:
                    i.setClass(getMyActivity(), MyAttention.class);
                    startActivity(i);
                    break;
            }
        }
    }

    /**
     * Edits the score. The dialog opens with the current count and the cursor at the end;
     * confirming stores the text in count and posts it through completeInfo.
     */
    private void showScoreDialog(){
        KeyBoard.showKeyBoard();
        Dialog dialog = new Dialog(getMyActivity(), R.style.centerDialog);
        dialog.setContentView(R.layout.fourfragment_score_layout);
        ImageView cancel = dialog.getWindow().findViewById(R.id.fourfragment_score_layout_cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        EditText editText = dialog.getWindow().findViewById(R.id.fourfragment_score_layout_edt);
        editText.setText(count);
        editText.setSelection(editText.getText().length());
        ImageView confirmBtn = dialog.getWindow().findViewById(R.id.fourfragment_score_layout_confirm);
        confirmBtn.setOnClickListener(v->{
            count = editText.getText().toString();
            // An empty entry is sent as "0" rather than being dropped by completeInfo's empty
            // check.
            if(TextUtils.isEmpty(count)){
                count="0";
            }
            completeInfo();
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The points area opens the mall page without a login check. The URL carries id as ac_id,
        // which is empty if no user is stored.
        if (v.getId() == R.id.four_fragment_header_jifen_layout) {
            Intent i = new Intent(getMyActivity(), WebPage.class);
            i.putExtra("url", "http://app-server.example/jinzhao/page/shopping_mall.html?ac_id=" + id + "&os=Android");
            startActivity(i);
        } else {
            //检查是否登录
            if (!isLogin()) {
                login();
                return;
            }
            switch (v.getId()) {
                //用户信息栏，查看具体信息
                case R.id.four_fragment_header_layout:
                    if (!isLogin()) {
                        login();
                        return;
                    }
                    Intent i = new Intent(getMyActivity(), PersonalInfo.class);
                    // The avatar is passed as a bitmap from the view's drawing cache, along with
                    // the shown name and exam_year. PersonalInfo's result under COMPLETEINFO_CODE
                    // triggers a refetch.
                    four_fragment_header_ima.setDrawingCacheEnabled(true);
                    Bitmap bm = four_fragment_header_ima.getDrawingCache();
                    i.putExtra("headIma", bm);
                    i.putExtra("name", four_fragment_header_login_tv.getText().toString());
                    i.putExtra("year", exam_year);
                    startActivityForResult(i, COMPLETEINFO_CODE);
                    break;
                //用户头像，点击查看大图
                case R.id.four_fragment_header_ima:
                    // The viewer gets a one-entry list holding the fetched head image URL; nothing
                    // opens before the first successful fetch.
                    images.clear();
                    if (userbean != null) {
                        images.add(userbean.getUser().getHeadimgurl());
                        ShowImageUtils showImageUtils = new ShowImageUtils();
                        showImageUtils.showImageUtils(getMyActivity(), four_fragment_header_ima, images, 0);
                    }
                    break;
                //签到
                case R.id.four_fragment_header_qiandao_btn:
                    qianDao();
                    break;
            }
        }
    }

    /**
     * Fetches the profile with no parameters, and the reply reaches myHandler with arg1 GETDATA.
     * needDialog is passed straight to InterNetController.
     */
    public void getDataFromInterNet(boolean needDialog) {
        new InterNetController(getMyActivity(),
                "https://app-server.example/api/app_api/page/personalinfo",
                myHandler,
                null,
                GETDATA,
                needDialog);
    }

    /**
     * Posts the sign-in request, and myHandler handles the reply under QIANDAO.
     */
    public void qianDao() {
        new InterNetController(getMyActivity(),
                "https://app-server.example/api/app_api/page/signIn",
                myHandler,
                null,
                QIANDAO,
                false);
    }

    /**
     * Sends only non-empty fields, so a value never set, such as a school area not yet picked, is
     * left out rather than sent empty. Each call resends every pending field, not just the one
     * just edited.
     */
    private void completeInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(tel)) {
            hashMap.put("tel", tel);
        }
        if (!TextUtils.isEmpty(exam_year)) {
            hashMap.put("exam_year", exam_year);
        }
        if (!TextUtils.isEmpty(school_prov)) {
            hashMap.put("school_prov", school_prov);
        }
        if (!TextUtils.isEmpty(school_city)) {
            hashMap.put("school_city", school_city);
        }
        if (!TextUtils.isEmpty(school_dist)) {
            hashMap.put("school_dist", school_dist);
        }
        if (!TextUtils.isEmpty(type)) {
            hashMap.put("type", type);
        }
        if (!TextUtils.isEmpty(count)) {
            hashMap.put("count", count);
        }


        new InterNetController(getMyActivity(),
                "https://app-server.example/api/app_api/page/completeInfo",
                myHandler,
                hashMap,
                COMPLETEINFO,
                false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled screen triggers no refresh or reset.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            //刷新个人信息
            case COMPLETEINFO_CODE:
                getDataFromInterNet(false);
                break;
            //退出登录
            case LOGOUT_CODE:
                resetView();
                break;
            // On return from LoginPage, opens the address picker if the area broadcast asked for
            // it, then fetches the newly logged-in user's profile.
            case 800:
                MyLogUtils.e(TAG,needShowAddressPicker+"");
                if(needShowAddressPicker){
                    showAddressPicker();
                }
                getDataFromInterNet(false);
                break;
        }
    }



    /**
     * Handles the two actions registered in registerReceiver. action_select_area opens the address
     * picker, after login if needed, and action_update_personal_info refetches the profile.
     */
    class myReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "action_select_area":
                    //如果没有登录就跳转登录页面
                    if (!getMyActivity().hasLoad()) {
                        needShowAddressPicker = true;
                        login();
                    } else {
                        showAddressPicker();
                    }
                    break;
                case "action_update_personal_info":
                    if (getMyActivity() != null) {
                        getDataFromInterNet(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView, using the same activity.
        getMyActivity().unregisterReceiver(myReceiver);
    }

    private void registerReceiver() {
        myReceiver = new myReceiver();
        IntentFilter intentFilter = new IntentFilter("action_update_personal_info");
        intentFilter.addAction("action_select_area");
        getMyActivity().registerReceiver(myReceiver, intentFilter);
    }

    private void login() {
        Intent i = new Intent();
        i.setClass(getMyActivity(), LoginPage.class);
        // Request code 800 routes the login result to onActivityResult.
        startActivityForResult(i,800);
        getMyActivity().overridePendingTransition(R.anim.zoomin, 0);
    }
    private void showAddressPicker() {
        // The picker is built and its listener attached only once. On the first call it is only
        // obtained from PickerUtils.showAddressSelector; later calls reuse it and call show().
        if(addressPicker==null){
            addressPicker = PickerUtils.showAddressSelector(getMyActivity());
            // The chosen province, city and county replace the pending school fields and are
            // posted at once through completeInfo.
            addressPicker.setOnAddressPickListener((province, city, county) -> {
                school_prov = province;
                school_city = city;
                school_dist = county;
                completeInfo();
            });
        }else{
            addressPicker.show();
        }

    }


}
