/* Stand-in for ScrollableLayout (com.github.cpoopc:scrollablelayoutlib 1.0.1): ScrollableHelper, written for this project from its callers. */
package com.cpoopc.scrollablelayoutlib;

import android.view.View;
import android.widget.AbsListView;

/**
 * 记录当前页里可滚动的view, ScrollableLayout 据此判断内层是否已在顶部
 */
public class ScrollableHelper {
    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /** The inner scrollable view is at its top (or there is none), so the header may come back. */
    boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            return !((AbsListView) view).canScrollList(-1);
        }
        return !view.canScrollVertically(-1);
    }
}
