/*
 * Shows a check-in result dialog with a strip of seven day cells. Each cell has a day label, a
 * marker view and a score label, found by position through three parallel id arrays. The dialog
 * must be shown first, so that onCreate has inflated the layout, before showQiandaoSuccessDialog
 * fills the summary texts, writes each day's score and highlights the first already_day cells in
 * red. Tapping the root layout dismisses the dialog, and dismiss turns every cell back to gray so
 * the next showing starts from a plain strip.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.bean.QiandaoBean;

import java.util.List;

public class QiandaoSuccessDialog extends Dialog{

    /**
     * The summary texts are the points earned today, the streak sentence and the today/tomorrow
     * detail line; they are bound in onCreate.
     */
    private TextView qiandao_success_count,qiandao_success_alreadyDay,qiandao_success_detail;
    /*
    一圈七个格子的id
     */
    int[] days={R.id.qiandao_success_item1,R.id.qiandao_success_item2,R.id.qiandao_success_item3,
    R.id.qiandao_success_item4,R.id.qiandao_success_item5,R.id.qiandao_success_item6,R.id.qiandao_success_item7};

    /**
     * Marker views for the seven cells; index j here is the same day as days[j] and scores[j].
     */
    int[] docs={R.id.qiandao_success_item11,R.id.qiandao_success_item22,R.id.qiandao_success_item33,
    R.id.qiandao_success_item44,R.id.qiandao_success_item55,R.id.qiandao_success_item66,R.id.qiandao_success_item77};

    /**
     * Score labels for the seven cells, filled by position from the bean's day list.
     */
    int[] scores={R.id.qiandao_success_item111,R.id.qiandao_success_item222,R.id.qiandao_success_item333,
    R.id.qiandao_success_item444,R.id.qiandao_success_item555,R.id.qiandao_success_item666,R.id.qiandao_success_item777};

    private RelativeLayout qiandao_success_layout;
    /**
     * Kept for the color lookups in dismiss and showQiandaoSuccessDialog.
     */
    private Context context;
    public QiandaoSuccessDialog(Context context) {
        super(context);
        this.context=context;
    }

    public QiandaoSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    protected QiandaoSuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiandao_success);
        qiandao_success_count=(TextView)findViewById(R.id.qiandao_success_count);
        qiandao_success_alreadyDay=(TextView)findViewById(R.id.qiandao_success_alreadyDay);
        qiandao_success_detail=(TextView)findViewById(R.id.qiandao_success_detail);
        qiandao_success_layout=(RelativeLayout)findViewById(R.id.qiandao_success_layout);
        // A tap anywhere on the root layout goes through the overridden dismiss, so it also resets
        // the strip.
        qiandao_success_layout.setOnClickListener(v-> dismiss());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //重置签到样式
        int text_color1=context.getResources().getColor(R.color.text_color1);
        // Resets all seven cells whatever the last streak was, which undoes any highlight
        // showQiandaoSuccessDialog applied.
        for(int j=0;j<7;j++){
            ((TextView)findViewById(days[j])).setTextColor(text_color1);
            findViewById(days[j]).setBackgroundResource(R.drawable.border_qiandao_gray);
            findViewById(docs[j]).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(scores[j])).setTextColor(text_color1);
        }
    }

    public void showQiandaoSuccessDialog(QiandaoBean qiandaoBean){
        if(qiandaoBean!=null){
            QiandaoBean.MsgBean msgBean = qiandaoBean.getMsgBean();
            if(msgBean!=null){
                qiandao_success_count.setText(msgBean.getToday_score()+"");
                qiandao_success_alreadyDay.setText("您已经连续登陆"+msgBean.getAlready_day()+"天");
                qiandao_success_detail.setText("今日获得"+msgBean.getToday_score()+"积分，明天签到可以获得"+msgBean.getTomorrow_score()+"积分");
                // Entry i becomes the text "+value" of scores[i]. The list may hold at most seven
                // entries, because scores has seven ids, and an empty list leaves the labels
                // unchanged.
                List<Integer> day = msgBean.getDay();
                //将积分进行依次设置
                for(int i=0;i<day.size();i++){
                    ((TextView)findViewById(scores[i])).setText("+"+String.valueOf(day.get(i)));
                }

                //高亮签到的天数
                //容错
                int already_day=msgBean.getAlready_day();
                // A streak longer than a week still highlights just the seven cells: already_day
                // 10 becomes 7. A value of 0 or less highlights none.
                if(already_day>7)already_day=7;
                int qiandao_red=context.getResources().getColor(R.color.qiandao_red);
                for(int j=0;j<already_day;j++){
                    ((TextView)findViewById(days[j])).setTextColor(qiandao_red);
                    findViewById(days[j]).setBackgroundResource(R.drawable.qiandao_doc);
                    findViewById(docs[j]).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(scores[j])).setTextColor(qiandao_red);
                }
            }
        }
    }
}
