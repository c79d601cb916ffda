/*
 * Lets the user type a question of at most 255 characters about one order and submit it. onCreate
 * reads orderid, creates the MyHandler1 that receives the server reply, then wires the views. The
 * TextWatcher keeps `content` as the last accepted text, and commitQuestion sends that text with
 * orderid. A reply whose err_code is "0" sets result 1 and closes the screen. The back key,
 * ask_back and ask_cancel all go through a confirm dialog before leaving.
 */
package nornelor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.KeyBoard;
import utils.ToastUtils;

import view.MyConfirmDialog;

/**
 *
 * 提问界面
 *
 */
@ContentView(R.layout.expert_evaluate_ask)
public class ExpertEvaluateAsk extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.ask_back)
    private ImageView ask_back;

    @ViewInject(R.id.ask_cancel)
    private TextView ask_cancel;

    @ViewInject(R.id.ask_commit)
    private Button ask_commit;

    @ViewInject(R.id.ask_number)
    private TextView ask_number;

    @ViewInject(R.id.ask_content)
    private EditText ask_content;

    /**
     * Last accepted text, never longer than 255 characters. This, not the EditText, is what
     * commitQuestion submits.
     */
    private String content = "";


    private MyHandler1 handler;

    //要提问的订单id
    private String orderid = "";

    /**
     *
     * 退出时的确认对话框
     *
     */
    private MyConfirmDialog confirmDialog;


    /**
     * Static and holding only a weak reference, so a reply that arrives after the activity is gone
     * is dropped by the null check.
     */
    static class MyHandler1 extends Handler{

        //创建弱引用，防止内存泄漏
        WeakReference<ExpertEvaluateAsk> weakReference;

        public MyHandler1(ExpertEvaluateAsk activity)
        {
            weakReference=new WeakReference<ExpertEvaluateAsk>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExpertEvaluateAsk activity = weakReference.get();
            super.handleMessage(msg);
            if (activity == null){
                return;
            }
            switch (msg.what){
                case 999://获取数据成功

                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        String err_code = jsonObject.getString("err_code");

                        // Only err_code "0" closes the screen, and any other code leaves it open
                        // silently. A reply without err_code makes getString throw JSONException,
                        // which is caught below.
                        if ("0".equals(err_code)){
                            // Result code 1 tells the calling activity that the question was
                            // submitted.
                            activity.setResult(1);
                            activity.finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderid = getIntent().getStringExtra("orderid");

        handler = new MyHandler1(this);

        initView();
        KeyBoard.showKeyBoard();
    }

    private void initView() {
        ask_back.setOnClickListener(this);
        ask_cancel.setOnClickListener(this);
        ask_commit.setOnClickListener(this);

        ask_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Input over 255 characters is rolled back to the last accepted text. For example,
                // pasting into 250 characters to make 260 restores those 250, puts the cursor at
                // the end and shows the toast.
                if (s.length() > 255){
                    // setText fires afterTextChanged again with `content`, which is within the
                    // limit, so that nested call takes the else branch and updates the counter.
                    ask_content.setText(content);
                    ask_content.setSelection(content.length());
                    ToastUtils.shortToast("输入字数已达上限");
                }else {
                    content = s.toString();
                }

                // The counter always shows the accepted length, so after a rollback it shows the
                // restored count, not the rejected one.
                ask_number.setText(content.length() + "");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ask_back:
            case R.id.ask_cancel:
                confirm();
                break;

            case R.id.ask_commit:
                commitQuestion();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirm();
    }

    /**
     * 退出时先弹出确认框
     */
    private void confirm(){
        // A new dialog is built on each call. Only its confirm callback finishes the activity, and
        // the other choice leaves the screen as it is.
        confirmDialog = new MyConfirmDialog(this,"退出将不保存问题","是","否");
        confirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                ExpertEvaluateAsk.this.finish();
            }
        });
        confirmDialog.show();
    }


    /**
     * 提交问题
     */
    private void commitQuestion(){
        HashMap<String,String> hashMap = new HashMap<>();
        // `content` may still be "" if nothing was typed, because no length check is made before
        // sending.
        hashMap.put("question",content);
        hashMap.put("orderid",orderid);

        new InterNetController(this,"http://app.example/api/app_api/page/submitMsg",handler,hashMap,0);
    }


}
