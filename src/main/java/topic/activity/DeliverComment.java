/*
 * Lets the user reply to a blog post, or to a comment on it, with text of up to 255 characters.
 * Blog, comment and commenter ids and a nickname come from the launching intent; the nickname only
 * sets the hint. Finish sends non-empty text to the server. On a 999 reply whose JSON has err_code
 * "0", the screen returns result code 2 with hasComment true and closes; any other err_code shows
 * the server's msg.
 */
package topic.activity;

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

@ContentView(R.layout.deliver_comment)
public class DeliverComment extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.deliver_blog_back)
    private ImageView deliver_blog_back;
    @ViewInject(R.id.deliver_blog_content)
    private EditText deliver_blog_content;
    @ViewInject(R.id.deliver_blog_number)
    private TextView deliver_blog_number;
    @ViewInject(R.id.deliver_blog_finish)
    private TextView deliver_blog_finish;
    private String content = "";
    /**
     * The "" defaults are replaced in onCreate by getStringExtra, which gives null for a missing
     * extra; commentid and commenterid are sent only when non-empty.
     */
    private String blogid = "";
    private String commentid = "";
    private String commenterid = "";
    private String nickname;

    /**
     * Becomes true only after a successful reply and is passed back to the caller in the
     * "hasComment" extra.
     */
    private boolean hasComment = false;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    try {
                        // msg.obj is parsed as a JSON string. If parsing or a key lookup throws
                        // JSONException, the trace is printed and the screen stays open.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        if ("0".equals(jsonObject.getString("err_code"))) {
                            hasComment = true;
                            Intent intent = new Intent();
                            intent.putExtra("hasComment",hasComment);
                            setResult(2,intent);
                            finish();
                        } else {
                            ToastUtils.shortToast(jsonObject.getString("msg"));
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
        blogid = getIntent().getStringExtra("blogid");
        commentid = getIntent().getStringExtra("commentid");
        commenterid = getIntent().getStringExtra("commenterid");
        nickname = getIntent().getStringExtra("nickname");
        initView();
        KeyBoard.showKeyBoard();
    }

    private void initView() {
        deliver_blog_finish.setOnClickListener(this);
        deliver_blog_back.setOnClickListener(this);
        if (nickname != null) {
            deliver_blog_content.setHint("回复 " + nickname + " : ");
        }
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
                // Works like the post screen's limit: an edit that goes past 255 characters is
                // replaced by the last accepted text, and the counter shows that length.
                if (s.length() > 255) {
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
                // Text that is empty, or has been cleared, sends no request.
                if (!TextUtils.isEmpty(content)) {
                    CommitComment();
                }
                break;
        }
    }

    private void CommitComment() {
        HashMap<String,String> hashMap =new HashMap<>();
        hashMap.put("content",content);
        // The blog id is always added, with whatever value the intent supplied.
        hashMap.put("blogid",blogid);
        if (!TextUtils.isEmpty(commentid)) {
            hashMap.put("commentid",commentid);
        }
        if (!TextUtils.isEmpty(commenterid)) {
            hashMap.put("commenterid",commenterid);
        }

        // Only reply code 999 is handled; other codes reaching handler are ignored.
        new InterNetController(this,
                "http://api.example/api/app_api/page/commentblog",
                handler,hashMap,0);
    }
}
