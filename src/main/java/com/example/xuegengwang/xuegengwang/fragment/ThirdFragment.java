/*
 * Shows two child pages, College then HighSchoolEntranceExam, in a ViewPager under a styled tab
 * strip whose titles are set in code. onCreateView caches the activity and then runs initView,
 * initData, initFragment and initTabStrip in that order. initData must come before initFragment
 * and initTabStrip, which use its titles, colours and text size. Setup is skipped when no activity
 * is attached, leaving the pager without an adapter.
 */
package com.example.xuegengwang.xuegengwang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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

import thirdFragment.fragment.College;
import thirdFragment.fragment.HighSchoolEntranceExam;

import view.MyPagerSlidingTabStrip;

@SuppressLint("ValidFragment")
public class ThirdFragment extends BaseFragment {

    private View view;
    /**
     * Set only in onCreateView when getActivity is non-null; initData reads resources through it.
     */
    private Activity activity;

    private String tabs1,tabs2;

    private String []tabs;


    private int tabs_color_chosed;//tabs颜色_选中后
    private int tabs_color;//tabs颜色_未选中
    private int tabs_text_size;//tabs文字大小

    private MyPagerSlidingTabStrip fragment_third_tabs;

    private ViewPager third_fragment_view_pager;

    private ArrayList<Fragment>arrayList;//Fragment的列表
    private FragmentManager fragmentManager;

    private College college;
    private HighSchoolEntranceExam highSchoolEntranceExam;

    private ErrorPageHandler myHandler=new ErrorPageHandler(true){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_third,container,false);
        if (getActivity()!=null){
            activity=getActivity();

            initView();
            initData();
            initFragment();
            initTabStrip();
        }
        return view;
    }
    private void initData(){
        // Titles are fixed in code; their order matches arrayList, so tab 0 is College and tab 1
        // is HighSchoolEntranceExam.
        tabs1="高校";
        tabs2="高考";

        tabs_color_chosed = activity.getResources().getColor(R.color.white);
        tabs_color = activity.getResources().getColor(R.color.tab_color);
        tabs_text_size = activity.getResources().getDimensionPixelSize(R.dimen.text_size);

    }
    private void initView(){
        third_fragment_view_pager= (ViewPager) view.findViewById(R.id.third_fragment_view_pager);
        // With only two pages, any limit of 1 or more keeps the off-screen page alive instead of
        // recreating it on each swipe.
        third_fragment_view_pager.setOffscreenPageLimit(2);
        fragment_third_tabs= (MyPagerSlidingTabStrip) view.findViewById(R.id.fragment_third_tabs);
    }
    private void initFragment(){
        // The child fragment manager nests both pages under this fragment.
        fragmentManager=getChildFragmentManager();
        highSchoolEntranceExam=new HighSchoolEntranceExam();
        college =new College();
        arrayList=new ArrayList<>();

        arrayList.add(college);
        arrayList.add(highSchoolEntranceExam);

        tabs=new String[]{tabs1,tabs2};

        third_fragment_view_pager.setAdapter(new BaseFragmentAdapter(fragmentManager,arrayList,tabs));
        // The strip needs the pager to have its adapter first, since the adapter supplies the page
        // titles.
        fragment_third_tabs.setViewPager(third_fragment_view_pager,myHandler);
    }

    private void initTabStrip(){
        fragment_third_tabs.setTextColor(tabs_color);//整个Tab的颜色
        fragment_third_tabs.setTextSize(tabs_text_size);
        fragment_third_tabs.setDividerColor(Color.TRANSPARENT);
        // Unlike SecondFragment, this uses the overload of setShouldExpand that also receives
        // myHandler.
        fragment_third_tabs.setShouldExpand(true,myHandler);
        fragment_third_tabs.setDividerPadding(1);
        fragment_third_tabs.setUnderlineHeight(0);
        fragment_third_tabs.setIndicatorColor(tabs_color_chosed);//选中的颜色
        fragment_third_tabs.setIndicatorPadding(105,105);
        fragment_third_tabs.setIndicatorHeight(4);
        fragment_third_tabs.setSelectedTextColor(tabs_color_chosed);
    }
}
