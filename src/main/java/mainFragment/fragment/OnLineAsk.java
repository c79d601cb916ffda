/*
 * Presents three fixed kinds of answerers for a college in a list under a non-selectable header.
 * Tapping a kind opens the volunteer list screen with that kind's name and the college id. The
 * view is inflated and filled once in onCreate rather than in onCreateView, which only returns it.
 * When the fragment is constructed with a handler, onCreate then reports ONLINEASK_COMPLETE to it.
 */
package mainFragment.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import mainFragment.activity.CollegeIndexVolunteerList;
import mainFragment.activity.CollegeMoreDetail;
import mainFragment.adapter.CollegeIndexOAAdapter1;
import mainFragment.bean.CollegeIndexBean;
import mainFragment.bean.CollegeIndexOABean;

@SuppressLint("ValidFragment")
public class OnLineAsk extends BaseFragment{

        private View view;
        private Context context;
        private ListView college_fragment_oa_lv;
        private CollegeIndexOAAdapter1 collegeIndexOAAdapter;
        private ArrayList<CollegeIndexOABean> arrayList;
        /**
         * Set only by the three-argument constructor, and checked for null before use.
         */
        private Handler CollegeMoreDetailHandler;
        /**
         * College id passed on to the volunteer list screen; it is null when the empty constructor
         * is used.
         */
        private String id;

        public OnLineAsk(Context context, String id, Handler handler) {
                this.id = id;
                this.context = context;
                this.CollegeMoreDetailHandler = handler;
        }

        public OnLineAsk(){

        }

        public OnLineAsk(Context context, String id) {
                this.id = id;
                this.context = context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                if(view == null){
                        view = LayoutInflater.from(context).inflate(R.layout.college_fragment_oa,null,false);
                }
                // Without an activity nothing is set up, and onCreateView returns the bare
                // inflated view with no list content.
                if(getMyActivity() != null){
                        initView();
                }
                // ONLINEASK_COMPLETE tells the owning screen that this fragment has been created.
                // It is sent only when a handler was given.
                if (CollegeMoreDetailHandler !=null) {
                        Message message= new Message();
                        message.what=CollegeMoreDetail.ONLINEASK_COMPLETE;
                        CollegeMoreDetailHandler.sendMessage(message);
                }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                return view;
        }

        private void initView() {
                // Inflates the layout if onCreate has not already done so.
                if(view == null){
                        view = LayoutInflater.from(context).inflate(R.layout.college_fragment_oa,null,false);
                }
                // A new list is built on each call, and the click listener reads it through this
                // field.
                arrayList = new ArrayList<>();
                CollegeIndexOABean collegeIndexOABean = new CollegeIndexOABean("招生办认证咨询员","经该校招生办认证的咨询员，免费为报考学子答疑解惑。");
                CollegeIndexOABean collegeIndexOABean1 = new CollegeIndexOABean("校园百事通","高校内回答经验丰富的学长学姐，了解学校内各个方面的情况，有偿答疑。");
                CollegeIndexOABean collegeIndexOABean2 = new CollegeIndexOABean("学长学姐","平台推荐的与您同一生源地甚至同一高中母校的志愿者，免费答疑。");
                arrayList.add(collegeIndexOABean);
                arrayList.add(collegeIndexOABean1);
                arrayList.add(collegeIndexOABean2);

                collegeIndexOAAdapter = new CollegeIndexOAAdapter1(getMyActivity(),arrayList);

                View header = LayoutInflater.from(getMyActivity()).inflate(R.layout.college_listview_header,null);

                college_fragment_oa_lv = (ListView) view.findViewById(R.id.college_fragment_oa_lv);
                // The header is added as not selectable and before setAdapter, which older Android
                // versions require. It takes position 0 in the list.
                college_fragment_oa_lv.addHeaderView(header,null,false);
                college_fragment_oa_lv.setAdapter(collegeIndexOAAdapter);
                college_fragment_oa_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent i = new Intent(getMyActivity(),CollegeIndexVolunteerList.class);
                                // Positions count the header, so position 1 is arrayList index 0.
                                // The header is not selectable, so taps on it are not delivered
                                // here.
                                i.putExtra("name",arrayList.get(position-1).getText());
                                //把大学的ID也传递过去
                                i.putExtra("college_id",OnLineAsk.this.id);
                                startActivity(i);
                        }
                });
        }

        private void upDateList(ArrayList<List> hashMapsList) {

        }

        public void setOnLineAskBean(CollegeIndexBean collegeIndexBean) {

        }
}
