/*
 * A single-column wheel picker: makeCenterView builds one wheel from the given options, and
 * onSubmit sends the selected text to the listener. onSubmit reads the wheel that makeCenterView
 * creates, so it depends on that view having been built.
 */
package view;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.widget.WheelView;

/**
 * 单列滚轮选择器，默认选中第一项
 */
public class MyOptionPicker extends WheelPicker {
    private ArrayList<String> options;
    private OnOptionPickListener onOptionPickListener;
    private WheelView wheelView;

    public MyOptionPicker(Activity activity, ArrayList<String> options) {
        super(activity);
        this.options = options;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    @Override
    protected View makeCenterView() {
        wheelView = newWheelView();
        // Uses the caller's list as given; selection starts wherever WheelView places it.
        wheelView.setItems(options);
        return wheelView;
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null) {
            // Sends the text, not its index, so duplicate options can't be told apart.
            onOptionPickListener.onOptionPicked(wheelView.getSelectedItem());
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }
}
