/*
 * Android Handler that shows a full-screen error overlay when a request fails and removes it when
 * later messages arrive. On 998 it removes any earlier overlay. If allowed, it then inflates
 * error_page, whose button re-issues the failed request through InterNetController with this same
 * handler, and adds the overlay to the Activity only for network errors. Any other message except
 * 997, such as progress 996 or success 999, removes an attached overlay. The overlay and its
 * button are static fields, so one overlay is shared by all instances.
 */
package https.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.example.xuegengwang.xuegengwang.R;

import common.MyApplication;

import https.InterNetController;
import https.bean.InterNetControllerBean;

import utils.MyLogUtils;

public class ErrorPageHandler extends Handler {

    private static final String TAG = "MyHandler";
    /**
     * Static: at most one overlay is tracked at a time across every ErrorPageHandler.
     */
    private static View errorView;
    private static Button textView;
    /**
     * When false, a 998 message only removes the earlier overlay and shows nothing new.
     */
    private boolean canLoadErrorPage = false;

    public ErrorPageHandler() {
        this.canLoadErrorPage = true;
    }

    public ErrorPageHandler(boolean canLoadErrorPage) {
        this.canLoadErrorPage = canLoadErrorPage;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 998) {
            if (errorView != null) {
                MyLogUtils.e(TAG, "删除之前的错误页面");
                ViewGroup v = (ViewGroup) errorView.getParent();
                if (v != null) {
                    v.removeView(errorView);
                }
                // The overlay reference is dropped even when it had no parent, so the view made
                // below retries this failure's request.
                errorView = null;
            }
            if (canLoadErrorPage) {
                MyLogUtils.e(TAG, getClass().getName());
                // msg.obj must be an InterNetControllerBean, which is what UpLoadFileController's
                // onError sends.
                final InterNetControllerBean interNetControllerBean = (InterNetControllerBean) msg.obj;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                float top_height = MyApplication.getContext().getResources().getDimension(R.dimen.top_height);
                // The top margin, R.dimen.top_height in pixels, keeps the overlay from covering the
                // top area.
                layoutParams.topMargin = (int) top_height;
                // errorView is always null at this point, because the block above clears it, so a
                // new view is inflated for each failure.
                if (errorView == null) {
                    MyLogUtils.e(TAG, "创建返回错误页面");
                    errorView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.error_page, null);
                    // An empty click listener makes the overlay consume taps so that they do not
                    // reach the views beneath it.
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyLogUtils.e(TAG, "别点我这个错误页面啊");
                        }
                    });
                    textView = (Button) errorView.findViewById(R.id.error_tv);
                    // The retry listener is set when the view is created, for this failure's
                    // request; the view is made anew for each failure.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing this handler routes the retry's messages back here: a
                            // success removes the overlay, and another failure replaces it.
                            new InterNetController(interNetControllerBean.getContext(), interNetControllerBean.getUrl(), ErrorPageHandler.this, interNetControllerBean.getDataMap(), interNetControllerBean.getFlag());
                        }
                    });
                }
                MyLogUtils.e(TAG, "是否网络连接错误呢？：" + interNetControllerBean.isNetworkError());
                // When the failure is not a network error, the view is built but never attached.
                if (interNetControllerBean.isNetworkError()) {
                    ((Activity) interNetControllerBean.getContext()).addContentView(errorView, layoutParams);
                }
            }

        } else if (msg.what != 997) {
            // The overlay is removed and cleared only while it is attached; a detached view stays
            // referenced until the next 998.
            if (errorView != null) {
                ViewGroup v = (ViewGroup) errorView.getParent();
                if (v != null) {
                    MyLogUtils.e(TAG, "onFinish+++++删除页面");
                    v.removeView(errorView);
                    errorView = null;
                }
            }
        }
        // The message is also passed to Handler's default handleMessage after the overlay is dealt
        // with.
        super.handleMessage(msg);
    }

}
