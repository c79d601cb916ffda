/*
 * Shows a college's admission news in a pull-to-refresh list, paged from the newslist endpoint by
 * college_id. onCreate inflates the layout once and, when a host activity exists, builds the list,
 * adapter and refresh handler. onCreateView notifies the host through its handler. The host then
 * passes a first page to setZhaoShengMessageBean, or null to start a fetch. Each request carries a
 * REFRESH or LOAD flag that myHandler reads from msg.arg1 to replace or append rows in arrayList,
 * the list the adapter shows.
 */
package mainFragment.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.activity.CollegeMoreDetail;
import mainFragment.adapter.ZhaoShengMessageListAdapter;
import mainFragment.bean.ZhaoShengMessageBean;

import view.MyPtrRefresh_LoadView;

/**
 * 招生信息
 */
@SuppressLint("ValidFragment")
public class ZhaoShengMessage extends BaseFragment {

    private View view;
    /**
     * Request flags. myHandler compares msg.arg1 with them to decide whether to clear the rows
     * first.
     */
    private final int REFRESH = 1;
    private final int LOAD = 2;
    /**
     * Holds the last parsed reply. It is overwritten on each what 999 message and read only inside
     * myHandler.
     */
    private ZhaoShengMessageBean zhaoShengMessageBean;
    private ZhaoShengMessageListAdapter adapter;
    private ArrayList<ZhaoShengMessageBean.NewsListBean> arrayList;
    private MyPtrRefresh_LoadView college_fragment_zsm_refresh_load_layout;
    private ListView college_fragment_zsm_rl_lv;
    private String id;
    private Context context;
    public ZhaoShengMessage(Context context, String id, Handler ZhaoShengMessageHandler) {
        this.id = id;
        this.context = context;
        this.ZhaoShengMessageHandler = ZhaoShengMessageHandler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once and returned by every onCreateView call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.college_fragment_zsm, null, false);
        }
        // Without a host activity initView is skipped, so arrayList stays null and the list is
        // never wired.
        if(getMyActivity() != null){
            initView();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each time the view is created, the host is told with ZHAOSHENGMESSAGE_COMPLETE and
        // paging restarts from page 1.
        if(ZhaoShengMessageHandler != null){
            Message message = new Message();
            message.what = CollegeMoreDetail.ZHAOSHENGMESSAGE_COMPLETE;
            ZhaoShengMessageHandler.sendMessage(message);
        }
        page = 1;
        return view;
    }

    private void initView(){
        page = 1;
            college_fragment_zsm_refresh_load_layout = (MyPtrRefresh_LoadView) view.findViewById(R.id.college_fragment_zsm_refresh_load_layout);
            college_fragment_zsm_rl_lv = (ListView) view.findViewById(R.id.college_fragment_zsm_rl_lv);
            // arrayList is created here and shared with the adapter. Later code clears or appends
            // to it but never replaces it, so notifyDataSetChanged is enough to redraw.
            arrayList = new ArrayList<>();
            adapter = new ZhaoShengMessageListAdapter(getMyActivity(),arrayList);
            college_fragment_zsm_rl_lv.setAdapter(adapter);
            college_fragment_zsm_refresh_load_layout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
                @Override
                public void onLoadMoreBegin(PtrFrameLayout frame) {
                    // Load-more advances page first, e.g. 1 to 2, and requests that page with LOAD
                    // so the results are appended.
                    page++;
                    getZhaoShengMessageFromInternet(page, LOAD);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A refresh restarts at page 1. The handler then replaces the rows with the
                    // fetched items.
                    page = 1;
                    getZhaoShengMessageFromInternet(page,REFRESH);
                }
            });

    }
    private Handler ZhaoShengMessageHandler;
    public void setZhaoShengMessageBean(ZhaoShengMessageBean collegeBean) {
        // Before initView has run arrayList is null, and both the given bean and the
        // null-triggered fetch are skipped.
        if(arrayList != null){
            // The current rows are always cleared first, even when collegeBean is null and a new
            // fetch is started. Either way the list holds the first page again.
            arrayList.clear();
            page = 1;
            if(collegeBean == null){
                // REFRESH makes the fetched rows replace the now-empty list.
                getZhaoShengMessageFromInternet(page, REFRESH);
            }else {
                List<ZhaoShengMessageBean.NewsListBean> newsList = collegeBean.getNewsList();
                if (newsList != null) {
                    // Items are appended in server order with no duplicate check, after the clear
                    // above.
                    for(int i = 0; i < newsList.size(); i++){
                        arrayList.add(newsList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    private int page = 1;
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 999 and 997 are handled. For 999 msg.obj is parsed as JSON into a
            // ZhaoShengMessageBean.
            switch (msg.what){
                case 999:
                    Gson gson = new Gson();
                    zhaoShengMessageBean = gson.fromJson((String) msg.obj, ZhaoShengMessageBean.class);
                    if(zhaoShengMessageBean != null){
                        List<ZhaoShengMessageBean.NewsListBean> newsList = zhaoShengMessageBean.getNewsList();
                        if(newsList != null){
                            // A refresh replaces the rows with the first page, in the server's
                            // order.
                            if(msg.arg1 == REFRESH){
                                arrayList.clear();
                            }
                            // An empty page adds nothing. After REFRESH the list stays empty;
                            // after LOAD the rows are unchanged and page keeps its advanced value.
                            if(newsList.size() > 0) {
                                for (int i = 0; i < newsList.size(); i++) {
                                    switch (msg.arg1) {
                                        case REFRESH:
                                           arrayList.add(newsList.get(i));
                                            break;
                                        case LOAD:
                                            arrayList.add(newsList.get(i));
                                            break;
                                    }
                                }
                            }
                            // The refresh or load indicator is ended for every parsed reply whose
                            // list is present, whether empty or not.
                            college_fragment_zsm_refresh_load_layout.OnRefreshComplete();
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Ends the indicator without touching the rows or page.
                case 997:
                    college_fragment_zsm_refresh_load_layout.OnRefreshComplete();
                    break;

            }

        }
    };

    /**
     * Sends college_id and page with myHandler as the reply target. With a null id no request is
     * made.
     */
    private void getZhaoShengMessageFromInternet(int page, int flag) {
        if(id != null){
            String urlPath = "http://campus-app.example/api/app_api/page/newslist";
            HashMap<String ,String> hashMap = new HashMap<>();
            hashMap.put("college_id", id);
            hashMap.put("page", String.valueOf(page));
            new InterNetController(getMyActivity(),urlPath,myHandler,hashMap,flag,false);
        }

    }
}
