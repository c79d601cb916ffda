/*
 * Screen for posting a comment under one question dialog. Typed text is capped at 255 chars and
 * kept in content. The finish button sends it, with the dialog id from the launching Intent,
 * through InterNetController. The reply is read on the handler: on err_code "0" it returns result
 * 2 with hasComment=true and closes, otherwise it shows the server's msg.
 */
package question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.KeyBoard;
import utils.ToastUtils;

/**
 * 评论问题（与 topic.activity.DeliverComment 评论帖子相同的页面）
 */
@ContentView(R.layout.deliver_comment)
public class DeliverQuestionComment extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.deliver_blog_back)
    private ImageView deliver_blog_back;
    @ViewInject(R.id.deliver_blog_content)
    private EditText deliver_blog_content;
    @ViewInject(R.id.deliver_blog_number)
    private TextView deliver_blog_number;
    @ViewInject(R.id.deliver_blog_finish)
    private TextView deliver_blog_finish;
    /**
     * Last accepted text; also what the counter shows and what CommitComment sends.
     */
    private String content = "";
    /**
     * Replaced in onCreate by the "dialogId" extra, which is null if the caller omitted it.
     */
    private String dialogId = "";

    /**
     * Created on the thread that builds the activity, so handleMessage runs on that thread's
     * looper and may touch views and finish the page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Only messages whose what is 999 are handled, with obj read as the raw response
                // text; any other what is ignored.
                case 999:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // 成功返回 2，QuestionDetail 收到后重新加载评论
                        if ("0".equals(jsonObject.getString("err_code"))) {
                            Intent intent = new Intent();
                            intent.putExtra("hasComment",true);
                            setResult(2,intent);
                            finish();
                        } else {
                            ToastUtils.shortToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged. No toast appears, and the page
                        // stays open with its text.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogId = getIntent().getStringExtra("dialogId");
        initView();
        KeyBoard.showKeyBoard();
    }

    private void initView() {
        deliver_blog_finish.setOnClickListener(this);
        deliver_blog_back.setOnClickListener(this);
        deliver_blog_content.setHint("写下你的评论");
        // EditText输入文字监听
        deliver_blog_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 255) {
                    // Undoes the whole edit instead of truncating. The nested afterTextChanged
                    // call from this setText sees the old text and keeps it.
                    deliver_blog_content.setText(content);
                    deliver_blog_content.setSelection(content.length());// 设置光标位置在未尾
                    ToastUtils.shortToast("输入字数已达上限");
                } else {
                    content = s.toString();
                }
                deliver_blog_number.setText("" + content.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deliver_blog_back:
                finish();
                break;
            case R.id.deliver_blog_finish:
                // An empty box makes the click do nothing, with no message. Text of only spaces is
                // not empty here, so it is sent.
                if (!TextUtils.isEmpty(content)) {
                    CommitComment();
                }
                break;
        }
    }

    /**
     * Builds the two form fields content and dialog_id and hands them, with the handler, to
     * InterNetController. The reply is read in the handler's case 999.
     */
    private void CommitComment() {
        HashMap<String,String> hashMap =new HashMap<>();
        hashMap.put("content",content);
        hashMap.put("dialog_id",dialogId);
        new InterNetController(this,
                "https://qa-service.example/api/app_api/page/commentdialog",
                handler,hashMap,0);
    }
}
