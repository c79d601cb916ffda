/*
 * Shows a profile page for the person named by the "id" and "type" intent extras. A header view is
 * inflated once, placed on top of a sticky-header list, and filled from a detail request; the
 * person's questions and then comments become the list rows. The "type" extra decides which header
 * parts are visible and is also sent with the request. "id" drives both the detail request and the
 * follow request. Replies for both arrive on one shared handler and are routed by arg1. As the
 * list scrolls, a fixed title bar fades in over the header, and leaving returns result code 1 with
 * a "changeFocus" flag.
 */
package volunteer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;

import https.InterNetController;
import https.handler.ErrorPageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import question.activity.Ask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import utils.ShowImageUtils;

import view.MyImageLoader;

import volunteer.adapter.VolunteerStickyListHeaderListViewAdapter;
import volunteer.bean.VolunteerBean;
import volunteer.bean.VolunteerIndexBean;

/**
 * 个人主页
 */
@ContentView(R.layout.volunteer_page)
public class Volunteer extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the inflated header as a list header view, followed by one row per entry in arrayList.
     */
    @ViewInject(R.id.volunteer_page_lv)
    private StickyListHeadersListView listHeadersListView;
    @ViewInject(R.id.volunteer_back)
    private ImageView volunteer_back;//返回按钮
    /**
     * Inflated only once, in the first initView call, and kept across onNewIntent, so initListView
     * must detach it before attaching it again.
     */
    private View header;//头部信息

    /**
     * Replaced on every initListView call and cleared on every detail reply; question rows (pro_id
     * 0) always come before comment rows (pro_id 1).
     */
    private ArrayList<VolunteerBean> arrayList;//适配器数据源
    private VolunteerStickyListHeaderListViewAdapter stickyListHeaderListViewAdapter;//适配器
    private ImageView volunteer_head;//头像框
    private ImageView volunteer_head_vip;//教授认证
    private TextView volunteer_brief;//头部简介
    private TextView volunteer_name;//姓名
    private TextView volunteer_header_attention;//关注的人数
    private TextView volunteer_header_answered;//回答过的问题个数
    private TextView volunteer_header_satisfaction;//满意度
    private TextView volunteer_header_active;//活跃度
    private TextView volunteer_content_department;//学校
    private TextView volunteer_introduction;//个人简介
    private TextView volunteer_content_major;//职位
    private TextView volunteer_content_college;//院系
    private LinearLayout volunteer_header_satisfaction_layout;//满意度活跃度布局
    private ImageView volunteer_header_satisfaction_ima;//满意度图片
    private ImageView volunteer_header_active_ima;//活跃度图片
    @ViewInject(R.id.volunteer_answer_item_header)
    private RelativeLayout volunteer_answer_item_header;//listview头部
    @ViewInject(R.id.volunteer_answer_item_name)
    private TextView volunteer_answer_item_name;//姓名
    @ViewInject(R.id.volunteer_ask)
    private TextView volunteer_ask;//提问题
    /**
     * Stays null until the first detail reply that carries a consulter, which is why the avatar
     * click checks it.
     */
    private VolunteerIndexBean.ConsulterBean consulter;//专家信息
    private ImageView volunteer_focus;//关注
    private RelativeLayout volunteer_header_layout;//listview头部元素
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; computed
     * once in changeHeader.
     */
    private int measuredHeight;//listview头部元素可以滑部的距离
    private String id;//ID
    private ShowImageUtils showImageUtils;//展示图片
    private LinearLayout volunteer_introduction_layout;//个人简介布局
    private ImageView volunteer_more_introduction;//更多
    /**
     * False means the introduction is shown on a single line; each click on the introduction
     * layout flips it.
     */
    private boolean isShowIntroduction = false;//是否展示个人简介


    /**
     * GETDATA and FOCUS are passed to InterNetController as request codes and come back as
     * msg.arg1, so the two values must stay distinct.
     */
    private final int GETDATA = 0;//获取数据
    private final int FOCUS = 1;

    /**
     * Read from the intent and used three ways: header visibility in initView, a request
     * parameter, and an extra forwarded to Ask.
     */
    private String type;//类型

    /**
     * Becomes true only in the FOCUS reply branch when status is not 1, and is handed back to the
     * caller on exit.
     */
    private boolean changeFocus = false;


    /**
     * Reuses the running activity for a new person: re-reads the extras, rebinds the header,
     * builds a fresh empty adapter and fetches again. changeHeader is not rerun because the scroll
     * listener and measuredHeight set in onCreate still apply.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        initView();
        initListView();
        if (id != null) {
            getDataFromInternet(id);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        // initView must run before initListView, because initListView attaches the header that
        // initView inflates. Without an "id" extra no request is made and the page keeps its empty
        // list.
        initView();
        initListView();
        changeHeader();
        if (id != null) {
            getDataFromInternet(id);
        }

    }

    /**
     * 初始化view
     */
    private void initView() {
        // The header is inflated with no parent, so it can be attached as a list header; later
        // lookups on it return the same child views each time.
        if (header == null)
            header = LayoutInflater.from(this).inflate(R.layout.volunteer_header, null);
        volunteer_head = (ImageView) header.findViewById(R.id.volunteer_head);//头像框
        volunteer_head_vip = (ImageView) header.findViewById(R.id.volunteer_head_vip);//教授认证
        volunteer_header_satisfaction_ima = (ImageView) header.findViewById(R.id.volunteer_header_satisfaction_ima);//满意度图片
        volunteer_header_active_ima = (ImageView) header.findViewById(R.id.volunteer_header_active_ima);//活跃度图片
        volunteer_brief = (TextView) header.findViewById(R.id.volunteer_brief);//简介
        volunteer_name = (TextView) header.findViewById(R.id.volunteer_name);//姓名
        volunteer_header_attention = (TextView) header.findViewById(R.id.volunteer_header_attention);//关注人数
        volunteer_header_answered = (TextView) header.findViewById(R.id.volunteer_header_answered);//回答过的问题个数
        volunteer_header_satisfaction = (TextView) header.findViewById(R.id.volunteer_header_satisfaction);//满意度
        volunteer_header_active = (TextView) header.findViewById(R.id.volunteer_header_active);//活跃度
        volunteer_content_department = (TextView) header.findViewById(R.id.volunteer_content_department);//学校
        volunteer_content_major = (TextView) header.findViewById(R.id.volunteer_content_major);//职位
        volunteer_content_college = (TextView) header.findViewById(R.id.volunteer_content_college);//院系
        volunteer_focus = (ImageView) header.findViewById(R.id.volunteer_focus);//关注

        volunteer_header_layout = (RelativeLayout) header.findViewById(R.id.volunteer_header_layout);//listview头部元素
        volunteer_header_satisfaction_layout = (LinearLayout) header.findViewById(R.id.volunteer_header_satisfaction_layout);//满意度布局

        // The back, ask and head listeners go on views from the activity layout injected by
        // @ViewInject; the others are header children looked up above.
        volunteer_back.setOnClickListener(this);//返回按钮
        volunteer_focus.setOnClickListener(this);//关注
        volunteer_ask.setOnClickListener(this);//提问题
        volunteer_head.setOnClickListener(this);//头像
        volunteer_introduction_layout = (LinearLayout) header.findViewById(R.id.volunteer_introduction_layout);//个人简介
        volunteer_introduction = (TextView) header.findViewById(R.id.volunteer_introduction);//个人简介内容
        volunteer_more_introduction = (ImageView) header.findViewById(R.id.volunteer_more_introduction);//更多
        volunteer_introduction_layout.setOnClickListener(this);//监听
        // A new instance is created on each call, and onDestroy drops the reference.
        showImageUtils = new ShowImageUtils();//展示大头像
        // "official" shows only the brief and the badge. "vip" hides those two and shows the
        // introduction, counts, follow button and satisfaction layout. "normal" or any other value
        // hides all seven.
        switch (type) {
            case "official"://官方认证
                volunteer_brief.setVisibility(View.VISIBLE);//教授大v
                volunteer_head_vip.setVisibility(View.VISIBLE);//教授大v
                volunteer_introduction_layout.setVisibility(View.GONE);//专家简介
                volunteer_header_attention.setVisibility(View.GONE);
                volunteer_header_answered.setVisibility(View.GONE);
                volunteer_focus.setVisibility(View.GONE);
                volunteer_header_satisfaction_layout.setVisibility(View.GONE);
                break;
            case "vip"://vip
                volunteer_brief.setVisibility(View.GONE);//教授大v
                volunteer_head_vip.setVisibility(View.GONE);//教授大v
                volunteer_introduction_layout.setVisibility(View.VISIBLE);//专家简介
                volunteer_header_attention.setVisibility(View.VISIBLE);
                volunteer_header_answered.setVisibility(View.VISIBLE);
                volunteer_focus.setVisibility(View.VISIBLE);
                volunteer_header_satisfaction_layout.setVisibility(View.VISIBLE);
                break;
            case "normal"://普通
            default:
                volunteer_brief.setVisibility(View.GONE);//教授大v
                volunteer_head_vip.setVisibility(View.GONE);//教授大v
                volunteer_introduction_layout.setVisibility(View.GONE);//专家简介
                volunteer_header_attention.setVisibility(View.GONE);
                volunteer_header_answered.setVisibility(View.GONE);
                volunteer_focus.setVisibility(View.GONE);
                volunteer_header_satisfaction_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // A new list and adapter on every call, so rows from an earlier person vanish until the
        // new detail reply arrives.
        arrayList = new ArrayList<>();
        stickyListHeaderListViewAdapter = new VolunteerStickyListHeaderListViewAdapter(this, arrayList);
        // Detaches a header left over from an earlier call, so the addHeaderView below leaves it
        // attached exactly once.
        if (listHeadersListView.getHeaderViewsCount() > 0) {
            for (int i = 0; i < listHeadersListView.getHeaderViewsCount(); i++) {
                listHeadersListView.removeHeaderView(header);
            }
        }
        listHeadersListView.addHeaderView(header);
        listHeadersListView.setAdapter(stickyListHeaderListViewAdapter);//适配器
    }

    /**
     * 改变listview头部
     */
    private void changeHeader() {
        // A measure spec of 0 is UNSPECIFIED, so each view reports its natural size even though no
        // layout pass has happened yet in onCreate.
        volunteer_header_layout.measure(0, 0);//摆放view
        volunteer_answer_item_header.measure(0, 0);//摆放view
        // Example: a header of 600px and a title bar of 120px give 480px of fade distance.
        measuredHeight = volunteer_header_layout.getMeasuredHeight() - volunteer_answer_item_header.getMeasuredHeight();

        listHeadersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                float alpha;//渐变色
                // There are three bands: at or above the top the bar is fully transparent, within
                // measuredHeight it is partly opaque, and beyond that it is opaque. If
                // measuredHeight is 0 or less, the middle band can never be reached, so no
                // division by zero happens.
                if (listViewScorllY(listHeadersListView) <= 0) {
                    volunteer_answer_item_header.setBackgroundColor(Color.argb(0, 8, 130, 238));
                    volunteer_answer_item_name.setTextColor(Color.argb(0, 255, 255, 255));
                } else if (listViewScorllY(listHeadersListView) > 0
                        && listViewScorllY(listHeadersListView) <= measuredHeight) {
                    // The float cast avoids integer division, which would give 0 for every scroll
                    // inside the band. Example: scrollY 240 with measuredHeight 480 gives alpha
                    // 0.5 and an alpha channel of 127.
                    alpha = (float) listViewScorllY(listHeadersListView) / (measuredHeight);
                    volunteer_answer_item_header.setBackgroundColor(Color.argb((int) (255 * alpha), 8, 130, 238));
                    volunteer_answer_item_name.setTextColor(Color.argb((int) (255 * alpha), 255, 255, 255));
                } else {
                    volunteer_answer_item_header.setBackgroundColor(Color.argb(255, 8, 130, 238));
                    volunteer_answer_item_name.setTextColor(Color.argb(255, 255, 255, 255));
                }
            }
        });
    }

    /**
     * Estimates how far the list has scrolled, assuming every row has the height of the first
     * visible one. It returns 0 when the list has no child views.
     */
    private int listViewScorllY(StickyListHeadersListView mListView) {
        View c = mListView.getListChildAt(0);//获取第一个item
        int scrollY = 0;
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = c.getTop();
            // Example: first visible position 2, row height 100 and child top -40 give 40 + 200 =
            // 240.
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.volunteer_introduction_layout://个人简介
                if (isShowIntroduction) {//收起个人简介
                    volunteer_introduction.setSingleLine(true);
                    volunteer_more_introduction.setImageResource(R.mipmap.volunteer_more_introduction_ima);
                    isShowIntroduction = false;
                } else {//展开个人简介
                    volunteer_introduction.setSingleLine(false);
                    volunteer_more_introduction.setImageResource(R.mipmap.volunteer_hide_introduction_ima);
                    isShowIntroduction = true;
                }
                break;
            case R.id.volunteer_focus://关注
                // Sends the current id; the reply is handled in the FOCUS branch of myHandler,
                // which updates the icon.
                expertAttention(id);
                break;
            case R.id.volunteer_head://头像
                if (consulter != null) {//数据尚未加载时不展示
                    showImageUtils.showImageUtils(this, volunteer_head, consulter.getHeadimgurl());//展示头像
                }
                break;
            case R.id.volunteer_back://返回
                // Produces the same result as onBackPressed, so the caller sees "changeFocus"
                // whichever way the user leaves.
                Intent data = new Intent();
                data.putExtra("changeFocus", changeFocus);
                setResult(1, data);
                finish();
                break;
            case R.id.volunteer_ask://提问题
                // When hasLoad is false, login(this) is called instead, and Ask is not opened.
                if (hasLoad()) {//已经登陆了
                    Intent intent = new Intent(this, Ask.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {//没有登陆
                    login(this);
                }
                break;
        }
    }

    /**
     * 接收消息
     */
    private ErrorPageHandler myHandler = new ErrorPageHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999://返回数据
                    switch (msg.arg1) {
                        case GETDATA://获取数据
                            Gson gson = new Gson();
                            // The reply body in msg.obj is parsed as the whole page: consulter,
                            // question list and comment list.
                            VolunteerIndexBean volunteerIndexBean = gson.fromJson((String) msg.obj, VolunteerIndexBean.class);
                            if (volunteerIndexBean != null) {
                                consulter = volunteerIndexBean.getConsulter();//专家个人信息
                                // Header text and images change only when consulter is present,
                                // but the list below is rebuilt in either case.
                                if (consulter != null) {
                                    volunteer_name.setText(consulter.getName());//姓名
                                    MyImageLoader.showImage(consulter.getHeadimgurl(), volunteer_head);//头像
                                    volunteer_header_attention.setText(consulter.getAttention() + "人关注");//关注人数
                                    volunteer_header_answered.setText("解答过" + consulter.getAnswered() + "个问题");//回答过的问题
                                    volunteer_header_satisfaction.setText(consulter.getSatisfaction() + "");//满意度
                                    volunteer_header_active.setText(consulter.getActive() + "");//活跃度
                                    volunteer_content_department.setText(consulter.getDepartment());//学校
                                    volunteer_introduction.setText(consulter.getIntro());//个人简介
                                    volunteer_content_major.setText(consulter.getMajor());//职位
                                    volunteer_content_college.setText(consulter.getCollege());//院系
                                    volunteer_answer_item_name.setText(consulter.getName());//姓名
                                    MyImageLoader.showImage(consulter.getSatisfaction_img(), volunteer_header_satisfaction_ima);//满意度图片
                                    MyImageLoader.showImage(consulter.getActive_img(), volunteer_header_active_ima);//活跃度图片
                                    // An attentioned value of 0 shows the follow icon; any other
                                    // value shows the followed icon.
                                    if (consulter.getAttentioned() == 0) {//未关注
                                        volunteer_focus.setImageResource(R.mipmap.volunteer_focus);
                                    } else {//已关注
                                        volunteer_focus.setImageResource(R.mipmap.volunteer_focused);
                                    }
                                }
                                // Clearing first makes a repeated reply replace the rows instead
                                // of appending to them. It also keeps row indices matching the
                                // order in which rows are built here.
                                arrayList.clear();
                                List<VolunteerIndexBean.CommentListBean> commentList = volunteerIndexBean.getCommentList();//评论列表
                                List<VolunteerIndexBean.QuestionListBean> questionList = volunteerIndexBean.getQuestionList();//问题列表
                                if (questionList != null && questionList.size() > 0) {//问题不为空
                                    for (int i = 0; i < questionList.size(); i++) {
                                        VolunteerBean volunteerBean = new VolunteerBean();
                                        volunteerBean.setQuestion(questionList.get(i).getQuestion());//问题
                                        volunteerBean.setIcon(questionList.get(i).getHeadimgurl());//头像
                                        volunteerBean.setName(questionList.get(i).getName());//名字
                                        // pro_id 0 tags question rows; comment rows below get
                                        // pro_id 1.
                                        volunteerBean.setPro_id(0);//类型
                                        volunteerBean.setTime(questionList.get(i).getQuestion_time());//问题时间
                                        volunteerBean.setId(questionList.get(i).getDialog_id());//ID
                                        volunteerBean.setType(questionList.get(i).getType());//是否是对话
                                        volunteerBean.setIsPay(questionList.get(i).getIspay());//是否付款
                                        volunteerBean.setAnswerContent(questionList.get(i).getAnswer());//回答内容
                                        arrayList.add(volunteerBean);
                                    }
                                }
                                if (commentList != null && commentList.size() > 0) {//评论不为空
                                    for (int i = 0; i < commentList.size(); i++) {
                                        VolunteerBean volunteerBean = new VolunteerBean();
                                        volunteerBean.setPro_id(1);//类型
                                        volunteerBean.setName(commentList.get(i).getName());//名字
                                        volunteerBean.setCommentContent(commentList.get(i).getContent());//评论内容
                                        volunteerBean.setTime(commentList.get(i).getComment_time());//评论时间
                                        volunteerBean.setIcon(commentList.get(i).getHeadimgurl());//头像
                                        volunteerBean.setId(commentList.get(i).getComment_id());//评论ID
                                        arrayList.add(volunteerBean);
                                    }
                                }
                                // Runs even when both lists are missing, so an empty reply leaves
                                // an empty list.
                                stickyListHeaderListViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        case FOCUS://关注
                            JSONObject jsonObject = null;
                            try {
                                // If the body isn't valid JSON or has no "status", a JSONException
                                // is caught and the icon stays as it was.
                                jsonObject = new JSONObject((String) msg.obj);
                                int status = jsonObject.getInt("status");
                                // Status 1 shows the followed icon; any other status shows the
                                // unfollowed icon and sets changeFocus for the caller.
                                if (status == 1) {
                                    volunteer_focus.setImageResource(R.mipmap.volunteer_focused);
                                } else {
                                    volunteer_focus.setImageResource(R.mipmap.volunteer_focus);
                                    changeFocus = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 从网络获取数据
     */
    private void getDataFromInternet(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        // "type" is sent alongside "id", so the same id can return a different page for a
        // different type.
        hashMap.put("id", id);
        hashMap.put("type", type);
        // GETDATA is passed as the request code, so the reply reaches myHandler with arg1 equal to
        // GETDATA.
        new InterNetController(this, "http://campus-portal.example/api/app_api/page/consulterDetail", myHandler, hashMap, GETDATA);
    }

    /**
     * 关注
     */
    private void expertAttention(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("expert_id", id);
        // FOCUS routes the reply to the follow branch of myHandler.
        new InterNetController(this, "http://campus-portal.example/api/app_api/page/expertAttention", myHandler, hashMap, FOCUS, false);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("changeFocus", changeFocus);
        setResult(1, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showImageUtils = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is acted on. Its "position" extra, defaulting to 0, indexes
        // arrayList, whose question rows come first. For example, position 3 marks the fourth row
        // as paid.
        if (resultCode != 0) {
            if (resultCode == 2) {//返回答案
                int position = data.getIntExtra("position", 0);
                arrayList.get(position).setIsPay("1");
                stickyListHeaderListViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
