/*
 * Shows a college's admission data in two lists: a collapsible cover list of past-year summaries,
 * and a paged per-major list filtered by province, subject type and major. The filter state (prov,
 * type, defaultMajor, page) lives in shared fields. Each filter change resets page to 1, clears
 * majorListBeanList and refetches, while load-more raises page and appends. Every network response
 * returns to myHandler, which parses it with Gson, builds the province and major selector dialogs
 * and appends rows. When the host activity is CollegeIndex, taps are not handled here but
 * forwarded to CollegeMoreDetailHandler as ONCLICK_ZHAOSHENGSITUATION.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.activity.CollegeMoreDetail;
import mainFragment.adapter.ZhaoShengSituationCoverAdapter;
import mainFragment.adapter.ZhaoShengSituationMoreAdapter;
import mainFragment.bean.AdminssionBean;
import mainFragment.bean.CollegeIndexBean;
import mainFragment.bean.ZhaoShengSituationCoverBean;
import mainFragment.bean.ZhaoShengSituationMajorBean;
import mainFragment.bean.ZhaoShengSituationProvBean;

import utils.MyLogUtils;

import view.MyPtrRefresh_LoadView;
import view.ZhaoShengSituationSelector;

/**
 * The fragment takes its context, college id and optional parent handler through constructors
 * instead of arguments, and the ValidFragment lint check is suppressed for that.
 */
@SuppressLint("ValidFragment")
public class ZhaoShengSituation extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Inflated once in onCreate and returned unchanged from every onCreateView call, so the same
     * view tree is reused.
     */
    private View view;
    /**
     * Holds headerView, which carries the filters, above the paged per-major rows; a no-data
     * footer may be attached below them.
     */
    private ListView zhaoshengsituation_lv;
    private LinearLayout zhaoshengsituation_more_layout;
    /**
     * Its visibility is toggled by taps on zhaoshengsituation_more_layout, and
     * zhaoshengsituation_item_more_ima rotates to match.
     */
    private ListView zhaoshengsituation_cover_lv;
    private ImageView zhaoshengsituation_item_more_ima;
    /**
     * Only its load-more callback does work; OnRefreshComplete is called on it after each batch of
     * rows is applied.
     */
    private MyPtrRefresh_LoadView zhaoshengsituation_load_layout;
    //header控件
    private View headerView;
    private LinearLayout zhaoshengsituation_location_layout;
    private TextView zhaoshengsituation_location_tv;
    private LinearLayout zhaoshengsituation_major_layout;
    private TextView zhaoshengsituation_major_tv;
    private RadioGroup zhaoshengsituation_radiogroup;
    private RadioButton zhaoshengsituation_subject_wen;
    private RadioButton zhaoshengsituation_subject_li;
    /**
     * Set only when a no-data footer is inflated, so it refers to the footer that GET_DATA later
     * removes.
     */
    private View footerView;

    /**
     * Supplied by the constructor and used to inflate the main layout and the header.
     */
    private Context context;
    /**
     * The college id sent with every request; when it is null, the three request methods send
     * nothing.
     */
    private String id;
    /**
     * The subject filter, either "文科" or "理科", set by the radio group's check-change listener.
     */
    private String type;
    /**
     * Holds the current major filter, not only the starting one; the value "不限" means the request
     * carries no major parameter at all.
     */
    private String defaultMajor;
    /**
     * Both selector dialogs are created lazily when their list first arrives and stay null until
     * then.
     */
    private ZhaoShengSituationSelector provinceSelector;
    private ZhaoShengSituationSelector majorSelector;
    /**
     * GET_PRO, GET_MAJOR and GET_DATA are the request codes passed to InterNetController; the
     * response handler switches on msg.arg1 against these constants.
     */
    private final int GET_PRO = 0;
    private final int GET_MAJOR = 1;
    private final int GET_DATA = 2;
    /**
     * CHOSE_PROV and CHOSE_MAJOR are the what codes myHandler accepts for a chosen province or
     * major, carried as a String in msg.obj.
     */
    public static final int CHOSE_PROV = 3;
    public static final int CHOSE_MAJOR = 4;
    /**
     * Sent to the parent handler whenever a tap arrives while the host is CollegeIndex.
     */
    public static final int ONCLICK_ZHAOSHENGSITUATION = 5;
    /**
     * Replaced by each GET_PRO response and reused when the province selector is rebuilt after a
     * choice.
     */
    private ArrayList<String> proList = new ArrayList<>();
    /**
     * Replaced by each GET_MAJOR response, with "不限" placed at index 0.
     */
    private ArrayList<String> majorList = new ArrayList<>();
    private ZhaoShengSituationMoreAdapter zhaoShengSituationMoreAdapter;
    /**
     * The list handed to the per-major adapter; rows are appended and cleared on this same object,
     * then the adapter is notified.
     */
    private ArrayList<AdminssionBean.MajorListBean> majorListBeanList = new ArrayList<>();
    /**
     * A 1-based page number: reset to 1 on each filter change and raised by one on each load-more.
     */
    private int page;
    /**
     * The province filter; it starts as "广东省" and goes back to that value whenever a province list
     * arrives.
     */
    private String prov = "广东省";
    private static final String TAG = "ZhaoShengSituation";

    //cover
    private ZhaoShengSituationCoverAdapter zhaoShengSituationCoverAdapter;
    /**
     * Rebuilt from scratch by setZhaoShengSituationCoverBean and shown by the cover adapter.
     */
    private ArrayList<ZhaoShengSituationCoverBean> zhaoShengSituationCoverBeenList = new ArrayList<>();

    /**
     * The parent's handler, which receives ZHAOSHENGSITUATION_COMPLETE and
     * ONCLICK_ZHAOSHENGSITUATION; it stays null when the two-argument constructor is used.
     */
    private Handler CollegeMoreDetailHandler;


    /**
     * With this constructor onCreateView sends no message to a parent.
     */
    public ZhaoShengSituation(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public ZhaoShengSituation(Context context, String id, Handler CollegeMoreDetailHandler) {
        this.context = context;
        this.id = id;
        this.CollegeMoreDetailHandler = CollegeMoreDetailHandler;
    }

    /**
     * Inflates the layout once, binds the views only when an activity is attached, and sets the
     * starting filters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null check keeps the existing view tree, and the data in its lists, when onCreate
        // runs again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.zhaoshengsituation, null, false);
        }

        // initView needs the activity for its adapters and colors, so when there is none the lists
        // stay unbound and the filters keep their field defaults.
        if (getMyActivity() != null) {
            initView();
            // These starting values match the hard-coded first request in
            // setZhaoShengSituationBean(null): "文科", "不限", page 1.
            type = "文科";
            defaultMajor = "不限";
            page = 1;
        }
    }

    /**
     * Returns the view built in onCreate instead of inflating a new one, and tells the parent that
     * the fragment is being shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every time the view is requested, ZHAOSHENGSITUATION_COMPLETE tells the parent that this
        // fragment is being shown.
        if (CollegeMoreDetailHandler != null) {
            Message message = new Message();
            message.what = CollegeMoreDetail.ZHAOSHENGSITUATION_COMPLETE;
            CollegeMoreDetailHandler.sendMessage(message);
        }
        return view;
    }

    /**
     * Binds the cover list, the load layout, the header filters and the per-major list. The header
     * has to be attached before the adapter is set.
     */
    private void initView() {
        zhaoshengsituation_cover_lv = (ListView) view.findViewById(R.id.zhaoshengsituation_cover_lv);
        zhaoShengSituationCoverAdapter = new ZhaoShengSituationCoverAdapter(getMyActivity(), zhaoShengSituationCoverBeenList);
        zhaoshengsituation_cover_lv.setAdapter(zhaoShengSituationCoverAdapter);
        zhaoshengsituation_more_layout = (LinearLayout) view.findViewById(R.id.zhaoshengsituation_more_layout);
        zhaoshengsituation_more_layout.setOnClickListener(this);
        zhaoshengsituation_item_more_ima = (ImageView) view.findViewById(R.id.zhaoshengsituation_item_more_ima);
        zhaoshengsituation_load_layout = (MyPtrRefresh_LoadView) view.findViewById(R.id.zhaoshengsituation_load_layout);
        zhaoshengsituation_load_layout.ChangeMode(false, true);
        zhaoshengsituation_load_layout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more asks for the next page with the filters left unchanged; after page 1,
                // for example, a pull requests page 2, and GET_DATA appends the rows it returns.
                page++;
                getDataFromInternet(prov, type, defaultMajor, page);
            }
        });
        zhaoshengsituation_lv = (ListView) view.findViewById(R.id.zhaoshengsituation_lv);
        //listView的header
        headerView = LayoutInflater.from(context).inflate(R.layout.zhaoshengsituation_header, null);
        // 所在地
        zhaoshengsituation_location_layout = (LinearLayout) headerView.findViewById(R.id.zhaoshengsituation_location_layout);
        zhaoshengsituation_location_layout.setOnClickListener(this);
        zhaoshengsituation_location_tv = (TextView) headerView.findViewById(R.id.zhaoshengsituation_location_tv);
        //专业方向
        zhaoshengsituation_major_layout = (LinearLayout) headerView.findViewById(R.id.zhaoshengsituation_major_layout);
        zhaoshengsituation_major_layout.setOnClickListener(this);
        zhaoshengsituation_major_tv = (TextView) headerView.findViewById(R.id.zhaoshengsituation_major_tv);
        //文理科选择
        zhaoshengsituation_radiogroup = (RadioGroup) headerView.findViewById(R.id.zhaoshengsituation_radiogroup);
        zhaoshengsituation_subject_wen = (RadioButton) headerView.findViewById(R.id.zhaoshengsituation_subject_wen);
        zhaoshengsituation_subject_li = (RadioButton) headerView.findViewById(R.id.zhaoshengsituation_subject_li);
        // Each radio button also gets this fragment as its click listener. Outside CollegeIndex,
        // onClick has no case for their ids, so only the check-change listener acts on them.
        for (int i = 0; i < zhaoshengsituation_radiogroup.getChildCount(); i++) {
            zhaoshengsituation_radiogroup.getChildAt(i).setOnClickListener(this);
        }
        zhaoshengsituation_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Outside CollegeIndex, a check change recolors the two buttons, sets type and
                // refetches from page 1. Inside it, the selection is snapped back to the 文科 button
                // and the tap is forwarded.
                if (!isCollegeIndex()) {
                    // White marks the checked button and text_color marks the other one.
                    int now = getMyActivity().getResources().getColor(R.color.white);
                    int not = getMyActivity().getResources().getColor(R.color.text_color);
                    switch (checkedId) {
                        case R.id.zhaoshengsituation_subject_wen:
                            zhaoshengsituation_subject_wen.setTextColor(now);
                            zhaoshengsituation_subject_li.setTextColor(not);
                            type = "文科";
                            break;
                        case R.id.zhaoshengsituation_subject_li:
                            zhaoshengsituation_subject_wen.setTextColor(not);
                            zhaoshengsituation_subject_li.setTextColor(now);
                            type = "理科";
                            break;
                    }

                    // Without the reset and clear, rows for the new subject would be appended to
                    // the old subject's rows on an old page number.
                    page = 1;//reset page
                    majorListBeanList.clear();
                    MyLogUtils.e(TAG, majorListBeanList.size() + "");
                    getDataFromInternet(prov, type, defaultMajor, page);
                } else {
                    zhaoshengsituation_subject_wen.setChecked(true);
                    zhaoshengsituation_subject_li.setChecked(false);
                    Message msg = new Message();
                    msg.what = ONCLICK_ZHAOSHENGSITUATION;
                    CollegeMoreDetailHandler.sendMessage(msg);
                }
            }
        });
        // On older Android versions a header must be added before setAdapter, so this order
        // matters.
        zhaoshengsituation_lv.addHeaderView(headerView);

        zhaoShengSituationMoreAdapter = new ZhaoShengSituationMoreAdapter(getMyActivity(), majorListBeanList);
        zhaoshengsituation_lv.setAdapter(zhaoShengSituationMoreAdapter);
        // Row taps only do something in CollegeIndex, where they are forwarded to the parent.
        zhaoshengsituation_lv.setOnItemClickListener(this);
    }

    /**
     * Builds the admission request from the given filters and posts it with code GET_DATA. For
     * example, ("广东省", "理科", "不限", 2) sends id, type=理科, prov=广东省 and page=2 with no major key.
     */
    private void getDataFromInternet(String prov, String kelei, String major, int page) {
        if (id != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            if (!"不限".equals(major)) {
                params.put("major", major);
            }
            params.put("type", kelei);
            params.put("prov", prov);
            params.put("page", String.valueOf(page));
            new InterNetController(getMyActivity(), "http://school-data.example/api/app_api/page/admission", myHandler, params, GET_DATA, false);
        }
    }

    /**
     * Requests the province list for this college; myHandler receives it under GET_PRO.
     */
    private void getProv() {
        if (id != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            new InterNetController(getMyActivity(), "http://school-data.example/api/app_api/page/selectprov", myHandler, params, GET_PRO, false);
        }
    }

    /**
     * The major list depends on the current prov, so this runs again after each province choice;
     * myHandler receives it under GET_MAJOR.
     */
    private void getMajor() {
        if (id != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("prov", prov);
            new InterNetController(getMyActivity(), "http://school-data.example/api/app_api/page/selectmajor", myHandler, params, GET_MAJOR, false);
        }
    }

    /**
     * The entry point for the cover data: it starts the province and major requests, then rebuilds
     * up to four groups in a fixed order: 文科, 理科, 文科市外, 理科市外. For example, with three rows in
     * surveyArt and an empty surveyArtOut, there is one group titled 往年【文科】录取概况 holding three
     * items.
     */
    public void setZhaoShengSituationCoverBean(CollegeIndexBean bean) {
        getProv();
        getMajor();
        //CoverBean
        if (bean != null && zhaoShengSituationCoverBeenList != null) {
            List<CollegeIndexBean.SurveyArtBean> list1 = bean.getSurveyArt();
            List<CollegeIndexBean.SurveyScienceBean> list2 = bean.getSurveyScience();
            List<CollegeIndexBean.SurveyArtOut> list3 = bean.getSurveyArtOut();
            List<CollegeIndexBean.SurveyScienceOut> list4 = bean.getSurveyScienceOut();
            // Clearing before rebuilding keeps repeated calls from duplicating groups; a null bean
            // leaves the old cover groups in place.
            zhaoShengSituationCoverBeenList.clear();
            if (list1 != null && list1.size() > 0) {
                ZhaoShengSituationCoverBean zhaoShengSituationCoverBeanType = new ZhaoShengSituationCoverBean();
                // The 文科 title is marked 市内 only when 市外 data for 文科 exists, so the two groups can
                // be told apart.
                if (list3 != null && list3.size() > 0) {
                    zhaoShengSituationCoverBeanType.setType("往年【文科市内】录取概况");
                } else {
                    zhaoShengSituationCoverBeanType.setType("往年【文科】录取概况");
                }
                for (int i = 0; i < list1.size(); i++) {
                    ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean zhaoShengSituationCoverbean = new ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean();

                    zhaoShengSituationCoverbean.setCount(list1.get(i).getCount());
                    zhaoShengSituationCoverbean.setPlan(list1.get(i).getPlan());
                    zhaoShengSituationCoverbean.setProvline(list1.get(i).getProvline());
                    zhaoShengSituationCoverbean.setRank(list1.get(i).getRank());
                    zhaoShengSituationCoverbean.setYear(list1.get(i).getYear());
                    zhaoShengSituationCoverbean.setSend(list1.get(i).getSend());

                    zhaoShengSituationCoverBeanType.addItem(zhaoShengSituationCoverbean);

                }
                zhaoShengSituationCoverBeenList.add(zhaoShengSituationCoverBeanType);
            }
            if (list2 != null && list2.size() > 0) {
                ZhaoShengSituationCoverBean zhaoShengSituationCoverBeanType = new ZhaoShengSituationCoverBean();
                // The 理科 title uses the same rule, based on whether the 理科 市外 list has entries.
                if (list4 != null && list4.size() > 0) {
                    zhaoShengSituationCoverBeanType.setType("往年【理科市内】录取概况");
                } else {
                    zhaoShengSituationCoverBeanType.setType("往年【理科】录取概况");

                }
                for (int i = 0; i < list2.size(); i++) {
                    ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean zhaoShengSituationCoverbean = new ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean();

                    zhaoShengSituationCoverbean.setCount(list2.get(i).getCount());
                    zhaoShengSituationCoverbean.setPlan(list2.get(i).getPlan());
                    zhaoShengSituationCoverbean.setProvline(list2.get(i).getProvline());
                    zhaoShengSituationCoverbean.setRank(list2.get(i).getRank());
                    zhaoShengSituationCoverbean.setYear(list2.get(i).getYear());
                    zhaoShengSituationCoverbean.setSend(list2.get(i).getSend());

                    zhaoShengSituationCoverBeanType.addItem(zhaoShengSituationCoverbean);

                }
                zhaoShengSituationCoverBeenList.add(zhaoShengSituationCoverBeanType);
            }
            // The 市外 groups come after both 市内 groups and keep their own fixed titles.
            if (list3 != null && list3.size() > 0) {
                ZhaoShengSituationCoverBean zhaoShengSituationCoverBeanType = new ZhaoShengSituationCoverBean();
                zhaoShengSituationCoverBeanType.setType("往年【文科市外】录取概况");
                for (int i = 0; i < list3.size(); i++) {
                    ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean zhaoShengSituationCoverbean = new ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean();

                    zhaoShengSituationCoverbean.setCount(list3.get(i).getCount());
                    zhaoShengSituationCoverbean.setPlan(list3.get(i).getPlan());
                    zhaoShengSituationCoverbean.setProvline(list3.get(i).getProvline());
                    zhaoShengSituationCoverbean.setRank(list3.get(i).getRank());
                    zhaoShengSituationCoverbean.setYear(list3.get(i).getYear());
                    zhaoShengSituationCoverbean.setSend(list3.get(i).getSend());

                    zhaoShengSituationCoverBeanType.addItem(zhaoShengSituationCoverbean);
                }
                zhaoShengSituationCoverBeenList.add(zhaoShengSituationCoverBeanType);
            }
            if (list4 != null && list4.size() > 0) {
                ZhaoShengSituationCoverBean zhaoShengSituationCoverBeanType = new ZhaoShengSituationCoverBean();
                zhaoShengSituationCoverBeanType.setType("往年【理科市外】录取概况");
                for (int i = 0; i < list4.size(); i++) {
                    ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean zhaoShengSituationCoverbean = new ZhaoShengSituationCoverBean.ZhaoShengSituationCoverbean();

                    zhaoShengSituationCoverbean.setCount(list4.get(i).getCount());
                    zhaoShengSituationCoverbean.setPlan(list4.get(i).getPlan());
                    zhaoShengSituationCoverbean.setProvline(list4.get(i).getProvline());
                    zhaoShengSituationCoverbean.setRank(list4.get(i).getRank());
                    zhaoShengSituationCoverbean.setYear(list4.get(i).getYear());
                    zhaoShengSituationCoverbean.setSend(list4.get(i).getSend());

                    zhaoShengSituationCoverBeanType.addItem(zhaoShengSituationCoverbean);
                }
                zhaoShengSituationCoverBeenList.add(zhaoShengSituationCoverBeanType);
            }
            // The adapter is null when initView was skipped, so the notify call is guarded.
            if (zhaoShengSituationCoverAdapter != null) {
                zhaoShengSituationCoverAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With a null bean it starts the default first-page request. Otherwise it appends the bean's
     * rows to the existing ones without clearing them, so the caller decides when the list starts
     * over.
     */
    public void setZhaoShengSituationBean(AdminssionBean jsonBean) {
        if (majorListBeanList != null) {
            if (jsonBean == null) {
                // These defaults are written out here rather than read from the filter fields, and
                // they equal the values set in onCreate.
                getDataFromInternet("广东省", "文科", "不限", 1);
            } else if (jsonBean != null) {
                List<AdminssionBean.MajorListBean> major_list = jsonBean.getMajorList();
                if (major_list != null) {
                    for (int i = 0; i < major_list.size(); i++) {
                        majorListBeanList.add(major_list.get(i));
                    }
                    //adapter数据改变通知
                    if (zhaoShengSituationMoreAdapter != null && zhaoshengsituation_load_layout != null) {
                        zhaoShengSituationMoreAdapter.notifyDataSetChanged();
                        zhaoshengsituation_load_layout.OnRefreshComplete();
                    }
                }
            }
        }
    }

    /**
     * Creates the dialog once and then refreshes its list and current choice on every call;
     * provinces use flag 0 and majors use flag 1.
     */
    private void initProvinceSelector(ArrayList<String> proList, String defaultProvince, Handler myHandler, int flag) {
        if (provinceSelector == null) {
            provinceSelector = new ZhaoShengSituationSelector(this.getMyActivity(), R.style.DialogTheme);
        }
        provinceSelector.setList(proList, defaultProvince, myHandler, flag);
    }

    private void initMajorSelector(ArrayList<String> majorList, String defaultMajor, Handler myHandler, int flag) {
        if (majorSelector == null) {
            majorSelector = new ZhaoShengSituationSelector(this.getMyActivity(), R.style.DialogTheme);
        }
        majorSelector.setList(majorList, defaultMajor, myHandler, flag);

    }

    /**
     * Receives the network responses, which arrive with what 999 and are dispatched on arg1, plus
     * the CHOSE_PROV and CHOSE_MAJOR selection messages. All the filter fields are updated from
     * here.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fresh Gson is made for each message to parse the JSON string in msg.obj.
            Gson gson = new Gson();
            AdminssionBean jsonBean;
            switch (msg.what) {
                case 999:
                    switch (msg.arg1) {
                        case GET_PRO:
                            ZhaoShengSituationProvBean zhaoShengSituationProvBean = gson.fromJson((String) msg.obj, ZhaoShengSituationProvBean.class);
                            if (zhaoShengSituationProvBean != null) {
                                // A new province list resets prov to "广东省" and makes it the
                                // dialog's current choice; the location label is not changed here.
                                proList = (ArrayList<String>) zhaoShengSituationProvBean.getProvList();
                                if (proList != null) {
                                    prov = "广东省";
                                    initProvinceSelector(proList, prov, myHandler, 0);
                                }
                            }
                            break;
                        case GET_MAJOR:
                            ZhaoShengSituationMajorBean zhaoShengSituationMajorBean = gson.fromJson((String) msg.obj, ZhaoShengSituationMajorBean.class);
                            if (zhaoShengSituationMajorBean != null) {
                                majorList = (ArrayList<String>) zhaoShengSituationMajorBean.getMajorList();
                                if (majorList != null) {
                                    // Putting "不限" first means the major dialog always offers no
                                    // filter as its first entry, and the current major resets to
                                    // it.
                                    majorList.add(0, "不限");//add first
                                    defaultMajor = "不限";
                                    initMajorSelector(majorList, defaultMajor, myHandler, 1);
                                }
                            }
                            break;

                        case GET_DATA:
                            jsonBean = gson.fromJson((String) msg.obj, AdminssionBean.class);
                            if (jsonBean != null) {
                                List<AdminssionBean.MajorListBean> major_list = jsonBean.getMajorList();
                                if (major_list != null) {
                                    // A non-empty page removes any no-data footer and appends the
                                    // rows, while an empty page adds the footer if none is
                                    // attached. For example, page 2 may return 0 rows and add the
                                    // footer, and a later filter change whose page 1 returns 3
                                    // rows removes it.
                                    if (major_list.size() > 0) {

                                        if (zhaoshengsituation_lv.getFooterViewsCount() > 0) {
                                            zhaoshengsituation_lv.removeFooterView(footerView);
                                        }
                                        for (int i = 0; i < major_list.size(); i++) {
                                            majorListBeanList.add(major_list.get(i));
                                        }
                                    } else {
                                        // A footer is inflated and added only when none is
                                        // attached, so footerView is always the one shown.
                                        if (zhaoshengsituation_lv.getFooterViewsCount() == 0) {
                                            footerView = LayoutInflater.from(getMyActivity()).inflate(R.layout.college_situation_no_data, null);
                                            zhaoshengsituation_lv.addFooterView(footerView);
                                        }
                                    }
                                    //adapter数据改变通知
                                    if (zhaoShengSituationMoreAdapter != null) {
                                        zhaoShengSituationMoreAdapter.notifyDataSetChanged();
                                        zhaoshengsituation_load_layout.OnRefreshComplete();
                                    }
                                }
                            }
                            break;
                    }
                    break;

                case CHOSE_PROV:
                    // The chosen province updates the label, rebuilds the dialog with it as the
                    // current choice and closes the dialog.
                    prov = (String)msg.obj;
                    zhaoshengsituation_location_tv.setText(prov);
                    initProvinceSelector(proList, prov, myHandler, 0);
                    provinceSelector.dismiss();
                    // The majors depend on the province, so they are fetched again and the major
                    // filter starts over from "不限", as it does when a major list arrives.
                    defaultMajor = "不限";
                    zhaoshengsituation_major_tv.setText(defaultMajor);
                    // The major dialog still shows the old province's majors until this GET_MAJOR
                    // response arrives.
                    getMajor();
                    //重新请求网络
                    page = 1;
                    majorListBeanList.clear();
                    // The request uses "不限" because defaultMajor was reset just above.
                    getDataFromInternet(prov, type, defaultMajor, page);
                    break;
                case CHOSE_MAJOR:
                    // A major choice updates the label and the dialog, then refetches from page 1
                    // while keeping prov and type.
                    defaultMajor = (String)msg.obj;
                    zhaoshengsituation_major_tv.setText(defaultMajor);
                    initMajorSelector(majorList, defaultMajor, myHandler, 1);
                    majorSelector.dismiss();
                    //重新请求网络
                    page = 1;
                    majorListBeanList.clear();
                    getDataFromInternet(prov, type, defaultMajor, page);
                    break;
            }
        }
    };

    /**
     * In CollegeIndex every tap is forwarded to the parent; elsewhere the tap toggles the cover
     * list or opens one of the selector dialogs.
     */
    @Override
    public void onClick(View v) {
        //判断是不是在CollegeIndex界面
        if ("mainFragment.activity.CollegeIndex".equals(getMyActivity().getClass().getName())) {
            Message msg = new Message();
            msg.what = ONCLICK_ZHAOSHENGSITUATION;
            CollegeMoreDetailHandler.sendMessage(msg);
        } else {
            switch (v.getId()) {
                case R.id.zhaoshengsituation_more_layout:
                    MyLogUtils.e(TAG, zhaoshengsituation_cover_lv.getVisibility() + "");
                    // Hiding the cover plays the rotate animation and showing it plays
                    // rotate_back; each runs for 200 ms and repeats once, and setFillAfter keeps
                    // the final rotation.
                    if (zhaoshengsituation_cover_lv.getVisibility() == View.VISIBLE) {
                        zhaoshengsituation_cover_lv.setVisibility(View.GONE);
                        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getMyActivity(), R.anim.rotate);
                        hyperspaceJumpAnimation.setDuration(200);
                        hyperspaceJumpAnimation.setRepeatCount(1);
                        hyperspaceJumpAnimation.setFillAfter(true);
                        zhaoshengsituation_item_more_ima.startAnimation(hyperspaceJumpAnimation);
                    } else {
                        zhaoshengsituation_cover_lv.setVisibility(View.VISIBLE);
                        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getMyActivity(), R.anim.rotate_back);
                        hyperspaceJumpAnimation.setDuration(200);
                        hyperspaceJumpAnimation.setRepeatCount(1);
                        hyperspaceJumpAnimation.setFillAfter(true);
                        zhaoshengsituation_item_more_ima.startAnimation(hyperspaceJumpAnimation);

                    }
                    break;
                // The selector dialogs exist only after the GET_PRO or GET_MAJOR response has
                // arrived; a tap before that does nothing.
                case R.id.zhaoshengsituation_location_layout:
                    //show dialog
                    if (provinceSelector != null) {
                        provinceSelector.show();
                    }
                    break;
                case R.id.zhaoshengsituation_major_layout:
                    //show dialog
                    if (majorSelector != null) {
                        majorSelector.show();
                    }
                    break;
            }
        }
    }

    /**
     * Outside CollegeIndex a row tap does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isCollegeIndex()) {
            Message msg = new Message();
            msg.what = ONCLICK_ZHAOSHENGSITUATION;
            CollegeMoreDetailHandler.sendMessage(msg);
        }
    }

    /**
     * Matches the exact class name only, so a subclass of CollegeIndex would not count as
     * CollegeIndex.
     */
    private boolean isCollegeIndex() {
        return "mainFragment.activity.CollegeIndex".equals(getMyActivity().getClass().getName());
    }
}
