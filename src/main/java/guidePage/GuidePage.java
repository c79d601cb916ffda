/*
 * Shows a three-page swipeable intro with a row of indicator dots, and opens the main screen when
 * the last page is tapped. The pages are inflated once and kept in viewList; the adapter adds and
 * removes those same views as the pager asks. Each page change calls changeDoc, which lights the
 * dot whose index matches the page.
 */
package guidePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.guide_page)
public class GuidePage extends BaseActivity {

    @ViewInject(R.id.guide_page_viewPager)
    private ViewPager viewPager;

    private LayoutInflater layoutInflater;
    private View view1,view2,view3,view4;
    /**
     * Index i holds page i, and docView index i holds that page's dot; changeDoc relies on the two
     * lists lining up.
     */
    private List<View> viewList = new ArrayList<>();

    @ViewInject(R.id.guide_page4_doc1)
    private ImageView ima1;
    @ViewInject(R.id.guide_page4_doc2)
    private ImageView ima2;
    @ViewInject(R.id.guide_page4_doc3)
    private ImageView ima3;
    private List<ImageView> docView = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewPager();
    }

    private void initViewPager() {

        layoutInflater = this.getLayoutInflater();
        view1 = layoutInflater.inflate(R.layout.guide_page1,null);
        view2 = layoutInflater.inflate(R.layout.guide_page2,null);
        view3 = layoutInflater.inflate(R.layout.guide_page3,null);

        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);

        docView.add(ima1);
        docView.add(ima2);
        docView.add(ima3);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so a plain identity
                // check is enough here.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the stored view so it can be added again when the pager re-creates this
                // position, because a view that still has a parent cannot be added twice.
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }
        });

        // setOnPageChangeListener replaces any earlier listener rather than adding one more.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                changeDoc(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the third page leads on; finish takes the guide off the back stack, so going back
        // from the main screen does not return here.
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GuidePage.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    private void changeDoc(int position){

        // On page 1, dot 1 gets main_doc while dots 0 and 2 get main_doc1.
        for (int i = 0; i < docView.size(); i++) {

            if(i == position){
                docView.get(i).setImageResource(R.mipmap.main_doc);

            }else{
                docView.get(i).setImageResource(R.mipmap.main_doc1);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page and dot lists and the inflater are let go along with the activity.
        viewList = null;
        layoutInflater = null;
        docView = null;
    }
}
