/*
 * Lets the user edit a nickname passed in under the "nickName" extra and returns the trimmed
 * result to the caller as a RESULT_OK result under the same key. Clicks on back, save and delete
 * all go through onClick. Save returns a result only after isNameCorrect accepts the text and
 * stores it in nickName.
 */
package fourFragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.KeyBoard;
import utils.ToastUtils;

@ContentView(R.layout.modify_nick_name)
public class ModifyNickName extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.modify_nick_name_back)
    private TextView modify_nick_name_back;
    @ViewInject(R.id.modify_nick_name_edt)
    private EditText modify_nick_name_edt;
    @ViewInject(R.id.modify_nick_name_delete)
    private ImageView modify_nick_name_delete;
    @ViewInject(R.id.modify_nick_name_save)
    private TextView modify_nick_name_save;
    private String nickName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initView, because initView fills the field with this string and measures its
        // length.
        nickName = getIntent().getStringExtra("nickName");
        initView();

        KeyBoard.showKeyBoard();
    }

    private void initView() {
        modify_nick_name_back.setOnClickListener(this);
        modify_nick_name_save.setOnClickListener(this);
        modify_nick_name_delete.setOnClickListener(this);

        modify_nick_name_edt.setText(nickName);

        // Places the cursor after the text but never past position 8: a 10-character name gets the
        // cursor at 8, and a 5-character name gets it at 5.
        if (nickName.length() >= 8) {
            modify_nick_name_edt.setSelection(8);
        } else {
            modify_nick_name_edt.setSelection(nickName.length());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_nick_name_back:
                finish();
                break;
            case R.id.modify_nick_name_save:
                if (isNameCorrect()) {
                    Intent i = new Intent();
                    i.putExtra("nickName", nickName);
                    setResult(RESULT_OK, i);
                    finish();

                }
                break;
            case R.id.modify_nick_name_delete:
                // Clearing only empties the field and the cached name; nothing is returned to the
                // caller until save succeeds.
                nickName = "";
                modify_nick_name_edt.setText("");
                break;
        }
    }

    /**
     * Rejects text shorter than two characters after trimming, with a toast. Otherwise it copies
     * the trimmed text into nickName, which is what save sends back, so " a " fails and " ab "
     * passes as "ab".
     */
    private boolean isNameCorrect() {
        if (modify_nick_name_edt.getText().toString().trim().length() < 2) {
            ToastUtils.shortToast("昵称太短");
            return false;
        } else {
            nickName = modify_nick_name_edt.getText().toString().trim();
            return true;
        }

    }

}
