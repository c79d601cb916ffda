/*
 * A GridView that measures to its full content height by passing a very large AT_MOST height spec,
 * so inside a scrolling parent all rows are laid out instead of scrolling. isOnMeasure is true
 * from onMeasure until onLayout, giving adapters a flag to check inside getView. A tap on empty
 * space goes to an optional listener.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 展开全部高度的GridView（用于嵌套在列表或滚动控件中）；
 * isOnMeasure为true时表示正在测量，适配器可以跳过耗时操作；点击空白处回调OnTouchBlankPositionListener
 */
public class MyGridView extends GridView {
    public boolean isOnMeasure;
    private OnTouchBlankPositionListener onTouchBlankPositionListener;

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.onTouchBlankPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode; with AT_MOST the grid reports its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measuring is over once layout starts, so adapters do their full work again.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires only on ACTION_UP at a point that maps to no item; returning true consumes the
        // event, so GridView's own handling is skipped.
        if (onTouchBlankPositionListener != null
                && event.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            onTouchBlankPositionListener.onTouchBlank(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
