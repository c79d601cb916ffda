/*
 * Sets an explicit height on a GridView or ListView so that it shows every item inside a scrolling
 * parent. Each needed item is built from the adapter, measured with no constraints, and the
 * heights are summed with spacing and padding. Call this after the adapter's data is final; later
 * changes need another call.
 */
package utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 计算嵌套在滚动控件中的列表高度
 */
public class CalculateUtils {

    /**
     * 按子项高度设置GridView的高度，使所有行都显示出来
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) return;
        int columns = Math.max(gridView.getNumColumns(), 1);
        int count = adapter.getCount();
        // Ceiling division: 7 items in 3 columns gives 3 rows.
        int rows = (count + columns - 1) / columns;
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            // 每行取第一个子项的高度
            View item = adapter.getView(row * columns, null, gridView);
            // measure(0, 0) is UNSPECIFIED in both directions, so an item whose height depends on
            // its width, such as wrapping text, is measured as if it had unlimited width.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        if (rows > 1) {
            // n rows have n-1 gaps: 3 rows with 10px spacing add 20px.
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    /**
     * 按所有子项高度之和设置ListView的高度
     */
    public static void calculateListViewHeight(ListView listView, ListAdapter adapter) {
        if (adapter == null) return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 4 items get 3 dividers; max keeps an empty adapter from adding a negative divider count.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
