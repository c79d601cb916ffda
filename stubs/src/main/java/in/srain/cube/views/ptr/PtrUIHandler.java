/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.0-1.0.3, one-argument onUIRefreshComplete): PtrUIHandler, written for this project from its callers. */
package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 跟随下拉状态变化的UI (如header)
 */
public interface PtrUIHandler {

    /** Back at the start position, nothing going on. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started from the start position. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** Refresh (or load-more) has started. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
