/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.0-1.0.3): PtrFrameLayout, written for this project from its callers. */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新 / 上拉加载更多 的容器.
 * Children: the header (setHeaderView) and the content (the first other child, e.g. a ListView from
 * the layout). Pulling the content down at its top starts a refresh, pulling it up at its bottom
 * starts a load-more, each as the Mode and the PtrHandler allow; refreshComplete() ends either.
 * Moves happen at once (no animation).
 */
public class PtrFrameLayout extends FrameLayout {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private View mHeaderView;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private Mode mMode = Mode.BOTH;
    private byte mStatus = PTR_STATUS_INIT;

    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mDisableWhenHorizontalMove = false;

    // 当前位移: >0 下拉(header露出), <0 上拉
    private float mPos;
    // 本次手势: 0 不归本控件, 1 下拉刷新, -1 上拉加载
    private int mDirection;
    private boolean mUnderTouch;
    private float mDownX, mDownY, mLastY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        // The ptr_* XML attributes are ignored here; the library reads settings such as
        // resistance, ratio and durations from them.
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(header);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** Finger distance is divided by this, so a bigger value needs a longer pull. */
    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    /** The header closes at once in this stand-in, so there is no duration to set. */
    public void setDurationToCloseHeader(int duration) {
    }

    /** true: refresh starts as soon as the pull reaches the offset; false: on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    /** true: a gesture that starts mostly sideways (e.g. on a banner) is left to the children. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /** The pull distance that starts a refresh (or load-more). */
    public int getOffsetToRefresh() {
        return mHeaderView == null ? 0 : (int) (mHeaderView.getMeasuredHeight() * mRatioOfHeaderHeightToRefresh);
    }

    /** Ends the running refresh or load-more and moves back to the start. */
    public void refreshComplete() {
        // Finishes at once, unlike the library, which may first hold the loading state until a
        // minimum loading time has passed.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        backToStart();
    }

    private boolean refreshAllowed() {
        return mMode == Mode.REFRESH || mMode == Mode.BOTH;
    }

    private boolean loadMoreAllowed() {
        return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mPtrHandler instanceof PtrHandler2;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void startLoading(boolean loadMore) {
        mStatus = PTR_STATUS_LOADING;
        // The header stays out while refreshing if asked; there is no footer to keep out.
        int keep = !loadMore && mKeepHeaderWhenRefresh && mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
        moveTo(keep);
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (loadMore) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void backToStart() {
        moveTo(0);
        mStatus = PTR_STATUS_INIT;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIReset(this);
        }
    }

    private void moveTo(float pos) {
        int delta = (int) pos - (int) mPos;
        mPos = pos;
        if (delta == 0) {
            return;
        }
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        mIndicator.setCurrentPos(Math.abs((int) mPos));
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, mUnderTouch, mStatus, mIndicator);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (!isEnabled() || mPtrHandler == null || content == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = e.getY();
                mDirection = 0;
                mUnderTouch = true;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                if (mDirection == 0) {
                    if (mStatus != PTR_STATUS_INIT || dy == 0) {
                        return super.dispatchTouchEvent(e);
                    }
                    if (mDisableWhenHorizontalMove && Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
                        return super.dispatchTouchEvent(e);
                    }
                    if (dy > 0 && refreshAllowed() && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                        mDirection = 1;
                    } else if (dy < 0 && loadMoreAllowed()
                            && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, null)) {
                        mDirection = -1;
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                    // 此后的手势归本控件, 子view收到取消
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    mStatus = PTR_STATUS_PREPARE;
                    for (PtrUIHandler h : mUIHandlers) {
                        h.onUIRefreshPrepare(this);
                    }
                }
                if (mStatus == PTR_STATUS_PREPARE) {
                    float pos = mPos + dy / mResistance;
                    // 不越过起点
                    moveTo(mDirection > 0 ? Math.max(pos, 0) : Math.min(pos, 0));
                    if (mPullToRefresh && Math.abs(mPos) >= getOffsetToRefresh() && mPos != 0) {
                        startLoading(mDirection < 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                if (mDirection == 0) {
                    return super.dispatchTouchEvent(e);
                }
                if (mStatus == PTR_STATUS_PREPARE) {
                    if (mPos != 0 && Math.abs(mPos) >= getOffsetToRefresh()) {
                        startLoading(mDirection < 0);
                    } else {
                        backToStart();
                    }
                }
                mDirection = 0;
                return true;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // header 在内容上方, 两者随当前位移下移
        int pos = (int) mPos;
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(pos - mHeaderView.getMeasuredHeight());
        }
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(pos);
        }
    }
}
