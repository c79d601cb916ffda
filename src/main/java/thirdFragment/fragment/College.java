/*
 * Shows the "college" news feed as a ListView topped by an auto-turning image banner, with
 * pull-to-refresh and load-more. onCreate inflates the layout once, wires the views, then asks
 * InterNetController for page 1. Replies reach myHandler, which rebuilds the banner and merges
 * news items into newsListBeenList, the same list the adapter displays. The page field and the
 * INIT/ONREFRESH/ONLOAD codes decide whether a reply replaces, inserts into or extends that list.
 * Banner taps go through onItemClick to the activity with the tapped banner's link.
 */
package thirdFragment.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import thirdFragment.adapter.CollegeLvAdapter;
import thirdFragment.bean.CollegeBean;

import utils.MyLogUtils;

import view.MyPtrRefresh_LoadView;
import view.NetworkImageHolderView;

/*
 * 说明 : 升学-院校
 */
@SuppressLint("ValidFragment")
public class College extends BaseFragment implements OnItemClickListener {
    private static final String TAG = "College";
    private View view;
    private View headerView;
    //网络图片集合
    private List<String> networkImages;
    // 自定义的头部轮播翻页条目
    private ConvenientBanner convenientBanner;

    private ArrayList<CollegeBean.NewsListBean> newsListBeenList;
    private ArrayList<CollegeBean.BannerBean> bannerBeenList;
    //    下拉到底部加载更多的控件
    private MyPtrRefresh_LoadView college_refresh_layout;
    private CollegeLvAdapter collegeLvAdapter;
    private int page = 1;
    private ListView listView;

    public College() {
        // Created before the adapter exists because the adapter keeps this exact list, and every
        // later reply edits it in place.
        newsListBeenList = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity nothing is built, which leaves view null for onCreateView.
        if (getMyActivity() == null) {
            return;
        }
        // The null check keeps the first inflated layout if onCreate runs again on the same
        // instance.
        if (view == null) {
            view = LayoutInflater.from(getMyActivity()).inflate(R.layout.fragment_college, null);
        }
        // initView must run first, because initListView uses the listView and headerView it
        // assigns.
        initView();
        initListView();
        getDateFromInterNet(page, INIT, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate; inflater and container are not used.
        return view;
    }

    private void initView() {
        headerView = LayoutInflater.from(getMyActivity()).inflate(R.layout.college_header, null);
        college_refresh_layout = (MyPtrRefresh_LoadView) view.findViewById(R.id.college_refresh_layout);
        college_refresh_layout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // 加载更多
                page++;
                // page was advanced just before this, so the first load-more after the initial
                // page asks for page 2.
                getDateFromInterNet(page, ONLOAD, false);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both branches do the same thing: go back to page 1 and send an INIT request
                // without a waiting dialog, so the reply replaces the list.
                if (firstLoad) {
                    page = 1;
                    getDateFromInterNet(page, INIT, false);
                } else {
                    page = 1;
                    getDateFromInterNet(page, INIT, false);
                }

            }
        });
        listView = (ListView) view.findViewById(R.id.college_lv);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.college_banner);

    }

    private void initListView() {
        //添加头部布局轮播图
        listView.addHeaderView(headerView);
        // The header was added before setAdapter, the order older ListView versions require for
        // addHeaderView.
        collegeLvAdapter = new CollegeLvAdapter(getMyActivity(), newsListBeenList);
        listView.setAdapter(collegeLvAdapter);
    }

    private void setBanner(ArrayList<CollegeBean.BannerBean> bannerBeenList) {
        networkImages = new ArrayList<>();
        // Image URLs are collected in banner order, so the index the banner passes to onItemClick
        // also indexes bannerBeenList. Pages then turn every 2000 ms.
        for (int i = 0; i < bannerBeenList.size(); i++) {
            networkImages.add(bannerBeenList.get(i).getImage());
        }
        //网络加载例子
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages).setPointViewVisible(true).startTurning(2000L)
                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                .setPageIndicator(new int[]{R.mipmap.main_doc1, R.mipmap.main_doc})
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes bannerBeenList, the list the banner images were last built from in
        // setBanner.
        getMyActivity().drumpActivity(bannerBeenList.get(position).getLink());
    }

    private void getDateFromInterNet(int page, int type, boolean waitingDialog) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The request parameters are the page number as text and the fixed feed type "college".
        hashMap.put("page", String.valueOf(page));
        hashMap.put("type", "college");
        // type is one of INIT, ONREFRESH or ONLOAD, the codes myHandler compares against msg.arg1.
        new InterNetController(getMyActivity(), "http://news-service.example/api/app_api/page/newslist", myHandler,
                hashMap, type, waitingDialog);
    }

    private final int INIT = 0;
    private final int ONREFRESH = 1;
    private final int ONLOAD = 2;
    /**
     * Cleared by the first INIT reply that carries a news list.
     */
    private boolean firstLoad = true;
    private ErrorPageHandler myHandler = new ErrorPageHandler(true) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 997 ends the pull or load animation; 999 carries the reply body as a JSON string
                // in msg.obj.
                case 997:
                    college_refresh_layout.OnRefreshComplete();
                    break;
                case 999:
                    MyLogUtils.e(TAG, msg.arg1 + "");
                    Gson gson = new Gson();
                    // Gson returns null for empty input, and the following check then skips all
                    // updates.
                    CollegeBean collegeBean = gson.fromJson((String) msg.obj, CollegeBean.class);
                    if (collegeBean == null) {
                        break;
                    }
                    List<CollegeBean.BannerBean> banner = collegeBean.getBanner();
                    if (banner != null) {
                        // Gson fills List fields with ArrayList by default, which is what lets
                        // this cast and the news-list cast hold.
                        bannerBeenList = (ArrayList<CollegeBean.BannerBean>) banner;
                        setBanner(bannerBeenList);
                    }

                    ArrayList<CollegeBean.NewsListBean> arrayList = (ArrayList<CollegeBean.NewsListBean>) collegeBean.getNewsList();
                    switch (msg.arg1) {
                        case INIT:

                            // Top items (istop "1") go to index 0 as they arrive and others are
                            // appended, so a reply of [A top, B, C top] becomes [C, A, B]. Each
                            // top item also increments topNewsNum.
                            if (arrayList != null) {
                                firstLoad = false;
                                newsListBeenList.clear();
                                for (int i = 0; i < arrayList.size(); i++) {
                                    if ("1".equals(arrayList.get(i).getIstop())) {
                                        topNewsNum++;
                                        newsListBeenList.add(0, arrayList.get(i));
                                    } else {
                                        newsListBeenList.add(arrayList.get(i));
                                    }
                                }
                            }
                            break;
                        case ONREFRESH:
                            if (arrayList != null) {
                                for (int i = 0; i < arrayList.size(); i++) {
                                    // Each item is inserted at topNewsNum, below the top items,
                                    // which reverses the batch. With topNewsNum 2, X then Y ends
                                    // as [t, t, Y, X, ...].
                                    newsListBeenList.add(topNewsNum, arrayList.get(i));
                                }
                            }
                            break;
                        case ONLOAD:
                            if (arrayList != null) {
                                for (int i = 0; i < arrayList.size(); i++) {
                                    // Load-more replies are appended after the current items.
                                    newsListBeenList.add(arrayList.get(i));
                                }
                            }
                            break;
                    }
                    // Runs for every 999 reply, even when the news list was null and nothing
                    // changed.
                    collegeLvAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };
    /**
     * Counts top items seen in INIT replies and is only ever incremented; ONREFRESH uses it as its
     * insertion index.
     */
    private int topNewsNum = 0;


}
