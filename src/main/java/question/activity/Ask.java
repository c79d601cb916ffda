/*
 * Screen where the user types a question for one consultant and pays to send it. A TextWatcher
 * mirrors the typed text into content. The submit click checks that text, then hands it to Pay
 * with the consultant id from the launching Intent and a price picked by the radio group.
 * onActivityResult closes the page once Pay answers with result code 2.
 */
package question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pay.activity.Pay;

import utils.KeyBoard;
import utils.ToastUtils;

/**
 * 向咨询员提问：付费提问（私密 ¥1 / 公开 ¥10），问题和咨询员交给 Pay 下单
 */
@ContentView(R.layout.ask)
public class Ask extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.ask_content)
    private EditText ask_content;
    @ViewInject(R.id.ask_number)
    private TextView ask_number;
    @ViewInject(R.id.ask_price_group)
    private RadioGroup ask_price_group;
    @ViewInject(R.id.ask_commit)
    private TextView ask_commit;

    /**
     * Read once in onCreate from the "id" extra and forwarded unchanged as answerer_id. It is null
     * if the caller set no such extra.
     */
    private String id;//咨询员id
    /**
     * Last accepted text, capped at 255 chars. It starts empty so the trim check and the counter
     * work before any typing.
     */
    private String content = "";

    /**
     * Request code that ties the Pay result back to this screen in onActivityResult.
     */
    private final int PAY_REQUEST = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        initView();
        KeyBoard.showKeyBoard();
    }

    private void initView() {
        common_back.setOnClickListener(this);
        common_title.setText("提问");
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
                // 与发帖一样最多 255 字
                if (s.length() > 255) {
                    // Over the cap the whole edit is undone, not cut. With 255 chars and a 10-char
                    // paste, the 265-char text is replaced by the old 255. This setText fires
                    // afterTextChanged again, which then takes the else branch with the same text.
                    ask_content.setText(content);
                    ask_content.setSelection(content.length());
                    ToastUtils.shortToast("输入字数已达上限");
                } else {
                    content = s.toString();
                }
                ask_number.setText("" + content.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.ask_commit:
                // Trimmed so a question of only spaces counts as empty, but the untrimmed text is
                // what gets sent.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.shortToast("请输入问题");
                    return;
                }
                toPay();
                break;
        }
    }

    /**
     * 付费提问：问题和咨询员交给 Pay 下单，价格以分计，私密 100 / 公开 1000
     */
    private void toPay() {
        Intent intent = new Intent(this, Pay.class);
        intent.putExtra("content", content);
        intent.putExtra("answerer_id", id);
        // Any other state falls to the private price of 100, including no button checked (-1).
        if (ask_price_group.getCheckedRadioButtonId() == R.id.ask_price_public) {
            intent.putExtra("price", 1000);
        } else {
            intent.putExtra("price", 100);
        }
        intent.putExtra("payType", "ask");
        startActivityForResult(intent, PAY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pay 支付成功返回 2
        if (requestCode == PAY_REQUEST && resultCode == 2) {
            ToastUtils.shortToast("提问成功");
            finish();
        }
    }
}
