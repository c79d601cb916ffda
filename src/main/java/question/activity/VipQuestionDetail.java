/*
 * Shows one question-and-answer dialog fetched by id, lets the user like it or open an evaluation
 * screen, and hands the like state back to the caller on exit. onCreate reads the "dialogId" and
 * "type" extras, then initView wires clicks and getDataFromInterNet starts the detail request. One
 * shared handler receives both the detail reply and the like reply, told apart by msg.arg1. It
 * fills the views, keeps questionDetailBean for the evaluation screen, and keeps zan and isPraised
 * in step with the label. setReturn packs those two fields under result code 2 and finishes,
 * whether the user leaves by back or after an evaluation.
 */
package question.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import question.bean.QuestionDetailBean;

import utils.MyLogUtils;

import view.MyImageLoader;

@ContentView(R.layout.vip_question_detail)
public class VipQuestionDetail extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag used when printing the detail state.
     */
    private static final String TAG="VipQuestionDetail";
    @ViewInject(R.id.common_back)
    private ImageView common_back;
    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.vip_question_detail_questioner_ima)
    private RoundedImageView vip_question_detail_questioner_ima;
    @ViewInject(R.id.vip_question_detail_questioner_name)
    private TextView vip_question_detail_questioner_name;
    @ViewInject(R.id.vip_question_detail_questioner_detail)
    private TextView vip_question_detail_questioner_detail;
    @ViewInject(R.id.vip_question_detail_question_content)
    private TextView vip_question_detail_question_content;
    @ViewInject(R.id.vip_question_detail_answer_ima)
    private ImageView vip_question_detail_answer_ima;
    @ViewInject(R.id.vip_question_detail_answer_content)
    private TextView vip_question_detail_answer_content;
    @ViewInject(R.id.vip_question_detail_zan)
    private TextView vip_question_detail_zan;
    @ViewInject(R.id.vip_question_detail_zan_layout)
    private LinearLayout vip_question_detail_zan_layout;
    @ViewInject(R.id.vip_question_detail_comment)
    private TextView vip_question_detail_comment;
    @ViewInject(R.id.vip_question_detail_comment_layout)
    private LinearLayout vip_question_detail_comment_layout;
    @ViewInject(R.id.vip_question_detail_evaluate)
    private TextView vip_question_detail_evaluate;

    /**
     * Id of the dialog shown; it is sent with both requests and forwarded to EvaluateQuestion, and
     * when it is empty no request is made at all.
     */
    private String dialogId;
    /**
     * Like count taken from the detail reply and moved by one on each like reply; returned to the
     * caller as "zan".
     */
    private int zan;
    /**
     * Request codes handed to InterNetController; the handler reads them back from msg.arg1 to
     * route each reply, so they must stay distinct.
     */
    private final int GETDATA=0;
    private final int ZAN=1;
    /**
     * Whether the current user has liked this dialog; set from is_praised, flipped by like replies
     * and returned as "isPraised".
     */
    private boolean isPraised;
    /**
     * Optional filter; it is only added to the detail request when non-empty.
     */
    private String type;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent, giving null, which the TextUtils.isEmpty checks below treat
        // like an empty string.
        dialogId = getIntent().getStringExtra("dialogId");
        type = getIntent().getStringExtra("type");
        initView();
        getDataFromInterNet();
    }

    private void initView() {
        common_back.setOnClickListener(this);
        common_title.setText("问题详情");
        vip_question_detail_questioner_ima.setOnClickListener(this);
        vip_question_detail_questioner_name.setOnClickListener(this);
        vip_question_detail_questioner_detail.setOnClickListener(this);
        vip_question_detail_zan_layout.setOnClickListener(this);
        vip_question_detail_comment_layout.setOnClickListener(this);
        vip_question_detail_evaluate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.common_back:
                this.setReturn(false);
                break;
            case R.id.vip_question_detail_zan_layout:
                PriseDialog();
                break;
            case R.id.vip_question_detail_evaluate:
                // EvaluateQuestion receives questionDetailBean, which is still null if this is
                // tapped before the detail reply arrives; request code 0 is not checked later,
                // only the result code is.
                if (hasLoad()){
                    intent.setClass(this, EvaluateQuestion.class);
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra("questionDetailBean", questionDetailBean);
                    startActivityForResult(intent,0);
                }else {
                    login(this);
                }
                break;
        }
    }
    /**
     * Builds the parameters for the detail endpoint and starts the request, whose reply reaches
     * handler tagged GETDATA; without a dialogId nothing is sent and the views stay unfilled.
     */
    private void getDataFromInterNet() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(dialogId)){
            if (!TextUtils.isEmpty(type)){
                hashMap.put("type",type);
            }
            hashMap.put("dialogid",dialogId);
            new InterNetController(this, "https://app-host.example/api/app_api/page/dialogDetail",handler,hashMap,GETDATA);
        }
    }
    /**
     * Sends a single toggle request; the reply's err_code, not local state, decides whether it
     * counted as a like or an unlike.
     */
    private void PriseDialog() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(dialogId)){
            hashMap.put("dialog_id",dialogId);
           new InterNetController(this,"https://app-host.example/api/app_api/page/dialogPrise",handler,hashMap,ZAN,false);
        }
    }
    /**
     * Parsed detail reply; null until the GETDATA reply has been parsed.
     */
    private QuestionDetailBean questionDetailBean;
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Only messages whose what is 999 are handled, and any other value is ignored;
                // inside them arg1 carries the request code.
                case 999:
                    switch (msg.arg1){
                        case GETDATA:
                            Gson gson=new Gson();
                            // Gson maps the raw JSON string onto the bean; if the bean or its
                            // detail object is null, every view keeps its layout default.
                            questionDetailBean = gson.fromJson((String) msg.obj, QuestionDetailBean.class);
                            if (questionDetailBean!=null){
                                final QuestionDetailBean.DetailBean detail = questionDetailBean.getDetail();
                                if (detail!=null){
                                    MyImageLoader.showImage(detail.getQuestioner_headimgurl(),vip_question_detail_questioner_ima);
                                    vip_question_detail_questioner_name.setText(detail.getQuestioner_name());
                                    // Location reads city then province, e.g. city "Hangzhou" and
                                    // prov "Zhejiang" give "Hangzhou/Zhejiang".
                                    vip_question_detail_questioner_detail.setText(detail.getQuestioner_city()+"/"+detail.getQuestioner_prov());
                                    vip_question_detail_question_content.setText(detail.getQuestion());
                                    MyImageLoader.showImage(detail.getAnswerer_headimgurl(),vip_question_detail_answer_ima);
                                    vip_question_detail_answer_content.setText(detail.getAnswer());
                                   // An is_praised of 0 shows the plain icon and any other value
                                   // counts as liked and shows the filled one; bounds come from
                                   // the drawable's minimum size because setCompoundDrawables
                                   // draws nothing without bounds.
                                   if (detail.getIs_praised()==0){
                                       VipQuestionDetail.this.isPraised=false;
                                       Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima);
                                       d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                       vip_question_detail_zan.setCompoundDrawables(d,null,null,null);
                                   }else {
                                       VipQuestionDetail.this.isPraised=true;
                                       Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima1);
                                       d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                       vip_question_detail_zan.setCompoundDrawables(d,null,null,null);
                                   }
                                   //判断下是评价还是查看回复
                                    String state = detail.getState();
                                    MyLogUtils.e(TAG,"state"+state);
                                    // Only "未评价" shows the evaluate button and hides like and
                                    // comment; "未回复" and every other state do the reverse.
                                    if ("未回复".equals(state)){//评价隐藏
                                        vip_question_detail_evaluate.setVisibility(View.GONE);
                                        vip_question_detail_zan_layout.setVisibility(View.VISIBLE);
                                        vip_question_detail_comment_layout.setVisibility(View.VISIBLE);
                                    }else if ("未评价".equals(state)){//点赞和评论隐藏
                                        vip_question_detail_evaluate.setVisibility(View.VISIBLE);
                                        vip_question_detail_zan_layout.setVisibility(View.GONE);
                                        vip_question_detail_comment_layout.setVisibility(View.GONE);
                                    }else {//其他状态：评价隐藏
                                        vip_question_detail_evaluate.setVisibility(View.GONE);
                                        vip_question_detail_zan_layout.setVisibility(View.VISIBLE);
                                        vip_question_detail_comment_layout.setVisibility(View.VISIBLE);
                                    }
                                   //赞的数量和评论的数量
                                    vip_question_detail_zan.setText(detail.getPraise());
                                    // Praise arrives as a string; it is shown as-is and also
                                    // parsed into zan so later like replies can adjust the count
                                    // returned to the caller.
                                    VipQuestionDetail.this.zan=Integer.parseInt(detail.getPraise());
                                    vip_question_detail_comment.setText(detail.getComment());
                                }
                            }
                            break;
                        case ZAN:
                            //赞和取消赞
                            try {
                                // An err_code of "0" means the toggle became a like and "1" an
                                // unlike, while any other code changes nothing; both zan and the
                                // label move by one, e.g. a label of 5 becomes 6 on "0".
                                String error_code = new JSONObject(((String) msg.obj)).getString("err_code");
                                if ("0".equals(error_code)){//点赞成功---数量加一
                                    VipQuestionDetail.this.zan++;
                                    VipQuestionDetail.this.isPraised=true;
                                    // The label and icon change only when the label already holds
                                    // text, but zan and isPraised change either way.
                                    if (!TextUtils.isEmpty(vip_question_detail_zan.getText().toString())){
                                        vip_question_detail_zan.setText((Integer.parseInt(vip_question_detail_zan.getText().toString())+1)+"");
                                        Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima1);
                                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                        vip_question_detail_zan.setCompoundDrawables(d,null,null,null);
                                    }
                                }else if ("1".equals(error_code)){//取消点赞
                                    VipQuestionDetail.this.zan--;
                                    VipQuestionDetail.this.isPraised=false;
                                    if (!TextUtils.isEmpty(vip_question_detail_zan.getText().toString())){
                                        vip_question_detail_zan.setText((Integer.parseInt(vip_question_detail_zan.getText().toString())-1)+"");
                                        Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima);
                                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                        vip_question_detail_zan.setCompoundDrawables(d,null,null,null);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged; count, flag and icon stay as
                                // they were.
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The back key takes the same exit as the title arrow, so the caller always receives the
        // like state.
        this.setReturn(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from EvaluateQuestion acts: it closes this screen too with the
        // comment flag set, while other codes leave it open.
        if (resultCode!=0){
            if (resultCode==2){//评论过
                setReturn(true);
            }
        }
    }

    /**
     * Returns zan, whether an evaluation was submitted, and isPraised; the result code is 2 on
     * every path, so callers tell outcomes apart only by these extras.
     */
    private void setReturn(boolean hasComment) {
        Intent i=new Intent();
        i.putExtra("zan",zan);
        i.putExtra("comment",hasComment);
        i.putExtra("isPraised",isPraised);
        setResult(2,i);
        this.finish();
    }
}
