/*
 * Acts as the pull-to-refresh header: it inflates a layout holding an image and a text line, and
 * as a PtrUIHandler it changes the text and starts or stops the image's frame animation as the
 * frame reports preparation, completion and pull position.
 */
package view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 刷新header view
 */

public class MyStoreHouseHeader extends LinearLayout implements PtrUIHandler {
    private Context context;
    private View view;
    private ImageView ima;
    private TextView textView;
    private AnimationDrawable animationDrawable;
    /**
     * Only this constructor calls initView; the other two leave the views and animation unset.
     */
    public MyStoreHouseHeader(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyStoreHouseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyStoreHouseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.my_store_house_header, this, false);
        addView(view);
        ima = (ImageView) view.findViewById(R.id.my_store_house_header_ima);
        textView = (TextView) view.findViewById(R.id.my_store_house_header_tv);
        // The image's drawable in the layout must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) ima.getDrawable();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        textView.setText("下拉可以刷新");
        animationDrawable.start();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        textView.setText("刷新完成");
        animationDrawable.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (frame.isRefreshing()) {
            textView.setText("正在刷新。。。");
        }
        int mOffsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        // Below the refresh offset the text asks to pull, past it and still touched it asks to
        // release, and at exactly the offset it stays; e.g. offset 120 and position 80 shows 下拉刷新.
        // Both checks act only in PREPARE status.
        if (currentPos < mOffsetToRefresh) {
            if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                textView.setText("下拉刷新");
            }
        } else if (currentPos > mOffsetToRefresh) {
            if (isUnderTouch) {
                if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                    textView.setText("释放刷新");
                }
            }
        }
    }
}
