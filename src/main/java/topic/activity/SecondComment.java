/*
 * Shows one first-level comment in a list header and the replies to it underneath, fetched page by
 * page from the server for the blogid and CommentListBean that the starting Intent supplies. Each
 * request goes through InterNetController with this activity's handler. The handler tells the
 * replies apart by comparing msg.arg1 with ONREFRESH, ONLOAD and DELETE, the same constants each
 * request passes as its type. Refresh reloads page 1 and rewrites the header. Load-more appends
 * the next page. A confirmed delete returns result code 2 with hasComment set and closes the
 * screen.
 */
package topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import personalPage.activity.PersonalPage;

import topic.adapter.SecondCommentAdapter;
import topic.bean.SecondCommentBean;
import topic.bean.TopicDetailBean;

import utils.MyLogUtils;
import utils.VariousUtils;

import view.MyConfirmDialog;
import view.MyImageLoader;
import view.MyPtrRefresh_LoadView;

/**
 * 第二层评论
 */
@ContentView(R.layout.second_comment)
public class SecondComment extends BaseActivity implements View.OnClickListener{
    private static final String TAG="SecondComment";
    @ViewInject(R.id.second_comment_lv)
    private ListView second_comment_lv;
    @ViewInject(R.id.second_comment_refresh_layout)
    private MyPtrRefresh_LoadView second_comment_refresh_layout;
    @ViewInject(R.id.second_comment_back)
    private ImageView second_comment_back;
    @ViewInject(R.id.second_comment_edit_layout)
    private RelativeLayout second_comment_edit_layout;
    private View headerView;
    private TextView second_comment_name,second_comment_content;
    private TextView second_comment_time,second_comment_header_delete;
    private RoundedImageView second_comment_ima;
    private String blogid;//动态id
    private SecondCommentAdapter secondCommentAdapter;
    private ArrayList<SecondCommentBean.CommentBean.RecommentListBean> arrayList;
    /**
     * Current reply page: onResume and pull-to-refresh reset it to 1, and load-more increments it
     * before sending the request.
     */
    private int page=1;
    /**
     * Request types, handed to InterNetController and matched against msg.arg1 in the handler.
     */
    private final int ONREFRESH=0;
    private final int ONLOAD=1;
    private final int DELETE=2;
    /**
     * True from onCreate until the first list reply is handled, so only that first load shows a
     * waiting dialog.
     */
    private boolean firstOpen;
    /**
     * Set to true only just before the delete result is returned to the caller.
     */
    private boolean hasComment;
    /**
     * Comes from the Intent; its comment id is sent with every list request and is used for
     * replying, opening the author's page and deleting, so it must not be null.
     */
    private TopicDetailBean.CommentListBean commentListBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blogid=getIntent().getStringExtra("blogid");
        commentListBean= (TopicDetailBean.CommentListBean) getIntent().getSerializableExtra("CommentListBean");
        initView();
        // Set after initView, so the onResume that follows onCreate sends the first request with a
        // waiting dialog.
        firstOpen=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on every return to this screen, for example from DeliverComment, so
        // page 1 is reloaded each time and a newly posted reply shows up.
        if(firstOpen){
            page=1;
            getDataFromInterNet(page,ONREFRESH,true);
        }else {
            page=1;
            getDataFromInterNet(page,ONREFRESH,false);
        }

    }
    private  void initView(){
        headerView= LayoutInflater.from(this).inflate(R.layout.second_comment_header,null);
        second_comment_name= (TextView) headerView.findViewById(R.id.second_comment_header_name);
        second_comment_content= (TextView) headerView.findViewById(R.id.second_comment_header_content);
        second_comment_ima= (RoundedImageView) headerView.findViewById(R.id.second_comment_header_head_ima);
        second_comment_time= (TextView) headerView.findViewById(R.id.second_comment_header_time);
        second_comment_header_delete= (TextView) headerView.findViewById(R.id.second_comment_header_delete);
        second_comment_header_delete.setOnClickListener(this);
        second_comment_ima.setOnClickListener(this);
        second_comment_name.setOnClickListener(this);
        arrayList=new ArrayList<>();
        // The header is added before setAdapter because older Android versions throw if a header
        // is added after the adapter is set.
        second_comment_lv.addHeaderView(headerView);
        // The same list object is later filled in place and then followed by notifyDataSetChanged,
        // so it must not be replaced.
        secondCommentAdapter=new SecondCommentAdapter(this,blogid,arrayList);
        second_comment_lv.setAdapter(secondCommentAdapter);
        second_comment_back.setOnClickListener(this);
        second_comment_edit_layout.setOnClickListener(this);
        second_comment_refresh_layout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page advances before the request and stays advanced whatever the reply
                // contains.
                getDataFromInterNet(++page,ONLOAD,false);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page=1;
                getDataFromInterNet(page,ONREFRESH,false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both cases that start another activity.
        Intent i=new Intent();
        switch (v.getId()){
            case R.id.second_comment_back:
                finish();
                break;
            case R.id.second_comment_edit_layout:
                // When hasLoad() returns false, login(this) runs instead of opening the reply
                // screen.
                if(hasLoad()){
                    i.setClass(this,DeliverComment.class);
                    i.putExtra("blogid",blogid);
                    i.putExtra("commentid",commentListBean.getComment_id());
                    startActivity(i);
                }else {
                    login(this);
                }
                break;
            case R.id.second_comment_header_head_ima:
            case R.id.second_comment_header_name:
                i.setClass(this,PersonalPage.class);
                i.putExtra("userId",commentListBean.getUser_id());
                i.putExtra("type","app");
                startActivity(i);
                break;
            case R.id.second_comment_header_delete:
                // The delete request goes out only from the confirm callback; cancel just
                // dismisses the dialog.
                final MyConfirmDialog confirmDialog=new MyConfirmDialog(this,R.style.confirmDialog,"确认删除?");
                confirmDialog.setCancelListener(new MyConfirmDialog.CancelListener() {
                    @Override
                    public void cancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        deleteComment(commentListBean.getComment_id());
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
        }
    }
    /**
     * 获取数据
     */
    private void getDataFromInterNet(int page,int type, boolean waitingDialog){
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("blogid", blogid);
        hashMap.put("comment_id",commentListBean.getComment_id());
        hashMap.put("page",String.valueOf(page));
        // The waitingDialog flag is true only on the first resume; refresh and load-more pass
        // false.
        new InterNetController(this,"http://app.example/api/app_api/page/secondComment",handler,hashMap,type,waitingDialog);
    }
    /**
     * 删除评论
     */
    private void deleteComment(String commentId){
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("comment_id",commentId);
        // Unlike the list request, no waiting-dialog flag is passed here.
        new InterNetController(this,"http://app.example/api/app_api/page/deleteComment",handler,hashMap,DELETE);
    }
    /**
     * 接收子线程返回的数据
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 999 are handled; any other message leaves the pull
            // indicator running and firstOpen unchanged.
            switch (msg.what){
                case 999:
                    // The delete reply body is not read: the result is set to code 2 with
                    // hasComment true, and the screen finishes.
                    if(msg.arg1==DELETE){
                        MyLogUtils.e(TAG,"删除成功");
                        hasComment=true;
                        Intent intent=new Intent();
                        intent.putExtra("hasComment",hasComment);
                        setResult(2,intent);
                        finish();
                    }else{
                        Gson gson=new Gson();
                        // A null bean skips both the header and the list update, but the refresh
                        // indicator is still completed below.
                        SecondCommentBean secondCommentBean=gson.fromJson((String)msg.obj,SecondCommentBean.class);
                        if(secondCommentBean!=null){
                            switch (msg.arg1){
                                case ONREFRESH:
                                    // A comment deleted since the list was loaded comes back
                                    // without itself; the page then stays empty.
                                    if (secondCommentBean.getComment() == null) {
                                        break;
                                    }
                                    //添加第一层评论
                                    second_comment_name.setText(secondCommentBean.getComment().getNickname());
                                    second_comment_time.setText(secondCommentBean.getComment().getCreate_time());
                                    second_comment_content.setText(secondCommentBean.getComment().getContent());
                                    MyImageLoader.showImage(secondCommentBean.getComment().getHeadimgurl(),second_comment_ima);
                                    //判断第二层用户对第一层是否有评论
                                    if(!VariousUtils.isSamId(secondCommentBean.getComment().getUser_id())){
                                        second_comment_edit_layout.setVisibility(View.VISIBLE);
                                    }else {
                                        second_comment_edit_layout.setVisibility(View.GONE);
                                    }
                                    //判断删除按钮操作
                                    if(secondCommentBean.getComment().getShowdelete()==0){
                                        second_comment_header_delete.setVisibility(View.GONE);
                                    }else {
                                        second_comment_header_delete.setVisibility(View.VISIBLE);
                                    }
                                    //刷新会清空所有评论数据
                                    arrayList.clear();
                                    break;
                                case ONLOAD:
                                    // Load-more leaves the header and the existing replies
                                    // untouched; new replies are appended after them.
                                    break;
                            }
                            //添加第二层评论
                            List<SecondCommentBean.CommentBean.RecommentListBean> recommentList=secondCommentBean.getRecommentList();
                            // A null list skips the notify call. An empty list still triggers it,
                            // which matters after a refresh has cleared the list.
                            if(recommentList!=null){
                                if(recommentList.size()>0){
                                    for(int i=0;i<recommentList.size();i++){
                                        arrayList.add(recommentList.get(i));
                                    }
                                }
                                secondCommentAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs for every parsed non-delete reply, so the pull or load indicator
                        // stops even when the bean is null.
                        second_comment_refresh_layout.OnRefreshComplete();
                        firstOpen=false;
                    }

                    break;
            }
        }
    };
}
