/*
 * Feedback form that opens with the keyboard shown and sends the typed text to the server. On
 * confirm, a user for whom hasLoad() is false is sent to login instead, and an empty text is
 * refused with a toast. Otherwise the text is posted under "content", and the handler closes the
 * screen when the reply's err_code is "0".
 */
package fourFragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * Description:意见反馈
 */
@ContentView(R.layout.suggestion)
public class Suggestion extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;//返回
    @ViewInject(R.id.common_title)
    private TextView common_title;//标题
    @ViewInject(R.id.suggestion_edt)
    private EditText suggestion_edt;
    @ViewInject(R.id.suggestion_confirm)
    private Button suggestion_confirm;//确定

    /**
     * Set from the edit box just before commitSuggestion runs, which reads it when it builds the
     * request.
     */
    private String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        KeyBoard.showKeyBoard();
    }

    private void initView() {
        common_title.setVisibility(View.VISIBLE);
        common_title.setText("意见反馈");
        common_back.setOnClickListener(this);
        suggestion_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.suggestion_confirm:
                if(hasLoad()){
                    content = suggestion_edt.getText().toString();
                    // TextUtils.isEmpty only rejects null or zero length, so text made only of
                    // spaces is still sent.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.shortToast("输入内容不能为空");
                    } else {
                        commitSuggestion();
                    }
                }else {
                    login(this);
                }
                break;
        }
    }

    /**
     * 提交信息反馈
     */
    private void commitSuggestion() {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("content",content);
        new InterNetController(this, "http://api.example/api/app_api/page/suggestion",handler,hashMap,0);
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    try {
                        // String.valueOf turns a null obj into "null", which fails to parse as a
                        // JSON object and shows the failure toast; an err_code other than "0"
                        // leaves the form open with no message.
                        String err_code=new JSONObject(String.valueOf(msg.obj)).getString("err_code");
                        if("0".equals(err_code)){
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.shortToast("提交意见失败，请与客服联系");
                    }
                    break;

            }
        }
    };
}
