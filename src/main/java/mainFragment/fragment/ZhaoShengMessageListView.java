/*
 * Shows a college's admission news in a plain list, with no refresh or paging. The view is
 * inflated once in onCreateView, which also binds arrayList to a new adapter whenever a host
 * activity is present. The host passes items through setZhaoShengMessageBean, which appends them,
 * or passes null, which fetches page 1 of the newslist endpoint. myHandler appends the parsed
 * reply to the same list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.adapter.ZhaoShengMessageListAdapter;
import mainFragment.bean.ZhaoShengMessageBean;

/**
 * 招生信息
 */
@SuppressLint("ValidFragment")
public class ZhaoShengMessageListView extends BaseFragment {

    private View view;
    private ZhaoShengMessageBean zhaoShengMessageBean;
    private ZhaoShengMessageListAdapter adapter;
    private ArrayList<ZhaoShengMessageBean.NewsListBean> arrayList;
    private ListView college_fragment_zsm_lv;
    private String id;
    private Context context;

    public ZhaoShengMessageListView(Context context,String id) {
        this.id = id;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused. initView still runs on every call and gives the
        // list a new adapter, over the rows added earlier.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.college_fragment_zsm_lv, null, false);
        }
        if(getMyActivity() != null){
            initView();
        }
        return view;
    }

    private void initView(){
            // The list is created only once, so rows survive the view being rebound and the new
            // adapter shows them.
            if(arrayList == null){
                arrayList = new ArrayList<>();
            }
            college_fragment_zsm_lv = (ListView) view.findViewById(R.id.college_fragment_zsm_lv);
            adapter = new ZhaoShengMessageListAdapter(getMyActivity(),arrayList);
            college_fragment_zsm_lv.setAdapter(adapter);

    }

    /**
     * Rows are never cleared here: each call with items appends to what the list already holds. If
     * onCreateView has not run yet, arrayList is null and the items are dropped, while null still
     * starts a fetch.
     */
    public void setZhaoShengMessageBean(ZhaoShengMessageBean collegeBean) {
        if(collegeBean == null){
            getZhaoShengMessageFromInternet(1);
        }else{
            if(arrayList != null){
                List<ZhaoShengMessageBean.NewsListBean> newsList = collegeBean.getNewsList();
                if (newsList != null) {
                    for(int i = 0; i < newsList.size(); i++){
                        arrayList.add(newsList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    Gson gson = new Gson();
                    zhaoShengMessageBean = gson.fromJson((String) msg.obj, ZhaoShengMessageBean.class);
                    // If arrayList is still null because the list was never wired, the reply is
                    // dropped.
                    if(zhaoShengMessageBean != null&&arrayList != null){
                        List<ZhaoShengMessageBean.NewsListBean> newsList = zhaoShengMessageBean.getNewsList();
                        if(newsList != null){
                            // Items are appended after the existing rows with no duplicate check.
                            for(int i = 0; i < newsList.size(); i++){
                                arrayList.add(newsList.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

            }

        }
    };

    private void getZhaoShengMessageFromInternet(int page) {
        if(id != null){
            String urlPath = "http://campus-app.example/api/app_api/page/newslist";
            HashMap<String ,String> hashMap = new HashMap<>();
            hashMap.put("college_id", id);
            hashMap.put("page", String.valueOf(page));
            // The flag is 0. myHandler never reads msg.arg1 and handles only what 999, parsing
            // msg.obj as JSON.
            new InterNetController(getMyActivity(),urlPath,myHandler,hashMap,0,false);
        }

    }
}
