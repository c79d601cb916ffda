/*
 * Shows a paged, pull-to-refresh list of the topics the user follows, and opens a topic's detail
 * screen when the adapter reports a tap. getDataFromInterNet sends the page number and an
 * ONREFRESN or ONLOAD flag; the handler reads the flag from arg1 to replace or append blog entries
 * in the list shared with TopicAdapter. The page field is changed by onResume, the pull handlers
 * and onActivityResult, and is decremented by the handler when a load-more page is empty. A what
 * of 997 ends the pull animation.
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
import android.widget.ListView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import topic.activity.TopicDetail;
import topic.adapter.TopicAdapter;
import topic.bean.TopicGroupBean;

import view.MyPtrRefresh_LoadView;

@SuppressLint("ValidFragment")
public class MyFocusTopic extends BaseFragment {

    private View view;
    private MyPtrRefresh_LoadView my_focus_topic_refreshLayout;
    private ListView my_focus_topic_lv;
    /**
     * ONREFRESN clears the list before adding results; ONLOAD appends them. The value returns in
     * msg.arg1.
     */
    private final int ONREFRESN = 0;
    private final int ONLOAD = 1;
    /**
     * Number of the last requested page, starting at 1.
     */
    private int page = 1;
    private ArrayList<TopicGroupBean.BlogListBean> arrayList;
    private TopicAdapter topicAdapter;

    public MyFocusTopic() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfocus_topic,null);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, replacing whatever pages were loaded before.
        page =1;
        getDataFromInterNet(1,ONREFRESN);
    }

    private void initView() {

        //刷新控件初始化
        my_focus_topic_refreshLayout = (MyPtrRefresh_LoadView) view.findViewById(R.id.my_focus_topic_refreshLayout);
        my_focus_topic_lv = (ListView) view.findViewById(R.id.my_focus_topic_lv);

        //刷新控件初始化
        my_focus_topic_refreshLayout.setPtrHandler(
                new PtrDefaultHandler2() {
                    //加载更多
                    @Override
                    public void onLoadMoreBegin(PtrFrameLayout frame) {
                        // Pre-incrementing asks for the next page, e.g. 2 after 1; the handler
                        // decrements page again if that page comes back empty.
                        getDataFromInterNet(++page,ONLOAD);
                    }
                    //下拉刷新
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        page = 1;
                        getDataFromInterNet(page,ONREFRESN);
                    }
                });

        //初始化话题数据集合
        arrayList = new ArrayList<>();
        // TopicAdapter reports the tapped row's position through this callback; the blog id is
        // read from the same shared list.
        topicAdapter = new TopicAdapter(getMyActivity(),arrayList, new TopicAdapter.OnTopicDetailListener() {
            @Override
            public void onTopicDetailListener(int position) {
                // 跳转到话题详情
                Intent i = new Intent(getMyActivity(),TopicDetail.class);
                i.putExtra("blogid",arrayList.get(position).getBlogid());
                // The row position is the request code, but onActivityResult ignores it and looks
                // only at resultCode.
                startActivityForResult(i,position);
            }
        });
        //加载适配器
        my_focus_topic_lv.setAdapter(topicAdapter);

    }

    /**
     *
     * 处理我关注的话题信息
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 请求成功
                case 999:
                    Gson gson = new Gson();
                    // msg.obj is expected to be the JSON response string.
                    TopicGroupBean topicGroupBean = gson.fromJson((String) msg.obj, TopicGroupBean.class);
                    if (topicGroupBean != null) {
                        List<TopicGroupBean.BlogListBean> blogList = topicGroupBean.getBlogList();
                        // If blogList is null nothing is changed: list, adapter and page all stay
                        // as they are.
                        if (blogList != null) {

                            if (msg.arg1 == ONREFRESN) {
                                arrayList.clear();
                            }

                            // Response items are added as they are, since TopicAdapter uses the
                            // same BlogListBean type.
                            if (blogList.size() > 0) {
                                for (int i = 0; i < blogList.size(); i++) {
                                    arrayList.add(blogList.get(i));
                                }
                            } else {
                                // An empty load-more page undoes the increment so the same page is
                                // asked for next time.
                                if (msg.arg1 == ONLOAD) {
                                    page--;
                                }
                            }
                            topicAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // 刷新结束
                case 997:
                    // Ends the pull-to-refresh or load-more indicator when the request finishes.
                    my_focus_topic_refreshLayout.OnRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     *
     * 发送网络请求，查询我关注的话题信息
     */
    private void getDataFromInterNet(int page,int flag) {

        HashMap<String, String> hashMap = new HashMap<>();
        // The endpoint is the same as for followed colleges; "topic" selects the followed topics.
        hashMap.put("type","topic");
        hashMap.put("page",String.valueOf(page));
        new InterNetController(getMyActivity(), "http://edu-portal.example/api/app_api/page/attentionInfo", handler, hashMap,flag,false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 1 needs a non-null Intent; with changeFocus true the list restarts from
        // page 1.
        switch(resultCode){
            case 1:
                boolean changeFocus = data.getBooleanExtra("changeFocus",false);
                if(changeFocus){
                    page = 1;
                    getDataFromInterNet(1,ONREFRESN);
                }
                break;
        }
    }
}
