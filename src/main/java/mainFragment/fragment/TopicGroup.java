/*
 * Shows a college's blog posts in a pull-to-refresh list, loaded page by page from the showblog
 * endpoint with the college id. onCreate inflates the layout once, wires the list, adapter and
 * post button, then sends TOPICGROUPCOMPLETE to the host's handler. The host can then pass a first
 * page through setTopicGroup, or null to start a fetch. Refresh and load-more go through
 * getDataFromInterNet, and myHandler parses each JSON reply into the shared arrayList that the
 * adapter displays, while page tracks the last page asked for. Rows opened in TopicDetail report
 * praise, comment and delete changes back through onActivityResult.
 */
package mainFragment.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.activity.CollegeMoreDetail;

import topic.activity.DeliverBlog;
import topic.activity.TopicDetail;
import topic.adapter.TopicAdapter;
import topic.bean.TopicGroupBean;

import utils.MyLogUtils;

import view.MyPtrRefresh_LoadView;

/**
 * 说说Fragment
 */
@SuppressLint("ValidFragment")
public class TopicGroup extends BaseFragment {
    private static final String TAG = "TopicGroup";
    private View view;
    private View headerView;
    private MyPtrRefresh_LoadView myRefresh_loadLayout;
    private ListView college_topicgroup_lv;
    private TopicAdapter adapter;
    /**
     * Request flags passed to InterNetController. myHandler compares msg.arg1 with them to choose
     * between replacing and appending rows.
     */
    private final int ON_REFRESH = 1;
    private final int ON_LOAD = 2;
    private Context context;
    private ImageView college_topic_comment_ima;

    /**
     * Leaves id null, so getDataFromInterNet never sends a request for this instance.
     */
    public TopicGroup(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated only the first time and kept in the field, so onCreateView always
        // returns the same instance.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.college_topicgroup, null, false);
        }
        // Views and listeners need the host activity. Without it, the view is returned unwired and
        // TOPICGROUPCOMPLETE is not sent.
        if (getMyActivity() != null) {
            initView();
            showComment();
            Message message = new Message();
            message.what = CollegeMoreDetail.TOPICGROUPCOMPLETE;
            handler.sendMessage(message);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    private void initView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.college_topic_header, null);
        myRefresh_loadLayout = (MyPtrRefresh_LoadView) view.findViewById(R.id.college_topic_refresh_load_layout);
        college_topic_comment_ima = (ImageView) view.findViewById(R.id.college_topic_comment_ima);
        myRefresh_loadLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // page is advanced before the request, e.g. from 1 to 2. If page 2 comes back
                // empty, myHandler steps it back to 1, so the next load-more asks for 2 again.
                getDataFromInterNet(++page, ON_LOAD);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getDataFromInterNet(page, ON_REFRESH);
            }
        });

        // This list object is shared with the adapter and is only cleared or appended to
        // afterwards, never replaced, so notifyDataSetChanged is enough to show changes.
        arrayList = new ArrayList<>();

        adapter = new TopicAdapter(getMyActivity(), arrayList, new TopicAdapter.OnTopicDetailListener() {
            @Override
            public void onTopicDetailListener(int position) {
                // The row position doubles as the request code, so onActivityResult can find the
                // same row in arrayList when TopicDetail returns.
                Intent i = new Intent(getMyActivity(), TopicDetail.class);
                i.putExtra("blogid", arrayList.get(position).getBlogid());
                startActivityForResult(i, position);
            }
        });

        college_topicgroup_lv = (ListView) view.findViewById(R.id.college_topicgroup_lv);
        college_topicgroup_lv.addHeaderView(headerView);
        college_topicgroup_lv.setAdapter(adapter);
    }


    /**
     * College id sent as collegeid with each page request and as the "id" extra when DeliverBlog
     * is opened.
     */
    private String id;

    private void showComment(){
        // The host is matched by class name. Inside CollegeIndex the post button is hidden; in any
        // other host it opens DeliverBlog for a logged-in user and starts login otherwise.
        if("mainFragment.activity.CollegeIndex".equals(getMyActivity().getClass().getName())){
            college_topic_comment_ima.setVisibility(View.GONE);
        }else{
            college_topic_comment_ima.setVisibility(View.VISIBLE);
            college_topic_comment_ima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getMyActivity().hasLoad()){
                        Intent i = new Intent();
                        i.setClass(getMyActivity(), DeliverBlog.class);
                        i.putExtra("id",id);
                        startActivity(i);
                    }else{
                        getMyActivity().login(getMyActivity());
                    }
                }
            });
        }

    }


    /**
     * The id is the college id sent with every request. The handler passed in receives
     * TOPICGROUPCOMPLETE once the views are set up.
     */
    public TopicGroup(Context context, String id, Handler handler) {
        this.context = context;
        this.id = id;
        this.handler = handler;
    }

    private Handler handler;
    private ArrayList<TopicGroupBean.BlogListBean> arrayList;

    /**
     * Rows are cleared only when the given list has items. An empty list keeps the current rows
     * and just refreshes the adapter, and contains drops beans already present.
     */
    public void setTopicGroup(TopicGroupBean topicGroup) {
        if (topicGroup == null) {
            page = 1;
            getDataFromInterNet(page, ON_REFRESH);
        } else {
            // Data handed in from outside is the first page, so the next load-more, which advances
            // the page before it asks, requests page 2.
            page = 1;
            List<TopicGroupBean.BlogListBean> blogList = topicGroup.getBlogList();
            if (blogList != null) {
                if (blogList.size() > 0) {
                    arrayList.clear();
                    for (int i = 0; i < blogList.size(); i++) {
                        TopicGroupBean.BlogListBean bean = blogList.get(i);
                        if (!arrayList.contains(bean)) {
                            arrayList.add(bean);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends page and collegeid with myHandler as the reply target. The flag travels with the
     * request so the reply can be told apart as refresh or load.
     */
    private void getDataFromInterNet(int page, int flag) {
        if (id != null) {
            String urlPath = "http://campus-app.example/api/app_api/page/showblog";
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("page", String.valueOf(page));
            hashMap.put("collegeid", id);
            new InterNetController(getMyActivity(), urlPath, myHandler, hashMap, flag, false);
        }
    }

    private int page = 1;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 999 is handled. Its msg.obj is read as the JSON body of a TopicGroupBean.
            switch (msg.what) {
                case 999:
                    Gson gson = new Gson();
                    TopicGroupBean topicGroupBean = gson.fromJson((String) msg.obj, TopicGroupBean.class);
                    if (topicGroupBean != null) {
                        List<TopicGroupBean.BlogListBean> blogList = topicGroupBean.getBlogList();
                        if (blogList != null) {
                            if (blogList.size() > 0) {
                                // On refresh the rows are replaced, and on load the new beans are
                                // appended after the existing ones. contains skips beans already
                                // in the list, as judged by the bean's equals.
                                if (msg.arg1 == ON_REFRESH) {
                                    arrayList.clear();
                                }
                                for (int i = 0; i < blogList.size(); i++) {
                                    TopicGroupBean.BlogListBean bean = blogList.get(i);
                                    if (!arrayList.contains(bean)) {
                                        switch (msg.arg1) {
                                            case ON_REFRESH:
                                                arrayList.add(bean);
                                                myRefresh_loadLayout.OnRefreshComplete();
                                                break;
                                            case ON_LOAD:
                                                arrayList.add(bean);
                                                myRefresh_loadLayout.OnRefreshComplete();
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // An empty page adds nothing. A load-more steps page back, e.g. 4
                                // to 3, so the next attempt asks for 4 again. When the layout
                                // exists, the break leaves the switch after ending the indicator,
                                // so notifyDataSetChanged is skipped because the rows are
                                // unchanged.
                                if (msg.arg1 == ON_LOAD) {
                                    TopicGroup.this.page--;
                                }
                                if (myRefresh_loadLayout != null) {
                                    myRefresh_loadLayout.OnRefreshComplete();
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogUtils.e(TAG, "resultCode" + resultCode);
        // Only result code 2 carries row updates, and requestCode is the row position given when
        // TopicDetail was opened. is_deleted removes that row. Otherwise its comment count, praise
        // count and praised flag (1 or 0) are overwritten with the returned values.
        if (resultCode == 2) {
            int zan = data.getIntExtra("zan", 0);
            int comment = data.getIntExtra("comment", 0);
            boolean is_praised = data.getBooleanExtra("is_praised", false);
            boolean is_deleted = data.getBooleanExtra("is_deleted", false);
            if(is_deleted == true){
                arrayList.remove(requestCode);
            }else {
                arrayList.get(requestCode).setComment(String.valueOf(comment));
                arrayList.get(requestCode).setPrise(String.valueOf(zan));
                if (is_praised == true) {
                    arrayList.get(requestCode).setPrised(1);
                } else {
                    arrayList.get(requestCode).setPrised(0);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
