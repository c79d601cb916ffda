/*
 * Implements every xUtils ProgressCallback method for a File download as a no-op, so any method a
 * subclass does not override does nothing. In xUtils, onFinished follows whichever of onSuccess,
 * onError or onCancelled ends the request.
 */
package https.callback;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 文件下载回调的基类，子类只重写需要的方法
 */
public class BaseDownLoadFileCallback implements Callback.ProgressCallback<File> {

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(File result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
