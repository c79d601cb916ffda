/*
 * Shows one topic's header (title, image and follow state) above a paged list of its posts,
 * fetched from the server for the topicid in the starting Intent. onResume always reloads page 1,
 * and load-more asks for the next page. The pull-refresh callback does nothing. A scroll listener
 * fades the title bar in as the header scrolls away. The follow button posts to the attention
 * endpoint, and a "0" status sets changeFocus. Both the back button and the system back key return
 * changeFocus with result code 1. Tapping a post opens TopicDetail for a result, using the list
 * position as the request code.
 */
package topic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import topic.adapter.TopicAdapter;
import topic.bean.TopicGroupBean;

import utils.MyLogUtils;

import view.MyImageLoader;
import view.MyPtrRefresh_LoadView;

/**
 * 单个话题
 */
@ContentView(R.layout.single_topic)
public class SingleTopic extends BaseActivity implements View.OnClickListener{
    private static final String TAG="SingleTopic";
    @ViewInject(R.id.single_topic_lv)
    private ListView single_topic_lv;
    @ViewInject(R.id.single_topic_comment_ima)
    private ImageView single_topic_comment_ima;//编辑
    @ViewInject(R.id.single_topic_loadLayout)
    private MyPtrRefresh_LoadView single_topic_loadLayout;//刷新
    @ViewInject(R.id.single_topic_title)
    private TextView single_topic_title;//标题
    @ViewInject(R.id.single_topic_back)
    private ImageView single_topic_back;//返回
    @ViewInject(R.id.single_topic_headerLayout)
    private RelativeLayout single_topic_headerLayout;//头布局
    private View headerView;//头布局的内容
    private TextView single_topic_title1,single_topic_focus_topic;
    private ImageView single_topic_ima;
    private ArrayList<TopicGroupBean.BlogListBean> arrayList;
    private TopicAdapter topicAdapter;
    /**
     * Current post page: onResume resets it to 1, load-more increments it, and the handler
     * decrements it when a reply cannot be parsed.
     */
    private int page=1;
    /**
     * Request types, matched against msg.arg1 in the handler.
     */
    private final int GET_DATA=0;
    private final int ATTENTION_TOPIC=1;
    private String topicid;
    /**
     * Set to true only by a follow reply whose status is "0" and never reset afterwards; the
     * caller receives it through the result Intent.
     */
    private boolean changeFocus=false;//关注话题是否改变
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicid=getIntent().getStringExtra("topicid");
        MyLogUtils.e(TAG,""+topicid);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and after every return, for example from DeliverBlog or
        // TopicDetail, so the first page is fetched again each time.
        page=1;
        getDataFromInterNet(page);
    }

    private void initView(){
        single_topic_back.setOnClickListener(this);
        single_topic_comment_ima.setOnClickListener(this);
        //头布局
        headerView= LayoutInflater.from(this).inflate(R.layout.single_topic_header,null);
        single_topic_title1= (TextView) headerView.findViewById(R.id.single_topic_title1);
        single_topic_ima= (ImageView) headerView.findViewById(R.id.single_topic_ima);
        single_topic_focus_topic= (TextView) headerView.findViewById(R.id.single_topic_focus_topic);
        single_topic_focus_topic.setOnClickListener(this);
        // One array is reused on every scroll event to receive the header's on-screen coordinates.
        final int[] location=new int[2];
        single_topic_loadLayout.ChangeMode(false,true);
        single_topic_loadLayout.setMyScrollListener(new MyPtrRefresh_LoadView.MyOnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                headerView.getLocationOnScreen(location);
                int measuredHeight=headerView.getMeasuredHeight();
                // While the header is still the first visible row, the bar's opacity follows how
                // far the header has scrolled up.
                if(firstVisibleItem<=0){
                    if(Math.abs(location[1])<=(measuredHeight- single_topic_headerLayout.getMeasuredHeight())){
                        // The alpha is 255 times the header's scroll offset divided by the header
                        // height minus the bar height. For a 600 px header and a 150 px bar, the
                        // range is 450, so a header at y = -225 gives alpha 127 and one at -450
                        // gives 255.
                        float alpha=(255*Math.abs(((float)location[1]/(float)(measuredHeight- single_topic_headerLayout.getMeasuredHeight()))));
                        single_topic_headerLayout.setBackgroundColor(Color.argb((int)alpha,8,130,238));
                        single_topic_title.setTextColor(Color.argb((int)alpha,255,255,255));
                    }else{
                        single_topic_headerLayout.setBackgroundColor(Color.argb(255,8,130,238));
                        single_topic_title.setTextColor(Color.argb(255,255,255,255));
                    }
                }else{
                    // Once the header row has scrolled out of view (firstVisibleItem > 0), the bar
                    // stays fully opaque.
                    single_topic_headerLayout.setBackgroundColor(Color.argb(255,8,130,238));
                    single_topic_title.setTextColor(Color.argb(255,255,255,255));
                }
            }
        });
        single_topic_loadLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page advances before the request; the handler steps it back if the reply
                // cannot be parsed.
                getDataFromInterNet(++page);
            }

            // Left empty, so fresh data arrives only through onResume and load-more.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
        arrayList=new ArrayList<>();
        topicAdapter=new TopicAdapter(SingleTopic.this,arrayList, new TopicAdapter.OnTopicDetailListener() {
            @Override
            public void onTopicDetailListener(int position) {
                Intent i=new Intent(SingleTopic.this,TopicDetail.class);
                i.putExtra("blogid",arrayList.get(position).getBlogid());
                // The request code is the tapped post's index in arrayList.
                startActivityForResult(i,position);
            }
        });
        // The header is added before setAdapter because older Android versions throw otherwise.
        single_topic_lv.addHeaderView(headerView);
        single_topic_lv.setAdapter(topicAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.single_topic_back:
                Intent i1=new Intent();
                i1.putExtra("changeFocus",changeFocus);
                // Same result as onBackPressed: code 1 carrying changeFocus.
                setResult(1,i1);
                finish();
                break;
            case R.id.single_topic_comment_ima:
                if(hasLoad()){
                    Intent i=new Intent(SingleTopic.this, DeliverBlog.class);
                    i.putExtra("topicid",topicid);
                    startActivity(i);
                }else {
                    login(this);
                }
                break;
            case R.id.single_topic_focus_topic:
                focusTopic();
                break;
        }
    }
    /**
     * 返回按钮监听
     */
    @Override
    public void onBackPressed() {
        Intent i1=new Intent();
        i1.putExtra("changeFocus",changeFocus);
        setResult(1,i1);
        finish();
    }

    /**
     *获取数据
     */
    private void getDataFromInterNet(int page){
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("topicid",topicid);
        hashMap.put("page",String.valueOf(page));
        // No waiting-dialog flag is passed here, unlike the follow request, which passes false.
        new InterNetController(SingleTopic.this,"http://app.example/api/app_api/page/showblog",handler,hashMap,GET_DATA);
    }
    /**
     * 关注话题操作
     */
    private void focusTopic(){
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("topicid",topicid);
        new InterNetController(SingleTopic.this,"http://app.example/api/app_api/page/topicAttention",handler,hashMap,ATTENTION_TOPIC,false);
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    // A follow reply with status "0" switches the button to white text on the
                    // transparent shape and sets changeFocus. Any other status switches it to
                    // common_color on the blue shape. If the JSON cannot be read, the stack trace
                    // is printed and the button is left as it was.
                    if(msg.arg1==ATTENTION_TOPIC){//关注话题返回数据
                        try {
                            JSONObject jsonObject=new JSONObject(String.valueOf(msg.obj));
                            String status=jsonObject.getString("status");
                            if("0".equals(status)){
                                single_topic_focus_topic.setTextColor(getResources().getColor(R.color.white));
                                single_topic_focus_topic.setBackgroundResource(R.drawable.shape_transparent);
                                changeFocus=true;
                            }else {
                                single_topic_focus_topic.setTextColor(getResources().getColor(R.color.common_color));
                                single_topic_focus_topic.setBackgroundResource(R.drawable.shape_transparent_blue);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Gson gson=new Gson();
                        TopicGroupBean topicGroupBean=gson.fromJson((String)msg.obj,TopicGroupBean.class);
                        // The header is updated only while the page field is 1. It uses the
                        // topicList entry whose id equals topicid, and leaves the header unchanged
                        // if no entry matches.
                        if(page==1&&topicGroupBean!=null){//话题详情
                            List<TopicGroupBean.TopicListBean> topicListBeanArrayList=topicGroupBean.getTopicList();
                            if(topicListBeanArrayList!=null&&topicListBeanArrayList.size()>0){
                                for (int i=0;i<topicListBeanArrayList.size();i++){
                                    if(topicid.equals(topicListBeanArrayList.get(i).getId())){
                                        //单个话题的信息，话题title、关注与否、话题照片
                                        single_topic_title1.setText(topicListBeanArrayList.get(i).getTitle());
                                        // An attentioned value of "0" gets the same
                                        // white/transparent style as a successful follow reply;
                                        // any other value gets the blue style.
                                        if("0".equals(topicListBeanArrayList.get(i).getAttentioned())){
                                            single_topic_focus_topic.setTextColor(getResources().getColor(R.color.white));
                                            single_topic_focus_topic.setBackgroundResource(R.drawable.shape_transparent);
                                        }else {
                                            single_topic_focus_topic.setTextColor(getResources().getColor(R.color.common_color));
                                            single_topic_focus_topic.setBackgroundResource(R.drawable.shape_transparent_blue);
                                        }
                                        MyImageLoader.showImage(topicListBeanArrayList.get(i).getImage(),single_topic_ima);
                                    }
                                }
                            }
                        }
                        //评论列表
                        if(topicGroupBean!=null){
                            List<TopicGroupBean.BlogListBean> blogListBeanArrayList=topicGroupBean.getBlogList();
                            if(blogListBeanArrayList!=null){
                                // Page 1 replaces the list; later pages are appended to it.
                                if(page==1){
                                    arrayList.clear();
                                }
                                for(int i=0;i<blogListBeanArrayList.size();i++){
                                    TopicGroupBean.BlogListBean blogListBean=blogListBeanArrayList.get(i);
                                    arrayList.add(blogListBean);
                                }
                                topicAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // An unparsable reply undoes the increment from load-more, so the next
                            // load-more asks for the same page again. On page 1 this leaves page
                            // at 0 until the next onResume resets it.
                            page--;
                        }
                        // Completing the indicator here covers both successful and unparsable list
                        // replies.
                        if(single_topic_loadLayout!=null){
                            single_topic_loadLayout.OnRefreshComplete();
                        }
                    }
                    break;
            }
        }
    };
}
