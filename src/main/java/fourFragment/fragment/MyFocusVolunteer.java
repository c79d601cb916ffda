/*
 * Shows a paged, pull-to-refresh list of followed items fetched from the attentionInfo endpoint,
 * and opens a detail screen when a row is tapped. Every fetch goes through getDataFromInterNet,
 * and the reply comes back to the handler. The handler tells a refresh from a load-more by
 * comparing msg.arg1 with ONFRESH and ONLOAD. A refresh replaces the rows in arrayList1 and a
 * load-more appends to them. The page counter is shared by the pull handler, onResume,
 * onActivityResult and the handler, and every path except load-more resets it to 1 before asking
 * again.
 */
package fourFragment.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.adapter.CollegeIndexVolunteerListAdapter;
import mainFragment.bean.VolunteerListBean;

import utils.MyLogUtils;

import view.MyPtrRefresh_LoadView;

import volunteer.activity.Volunteer;

@SuppressLint("ValidFragment")
public class MyFocusVolunteer extends BaseFragment {

    private static final String TAG = "MyFocusVolunteer";
    private View view;

    private MyPtrRefresh_LoadView my_focus_volunteer_refreshLayout;
    private ListView my_focus_volunteer_SwipeMenuListView;
    /**
     * Backing list handed to the adapter in initView; it is only changed in place and never
     * reassigned, so the adapter keeps showing whatever rows the handler writes into it.
     */
    private ArrayList<VolunteerListBean.VolunteerListbean> arrayList1;
    private CollegeIndexVolunteerListAdapter collegeIndexVolunteerListAdapter;

    /**
     * Flags sent with each request and compared with msg.arg1 in the handler; they must stay
     * distinct so refresh replies and load-more replies can be told apart.
     */
    private final int ONFRESH = 0;
    private final int ONLOAD = 1;
    /**
     * Last page asked for; load-more raises it before the request, and the handler lowers it again
     * when a load-more brings back no rows.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_focus_volunteer, null);
        // initView must run after view is set, because every lookup in it goes through
        // view.findViewById.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This reloads page 1 on every resume and replaces the list, so page is reset as well and
        // the next load-more continues from page 2.
        page = 1;
        getDataFromInterNet(page,ONFRESH);
    }

    private void initView(){

        my_focus_volunteer_refreshLayout = (MyPtrRefresh_LoadView) view.findViewById(R.id.my_focus_volunteer_refreshLayout);
        my_focus_volunteer_SwipeMenuListView = (ListView) view.findViewById(R.id.my_focus_volunteer_SwipeMenuListView);

        my_focus_volunteer_refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised before the request, so from page 1 a pull-up asks for page 2;
                // if that reply is empty the handler sets it back to 1.
                page = page + 1;
                getDataFromInterNet(page, ONLOAD);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getDataFromInterNet(page, ONFRESH);
            }
        });

        arrayList1 = new ArrayList<>();
        collegeIndexVolunteerListAdapter = new CollegeIndexVolunteerListAdapter(getMyActivity(), arrayList1);
        my_focus_volunteer_SwipeMenuListView.setAdapter(collegeIndexVolunteerListAdapter);

        my_focus_volunteer_SwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent intent = new Intent(getMyActivity(), Volunteer.class);
                intent.putExtra("type","vip");
                // The clicked row's id is read from arrayList1 at the same position, which matches
                // the screen because the adapter is built over this very list.
                intent.putExtra("id", arrayList1.get(position).getId());
                // Request code 0; onActivityResult does not check it and reacts only to the
                // changeFocus extra in the returned data.
                startActivityForResult(intent,0);
            }
        });
    }

    private void getDataFromInterNet(int page, int FLAG){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("type","expert");
        hashMap.put("page", String.valueOf(page));
        // The handler and FLAG go along with the request so the reply reaches handleMessage with
        // the right mode attached.
        new InterNetController(getMyActivity(), "https://app-host.example/api/app_api/page/attentionInfo", handler, hashMap, FLAG,false);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                // request succeeded
                case 999: {
                    switch (msg.arg1) {
                        case ONFRESH: {

                            Gson gson = new Gson();
                            VolunteerListBean myFocusVolunteerBean = gson.fromJson((String) msg.obj, VolunteerListBean.class);
                            if (myFocusVolunteerBean != null) {
                                List<VolunteerListBean.VolunteerListbean> expertList = myFocusVolunteerBean.getVolunteerList();
                                if(expertList != null){
                                    // Rows are cleared only when the reply carries a list, so a
                                    // reply without one leaves the old rows on screen instead of
                                    // blanking them.
                                    arrayList1.clear();
                                    if(expertList.size() > 0) {
                                        for (int i = 0; i < expertList.size(); i++) {
                                            arrayList1.add(expertList.get(i));
                                        }
                                    }
                                    collegeIndexVolunteerListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                        case ONLOAD: {

                            Gson gson = new Gson();
                            VolunteerListBean myFocusVolunteerBean = gson.fromJson((String) msg.obj, VolunteerListBean.class);
                            if (myFocusVolunteerBean != null) {
                                List<VolunteerListBean.VolunteerListbean> expertList = myFocusVolunteerBean.getVolunteerList();
                                if(expertList != null){
                                    if(expertList.size() > 0){
                                        for (int i = 0; i < expertList.size(); i++) {
                                            arrayList1.add(expertList.get(i));
                                        }
                                    }else{
                                        // No new rows came back, so the counter is stepped back:
                                        // after asking for page 3 and getting an empty list, page
                                        // returns to 2 and the next pull-up asks for page 3 again.
                                        page--;
                                    }
                                }else {
                                    // A missing list is treated like an empty one, so the failed
                                    // page number is given back here too.
                                    page--;
                                }
                                collegeIndexVolunteerListAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                }
                break;


                // request finished, stop the refresh animation
                case 997:{

                    // Handled under its own code 997, apart from 999, so stopping the pull
                    // animation does not depend on the reply being parsed.
                    my_focus_volunteer_refreshLayout.OnRefreshComplete();
                }
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MyLogUtils.e(TAG, "+" + resultCode);
        // With no result Intent there is no changeFocus to read, and the list is left as it is.
        if(data != null) {
            boolean changeFocus = data.getBooleanExtra("changeFocus", false);

            if (changeFocus) {

                // The detail screen reports that a follow changed, so the list is rebuilt from
                // page 1.
                page = 1;
                getDataFromInterNet(page, ONFRESH);
            }
        }
    }
}
