/*
 * Shows a screen of discussion topics: a horizontal gallery of topics fetched from the network
 * sits above a two-tab pager of TopicFragment lists, both inside a ScrollableLayout. onCreate runs
 * initData, initView and initTabStrip in that order, then requests page 1 of hot topics. The
 * handler given to that request parses the JSON reply into topicGroupBean, refills urls in place
 * and recenters the gallery. Tapping a gallery item opens SingleTopic with that topic's id, title
 * and image, while switching tabs points the ScrollableLayout at the visible fragment's scroll
 * view.
 */
package topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import common.BaseActivity;
import common.BaseFragmentAdapter;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import topic.adapter.TopicGalleryAdapter;
import topic.bean.TopicGroupBean;
import topic.fragment.TopicFragment;

import view.MyPagerSlidingTabStrip;

/**
 * 功能描述：   热门讨论的主界面
 */
@ContentView(R.layout.topic_activity)
public class Topic extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView back;
    @ViewInject(R.id.common_title)
    private TextView title;
    @ViewInject(R.id.topic_activity_gallery)
    private Gallery gallery;
    @ViewInject(R.id.topic_activity_tabStrip)
    private MyPagerSlidingTabStrip myPagerSlidingTabStrip;
    @ViewInject(R.id.scrollableLayout)
    ScrollableLayout scrollableLayout;
    @ViewInject(R.id.topic_activity_viewPager)
    private ViewPager topic_activity_viewPager;
    /**
     * Tab titles follow the order of fragments, so index 0 labels fg1 and index 1 labels fg2 in
     * BaseFragmentAdapter.
     */
    private String[] tabs={"热门讨论热点","我参与的讨论"};
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private BaseFragmentAdapter baseFragmentAdapter;
    private TopicGalleryAdapter topicGalleryAdapter;
    /**
     * Backing list of the gallery; it is only cleared and refilled, never reassigned, so it stays
     * the same instance that initView handed to TopicGalleryAdapter.
     */
    private ArrayList<TopicGroupBean.TopicListBean> urls=new ArrayList<>();
    private TopicGroupBean topicGroupBean;
    private TopicFragment fg1;
    private TopicFragment fg2;
    private int tabs_color_chosed,tabs_color,tabs_text_size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initTabStrip();
        getDataFromInterNet(1);
    }
    private void initView() {
        back.setOnClickListener(this);
        title.setText("热门讨论");
        // urls is still empty at this point, so setSelection below picks index 0; the real
        // centering happens in the handler once data arrives.
        topicGalleryAdapter=new TopicGalleryAdapter(this,urls);
        gallery.setAdapter(topicGalleryAdapter);
        gallery.setSpacing(16);
        gallery.setSelection(urls.size()/2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Tells the adapter which position is centered so it can draw that item
                // differently from the rest.
                topicGalleryAdapter.setSelectItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(Topic.this, SingleTopic.class);
                // Gallery positions match getTopicList indexes because the handler copies that
                // list into urls in the same order.
                i.putExtra("topicid",topicGroupBean.getTopicList().get(position).getId());
                i.putExtra("title",topicGroupBean.getTopicList().get(position).getTitle());
                i.putExtra("image",topicGroupBean.getTopicList().get(position).getImage());
                startActivity(i);
            }
        });
    }
    /**
     * Must run before initTabStrip, which adds fg1 and fg2 to fragments and uses the colors and
     * size set here.
     */
    private void initData() {
        fragments=new ArrayList<>();
        fg1=new TopicFragment("hot");
        fg2=new TopicFragment("my");
        // The ScrollableLayout has to know which inner view scrolls; it starts on fg1 because the
        // pager opens on the first tab, and onPageSelected replaces this container on later tab
        // changes.
        scrollableLayout.getHelper().setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return fg1.getScrollableView();
            }
        });
        tabs_color_chosed=getResources().getColor(R.color.common_color);
        tabs_color=getResources().getColor(R.color.tab_color);
        tabs_text_size=getResources().getDimensionPixelSize(R.dimen.text_size);
    }
    private void initTabStrip() {
        fragmentManager=getSupportFragmentManager();
        fragments.add(fg1);
        fragments.add(fg2);
        baseFragmentAdapter=new BaseFragmentAdapter(fragmentManager,fragments,tabs);
        topic_activity_viewPager.setAdapter(baseFragmentAdapter);
        myPagerSlidingTabStrip.setTextColor(tabs_color);
        myPagerSlidingTabStrip.setTextSize(tabs_text_size);
        // A divider color of 0 and an underline height of 0 hide both, leaving the indicator line
        // as the only mark under the chosen tab.
        myPagerSlidingTabStrip.setDividerColor(0);
        myPagerSlidingTabStrip.setDividerPadding(1);
        myPagerSlidingTabStrip.setUnderlineHeight(0);
        myPagerSlidingTabStrip.setIndicatorColor(tabs_color_chosed);
        myPagerSlidingTabStrip.setIndicatorHeight(4);
        myPagerSlidingTabStrip.setTabPaddingLeftRight(32);
        myPagerSlidingTabStrip.setIndicatorPadding(30,30);
        myPagerSlidingTabStrip.setSelectedTextColor(tabs_color_chosed);
        myPagerSlidingTabStrip.setViewPager(topic_activity_viewPager,null);
        myPagerSlidingTabStrip.setShouldExpand(true,null);
        myPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(final int position) {
                // position is final so the anonymous container can read it whenever the layout
                // asks; selecting tab 1, for example, makes the layout follow fg2's scroll view.
                scrollableLayout.getHelper().setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
                    @Override
                    public View getScrollableView() {
                        return  ((TopicFragment) fragments.get(position)).getScrollableView();
                    }
                });
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back button is the only view that registers this listener, so this is the only
            // case.
            case R.id.common_back:finish();break;
        }
    }
   private Handler handler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           // Only messages whose what equals 999 are handled; any other message is ignored.
           switch (msg.what){
               case 999:
                   Gson gson=new Gson();
                   // Gson returns null for empty input, hence the null check; a null topicList
                   // likewise leaves the gallery and urls untouched.
                   topicGroupBean=gson.fromJson((String) msg.obj,TopicGroupBean.class);
                   if (topicGroupBean!=null){
                       List<TopicGroupBean.TopicListBean> topicList=topicGroupBean.getTopicList();
                       if (topicList!=null){
                           urls.clear();
                           for(int i=0;i<topicList.size();i++){
                               urls.add(topicList.get(i));
                           }
                           topicGalleryAdapter.notifyDataSetChanged();
                           // Centers the gallery on the middle topic: with 5 topics 5/2 gives
                           // index 2, and with 4 topics it also gives index 2.
                           gallery.setSelection(urls.size()/2);
                       }
                   }
                   break;
           }
       }
   };
    private void getDataFromInterNet(int page){
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("page",String.valueOf(page));
        // type is always hot here while the page number comes from the caller; onCreate only ever
        // asks for page 1.
        hashMap.put("type","hot");
        new InterNetController(this,"http://app.example/api/app_api/page/showblog",handler,hashMap,0);
    }
}
