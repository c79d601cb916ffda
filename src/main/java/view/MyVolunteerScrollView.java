/*
 * A ScrollView that reports each scroll position change to one optional listener after
 * ScrollView's own handling, passing itself and the new and old offsets.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化通知给MyVolunteerScrollViewListener的ScrollView
 */
public class MyVolunteerScrollView extends ScrollView {
    private MyVolunteerScrollViewListener scrollViewListener;

    public MyVolunteerScrollView(Context context) {
        super(context);
    }

    public MyVolunteerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVolunteerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(MyVolunteerScrollViewListener scrollViewListener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Called first so that the view's scroll state is updated before the listener reads it.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
