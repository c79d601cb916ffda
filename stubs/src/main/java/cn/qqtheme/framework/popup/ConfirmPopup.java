/* Stand-in for AndroidPicker's ConfirmPopup (cn.qqtheme.framework): a bottom popup with a top bar holding the confirm button. */
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ConfirmPopup extends BottomPopup {
    private int topBackgroundColor = Color.WHITE;
    private int submitTextColor = Color.BLACK;

    public ConfirmPopup(Activity activity) {
        super(activity);
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    /**
     * 顶部栏下面的内容
     */
    protected abstract View makeCenterView();

    /**
     * 点击确定后调用，此时弹窗已关闭
     */
    protected abstract void onSubmit();

    @Override
    protected View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // The top bar here holds only the confirm button, while AndroidPicker's ConfirmPopup also
        // puts a cancel button and a title in it.
        LinearLayout top = new LinearLayout(activity);
        top.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(topBackgroundColor);
        int padding = dp(12);
        TextView submit = new TextView(activity);
        submit.setText("确定");
        submit.setTextColor(submitTextColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(v -> {
            dismiss();
            onSubmit();
        });
        top.addView(submit);

        root.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
