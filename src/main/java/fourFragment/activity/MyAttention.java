/*
 * Shows the user's followed items in three swipeable tabs, each backed by its own fragment.
 * onCreate first sets the title and back button. It then builds the fragment list and gives it,
 * with the tab titles, to one adapter that drives the pager; the tab strip then follows that
 * pager. Back is the only click handled.
 */
package fourFragment.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;
import common.BaseFragmentAdapter;

import fourFragment.fragment.MyFocusCollege;
import fourFragment.fragment.MyFocusTopic;
import fourFragment.fragment.MyFocusVolunteer;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import view.MyPagerSlidingTabStrip;
import view.MyViewPager;

@ContentView(R.layout.myattention)
public class MyAttention extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.common_back)
    private ImageView back;
    @ViewInject(R.id.common_title)
    private TextView title;

    @ViewInject(R.id.myAttention_tabStrip)
    private MyPagerSlidingTabStrip myAttention_tabStrip;
    @ViewInject(R.id.myAttention_viewPager)
    private MyViewPager myAttention_viewPager;

    private FragmentManager fragmentManager;
    private BaseFragmentAdapter baseFragmentAdapter;
    /**
     * Titles are matched to fragments by position, so this order must match the order in which
     * initTabStrip adds the fragments.
     */
    private String[] tabs = {"院校", "志愿者", "话题"};
    // 标题颜色
    private int tabs_color;
    /**
     * Colour for the selected tab's text and its indicator; tabs_color is used for the other tabs.
     */
    private int tabs_color_chosed;
    // 标题大小
    private int tabs_text_size;
    private ArrayList<Fragment> fragments;

    private MyFocusCollege myFocusCollege;
    private MyFocusVolunteer myFocusVolunteer;
    private MyFocusTopic myFocusTopic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initTabStrip();

    }

    private void initView() {
        title.setText("我的关注");
        back.setOnClickListener(this);
    }

    private void initTabStrip() {


        myFocusCollege = new MyFocusCollege();
        myFocusVolunteer = new MyFocusVolunteer();
        myFocusTopic = new MyFocusTopic();

        fragments = new ArrayList<>();
        fragments.add(myFocusCollege);
        fragments.add(myFocusVolunteer);
        fragments.add(myFocusTopic);

        tabs_color_chosed = getResources().getColor(R.color.common_color);
        tabs_color = getResources().getColor(R.color.tab_color);
        tabs_text_size = getResources().getDimensionPixelSize(R.dimen.text_size);

        fragmentManager = getSupportFragmentManager();
        baseFragmentAdapter = new BaseFragmentAdapter(fragmentManager, fragments, tabs);

        myAttention_viewPager.setAdapter(baseFragmentAdapter);
        // A limit of 3 with only three pages keeps every fragment alive once created, so switching
        // tabs does not rebuild the other lists.
        myAttention_viewPager.setOffscreenPageLimit(3);

        myAttention_tabStrip.setTextColor(tabs_color);
        myAttention_tabStrip.setTextSize(tabs_text_size);

        myAttention_tabStrip.setDividerColor(Color.TRANSPARENT);
        myAttention_tabStrip.setDividerPadding(1);
        // Zero underline height and a transparent divider leave the indicator under the selected
        // tab as the only line drawn.
        myAttention_tabStrip.setUnderlineHeight(0);
        myAttention_tabStrip.setIndicatorColor(tabs_color_chosed);
        myAttention_tabStrip.setIndicatorHeight(4);
        myAttention_tabStrip.setTabPaddingLeftRight(32);
        myAttention_tabStrip.setIndicatorPadding(30f, 30f);
        myAttention_tabStrip.setSelectedTextColor(tabs_color_chosed);
        // setViewPager is called after the pager already has its adapter and after the style
        // setters above. The listener below has only empty callbacks, so page changes cause no
        // extra work in this activity.
        myAttention_tabStrip.setViewPager(myAttention_viewPager, null);
        myAttention_tabStrip.setShouldExpand(true, null);

        myAttention_tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
