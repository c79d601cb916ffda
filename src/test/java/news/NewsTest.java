package news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.SPUtils;
import utils.ShowShareDialog;

import web.activity.WebPage;
import web.js.CommentInterface;

import static app.AppDriver.row;
import static app.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void newsTabShowsBannerPinnedFirstPagesAndOpensTheNewsPage() throws Exception {
        SPUtils.putString("USER_ID", "1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_page_bottom_item3).performClick();
        AppDriver.idle(200);
        ListView list = main.findViewById(R.id.college_lv);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));
        // 两条置顶在最前，其余新的在前
        String pinned = row(list, 0) + row(list, 1);
        assertTrue(pinned, pinned.contains("中山大学2024年本科招生简章发布") && pinned.contains("北京大学强基计划初审名单公示"));
        assertTrue(row(list, 2).contains("华南理工大学新增人工智能实验班"));

        // 上拉加载第2页（最后2条），下拉刷新没有新的
        View frame = main.findViewById(R.id.college_refresh_layout);
        AppDriver.loadMore(frame, list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 12, 5000));
        assertTrue(row(list, 11).contains("华南师范大学公费师范生招生咨询会"));
        AppDriver.refresh(frame, list);
        AppDriver.idle(500);
        assertEquals(12, rows(list));
        assertTrue(row(list, 0).contains("北京大学强基计划") || row(list, 0).contains("中山大学2024年"));

        // 轮播图：两张，点第一张进学校主页
        ViewPager banner = (ViewPager) ((ConvenientBanner<?>) main.findViewById(R.id.college_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        shadowOf(main).clearNextStartedActivities();
        banner.getChildAt(0).performClick();
        Intent college = shadowOf(main).getNextStartedActivity();
        assertEquals("mainFragment.activity.CollegeIndex", college.getComponent().getClassName());
        assertEquals("1", ((HashMap<?, ?>) college.getSerializableExtra("params")).get("id"));

        // 高考：置顶的在前
        ((ViewPager) main.findViewById(R.id.third_fragment_view_pager)).setCurrentItem(1);
        ListView exam = main.findViewById(R.id.exam_lv);
        assertTrue(AppDriver.waitFor(() -> rows(exam) == 3, 5000));
        assertTrue(row(exam, 0).contains("2024年高考志愿填报时间表"));

        // 点一条打开它的网页，带上用户id
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("3", open.getStringExtra("newsid"));
        WebPage page = Robolectric.buildActivity(WebPage.class, open).setup().get();
        assertEquals("详情", ((TextView) page.findViewById(R.id.college_news_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.college_news_detail_webView)).getLastLoadedUrl();
        assertEquals("http://news-service.example/jinzhao/news/3.html?newsid=3&ac_id=1", url);
        assertTrue(get(url).contains("华南理工大学今年新设人工智能实验班"));
    }

    @Test
    public void newsPageBridgeSharesLogsInOpensPeopleAndBindsButtons() {
        SPUtils.putString("USER_ID", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPage.class)
                .putExtra("newsid", "13").putExtra("url", "http://news-service.example/jinzhao/news/13.html?newsid=13");
        WebPage page = Robolectric.buildActivity(WebPage.class, intent).setup().get();
        WebView web = page.findViewById(R.id.college_news_detail_webView);
        assertEquals("http://news-service.example/jinzhao/news/13.html?newsid=13&ac_id=", shadowOf(web).getLastLoadedUrl());
        CommentInterface js = (CommentInterface) shadowOf(web).getJavascriptInterface("androidShare");

        // 分享：服务器给出标题和链接，分享平台在这里不可用
        js.share();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowShareDialog, 5000));
        ShowShareDialog share = (ShowShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("2024年高考志愿填报时间表", share.getTitle());
        assertEquals("https://news-service.example/jinzhao/news/13.html?newsid=13", share.getUrl());
        share.findViewById(R.id.share_weixin).performClick();
        AppDriver.idle(100);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // 登录：打开登录页，登录后告诉网页
        js.logIn();
        AppDriver.idle(100);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("guidePage.LoginPage", login.getComponent().getClassName());
        SPUtils.putString("USER_ID", "1");
        shadowOf(page).receiveResult(login, 1, null);
        assertEquals("javascript:loginSuccess(1)", shadowOf(web).getLastLoadedUrl());

        js.information("2");
        AppDriver.idle(100);
        Intent person = shadowOf(page).getNextStartedActivity();
        assertEquals("personalPage.activity.PersonalPage", person.getComponent().getClassName());
        assertEquals("2", person.getStringExtra("userId"));

        // 发布按钮和返回键
        View publish = page.findViewById(R.id.college_news_publish);
        js.showBtn();
        AppDriver.idle(100);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        assertEquals("javascript:publish()", shadowOf(web).getLastLoadedUrl());
        js.bindBack();
        AppDriver.idle(100);
        page.onBackPressed();
        assertEquals("javascript:goBack()", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        js.hiddenBtn();
        js.unBindBack();
        AppDriver.idle(100);
        assertEquals(View.GONE, publish.getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void personalCentreOpensThePointsMallWithTheUserId() throws Exception {
        SPUtils.putString("USER_ID", "1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_page_bottom_item4).performClick();
        AppDriver.idle(300);
        View mall = main.findViewById(R.id.four_fragment_header_jifen_layout);
        assertNotNull(mall);
        shadowOf(main).clearNextStartedActivities();
        mall.performClick();
        WebPage page = (WebPage) AppDriver.next(main, 1000);
        assertEquals("积分商城", ((TextView) page.findViewById(R.id.college_news_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.college_news_detail_webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://app-server.example/jinzhao/page/shopping_mall.html?ac_id=1&os=Android"));
        assertTrue(get(url).contains("每日签到可获得积分"));
    }

    /** A page as the server serves it to the WebView. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
