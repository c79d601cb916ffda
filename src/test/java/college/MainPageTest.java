/*
 * Checks the home page inside MainActivity: the list header's menu labels and first consultant,
 * the screen each of the four menu items starts, the banner's first page, the consultant click,
 * pull-to-refresh, the header's more link, and search. loadedMainPage builds MainActivity and
 * waits for list content, so every test starts from loaded data.
 */
package college;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import app.AppDriver;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import seach.MainSeach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    private static MainActivity loadedMainPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.main_page_listView);
        // A count above 1 is taken to mean the rows have arrived beyond what the list holds before
        // loading; the 100 ms idle lets remaining work settle.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 1, 5000));
        AppDriver.idle(100);
        return main;
    }

    @Test
    public void mainPageShowsTheIndexAndOpensWhatItsItemsLinkTo() {
        MainActivity main = loadedMainPage();
        ListView list = main.findViewById(R.id.main_page_listView);
        // The list's own text covers the header menu, and adapter position 1, after the header,
        // adds the first consultant row, so one string holds both.
        String text = AppDriver.screenText(list) + AppDriver.screenText(list.getAdapter().getView(1, null, list));
        assertTrue(text, text.contains("热门高校") && text.contains("志愿评测") && text.contains("话题圈") && text.contains("院校搜索"));
        // The expected answer and review counts come from the first entry of the server's experts
        // data, so the check follows the data rather than fixed numbers.
        JsonObject counts = JsonParser.parseString(AppDriver.server("data?name=experts")).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(text, text.contains("王老师") && text.contains(counts.get("answered").getAsString() + "个回答，" + counts.get("comment").getAsString() + "个评价"));

        // 菜单：每项按链接打开对应页面
        GridView menu = main.findViewById(R.id.main_page_menu);
        // screens lists the expected classes in menu order. The second item (i == 1) must also
        // pass isShare "0" inside the params HashMap.
        String[] screens = {"mainFragment.activity.Colleges", "nornelor.activity.EvaluateIndex", "topic.activity.Topic", "seach.MainSeach"};
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i], opened.getComponent().getClassName());
            if (i == 1) {
                assertEquals("0", ((HashMap<?, ?>) opened.getSerializableExtra("params")).get("isShare"));
            }
        }

        // 轮播图第一页：中山大学
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) main.findViewById(R.id.main_page_banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent college = shadowOf(main).getNextStartedActivity();
        assertEquals("mainFragment.activity.CollegeIndex", college.getComponent().getClassName());
        assertEquals("1", ((HashMap<?, ?>) college.getSerializableExtra("params")).get("id"));

        // 咨询员 → 咨询员主页
        list.getAdapter().getView(1, null, list).performClick();
        Intent expert = shadowOf(main).getNextStartedActivity();
        assertEquals("volunteer.activity.Volunteer", expert.getComponent().getClassName());
        assertEquals("1", expert.getStringExtra("id"));
        assertEquals("official", expert.getStringExtra("type"));

        // 下拉刷新：重新取首页，答复到后收起
        PtrFrameLayout frame = main.findViewById(R.id.main_page_refreshLayout);
        // After the pull, the refresh header must show the finished text. The menu still having 4
        // items shows the reload did not add its items a second time.
        AppDriver.pull(frame, 600);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(frame.getChildAt(0)).contains("刷新完成"), 5000));
        assertEquals(4, menu.getAdapter().getCount());
    }

    @Test
    public void moreConsultantsOpensTheOnlineAskPage() {
        MainActivity main = loadedMainPage();
        // The header's more link must switch MainActivity to the tab whose pager then stands on
        // item 1, the online-ask page.
        main.findViewById(R.id.main_listView_header_more).performClick();
        AppDriver.idle(200);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.second_fragment_view_pager)).getCurrentItem());
    }

    @Test
    public void searchOpensThroughTheRouter() {
        MainActivity main = loadedMainPage();
        ((GridView) main.findViewById(R.id.main_page_menu)).getChildAt(3).performClick();
        MainSeach search = (MainSeach) AppDriver.next(main, 1000);
        ViewGroup page = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        EditText box = (EditText) page.getChildAt(0);
        assertEquals("搜索院校、咨询员", String.valueOf(box.getHint()));
    }
}
