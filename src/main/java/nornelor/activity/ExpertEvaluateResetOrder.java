/*
 * Collects a request to change an order. The user toggles any of four preset reasons, may type
 * extra text, and submits. Selected reasons live in feedbackList, keyed by each option's displayed
 * text. commit joins them with ";" and sends them, together with the order id and the free text,
 * through InterNetController, whose reply reaches MyHandler1. Leaving through the title back
 * control or the system back key first asks for confirmation. Only a reply whose err_code is "0"
 * closes the screen after submitting.
 */
package nornelor.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyConfirmDialog;

@ContentView(R.layout.expert_evaluate_reset_order)
public class ExpertEvaluateResetOrder extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.expert_evaluate_reset_order_commit)
    private Button expert_evaluate_reset_order_commit;

    @ViewInject(R.id.expert_evaluate_reset_order_other)
    private EditText expert_evaluate_reset_order_other;

    @ViewInject(R.id.expert_evaluate_reset_order_item11)
    private TextView expert_evaluate_reset_order_item11;
    @ViewInject(R.id.expert_evaluate_reset_order_item12)
    private TextView expert_evaluate_reset_order_item12;
    @ViewInject(R.id.expert_evaluate_reset_order_item21)
    private TextView expert_evaluate_reset_order_item21;
    @ViewInject(R.id.expert_evaluate_reset_order_item22)
    private TextView expert_evaluate_reset_order_item22;

    /**
     * Both drawables are created and given bounds in initView, before any option can be tapped.
     */
    private Drawable unchekck;
    private Drawable chekcked;
    /**
     * Holds the texts of the selected options in the order they were tapped. Because the text is
     * the key, two options showing the same text would share one entry.
     */
    private List<String> feedbackList;

    /**
     * Null when the launching intent has no "orderid" extra, and it is then sent as null in the
     * request map.
     */
    private String orderid;

    private MyHandler1 handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderid=getIntent().getStringExtra("orderid");
        // The handler must exist before commit can run, since commit passes it to the request.
        handler=new MyHandler1(this);
        feedbackList=new ArrayList<>();
        initView();
    }

    private void initView(){
        common_back.setOnClickListener(this);
        common_title.setText("申请修改志愿");
        expert_evaluate_reset_order_commit.setOnClickListener(this);
        expert_evaluate_reset_order_item11.setOnClickListener(this);
        expert_evaluate_reset_order_item12.setOnClickListener(this);
        expert_evaluate_reset_order_item21.setOnClickListener(this);
        expert_evaluate_reset_order_item22.setOnClickListener(this);

        unchekck=getResources().getDrawable(R.drawable.questionnaire_unckeck);
        chekcked=getResources().getDrawable(R.drawable.questionnaire_checked);
        // setCompoundDrawables draws using the drawable's own bounds, so without these setBounds
        // calls the check icons would have zero size and not appear.
        unchekck.setBounds(0,0,unchekck.getMinimumWidth(),unchekck.getMinimumHeight());
        chekcked.setBounds(0,0,chekcked.getMinimumWidth(),chekcked.getMinimumHeight());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so the only way out by the back key is the
        // dialog's confirm callback.
        confirm();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.common_back:
                confirm();
                break;
            case R.id.expert_evaluate_reset_order_item11:
                // Each option toggles: if its text is already listed it is removed and shown
                // unchecked, otherwise it is added and shown checked. For example, tapping item11,
                // then item21, then item11 again leaves the list as [text21].
                if(feedbackList.contains(expert_evaluate_reset_order_item11.getText().toString())){
                    feedbackList.remove(expert_evaluate_reset_order_item11.getText().toString());
                    expert_evaluate_reset_order_item11.setCompoundDrawables(unchekck,null,null,null);
                }else{
                    feedbackList.add(expert_evaluate_reset_order_item11.getText().toString());
                    expert_evaluate_reset_order_item11.setCompoundDrawables(chekcked,null,null,null);
                }
                break;
            case R.id.expert_evaluate_reset_order_item12:
                if(feedbackList.contains(expert_evaluate_reset_order_item12.getText().toString())){
                    feedbackList.remove(expert_evaluate_reset_order_item12.getText().toString());
                    expert_evaluate_reset_order_item12.setCompoundDrawables(unchekck,null,null,null);
                }else{
                    feedbackList.add(expert_evaluate_reset_order_item12.getText().toString());
                    expert_evaluate_reset_order_item12.setCompoundDrawables(chekcked,null,null,null);
                }
                break;
            case R.id.expert_evaluate_reset_order_item21:
                if(feedbackList.contains(expert_evaluate_reset_order_item21.getText().toString())){
                    feedbackList.remove(expert_evaluate_reset_order_item21.getText().toString());
                    expert_evaluate_reset_order_item21.setCompoundDrawables(unchekck,null,null,null);
                }else{
                    feedbackList.add(expert_evaluate_reset_order_item21.getText().toString());
                    expert_evaluate_reset_order_item21.setCompoundDrawables(chekcked,null,null,null);
                }
                break;
            case R.id.expert_evaluate_reset_order_item22:
                if(feedbackList.contains(expert_evaluate_reset_order_item22.getText().toString())){
                    feedbackList.remove(expert_evaluate_reset_order_item22.getText().toString());
                    expert_evaluate_reset_order_item22.setCompoundDrawables(unchekck,null,null,null);
                }else{
                    feedbackList.add(expert_evaluate_reset_order_item22.getText().toString());
                    expert_evaluate_reset_order_item22.setCompoundDrawables(chekcked,null,null,null);
                }
                break;
            case R.id.expert_evaluate_reset_order_commit:
                commit();
                break;
        }
    }

    private void confirm(){
        // Only the confirm callback finishes the activity, so declining the dialog keeps the user
        // and their input on this screen.
        MyConfirmDialog myConfirmDialog=new MyConfirmDialog(this,"退出将不保存信息","是","否");
        myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                finish();
            }
        });
        myConfirmDialog.show();
    }
    private void commit(){
        HashMap<String,String> map=new HashMap<>();
        map.put("orderid",orderid);
        // The extra text is trimmed, so input made only of spaces is sent as an empty string.
        map.put("content",expert_evaluate_reset_order_other.getText().toString().trim());
        StringBuffer feedback=new StringBuffer("");
        // A ";" is appended after every entry except the last. For example, ["A","B","C"] becomes
        // "A;B;C", one entry becomes just "A", and an empty list sends "".
        for(int i=0;i<feedbackList.size();i++){
            if(i!=feedbackList.size()-1){
                feedback.append(feedbackList.get(i)+";");
            }else{
                feedback.append(feedbackList.get(i));
            }
        }
        map.put("feedback",feedback.toString());

        // The reply arrives asynchronously through handler, not as a return value, so this method
        // finishes before the server answers.
        new InterNetController(ExpertEvaluateResetOrder.this, "http://school-portal.example/api/app_api/page/changeOrder", handler, map, 0);
    }

    /**
     * Being static and holding the activity only weakly, the handler does not keep a closed screen
     * alive while a request is still pending.
     */
    static class MyHandler1 extends Handler {
        WeakReference<ExpertEvaluateResetOrder> weakReference;

        public MyHandler1(ExpertEvaluateResetOrder activity) {
            this.weakReference = new WeakReference<ExpertEvaluateResetOrder>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExpertEvaluateResetOrder activity= weakReference.get();
            super.handleMessage(msg);
            // If the activity has already been garbage collected, the reply is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // response received from InterNetController
                case 999:
                    try {
                        // msg.obj is turned into text with String.valueOf, so a null reply becomes
                        // "null". That fails to parse and lands in the JSONException branch.
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        // A missing err_code also throws JSONException. Any code other than "0"
                        // leaves the screen open without feedback to the user.
                        String err_code=jsonObject.getString("err_code");
                        if("0".equals(err_code)){
                            activity.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
