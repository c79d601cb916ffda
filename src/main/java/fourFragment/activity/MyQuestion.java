/*
 * Lists the user's published questions page by page, with pull-to-refresh and load-more. Each
 * row's praise count and state are kept in step with actions taken here or on a detail screen.
 * Requests pass handler and a flag (REFRESH, LOAD or ZAN); the handler's 999 branch reads arg1 to
 * decide whether to replace, extend or patch arrayList, and code 997 ends the refresh animation.
 * page is shared state: refresh sets it to 1, load-more increments it, and an empty load-more page
 * rolls it back. onActivityResult uses the request code as the row index to apply changes returned
 * from another screen.
 */
package fourFragment.activity;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.MyLogUtils;

import view.MyPtrRefresh_LoadView;

@ContentView(R.layout.my_question)
public class MyQuestion extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyQuestion";


    @ViewInject(R.id.common_back)
    private ImageView back;
    @ViewInject(R.id.common_title)
    private TextView title;


    @ViewInject(R.id.my_question_listview)
    private ListView listView;
    @ViewInject(R.id.my_question_refresh_loadLayout)
    private MyPtrRefresh_LoadView myRefresh_loadLayout;

    private ArrayList<MyQuestionListBean.QuestionListBean> arrayList;
    private MyQuestionAdapter myQuestionAdapter;
    private int page;

    /**
     * Flags compared against msg.arg1 in the 999 branch to tell a refresh reply, a load-more reply
     * and a praise reply apart.
     */
    private final int REFRESH = 0, LOAD = 1, ZAN = 2;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


                case 997:
                    myRefresh_loadLayout.OnRefreshComplete();

                    break;


                case 999:
                    // A refresh reply clears the list only when it holds at least one question, so
                    // an empty refresh leaves the old rows on screen.
                    if (msg.arg1 != ZAN) {

                        Gson gson = new Gson();

                        MyQuestionListBean myQuestionListBean = gson.fromJson((String) msg.obj, MyQuestionListBean.class);

                        if (myQuestionListBean != null) {
                            List<MyQuestionListBean.QuestionListBean> questionList = myQuestionListBean.getQuestionList();

                            if (questionList != null) {
                                if (questionList.size() > 0) {
                                    if (msg.arg1 == REFRESH) {
                                        arrayList.clear();
                                    }

                                    for (int i = 0; i < questionList.size(); i++) {
                                        arrayList.add(questionList.get(i));

                                    }
                                    myQuestionAdapter.notifyDataSetChanged();

                                } else {
                                    // An empty load-more page undoes the increment made in
                                    // onLoadMoreBegin. After an empty reply for page 3, page goes
                                    // back to 2, and the next pull asks for page 3 again.
                                    switch (msg.arg1) {
                                        case LOAD:
                                            page--;

                                            break;
                                    }
                                }
                            }
                        }

                    } else {
                        try {
                            // arg2 is used as the row position. err_code "0" raises that row's
                            // count by one and marks it praised; any other code lowers the count
                            // by one and unmarks it, so "5" becomes "6" or "4".
                            String err_code = new JSONObject(String.valueOf(msg.obj)).getString("err_code");

                            if ("0".equals(err_code)) {
                                String praise = arrayList.get(msg.arg2).getPraise();
                                int i = Integer.parseInt(praise) + 1;
                                arrayList.get(msg.arg2).setPraise(String.valueOf(i));
                                arrayList.get(msg.arg2).setIs_prised(1);

                                myQuestionAdapter.notifyDataSetChanged();
                            } else {
                                String praise = arrayList.get(msg.arg2).getPraise();
                                int i = Integer.parseInt(praise) - 1;
                                arrayList.get(msg.arg2).setPraise(String.valueOf(i));
                                arrayList.get(msg.arg2).setIs_prised(0);

                                myQuestionAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Load-more increments page before requesting it. Refresh sets the mode back to BOTH and
        // restarts at page 1.
        myRefresh_loadLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getDataFromInterNet(++page, LOAD, false);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                myRefresh_loadLayout.setMode(PtrFrameLayout.Mode.BOTH);
                getDataFromInterNet(page = 1, REFRESH, false);
            }
        });

        // The adapter is created in initView, so initView must run before this call. Only the
        // first request shows a waiting dialog; later refresh and load-more requests do not.
        listView.setAdapter(myQuestionAdapter);

        page = 1;
        getDataFromInterNet(1, REFRESH, true);

    }


    private void initView() {
        page = 1;

        back.setOnClickListener(this);


        title.setText("已发表的提问");

        arrayList = new ArrayList<>();

        myQuestionAdapter = new MyQuestionAdapter(this, arrayList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    private void getDataFromInterNet(int page, int flag, boolean waitingDialog) {
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("page", String.valueOf(page));
        new InterNetController(this, "http://campus-api.example/api/app_api/page/questionlist", handler, hashMap, flag, waitingDialog);
    }

    /**
     * Sends the row's dialog id with ZAN as the flag and the position alongside. The handler's ZAN
     * branch looks the row up by msg.arg2, so the position must still be that row's index when the
     * reply arrives.
     */
    private void praise(int position) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("dialog_id", arrayList.get(position).getDialogid());

        new InterNetController(this, "http://campus-api.example/api/app_api/page/dialogPrise", handler, hashMap, ZAN, position, false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MyLogUtils.e(TAG, "requestCode" + requestCode + "resultCode" + resultCode);

        // requestCode is used as the row index, so the detail screen must have been started with
        // the row position as its request code. resultCode decides which extras are read back.
        switch (resultCode) {
            case 1:

                // Result 1 carries an integer comment count, the praise count and the praised
                // flag, and all three are copied onto the row.
                int zan = data.getIntExtra("zan", 0);
                int comment = data.getIntExtra("comment", 0);
                boolean isPraised = data.getBooleanExtra("isPraised", false);

                arrayList.get(requestCode).setComment(String.valueOf(comment));
                arrayList.get(requestCode).setPraise(String.valueOf(zan));

                if (isPraised) {
                    arrayList.get(requestCode).setIs_prised(1);
                } else {
                    arrayList.get(requestCode).setIs_prised(0);
                }
                myQuestionAdapter.notifyDataSetChanged();

                break;
            case 2:
                int zan2 = data.getIntExtra("zan", 0);
                // Result 2 carries comment as a boolean instead, and that boolean only advances
                // the row's state.
                boolean comment2 = data.getBooleanExtra("comment", false);
                boolean isPraised2 = data.getBooleanExtra("isPraised", false);

                String state = arrayList.get(requestCode).getState();


                if (isPraised2) {

                    arrayList.get(requestCode).setIs_prised(1);

                } else {
                    arrayList.get(requestCode).setIs_prised(0);
                }


                // "未查看" becomes "正常" after a comment and "未评价" without one. "未评价" becomes "正常"
                // only after a comment. Any other state is left unchanged.
                switch (state) {
                    case "未查看":
                        if (comment2) {

                            arrayList.get(requestCode).setState("正常");
                        } else {
                            arrayList.get(requestCode).setState("未评价");
                        }
                        break;
                    case "未评价":
                        if (comment2) {

                            arrayList.get(requestCode).setState("正常");
                        }
                        break;
                }

                arrayList.get(requestCode).setPraise(String.valueOf(zan2));
                myQuestionAdapter.notifyDataSetChanged();

                break;
        }
    }
}
