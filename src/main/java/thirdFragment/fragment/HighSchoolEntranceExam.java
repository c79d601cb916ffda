/*
 * Shows the "exam" news feed in a ListView with a banner header, pull-to-refresh and load-more.
 * onCreate inflates the layout once, builds the header, refresh handler and adapter, then requests
 * page 1 with a waiting dialog. myHandler parses each reply, rebuilds the banner when one is
 * present, and works out how many leading items are pinned. By the code in msg.arg1 it then
 * replaces, inserts into or extends arrayList, the list ExamLvAdapter shows. Tapping a banner page
 * hands that banner's link to the activity when it has one.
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

import thirdFragment.adapter.ExamLvAdapter;
import thirdFragment.bean.ExamBean;

import view.MyPtrRefresh_LoadView;
import view.NetworkImageHolderView;

//初高中-升学-中招
@SuppressLint("ValidFragment")
public class HighSchoolEntranceExam extends BaseFragment implements OnItemClickListener {
    private View view;
    private ArrayList<ExamBean.BannerBean> banner;
    private ArrayList<ExamBean.NewsListBean> arrayList;
    private ConvenientBanner convenientBanner;

    // 网络图片地址
    private List<String> networkImages;
    private MyPtrRefresh_LoadView exam_refresh_layout;
    private ListView exam_lv;
    private ExamLvAdapter examLvAdapter;
    private int page = 1;
    private View header;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity, no view is built and onCreateView then returns null.
        if (getMyActivity() == null) {
            return;
        }
        if (view == null) {
            view = LayoutInflater.from(getMyActivity()).inflate(R.layout.fragment_high_school_entrance_exam, null);
        }
        // initView must come before initListView, which adds the header initView inflates.
        initView();
        initListView();
        getDataFromInternet(page, INIT, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    private void initView() {
        header = LayoutInflater.from(getMyActivity()).inflate(R.layout.exam_header, null);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.exam_banner);

        exam_refresh_layout = (MyPtrRefresh_LoadView) view.findViewById(R.id.exam_refresh_layout);
        exam_refresh_layout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Advanced before the request, so the first load-more after the initial page asks
                // for page 2.
                page++;
                getDataFromInternet(page, ONLOAD, false);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // arrayList is created in initListView, so this relies on onCreate having run. An
                // empty list re-requests the current page value with a waiting dialog; otherwise
                // the feed restarts from page 1 without one.
                if (arrayList.size() == 0) {
                    getDataFromInternet(page, INIT, true);
                } else {
                    page = 1;
                    getDataFromInternet(page, INIT, false);
                }
            }
        });

    }


    private void initListView() {
        // Made here and handed to the adapter, which keeps the same list; myHandler edits it in
        // place.
        arrayList = new ArrayList<>();
        examLvAdapter = new ExamLvAdapter(getMyActivity(), arrayList);
        exam_lv = (ListView) view.findViewById(R.id.exam_lv);
        // The header is added before setAdapter, the order older ListView versions require.
        exam_lv.addHeaderView(header);
        exam_lv.setAdapter(examLvAdapter);

    }

    private void setBanner(ArrayList<ExamBean.BannerBean> bannerBeenList) {
        networkImages = new ArrayList<>();
        // networkImages is built afresh for each call, in banner order, so the index passed to
        // onItemClick matches the banner field; pages turn every 2000 ms.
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

    private void getDataFromInternet(int page, int flag, boolean waitingDialog) {
        // The request parameters are the page as text plus the fixed type "exam".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", String.valueOf(page));
        hashMap.put("type", "exam");
        new InterNetController(getMyActivity(), "http://news-service.example/api/app_api/page/newslist", myHandler,
                hashMap, flag, waitingDialog);
    }

    private final int INIT = 0;
    private final int REFRESH = 1;
    private final int ONLOAD = 2;

    /**
     * Index of the last pinned item at the head of a reply. It defaults to 0 and keeps its old
     * value when a reply starts with an unpinned item.
     */
    private int topNewsNum;
    private ErrorPageHandler myHandler = new ErrorPageHandler(true) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 997 stops the refresh or load-more animation; 999 delivers the reply JSON in
                // msg.obj.
                case 997:
                    exam_refresh_layout.OnRefreshComplete();
                    break;
                case 999:
                    Gson gson = new Gson();
                    ExamBean examBean = gson.fromJson((String) msg.obj, ExamBean.class);
                    if (examBean != null) {
                        List<ExamBean.BannerBean> banner = examBean.getBanner();
                        if (banner != null) {
                            // Qualified with the outer class because the local variable banner
                            // hides the field.
                            HighSchoolEntranceExam.this.banner = (ArrayList<ExamBean.BannerBean>) banner;
                            setBanner(HighSchoolEntranceExam.this.banner);
                        }
                    }
                    // A null bean gives a null list, so every branch below is skipped and only the
                    // adapter is notified.
                    ArrayList<ExamBean.NewsListBean> newsList = examBean == null ? null : (ArrayList<ExamBean.NewsListBean>) examBean.getNewsList();
                    //获取置顶数量
                    for (int i = 0; newsList != null && i < newsList.size(); i++) {
                        // The loop stops at the first item whose is_top is not "1", storing the
                        // index of the last leading pinned item, so [T, T, N, T] sets topNewsNum
                        // to 1.
                        if ("1".equals(newsList.get(i).getIs_top())) {
                            topNewsNum = i;
                        } else {
                            break;
                        }
                    }
                    //是刷新在顶部插入否则是在底部加载更多的返回值
                    switch (msg.arg1) {
                        case INIT:
                            if (newsList != null) {
                                // INIT replaces the list with the reply in server order, with no
                                // reordering of pinned items.
                                arrayList.clear();
                                for (int i = 0; i < newsList.size(); i++) {
                                    arrayList.add(newsList.get(i));
                                }
                            }
                            break;
                        case REFRESH:
                            if (newsList != null) {
                                for (int i = 0; i < newsList.size(); i++) {
                                    // Every item goes in at index topNewsNum, so later items land
                                    // above earlier ones.
                                    arrayList.add(topNewsNum, newsList.get(i));

                                }
                            }
                            break;
                        case ONLOAD:
                            if (newsList != null) {
                                for (int i = 0; i < newsList.size(); i++) {
                                    // ONLOAD appends the page after the current items.
                                    arrayList.add(newsList.get(i));

                                }
                            }
                            break;
                    }
                    examLvAdapter.notifyDataSetChanged();

                    break;
            }
        }
    };



    @Override
    public void onItemClick(int position) {
        // banner holds the last reply's list, the one the pages were built from; a page with a
        // null link does nothing when tapped.
        if(banner.get(position).getLink()!=null){
            getMyActivity().drumpActivity(banner.get(position).getLink());
        }
    }
}
