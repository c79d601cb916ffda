/*
 * Shows a themed dialog with a rounded image, a count text and two buttons. onCreate inflates
 * encash_dialog and binds the views, so setInformation only works after the dialog has been
 * created. Each button dismisses the dialog first and then calls its matching listener, if one has
 * been set.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class EncashDialog extends Dialog {

    private RoundedImageView roundedImageView;
    private TextView count;
    private Button reBind;
    private Button confirm;
    private ReBindListener reBindListener;
    private ConfirmListener confirmListener;

    /**
     * Defaults to the R.style.confirmDialog theme, the same one MyConfirmDialog uses.
     */
    public EncashDialog(Context context) {
        super(context, R.style.confirmDialog);
    }


    public EncashDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EncashDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encash_dialog);
        //获取视图控件
        roundedImageView = (RoundedImageView) findViewById(R.id.encash_dialog_img);
        count = (TextView) findViewById(R.id.encash_dialog_count);
        reBind = (Button) findViewById(R.id.encash_dialog_reBind);
        confirm = (Button) findViewById(R.id.encash_dialog_confirm);


        //添加监听事件
        reBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (reBindListener != null) {
                    reBindListener.reBindListener();
                   }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirmListener();
                }
            }
        });
    }


    /**
     * count and roundedImageView are null until onCreate runs. The image goes through
     * MyImageLoader, which shows default_ima for a null or empty URL.
     */
    public void setInformation(String count, String imaUrl) {
        this.count.setText(count);
        MyImageLoader.showImage(imaUrl, roundedImageView);
    }

    public interface ConfirmListener {
        public void confirmListener();

    }

    public void setReBindListener(ReBindListener reBindListener) {
        this.reBindListener = reBindListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ReBindListener {
        public void reBindListener();

    }
}
