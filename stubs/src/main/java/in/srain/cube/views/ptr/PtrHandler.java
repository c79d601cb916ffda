/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.x): PtrHandler, written for this project from its callers. */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * 下拉刷新的回调: 能否开始下拉, 以及刷新开始
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
