/*
 * Shows one college's detail page, a collapsing header above a five-tab ViewPager whose fragments
 * are filled from network responses. onCreate reads the college id, sizes the pager, builds the
 * fragments, wires the tab strip and requests the college detail. Tabs 2 to 4 request their own
 * data the first time they are selected. Every response and every scroll step comes back through
 * myHandler, which parses the JSON with Gson, keeps each bean in a field and hands it to its
 * fragment. Scrolling the header fully away opens CollegeMoreDetail with the loaded beans, and its
 * result selects a tab and scrolls the header back down.
 */
package mainFragment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;
import common.BaseFragmentAdapter;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mainFragment.bean.AdminssionBean;
import mainFragment.bean.CollegeIndexBean;
import mainFragment.bean.ZhaoShengMessageBean;
import mainFragment.fragment.CollegeIntroduce;
import mainFragment.fragment.OnLineAsk;
import mainFragment.fragment.TopicGroup;
import mainFragment.fragment.ZhaoShengMessageListView;
import mainFragment.fragment.ZhaoShengSituation;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import topic.bean.TopicGroupBean;

import view.MyImageLoader;
import view.MyPagerSlidingTabStrip;
import view.MyToFourFragmentDialog;
import view.MyVolunteerScrollView;
import view.MyVolunteerScrollViewListener;

@ContentView(R.layout.college_index)
public class CollegeIndex extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.college_index_strip)
	private MyPagerSlidingTabStrip college_index_strip;
	@ViewInject(R.id.college_index_pager)
	private ViewPager college_index_pager;
	@ViewInject(R.id.college_index_scroll)
	private MyVolunteerScrollView college_index_scroll;
	@ViewInject(R.id.college_index_icon)
	private ImageView college_index_icon;
	@ViewInject(R.id.college_index_back)
	private ImageView college_index_back;
	@ViewInject(R.id.college_index_focus)
	private Button college_index_focus;
	@ViewInject(R.id.college_index_name)
	private TextView college_index_name;
	@ViewInject(R.id.college_index_school_ima)
	private ImageView college_index_school_ima;
	@ViewInject(R.id.college_name)
	private TextView college_name;
	@ViewInject(R.id.college_index_header)
	private RelativeLayout college_index_header;
	@ViewInject(R.id.college_index_header_layout)
	private LinearLayout college_index_header_layout;
	@ViewInject(R.id.college_index_header_layout_parent)
	private LinearLayout college_index_header_layout_parent;
	
	/**
	 * Request codes given to InterNetController; the handler reads them back from msg.arg1 of a
	 * message whose what is 999, so they are matched apart from the scroll codes, which arrive in
	 * msg.what.
	 */
	private static final int GET_INFO = 10;
	private static final int FOCUS = 11;
	private static final int ZHAOSHENGMESSAGE = 12;
	private static final int ZHAOSHENGSITUATION = 13;
	private static final int TOPICGROUP = 14;
	private static final int REQUEST_CODE = 0;
	/**
	 * Titles are in the same order as fg1..fg5 in the fragments list, so positions 2, 3 and 4 in
	 * onPageSelected mean the admission news, admission situation and topic group tabs.
	 */
	private String[] tabs = {"在线提问","学校简介","招生信息","招生情况","讨论小组"};
	private int tabs_text_size;
	private int tabs_color;
	private int tabs_color_chosed;
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private BaseFragmentAdapter baseFragmentAdapter;
	private OnLineAsk fg1;
	private CollegeIntroduce fg2;
	private ZhaoShengMessageListView fg3;
	private ZhaoShengSituation fg4;
	private TopicGroup fg5;
	private String id;
	/**
	 * Each flag is set only after a non-null parse, so an empty or unparsable response lets the
	 * tab request again the next time it is selected.
	 */
	private boolean zhaoShengMessageHasLoad = false;
	private boolean zhaoshengsituationHasLoad = false;
	private boolean topicgroupHasLoad = false;
	/**
	 * Scroll offset at which the header layout has scrolled up behind the title bar: header layout
	 * height minus title bar height, computed once in setViewPagerHeight.
	 */
	private int scrollDistance;
	private ZhaoShengMessageBean zhaoShengMessageBean;
	private CollegeIndexBean collegeIndexBean; //大学信息
	private AdminssionBean adminssionBean; //招生情况
	private TopicGroupBean topicGroupBean; //讨论小组
	private Bundle bundle; 
	/**
	 * Keeps the scroll listener from starting CollegeMoreDetail more than once while the offset
	 * stays at scrollDistance; onResume clears it.
	 */
	private boolean isChangePage = false;
	/**
	 * Scroll message codes handled by myHandler. ZhaoShengSituation.ONCLICK_ZHAOSHENGSITUATION (5)
	 * is also handled there and starts an upward run like TAB_CLICK.
	 */
	private final int SCROLL_TOP = 1;
	private final int SCROLL_BOTTOM = 2;
	private final int TAB_CLICK = 3;
	private final int SCROLL_BOTTOM1 = 4;
	/**
	 * Pixels moved per handler step. setScrollView posts one step per pixel of title bar height,
	 * so a title bar of 150 px gives 150 steps of 4 px, asking for 600 px in total.
	 */
	private final int scrollSpeed = 4;
	/**
	 * Last selected tab, passed to CollegeMoreDetail so it can open on the same page.
	 */
	private int current_item = 0;
	private boolean changeFocus = false; //是否有关注的改变
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built below with the college id and this page's handler, which the
		// system cannot hand them when it restores them after a rotation or a process death, so
		// they are built afresh rather than restored.
		super.onCreate(null);
		id = this.getIntent().getStringExtra("id");
		Map<String,String> map = (HashMap<String, String>) this.getIntent().getSerializableExtra("params");
		// A "params" map from the intent overrides the plain "id" extra; either way id must be set
		// before initData, because the fragments are built with it.
		if(map!=null){
			id = map.get("id");
		}
		// Order matters: the pager height and scrollDistance come first, initData must create
		// fg1..fg5 before initTabStrip adds them, and the detail request needs the fragments in
		// place for its response.
		setViewPagerHeight();
		initData();
		initView();
		initTabStrip();
		getDataFromInternet(); //向网络获取学校的数据
	}
	private void initView(){
		college_index_back.setOnClickListener(this);
		college_index_focus.setOnClickListener(this);
		// The scroll listener below feeds this touch listener the latest offset through setY, so a
		// touch can decide by where the page currently stands.
		MyListener myListener =  new MyListener();
		college_index_scroll.setOnTouchListener(myListener);
		college_index_name.setText(this.getIntent().getStringExtra("name"));
		college_index_scroll.smoothScrollTo(0, 0);
		college_index_scroll.setScrollViewListener(new MyVolunteerScrollViewListener(){

			@Override
			public void onScrollChanged(MyVolunteerScrollView scrollView,
					int x, int y, int oldx, int oldy) {
				// Title bar fades in with the scroll. For example, a header layout of 600 px and a
				// title bar of 150 px give a range of 450; at y = 225 the scale is 0.5 and alpha
				// is 127 after the int cast.
				if(y<=0){
					college_index_header.setBackgroundColor(Color.argb(0,8,130,238));
					college_index_name.setTextColor(Color.argb(0, 255, 255, 255));
				}else if(y>0&&y<=college_index_header_layout.getMeasuredHeight()-college_index_header.getMeasuredHeight()){
					float scale = (float)y / (college_index_header_layout.getMeasuredHeight()-college_index_header.getMeasuredHeight());
					float alpha = (255*scale);
					college_index_header.setBackgroundColor(Color.argb((int)alpha, 8,130,238));
					college_index_name.setTextColor(Color.argb((int)alpha, 255, 255, 255));
				}else{
					college_index_header.setBackgroundColor(Color.argb(255, 8,130,238));
					college_index_name.setTextColor(Color.argb(255, 255, 255, 255));
				}
				// Fires only when the offset equals scrollDistance exactly. The bundle carries
				// every bean loaded so far, and any tab not yet loaded is sent as null.
				if(!isChangePage&&y==scrollDistance){
					bundle = new Bundle();
					bundle.putInt("currentItem", current_item);
					bundle.putString("id", id);
					bundle.putString("name", CollegeIndex.this.getIntent().getStringExtra("name"));
					bundle.putSerializable("OnLineAsk",collegeIndexBean);
					bundle.putSerializable("ZhaoShengMessage", zhaoShengMessageBean);
					bundle.putSerializable("ZhaoShengSituation", adminssionBean);
					bundle.putSerializable("TopicGroup", topicGroupBean);
					Intent i = new Intent();
					i.setClass(CollegeIndex.this, CollegeMoreDetail.class);
					i.putExtra("bundle",bundle);
					CollegeIndex.this.startActivityForResult(i,REQUEST_CODE);
					// Opens with no transition animation; the result comes back in
					// onActivityResult under REQUEST_CODE.
					CollegeIndex.this.overridePendingTransition(0,0);
					isChangePage = true;
				}
				myListener.setY(y);
			}
			
		});
	}
	
	private void initData(){
		tabs_color_chosed = this.getResources().getColor(R.color.common_color);
		tabs_color = this.getResources().getColor(R.color.tab_color);
		tabs_text_size = this.getResources().getDimensionPixelSize(R.dimen.text_size);
		// fg2, fg4 and fg5 also get myHandler so they can post to this page; fg2 gets no id and is
		// filled only from the college detail bean.
		fg1 = new OnLineAsk(this,id);
		fg2 = new CollegeIntroduce(this,myHandler);
		fg3 = new ZhaoShengMessageListView(this,id);
		fg4 = new ZhaoShengSituation(this,id,myHandler);
		fg5 = new TopicGroup(this,id,myHandler);
	}
	
	private void initTabStrip(){
		fragmentManager = this.getSupportFragmentManager();
		fragments.add(fg1);
		fragments.add(fg2);
		fragments.add(fg3);
		fragments.add(fg4);
		fragments.add(fg5);
		baseFragmentAdapter = new BaseFragmentAdapter(fragmentManager,fragments,tabs);
		// The pager and strip share one adapter over the list, so the list order is the tab order.
		college_index_pager.setOffscreenPageLimit(1);
		college_index_pager.setAdapter(baseFragmentAdapter);
		college_index_pager.setOffscreenPageLimit(fragments.size());
		college_index_strip.setTextColor(tabs_color);
		college_index_strip.setTextSize(tabs_text_size);
		college_index_strip.setDividerColor(0);
		college_index_strip.setDividerPadding(1);
		college_index_strip.setUnderlineHeight(0);
		college_index_strip.setIndicatorColor(tabs_color_chosed);
		college_index_strip.setIndicatorHeight(4);
		college_index_strip.setTabPaddingLeftRight(32);
		college_index_strip.setIndicatorPadding(30, 30);
		college_index_strip.setSelectedTextColor(tabs_color_chosed);
		college_index_strip.setViewPager(college_index_pager,myHandler);
		college_index_strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int pos) {
				// Tabs 0 and 1 are filled by the college detail response, while tabs 2 to 4 fetch
				// their first page here on first selection.
				current_item = pos;
				switch(pos){
				case 2:
					if(!zhaoShengMessageHasLoad){
						getZhaoShengMessageFromInternet(1);
					}
					break;
				case 3:
					if(!zhaoshengsituationHasLoad){
						// Starts with a fixed province and type filter; the "不限" major is left out
						// of the request by getZhaoShengSituationFromInternet.
						getZhaoShengSituationFromInternet("广东省","文科","不限",1);
					}
					break;
				case 4:
					if(!topicgroupHasLoad){
						getTopicGroupFromInterNet(1);
					}
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.college_index_focus:
			focus();
			break;
		case R.id.college_index_back:
			// Both ways of leaving return result code 1 with changeFocus, so the caller learns
			// whether the follow state was changed here.
			Intent data = new Intent();
			data.putExtra("changeFocus", changeFocus);
			this.setResult(1,data);
			this.finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("changeFocus", changeFocus);
		this.setResult(1,data);
		this.finish();
	}
	/***
	 * 
	 * @param flag 1 向上 2向下
	 */
	private void setScrollView(final int flag){
		// The loop runs on a background thread and sleeps about 1 ms between steps, but only posts
		// messages, so every smoothScrollBy runs on the UI thread through myHandler. The step
		// count is the title bar's measured height.
		new Thread(new Runnable(){

			@Override
			public void run() {
				for(int i=0;i<college_index_header.getMeasuredHeight();i++){
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = flag;
					myHandler.sendMessage(message);
				}
			}
			
		}).start();
	}
	/***
	 * 当从CollegeMoreDetail返回的时候走此方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Lets the scroll listener open CollegeMoreDetail again after returning from it.
		isChangePage = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE:
			// Result 1 selects the tab chosen in CollegeMoreDetail without animation. After 100 ms
			// the TimerTask posts SCROLL_BOTTOM1 once, which starts a downward run that brings the
			// header back.
			if(resultCode!=0){
				switch(resultCode){
				case 1:
					college_index_pager.setCurrentItem(data.getIntExtra("currentItem", 0),false);
					TimerTask task = new TimerTask(){
						@Override
						public void run() {
							Message ms = new Message();
							ms.what = SCROLL_BOTTOM1;
							myHandler.sendMessage(ms);
							this.cancel();							
						}   
					};  
					new Timer().schedule(task,100);
					break;
				}
			}
			break;
		}
	}
	private void updateFocus(CollegeIndexBean.CollegeBean college) {
		String focus = college.getIsattention();
		// Only "1" shows the followed text and style; any other value, null included, shows the
		// follow button.
		if(("1").equals(focus)){
			college_index_focus.setText("已关注");
			college_index_focus.setBackgroundResource(R.drawable.shape_login_focusable);
		}else{
			college_index_focus.setText("+关注");
			college_index_focus.setBackgroundResource(R.drawable.shape_login_unfocusable);
		}
	}
	
	private void getDataFromInternet(){
		// With a null id no request is made and the page keeps the intent's name only; the JSON
		// reply comes back as a 999 message with arg1 GET_INFO.
		if(id!=null){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("id", id);
			new InterNetController(this,"http://college-app.example/api/app_api/page/collegeDetail",myHandler,params,GET_INFO);
		}
	}
	
	private void focus(){
		if(id!=null){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("id", id); //id为大学编号
			new InterNetController(this,"http://college-app.example/api/app_api/page/collegeAttention",myHandler,params,FOCUS,false);
		}
	}
	
	private void getZhaoShengMessageFromInternet(int page){
		if(id!=null){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("college_id", id);
			params.put("page", String.valueOf(page));
			new InterNetController(this,"http://college-app.example/api/app_api/page/newslist",myHandler,params,ZHAOSHENGMESSAGE,false);
		}
	}
	private void getZhaoShengSituationFromInternet(String prov,String type,String major,int page){
		if(id!=null){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("id", id);
			// The literal "不限" means no major filter, so the "major" key is sent only for a real
			// major.
			if(!"不限".equals(major)){
				params.put("major", major);
			}
			params.put("type",type);
			params.put("prov",prov);
			params.put("page", String.valueOf(page));
			new InterNetController(this,"http://college-app.example/api/app_api/page/admission",myHandler,params,ZHAOSHENGSITUATION,false);
		}
	}
	/***
	 * 获取讨论小组的信息
	 * @param page
	 */
	private void getTopicGroupFromInterNet(int page){
		if(id!=null){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("page", String.valueOf(page));
			params.put("collegeid", id);
			new InterNetController(this,"http://college-app.example/api/app_api/page/showblog",myHandler,params,TOPICGROUP,false);
		}
	}
	private ErrorPageHandler myHandler = new ErrorPageHandler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// ErrorPageHandler handles the message first; the switch here then acts on the same
			// message.
			super.handleMessage(msg);
			switch(msg.what){
			case SCROLL_TOP:
				college_index_scroll.smoothScrollBy(0, scrollSpeed);
				break;
			case SCROLL_BOTTOM:
				college_index_scroll.smoothScrollBy(0, -scrollSpeed);
				break;
			case TAB_CLICK:
				setScrollView(SCROLL_TOP);
				break;
				
			case SCROLL_BOTTOM1:
				setScrollView(SCROLL_BOTTOM);
				break;
			// Posted by ZhaoShengSituation through the handler it was given, and treated like a
			// tab click: an upward run.
			case ZhaoShengSituation.ONCLICK_ZHAOSHENGSITUATION:
				setScrollView(SCROLL_TOP);
				break;
				
			// Network replies: arg1 holds the request code and obj the response body as a JSON
			// string.
			case 999:
				Gson gson = new Gson();
				switch(msg.arg1){
				case GET_INFO:
					CollegeIndexBean collegeIndexBean = gson.fromJson((String) msg.obj,CollegeIndexBean.class);
					if(collegeIndexBean!=null){
						// A "1" in showcompinfo pops up MyToFourFragmentDialog before the page is
						// filled.
						if(("1").equals(collegeIndexBean.getShowcompinfo())){
							MyToFourFragmentDialog dialog = new MyToFourFragmentDialog(CollegeIndex.this,R.style.confirmDialog);
							dialog.show();
						}
						// Kept even when college is null, so fg4's cover data and the
						// CollegeMoreDetail bundle can still use it.
						CollegeIndex.this.collegeIndexBean = collegeIndexBean;
						CollegeIndexBean.CollegeBean college = collegeIndexBean.getCollege();
						if(college!=null){
							MyImageLoader.showImage(college.getIcon(), college_index_icon);
							MyImageLoader.showImage(college.getBanner(), college_index_school_ima);
							college_name.setText(college.getSchool_name());
							fg1.setOnLineAskBean(collegeIndexBean);
							fg2.setCollegeIndexBean(collegeIndexBean);
							updateFocus(college);
						}
					}
					break;
				case FOCUS:
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						if(jsonObject!=null){
							// The follow button follows the returned status: "1" shows followed,
							// and anything else shows unfollowed and marks changeFocus for the
							// caller.
							String focus = jsonObject.getString("status");
							if(("1").equals(focus)){
								college_index_focus.setText("已关注");
								college_index_focus.setBackgroundResource(R.drawable.shape_login_focusable);
							}else{
								college_index_focus.setText("+关注");
								changeFocus = true;
								college_index_focus.setBackgroundResource(R.drawable.shape_login_unfocusable);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ZHAOSHENGMESSAGE:
					ZhaoShengMessageBean zhaoShengMessageBean = gson.fromJson((String) msg.obj,ZhaoShengMessageBean.class);
					if(zhaoShengMessageBean!=null){
						zhaoShengMessageHasLoad = true;
						CollegeIndex.this.zhaoShengMessageBean = zhaoShengMessageBean;
						fg3.setZhaoShengMessageBean(zhaoShengMessageBean);
					}
					break;
				case ZHAOSHENGSITUATION:
					AdminssionBean adminssionBean = gson.fromJson((String) msg.obj,AdminssionBean.class);
					if(adminssionBean!=null){
						zhaoshengsituationHasLoad = true;
						CollegeIndex.this.adminssionBean = adminssionBean;
						fg4.setZhaoShengSituationBean(adminssionBean);
						// The cover data is set only if the college detail has already arrived; if
						// it arrives later, fg4 gets no cover from this response.
						if(CollegeIndex.this.collegeIndexBean!=null){
							fg4.setZhaoShengSituationCoverBean(CollegeIndex.this.collegeIndexBean);
						}
					}
					break;
				case TOPICGROUP:
					TopicGroupBean topicGroupBean = gson.fromJson((String) msg.obj,TopicGroupBean.class);
					if(topicGroupBean!=null){
						topicgroupHasLoad = true;
						CollegeIndex.this.topicGroupBean = topicGroupBean;
						fg5.setTopicGroup(topicGroupBean);
					}
					break;
				}
				break;
			}
		}
		
	};
	
	/****
	 * 设置ViewPager的高度
	 */
    private void setViewPagerHeight(){
		// onCreate runs before any layout pass, so the views are measured with UNSPECIFIED specs
		// to get their natural heights.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		college_index_header_layout_parent.measure(w,h);
		college_index_header_layout.measure(w,h);
		college_index_header.measure(w, h);
		int headerParentHeight = college_index_header_layout_parent.getMeasuredHeight();
		WindowManager windowManager = this.getWindowManager();
		int windowHeight = windowManager.getDefaultDisplay().getHeight();
		int leftHeght = windowHeight-headerParentHeight;
		int headerHeight = college_index_header_layout.getMeasuredHeight();
		scrollDistance = headerHeight-college_index_header.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) college_index_pager.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The pager plus the header parent come to the window height plus scrollDistance. For
		// example, a window of 1920 px, a header parent of 700, a header layout of 600 and a title
		// bar of 150 give scrollDistance 450, leftHeght 1220 and a pager 1670 px tall.
		params.height = scrollDistance+leftHeght;
		college_index_pager.setLayoutParams(params);
    }
	
	/**
	 * Takes over touches once the page is within 10 px of scrollDistance. With scrollDistance 450,
	 * any y of 440 or more consumes MOVE and UP, so the ScrollView stops handling them, and an UP
	 * there also starts an upward run toward the offset that opens CollegeMoreDetail.
	 */
	private class MyListener implements View.OnTouchListener{
		private int y;
		public void setY(int y) {
			this.y = y;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean canScroll = false;
			switch (event.getAction()) { //处理触摸事件
			case MotionEvent.ACTION_UP:
				if(y>=(scrollDistance-10)){
					setScrollView(SCROLL_TOP);
					canScroll = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(y>=(scrollDistance-10)){
					canScroll = true;
				}
				break;
			}
			return canScroll;
		}
	}
}
