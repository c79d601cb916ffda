/*
 * Hosts two child pages, PopularQuestionFragment and OnlineAskFragment, in a ViewPager under a
 * styled tab strip. onCreateView loads tab titles, colours and text size from resources, finds the
 * pager and strip, then builds the pager adapter and styles the strip. initData must run before
 * initFragment, whose tabs array uses the titles. changePage lets the host switch tabs and builds
 * the pager on demand if onCreateView skipped setup. When the fragment is shown again while on tab
 * 1, the online-ask page is told to reset its data.
 */
package com.example.xuegengwang.xuegengwang.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseFragment;
import common.BaseFragmentAdapter;

import https.handler.ErrorPageHandler;

import java.util.ArrayList;

import secondFragment.fragment.OnlineAskFragment;
import secondFragment.fragment.PopularQuestionFragment;

import view.MyPagerSlidingTabStrip;

@SuppressLint("ValidFragment")
public class SecondFragment extends BaseFragment {
    private static final String TAG = "SecondFragment";

    private View view;

    private String tabs1,tabs2;

    private String []tabs;
    private int tabs_color_chosed;//tabs颜色_选中后
    private int tabs_color;//tabs颜色_未选中
    private int tabs_text_size;//tabs文字大小

    private MyPagerSlidingTabStrip tabStrip;//SecondFragment的Tab

    private ViewPager second_fragment_view_pager;//Fragment页面加载

    private ArrayList<Fragment>arrayList;//Fragment的列表
    private FragmentManager fragmentManager;

    private PopularQuestionFragment popularQuestionFragment;
    private OnlineAskFragment onlineAskFragment;


    /**
     * Adds nothing to ErrorPageHandler; it is handed to the tab strip in initFragment.
     */
    private ErrorPageHandler myHandler=new ErrorPageHandler(true){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public SecondFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_second, container, false);
        if (getMyActivity()!=null){
            initData();
            initView();
            initFragment();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            //接着重新加载新问题
            if (onlineAskFragment!=null&&second_fragment_view_pager.getCurrentItem()==1){
                onlineAskFragment.reSetData();
            }
        }
    }

    private void initData() {
        tabs1=getMyActivity().getResources().getString(R.string.second_fragment_tabs_item1);
        tabs2=getMyActivity().getResources().getString(R.string.second_fragment_tabs_item2);
        tabs_color_chosed = getMyActivity().getResources().getColor(R.color.white);
        tabs_color = getMyActivity().getResources().getColor(R.color.tab_color);
        tabs_text_size = getMyActivity().getResources().getDimensionPixelSize(R.dimen.text_size);

    }

    private void initView() {
        second_fragment_view_pager= (ViewPager) view.findViewById(R.id.second_fragment_view_pager);
        tabStrip= (MyPagerSlidingTabStrip) view.findViewById(R.id.fragment_second_tabs);
    }

    private void initFragment() {
        // The child fragment manager keeps both pages nested under this fragment.
        fragmentManager=getChildFragmentManager();
        popularQuestionFragment=new PopularQuestionFragment();
        onlineAskFragment=new OnlineAskFragment();
        arrayList=new ArrayList<>();

        arrayList.add(popularQuestionFragment);
        arrayList.add(onlineAskFragment);

        // Title order must match arrayList order: title 0 for the popular-questions page, title 1
        // for online ask.
        tabs=new String[]{tabs1,tabs2};

        second_fragment_view_pager.setAdapter(new BaseFragmentAdapter(fragmentManager,arrayList,tabs));
        tabStrip.setViewPager(second_fragment_view_pager,myHandler);
        // Styling is applied after setViewPager has given the strip its pager.
        initTabStrip();
    }
    private void initTabStrip(){
        tabStrip.setTextColor(tabs_color);//整个Tab的颜色
        tabStrip.setTextSize(tabs_text_size);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setDividerPadding(1);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorColor(tabs_color_chosed);//选中的颜色
        tabStrip.setIndicatorHeight(4);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabPaddingLeftRight(32);
        tabStrip.setIndicatorPadding(30,30);
        tabStrip.setSelectedTextColor(tabs_color_chosed);
    }
    /**
     * Can be called before onCreateView. If the pager does not exist yet, it is built against the
     * already-inflated view; before the view is inflated it does nothing.
     */
    public void changePage(int position){
        if (getMyActivity()!=null&&view!=null){
            // A null pager with a view present means onCreateView ran without an activity, so
            // setup is done now against the existing view.
            if (second_fragment_view_pager==null&&getMyActivity()!=null){
                initData();
                initView();
                initFragment();
            }
            // ViewPager clamps the index to the page range, so with two pages changePage(5)
            // selects tab 1 and changePage(-1) selects tab 0.
            second_fragment_view_pager.setCurrentItem(position);
        }
    }
}
