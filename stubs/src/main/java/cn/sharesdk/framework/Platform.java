/* Stand-in for ShareSDK's Platform: nothing can be shared here, so share() reports an error to the listener. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * 结果在主线程稍后回调，调用方可在share之后再设置监听
     */
    public void share(ShareParams params) {
        // This stub ignores params and always reports onError, while ShareSDK sends the content to
        // the platform and calls onComplete when that succeeds.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (platformActionListener != null) {
                platformActionListener.onError(this, ACTION_SHARE,
                        new Throwable("sharing to " + name + " is not available"));
            }
        });
    }

    public static class ShareParams {
    }
}
