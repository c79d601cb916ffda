/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.x): PtrDefaultHandler2, written for this project from its callers. */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * 默认: 内容在顶部可下拉刷新, 滚动到底部可上拉加载更多
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !canChildScroll(content, 1);
    }
}
