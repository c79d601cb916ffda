/*
 * Shows a paged, pull-to-refresh list of the colleges the user follows, and opens a college's
 * index page on tap. Each request goes through getDataFromInterNet with a page number and a
 * REFRESH or ONLOAD flag; the handler reads the flag back from arg1 to either replace or append
 * the list. Results from MyFocusCollegeBean are copied into HotCollegeBean.CollegeListBean items
 * so the shared RMGXLvAdapter can draw them. The page field is shared by onResume, the pull
 * handlers, onActivityResult and the handler, which moves it back when a load-more brings no data.
 * A what of 997 ends the refresh or load animation.
 */
package fourFragment.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import fourFragment.bean.MyFocusCollegeBean;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.activity.CollegeIndex;
import mainFragment.adapter.RMGXLvAdapter;
import mainFragment.bean.HotCollegeBean;

import view.MyPtrRefresh_LoadView;

/**
 *
 *
 * 我关注的大学
 */
@SuppressLint("ValidFragment")
public class MyFocusCollege extends BaseFragment {
    private static final String TAG ="MyFocusCollege" ;
    private View view;
    private MyPtrRefresh_LoadView my_focus_college_refreshLayout;
    private ListView my_focus_college_lv;
    /**
     * These flags travel with the request and come back in msg.arg1; REFRESH clears the list
     * before adding, ONLOAD appends.
     */
    private final int REFRESH = 0;
    private final int ONLOAD = 1;
    /**
     * Number of the last requested page, starting at 1.
     */
    private int page;
    private ArrayList<HotCollegeBean.CollegeListBean> arryList;
    private RMGXLvAdapter rmgxLvAdapter;

    public MyFocusCollege() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_focus_college,null);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes it starts again from page 1, so pages loaded earlier are
        // replaced by the first page.
        page =1;
        getDataFromInterNet(1,REFRESH);
    }

    private void initView() {
        //刷新控件初始化
        my_focus_college_refreshLayout = (MyPtrRefresh_LoadView) view.findViewById(R.id.my_focus_college_refreshLayout);
        my_focus_college_lv = (ListView) view.findViewById(R.id.my_focus_college_lv);

        //刷新控件初始化
        my_focus_college_refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            //加载更多
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is incremented before the request: with page 1 this asks for page 2,
                // and if page 2 is empty the handler sets page back to 1 so the next pull asks for
                // 2 again.
                getDataFromInterNet(++page,ONLOAD);
            }

            //下拉刷新
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getDataFromInterNet(page,REFRESH);
            }
        });

        //热门大学集合
        arryList = new ArrayList<>();
        // The adapter holds the same list instance that the handler clears and fills, so
        // notifyDataSetChanged is enough to redraw.
        rmgxLvAdapter = new RMGXLvAdapter(getMyActivity(),arryList);
        my_focus_college_lv.setAdapter(rmgxLvAdapter);
        my_focus_college_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The college id and name are read from the list by the clicked position and
                // passed to CollegeIndex.
                i.putExtra("id",arryList.get(position).getId());
                i.putExtra("name",arryList.get(position).getSchool_name());
                i.setClass(getMyActivity(), CollegeIndex.class);
                startActivityForResult(i,1);// 跳转到大学首页
            }
        });

    }

    /**
     *
     * 处理我关注的大学信息
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 请求成功
                case 999:
                    // msg.obj is expected to be the raw JSON response string.
                    Gson gson = new Gson();
                    MyFocusCollegeBean myFocusCollegeBean = gson.fromJson((String)msg.obj, MyFocusCollegeBean.class);
                    if(myFocusCollegeBean != null){
                        List<MyFocusCollegeBean.CollegeListBean> collegeList = myFocusCollegeBean.getCollegeList();
                        if(collegeList!=null){
                            // arg1 carries the flag passed to InterNetController, so only a
                            // refresh replaces the list and load-more appends.
                            if(msg.arg1==REFRESH){
                                arryList.clear();
                            }
                            // Each field is copied into a HotCollegeBean item because
                            // RMGXLvAdapter is built on that type.
                            if(collegeList.size()>0){
                                for (int i = 0; i < collegeList.size(); i++) {
                                    HotCollegeBean.CollegeListBean collegeListBean = new HotCollegeBean.CollegeListBean();
                                    collegeListBean.setIcon(collegeList.get(i).getIcon());
                                    collegeListBean.setId(collegeList.get(i).getId());
                                    collegeListBean.setLowest_art(collegeList.get(i).getLowest_art());
                                    collegeListBean.setLowest_science(collegeList.get(i).getLowest_science());
                                    collegeListBean.setSchool_name(collegeList.get(i).getSchool_name());
                                    collegeListBean.setTag(collegeList.get(i).getTag());
                                    arryList.add(collegeListBean);
                                }
                            }else{
                                // An empty load-more page means there are no more results, so the
                                // page counter undoes the increment; an empty refresh just leaves
                                // the list cleared.
                                if(msg.arg1 == ONLOAD){
                                    page--;
                                }
                            }
                            rmgxLvAdapter.notifyDataSetChanged();
                            // Leaving here skips the rollback below, which therefore runs only
                            // when the response has no collegeList.
                            break;
                        }
                        // With a null collegeList the list stays unchanged, and a load-more still
                        // gives back its page number.
                        if(msg.arg1 == ONLOAD){
                            page--;
                        }
                    }
                    break;

                // 刷新结束
                case 997:
                    // Called once the request is done, whether it was a refresh or a load-more.
                    my_focus_college_refreshLayout.OnRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };







    /**
     *
     * 发送网络请求，查询我关注的大学信息
     */
    private void getDataFromInterNet(int page,int flag) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The same endpoint serves several followed lists; "type" selects colleges and "page" the
        // 1-based page.
        hashMap.put("type","college");
        hashMap.put("page",String.valueOf(page));
        new InterNetController(getMyActivity(), "http://edu-portal.example/api/app_api/page/attentionInfo", handler, hashMap,flag,false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the resultCode is checked, not the requestCode; a result of 1 must carry an Intent,
        // otherwise data is null and getBooleanExtra throws. When changeFocus is true, for example
        // after unfollowing, the list reloads from page 1.
        switch (resultCode){
            case 1:
                boolean changeFocus = data.getBooleanExtra("changeFocus",false);
                if(changeFocus){
                    page = 1;
                    getDataFromInterNet(1,REFRESH);
                }
                break;
        }
    }
}
