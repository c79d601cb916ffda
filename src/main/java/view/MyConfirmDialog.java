/*
 * Builds a yes/no confirmation dialog from the mycomfirm_dialog layout. The constructors only
 * store the message and optional button labels, and onCreate applies them, wires the buttons and
 * stops touches outside the window from closing it. The cancel button dismisses and calls the
 * cancel listener. The confirm button dismisses and calls the confirm listener. Tapping the parent
 * layout dismisses without calling either.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

public class MyConfirmDialog extends Dialog {

    private Button no;
    private Button yes;
    private RelativeLayout mycomfirm_dialog_parent;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;
    private TextView mycomfirm_dialog_tv;
    private String text;
    private String confirmText;
    private String cancelText;

    public MyConfirmDialog(Context context, String text) {
        super(context, R.style.confirmDialog);
        this.text = text;
    }

    public MyConfirmDialog(Context context, int themeResId, String text) {
        super(context, themeResId);
        this.text = text;
    }

    public MyConfirmDialog(Context context, String text, String confirmText, String cancelText) {
        super(context, R.style.confirmDialog);
        this.text = text;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    /**
     * This constructor sets no text, so the layout's own message and labels stay in place.
     */
    protected MyConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycomfirm_dialog);
        setCanceledOnTouchOutside(false);
        //获取视图控件
        no = (Button) findViewById(R.id.mycomfirm_dialog_cancel);
        yes = (Button) findViewById(R.id.mycomfirm_dialog_confirm);
        mycomfirm_dialog_parent = (RelativeLayout) findViewById(R.id.mycomfirm_dialog_parent);
        mycomfirm_dialog_tv = (TextView) findViewById(R.id.mycomfirm_dialog_tv);
        // Each string replaces the layout's text only when it is non-empty, so passing null or ""
        // keeps the default wording.
        if (text != null && !TextUtils.isEmpty(text)) {
            mycomfirm_dialog_tv.setText(text);
        }
        if (cancelText != null && !TextUtils.isEmpty(cancelText)) {
            no.setText(cancelText);
        }
        if (confirmText != null && !TextUtils.isEmpty(confirmText)) {
            yes.setText(confirmText);
        }
        //添加监听事件
        mycomfirm_dialog_parent.setOnClickListener(v -> dismiss());


        no.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.cancel();
            }
        });

        yes.getPaint().setFakeBoldText(true);      //字体加粗
        // With no confirm listener set, this click neither dismisses nor does anything else, and
        // the dialog stays open.
        yes.setOnClickListener(v -> {
            if (confirmListener != null) {
                dismiss();
                confirmListener.confirm();
            }
        });
    }

    /**
     * Listeners are read at click time, so they may be set before or after show().
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface CancelListener {
        public void cancel();

    }

    public interface ConfirmListener {
        public void confirm();

    }
}
