/*
 * Wraps one ListView child in a pull-to-refresh frame with pull-down refresh and pull-up
 * load-more, passing both gestures to a caller's MyPtrHandler and scroll events to a
 * MyOnScrollListener. After each refresh or load the caller calls OnRefreshComplete, which
 * compares the adapter count with lastCount and, if fewer than 10 rows were added, adds a footer
 * and drops to refresh-only mode. The next refresh start runs reSetUI, which clears lastCount,
 * restores the mode from the refresh and load flags and removes that footer.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.xuegengwang.xuegengwang.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import utils.MyLogUtils;

/**
 * 自定义ptrFrame
 */

public class MyPtrRefresh_LoadView extends PtrClassicFrameLayout {
    private static final String TAG = "MyPtrRefresh_LoadView";
    private ListView mListView;//被包裹的 子view 必须是listView
    private View footerView;//加载更多到底布局
    private Context context;
    private MyPtrHandler myPtrHandler;
    private MyStoreHouseHeader myStoreHouseHeader;
    private boolean refresh = true, load = true;//控制刷新与加载 的开关
    private MyOnScrollListener myOnScrollListener;
    /**
     * Adapter count after the last load that added 10 or more rows; 0 after a refresh or
     * initListCount.
     */
    private int lastCount;
    public MyPtrRefresh_LoadView(Context context) {
        super(context, null);
    }

    /**
     * Only this constructor, the one used when inflating from XML, stores the context and runs
     * initView.
     */
    public MyPtrRefresh_LoadView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initView();
    }

    public MyPtrRefresh_LoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        setResistance(0.7f); // 阻尼
        // The header must be pulled to 1.2 times its height before a release starts a refresh.
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToCloseHeader(400);//回弹到(刷新)所花的时间
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true); // 刷新时保持头部显示
        disableWhenHorizontalMove(true);
        // One footer instance, inflated without a parent, is reused for every add and remove.
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        myStoreHouseHeader = new MyStoreHouseHeader(context);
        setHeaderView(myStoreHouseHeader);
        // Registered as a UI handler too, so the header gets pull position and refresh callbacks.
        addPtrUIHandler(myStoreHouseHeader);
        setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (myPtrHandler != null) {
                    myPtrHandler.onLoadMoreBegin(frame);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (myPtrHandler != null) {
                    myPtrHandler.onRefreshBegin(frame);
                    // Runs only when a handler is set, after the handler learns a refresh began.
                    reSetUI();
                }
            }
        });
    }

    /**
     * 修改刷新 与加载 模式
     *
     * @param refresh true-支持刷新
     * @param load true-支持加载
     */
    public void ChangeMode(final boolean refresh, final boolean load) {
        // The flags feed reSetUI and OnRefreshComplete and are captured by the new handler;
        // setMode is not called here, so the frame mode changes only at the next refresh start.
        this.refresh = refresh;
        this.load = load;
        setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A disabled gesture is refused whatever the frame mode is.
                return refresh ? super.checkCanDoRefresh(frame, content, header) : false;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return load ? super.checkCanDoLoadMore(frame, content, footer) : false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (myPtrHandler != null) {
                    myPtrHandler.onLoadMoreBegin(frame);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (myPtrHandler != null) {
                    myPtrHandler.onRefreshBegin(frame);
                    reSetUI();
                }
            }
        });
    }

    /**
     * 刷新/加载完成
     */
    public void OnRefreshComplete() {
        refreshComplete();
        // Runs only while load-more is enabled and a ListView has been found, whose adapter must
        // then be set.
        if (load && mListView != null) {
            int thisCount = mListView.getAdapter().getCount();
            // e.g. lastCount 20: 35 rows means 15 new, so lastCount becomes 35; 28 rows means 8
            // new, so loading stops. Since lastCount starts at 0, a first page under 10 rows stops
            // loading too.
            if (lastCount >= thisCount) {//这次加载的数据个数没有增加
                setNoMoreLoad();
            } else if (thisCount - lastCount < 10) {//新增数据小于10个
                setNoMoreLoad();
            } else {
                lastCount = mListView.getAdapter().getCount();
            }
        }
    }

    /**
     * 开始刷新时重置加载模式并移除底部布局
     */
    private void reSetUI() {
        // A refresh reloads from the start, so the count baseline goes back to 0.
        lastCount = 0;
        if (refresh && load) {
            setMode(Mode.BOTH);
        } else if (refresh && !load) {
            setMode(Mode.REFRESH);

        } else if (!refresh && load) {
            setMode(Mode.LOAD_MORE);
        } else {
            setMode(Mode.NONE);
        }
        if (mListView != null) {
            // Takes away the footer added by setNoMoreLoad so load-more can show again.
            if (mListView.getFooterViewsCount() > 0) {
                for (int i = 0; i < mListView.getFooterViewsCount(); i++) {
                    mListView.removeFooterView(footerView);
                }
            }
        } else {
            MyLogUtils.e(TAG, "mListView == null");
        }
    }

    /**
     * 不再加载更多
     */
    private void setNoMoreLoad() {
        if (mListView != null) {
            // Adding only when no footer exists keeps repeated calls from stacking footers; the
            // footer is not selectable.
            if (mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(footerView, null, false);
                setMode(Mode.REFRESH);
            }
        } else {
            MyLogUtils.e(TAG, "mListView == null");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs often, so the child search repeats only until a ListView is found; before
        // that, reSetUI and setNoMoreLoad just log.
        if (mListView == null) {
            getListView();
        }
    }
    /**
     * 从子view中获取listView
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            for (int i = 0; i < childs; i++) {
                View childView = getChildAt(i);
                // If several children are ListViews, the last one is kept.
                if (childView instanceof ListView) {
                    mListView = (ListView) childView;
                    // This replaces any scroll listener set on the ListView elsewhere, so outside
                    // code should register through setMyScrollListener.
                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            if (myOnScrollListener != null) {
                                myOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setMyPtrHandler(MyPtrHandler myPtrHandler) {
        this.myPtrHandler = myPtrHandler;
    }
    //上拉加载和下拉刷新的监听
    public interface MyPtrHandler {
        /**
         * 开始刷新
         */
        void onRefreshBegin(PtrFrameLayout frame);

        /**
         * 开始加载更多
         */
        void onLoadMoreBegin(PtrFrameLayout frame);
    }
    public void initListCount() {
        lastCount = 0;
    }

    public void setMyScrollListener(MyOnScrollListener myOnScrollListener) {
        this.myOnScrollListener = myOnScrollListener;
    }
    //listView滚动监听
    public interface MyOnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
