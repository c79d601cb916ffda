/*
 * Shows one college's volunteers of a single category as a paged list with pull-down refresh and
 * pull-up loading, and opens a volunteer's detail page on tap. The title from the intent picks the
 * category sent to the server, and the college id from the intent goes with every request. Each
 * request carries a REFRESH or LOAD flag. MyHandler parses the JSON reply and then either replaces
 * or extends arrayList, the list the adapter was built on. It steps the shared page counter back
 * when a load adds no rows. The intent extras are read before initView, because initView sets the
 * title from name.
 */
package mainFragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.adapter.CollegeIndexVolunteerListAdapter;
import mainFragment.bean.VolunteerListBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyPtrRefresh_LoadView;
import view.MyToFourFragmentDialog;

import volunteer.activity.Volunteer;

/**
 * 校内志愿者列表
 */
@ContentView(R.layout.college_index_volunteer_list)
public class CollegeIndexVolunteerList extends BaseActivity implements View.OnClickListener {
    /**
     * 标题
     */
    @ViewInject(R.id.common_title)
    private TextView common_title;
    /**
     * 返回键
     */
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    /**
     * 上拉加载，下拉刷新控件
     */
    @ViewInject(R.id.college_index_volunteer_list_layout)
    private MyPtrRefresh_LoadView college_index_volunteer_list_layout;
    /**
     * 列表
     */
    @ViewInject(R.id.college_index_volunteer_list_lv)
    private ListView college_index_volunteer_list_lv;
    /**
     * 校内志愿者列表的适配器
     */
    private CollegeIndexVolunteerListAdapter collegeIndexVolunteerListAdapter;
    /**
     * 数据载体
     */
    private ArrayList<VolunteerListBean.VolunteerListbean> arrayList;
    /**
     * 页码
     */
    private int page;
    /**
     * 初次进入或者刷新标识
     */
    private final int REFRESH = 0;
    /**
     * 上拉加载标识
     */
    private final int LOAD = 1;
    /**
     * 标题
     */
    private String name;
    /**
     * 院校id
     */
    private String college_id;
    /**
     * 志愿者类别
     */
    private String type;
    /**
     * 自定义handler
     */
    private MyHandler myHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // name is both the screen title and the key getDataFromInterNet matches to pick the
        // volunteer category; a value other than the three titles listed there sends no type at
        // all.
        name = getIntent().getStringExtra("name");
        college_id = getIntent().getStringExtra("college_id");
        // Created before initView and the first request, because every InterNetController call
        // hands its reply to myHandler.
        myHandler = new MyHandler(this);
        initView();
        page = 1;
        // Only this first load passes true for the waiting dialog; the refresh and load-more
        // callbacks pass false.
        getDataFromInterNet(page,REFRESH,true);
    }

    /**
     * 初始化
     */
    private void initView() {
        page = 1;
        common_title.setText(name);
        common_back.setOnClickListener(this);
        college_index_volunteer_list_layout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pre-increment requests the next page, e.g. after pages 1 and 2 this asks for 3;
                // MyHandler steps page back if that page adds nothing.
                getDataFromInterNet(++page,LOAD,false);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1, and the REFRESH flag makes MyHandler clear the old
                // rows before adding the reply.
                page = 1;
                getDataFromInterNet(page,REFRESH,false);
            }
        });
        // MyHandler only clears and adds to this list and then calls notifyDataSetChanged; it
        // never assigns a new list to the field.
        arrayList = new ArrayList<>();
        collegeIndexVolunteerListAdapter = new CollegeIndexVolunteerListAdapter(CollegeIndexVolunteerList.this,arrayList);
        college_index_volunteer_list_lv.setAdapter(collegeIndexVolunteerListAdapter);
        /**
         * 具体某一个志愿者的详情
         */
        college_index_volunteer_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(CollegeIndexVolunteerList.this, Volunteer.class);
                // The detail page receives the tapped row's own type and id, not the category this
                // page was opened for.
                i.putExtra("type", arrayList.get(position).getType());
                i.putExtra("id",arrayList.get(position).getId());
                startActivity(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
    /**
     * 获取数据
     * @param page 页码
     * @param flag 初次刷新或者上拉加载
     * @param dialog 是否弹出dialog
     */
    private void getDataFromInterNet(int page, int flag, boolean dialog) {
        // college_id and page are always sent; type is added only when name matches one of the
        // cases below.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("college_id",college_id);
        hashMap.put("page",String.valueOf(page));
        switch (name) {
            case "学长学姐":
                /**
                 * 志愿者分类
                 * official:招生办认证咨询员
                 * vip:校园百事通
                 * normal:学长学姐
                 */
                type = "normal";
                hashMap.put("type","normal");
                break;
            case "校园百事通":
                type = "vip";
                hashMap.put("type","vip");
                break;
            case "招生办认证咨询员":
                type = "official";
                hashMap.put("type","official");
                break;
        }
        // The reply goes to myHandler, which reads msg.arg1 as this REFRESH or LOAD flag.
        new InterNetController(CollegeIndexVolunteerList.this,"http://service.example/api/app_api/page/volunteers",myHandler,hashMap,flag,dialog);
    }
    /**
     * Handles only what == 999, with msg.obj holding the JSON text of the reply.
     */
    class MyHandler extends Handler {
        WeakReference<CollegeIndexVolunteerList> weakReference;
        public MyHandler(CollegeIndexVolunteerList collegeIndexVolunteerList) {
            weakReference = new WeakReference<>(collegeIndexVolunteerList);
        }

        @Override
        public void handleMessage(Message msg) {
            CollegeIndexVolunteerList collegeIndexVolunteerList = weakReference.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    Gson gson = new Gson();
                    // If Gson yields null, or the bean's list is null, the list, page and pull
                    // view are all left as they are.
                    VolunteerListBean volunteerListBean = gson.fromJson((String) msg.obj,VolunteerListBean.class);
                    if (volunteerListBean != null) {
                        String showcompinfo = volunteerListBean.getShowcompinfo();
                        // When showcompinfo is "1" only the dialog is shown; the list is left as
                        // it is, a raised page is stepped back and the refresh view is completed.
                        if ("1".equals(showcompinfo)) {
                            MyToFourFragmentDialog dialog = new MyToFourFragmentDialog(collegeIndexVolunteerList,R.style.confirmDialog);
                            dialog.show();
                            if (msg.arg1 == LOAD) {
                                page--;
                            }
                            college_index_volunteer_list_layout.OnRefreshComplete();
                        }else {
                            List<VolunteerListBean.VolunteerListbean> volunteerList = volunteerListBean.getVolunteerList();
                            if (volunteerList != null) {
                                // On REFRESH the old rows are cleared first, so the reply for page
                                // 1 replaces them.
                                if (msg.arg1 == REFRESH) {
                                    collegeIndexVolunteerList.arrayList.clear();
                                }
                                if (volunteerList.size() > 0) {
                                    for (int i = 0; i < volunteerList.size();i++) {
                                        collegeIndexVolunteerList.arrayList.add(volunteerList.get(i));
                                    }
                                }else {
                                    // Undoes the ++page of onLoadMoreBegin, e.g. an empty page 4
                                    // sets page back to 3, so the next pull asks for 4 again.
                                    if (msg.arg1 == LOAD) {
                                        page--;
                                    }
                                }
                                // Runs for REFRESH and LOAD alike, empty replies included, so the
                                // pull view is completed either way.
                                collegeIndexVolunteerListAdapter.notifyDataSetChanged();
                                college_index_volunteer_list_layout.OnRefreshComplete();
                            }
                        }
                    }
                    break;
            }
        }
    }
}
