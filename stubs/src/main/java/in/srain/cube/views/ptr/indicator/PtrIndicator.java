/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.x): PtrIndicator, written for this project from its callers. */
package in.srain.cube.views.ptr.indicator;

/**
 * 当前下拉(或上拉)的距离
 */
public class PtrIndicator {
    /**
     * Holds only the current position, unlike the library's indicator, which also tracks the last
     * position, header height and refresh offset.
     */
    private int mCurrentPosY;

    /** How far the content is pulled away from its start position, in px (always >= 0). */
    public int getCurrentPosY() {
        return mCurrentPosY;
    }

    public void setCurrentPos(int posY) {
        mCurrentPosY = posY;
    }
}
