/*
 * Shows five tabs of one college's details in a ViewPager, opened at the tab index passed in. Each
 * tab is a fragment built here with the college id and the shared myHandler. The tab data arrives
 * as serializable beans in the intent's "bundle" extra and is kept in fields. When myHandler
 * receives one of the five completion codes, it hands the matching beans to that tab's fragment
 * and refreshes the adapter. The selected tab is tracked and returned to the caller as
 * "currentItem" when the page is left by the back key or the back button.
 */
package mainFragment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;
import common.BaseFragmentAdapter;

import https.handler.ErrorPageHandler;

import java.util.ArrayList;

import mainFragment.bean.AdminssionBean;
import mainFragment.bean.CollegeIndexBean;
import mainFragment.bean.ZhaoShengMessageBean;
import mainFragment.fragment.CollegeIntroduce;
import mainFragment.fragment.OnLineAsk;
import mainFragment.fragment.TopicGroup;
import mainFragment.fragment.ZhaoShengMessage;
import mainFragment.fragment.ZhaoShengSituation;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import topic.bean.TopicGroupBean;

import view.MyPagerSlidingTabStrip;

/***
 * 院校详情（更多）的各项详情
 */
@ContentView(R.layout.college_more_detail)
public class CollegeMoreDetail extends BaseActivity implements View.OnClickListener{
	/**
	 * Message codes that myHandler switches on; each one picks which stored beans go to which
	 * fragment, e.g. 4 gives the situation tab both adminssionBean and collegeIndexBean.
	 */
	public static final int INTRODUCE_COMPLETE = 2;
	public static final int ONLINEASK_COMPLETE = 1;
	private static final String TAG = "CollegeMoreDetail";
	public static final int TOPICGROUPCOMPLETE = 5;
	public static final int ZHAOSHENGMESSAGE_COMPLETE = 3;
	public static final int ZHAOSHENGSITUATION_COMPLETE = 4;
	/**
	 * tab标签标题
	 */
	private String[] tabs = {"在线提问", "学校简介", "招生信息", "招生情况", "讨论小组"};
	/**
	 * 选中颜色
	 */
	private int tabs_color_chosed;
	/**
	 * tab未选中颜色
	 */
	private int tabs_color;
	/**
	 * tab字体大小
	 */
	private int tabs_text_size;
	/**
	 * fragmentManager
	 */
	private FragmentManager fragmentManager;
	/**
	 * fragment集合
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * 在线提问
	 */
	private OnLineAsk fg1;
	/**
	 * 学校简介
	 */
	private CollegeIntroduce fg2;
	/**
	 * 招生信息
	 */
	private ZhaoShengMessage fg3;
	/**
	 * 招生情况
	 */
	private ZhaoShengSituation fg4;
	/**
	 * 讨论小组
	 */
	private TopicGroup fg5;
	/**
	 * 返回键
	 */
	@ViewInject(R.id.common_back)
	private ImageView common_back;
	/**
	 * 标题
	 */
	@ViewInject(R.id.common_title)
	private TextView common_title;
	/**
	 * 搜索键
	 */
	@ViewInject(R.id.common_search)
	private ImageView common_search;
	/**
	 * 院校详情自定义TabStrip
	 */
	@ViewInject(R.id.college_more_detail_strip)
	private MyPagerSlidingTabStrip myPagerSlidingTabStrip;
	/**
	 * 院校详情viewPager
	 */
	@ViewInject(R.id.college_more_detail_pager)
	private ViewPager college_more_detail_pager;
	/**
	 * 标题
	 */
	private String name;
	/**
	 * 院校id
	 */
	private String collegeId;
	/**
	 * 自定义fragmentAdapter
	 */
	private BaseFragmentAdapter baseFragmentAdapter;
	/**
	 * 当前所在fragment位置
	 */
	private int currentItem;
	/**
	 * Result code sent back with the currentItem extra by both exit paths.
	 */
	private final int RESULT_CODE = 1;
	//校园详情页第一个模块数据
	private CollegeIndexBean collegeIndexBean;
	//校园详情页第二个模块数据
	private ZhaoShengMessageBean zhaoShengMessageBean;
	//校园详情页第三个模块数据
	private AdminssionBean adminssionBean;
	//校园详情页第四个模块数据
	private TopicGroupBean topicGroupBean;
	/**
	 * Every message, including codes outside the switch, ends in notifyDataSetChanged after the
	 * ErrorPageHandler base handling.
	 */
	private ErrorPageHandler myHandler = new ErrorPageHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ONLINEASK_COMPLETE:
					// collegeIndexBean feeds three tabs: online ask, introduction and the
					// situation cover.
					fg1.setOnLineAskBean(collegeIndexBean);
					break;
				case INTRODUCE_COMPLETE:
					fg2.setCollegeIndexBean(collegeIndexBean);
					break;
				case ZHAOSHENGMESSAGE_COMPLETE:
					fg3.setZhaoShengMessageBean(zhaoShengMessageBean);
					break;
				case ZHAOSHENGSITUATION_COMPLETE:
					fg4.setZhaoShengSituationBean(adminssionBean);
					fg4.setZhaoShengSituationCoverBean(collegeIndexBean);
					break;
				case TOPICGROUPCOMPLETE:
					fg5.setTopicGroup(topicGroupBean);
					break;
			}
			baseFragmentAdapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built below with the college id and this page's handler, which the
		// system cannot hand them when it restores them after a rotation or a process death, so
		// they are built afresh rather than restored.
		super.onCreate(null);
		// All tab data comes from this bundle; a bean that is absent stays null and is passed to
		// its fragment as null.
		Bundle bundler = getIntent().getBundleExtra("bundle");
		// Defaults to 0, the first tab, when no index was sent.
		currentItem = bundler.getInt("currentItem",0);
		name = bundler.getString("name");
		collegeId = bundler.getString("id");
		collegeIndexBean = (CollegeIndexBean) bundler.getSerializable("OnLineAsk");
		zhaoShengMessageBean = (ZhaoShengMessageBean) bundler.getSerializable("ZhaoShengMessage");
		adminssionBean = (AdminssionBean) bundler.getSerializable("ZhaoShengSituation");
		topicGroupBean = (TopicGroupBean) bundler.getSerializable("TopicGroup");
		// initData must run before initTabStrip, which adds fg1 to fg5 and uses the colours and
		// text size that initData sets.
		initData();
		initView();
		initTabStrip();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		common_title.setText(name);
		common_back.setOnClickListener(this);
		// INVISIBLE hides the search icon but keeps its space in the layout.
		common_search.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		fragments = new ArrayList<>();
		// All five fragments share one myHandler, whose switch fills them with their beans.
		fg1 = new OnLineAsk(CollegeMoreDetail.this,collegeId,myHandler);
		fg2 = new CollegeIntroduce(CollegeMoreDetail.this,myHandler);
		fg3 = new ZhaoShengMessage(CollegeMoreDetail.this,collegeId,myHandler);
		fg4 = new ZhaoShengSituation(CollegeMoreDetail.this,collegeId,myHandler);
		fg5 = new TopicGroup(CollegeMoreDetail.this,collegeId,myHandler);
		tabs_color_chosed = getResources().getColor(R.color.common_color);
		tabs_color = getResources().getColor(R.color.tab_color);
		tabs_text_size = getResources().getDimensionPixelSize(R.dimen.text_size);
	}

	/**
	 * 初始化标签页
	 */
	private void initTabStrip() {
		fragmentManager = getSupportFragmentManager();
		// This order fixes each tab's index and pairs it with tabs[], e.g. index 2 is fg3 under
		// the third title.
		fragments.add(fg1);
		fragments.add(fg2);
		fragments.add(fg3);
		fragments.add(fg4);
		fragments.add(fg5);
		baseFragmentAdapter = new BaseFragmentAdapter(fragmentManager, fragments, tabs);
		college_more_detail_pager.setAdapter(baseFragmentAdapter);
		// With only five pages, a limit of 5 keeps every other page alive from any position, so
		// the pager does not tear down a fragment that myHandler has filled.
		college_more_detail_pager.setOffscreenPageLimit(5);
		myPagerSlidingTabStrip.setTextColor(tabs_color);
		myPagerSlidingTabStrip.setTextSize(tabs_text_size);
		myPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		myPagerSlidingTabStrip.setDividerPadding(1);
		myPagerSlidingTabStrip.setUnderlineHeight(0);
		myPagerSlidingTabStrip.setIndicatorColor(tabs_color_chosed);
		myPagerSlidingTabStrip.setIndicatorHeight(4);
		myPagerSlidingTabStrip.setTabPaddingLeftRight(32);
		myPagerSlidingTabStrip.setIndicatorPadding(30,30);
		myPagerSlidingTabStrip.setSelectedTextColor(tabs_color_chosed);
		myPagerSlidingTabStrip.setViewPager(college_more_detail_pager, myHandler);
		// Opens on the tab the caller asked for; after that, onPageSelected keeps currentItem in
		// step with the pager.
		college_more_detail_pager.setCurrentItem(currentItem);
		/**
		 * 设置页面监听来判断当前所在页面
		 */
		myPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// This index is the one reported back to the caller on exit.
				currentItem = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns currentItem under RESULT_CODE, the same as the back button;
		// overridePendingTransition(0,0) removes the closing animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("currentItem",currentItem);
			setResult(RESULT_CODE,data);
			finish();
			overridePendingTransition(0,0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back:
				Intent data = new Intent();
				data.putExtra("currentItem",currentItem);
				setResult(RESULT_CODE,data);
				finish();
				overridePendingTransition(0,0);
				break;
		}
	}
}
