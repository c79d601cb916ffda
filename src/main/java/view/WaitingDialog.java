/*
 * Shows one loading overlay for the whole app: a view with a spinning image, added straight to an
 * Activity's WindowManager. Static fields track it, so one call site can open it and any other can
 * close it. showWaitingDialog defers the work to a Handler message, and isShown stops a second
 * call from adding another view while one is on screen. closeWaitingDialog or the view's back
 * callback removes it and clears the static references.
 */
package view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.example.xuegengwang.xuegengwang.R;

public class WaitingDialog {

    private static MyWaitingDialog mView = null;
    private static WindowManager mWindowManager = null;
    /**
     * True from the moment the overlay is added until it is removed; both removal paths check it
     * together with mView.
     */
    public static Boolean isShown = false;

    public static void  showWaitingDialog(Context context) {
        // A Handler built with no Looper argument binds to the calling thread's Looper, so this
        // must be called from a thread that has one, normally the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isShown) {
                    return;
                }
                isShown = true;
                //-- 初始化顶部View容器 ... --//
                mView = (MyWaitingDialog) LayoutInflater.from(context).inflate(R.layout.waitting_layout,null);
                //-- 初始化WindowManager管理对象 ...-- //
                mWindowManager = ((Activity) context).getWindowManager();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                //-- type为 WindowManager.LayoutParams.TYPE_TOAST ... --//
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                // Touches pass through the overlay to the views beneath it.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                params.format = PixelFormat.TRANSLUCENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                mWindowManager.addView(mView, params);
                ImageView waiting_ima=(ImageView)mView.findViewById(R.id.waiting_ima);
                // Spins from 0 to 350 degrees around the image center over 3000 ms, restarting
                // without end at a constant speed.
                Animation an=new RotateAnimation(0,350, Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);
                an.setDuration(3000);
                an.setRepeatCount(Animation.INFINITE);
                an.setRepeatMode(Animation.RESTART);
                an.setInterpolator(new LinearInterpolator());
                waiting_ima.startAnimation(an);
                mView.setOnBackDown(new MyWaitingDialog.onBackDown() {
                    @Override
                    public void onBackDown() {
                        if (!isShown || mView == null) {
                            return;
                        }
                        // Same teardown as closeWaitingDialog, run when the overlay reports a back
                        // press.
                        mWindowManager.removeView(mView);
                        isShown = false;
                        mView = null ;
                        mWindowManager = null;
                    }
                });
            }
        };
        Message message = new Message();
        handler.sendMessage(message);
    }

    public static void closeWaitingDialog() {
        if (!isShown || mView == null) {
            return;
        }
        mWindowManager.removeView(mView);
        isShown = false;
        mView = null ;
        mWindowManager = null;

    }
}
