/*
 * A ViewPager whose onInterceptTouchEvent treats an IllegalArgumentException from ViewPager as not
 * intercepting, so the gesture stays with the child view.
 */
package view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：缩放手势时ViewPager可能抛出IllegalArgumentException（pointerIndex out of range），这里忽略它
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false leaves the event with the child instead of ending the touch handling with an
            // exception.
            return false;
        }
    }
}
