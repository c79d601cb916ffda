/*
 * Shows a list of admitted colleges and lets the user reorder it by one of three headers. onCreate
 * reads status, count, type and rank from the intent, builds the list adapter in initView, then
 * makes the first request. Each header click updates the shared `current` sort state and the
 * header colours and arrows, and onClick then requests the list again with `current` mapped to the
 * order and order_status parameters. The reply arrives on `handler`, which parses it with Gson and
 * refills the list that the adapter was built on. initView must therefore run before any request,
 * as onCreate ensures.
 */
package nornelor.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import common.BaseActivity;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import nornelor.adapter.OrderCollegeAdapter;
import nornelor.bean.OrderCollegeBean;

/**
 *
 * 录取院校列表，可按考研率、男女比例、就业竞争排序
 *
 */

@ContentView(R.layout.evaluate_order)
public class EvaluateOrder extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.common_back)
    private ImageView common_back;

    @ViewInject(R.id.common_title)
    private TextView common_title;

    @ViewInject(R.id.evaluate_order_item1_layout)
    private RelativeLayout evaluate_order_item1_layout;

    @ViewInject(R.id.evaluate_order_item2_layout)
    private RelativeLayout evaluate_order_item2_layout;

    @ViewInject(R.id.evaluate_order_item3_layout)
    private RelativeLayout evaluate_order_item3_layout;

    @ViewInject(R.id.evaluate_order_item1)
    private TextView evaluate_order_item1;

    @ViewInject(R.id.evaluate_order_item2)
    private TextView evaluate_order_item2;

    @ViewInject(R.id.evaluate_order_item3)
    private TextView evaluate_order_item3;

    @ViewInject(R.id.evaluate_order_lv)
    private ListView evaluate_order_lv;

    /**
     * The same list instance is handed to the adapter in initView and is only cleared and refilled
     * in place, never replaced, so notifyDataSetChanged is enough for the adapter to show new
     * rows.
     */
    private ArrayList<OrderCollegeBean.CollegeListBean> arrayList;

    private OrderCollegeAdapter orderCollegeAdapter;

    /**
     * Header text colours, read once in initView: chosed_color for the header that is sorting,
     * unchosed_color for the other two.
     */
    private int chosed_color,unchosed_color;

    /**
     * Header arrows shown at the right of each header; initView sets their bounds because
     * setCompoundDrawables draws a drawable at its current bounds, which would otherwise be empty.
     */
    private Drawable evaluate_up_ima,evaluate_down_ima,evaluate_no_ima;

    /**
     * ORDER1..ORDER3 and ORDER_UP/ORDER_DOWN are the literal values placed in the order and
     * order_status request parameters.
     */
    private final String ORDER1 = "考研率",ORDER2 = "男女比例",ORDER3 = "就业竞争",ORDER_UP = "升序",ORDER_DOWN = "降序";

    /**
     * The values of current once a header is chosen (even value = ascending, odd = descending,
     * value / 2 = header index).
     */
    private final int ORDER1_UP = 0,ORDER1_DOWN = 1,ORDER2_UP = 2,ORDER2_DOWN = 3, ORDER3_UP = 4, ORDER3_DOWN = 5;

    /**
     * Intent extras forwarded unchanged in every request; status also prefixes the title, and
     * count and type are also given to the adapter.
     */
    private String status,count,type,rank;

    /**
     *
     * current指示item当前所处的位置，初始位置为-1
     * 0 表示位于考研率的>号
     * 1 表示位于考研率的<号
     * 2 表示位于男女比例的>号
     * 3 表示位于男女比例的<号
     * 4 表示位于就业竞争的>号
     * 5 表示位于就业竞争的<号
     *
     */

    private int current = -1;


    /**
     * initView has to run before getDataFromInterNet, since the reply handler writes into
     * arrayList and notifies orderCollegeAdapter, both created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getIntent().getStringExtra("status");
        count = getIntent().getStringExtra("count");
        type = getIntent().getStringExtra("type");
        rank = getIntent().getStringExtra("rank");

        initView();
        getDataFromInterNet(true);
    }

    private void initView() {
        common_back.setOnClickListener(this);
        common_title.setText(status+"录取院校");

        evaluate_order_item1_layout.setOnClickListener(this);
        evaluate_order_item2_layout.setOnClickListener(this);
        evaluate_order_item3_layout.setOnClickListener(this);

        chosed_color = getResources().getColor(R.color.common_color);
        unchosed_color = getResources().getColor(R.color.text_color1);

        evaluate_up_ima = getResources().getDrawable(R.mipmap.evaluate_up_ima);
        evaluate_up_ima.setBounds(0,0,evaluate_up_ima.getMinimumWidth(),evaluate_up_ima.getMinimumHeight());
        evaluate_down_ima = getResources().getDrawable(R.mipmap.evaluate_down_ima);
        evaluate_down_ima.setBounds(0,0,evaluate_down_ima.getMinimumWidth(),evaluate_down_ima.getMinimumHeight());
        evaluate_no_ima = getResources().getDrawable(R.mipmap.evaluate_no_ima);
        evaluate_no_ima.setBounds(0,0,evaluate_no_ima.getMinimumWidth(),evaluate_no_ima.getMinimumHeight());

        arrayList = new ArrayList<>();
        // The adapter receives arrayList itself, so later refills by the handler show up without a
        // new adapter.
        orderCollegeAdapter = new OrderCollegeAdapter(this,arrayList,count,type);
        evaluate_order_lv.setAdapter(orderCollegeAdapter);
    }

    /**
     * Each header click moves `current` as a small state machine. A click on the header that is
     * already sorting flips its direction, and a click on any other header selects that header
     * ascending. For example, from current = 1 (first header, descending), a click on the second
     * header gives 2, and a second click on it gives 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.evaluate_order_item1_layout:

                // With no sort chosen yet, every header is repainted so that only the clicked one
                // is highlighted with the up arrow.
                if (current == -1){
                    evaluate_order_item1.setTextColor(chosed_color);
                    evaluate_order_item2.setTextColor(unchosed_color);
                    evaluate_order_item3.setTextColor(unchosed_color);

                    evaluate_order_item1.setCompoundDrawables(null,null,evaluate_up_ima,null);
                    evaluate_order_item2.setCompoundDrawables(null,null,evaluate_no_ima,null);
                    evaluate_order_item3.setCompoundDrawables(null,null,evaluate_no_ima,null);

                    current = ORDER1_UP;
                }else {

                    // A value of 0 or 1 means this header is already highlighted, so only its
                    // arrow needs to change. Any other value falls to default.
                    switch (current){
                        case ORDER1_UP:
                            evaluate_order_item1.setCompoundDrawables(null,null,evaluate_down_ima,null);
                            current = ORDER1_DOWN;
                            break;

                        case ORDER1_DOWN:
                            evaluate_order_item1.setCompoundDrawables(null,null,evaluate_up_ima,null);
                            current = ORDER1_UP;
                            break;

                        // `current` belongs to another header, so all three colours and arrows are
                        // reset before this header becomes ascending.
                        default:

                            evaluate_order_item1.setTextColor(chosed_color);
                            evaluate_order_item2.setTextColor(unchosed_color);
                            evaluate_order_item3.setTextColor(unchosed_color);

                            evaluate_order_item1.setCompoundDrawables(null,null,evaluate_up_ima,null);
                            evaluate_order_item2.setCompoundDrawables(null,null,evaluate_no_ima,null);
                            evaluate_order_item3.setCompoundDrawables(null,null,evaluate_no_ima,null);

                            current = ORDER1_UP;
                            break;
                    }
                }
                break;

            case R.id.evaluate_order_item2_layout:

                if (current == -1){
                    evaluate_order_item1.setTextColor(unchosed_color);
                    evaluate_order_item2.setTextColor(chosed_color);
                    evaluate_order_item3.setTextColor(unchosed_color);

                    evaluate_order_item1.setCompoundDrawables(null,null,evaluate_no_ima,null);
                    evaluate_order_item2.setCompoundDrawables(null,null,evaluate_up_ima,null);
                    evaluate_order_item3.setCompoundDrawables(null,null,evaluate_no_ima,null);

                    current = ORDER2_UP;
                }else {

                    switch (current){
                        case ORDER2_UP:
                            evaluate_order_item2.setCompoundDrawables(null,null,evaluate_down_ima,null);
                            current = ORDER2_DOWN;
                            break;

                        case ORDER2_DOWN:
                            evaluate_order_item2.setCompoundDrawables(null,null,evaluate_up_ima,null);
                            current = ORDER2_UP;
                            break;

                        default:
                            evaluate_order_item1.setTextColor(unchosed_color);
                            evaluate_order_item2.setTextColor(chosed_color);
                            evaluate_order_item3.setTextColor(unchosed_color);

                            evaluate_order_item1.setCompoundDrawables(null,null,evaluate_no_ima,null);
                            evaluate_order_item2.setCompoundDrawables(null,null,evaluate_up_ima,null);
                            evaluate_order_item3.setCompoundDrawables(null,null,evaluate_no_ima,null);

                            current = ORDER2_UP;
                            break;
                    }

                }
                break;

            case R.id.evaluate_order_item3_layout:

                if (current == -1){
                    evaluate_order_item1.setTextColor(unchosed_color);
                    evaluate_order_item2.setTextColor(unchosed_color);
                    evaluate_order_item3.setTextColor(chosed_color);

                    evaluate_order_item1.setCompoundDrawables(null,null,evaluate_no_ima,null);
                    evaluate_order_item2.setCompoundDrawables(null,null,evaluate_no_ima,null);
                    evaluate_order_item3.setCompoundDrawables(null,null,evaluate_up_ima,null);

                    current = ORDER3_UP;
                }else {

                    switch (current){
                        case ORDER3_UP:
                            evaluate_order_item3.setCompoundDrawables(null,null,evaluate_down_ima,null);
                            current = ORDER3_DOWN;
                            break;

                        case ORDER3_DOWN:
                            evaluate_order_item3.setCompoundDrawables(null,null,evaluate_up_ima,null);
                            current = ORDER3_UP;
                            break;

                        default:
                            evaluate_order_item1.setTextColor(unchosed_color);
                            evaluate_order_item2.setTextColor(unchosed_color);
                            evaluate_order_item3.setTextColor(chosed_color);

                            evaluate_order_item1.setCompoundDrawables(null,null,evaluate_no_ima,null);
                            evaluate_order_item2.setCompoundDrawables(null,null,evaluate_no_ima,null);
                            evaluate_order_item3.setCompoundDrawables(null,null,evaluate_up_ima,null);

                            current = ORDER3_UP;
                            break;
                    }

                }
                break;
        }
            // Runs after the switch for each click, so the list is requested again with the
            // updated `current` and with waitingDialog false.
            getDataFromInterNet(false);
    }

    /**
     * 网络请求，成功后renew Listview
     * @param waitingDialog
     */
    private void getDataFromInterNet(boolean waitingDialog){
        // Base parameters copied from the intent extras on every request.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("type",type);
        hashMap.put("rank",rank);
        hashMap.put("status",status);
        hashMap.put("count",count);

        // While `current` is -1, no header has been chosen and the request carries no order or
        // order_status keys.
        if (current != -1){
        // Maps `current` to its header string (current / 2) and direction (even ascending, odd
        // descending). For example, current = 3 sends order 男女比例 and order_status 降序.
        switch (current){
            case ORDER1_UP:
                hashMap.put("order", ORDER1);
                hashMap.put("order_status", ORDER_UP);
                break;
            case ORDER1_DOWN:
                hashMap.put("order", ORDER1);
                hashMap.put("order_status", ORDER_DOWN);
                break;
            case ORDER2_UP:
                hashMap.put("order", ORDER2);
                hashMap.put("order_status", ORDER_UP);
                break;
            case ORDER2_DOWN:
                hashMap.put("order", ORDER2);
                hashMap.put("order_status", ORDER_DOWN);
                break;
            case ORDER3_UP:
                hashMap.put("order", ORDER3);
                hashMap.put("order_status", ORDER_UP);
                break;
            case ORDER3_DOWN:
                hashMap.put("order", ORDER3);
                hashMap.put("order_status", ORDER_DOWN);
                break;
            default:
                hashMap.put("order", ORDER1);
                hashMap.put("order_status", ORDER_UP);
                break;
        }
        }

        // waitingDialog is true only for the first load from onCreate, and false for every reload
        // caused by a click.
        new InterNetController(this,"http://app.example/api/app_api/page/evaluteList",handler,hashMap,0,waitingDialog);
    }

    /**
     * Receives the reply for every request from getDataFromInterNet. Only what 999 is handled, and
     * any other value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999://按秩位信息返回数据，刷新adapter
                    Gson gson = new Gson();
                    // A body that is not valid JSON makes Gson throw here; it leaves the list as it was.
                    OrderCollegeBean orderCollegeBean = null;
                    try {
                        orderCollegeBean = gson.fromJson((String)msg.obj,OrderCollegeBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Stays null when Gson threw. It is also null if fromJson found no JSON
                    // content at all, and in both cases nothing is touched.
                    if (orderCollegeBean != null){
                        List<OrderCollegeBean.CollegeListBean> collegeListBeans = orderCollegeBean.getCollegeList();

                        if (collegeListBeans != null){

                            // An empty college list does not clear arrayList, so the rows from the
                            // previous response stay on screen. Only a non-empty list replaces
                            // them.
                            if (collegeListBeans.size() > 0){
                                arrayList.clear();
                                // Copies element by element into the existing list rather than
                                // assigning a new list, which keeps the adapter bound to the same
                                // instance.
                                for (int i = 0;i < collegeListBeans.size();i++){
                                    arrayList.add(collegeListBeans.get(i));
                                }
                            }

                            orderCollegeAdapter.notifyDataSetChanged();
                            //设置焦点在顶部
                            if (!evaluate_order_lv.isStackFromBottom()){
                                evaluate_order_lv.setStackFromBottom(true);
                            }

                            // Whatever its previous value, stackFromBottom passes through true and
                            // ends false. This toggle is what the comment above relies on to bring
                            // the refreshed list back to the top.
                            evaluate_order_lv.setStackFromBottom(false);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
