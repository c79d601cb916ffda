/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.x): PtrHandler2, written for this project from its callers. */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * 在下拉刷新之外加上上拉加载更多
 */
public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
