/*
 * Shows the colleges a user follows as a list that grows page by page. onCreate reads the user id
 * and source from the Intent, builds the view and asks for page 1. Each request goes through
 * InterNetController with the shared MyHandler, which parses the JSON reply into HotCollegeBean
 * and then either replaces (REFRESH) or extends (LOAD) arryList before notifying the adapter.
 * Pulling up raises page and requests again, and tapping a row opens CollegeIndex with that
 * college's id and name. arryList is the one list that the adapter, the item click and the handler
 * all share.
 */
package personalPage.activity;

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

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.activity.CollegeIndex;
import mainFragment.adapter.RMGXLvAdapter;
import mainFragment.bean.HotCollegeBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyPtrRefresh_LoadView;

/**
 * 关注院校列表
 */
@ContentView(R.layout.remengaoxiao_activity)
public class CollegeList extends BaseActivity  implements View.OnClickListener {

    /**
     * Both come from the launching Intent extras "userId" and "from" and are sent unchanged with
     * every request.
     */
    private String userid;
    private String from;
    /**
     * These are request codes passed to InterNetController; the handler reads them back from
     * msg.arg1 to choose between replacing and appending.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;
    /**
     * This is the page number sent in the request; it starts at 1 in initView and only grows, by
     * one for each pull-up.
     */
    private int page;
    @ViewInject(R.id.rmgx_load_layout)
    private MyPtrRefresh_LoadView myLoadLayout;

    @ViewInject(R.id.remengaoxiao_listView)
    private ListView remengaoxiao_listView;
    /**
     * The backing list is owned by this activity and handed to RMGXLvAdapter; the adapter shows
     * changes only after notifyDataSetChanged.
     */
    private ArrayList<HotCollegeBean.CollegeListBean> arryList;
    private RMGXLvAdapter rmgxLvAdapter;
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;

    private MyHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userid = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        // The handler must exist before initView and the first request, because
        // getDataFromInterNet hands it to InterNetController.
        handler = new MyHandler(this);
        initView();
        getDataFromInterNet(REFRESH);
    }

    private void initView() {
        page = 1;
        arryList = new ArrayList<>();
        common_back.setOnClickListener(this);
        common_title.setText("关注院校");
        rmgxLvAdapter = new RMGXLvAdapter(this,arryList);
        //上拉逻辑
        myLoadLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised before the request so the new value goes into the "page"
                // parameter, e.g. the first pull-up moves it from 1 to 2.
                page++;
                getDataFromInterNet(LOAD);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) { }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // This always returns false, so pull-down refresh never starts; only pull-up
                // loading is active, and onRefreshBegin stays empty.
                return false;
            }
        });



        remengaoxiao_listView.setAdapter(rmgxLvAdapter);
        remengaoxiao_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // position indexes arryList directly, which works because the adapter was built on
                // this same list.
                i.putExtra("id",arryList.get(position).getId());
                i.putExtra("name",arryList.get(position).getSchool_name());
                i.setClass(CollegeList.this,CollegeIndex.class);
                startActivity(i);
            }
        });
    }
    /**
     * The parameter map is built from the current fields, so page must already hold the wanted
     * page; what is the REFRESH or LOAD tag that the reply carries back.
     */
    private void getDataFromInterNet(int what) {
        String url = "http://api.example/api/app_api/page/personalDetail";
        HashMap<String,String>hashMap = new HashMap<>();
        hashMap.put("userid",userid);
        hashMap.put("type","college");
        hashMap.put("from",from);
        hashMap.put("page",String.valueOf(page));

        new InterNetController(this,url,handler,hashMap,what);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;

        }
    }

    /**
     * The handler is static and keeps a weak reference so a pending reply does not keep a finished
     * activity alive; if the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler{
        WeakReference<CollegeList>weakReference;
        public MyHandler(CollegeList activity){
            weakReference = new WeakReference<CollegeList>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            CollegeList activity = weakReference.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    Gson gson = new Gson();
                    // msg.obj is turned into text with toString and parsed; a null bean or a null
                    // college list leaves the list untouched.
                    HotCollegeBean personalPageDetailBean = gson.fromJson(msg.obj.toString(), HotCollegeBean.class);
                    if (personalPageDetailBean != null) {
                        List<HotCollegeBean.CollegeListBean> collegeList = personalPageDetailBean.getCollegeList();
                        if (collegeList != null) {
                            switch (msg.arg1) {
                                case REFRESH:
                                    // REFRESH replaces the rows, e.g. 5 rows on screen and a
                                    // 10-item reply leave 10; LOAD below appends, which would give
                                    // 15.
                                    activity.arryList.clear();
                                    for(int i = 0;i<collegeList.size();i++){
                                        activity.arryList.add(collegeList.get(i));
                                    }
                                    activity.rmgxLvAdapter.notifyDataSetChanged();
                                    break;
                                case LOAD:
                                    for(int i = 0;i<collegeList.size();i++){
                                        activity.arryList.add(collegeList.get(i));

                                    }
                                    activity.rmgxLvAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    }
                    break;
                case 997:
                    // Code 997 only ends the loading indicator; the 999 branch above does not call
                    // OnRefreshComplete.
                    activity.myLoadLayout.OnRefreshComplete();
                    break;

            }
        }
    }
}
