/*
 * Shows colleges as groups of an expandable list, each group holding that college's consultant
 * list. The group list is fetched whenever the fragment becomes visible or is pulled to refresh.
 * Expanding a group first reads a cached consultant list through FileUtils, and fetches from the
 * network only when none is cached or its size differs from the group's count. Both network
 * replies arrive in myHandler, which parses them with Gson, updates parentList and dataSet in
 * place and calls notifyDataSetChanged, because the adapter holds those same two objects.
 */
package secondFragment.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

import secondFragment.adapter.OAExpandableLvAdapter;
import secondFragment.bean.OnlineAskBean;
import secondFragment.bean.VolunteerListBean;

import utils.FileUtils;

import view.MyPtrRefresh_LoadView;
import view.MyToFourFragmentDialog;

@SuppressLint("ValidFragment")
public class OnlineAskFragment extends BaseFragment {

    private View view;
    private ExpandableListView online_ask_expandablelv;
    private MyPtrRefresh_LoadView online_ask_ptrRefresh_loadView;
    /**
     * Group rows. The adapter receives this same instance, so replies clear and refill it instead
     * of assigning a new list.
     */
    private ArrayList<OnlineAskBean.CollegeListBean> parentList = new ArrayList<>();
    /**
     * School name to consultant list; a null value marks a group whose list is not loaded yet.
     * Shared with the adapter like parentList.
     */
    private Map<String, List<VolunteerListBean.ConsulterListBean>> dataSet = new HashMap<>();

    private OAExpandableLvAdapter adapter;


    /**
     * Request codes handed to InterNetController; myHandler switches on msg.arg1 against them to
     * tell the group reply from a consultant reply.
     */
    private final int GET_VOLUNTEER_GROUP = 0;
    private final int GET_VOLUNTEER_LIST = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without an activity nothing is inflated and initView is skipped, so the view field is
        // returned as it stands, which is null on a first call.
        if (getMyActivity() != null) {
            view = inflater.inflate(R.layout.online_ask_fragment, container, false);
            initView();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(getMyActivity()!=null) {
                reSetData();
            }
        }
    }

    public void reSetData() {
        if (getMyActivity() != null) {
            getVolunteerGroupFromInternet();
        }
    }

    private void initView() {
        online_ask_expandablelv = (ExpandableListView) view.findViewById(R.id.online_ask_expandablelv);
        online_ask_ptrRefresh_loadView = (MyPtrRefresh_LoadView) view.findViewById(R.id.online_ask_ptrRefresh_loadView);

        //禁止先加载更多
        online_ask_ptrRefresh_loadView.ChangeMode(true, false);

        // Pull-to-refresh reloads the groups; load-more is left empty because the group request
        // carries no page parameter.
        online_ask_ptrRefresh_loadView.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getVolunteerGroupFromInternet();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

        });


        // The adapter is given dataSet and parentList themselves, so every later change to them
        // must be followed by notifyDataSetChanged.
        adapter = new OAExpandableLvAdapter(getMyActivity(), dataSet, parentList);
        online_ask_expandablelv.setAdapter(adapter);

        online_ask_expandablelv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Loading happens only on a click that expands the group; a click that collapses
                // it does nothing here.
                if (!online_ask_expandablelv.isGroupExpanded(groupPosition)) {
                    try {
                        // Any exception from the cache lookup or the cast is caught below and only
                        // printed; the group still expands with whatever dataSet holds.
                        VolunteerListBean volunteers = FileUtils.getInstance().getVolunteers(parentList.get(groupPosition).getSchool_name());
                        if (volunteers != null) {//先去拿志愿者数据
                            ArrayList<VolunteerListBean.ConsulterListBean> volunteerList = (ArrayList<VolunteerListBean.ConsulterListBean>) volunteers.getConsulterList();
                            // The cached list counts as stale when its size differs from the
                            // group's count: with a count of 5 and 3 cached consultants a fetch
                            // starts, with 5 and 5 the cached list is shown at once.
                            if (volunteerList.size() != parentList.get(groupPosition).getCount()) {
                                getVolunteerFromInternet(parentList.get(groupPosition).getSchool_name());
                            } else {
                                dataSet.put(parentList.get(groupPosition).getSchool_name(), volunteerList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // With nothing cached and a count of 0 no request is made and the
                            // group opens empty.
                            if(parentList.get(groupPosition).getCount()!=0){
                                getVolunteerFromInternet(parentList.get(groupPosition).getSchool_name());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Returning false leaves expanding and collapsing to ExpandableListView, so the
                // group opens at once while any fetch is still running.
                return false;
            }
        });
    }

    /**
     * Resets every listed school to null so the next expansion goes back to the cache or the
     * network; entries for schools no longer in the list stay in the map.
     */
    private void changeGroupData(ArrayList<OnlineAskBean.CollegeListBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            dataSet.put(arrayList.get(i).getSchool_name(), null);
        }
    }

    private ErrorPageHandler myHandler = new ErrorPageHandler(true) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:

                    switch (msg.arg1) {
                        case GET_VOLUNTEER_GROUP:
                            String json = (String) msg.obj;
                            Gson gson = new Gson();
                            OnlineAskBean onlineAskBean = gson.fromJson(json, OnlineAskBean.class);
                            if (onlineAskBean != null) {
                                // A showcompinfo of exactly "1" opens a dialog on every group
                                // reply, including each refresh.
                                if("1".equals(onlineAskBean.getShowcompinfo())){
                                    MyToFourFragmentDialog dialog = new MyToFourFragmentDialog(getMyActivity(),R.style.confirmDialog);
                                    dialog.show();
                                }
                                ArrayList<OnlineAskBean.CollegeListBean> parentList1 = (ArrayList<OnlineAskBean.CollegeListBean>) onlineAskBean.getCollegeList();
                                // A reply without collegeList keeps the previous groups, but they
                                // are still reset to unloaded and redrawn below.
                                if (parentList1 != null) {
                                    parentList.clear();
                                    for (int i = 0; i < parentList1.size(); i++) {
                                        parentList.add(parentList1.get(i));
                                    }
                                }
                                changeGroupData(parentList);
                                adapter.notifyDataSetChanged();
                                online_ask_ptrRefresh_loadView.OnRefreshComplete();
                                // Collapsing every group keeps expansion state from carrying over
                                // to a possibly different college at the same position, and makes
                                // the next click expand and load again.
                                for (int i = 0; i < parentList.size(); i++) {
                                    online_ask_expandablelv.collapseGroup(i);
                                }
                            }
                            break;
                        case GET_VOLUNTEER_LIST:
                            String json1 = (String) msg.obj;
                            Gson gson1 = new Gson();
                            VolunteerListBean volunteerListBean = gson1.fromJson(json1, VolunteerListBean.class);
                            // An empty or missing consultant list caches nothing; the adapter is
                            // still notified after this block.
                            if (volunteerListBean.getConsulterList() != null && volunteerListBean.getConsulterList().size() > 0) {
                                try {
                                    // The cache key is the college field of the first consultant,
                                    // not the requested school name; a failed save is only
                                    // printed.
                                    FileUtils.getInstance().saveVolunteers(volunteerListBean, volunteerListBean.getConsulterList().get(0).getCollege());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The list shown is the one read back from the cache;
                                    // exceptions here are printed and leave dataSet unchanged.
                                    VolunteerListBean volunteers = FileUtils.getInstance().getVolunteers(volunteerListBean.getConsulterList().get(0).getCollege());
                                    // When saving failed there is nothing to read back, so the
                                    // fetched list is shown.
                                    if (volunteers == null) {
                                        volunteers = volunteerListBean;
                                    }
                                    List<VolunteerListBean.ConsulterListBean> consulterList = volunteers.getConsulterList();
                                    if (consulterList != null && consulterList.size() > 0) {
                                        // The list appears under a group only if this college
                                        // value equals that group's school_name, since that is the
                                        // key the click handler and changeGroupData use.
                                        dataSet.put(volunteerListBean.getConsulterList().get(0).getCollege(), consulterList);
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    break;
            }
        }
    };

    private void getVolunteerGroupFromInternet() {
        new InterNetController(getMyActivity(), "http://appserver.example/api/app_api/page/collegelist", myHandler, null, GET_VOLUNTEER_GROUP, false);
    }

    private void getVolunteerFromInternet(String collegeName) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The school name is sent as the college parameter; the reply's consultants are then keyed
        // by their own college field.
        hashMap.put("college", collegeName);
        new InterNetController(getMyActivity(), "http://appserver.example/api/app_api/page/consulterlist", myHandler, hashMap, GET_VOLUNTEER_LIST);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
