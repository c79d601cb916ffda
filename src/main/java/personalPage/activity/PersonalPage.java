/*
 * Shows a user's profile header with three counters and links to that user's question,
 * followed-college and volunteer lists. onCreate reads "userId" and the "type" extra (stored as
 * from), wires the click listeners and requests the home page data. The reply arrives on the inner
 * handler, which parses it into PersonalPageBean and fills the views. The user field, set by that
 * reply, is shared with onClick, so the avatar can be enlarged only after the data has arrived.
 * Each list screen is started with the same userId and from values that this screen received.
 */
package personalPage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import personalPage.bean.PersonalPageBean;

import utils.ShowImageUtils;

import view.MyImageLoader;

/**
 * 个人信息页面
 */
@ContentView(R.layout.personal_page)
public class PersonalPage extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.personalPage_back)
    private ImageView personalPage_back;
    @ViewInject(R.id.personalPage_headima)
    private RoundedImageView personalPage_headima;
    @ViewInject(R.id.personalPage_name)
    private TextView personalPage_name;
    @ViewInject(R.id.personalPage_detail)
    private TextView personalPage_detail;
    @ViewInject(R.id.personalPage_grade)
    private TextView personalPage_grade;
    @ViewInject(R.id.personalPage_questionLayout)
    private RelativeLayout personalPage_questionLayout;
    @ViewInject(R.id.personalPage_questionNum)
    private TextView personalPage_questionNum;
    @ViewInject(R.id.personalPage_collegeLayout)
    private RelativeLayout personalPage_collegeLayout;
    @ViewInject(R.id.personalPage_collegeNum)
    private TextView personalPage_collegeNum;
    @ViewInject(R.id.personalPage_volunteerLayout)
    private RelativeLayout personalPage_volunteerLayout;
    @ViewInject(R.id.personalPage_volunteerNum)
    private TextView personalPage_volunteerNum;
    private String userId;
    private String from;
    /**
     * This holds the single avatar URL handed to ShowImageUtils; it is cleared and refilled on
     * each tap.
     */
    List<String> list;

    private PersonalPageBean personalPageBean;
    /**
     * This stays null until a reply containing a user has been parsed; onClick checks it before
     * enlarging the avatar.
     */
    private PersonalPageBean.UserBean user;
    /**
     * The handler is an anonymous class on the activity; it acts only on messages whose what is
     * 999 and reads their obj as JSON text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 999:
                    Gson gson = new Gson();
                    personalPageBean = gson.fromJson(msg.obj.toString(), PersonalPageBean.class);
                    // A null bean or a null user leaves every view as it was laid out.
                    if(personalPageBean != null){
                        user = personalPageBean.getUser();
                        if(user != null){
                            MyImageLoader.showImage(user.getHeadimgurl(),personalPage_headima);
                            personalPage_name.setText(user.getName());
                            // The province and type are joined by a slash, e.g. province X and
                            // type Y show as X/Y.
                            personalPage_detail.setText(user.getSchool_prov()+"/"+user.getType());
                            // The score is shown as 成绩 : <count>分, e.g. a count of 600 gives 成绩 :
                            // 600分.
                            personalPage_grade.setText("成绩 : "+user.getCount()+"分");
                            personalPage_questionNum.setText(user.getQuestionCount());
                            personalPage_collegeNum.setText(user.getCollegeCount());
                            personalPage_volunteerNum.setText(user.getExpertCount());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        // The incoming extra is named "type" here, but it is forwarded to the request and to the
        // list screens as "from".
        from = getIntent().getStringExtra("type");
        initView();
        getDataFromInterNet();
    }

    private void initView() {
        personalPage_back.setOnClickListener(this);
        personalPage_headima.setOnClickListener(this);
        personalPage_questionLayout.setOnClickListener(this);
        personalPage_collegeLayout.setOnClickListener(this);
        personalPage_volunteerLayout.setOnClickListener(this);
        //放大头像
        list = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front, and only the three list branches use it.
        Intent i = new Intent();

        switch (v.getId()){
            case R.id.personalPage_back:
                finish();
                break;
            case R.id.personalPage_headima:
                // Tapping the avatar before the profile reply arrives does nothing.
                if(user != null){
                    list.clear();
                    list.add(user.getHeadimgurl());
                    ShowImageUtils showImageUtils = new ShowImageUtils();
                    // Index 0 selects the only image in list.
                    showImageUtils.showImageUtils(this,personalPage_headima,list,0);
                }
                break;
            case R.id.personalPage_questionLayout:
                //问题
                i.setClass(this,QuestionList.class);
                i.putExtra("userId",userId);
                i.putExtra("from",from);
                startActivity(i);
                break;
            case R.id.personalPage_collegeLayout:
                //院校
                i.setClass(this,CollegeList.class);
                i.putExtra("userId",userId);
                i.putExtra("from",from);
                startActivity(i);
                break;
            case R.id.personalPage_volunteerLayout:
                //志愿
                i.setClass(this,VolunteerList.class);
                i.putExtra("userId",userId);
                i.putExtra("from",from);
                startActivity(i);
                break;
        }
    }

    /**
     * The request code passed here is 0; this activity's handler does not read arg1, so the code
     * plays no part in picking a branch.
     */
    private void getDataFromInterNet() {
        String URL = "http://api.example/api/app_api/page/homePage";
        HashMap<String,String>hashMap = new HashMap<>();
        hashMap.put("user_id",userId);
        hashMap.put("from",from);
        new InterNetController(this,URL,handler,hashMap,0);
    }
}
