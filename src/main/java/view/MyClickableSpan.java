/*
 * Styles a span of text in the app's common_color with no underline. Its onClick is empty, so the
 * span changes only how the text looks, not what a tap does.
 */
package view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.xuegengwang.xuegengwang.R;

public class MyClickableSpan extends ClickableSpan {

    private Context context;
    private String string;

    public MyClickableSpan(String string, Context context) {
        this.string = string;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = context.getResources().getColor(R.color.common_color);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
