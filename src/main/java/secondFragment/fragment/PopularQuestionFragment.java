/*
 * Shows a paged list of popular questions with pull-to-refresh and load-more. Every request goes
 * to InterNetController through GetDataFromInterNet or praise, and replies return to myHandler,
 * which uses msg.arg1 to replace the rows, append a page or update one row's praise count. Rows
 * are also updated from results of the pay and question-detail screens, and a login broadcast
 * reloads the first page. arrayList and page are the shared state: the adapter holds arrayList
 * itself, and page tracks the last page requested.
 */
package secondFragment.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseFragment;

import https.InterNetController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pay.activity.Pay;

import question.activity.QuestionDetail;

import secondFragment.adapter.PqLvAdapter;
import secondFragment.bean.PopularQuestionBean;

import utils.MyLogUtils;

import view.MyPtrRefresh_LoadView;

/**
 * 热门提问
 */
@SuppressLint("ValidFragment")
public class PopularQuestionFragment extends BaseFragment {
    private static final String TAG = "PopularQuestionFragment";

    private View view;
    private MyPtrRefresh_LoadView refreshLayout;
    private ListView listView;

    private PqLvAdapter pqLvAdapter;
    /**
     * Created in initView and handed to the adapter as the same instance; handler branches and
     * callbacks index it by row position.
     */
    private ArrayList<PopularQuestionBean.ConsultListBean> arrayList;

    private MyReceiver myReceiver;

    /**
     * Request codes passed to InterNetController and matched against msg.arg1 in myHandler.
     */
    private final int ONREFRESH = 0;
    private final int ONLOAD = 1;
    private final int ZAN = 2;

    /**
     * Last page requested: set to 1 on refresh, raised before each load-more and lowered again
     * when that page comes back empty.
     */
    private int page = 1;

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 998:
                    // refreshLayout is null until initView has run, hence the check before ending
                    // the refresh animation.
                    if (refreshLayout != null) {
                        refreshLayout.OnRefreshComplete();
                    }
                    break;
                case 999:
                    switch (msg.arg1) {
                        case ONREFRESH:
                            Gson gson = new Gson();
                            PopularQuestionBean popularQuestionBean = gson.fromJson((String) msg.obj, PopularQuestionBean.class);

                            if (popularQuestionBean != null) {
                                List<PopularQuestionBean.ConsultListBean> consultList = popularQuestionBean.getConsultList();
                                if (consultList != null) {
                                    // An empty first page keeps the rows already shown instead of
                                    // clearing them.
                                    if (consultList.size() > 0) {
                                        arrayList.clear();
                                        for (int i = 0; i < consultList.size(); i++) {
                                            arrayList.add(consultList.get(i));
                                        }
                                    }
                                    pqLvAdapter.notifyDataSetChanged();
                                }
                            }
                            // Reached on every parsed ONREFRESH reply, so the spinner stops even
                            // when the reply held no rows.
                            refreshLayout.OnRefreshComplete();
                            break;
                        case ONLOAD:
                            Gson gson1 = new Gson();
                            PopularQuestionBean popularQuestionBean1 = gson1.fromJson((String) msg.obj, PopularQuestionBean.class);
                            if (popularQuestionBean1 != null) {
                                List<PopularQuestionBean.ConsultListBean> consultList = popularQuestionBean1.getConsultList();
                                if (consultList != null) {
                                    if (consultList.size() > 0) {
                                        for (int i = 0; i < consultList.size(); i++) {
                                            arrayList.add(consultList.get(i));
                                            pqLvAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page undoes the increment made in
                                        // onLoadMoreBegin: after page 3 comes back empty, page is
                                        // 2 again and the next load-more asks for 3 once more.
                                        page--;
                                    }
                                }
                            }
                            refreshLayout.OnRefreshComplete();
                            break;
                        case ZAN:
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                                String err_code = jsonObject.getString("err_code");
                                // An err_code of "0" adds one praise and marks the row praised;
                                // any other code subtracts one and clears the mark, so a praise of
                                // "12" becomes "13" or "11". msg.arg2 is the row position given to
                                // praise.
                                if ("0".equals(err_code)) {
                                    String praise = arrayList.get(msg.arg2).getPraise();
                                    int i = Integer.parseInt(praise);
                                    i = i + 1;
                                    arrayList.get(msg.arg2).setPraise(String.valueOf(i));
                                    arrayList.get(msg.arg2).setIs_prised(1);
                                } else {
                                    String praise = arrayList.get(msg.arg2).getPraise();
                                    int i = Integer.parseInt(praise);
                                    i = i - 1;
                                    arrayList.get(msg.arg2).setPraise(String.valueOf(i));
                                    arrayList.get(msg.arg2).setIs_prised(0);
                                }
                                pqLvAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is always inflated; the views, the receiver and the first load are set up
        // only when an activity is present.
        view = inflater.inflate(R.layout.popular_question_fragment, container, false);
        if (getMyActivity() != null) {
            initView();
            registerReceiver();
            // page is reset because a recreated view can follow earlier load-mores on the same
            // fragment instance.
            page = 1;
            GetDataFromInterNet(page, ONREFRESH);
        }

        return view;
    }

    private void initView() {
        refreshLayout = (MyPtrRefresh_LoadView) view.findViewById(R.id.pq_refreshLayout);
        listView = (ListView) view.findViewById(R.id.pq_lv);

        arrayList = new ArrayList<>();

        pqLvAdapter = new PqLvAdapter(getMyActivity(), arrayList, new PqLvAdapter.onPayClick() {
            @Override
            public void click(int position) {
                // Paying needs a logged-in user; otherwise the login flow starts and nothing is
                // launched.
                if (getMyActivity().hasLoad()) {
                    Intent i = new Intent(getMyActivity(), Pay.class);
                    // The row position goes along as an extra; the result-code 2 branch of
                    // onActivityResult reads a position extra to find the row.
                    i.putExtra("dialog_id", arrayList.get(position).getDialogid());
                    i.putExtra("position", position);
                    i.putExtra("price", 50);
                    i.putExtra("payType", "questionwatch");
                    // onActivityResult branches on the result code, not on this request code.
                    startActivityForResult(i, 1);
                } else {
                    getMyActivity().login(getMyActivity());
                }
            }
        }, new PqLvAdapter.PraiseListener() {
            @Override
            public void praiseListener(int position) {
                praise(position);
            }
        }, new PqLvAdapter.OnQuestionDetailListener() {
            @Override
            public void onQuestionDetailListener(int position) {
                Intent i = new Intent(getMyActivity(), QuestionDetail.class);
                i.putExtra("dialogId", arrayList.get(position).getDialogid());
                // The row position serves as the request code, so a detail result with code 1 uses
                // requestCode as the row index.
                startActivityForResult(i, position);
            }
        });

        listView.setAdapter(pqLvAdapter);
        // Row clicks do nothing; row actions reach the fragment through the three adapter
        // callbacks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        refreshLayout.setMyPtrHandler(new MyPtrRefresh_LoadView.MyPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // page is raised before the request, so the handler's ONLOAD branch can step it
                // back on an empty page.
                GetDataFromInterNet(++page, ONLOAD);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Assigns 1 to page and passes it, restarting paging from the first page.
                GetDataFromInterNet(page = 1, ONREFRESH);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogUtils.e(TAG, resultCode + "....");
        // Result 1 carries updated counts, praise and paid state for row requestCode; result 2
        // marks the row in the position extra as paid, adds a watch and opens its detail; 0 and
        // other codes change nothing.
        switch (resultCode) {
            case 0:
                break;
            case 1:
                // Missing extras fall back to 0 and false, so a result without them sets the row's
                // counts to 0.
                int zan = data.getIntExtra("zan", 0);
                int comment = data.getIntExtra("comment", 0);
                boolean isPraised = data.getBooleanExtra("isPraised", false);
                boolean hasPay = data.getBooleanExtra("hasPay", false);
                if (hasPay) {
                    arrayList.get(requestCode).setIspay("1");
                } else {
                    arrayList.get(requestCode).setIspay("0");
                }
                arrayList.get(requestCode).setComment(String.valueOf(comment));
                arrayList.get(requestCode).setPraise(String.valueOf(zan));
                if (isPraised) {
                    arrayList.get(requestCode).setIs_prised(1);
                } else {
                    arrayList.get(requestCode).setIs_prised(0);
                }
                pqLvAdapter.notifyDataSetChanged();
                break;
            case 2:
                int position = data.getIntExtra("position", 0);
                arrayList.get(position).setIspay("1");
                String watch = arrayList.get(position).getWatch();
                // An empty or null watch count becomes "1"; otherwise it is parsed and increased,
                // "7" becoming "8".
                if (watch != null && !TextUtils.isEmpty(watch)) {
                    Integer w = Integer.parseInt(watch);
                    w = w + 1;
                    arrayList.get(position).setWatch("" + w);
                } else {
                    arrayList.get(position).setWatch("1");
                }
                pqLvAdapter.notifyDataSetChanged();
                Intent i = new Intent(getMyActivity(), QuestionDetail.class);
                i.putExtra("dialogId", arrayList.get(position).getDialogid());
                i.putExtra("type", "hot");
                i.putExtra("state", "正常");
                // Started without a result, so changes made in this detail screen are not written
                // back to the row.
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView.
        getMyActivity().unregisterReceiver(myReceiver);
    }

    private void registerReceiver() {
        myReceiver = new MyReceiver();
        // Listens for the action_login broadcast so the list reloads after the user logs in.
        IntentFilter intentFilter = new IntentFilter("action_login");
        getMyActivity().registerReceiver(myReceiver, intentFilter);
    }

    private void GetDataFromInterNet(int page, int type) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The page number travels as a string parameter.
        hashMap.put("page", String.valueOf(page));
        new InterNetController(getMyActivity(), "http://appserver.example/api/app_api/page/consult", myHandler, hashMap, type, false);
    }

    private void praise(int position) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dialog_id", arrayList.get(position).getDialogid());
        // The row position is passed along, and the ZAN branch reads msg.arg2 as that row's index.
        new InterNetController(getMyActivity(), "http://appserver.example/api/app_api/page/dialogPrise", myHandler, hashMap, ZAN, position, false);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A login reloads from page 1, resetting the paging counter just as a refresh does.
            GetDataFromInterNet(page = 1, ONREFRESH);
        }
    }
}
