/*
 * Subclasses ScrollableLayout with no added behavior; each of its four constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;

import com.cpoopc.scrollablelayoutlib.ScrollableLayout;

/**
 * 滚动布局
 */

public class MyScrollableLayout extends ScrollableLayout {
    public MyScrollableLayout(Context context) {
        super(context);
    }

    public MyScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
