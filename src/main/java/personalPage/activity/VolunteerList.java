/*
 * Shows a paged list of followed volunteers fetched from the server, with pull-up loading only.
 * onCreate reads userId and from from the Intent, builds the adapter over arrayList, and requests
 * page 1 tagged REFRESH. Each pull-up increments page and requests again, tagged LOAD. Responses
 * return to a static Handler that holds a weak reference to the activity. Code 999 carries JSON
 * that either replaces or extends arrayList, depending on the tag in arg1; code 997 ends the
 * loading indicator. Tapping a row opens Volunteer with that entry's type and id.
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

import mainFragment.adapter.CollegeIndexVolunteerListAdapter;
import mainFragment.bean.VolunteerListBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyPtrRefresh_LoadView;

import volunteer.activity.Volunteer;

/**
 * 关注的志愿者（咨询员）列表
 */
@ContentView(R.layout.college_index_volunteer_list)
public class VolunteerList extends BaseActivity implements View.OnClickListener {

    private String userid;
    private String from;
    /**
     * Request tags passed as what and echoed back in msg.arg1, where they choose between replacing
     * and appending.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;
    /**
     * Current page number. It starts at 1, moves ahead before each load, and steps back when a
     * load returns an empty list.
     */
    private int page;
    @ViewInject(R.id.college_index_volunteer_list_layout)
    private MyPtrRefresh_LoadView myLoadLayout;

    @ViewInject(R.id.college_index_volunteer_list_lv)
    private ListView listView;
    /**
     * Backing list shared with the adapter by reference. It changes only in handleMessage, which
     * runs on the main thread because the handler is created in onCreate.
     */
    private ArrayList<VolunteerListBean.VolunteerListbean> arrayList;
    private CollegeIndexVolunteerListAdapter collegeIndexVolunteerListAdapter;
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;

    private MyHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra is null if the launcher omits it; both are sent as they are with every
        // request.
        userid = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        // Created before initView and the first request, so the response has a handler to reach.
        handler = new MyHandler(this);
        initView();
        getDataFromInterNet(REFRESH);
    }

    private void initView() {
        // Starts at page 1 because the first request is a REFRESH of that page.
        page = 1;
        arrayList = new ArrayList<>();
        common_back.setOnClickListener(this);
        common_title.setText("关注志愿者");
        collegeIndexVolunteerListAdapter = new CollegeIndexVolunteerListAdapter(this, arrayList);
        //上拉逻辑
        myLoadLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Advanced before the request so that it fetches the next page; the handler steps
                // it back on an empty result.
                page++;
                getDataFromInterNet(LOAD);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) { }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 只允许上拉加载
                return false;
            }
        });

        listView.setAdapter(collegeIndexVolunteerListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(VolunteerList.this, Volunteer.class);
                // Reads arrayList at the clicked position, which lines up with the adapter rows
                // because both share the same list.
                i.putExtra("type", arrayList.get(position).getType());
                i.putExtra("id", arrayList.get(position).getId());
                startActivity(i);
            }
        });
    }
    private void getDataFromInterNet(int what) {
        String url = "http://api.example/api/app_api/page/personalDetail";
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("userid",userid);
        // The fixed type "expert" is sent together with the caller's userid, from and the current
        // page.
        hashMap.put("type","expert");
        hashMap.put("from",from);
        hashMap.put("page",String.valueOf(page));

        // The response comes back through handler, with what carried as arg1.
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
     * Static and holding a WeakReference, so a pending response does not keep a closed activity
     * alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler{
        WeakReference<VolunteerList> weakReference;
        public MyHandler(VolunteerList activity){
            weakReference = new WeakReference<VolunteerList>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            VolunteerList activity = weakReference.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            switch (msg.what){
                case 999:
                    Gson gson = new Gson();
                    // Parsed on the main thread. A malformed body makes fromJson throw here.
                    VolunteerListBean volunteerListBean = gson.fromJson(msg.obj.toString(), VolunteerListBean.class);
                    if (volunteerListBean != null) {
                        List<VolunteerListBean.VolunteerListbean> volunteerList = volunteerListBean.getVolunteerList();
                        // A null list leaves arrayList untouched and does not step page back, so
                        // after a null LOAD the next pull-up asks for the page after it.
                        if (volunteerList != null) {
                            switch (msg.arg1) {
                                // A refresh replaces every row with the new page.
                                case REFRESH:
                                    activity.arrayList.clear();
                                    activity.arrayList.addAll(volunteerList);
                                    break;
                                case LOAD:
                                    // 空页退回页码，下次上拉还请求这一页
                                    if (volunteerList.size() > 0) {
                                        activity.arrayList.addAll(volunteerList);
                                    } else {
                                        // For example, if page 3 comes back empty, page returns to
                                        // 2, and the next pull-up increments it to 3 and asks
                                        // again.
                                        activity.page--;
                                    }
                                    break;
                            }
                            // Runs only when a non-null list arrived, since the list is otherwise
                            // unchanged.
                            activity.collegeIndexVolunteerListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 997:
                    // Ends the pull-up indicator; the 999 branch leaves it running.
                    activity.myLoadLayout.OnRefreshComplete();
                    break;
            }
        }
    }
}
