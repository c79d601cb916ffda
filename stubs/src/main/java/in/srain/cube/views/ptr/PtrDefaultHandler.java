/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.x): PtrDefaultHandler, written for this project from its callers. */
package in.srain.cube.views.ptr;

import android.view.View;
import android.widget.AbsListView;

/**
 * 默认: 内容滚动到顶部时才能下拉刷新
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * Whether the view can still scroll in the direction (negative = towards its top, positive =
     * towards its bottom). A list with no laid-out rows cannot scroll.
     */
    public static boolean canChildScroll(View view, int direction) {
        if (view instanceof AbsListView) {
            return ((AbsListView) view).canScrollList(direction);
        }
        return view.canScrollVertically(direction);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScroll(content, -1);
    }
}
