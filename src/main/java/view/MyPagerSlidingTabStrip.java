/*
 * A horizontally scrolling tab strip for a ViewPager. setViewPager registers an inner page
 * listener and builds one TextView tab per adapter page. That listener drives shared state:
 * currentPosition and currentPositionOffset for the sliding indicator drawn in onDraw,
 * selectedPosition for text colors, and the strip's scroll position through scrollToChild. Page
 * events are forwarded to an optional delegate after the strip updates itself. Style setters
 * either restyle the tabs at once or only invalidate for the next draw; all sizes are raw pixels.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的Tab条：标题取自适配器的getPageTitle，点击Tab切换页面，
 * 如果设置了Handler，点击时再向它发送TAB_CLICK(3)消息；选中Tab下方画指示线
 */
public class MyPagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Sent as the what of an empty message on each tab click.
     */
    private static final int TAB_CLICK = 3;

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private Handler handler;
    /**
     * Gets every page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * The adapter count at the last rebuild; onDraw and scrollToChild do nothing when it is zero.
     */
    private int tabCount;
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the swipe from currentPosition toward the next page.
     */
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;
    /**
     * The last scroll applied, so repeated identical scrolls are skipped.
     */
    private int lastScrollX = 0;

    private Paint rectPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * Pixel defaults, not scaled by screen density.
     */
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int dividerPadding = 12;
    private int dividerWidth = 1;
    private int tabPadding = 24;
    private float indicatorPaddingLeft = 0f;
    private float indicatorPaddingRight = 0f;
    private int textSize = 12;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private boolean shouldExpand = false;
    /**
     * Pixels left of a tab's edge that stay visible when scrolling to it, so the previous tab
     * shows partly.
     */
    private int scrollOffset = 52;

    public MyPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the container to at least the strip's width, which shouldExpand
        // needs in order to split that width; setWillNotDraw(false) makes sure onDraw runs.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // Fixed at construction, because dividerWidth has no setter.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * 绑定ViewPager（需已设置适配器），handler可以为null
     */
    public void setViewPager(ViewPager pager, Handler handler) {
        // The pager must already have its adapter, because the tabs are built from it right here.
        this.pager = pager;
        this.handler = handler;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 按适配器的标题重建Tab
     */
    private void notifyDataSetChanged() {
        // Rebuilds every tab from scratch; click listeners capture their index, so old tabs can't
        // be reused.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        // Posted because tab positions are known only after layout; before that, getLeft returns
        // 0.
        post(() -> scrollToChild(currentPosition, 0));
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(v -> {
            // Changing the page fires onPageSelected, which restyles the tabs; the handler is
            // notified afterwards.
            pager.setCurrentItem(position);
            if (handler != null) {
                handler.sendEmptyMessage(TAB_CLICK);
            }
        });
        // Inserted at its page index, so child index equals page index in onDraw and
        // scrollToChild.
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            // With shouldExpand, each tab gets zero width and weight 1, so the tabs share the
            // width equally; otherwise each wraps its text.
            v.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // Size in pixels, matching setTextSize.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) return;
        View child = tabsContainer.getChildAt(position);
        if (child == null) return;
        // For a tab with left 300 at offset 0 and position 2, the strip scrolls to 300 - 52 = 248;
        // the first tab with no offset scrolls to its own left edge.
        int newScrollX = child.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor preview and when there are no tabs, since currentTab would
        // be missing.
        if (isInEditMode() || tabCount == 0) return;
        final int height = getHeight();

        // 选中指示线，滑动时在当前Tab和下一个Tab之间过渡
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Interpolates toward the next tab. At offset 0.25, with the current tab spanning 0 to 100
        // and the next 100 to 260, the line runs from 25 to 140.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // The line fills the bottom indicatorHeight pixels, inset by the left and right padding.
        canvas.drawRect(lineLeft + indicatorPaddingLeft, height - indicatorHeight,
                lineRight - indicatorPaddingRight, height, rectPaint);

        // 底部横线
        rectPaint.setColor(underlineColor);
        // Spans the whole container width, not just the visible part.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // Tab之间的分隔线
        dividerPaint.setColor(dividerColor);
        // tabCount - 1 dividers, drawn at the right edge of each tab except the last.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the current swipe, and the offset measures
            // toward position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls the strip in proportion to the swipe: halfway across a 200px tab means
                // an offset of 100.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            // The indicator reads the new position and offset on the next draw.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only text colors change here; the indicator follows onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Snaps to the exact tab once scrolling stops, correcting any rounding from the
                // fractional offsets.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /**
     * 文字大小，单位px
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * 设置Tab是否平分宽度，同时设置Tab点击时通知的handler（可为null）
     */
    public void setShouldExpand(boolean shouldExpand, Handler handler) {
        // Stored before restyling; tab click listeners read this field when clicked, so the new
        // handler also applies to existing tabs.
        this.handler = handler;
        setShouldExpand(shouldExpand);
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // Only invalidates, because onDraw reads the drawing values fresh each time.
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * 指示线相对Tab左右两边缩进的距离，单位px
     */
    public void setIndicatorPadding(float left, float right) {
        this.indicatorPaddingLeft = left;
        this.indicatorPaddingRight = right;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }
}
