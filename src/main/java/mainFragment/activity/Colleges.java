/*
 * Lists hot colleges page by page with pull-up loading only, and opens a college's index page on
 * tap. Each request carries just the page number and an INIT or LOAD flag. myHandler parses the
 * JSON reply. It replaces the rows for INIT and appends them for LOAD, stepping page back when a
 * load returns no rows. The pull view is completed on message 997, not on the data message.
 */
package mainFragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.adapter.RMGXLvAdapter;
import mainFragment.bean.HotCollegeBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyPtrRefresh_LoadView;

@ContentView(R.layout.remengaoxiao_activity)
public class Colleges extends BaseActivity implements View.OnClickListener {
	/**
	 * 上拉加载，下拉刷新
	 */
    @ViewInject(R.id.rmgx_load_layout)
    private MyPtrRefresh_LoadView myLoadLayout;
	/**
	 * 页码
	 */
    private int page;
	/**
	 * 列表
	 */
    @ViewInject(R.id.remengaoxiao_listView)
    private ListView remengaoxiao_listView;
	/**
	 * 返回键
	 */
    @ViewInject(R.id.common_back)
    private ImageView common_back;
	/**
	 * 搜索键
	 */
    @ViewInject(R.id.common_search)
    private ImageView common_search;
	/**
	 * 标题
	 */
    @ViewInject(R.id.common_title)
    private TextView common_title;
	/**
	 * 初次进入，或者刷新标识
	 */
    private final int INIT = 0;
	/**
	 * 上拉加载标识
	 */
	private final int LOAD = 1;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 列表适配器
	 */
    private RMGXLvAdapter rmgxLvAdapter;
	/**
	 * 数据载体
	 */
    private ArrayList<HotCollegeBean.CollegeListBean> arryList;
	/**
	 * 999 carries the JSON reply in msg.obj and 997 ends the pull-up animation; other codes reach
	 * only the ErrorPageHandler base.
	 */
	private ErrorPageHandler myHandler = new ErrorPageHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 999:
					// INIT replaces the rows, but a null list leaves the old rows in place.
					if (msg.arg1 == INIT) {
						Gson gson = new Gson();
						String json = (String) msg.obj;
						HotCollegeBean hotCollegeBean = gson.fromJson(json, HotCollegeBean.class);
						List<HotCollegeBean.CollegeListBean> hotCollegeBeenList = hotCollegeBean.getCollegeList();
						if (hotCollegeBeenList != null) {
							arryList.clear();
							for (int i = 0; i < hotCollegeBeenList.size(); i++) {
								arryList.add(hotCollegeBeenList.get(i));
							}
						}
					} else {
						// LOAD appends the new page's rows after the existing ones.
						if (msg.arg1 == LOAD) {
							Gson gson = new Gson();
							String json = (String) msg.obj;
							HotCollegeBean hotCollegeBean = gson.fromJson(json, HotCollegeBean.class);
							List<HotCollegeBean.CollegeListBean> hotCollegeBeenList = hotCollegeBean.getCollegeList();
							if (hotCollegeBeenList != null) {
								if (hotCollegeBeenList.size() > 0) {
									for (int i = 0; i < hotCollegeBeenList.size(); i++) {
										arryList.add(hotCollegeBeenList.get(i));
									}
								} else {
									// Undoes the ++page of onLoadMoreBegin, e.g. an empty page 3
									// sets page back to 2, so the next pull asks for 3 again.
									page--;
								}
							}
						}
					}
					// Runs after both INIT and LOAD, even when nothing changed.
					rmgxLvAdapter.notifyDataSetChanged();
					break;
				case 997:
					myLoadLayout.OnRefreshComplete();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
        initListView();
		// page starts at 1 here, so the first pull-up load asks for page 2.
		page = 1;
		getDataFromInternet(page,INIT,true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		title = getResources().getString(R.string.main_page_item1);
		arryList = new ArrayList<>();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		common_title.setText(title);
		common_back.setOnClickListener(this);
		common_search.setOnClickListener(this);
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {

		rmgxLvAdapter = new RMGXLvAdapter(this, arryList);
		remengaoxiao_listView.setAdapter(rmgxLvAdapter);
		/**
		 * 上拉加载，下拉刷新适配器
		 */
		myLoadLayout.setPtrHandler(new PtrDefaultHandler2() {

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				getDataFromInternet(++page, LOAD,false);
			}

            /**
             * 不做下拉刷新
             */
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Returning false disables pull-down, so pulling down starts no refresh; INIT is
				// sent only from onCreate.
				return false;
			}

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
		/**
		 * 列表item点击事件
		 */
		remengaoxiao_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				// The index page gets the tapped college's id and school name as "id" and "name".
				i.putExtra("id", arryList.get(position).getId());
				i.putExtra("name",arryList.get(position).getSchool_name());
				i.setClass(Colleges.this,CollegeIndex.class);
				startActivity(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back:
				finish();
				break;
		}
	}

	/**
	 * 获取数据
	 * @param page 页数
	 * @param flag 刷新标识
	 * @param waitingDialog 是否显示waitingDialog
	 */
	private void getDataFromInternet(int page, int flag,boolean waitingDialog) {
		// Only the page number is sent, as a string.
		HashMap<String,String > hashMap = new HashMap<>();
		hashMap.put("page",String.valueOf(page));
		new InterNetController(Colleges.this,"http://service.example/api/app_api/page/hotcollege",myHandler,hashMap,flag,waitingDialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
