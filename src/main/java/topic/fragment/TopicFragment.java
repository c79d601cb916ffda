/*
 * Shows one type of topic blog posts in a paged list that loads more when the user pulls up. Posts
 * are stored in arrayList, which is shared by the adapter, the response handler and the result
 * callback. onCreate builds the view and its listeners once, and onCreateView resets the page
 * counter to 1 and starts the first request. Each network response reaches the handler, which adds
 * or replaces posts. When a post's detail screen returns, its list position comes back as the
 * request code, and that entry is changed or removed in place.
 */
package topic.fragment;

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

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import topic.activity.TopicDetail;
import topic.adapter.TopicAdapter;
import topic.bean.TopicGroupBean;

import utils.MyLogUtils;

import view.MyPtrRefresh_LoadView;

@SuppressLint("ValidFragment")
public class TopicFragment extends BaseFragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer {

    /**
     * Inflated once in onCreate and returned by every onCreateView, so the list and its loaded
     * posts outlive view re-creation.
     */
    private View                       view;
    private MyPtrRefresh_LoadView      topic_fragment_myLoadLayout;
    /**
     * Next page to request; the handler reads this field to decide whether a response replaces the
     * list (page 1) or is appended.
     */
    private int                        page;
    private ListView                   topic_fragment_lv;
    private TopicAdapter               topicAdapter;
    private ArrayList<TopicGroupBean.BlogListBean> arrayList;
    /**
     * Passed unchanged as the "type" request parameter, so each instance loads only one kind of
     * post.
     */
    private String                     type;
    private static final String TAG = "TopicFragment";

    /**
     * 根据不同的类型获取数据
     *
     * @param type
     */
    public TopicFragment(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view == null) {
            // Inflated with a null parent because onCreateView hands the view back to the
            // framework to attach.
            view = LayoutInflater.from(getMyActivity()).inflate(R.layout.topic_fragment, null);
        }
        // Must follow inflation, since initView looks up its widgets inside view.
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //默认刷新
        page = 1;
        // Runs on each view creation, so returning to this fragment reloads page 1 and the handler
        // clears the old posts first.
        getDataFromInterNet(page);
        return view;
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        arrayList = new ArrayList<>();
        topic_fragment_myLoadLayout = (MyPtrRefresh_LoadView) view.findViewById(R.id.topic_fragment_myLoadLayout);
        topic_fragment_myLoadLayout.ChangeMode(false, true);
        topic_fragment_myLoadLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Advances the counter before requesting; if that page comes back empty, the
                // handler steps it back so the same page is tried again next time.
                page++;
                getDataFromInterNet(page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
        topic_fragment_lv = (ListView) view.findViewById(R.id.topic_fragment_lv);
        topicAdapter = new TopicAdapter(getMyActivity(), arrayList, new TopicAdapter.OnTopicDetailListener() {
            @Override
            public void onTopicDetailListener(int position) {
                Intent i = new Intent(getMyActivity(), TopicDetail.class);
                i.putExtra("blogid", arrayList.get(position).getBlogid());
                // The list position is used as the request code so onActivityResult knows which
                // entry the detail screen changed.
                startActivityForResult(i,position);
            }
        });
        topic_fragment_lv.setAdapter(topicAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 请求网络数据
     */
    private void getDataFromInterNet(int page) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The parameter shadows the page field, and both hold the same value at each call site.
        hashMap.put("page", String.valueOf(page));
        hashMap.put("type", type);
        // The handler field is assigned at construction, so it is already set by the time
        // onCreateView or a load-more calls this.
        if (handler != null) {
            // The response is delivered asynchronously to handler, which then updates the list.
            new InterNetController(getMyActivity(), "https://api.example/api/app_api/page/showblog", handler, hashMap, 0, false);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //网络请求成功返回的数据
                case 999:
                    Gson gson = new Gson();
                    TopicGroupBean topicGroupBean = gson.fromJson((String) msg.obj, TopicGroupBean.class);
                    if (topicGroupBean != null) {
                        // getBlogList is used without a null check, so a response must contain the
                        // list, even if it is empty.
                        List<TopicGroupBean.BlogListBean> blogList = topicGroupBean.getBlogList();
                        if (blogList.size()>0) {
                            if (page==1){
                                // A fresh first page replaces everything; later pages are appended
                                // in server order.
                                arrayList.clear();
                            }
                            for (int i = 0; i < blogList.size(); i++) {
                                TopicGroupBean.BlogListBean bean = blogList.get(i);
                                arrayList.add(bean);
                            }
                            topicAdapter.notifyDataSetChanged();
                        }else {
                            // Example: page 3 comes back empty, so page becomes 2 and the next
                            // load-more requests page 3 again.
                            page--;
                        }
                        // Ends the loading indicator for any parsed response, whether it had posts
                        // or not.
                        topic_fragment_myLoadLayout.OnRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    public View getScrollableView() {
        // Exposes the list so the enclosing scrollable layout can check its scroll position.
        return topic_fragment_lv;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogUtils.e(TAG, "result"+resultCode);
        // Only result code 2 carries updated counts; any other result leaves the list unchanged.
        if (resultCode==2){
            int     zan        = data.getIntExtra("zan", 0);
            int     comment    = data.getIntExtra("comment", 0);
            boolean is_praised = data.getBooleanExtra("is_praised", false);
            boolean is_deleted = data.getBooleanExtra("is_deleted", false);
            if (is_deleted){
                // requestCode is the position the detail screen was opened from, for example 3 if
                // the fourth post was tapped, so that entry is removed.
                arrayList.remove(requestCode);
                topicAdapter.notifyDataSetChanged();
            }else{
                // Counts come back as ints but the bean stores them as strings.
                arrayList.get(requestCode).setPrise(String.valueOf(zan));
                arrayList.get(requestCode).setComment(String.valueOf(comment));
                if (is_praised){
                    arrayList.get(requestCode).setPrised(1);
                }else{
                    arrayList.get(requestCode).setPrised(0);
                }
                topicAdapter.notifyDataSetChanged();
            }
        }
    }
}
