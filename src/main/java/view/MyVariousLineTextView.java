/*
 * A TextView set up so that ClickableSpans in its text react to taps: every constructor calls
 * init, which installs LinkMovementMethod and a transparent highlight so the tapped span isn't
 * shaded.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可点击昵称的多行文字（内容为带MyClickableSpan的SpannableString）
 */
public class MyVariousLineTextView extends TextView {

    public MyVariousLineTextView(Context context) {
        super(context);
        init();
    }

    public MyVariousLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVariousLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without a movement method, ClickableSpan.onClick never fires.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }
}
