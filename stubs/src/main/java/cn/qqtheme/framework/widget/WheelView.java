/* Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework): a single-choice ListView showing offset rows above and below the chosen one. */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {
    private final ArrayList<String> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private final int rowHeight;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private int offset = 1;
    private OnWheelListener onWheelListener;

    public WheelView(Context context) {
        super(context);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(adapter);
        // In this stub only a tap changes the chosen row, and scrolling leaves it as it is,
        // whereas AndroidPicker's WheelView chooses the row that comes to rest in the middle.
        setOnItemClickListener((parent, view, position, id) -> {
            if (onWheelListener != null) {
                onWheelListener.onSelected(position, items.get(position));
            }
        });
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineColor(int lineColor) {
        // This stub draws a line between every pair of rows, while AndroidPicker's WheelView draws
        // its lines only around the chosen row.
        setDivider(new ColorDrawable(lineColor));
        setDividerHeight(1);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    /**
     * 换一组选项，并选中第一项
     */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        clearChoices();
        if (!items.isEmpty()) {
            setSelectedIndex(0);
        }
    }

    public void setSelectedItem(String item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    private void setSelectedIndex(int index) {
        setItemChecked(index, true);
        setSelectionFromTop(index, offset * rowHeight);
    }

    /**
     * 选中项的位置，没有选项时为-1
     */
    public int getSelectedIndex() {
        return getCheckedItemPosition();
    }

    /**
     * 选中项，没有选项时为空串
     */
    public String getSelectedItem() {
        int index = getCheckedItemPosition();
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    public interface OnWheelListener {
        void onSelected(int index, String item);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                textView.setGravity(Gravity.CENTER);
                // 选中的一行用浅灰底色标出
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0xffeeeeee));
                textView.setBackground(background);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(textColor);
            textView.setText(items.get(position));
            return textView;
        }
    }
}
