/*
 * Shows one post with its comments, loaded page by page from the blogdetail endpoint. The post
 * itself fills a list header, and the comments fill the adapter rows below it. Every request
 * (refresh, load more, praise, delete post, delete comment) goes through InterNetController to the
 * single handler, which switches on msg.what for failure or success and on msg.arg1 for the
 * request type. The handler keeps running values for the praise count, comment count, praised flag
 * and deleted flag. setReturn hands these back to the caller with result code 2 whenever the
 * screen closes.
 */
package topic.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import https.InterNetController;
import https.bean.InterNetControllerBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainFragment.adapter.MyGridViewAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import personalPage.activity.PersonalPage;

import topic.adapter.TopicDetailAdapter;
import topic.bean.TopicDetailBean;

import utils.MyLogUtils;
import utils.SPUtils;
import utils.ShowImageUtils;

import view.MyConfirmDialog;
import view.MyGridView;
import view.MyImageLoader;
import view.MyPtrRefresh_LoadView;

@ContentView(R.layout.topic_detail)
public class TopicDetail extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TopicDetail";
    @ViewInject(R.id.topic_detail_back)
    private ImageView topic_detail_back;

    @ViewInject(R.id.topic_detail_refresh_load_Layout)
    private MyPtrRefresh_LoadView topic_detail_refresh_load_Layout;

    @ViewInject(R.id.topic_detail_lv)
    private ListView myListView;

    @ViewInject(R.id.topic_detail_title)
    private TextView topic_detail_title;

    @ViewInject(R.id.topic_detail_comment_layout)
    private RelativeLayout topic_detail_comment_layout;

    private TopicDetailAdapter topicDetailAdapter;
    private View headerView;
    private RelativeLayout college_topic_item_headLayout;
    private TextView college_topic_item_name;
    private TextView college_topic_item_addr;
    private TextView college_topic_item_content;
    private TextView college_topic_item_time;
    private TextView college_topic_item_zan;
    private TextView college_topic_item_comment;
    private RoundedImageView college_topic_item_headIma;
    private MyGridView myGridView;
    private TextView college_topic_item_delete;
    private MyGridViewAdapter myGridViewAdapter;
    /**
     * One-based comment page number: refresh sets it to 1, load-more advances it before sending,
     * and an empty load-more reply steps it back so the next pull asks for that page again.
     */
    private int page = 1;
    /**
     * Request type codes passed to InterNetController; the success branch of the handler compares
     * msg.arg1 against them to pick the response handling.
     */
    private final int ON_REFRESH = 0, ON_LOAD = 4, ZAN = 1, DELETE_BLOG = 2, DELETE_COMMENT = 3;
    /**
     * Holds the most recently parsed response, replaced by both refresh and load-more replies; the
     * head-layout tap and the delete-post confirm read it at the moment they run.
     */
    private TopicDetailBean topicDetailBean;
    private String blogid;
    private ArrayList<TopicDetailBean.CommentListBean> commentList;
    /**
     * The comments whose delete was sent. Each request carries its index here, so its reply
     * removes that comment even when the list has shifted since.
     */
    private ArrayList<TopicDetailBean.CommentListBean> deleting = new ArrayList<>();
    /**
     * zan and comment are the praise and comment counts, and is_praised and is_deleted are flags;
     * all four are set by the handler and sent back to the caller in setReturn.
     */
    private int zan;
    private int comment;
    private boolean is_praised;
    private boolean is_deleted;
    /**
     * Stays true until a refresh reply that contains a post arrives, so resumes before that show a
     * waiting dialog and later resumes reload silently.
     */
    private boolean firstOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The post id from the starting intent, used by every request and passed on to the adapter
        // and DeliverComment.
        blogid = getIntent().getStringExtra("blogid");

        // initData must run before initView, because initView attaches the adapter that initData
        // creates.
        initData();
        initView();
        // Set after the views exist; onResume runs after onCreate, so the first load always uses
        // the waiting dialog.
        firstOpen = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so returning from DeliverComment
        // refreshes the header counts and comments.
        page = 1;
        if (firstOpen) {
            getDataFromInterNet(page, ON_REFRESH, true);
        } else {
            getDataFromInterNet(page, ON_REFRESH, false);
        }
    }

    private void initData() {
        commentList = new ArrayList<>();
        // The adapter is given this same commentList instance, so the handler only clears and
        // refills it and then calls notifyDataSetChanged; replacing the list object would leave
        // the adapter showing the old one.
        topicDetailAdapter = new TopicDetailAdapter(this, commentList, blogid, new TopicDetailAdapter.DeleteCommentListener() {
            @Override
            public void deleteCommentListener(final int position) {
                // The delete is sent only after the user confirms, and position is the row index
                // the adapter reported at tap time.
                final MyConfirmDialog myConfirmDialog = new MyConfirmDialog(TopicDetail.this, getResources().getString(R.string.delete_title));
                myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        // The comment's index in deleting is sent with the request and comes back
                        // as msg.arg2, where that comment is removed from commentList after success.
                        deleting.add(commentList.get(position));
                        deleteComment(commentList.get(position).getComment_id(), handler, deleting.size() - 1);
                        myConfirmDialog.dismiss();
                    }
                });
                myConfirmDialog.show();
            }
        });

    }

    private void initView() {

        topic_detail_back.setOnClickListener(this);
        topic_detail_comment_layout.setOnClickListener(this);

        topic_detail_refresh_load_Layout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The assignment resets the field as well as the argument, so a load-more after a
                // refresh asks for page 2.
                getDataFromInterNet(page = 1, ON_REFRESH, false);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is advanced before the request; the ON_LOAD branch undoes this if the
                // page comes back empty.
                getDataFromInterNet(++page, ON_LOAD, false);
            }
        });

        // The header is inflated without a parent, and its child views are looked up once here;
        // each ON_REFRESH reply then rewrites them.
        headerView = LayoutInflater.from(this).inflate(R.layout.college_topic_item, null);
        college_topic_item_headLayout = (RelativeLayout) headerView.findViewById(R.id.college_topic_item_headLayout);
        college_topic_item_name = (TextView) headerView.findViewById(R.id.college_topic_item_name);
        college_topic_item_addr = (TextView) headerView.findViewById(R.id.college_topic_item_addr);
        college_topic_item_content = (TextView) headerView.findViewById(R.id.college_topic_item_content);
        college_topic_item_time = (TextView) headerView.findViewById(R.id.college_topic_item_time);
        college_topic_item_zan = (TextView) headerView.findViewById(R.id.college_topic_item_zan);
        college_topic_item_delete = (TextView) headerView.findViewById(R.id.college_topic_item_delete);
        college_topic_item_zan.setOnClickListener(this);
        college_topic_item_headLayout.setOnClickListener(this);
        college_topic_item_comment = (TextView) headerView.findViewById(R.id.college_topic_item_comment);
        college_topic_item_headIma = (RoundedImageView) headerView.findViewById(R.id.college_topic_item_headIma);
        myGridView = (MyGridView) headerView.findViewById(R.id.college_topic_item_gridView);

        // The header is added before setAdapter, which older ListView versions require for headers
        // to show.
        myListView.addHeaderView(headerView);
        myListView.setAdapter(topicDetailAdapter);
    }

    @Override
    public void onClick(View v) {
        // One intent is created per click, but only the profile and comment branches use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.college_topic_item_zan://点赞
                // The praise reply decides whether the count goes up or down; no local toggle
                // happens here.
                praise(blogid, handler);
                break;

            case R.id.topic_detail_back://返回
                setReturn();
                break;

            case R.id.college_topic_item_headLayout:
                intent.setClass(this, PersonalPage.class);
                // Reads topicDetailBean, which is only set once a blogdetail response has arrived;
                // until then the tap does nothing.
                if (topicDetailBean == null || topicDetailBean.getBlog() == null) {
                    break;
                }
                intent.putExtra("userId", topicDetailBean.getBlog().getUserid());
                intent.putExtra("type", "app");
                startActivity(intent);
                break;
            case R.id.topic_detail_comment_layout: //发表评论
                // If hasLoad() returns false, login(this) is called instead of opening the comment
                // screen.
                if(hasLoad()){
                    intent.setClass(this, DeliverComment.class);
                    intent.putExtra("blogid", blogid);
                    startActivity(intent);
                }else {
                    login(this);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取头条详情数据
     *
     * @param page 评论页码
     * @param type 请求类型
     */
    private void getDataFromInterNet(int page, int type, boolean waitingDialog) {

        // Sends the post id and page as strings; for example, page 2 is sent as "2".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("blogid", blogid);
        hashMap.put("page", String.valueOf(page));
        // type comes back as msg.arg1 on success and as the flag of the InterNetControllerBean on
        // failure; waitingDialog is true only for the first load and for the child-result reload.
        new InterNetController(this, "https://campus-api.example/api/app_api/page/blogdetail", handler, hashMap, type, waitingDialog);

    }

    /**
     * 点赞的网络请求
     */
    private void praise(String blogid, Handler handler) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("blogid", blogid);
        // Praise requests never show a waiting dialog, and their reply is handled under ZAN.
        new InterNetController(this, "https://campus-api.example/api/app_api/page/priseblog", handler, hashMap, ZAN, false);

    }

    /**
     * 删除头条的网络请求
     */
    private void deleteBlog(String blogid, Handler handler) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("blogid", blogid);
        // This overload takes no dialog flag and no index; only the DELETE_BLOG type identifies
        // the reply.
        new InterNetController(this, "https://campus-api.example/api/app_api/page/deleteblog", handler, hashMap, DELETE_BLOG);

    }

    /**
     * 删除评论的网络请求
     */
    private void deleteComment(String commentId, Handler handler, final int position) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("comment_id", commentId);
        // The index in deleting is passed along so the success message carries it back as msg.arg2.
        new InterNetController(this, "https://campus-api.example/api/app_api/page/deleteComment", handler, hashMap, DELETE_COMMENT, position, false);

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch views directly. On code 998, msg.obj holds an InterNetControllerBean. On code 999, it
     * holds the response string and msg.arg1 holds the request type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A failed refresh or load-more still ends its indicator, so the list can be
                // pulled again.
                case 998:
                    int flag = ((InterNetControllerBean) msg.obj).getFlag();
                    if (flag == ON_REFRESH || flag == ON_LOAD) {
                        topic_detail_refresh_load_Layout.OnRefreshComplete();
                    }
                    break;
                case 999://请求成功
                    if (msg.arg1 == DELETE_BLOG) {
                        MyLogUtils.e(TAG, "删除成功");
                        //删除了头条
                        is_deleted = true;
                        // is_deleted is set before setReturn so the closing result tells the
                        // caller the post is gone.
                        setReturn();
                    } else if (msg.arg1 == DELETE_COMMENT) {
                        MyLogUtils.e(TAG, "删除成功");
                        // Only the count returned to the caller drops here; the header's comment
                        // text keeps its value until the next refresh.
                        comment--;
                        // The comment is removed as an object, not by row index. For example, if
                        // comments at rows 2 and 5 are confirmed, they sit at indices 0 and 1 of
                        // deleting, so each reply removes its own comment whichever reply arrives
                        // first.
                        commentList.remove(deleting.get(msg.arg2));
                        topicDetailAdapter.notifyDataSetChanged();
                    } else {


                        // The red and gray colours and praise icons are resolved on every success
                        // reply that is not a delete, for use by both the ZAN and ON_REFRESH
                        // cases.
                        int color = TopicDetail.this.getResources().getColor(R.color.common_color);//红色
                        int color1 = TopicDetail.this.getResources().getColor(R.color.text_color1);//灰色
                        Drawable drawable = TopicDetail.this.getResources().getDrawable(R.mipmap.college_topic_item_zan_ima);//灰色赞
                        Drawable drawable1 = TopicDetail.this.getResources().getDrawable(R.mipmap.college_topic_item_zan_ima1);//红色赞
                        // setCompoundDrawables draws with the bounds already set, so both icons
                        // are given the gray icon's minimum width and height here.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        switch (msg.arg1) {


                            case ZAN:
                                try {
                                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                                    if (jsonObject != null) {
                                        // An err_code of "0" is treated as the praise being
                                        // applied; any other value is treated as the praise being
                                        // withdrawn. A reply without err_code throws JSONException
                                        // and changes nothing.
                                        String error_code = jsonObject.getString("err_code");
                                        if ("0".equals(error_code)) {
                                            zan++;
                                            is_praised = true;
                                            college_topic_item_zan.setCompoundDrawables(drawable1, null, null, null);
                                            // The shown number is read back from the TextView, not
                                            // taken from zan. For example, "12" becomes "13" on
                                            // "0" and "11" otherwise.
                                            college_topic_item_zan.setText(String.valueOf(Integer.parseInt((String) college_topic_item_zan.getText()) + 1));
                                            college_topic_item_zan.setTextColor(color);

                                        } else {
                                            zan--;
                                            is_praised = false;
                                            college_topic_item_zan.setCompoundDrawables(drawable, null, null, null);
                                            college_topic_item_zan.setText(String.valueOf(Integer.parseInt((String) college_topic_item_zan.getText()) - 1));
                                            college_topic_item_zan.setTextColor(color1);

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case ON_REFRESH:
                                Gson gson = new Gson();
                                // Gson yields null for an empty body, in which case the header and
                                // comments stay as they were and only the refresh indicator ends.
                                topicDetailBean = gson.fromJson((String) msg.obj, TopicDetailBean.class);
                                if (topicDetailBean != null) {

                                    final TopicDetailBean.BlogBean blog = topicDetailBean.getBlog();
                                    if (blog != null) {
                                        college_topic_item_name.setText(blog.getNickname());
                                        college_topic_item_content.setText(blog.getContent());
                                        college_topic_item_time.setText(blog.getTime());
                                        // prise must be a numeric string; it sets both the zan
                                        // count and the header text.
                                        zan = Integer.parseInt(blog.getPrise());
                                        college_topic_item_zan.setText(blog.getPrise());


//                           判断是不是自己的头条
                                        if (SPUtils.getSharedPreferences().getString("USER_ID", "").equals(topicDetailBean.getBlog().getUserid())) {
                                            topic_detail_comment_layout.setVisibility(View.GONE);
                                        } else {
                                            topic_detail_comment_layout.setVisibility(View.VISIBLE);
                                        }


//                            是否能删除头条
                                        if (topicDetailBean.getBlog().getShowdelete() == 0) {
                                            college_topic_item_delete.setVisibility(View.GONE);
                                        } else {
                                            college_topic_item_delete.setVisibility(View.VISIBLE);
                                            college_topic_item_delete.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MyConfirmDialog myConfirmDialog = new MyConfirmDialog(TopicDetail.this, R.style.confirmDialog, "确认删除?");
                                                    myConfirmDialog.show();
                                                    myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                                                        @Override
                                                        public void confirm() {
                                                            // The post id is read from topicDetailBean when
                                                            // confirm runs, so it comes from the latest parsed
                                                            // response.
                                                            deleteBlog(topicDetailBean.getBlog().getBlogid(), handler);

                                                        }
                                                    });
                                                }
                                            });
                                        }
//                            头条标题
                                        if (!TextUtils.isEmpty(topicDetailBean.getBlog().getTitle())) {
                                            topic_detail_title.setText(topicDetailBean.getBlog().getTitle());
                                        }
                                        college_topic_item_addr.setText(blog.getCity());

                                        // A nonzero prised value means the viewer has already
                                        // praised, so the red icon and colour are used.
                                        if (blog.getPrised() != 0) {
                                            is_praised = true;
                                            college_topic_item_zan.setTextColor(color);
                                            college_topic_item_zan.setCompoundDrawables(drawable1, null, null, null);
                                        } else {
                                            is_praised = false;
                                            college_topic_item_zan.setTextColor(color1);
                                            college_topic_item_zan.setCompoundDrawables(drawable, null, null, null);
                                        }
                                        // The server's comment count replaces the local one,
                                        // undoing any earlier local decrements.
                                        comment = Integer.parseInt(blog.getComment());
                                        college_topic_item_comment.setText(blog.getComment());

                                        MyImageLoader.showImage(blog.getHeadimgurl(), college_topic_item_headIma);

//                    图片展示
                                        myGridViewAdapter = new MyGridViewAdapter(TopicDetail.this, blog.getImages());
                                        myGridView.setAdapter(myGridViewAdapter);
                                        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                ShowImageUtils showImageUtils = new ShowImageUtils();
                                                showImageUtils.showImageUtils(TopicDetail.this, view, blog.getImages(), position);
                                            }
                                        });
                                        // Reached only when the reply contains a post, so a reply
                                        // without one keeps the next resume on the waiting dialog.
                                        firstOpen = false;
                                    }
//                            评论部分
                                    List<TopicDetailBean.CommentListBean> commentList1 = topicDetailBean.getCommentList();

                                    // The rows are cleared even when the post is missing, then
                                    // refilled with page 1, so a refresh never keeps older pages.
                                    commentList.clear();

                                    if (null != commentList1 && commentList1.size() > 0) {
                                        for (int i = 0; i < commentList1.size(); i++) {

                                            commentList.add(commentList1.get(i));
                                        }


                                    }
                                    topicDetailAdapter.notifyDataSetChanged();
                                }
                                // Called whether or not parsing produced a bean, so the pull
                                // indicator always ends after a refresh reply.
                                topic_detail_refresh_load_Layout.OnRefreshComplete();
                                break;

                            case ON_LOAD:
                                gson = new Gson();
                                // Replaces topicDetailBean with this page's parse, but the header
                                // is not redrawn for load-more.
                                topicDetailBean = gson.fromJson((String) msg.obj, TopicDetailBean.class);

                                List<TopicDetailBean.CommentListBean> commentList1 = topicDetailBean.getCommentList();

                                if (null != commentList1) {
                                    if (commentList1.size() > 0) {
                                        for (int i = 0; i < commentList1.size(); i++) {
                                            commentList.add(commentList1.get(i));
                                        }
                                    } else {
                                        // An empty page rolls the counter back. For example, if
                                        // page 3 comes back empty, page returns to 2 and the next
                                        // pull asks for page 3 again.
                                        page--;
                                    }
                                }


                                // Ends the load-more indicator before the rows are redrawn.
                                topic_detail_refresh_load_Layout.OnRefreshComplete();
                                topicDetailAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                    break;

            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogUtils.e(TAG, "resultCode" + resultCode);
        // 2 is the same result code this screen sends in setReturn; a child returning it causes a
        // reload from the first page with a waiting dialog.
        if (resultCode == 2) {
            getDataFromInterNet(page = 1, ON_REFRESH, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through setReturn, so the caller gets result code 2 and the current counts
        // instead of a plain finish.
        setReturn();
    }

    /**
     * Packs zan, comment, is_praised and is_deleted into the result intent and closes the screen;
     * the handler's delete-post branch and both back paths use it.
     */
    private void setReturn() {
        Intent i = new Intent();
        i.putExtra("zan", zan);
        i.putExtra("comment", comment);
        i.putExtra("is_praised", is_praised);
        i.putExtra("is_deleted", is_deleted);
        // Result code 2 matches the code onActivityResult checks for, so this screen and its
        // callers share one convention for "state may have changed".
        setResult(2, i);
        finish();
    }
}
