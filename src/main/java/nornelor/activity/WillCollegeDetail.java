/*
 * Shows the detail for one college on the evaluation list. It reads the college, type, score, rank
 * and probability from the launching Intent, sends them to the detail endpoint, and from the reply
 * draws two score bars and a yearly line chart. onCreate runs initView, initSpinner and then the
 * request; the handler then fills countlist and ranklist and calls changeLineChart. The spinner
 * position and lineChartType share the values 0 (rank trend) and 1 (lowest admission score trend).
 * The touch listener, onTouchEvent and the item listener all share isSpinnerShow to keep the arrow
 * icon in step with the drop-down.
 */
package nornelor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import common.BaseActivity;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.UnitUtils;

import view.MyLineChart;

import nornelor.bean.LineChartBean;
import nornelor.bean.WillCollegeDetailBean;

/**
 * 类描述：vip(评估)意愿列表模块-志愿院校详述
 */
@ContentView(R.layout.will_college_detail)
public class WillCollegeDetail extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.common_back)
    private ImageView common_back;              //返回键
    @ViewInject(R.id.common_title)
    private TextView commom_title;              //页面标题

    @ViewInject(R.id.will_college_detail_spinner)
    private Spinner will_college_detail_spinner;    //可选下拉列表
    @ViewInject(R.id.will_college_detail_chart)
    LineChart will_college_detail_chart;            //统计图
    @ViewInject(R.id.will_college_detail_low_count)
    private TextView will_college_detail_low_count;            //最低分数
    @ViewInject(R.id.will_college_detail_my_count)
    private TextView will_college_detail_my_count;             //我的分数
    @ViewInject(R.id.will_college_detail_probability)
    private TextView will_college_detail_probability;          //录取概率

    @ViewInject(R.id.will_college_detail_low_count_view)
    private View will_college_detail_low_count_view;           //最低分矩形
    @ViewInject(R.id.will_college_detail_my_count_view)
    private View will_college_detail_my_count_view;           //我的分数矩形

    @ViewInject(R.id.will_college_detail_low_count_detail)
    private TextView will_college_detail_low_count_detail;           //历年类别最低分类别名称

    @ViewInject(R.id.will_college_detail_line)
    private TextView will_college_detail_line;   //列表类别

    @ViewInject(R.id.will_college_detail_ima)
    private ImageView will_college_detail_ima;

    /**
     * Doubles as the spinner position: 0 makes changeLineChart use ranklist and 1 makes it use
     * countlist; it starts at 0, so the first chart drawn is the rank trend.
     */
    private int lineChartType;          //0-为省内排名，1-录取分数
    private String college;             //院校名称
    private String type;                //文理科类型
    private String count;               //分数
    private String rank;                //排名
    private String probability;         //录取可能性
    /**
     * The spinner's touch listener sets it to true, and onTouchEvent or a selection clears it, so
     * the arrow icon is swapped only once per open or close.
     */
    private boolean isSpinnerShow;      //是否展开

    private ArrayList<LineChartBean> arrayList;     //统计图数据

    MyLineChart myLineChart;

    /**
     * Both lists stay null until a reply is parsed, and changeLineChart treats null or empty as
     * nothing to draw.
     */
    List<WillCollegeDetailBean.CountlistBean> countlist;  //分数走势列表
    List<WillCollegeDetailBean.RanklistBean> ranklist;  //排名走势列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        college = getIntent().getStringExtra("college");  //院校名称
        type = getIntent().getStringExtra("type");    //文理科类型
        count = getIntent().getStringExtra("count");        //分数
        rank = getIntent().getStringExtra("rank");          //排名
        probability = getIntent().getStringExtra("probability");    //录取可能性


        // Must be set before the request so that the first changeLineChart call from the handler
        // draws the rank trend, which matches the spinner's default position 0.
        lineChartType = 0;
        initView();         //初始化控件
        initSpinner();      //列表选择器的监听事件
        getDataFromInterNet();  //从网络获取数据

    }

    //初始化控件
    private void initView() {

        common_back.setOnClickListener(this);
        commom_title.setText(college);
        will_college_detail_probability.setText(probability);
        arrayList = new ArrayList<>();

        // Only the exact value "art" picks the first pair of labels; any other type, null
        // included, gets the second pair.
        if ("art".equals(type)) {
            will_college_detail_low_count_detail.setText("16年文科最低分");
            will_college_detail_line.setText("往年录取分数线(广东文科)");
        } else {
            will_college_detail_low_count_detail.setText("16年理科最低分");
            will_college_detail_line.setText("往年录取分数线(广东理科)");
        }

    }

    /**
     * 下拉ListSpinner初始化
     */
    private void initSpinner() {

        //初始化、装载列表数据
        List<String> list = new ArrayList<>();
        list.add("省内排名");
        list.add("录取最低分");

        //初始化ArrayAdapter
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.will_college_detail_spinner_title, R.id.tv_spinner);
        // The order matters: the item listener uses position 0 (rank) and position 1 (lowest
        // score) directly as lineChartType values.
        adapter.add(list.get(0));
        adapter.add(list.get(1));

        adapter.setDropDownViewResource(R.layout.will_college_detail_spinner_item);
        will_college_detail_spinner.setAdapter(adapter);

        //点击展开时切换图标
        will_college_detail_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the Spinner still opens its
                // drop-down; the flag check stops repeated touch events from setting the icon
                // again.
                if (!isSpinnerShow) {
                    isSpinnerShow = true;
                    will_college_detail_ima.setImageResource(R.mipmap.oa_expandlv_show_icon);
                }
                return false;
            }
        });

    }

    /**
     * 监听是否收起下拉列表
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only sees touches that no view consumed, so such a touch is taken as the
        // drop-down having closed and flips the arrow back.
        if (isSpinnerShow) {
            isSpinnerShow = false;
            will_college_detail_ima.setImageResource(R.mipmap.oa_expandlv_close_icon);
        }
        return super.onTouchEvent(event);
    }

    //从网络获取数据
    private void getDataFromInterNet() {

        // The values go in exactly as read from the Intent, so any of them can be null if the
        // extra was absent.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("college", college);    //院校名称
        hashMap.put("type", type);          //文理科类型

        hashMap.put("count", count);        //分数
        hashMap.put("rank", rank);          //排名

        // The handler passed here is the one whose handleMessage below parses the detail reply;
        // nothing else in this class reads the result.
        new InterNetController(this, "http://service.example/api/app_api/page/evaluteCollegeDetail", handler, hashMap, 0);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }

    }

    /**
     * Acts only on messages whose what is 999; any other code leaves the bars and charts
     * unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 999:   //数据请求成功的回调

                    Gson gson = new Gson();
                    WillCollegeDetailBean willCollegeDetailBean = null;
                    try {
                        willCollegeDetailBean = gson.fromJson((String) msg.obj, WillCollegeDetailBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // A parse failure leaves the bean null, and the handler stops before touching
                    // any view.
                    if (willCollegeDetailBean == null) {
                        break;
                    }

                    //绘制分数柱条
                    int lowest;
                    int mycount;
                    // Both values must parse as integers; if either fails, the break skips the
                    // labels, bars, charts and spinner listener below.
                    try {
                        lowest = Integer.parseInt(willCollegeDetailBean.getLowest());
                        mycount = Integer.parseInt(willCollegeDetailBean.getMycount());
                    } catch (NumberFormatException e) {
                        // No lowest score or no score of the user's (no admission data): nothing to draw.
                        break;
                    }

                    will_college_detail_low_count.setText(willCollegeDetailBean.getLowest());
                    will_college_detail_my_count.setText(willCollegeDetailBean.getMycount());

                    // Dividing by 1.0 forces floating-point maths; the larger score gets the full
                    // 72 bar and the other is scaled by the ratio, with equal scores taking this
                    // branch.
                    if (lowest / 1.0 >= mycount / 1.0) {    //最低分框高度固定为72dp

                        // Example: lowest 600 and mycount 540 give 540 / 600 * 72 = 64.8, which is
                        // cast to 64 before UnitUtils.dip2px, while the lowest-score bar gets 72.
                        double v = (mycount / (lowest / 1.0)) * (72 / 1.0);
                        ViewGroup.LayoutParams layoutParams = will_college_detail_low_count_view.getLayoutParams();
                        layoutParams.height = UnitUtils.dip2px(72);
                        will_college_detail_low_count_view.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams layoutParams1 = will_college_detail_my_count_view.getLayoutParams();
                        layoutParams1.height = UnitUtils.dip2px((int) v);
                        will_college_detail_my_count_view.setLayoutParams(layoutParams1);

                    } else {    //我的分数框高度固定为72dp
                        // Example: lowest 500 and mycount 625 give 500 / 625 * 72 = 57.6, which is
                        // cast to 57 for the lowest-score bar, while the my-score bar gets 72.
                        double v = (lowest / (mycount / 1.0)) * (72 / 1.0);
                        ViewGroup.LayoutParams layoutParams = will_college_detail_my_count_view.getLayoutParams();
                        layoutParams.height = UnitUtils.dip2px(72);
                        will_college_detail_my_count_view.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams layoutParams1 = will_college_detail_low_count_view.getLayoutParams();
                        layoutParams1.height = UnitUtils.dip2px((int) v);
                        will_college_detail_low_count_view.setLayoutParams(layoutParams1);

                    }

                    // Kept in fields so that later spinner selections can redraw from them without
                    // a new request; the chart drawn now follows the current lineChartType.
                    countlist = willCollegeDetailBean.getCountlist();      //录取分数走势
                    ranklist = willCollegeDetailBean.getRanklist();        //全省排名走势
                    changeLineChart();      //切换统计图

                    // The listener is attached only once data has arrived, so selections made
                    // before then do not redraw; it also resets the arrow icon, since picking an
                    // item closes the drop-down.
                    will_college_detail_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (isSpinnerShow) {
                                isSpinnerShow = false;
                                will_college_detail_ima.setImageResource(R.mipmap.oa_expandlv_close_icon);
                            }
                            // Skips the redraw when the reported position is the chart already
                            // shown, for example a selection report for the current position.
                            if (lineChartType != position) {
                                lineChartType = position;
                                changeLineChart();  //切换统计图
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
            }

        }
    };

    /**
     * 切换统计图
     */
    private void changeLineChart() {
        // A fresh list on each call keeps the previous chart's points from being mixed in.
        arrayList = new ArrayList<>();     //初始化内存
        switch (lineChartType) {
            case 0:     //动态生成省内排名走势
                // With a null or empty list, no MyLineChart is built and the chart view is not
                // touched.
                if (null != ranklist && ranklist.size() > 0) {
                    for (int i = 0; i < ranklist.size(); i++) {
                        LineChartBean lineChartBean = new LineChartBean();
                        lineChartBean.setNum(ranklist.get(i).getCount());
                        lineChartBean.setYear(ranklist.get(i).getYear());
                        arrayList.add(lineChartBean);
                    }
                    // Each rank entry becomes one point, taking its count and year in list order;
                    // lineChartType is passed along with the points.
                    myLineChart = new MyLineChart(this, will_college_detail_chart, arrayList, lineChartType);     //生成统计图
                }

                break;
            case 1:     //动态生成录取分数走势
                // Builds the points the same way as the rank case, but from countlist.
                if (null != countlist && countlist.size() > 0) {
                    for (int i = 0; i < countlist.size(); i++) {
                        LineChartBean lineChartBean = new LineChartBean();
                        lineChartBean.setNum(countlist.get(i).getCount());
                        lineChartBean.setYear(countlist.get(i).getYear());
                        arrayList.add(lineChartBean);
                    }
                    myLineChart = new MyLineChart(this, will_college_detail_chart, arrayList, lineChartType);     //生成统计图
                }

                break;
        }
    }


}
