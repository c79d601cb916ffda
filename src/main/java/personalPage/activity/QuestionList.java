/*
 * Lists the questions a user has posted, with pull-down refresh, pull-up paging and praise counts
 * kept in step with detail screens. List requests go through getDataFromInterNet with the shared
 * MyHandler, which parses MyQuestionListBean and replaces or extends arrayList according to the
 * REFRESH or LOAD code in arg1. Praise replies use the ZAN code and carry the row index in arg2.
 * onActivityResult treats requestCode as a row index into arrayList and copies the praise, comment
 * and state values from the returned Intent into that row. page tracks the last page requested and
 * is stepped back when a load brings nothing.
 */
package personalPage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;

import fourFragment.adapter.MyQuestionAdapter;
import fourFragment.bean.MyQuestionListBean;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyPtrRefresh_LoadView;

/**
 * 提问列表
 */
@ContentView(R.layout.my_question)
public class QuestionList extends BaseActivity implements View.OnClickListener {

    /**
     * These are read from the "userId" and "from" extras and sent with every list request.
     */
    private String userid;
    private String from;
    @ViewInject(R.id.my_question_listview)
    private ListView listView;
    private MyQuestionAdapter myQuestionAdapter;

    private ArrayList<MyQuestionListBean.QuestionListBean> arrayList;

    /**
     * These request codes come back in msg.arg1: REFRESH replaces the list, LOAD appends to it,
     * and ZAN marks a praise reply.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;
    private static final int ZAN = 2;
    /**
     * This is the last page requested; it is reset to 1 on refresh, raised before each load, and
     * lowered again if that load returns an empty list.
     */
    private int page;

    @ViewInject(R.id.common_back)
    private ImageView back;
    @ViewInject(R.id.common_title)
    private TextView title;

    @ViewInject(R.id.my_question_refresh_loadLayout)
    private MyPtrRefresh_LoadView myRefresh_loadLayout;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userid = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        // The handler is created before initView so that the pull handlers and the first request
        // all use it.
        myHandler = new MyHandler(this);
        initView();
        page = 1;
        // The first request asks for page 1 as REFRESH, with false for isWaitDialog.
        getDataFromInterNet(1,REFRESH,false);
    }

    private void initView() {
        //下拉刷新上拉加载
        myRefresh_loadLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The pre-increment sends the next page, e.g. when page is 3 it asks for 4; the
                // handler undoes the increment if page 4 comes back empty.
                getDataFromInterNet(++page,LOAD,false);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts paging so that a later load continues from page 2.
                page = 1;
                getDataFromInterNet(page,REFRESH,false);
            }
        });
        arrayList = new ArrayList<>();
        myQuestionAdapter = new MyQuestionAdapter(this,arrayList);
        listView.setAdapter(myQuestionAdapter);
        title.setText("发表问题");
        back.setOnClickListener(this);
    }

    /**
     * currentPage is sent as given, so the caller must keep the page field in step.
     */
    private void getDataFromInterNet(int currentPage,int what,boolean isWaitDialog){
        String url = "http://api.example/api/app_api/page/personalDetail";
        HashMap<String,String> params = new HashMap<>();
        params.put("userid",userid);
        params.put("type","question");
        params.put("from",from);
        params.put("page",String.valueOf(currentPage));
        new InterNetController(this,url,myHandler,params,what,isWaitDialog);
    }

    //点赞
    private void praise(int position){
        String url = "http://api.example/api/app_api/page/dialogPrise";
        HashMap<String,String> params = new HashMap<>();
        // position indexes arrayList and is also passed to InterNetController, so the reply can
        // find the row again through arg2.
        params.put("dialog_id",arrayList.get(position).getDialogid());
        new InterNetController(this,url,myHandler,params,ZAN,position,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
        }
    }

    //接收返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // requestCode is used as the row index into arrayList, and resultCode decides which extras
        // are read.
        switch (resultCode){
            case 2:
                //点赞
                int zan = data.getIntExtra("zan",0);
                boolean comment = data.getBooleanExtra("comment",false);
                boolean isPraised = data.getBooleanExtra("isPraised",false);

                // The state is read before any update because the new state depends on the old
                // one.
                String state = arrayList.get(requestCode).getState();
                if(isPraised){
                    arrayList.get(requestCode).setIs_prised(1);
                }else {
                    arrayList.get(requestCode).setIs_prised(0);
                }
                // 未查看 becomes 正常 if a comment was made, otherwise 未评价; 未评价 becomes 正常 only with a
                // comment; any other state stays as it is.
                switch (state){
                    case "未查看":
                        if(comment){
                            //变成正常
                            arrayList.get(requestCode).setState("正常");
                        }else {
                            arrayList.get(requestCode).setState("未评价");
                        }
                        break;

                    case "未评价":
                        if(comment){
                            //变成正常
                            arrayList.get(requestCode).setState("正常");
                        }
                        break;

                    default:
                        break;
                }
                // The praise count is overwritten with the returned total rather than adjusted,
                // e.g. zan 7 shows 7.
                arrayList.get(requestCode).setPraise(String.valueOf(zan));
                myQuestionAdapter.notifyDataSetChanged();
                break;

            case 1:
                int zan1 = data.getIntExtra("zan",0);
                int comment1 = data.getIntExtra("comment",0);
                boolean isPraised1 = data.getBooleanExtra("isPraised",false);
                // The comment and praise counts are replaced by the returned numbers, and this
                // branch leaves the state untouched.
                arrayList.get(requestCode).setComment(String.valueOf(comment1));
                arrayList.get(requestCode).setPraise(String.valueOf(zan1));
                if(isPraised1){
                    arrayList.get(requestCode).setIs_prised(1);
                }else {
                    arrayList.get(requestCode).setIs_prised(0);
                }
                myQuestionAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The handler holds the activity weakly, so replies that arrive after the screen closes are
     * ignored instead of touching a finished activity.
     */
    private static class MyHandler extends Handler{
        WeakReference<QuestionList> weakReference;
        public MyHandler(QuestionList context){
            weakReference = new WeakReference<QuestionList>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            QuestionList questionActivity = weakReference.get();
            if (questionActivity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    // Replies other than ZAN are list pages; ZAN replies go to the praise branch
                    // below.
                    if(msg.arg1 != ZAN){
                        Gson gson = new Gson();
                        MyQuestionListBean myQuestionListBean = gson.fromJson(((String) msg.obj), MyQuestionListBean.class);
                        if(myQuestionListBean != null){
                            List<MyQuestionListBean.QuestionListBean> questionList = myQuestionListBean.getQuestionList();
                            if(questionList != null) {
                                if (questionList.size() > 0) {
                                    switch (msg.arg1) {
                                        // REFRESH clears the list and then falls through to LOAD's
                                        // break, so both cases append the new page afterwards.
                                        case REFRESH:
                                            questionActivity.arrayList.clear();
                                        case LOAD:
                                            break;
                                    }
                                    for (int i = 0; i < questionList.size(); i++) {
                                        questionActivity.arrayList.add(questionList.get(i));
                                    }
                                }else {
                                    // An empty page on LOAD steps page back, e.g. asking for page
                                    // 4 and getting nothing leaves page at 3, so the next pull
                                    // asks for 4 again; an empty REFRESH keeps the old rows.
                                    if(msg.arg1 == LOAD){
                                        questionActivity.page--;
                                    }
                                }
                                questionActivity.myQuestionAdapter.notifyDataSetChanged();
                            }
                        }
                        // The refresh or load indicator is stopped for every list reply, with or
                        // without a questionList.
                        questionActivity.myRefresh_loadLayout.OnRefreshComplete();
                    }else {
                        try {
                            // Only err_code is read, and "0" counts as a praise that took effect.
                            String err_code = new JSONObject(String.valueOf(msg.obj)).getString("err_code");
                            if("0".equals(err_code)){
                                // msg.arg2 is the row index passed in by praise; the praise count
                                // is stored as text, so it is parsed and raised, e.g. "12" becomes
                                // "13".
                                String praise = questionActivity.arrayList.get(msg.arg2 ).getPraise();
                                int i = Integer.parseInt(praise);
                                i++ ;
                                questionActivity.arrayList.get(msg.arg2 ).setPraise(String.valueOf(i));
                                questionActivity.arrayList.get(msg.arg2 ).setIs_prised(1);
                                questionActivity.myQuestionAdapter.notifyDataSetChanged();
                            }else {
                                // Any other err_code lowers the count by one and clears the
                                // praised flag, e.g. "12" becomes "11".
                                String praise = questionActivity.arrayList.get(msg.arg2 ).getPraise();
                                int i = Integer.parseInt(praise);
                                i-- ;
                                questionActivity.arrayList.get(msg.arg2 ).setPraise(String.valueOf(i));
                                questionActivity.arrayList.get(msg.arg2 ).setIs_prised(0);
                                questionActivity.myQuestionAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A reply without a readable err_code leaves the row unchanged.
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }
    }
}
