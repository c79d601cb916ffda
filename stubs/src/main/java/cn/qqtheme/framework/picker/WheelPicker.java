/* Stand-in for AndroidPicker's WheelPicker (cn.qqtheme.framework): the look settings shared by the wheels of a picker. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker extends ConfirmPopup {
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private int lineColor = Color.LTGRAY;
    private int offset = 1;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 按上面的设置新建一个滚轮
     */
    protected WheelView newWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(textColor);
        wheelView.setLineColor(lineColor);
        wheelView.setOffset(offset);
        return wheelView;
    }
}
