/*
 * Shows a college's introduction, up to three photos and a list of featured majors inside a
 * fragment whose view is inflated once in onCreate and reused. onCreate also sends
 * INTRODUCE_COMPLETE to the handler given by the owner. onCreateView finds the views, and only
 * after that can setCollegeIndexBean fill in the text, the photo row and the de-duplicated major
 * rows. Tapping the introduction toggles between three lines and full length, and tapping a photo
 * passes the image list and that photo's index to ShowImageUtils. The major list shares the
 * arrayList field with its adapter, so appending to it and notifying is how new rows appear.
 */
package mainFragment.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import mainFragment.activity.CollegeMoreDetail;
import mainFragment.adapter.CollegeIntroduceAdapter;
import mainFragment.bean.CollegeIndexBean;

import utils.CalculateUtils;
import utils.ShowImageUtils;

import view.MyImageLoader;
import view.MyListView;

@SuppressLint("ValidFragment")
public class CollegeIntroduce extends BaseFragment implements View.OnClickListener {
        private boolean showMore = false;//默认是false，点击更多之后是true
        private TextView college_introduce_introduce_tv;
        private ImageView college_introduce_introduce_ima;
        private LinearLayout college_introduce_introduce_layout;
        private ImageView college_introduce_img1;
        private ImageView college_introduce_img2;
        private ImageView college_introduce_img3;
        /**
         * Root view, inflated once and returned by every onCreateView call, so the same view
         * object and the field references into it survive a new onCreateView.
         */
        private View view_2;
        private MyListView college_introduce_bestmajor_lv;
        private CollegeIntroduceAdapter collegeIntroduceAdatper;
        private LinearLayout college_introduce_ima_layout;
        private RelativeLayout college_introduce_img3_layout;
        private TextView college_introduce_img3_cover;
        /**
         * Backing list shared with the adapter. setCollegeIndexBean appends to it and then
         * notifies the adapter.
         */
        private ArrayList<CollegeIndexBean.MajorListBean> arrayList = new ArrayList<>();
        /**
         * Major names already added to arrayList, used to skip duplicates across every call of
         * setCollegeIndexBean.
         */
        private ArrayList<String> majors = new ArrayList<>();

        private Context context;
        private Handler handler;
        private ShowImageUtils showImageUtils;
        /**
         * Image URLs from the last college set, read by the photo click handlers with indexes 0 to
         * 2. It stays null until setCollegeIndexBean sees a college.
         */
        private List<String> images;

        /**
         * onCreate uses the context to inflate the layout and the handler to send its completion
         * message.
         */
        public CollegeIntroduce(Context context, Handler handler) {
                this.context = context;
                this.handler = handler;
        }

        /**
         * Leaves context and handler null, though onCreate uses both.
         */
        public CollegeIntroduce() {

        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The view is built only once, so a second onCreate on the same instance keeps the
                // existing view and whatever was bound to it.
                if(view_2 == null){
                        view_2 = LayoutInflater.from(context).inflate(R.layout.college_introduce, null, false);
                }

                // Sends INTRODUCE_COMPLETE to the owning handler to report that this fragment has
                // been created. If the handler is null, as after the empty constructor, this line
                // throws.
                Message ms = new Message();
                ms.what = CollegeMoreDetail.INTRODUCE_COMPLETE;
                handler.sendMessage(ms);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                // Without an activity the views are not looked up, and the inflated but unbound
                // view is returned. setCollegeIndexBean needs the fields that initView sets.
                if(getMyActivity() != null){
                        initView();
                }
                return view_2;
        }

        /**
         * Looks up every view, installs the click listeners and adapter, and creates
         * ShowImageUtils. It runs on each onCreateView that has an activity, so repeated calls
         * create a new adapter over the same arrayList.
         */
        private void initView() {
                college_introduce_introduce_tv = (TextView) view_2.findViewById(R.id.college_introduce_introduce_tv);
                college_introduce_introduce_ima = (ImageView) view_2.findViewById(R.id.college_introduce_introduce_ima);
                college_introduce_introduce_layout = (LinearLayout) view_2.findViewById(R.id.college_introduce_introduce_layout);
                college_introduce_introduce_layout.setOnClickListener(this);
                college_introduce_img1 = (ImageView) view_2.findViewById(R.id.college_introduce_img1);
                college_introduce_img2 = (ImageView) view_2.findViewById(R.id.college_introduce_img2);
                college_introduce_img3 = (ImageView) view_2.findViewById(R.id.college_introduce_img3);
                college_introduce_img1.setOnClickListener(this);
                college_introduce_img2.setOnClickListener(this);
                college_introduce_img3_layout = (RelativeLayout) view_2.findViewById(R.id.college_introduce_img3_layout);
                college_introduce_img3_layout.setOnClickListener(this);
                college_introduce_img3_cover = (TextView) view_2.findViewById(R.id.college_introduce_img3_cover);
                college_introduce_bestmajor_lv = (MyListView) view_2.findViewById(R.id.college_introduce_bestmajor_lv);
                collegeIntroduceAdatper = new CollegeIntroduceAdapter(getMyActivity(), arrayList);
                college_introduce_bestmajor_lv.setAdapter(collegeIntroduceAdatper);
                college_introduce_bestmajor_lv.setFocusable(false);
                college_introduce_ima_layout = (LinearLayout) view_2.findViewById(R.id.college_introduce_ima_layout);
                // Run now for the current rows, and again after setCollegeIndexBean adds rows.
                CalculateUtils.calculateListViewHeight(college_introduce_bestmajor_lv,collegeIntroduceAdatper);
                showImageUtils = new ShowImageUtils();
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                showImageUtils = null;
        }

        @Override
        public void onClick(View v) {
                // Clicks on the third photo's layout reach default and do nothing here; the third
                // image view gets its own listener in setCollegeIndexBean.
                switch (v.getId()) {
                        case R.id.college_introduce_introduce_layout:

                                if (!showMore) {//没有点击更多时候，即为折叠状态,可以展开
                                        // getLineCount reflects the last layout pass, so before
                                        // the text is laid out it is 0 and the tap changes
                                        // nothing. With fewer than 3 lines the text already fits
                                        // and the state stays collapsed.
                                        int lineCount = college_introduce_introduce_tv.getLineCount();
                                        if (lineCount >= 3) {//lineCount >= 3时才能展开
                                                college_introduce_introduce_tv.setMaxLines(999);//展开，设置最大显示行数为999行
                                                college_introduce_introduce_ima.setImageResource(R.mipmap.hidden_arrow);//显示收起图片
                                                showMore = true;
                                        }
                                } else {//已经是展开状态了，可以折叠
                                        college_introduce_introduce_tv.setMaxLines(3);//收起，设置最大显示行数是3行
                                        college_introduce_introduce_ima.setImageResource(R.mipmap.volunteer_more_introduction_ima);//显示展开图片
                                        showMore = false;
                                }
                                break;
                        case R.id.college_introduce_img1:
                                // The index matches the image's place in images, so this view
                                // corresponds to images.get(0).
                                showImageUtils.showImageUtils(getMyActivity(),college_introduce_img1,images,0);
                                break;
                        case R.id.college_introduce_img2:
                                showImageUtils.showImageUtils(getMyActivity(),college_introduce_img2,images,1);
                                break;
                        default:
                                break;
                }
        }

        /**
         * Fills the views found by initView from a college bean. A null bean does nothing, a null
         * college skips the text and photos, and a null major list skips the list update.
         */
        public void setCollegeIndexBean(CollegeIndexBean collegeIndexBean) {
                if(collegeIndexBean != null){
                        CollegeIndexBean.CollegeBean college = collegeIndexBean.getCollege();
                        List<CollegeIndexBean.MajorListBean> majorList = collegeIndexBean.getMajorList();
                        if(college != null){
                                college_introduce_introduce_tv.setText(college.getIntro());
                                images = college.getImages();
                                if(images != null){
                                        // With more than three images, the third slot carries a
                                        // "+n" cover showing how many images are left over, so
                                        // five images show "+2". Both branches give the third
                                        // image view the same handler, which opens index 2.
                                        if(images.size() > 3){
                                                int count = images.size()-3;
                                                college_introduce_img3_cover.setVisibility(View.VISIBLE);
                                                college_introduce_img3_cover.setText("+"+count);
                                                college_introduce_img3.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                showImageUtils.showImageUtils(getMyActivity(),college_introduce_img3,images,2);
                                                        }
                                                });
                                        }else {
                                                college_introduce_img3_cover.setVisibility(View.GONE);
                                                college_introduce_img3.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                showImageUtils.showImageUtils(getMyActivity(),college_introduce_img3,images,2);
                                                        }
                                                });
                                        }
                                        // The photo slots are filled by count. Three or more
                                        // images fill all three slots. Two images hide the third
                                        // slot, and one image hides the second and third. Zero
                                        // images hide the whole photo row.
                                        if(images.size() >= 3){
                                                MyImageLoader.showImage(images.get(0),college_introduce_img1);
                                                MyImageLoader.showImage(images.get(1),college_introduce_img2);
                                                MyImageLoader.showImage(images.get(2),college_introduce_img3);
                                                // Layout params are set at the first global layout,
                                                // because the measured width is 0 before the view
                                                // has been measured.
                                                ViewTreeObserver vto = college_introduce_img1.getViewTreeObserver();
                                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                        @Override
                                                        public void onGlobalLayout() {
                                                                // Removing the listener first makes the resize run
                                                                // only once, even though setting new params triggers
                                                                // another layout pass.
                                                                college_introduce_img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                // Each slot gets the first image's measured width
                                                                // and a height of that width times the factor,
                                                                // truncated toward zero; a width of 220 gives a
                                                                // height of about 200. A weight of 1 lets the slots
                                                                // share the row.
                                                                int width = college_introduce_img1.getMeasuredWidth();
                                                                college_introduce_img1.setLayoutParams(new LinearLayout.LayoutParams(
                                                                        width,
                                                                        (int)(width*0.909090909090909f),
                                                                        1
                                                                ));
                                                                college_introduce_img2.setLayoutParams(new LinearLayout.LayoutParams(
                                                                        width,
                                                                        (int)(width*0.909090909090909f),
                                                                        1
                                                                ));
                                                                college_introduce_img3_layout.setLayoutParams(new LinearLayout.LayoutParams(
                                                                        width,
                                                                        (int)(width*0.909090909090909f),
                                                                        1
                                                                ));
                                                        }
                                                });
                                                }else if(images.size() == 2){
                                                        MyImageLoader.showImage(images.get(0),college_introduce_img1);
                                                        MyImageLoader.showImage(images.get(1),college_introduce_img2);
                                                        // With two images the third slot is taken out of
                                                        // layout, so only the first two are resized.
                                                        college_introduce_img3_layout.setVisibility(View.GONE);
                                                        ViewTreeObserver vto = college_introduce_img1.getViewTreeObserver();
                                                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                @Override
                                                                public void onGlobalLayout() {
                                                                        college_introduce_img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                        int width = college_introduce_img1.getMeasuredWidth();
                                                                        college_introduce_img1.setLayoutParams(new LinearLayout.LayoutParams(
                                                                                width,
                                                                                (int)(width*0.909090909090909f),
                                                                                1
                                                                        ));
                                                                        college_introduce_img2.setLayoutParams(new LinearLayout.LayoutParams(
                                                                                width,
                                                                                (int)(width*0.909090909090909f),
                                                                                1
                                                                        ));
                                                                }
                                                        });

                                                }else if(images.size() == 1){
                                                        MyImageLoader.showImage(images.get(0),college_introduce_img1);
                                                        // With one image, the second and third slots are hidden.
                                                        college_introduce_img2.setVisibility(View.GONE);
                                                        college_introduce_img3_layout.setVisibility(View.GONE);
                                                        ViewTreeObserver vto = college_introduce_img1.getViewTreeObserver();
                                                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                @Override
                                                                public void onGlobalLayout() {
                                                                        college_introduce_img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                        int width = college_introduce_img1.getMeasuredWidth();
                                                                        college_introduce_img1.setLayoutParams(new LinearLayout.LayoutParams(
                                                                                width,
                                                                                (int)(width*0.909090909090909f),
                                                                                1
                                                                        ));
                                                                }
                                                        });
                                        }else {
                                                college_introduce_ima_layout.setVisibility(View.GONE);
                                        }
                                }
                        }
                        //解析得到的精品专业数据
                        if(majorList != null){
                                // Rows are added in list order. An entry whose major name is
                                // already in majors is skipped, so passing the same list twice
                                // adds nothing, and of two entries with equal names only the first
                                // is kept.
                                for(int i = 0;i < majorList.size();i++){
                                        if(!majors.contains(majorList.get(i).getMajor())){
                                                majors.add(majorList.get(i).getMajor());
                                                arrayList.add(majorList.get(i));
                                        }
                                }
                                // The adapter reads arrayList directly, so notifying it is enough
                                // to show the new rows.
                                collegeIntroduceAdatper.notifyDataSetChanged();
                                CalculateUtils.calculateListViewHeight(college_introduce_bestmajor_lv,collegeIntroduceAdatper);
                        }
                }
        }
}
