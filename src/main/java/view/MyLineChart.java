/*
 * Fills and styles a caller's MPAndroidChart LineChart in a single constructor pass: each bean's
 * numeric string becomes a point at its list index, one data set is colored by type, the x axis
 * shows each bean's year, and both y axes, the legend and all drag and zoom gestures are turned
 * off.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.text.TextUtils;

import com.example.xuegengwang.xuegengwang.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

import utils.UnitUtils;

import nornelor.bean.LineChartBean;

/**
 * 按年份显示的折线图
 */

public class MyLineChart {
    public static final int RANK = 0;//显示rank
    public static final int SCORE = 1;//显示score
    /**
     * Any type other than SCORE, RANK included, gets the green color.
     */
    public MyLineChart(Context mContext, LineChart mLineChart, final ArrayList<LineChartBean> mDatas, int type) {
        mLineChart.clear();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < mDatas.size(); i++) {
            // x is the list index, not the year; a bean with a null or empty num is skipped and
            // leaves a gap, e.g. nums 500, empty, 520 give points (0,500) and (2,520). A
            // non-numeric num makes parseFloat throw.
            if (mDatas.get(i).getNum() != null && !TextUtils.isEmpty(mDatas.get(i).getNum()))
                yValues.add(new Entry(i, Float.parseFloat(mDatas.get(i).getNum())));
        }
        LineDataSet lineDataSet = new LineDataSet(yValues, null);
        LineData mLineData = new LineData();
        mLineData.addDataSet(lineDataSet);
        mLineChart.setDrawBorders(false);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleSize(5);
        lineDataSet.calcMinMax();
        int lineColor;
        if (type == SCORE) {
            lineColor = mContext.getResources().getColor(R.color.common_color);
        } else {
            lineColor = mContext.getResources().getColor(R.color.green);
        }
        lineDataSet.setCircleColorHole(lineColor);    //设置折线点的中心
        lineDataSet.setColor(lineColor);    //设置折线的颜色
        lineDataSet.setCircleColor(lineColor);
        lineDataSet.setHighlightEnabled(true);
        // Fully transparent, so a selected point shows no highlight lines.
        lineDataSet.setHighLightColor(Color.argb(0,0,0,0));
        lineDataSet.setDrawValues(true);//折线点值是否显示
        lineDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Value labels truncate toward zero, e.g. 512.7 shows as 512.
                return String.valueOf((int) value);
            }
        });
        lineDataSet.setValueTextColor(lineColor);
        //设置x轴属性
        XAxis x = mLineChart.getXAxis();
        x.setEnabled(true);
        x.setDrawAxisLine(true);
        x.setDrawGridLines(true);
        float[] floats = {5,2};
        // Dashes 5 px long with 2 px gaps, phase 1, for the x grid lines.
        DashPathEffect dashPathEffect = new DashPathEffect(floats, 1);
        x.setGridDashedLine(dashPathEffect);
        x.setDrawLabels(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setTextSize(UnitUtils.dip2px(3));
        x.setTextColor(mContext.getResources().getColor(R.color.text_color));
        x.setGranularityEnabled(false);

        // With one bean or none the x axis keeps its default numeric labels; otherwise exactly
        // size labels are spread evenly over the axis range.
        if (mDatas.size() > 1) {
            x.setLabelCount(mDatas.size(), true);
            x.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The formatter keeps a reference to mDatas and reads it at draw time; value
                    // 1.0 with year 2019 at index 1 shows 2019年, and values at or beyond the size
                    // give null.
                    return value < mDatas.size() ? mDatas.get((int) value).getYear() + "年" : null;
                }
            });
        }
        //禁用手势
        mLineChart.setDragEnabled(false);// 禁止拖拽
        mLineChart.setScaleXEnabled(false);
        mLineChart.setAutoScaleMinMaxEnabled(false);
        mLineChart.setScaleYEnabled(false);
        mLineChart.setPinchZoom(false);
        //设置左轴数值属性
        YAxis yLeft = mLineChart.getAxisLeft();
        yLeft.setEnabled(false);
        yLeft.setDrawZeroLine(false);
        // Asks for 20 percent of the range as headroom above the highest value.
        yLeft.setSpaceTop(20);//缩放空间的顶部
        //设置右轴数值属性
        YAxis yRight = mLineChart.getAxisRight();
        yRight.setEnabled(false);
        yRight.setDrawZeroLine(false);
        yRight.setSpaceTop(20);//缩放空间的顶部
        mLineChart.setData(mLineData);
        mLineChart.setSelected(true);
        mLineChart.setDescription(null);
        mLineChart.getLegend().setEnabled(false);
    }
}
