/*
 * Robolectric tests for the news tab (its paged list, banner and exam list), for WebPage showing a
 * news page, and for the JavaScript bridge CommentInterface. Bridge methods are called either
 * directly or through fromPage on a separate thread, and their effects are checked through the
 * WebView's last loaded URL, dialogs, toasts and started activities. get() fetches a page from the
 * local server to confirm what the WebView would show, and the last test opens the points mall
 * from the personal centre.
 */
package news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceRequest;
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
import java.util.Map;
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

import view.MyConfirmDialog;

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
        // The first page must hold ten rows, with the two pinned items ahead of the newest regular
        // item.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));
        // 两条置顶在最前，其余新的在前
        String pinned = row(list, 0) + row(list, 1);
        assertTrue(pinned, pinned.contains("中山大学2024年本科招生简章发布") && pinned.contains("北京大学强基计划初审名单公示"));
        assertTrue(row(list, 2).contains("华南理工大学新增人工智能实验班"));

        // 滚动时每行用的是滚出去的行的视图：视频那条（第4条）不带别条的标题，别条拿到它的视图也照常显示
        scrollThrough(list);
        int video = list.getHeaderViewsCount() + 3;
        list.setSelection(video);
        AppDriver.idle(100);
        assertEquals("", row(list, 3));
        // A ListView's children cover only visible rows, so the child index is the adapter
        // position minus the first visible position.
        assertEquals("", AppDriver.screenText(list.getChildAt(video - list.getFirstVisiblePosition())));

        // 上拉加载第2页（最后2条）；下拉刷新回到最新的第1页
        View frame = main.findViewById(R.id.college_refresh_layout);
        // Loading more appends page 2's two rows, making twelve; a refresh goes back to ten, and
        // loading more again must still bring twelve.
        AppDriver.loadMore(frame, list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 12, 5000));
        assertTrue(row(list, 11).contains("华南师范大学公费师范生招生咨询会"));

        AppDriver.refresh(frame, list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));
        // Either pinned item may come first after the refresh, so both are accepted.
        assertTrue(row(list, 0).contains("北京大学强基计划") || row(list, 0).contains("中山大学2024年"));
        // 刷新后再上拉，第2页照样加载
        AppDriver.loadMore(frame, list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 12, 5000));

        // 轮播图：两张，点第一张进学校主页
        ViewPager banner = (ViewPager) ((ConvenientBanner<?>) main.findViewById(R.id.college_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Earlier starts are cleared so the next started intent must come from the banner click,
        // which opens CollegeIndex with id "1".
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
    public void newsPageBridgeSharesLogsInOpensPeopleAndBindsButtons() throws Exception {
        // With an empty USER_ID, ac_id is appended empty to the loaded URL.
        SPUtils.putString("USER_ID", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPage.class)
                .putExtra("newsid", "13").putExtra("url", "http://news-service.example/jinzhao/news/13.html?newsid=13");
        WebPage page = Robolectric.buildActivity(WebPage.class, intent).setup().get();
        WebView web = page.findViewById(R.id.college_news_detail_webView);
        assertEquals("http://news-service.example/jinzhao/news/13.html?newsid=13&ac_id=", shadowOf(web).getLastLoadedUrl());
        CommentInterface js = (CommentInterface) shadowOf(web).getJavascriptInterface("androidShare");

        // 分享：网页的脚本在它自己的线程上调用；服务器给出标题和链接，分享平台在这里不可用
        fromPage(js::share);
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

        // information("2") must open PersonalPage with userId "2".
        js.information("2");
        AppDriver.idle(100);
        Intent person = shadowOf(page).getNextStartedActivity();
        assertEquals("personalPage.activity.PersonalPage", person.getComponent().getClassName());
        assertEquals("2", person.getStringExtra("userId"));

        // 发布按钮和返回键
        View publish = page.findViewById(R.id.college_news_publish);
        // showBtn shows the publish button, which then calls publish() in the page; bindBack makes
        // the back key call goBack() and keep the screen open.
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
        // hiddenBtn and unBindBack undo both, so the button hides and a later back press finishes
        // the screen.
        js.hiddenBtn();
        js.unBindBack();
        AppDriver.idle(100);
        assertEquals(View.GONE, publish.getVisibility());

        // 删除评论：先问一声，确认后告诉网页
        fromPage(js::deleteAll);
        confirmDelete();
        assertEquals("javascript:deleteAll()", shadowOf(web).getLastLoadedUrl());
        fromPage(js::deleteComment);
        confirmDelete();
        assertEquals("javascript:deleteComment()", shadowOf(web).getLastLoadedUrl());

        // 点网页里的链接，由网页自己打开
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap("https://news-service.example/jinzhao/news/14.html?newsid=14")));

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** Scrolls the list row by row to its end and back to its top: the rows coming into sight reuse the views of rows gone out of it. */
    private static void scrollThrough(ListView list) {
        // Each setSelection is followed by idle(0) so a layout pass runs and rows are rebound at
        // every step, first downward and then back to the top.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            AppDriver.idle(0);
        }
        for (int i = list.getCount() - 1; i >= 0; i--) {
            list.setSelection(i);
            AppDriver.idle(0);
        }
    }

    /** Calls the bridge as the page's script does, on a thread of its own, and waits for the call. */
    private static void fromPage(Runnable call) throws Exception {
        Throwable[] thrown = new Throwable[1];
        // Any Throwable from the bridge is caught on the worker thread and rethrown here after
        // join, so a failing call fails the test instead of being lost on that thread.
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call failed", thrown[0]);
        }
        // The idle lets UI work the bridge posted to the main thread run before the test checks
        // it.
        AppDriver.idle(100);
    }

    /** Confirms the question that deleting a comment asks. */
    private static void confirmDelete() {
        // The latest dialog must be the confirm dialog, showing the delete question; confirming it
        // and then idling lets the page call go through.
        MyConfirmDialog ask = (MyConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确认删除该条评论?", ((TextView) ask.findViewById(R.id.mycomfirm_dialog_tv)).getText().toString());
        ask.findViewById(R.id.mycomfirm_dialog_confirm).performClick();
        AppDriver.idle(100);
    }

    /** A finger's tap on a link in the page, as the WebView hands it to the page's client. */
    private static WebResourceRequest tap(String link) {
        // Every method returns a fixed value: a main-frame GET with a user gesture, no redirect
        // and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(link);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    @Test
    public void personalCentreOpensThePointsMallWithTheUserId() throws Exception {
        SPUtils.putString("USER_ID", "1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_page_bottom_item4).performClick();
        AppDriver.idle(300);
        // Opening the personal centre tab must make the points-mall entry present; clicking it
        // must open WebPage titled with the points mall.
        View mall = main.findViewById(R.id.four_fragment_header_jifen_layout);
        assertNotNull(mall);
        shadowOf(main).clearNextStartedActivities();
        mall.performClick();
        WebPage page = (WebPage) AppDriver.next(main, 1000);
        assertEquals("积分商城", ((TextView) page.findViewById(R.id.college_news_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.college_news_detail_webView)).getLastLoadedUrl();
        // The mall URL must carry ac_id=1 and os=Android, and the page the server serves for it
        // must contain the check-in text.
        assertTrue(url, url.startsWith("http://app-server.example/jinzhao/page/shopping_mall.html?ac_id=1&os=Android"));
        assertTrue(get(url).contains("每日签到可获得积分"));
    }

    /** A page as the server serves it to the WebView. */
    static String get(String url) throws Exception {
        // The \A delimiter makes the whole stream a single token, so next() returns the full body;
        // an empty body returns "".
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
