/* Stand-in for ultra-pull-to-refresh (load-more fork, in.srain.cube:ptr-load-more 1.0.x): PtrClassicFrameLayout, written for this project from its callers. */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's classic default header and footer are not reproduced: the app sets its own header
 * (view.MyStoreHouseHeader, in view.MyPtrRefresh_LoadView), so this is the plain frame.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
