/*
 * A LinearLayout, not an Android Dialog, that reports Back key events to an optional onBackDown
 * callback while still passing every key event on to normal dispatch.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 等待Dialog
 */

public class MyWaitingDialog extends LinearLayout {
    public MyWaitingDialog(Context context) {
        super(context);
    }

    public MyWaitingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWaitingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
                // Fires for every Back event reaching this view, both key down and key up, so it
                // can run twice per press; the event is not consumed.
                if(onBackDown != null){
                    onBackDown.onBackDown();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
    private onBackDown onBackDown;

    public void setOnBackDown(MyWaitingDialog.onBackDown onBackDown) {
        this.onBackDown = onBackDown;
    }

    public interface onBackDown {
        void onBackDown();
    }
}
