/*
 * Shows the completeinfo_dialog prompt: a tap on the content view or outside closes it, and a tap
 * on the image opens MainActivity, sends an acition_fourfragment broadcast and closes.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;

/**
 * 志愿填报card  提示dialog
 */

public class MyToFourFragmentDialog extends Dialog {
    private Context context;
    public MyToFourFragmentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyToFourFragmentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected MyToFourFragmentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completeinfo_dialog);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.completeinfo_dialog_contentView).setOnClickListener(v -> dismiss());
        findViewById(R.id.completeinfo_dialog_ima).setOnClickListener(v -> {
            // From a context that is not an Activity, startActivity without FLAG_ACTIVITY_NEW_TASK
            // throws, so this dialog needs an Activity context.
            Intent i = new Intent(context, MainActivity.class);
            context.startActivity(i);
            Intent intent = new Intent("acition_fourfragment");
            // Sent after the activity start; only receivers registered for this exact action get
            // it.
            context.sendBroadcast(intent);
            dismiss();
        });
    }
}
