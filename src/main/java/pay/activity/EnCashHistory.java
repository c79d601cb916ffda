/*
 * Shows the user's withdrawal history as a paged list, with a header that shows the total sum, and
 * supports pull-to-refresh and load-more. Each request sends a page number, and replies come back
 * to the handler, which replaces the list for page 1 and appends to it for later pages. The page
 * field is shared by the request side and the reply side. Load-more raises it before asking, and
 * empty, unreadable or failed load replies lower it again, so the same page is requested next
 * time. A reply whose err_code is not "0" swaps the list for an empty-state view.
 */
package pay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import common.BaseActivity;

import https.InterNetController;
import https.bean.InterNetControllerBean;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pay.adapter.EncashAdapter;
import pay.bean.EncashHistoryBean;

import view.MyPtrRefresh_LoadView;

@ContentView(R.layout.encash_history)
public class EnCashHistory extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.encash_history_lv)
    private ListView encash_history_lv;
    @ViewInject(R.id.encash_history_load_layout)
    private MyPtrRefresh_LoadView encash_history_load_layout;
    @ViewInject(R.id.encash_history_nohistory)
    private LinearLayout encash_history_nohistory;
    private View headerView;
    private TextView total;

    /**
     * This list is shared with the adapter. The handler changes it in place and then calls
     * notifyDataSetChanged so the rows are redrawn.
     */
    private ArrayList<EncashHistoryBean.RecordBean> arrayList;
    private EncashAdapter encashAdapter;
    /**
     * Request codes passed to InterNetController. The handler reads them back from arg1 on a reply
     * or from the bean flag on a failure.
     */
    private final int INIT = 0;
    private final int LOAD = 1;
    /**
     * The last page requested, starting at 1. The handler also uses it to choose between replacing
     * and appending.
     */
    private int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        page = 1;
        getDataFromInterNet(page,INIT);
    }

    private void initView(){
        common_back.setOnClickListener(this);
        common_title.setText("提现记录");
        encash_history_load_layout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is incremented before the request. An empty load result or a failed
                // request decrements it again, so retrying asks for the same page.
                getDataFromInterNet(++page,LOAD);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh resets page to 1, so its reply replaces the list instead of appending to
                // it.
                getDataFromInterNet(page = 1,INIT);
            }
        });
        // The header holds the total label and is added before setAdapter, which older ListView
        // versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.encash_header,null);
        total = (TextView) headerView.findViewById(R.id.encash_history_total);
        arrayList = new ArrayList<>();
        encashAdapter = new EncashAdapter(this,arrayList);
        encash_history_lv.addHeaderView(headerView);
        encash_history_lv.setAdapter(encashAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    Gson gson = new Gson();
                    // A null body makes fromJson return null; a non-JSON body is a failed request.
                    EncashHistoryBean encashHistoryBean = null;
                    try {
                        encashHistoryBean = gson.fromJson((String) msg.obj,EncashHistoryBean.class);
                    } catch (JsonSyntaxException e) {
                        if (msg.arg1 == LOAD) {
                            page--;
                        }
                    }
                    if (encashHistoryBean!=null){
                        if ("0".equals(encashHistoryBean.getErr_code())){
                            encash_history_load_layout.setVisibility(View.VISIBLE);
                            encash_history_nohistory.setVisibility(View.GONE);
                            // The branch uses the current page field, not the request type: page 1
                            // replaces the list and sets the total, and any later page appends.
                            // For example, after two load-mores page is 3, and a reply with five
                            // records adds them at the end.
                            switch (page){
                                case 1:
                                    // The total is only updated from a page-1 reply.
                                    total.setText("¥" + encashHistoryBean.getSum());
                                    List<EncashHistoryBean.RecordBean> mlistInit = encashHistoryBean.getRecord();
                                    if (mlistInit!=null){
                                        if (mlistInit.size()>0){
                                            // The list is cleared only when the new page 1 has
                                            // records, so an empty page-1 reply keeps the old
                                            // rows.
                                            arrayList.clear();
                                            for (int i = 0; i<mlistInit.size(); i++){
                                                arrayList.add(mlistInit.get(i));
                                            }
                                        }else if (msg.arg1 ==LOAD){
                                            page--;
                                        }
                                        encashAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    List<EncashHistoryBean.RecordBean> mlist = encashHistoryBean.getRecord();
                                    if (mlist!=null){
                                        if (mlist.size()>0){
                                            for (int i = 0; i<mlist.size(); i++){
                                                arrayList.add(mlist.get(i));
                                            }
                                        }else if (msg.arg1==LOAD){
                                            page--;
                                        }
                                        encashAdapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }else {//没有提现记录
                            // Any err_code other than "0" hides the list, including after a
                            // refresh, and shows the empty-state layout.
                            encash_history_load_layout.setVisibility(View.GONE);
                            encash_history_nohistory.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 998:
                    // 998 reports a failed request. Its obj carries the flag given to
                    // InterNetController, and only a failed load-more moves page back.
                    if (((InterNetControllerBean) msg.obj).getFlag() == LOAD) {
                        page--;
                    }
                    break;
                case 997:
                    // 997 stops the pull indicator through refreshComplete, so another pull can
                    // begin.
                    encash_history_load_layout.refreshComplete();
                    break;
            }
        }
    };
    /**
     * The page parameter hides the field of the same name. It is sent as a decimal string, so 3
     * becomes "3", and type is the request code that the handler later checks.
     */
    private void getDataFromInterNet(int page, int type){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("page",String.valueOf(page));
        new InterNetController(this, "https://api.service.example/api/app_api/page/record",handler,hashMap,type);
    }
}
