/*
 * Builds the home screen: a pull-to-refresh list whose header holds an image carousel, a menu grid
 * and a "more" link, followed by expert entries. onCreateView creates the views and the empty
 * lists the adapters share, then sets isFirstOpen. onResume requests the full index with a waiting
 * dialog until one index response has parsed; after that each resume refreshes only the menu. Both
 * requests reply through myHandler, which tells them apart by msg.arg1 when msg.what is 999,
 * copies the parsed items into the shared lists in place and notifies the adapters.
 */
package com.example.xuegengwang.xuegengwang.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.adapter.MainPageListViewAdapter;
import com.example.xuegengwang.xuegengwang.adapter.MainPageMenuAdapter;
import com.example.xuegengwang.xuegengwang.bean.MainIndexBean;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.CalculateUtils;
import utils.MyLogUtils;

import view.MyGridView;
import view.MyPtrRefresh_LoadView;
import view.NetworkImageHolderView;

@SuppressLint("ValidFragment")
public class MainPageFragment extends BaseFragment implements OnItemClickListener,View.OnClickListener {

    private static final String TAG="MainPageFragment";

    private View view;

    private MyPtrRefresh_LoadView main_page_refreshLayout;//下拉刷新

    private ConvenientBanner main_page_viewpager;//轮播图
    private MyGridView main_page_menu;//菜单栏
    private LinearLayout main_listView_header_more;//点击进入最新问题
    private LayoutInflater layoutInflater;//加载  listViewHeader用
    private View listViewHeader;//主页的ListView的头部
    private ListView listView;
    private MainPageListViewAdapter mainPageListViewAdapter;//ListView适配器
    private ArrayList<MainIndexBean.ExpertBean> expertList;//json数据解析后得到的List
    /**
     * This exact list instance is owned by the ListView adapter, so the handler clears and refills
     * it instead of assigning a new list.
     */
    private ArrayList<MainIndexBean.ExpertBean> arrayList;//在ListView里面放的Listl
    /**
     * Kept so onItemClick can turn a carousel position into a link; it is replaced only by an
     * index response with at least one banner.
     */
    private List<MainIndexBean.BannerBean> bannerList;//安卓图片点击跳转网页需要用的
    private List<MainIndexBean.MenuBean> menuList;//菜单栏需要的数据
    private MainPageMenuAdapter mainPageMenuAdapter;//菜单的适配器

    //banner里面的图片网址集合
    private List<String> networkImages;

    /**
     * Cleared only after an index response parses to a non-null object, so a failed first load is
     * requested again with the dialog on the next resume.
     */
    private boolean isFirstOpen;//第一次打开InterNet

    /**
     * Request ids passed to InterNetController; they come back in msg.arg1 and choose the parsing
     * branch in myHandler.
     */
    private final int GET_INDEX=0;
    private final int GETMENU=1;

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.main_page_fragment1,container,false);
        // Setup is skipped without an activity because initView needs it for the inflater and the
        // menu adapter. initData must run before initListView so arrayList exists when the list
        // adapter is created.
        if (getMyActivity()!=null){
            initView();

            initData();

            initListView();

            isFirstOpen=true;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // First resume loads banner, menu and experts; later resumes fetch only the menu.
        if (isFirstOpen){
            GetDataFromInterNet(true);
        }else {
            getMenu();
        }
    }

    private ErrorPageHandler myHandler=new ErrorPageHandler(true){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 999 carries the response text in msg.obj; 998 only stops the refresh indicator.
            switch (msg.what){
                case 999:
                    switch (msg.arg1){
                        case GET_INDEX:
                            // The pull-down indicator is stopped before parsing, so it ends even
                            // when the body yields nothing.
                            if (main_page_refreshLayout!=null){
                                main_page_refreshLayout.OnRefreshComplete();
                            }

                            Gson gson=new Gson();
                            String data_s= (String) msg.obj;
                            // Gson returns null for a null or empty body, which skips every update
                            // below and leaves isFirstOpen set.
                            MainIndexBean mainIndexBean=gson.fromJson(data_s,MainIndexBean.class);
                            if (mainIndexBean!=null){

                                // An empty or absent banner list keeps the carousel as it was.
                                if (mainIndexBean.getBanner()!=null&&mainIndexBean.getBanner().size()>0){
                                    bannerList=mainIndexBean.getBanner();
                                    setBanner(bannerList);
                                }
                                if (mainIndexBean.getMenu()!=null&&mainIndexBean.getMenu().size()>0){
                                    List<MainIndexBean.MenuBean> menu= mainIndexBean.getMenu();
                                    // Refilled in place because MainPageMenuAdapter was built on
                                    // this same list.
                                    menuList.clear();
                                    for (int i=0;i<menu.size();i++){
                                        menuList.add(menu.get(i));
                                    }
                                    // The grid sits inside the list header, so it is resized by
                                    // CalculateUtils after its item count changes.
                                    CalculateUtils.setListViewHeightBasedOnChildren(main_page_menu);

                                    mainPageMenuAdapter.notifyDataSetChanged();
                                }
                                // When expert is null, arrayList keeps its old entries; the
                                // adapter is notified either way.
                                expertList= (ArrayList<MainIndexBean.ExpertBean>) mainIndexBean.getExpert();
                                if (expertList!=null){
                                    arrayList.clear();
                                    for (int i=0;i<expertList.size();i++){
                                        arrayList.add(expertList.get(i));
                                    }
                                }
                                mainPageListViewAdapter.notifyDataSetChanged();
                                isFirstOpen=false;
                            }
                            break;
                        case GETMENU:
                            try {
                                // Expects an object with a "menu" array; if the key is missing,
                                // getJSONArray throws, the catch below runs and the old menu
                                // stays, because clearing happens only after the array is found.
                                JSONArray menu=new JSONObject(String.valueOf(msg.obj)).getJSONArray("menu");
                                if (menu!=null){
                                    menuList.clear();
                                    Gson gson1=new Gson();
                                    for (int i=0;i<menu.length();i++){
                                        // Each element is converted back to its JSON text and
                                        // mapped to MenuBean one at a time.
                                        MainIndexBean.MenuBean menuBean=gson1.fromJson(menu.get(i).toString(),MainIndexBean.MenuBean.class);
                                        menuList.add(menuBean);
                                    }
                                    CalculateUtils.setListViewHeightBasedOnChildren(main_page_menu);
                                    mainPageMenuAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 998:
                            if (main_page_refreshLayout!=null){
                                main_page_refreshLayout.OnRefreshComplete();
                            }
                            break;
                    }
                    break;
                case 1000:
                    MyLogUtils.e(TAG,"hahahahahaha");
                    break;
                case 998:
                    if (main_page_refreshLayout!=null){
                        main_page_refreshLayout.OnRefreshComplete();
                    }
                    break;
            }
        }
    };

    private void initView(){
        // Created before the menu adapter so both refer to the same list.
        menuList=new ArrayList<>();
        listView= (ListView) view.findViewById(R.id.main_page_listView);
        layoutInflater=getMyActivity().getLayoutInflater();
        // Inflated without a parent because initListView attaches it as the list header.
        listViewHeader=layoutInflater.inflate(R.layout.main_listview_header,null);

        main_page_menu=(MyGridView)listViewHeader.findViewById(R.id.main_page_menu);
        mainPageMenuAdapter=new MainPageMenuAdapter(getMyActivity(),menuList);
        main_page_menu.setAdapter(mainPageMenuAdapter);

        main_page_viewpager =(ConvenientBanner)listViewHeader.findViewById(R.id.main_page_banner);//轮播图

        main_listView_header_more= (LinearLayout) listViewHeader.findViewById(R.id.main_listView_header_more);

        main_page_refreshLayout=(MyPtrRefresh_LoadView) view.findViewById(R.id.main_page_refreshLayout);
        main_page_refreshLayout.ChangeMode(true,false);//只显示下拉刷新

        main_page_refreshLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down reloads the whole index without a waiting dialog.
                GetDataFromInterNet(false);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });
        main_listView_header_more.setOnClickListener(this);
    }
    private void initData(){
        arrayList=new ArrayList<>();
    }
    private void initListView(){
        // The header is added before setAdapter; on older platform versions, adding a header after
        // an adapter is set throws.
        listView.addHeaderView(listViewHeader);
        mainPageListViewAdapter=new MainPageListViewAdapter(getActivity(),arrayList);
        listView.setAdapter(mainPageListViewAdapter);
    }
    private void GetDataFromInterNet(boolean waitingDialog){
        // The controller is created only for its effect; the result arrives in myHandler tagged
        // with GET_INDEX, and the last argument chooses whether a waiting dialog is shown.
        new InterNetController(getMyActivity(), "http://school-portal.example/api/app_api/page/index",myHandler,null,GET_INDEX,waitingDialog);
    }
    private void getMenu(){
        new InterNetController(getMyActivity(),"http://school-portal.example/api/app_api/page/getMenu",myHandler,null,GETMENU,false);
    }
    //设置图片轮播
    private void setBanner(List<MainIndexBean.BannerBean> banner){
        // One image address per banner, in the same order, so carousel position i matches
        // bannerList index i, which onItemClick relies on.
        networkImages=new ArrayList<>();
        if (banner!=null){
            for (int i=0;i<banner.size();i++){
                networkImages.add(banner.get(i).getImage());
            }
        }
        main_page_viewpager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                //设置指示器是否可见
                .setPointViewVisible(true)
                .startTurning(2000)
                //设置指示器的图片和位置
                .setPageIndicator(new int[]{R.mipmap.main_doc1, R.mipmap.main_doc})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                //设置点击监听事件
                .setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes bannerList directly, which holds because networkImages was built from
        // it in order.
        if (bannerList!=null){
            // Passes the banner's link to the activity's drumpActivity.
            getMyActivity().drumpActivity(bannerList.get(position).getLink());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops references that were set during view creation and parsing.
        layoutInflater=null;
        expertList=null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.main_listView_header_more:
                ((MainActivity)getMyActivity()).goToOnlineAsk();
                break;
        }
    }
}
