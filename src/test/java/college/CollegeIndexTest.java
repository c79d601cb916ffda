/*
 * Exercises the college page, its full-detail page and the consultant list against the test server
 * started before each test. Tests open screens with the extras those activities read, wait on
 * screen text or list row counts, then click views and compare the text and the intents that were
 * started. Follow state and user data are checked by reading the server's users dataset back
 * through AppDriver.server. SPUtils' "USER_ID" selects the acting user, and every test sets it
 * first. The helpers open, moreDetail, opened, choose and seniors are shared across tests.
 */
package college;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import in.srain.cube.views.ptr.PtrFrameLayout;

import mainFragment.activity.CollegeIndex;
import mainFragment.activity.CollegeIndexVolunteerList;
import mainFragment.activity.CollegeMoreDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import guidePage.LoginPage;

import utils.SPUtils;

import view.MyToFourFragmentDialog;

import static app.AppDriver.row;
import static app.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollegeIndexTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    /**
     * Builds CollegeIndex with plain "id" and "name" extras and waits until the title view shows
     * the name. Callers therefore start from a page whose title has been filled, and the assertion
     * fails after 5000 ms otherwise.
     */
    private static CollegeIndex open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeIndex.class).putExtra("id", id).putExtra("name", name);
        CollegeIndex page = Robolectric.buildActivity(CollegeIndex.class, intent).setup().get();
        TextView title = page.findViewById(R.id.college_name);
        assertTrue(AppDriver.waitFor(() -> name.contentEquals(title.getText()), 5000));
        return page;
    }

    /**
     * Scans the server's users array for the entry whose "id" string equals the given id, and
     * returns null when none matches.
     */
    private static JsonObject user(String id) {
        for (JsonElement u : JsonParser.parseString(AppDriver.server("data?name=users")).getAsJsonArray()) {
            if (id.equals(u.getAsJsonObject().get("id").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * True when the user's follow.college array holds the college id, compared as a JSON string
     * primitive.
     */
    private static boolean follows(String userId, String collegeId) {
        return user(userId).getAsJsonObject("follow").getAsJsonArray("college").contains(new JsonPrimitive(collegeId));
    }

    @Test
    public void collegePageShowsTheCollegeFollowsAndOpensItsConsultants() {
        SPUtils.putString("USER_ID", "1");
        CollegeIndex page = open("2", "华南理工大学");
        String text = AppDriver.screenText(page.getWindow().getDecorView());
        assertTrue(text, text.contains("以工见长") && text.contains("建筑学") && text.contains("轻化工程"));

        // 关注，再取消
        Button focus = page.findViewById(R.id.college_index_focus);
        // The button label gives the starting state, and the loop clicks twice: first to the
        // opposite state, then back, so user 1's follow list ends as it began. After each click,
        // the label and the server's follow list must both agree with now.
        boolean was = "已关注".contentEquals(focus.getText());
        for (boolean now : new boolean[]{!was, was}) {
            focus.performClick();
            assertTrue(AppDriver.waitFor(() -> (now ? "已关注" : "+关注").contentEquals(focus.getText()), 5000));
            assertEquals(now, follows("1", "2"));
        }

        // 在线提问：招生办认证咨询员 → 该校咨询员列表 → 咨询员主页
        ListView kinds = page.findViewById(R.id.college_fragment_oa_lv);
        // Clicks position 1 of the online-ask list, the entry for the college's admission-office
        // consultants, then replays the intent it started into a real CollegeIndexVolunteerList so
        // that screen's loading is exercised too.
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        CollegeIndexVolunteerList list = Robolectric.buildActivity(CollegeIndexVolunteerList.class,
                opened(page, CollegeIndexVolunteerList.class)).setup().get();
        ListView consultants = list.findViewById(R.id.college_index_volunteer_list_lv);
        // College 2 is expected to have exactly one consultant row.
        assertTrue(AppDriver.waitFor(() -> rows(consultants) == 1, 5000));
        assertTrue(row(consultants, 0).contains("刘老师"));
        consultants.performItemClick(consultants.getAdapter().getView(0, null, consultants), 0, 0);
        // Clicking that consultant must start the consultant page, named by class string, with id
        // "5" and type "official".
        Intent expert = shadowOf(list).getNextStartedActivity();
        assertEquals("volunteer.activity.Volunteer", expert.getComponent().getClassName());
        assertEquals("5", expert.getStringExtra("id"));
        assertEquals("official", expert.getStringExtra("type"));
    }

    @Test
    public void fullPageFiltersAdmissionRowsAndOpensNewsAndGroupWriting() {
        SPUtils.putString("USER_ID", "1");
        CollegeIndex page = open("1", "中山大学");
        ((ViewPager) page.findViewById(R.id.college_index_pager)).setCurrentItem(3);
        // Pager item 3 is the admission tab, whose list first shows 10 rows.
        ListView inPage = page.findViewById(R.id.zhaoshengsituation_lv);
        assertTrue(AppDriver.waitFor(() -> rows(inPage) == 10, 5000));

        // 把页头划走，进入完整页（招生情况页）
        for (int y = 0; y < 5000 && shadowOf(page).peekNextStartedActivity() == null; y++) {
            // Scrolls the page down one step at a time, up to 5000, until it starts another
            // activity. Moving the header away is what opens CollegeMoreDetail, and
            // peekNextStartedActivity leaves that intent in place for opened to consume.
            page.findViewById(R.id.college_index_scroll).scrollTo(0, y);
        }
        CollegeMoreDetail more = Robolectric.buildActivity(CollegeMoreDetail.class, opened(page, CollegeMoreDetail.class)).setup().get();
        ListView admission = more.findViewById(R.id.zhaoshengsituation_lv);
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 10, 5000));
        // Row 0 of the full page's admission list is expected to carry the year 2023 and 626 from
        // the server data.
        assertTrue(row(admission, 0), row(admission, 0).contains("2023") && row(admission, 0).contains("626"));
        // 往年录取概况，收起后下面的分数表占满
        ListView survey = more.findViewById(R.id.zhaoshengsituation_cover_lv);
        // The survey list is expected to hold 8 entries. Its first two views are joined, so the
        // check holds whichever of them carries the heading and which carries 508.
        assertTrue(AppDriver.waitFor(() -> survey.getAdapter().getCount() == 8, 5000));
        String overview = AppDriver.screenText(survey.getAdapter().getView(0, null, survey)) + AppDriver.screenText(survey.getAdapter().getView(1, null, survey));
        assertTrue(overview, overview.contains("往年【文科】录取概况") && overview.contains("508"));
        // Collapses the survey so the score table fills the page, then loads more. The list
        // growing from 10 to 12 rows means the second page held 2.
        more.findViewById(R.id.zhaoshengsituation_more_layout).performClick();
        AppDriver.loadMore(more.findViewById(R.id.zhaoshengsituation_load_layout), admission);
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 12, 5000));
        AppDriver.idle(300);

        // 省份：湖南省
        more.findViewById(R.id.zhaoshengsituation_location_layout).performClick();
        choose("湖南省");
        // Choosing a province reloads from the first page, back to 10 rows, and row 0 must now
        // carry 640.
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 10 && row(admission, 0).contains("640"), 5000));
        // 专业：法学，两年各一行
        more.findViewById(R.id.zhaoshengsituation_major_layout).performClick();
        choose("法学");
        // The major filter narrows the list to one row per year, 2 in all, with 2022 in the second
        // row.
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 2 && row(admission, 1).contains("2022"), 5000));
        // 理科没有法学
        more.findViewById(R.id.zhaoshengsituation_subject_li).performClick();
        // Switching the subject to science leaves no rows; the one remaining footer is the list's
        // empty-state view.
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 0 && admission.getFooterViewsCount() == 1, 5000));

        // 招生信息 → 网页
        ListView news = more.findViewById(R.id.college_fragment_zsm_rl_lv);
        assertTrue(AppDriver.waitFor(() -> rows(news) > 0, 5000));
        news.getAdapter().getView(0, null, news).performClick();
        Intent web = shadowOf(more).getNextStartedActivity();
        assertEquals("web.activity.WebPage", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://"));

        // 讨论小组：该校的帖子，写帖子为该校
        ListView group = more.findViewById(R.id.college_topicgroup_lv);
        assertTrue(AppDriver.waitFor(() -> rows(group) > 0, 5000));
        // The write button must open the post editor for this college, passing id "1" as opened
        // above.
        more.findViewById(R.id.college_topic_comment_ima).performClick();
        Intent write = shadowOf(more).getNextStartedActivity();
        assertEquals("topic.activity.DeliverBlog", write.getComponent().getClassName());
        assertEquals("1", write.getStringExtra("id"));
    }

    /** The full page as the college page opens it at a tab before that tab's data has come. */
    private static ActivityController<CollegeMoreDetail> moreDetail(int tab) {
        // Unlike CollegeIndex, this screen takes id, name and the starting tab inside a Bundle
        // under "bundle". The controller is returned so callers can also drive configuration
        // changes.
        Bundle bundle = new Bundle();
        bundle.putInt("currentItem", tab);
        bundle.putString("id", "1");
        bundle.putString("name", "中山大学");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeMoreDetail.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(CollegeMoreDetail.class, intent).setup();
    }

    @Test
    public void fullPageNewsComeNewestFirstAndARefreshReloadsTheFirstPage() {
        SPUtils.putString("USER_ID", "1");
        CollegeMoreDetail more = moreDetail(2).get();
        ListView news = more.findViewById(R.id.college_fragment_zsm_rl_lv);
        PtrFrameLayout frame = more.findViewById(R.id.college_fragment_zsm_refresh_load_layout);
        // Runs the same checks twice. Pass 0 checks the first load; pass 1 pulls to refresh and
        // must show the same two rows in the same order, with refreshing finished. This shows a
        // refresh replaces the first page rather than appending to it.
        for (int pull = 0; pull < 2; pull++) {
            if (pull == 1) {
                AppDriver.refresh(frame, news);
            }
            assertTrue(AppDriver.waitFor(() -> rows(news) == 2 && !frame.isRefreshing(), 5000));
            assertTrue(row(news, 0), row(news, 0).contains("中山大学2024年本科招生简章发布"));
            assertTrue(row(news, 1), row(news, 1).contains("中山大学医学类专业招生计划增加"));
        }
    }

    @Test
    public void fullPageAdmissionFiltersBeforeTheirOptionsAfterEmptyAnswersAndAcrossProvinces() {
        SPUtils.putString("USER_ID", "1");
        CollegeMoreDetail more = moreDetail(3).get();
        ListView admission = more.findViewById(R.id.zhaoshengsituation_lv);
        // 选项未到时点省份、专业：什么也不弹
        more.findViewById(R.id.zhaoshengsituation_location_layout).performClick();
        more.findViewById(R.id.zhaoshengsituation_major_layout).performClick();
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 10, 5000));
        AppDriver.idle(300);

        // 连着两次没有数据（文科里选理科的专业），再选不限：“暂无数据”收起
        more.findViewById(R.id.zhaoshengsituation_major_layout).performClick();
        // A science major under the default arts subject gives no rows and a "no data" footer. A
        // second major then gives a second empty answer in a row, and choosing "no limit" must
        // bring back 10 rows and remove that footer.
        choose("计算机科学与技术");
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 0 && footers(admission).contains("暂无数据"), 5000));
        more.findViewById(R.id.zhaoshengsituation_major_layout).performClick();
        choose("临床医学");
        // A fixed idle is used here because a second empty answer leaves the row count at 0, so
        // there is no change to wait for.
        AppDriver.idle(1000);
        more.findViewById(R.id.zhaoshengsituation_major_layout).performClick();
        choose("不限");
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 10, 5000));
        assertFalse(footers(admission), footers(admission).contains("暂无数据"));

        // 先选专业，再换省份：专业回到不限，列出新省份的全部
        more.findViewById(R.id.zhaoshengsituation_major_layout).performClick();
        // With a major chosen, switching province must reset the major to "no limit" and list the
        // new province in full: 10 rows with 640 in row 0, as in the earlier test.
        choose("法学");
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 2, 5000));
        more.findViewById(R.id.zhaoshengsituation_location_layout).performClick();
        choose("湖南省");
        assertTrue(AppDriver.waitFor(() -> rows(admission) == 10 && row(admission, 0).contains("640"), 5000));
        assertEquals("不限", ((TextView) more.findViewById(R.id.zhaoshengsituation_major_tv)).getText().toString());
    }

    /** The text of the list's footers. */
    private static String footers(ListView list) {
        // Footer views sit at the end of the list's adapter, so the loop runs from count minus
        // footer count up to count. With no footers, the result is empty.
        StringBuilder sb = new StringBuilder();
        for (int i = list.getAdapter().getCount() - list.getFooterViewsCount(); i < list.getAdapter().getCount(); i++) {
            sb.append(AppDriver.screenText(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    @Test
    public void collegePagesAreBuiltAgainWhenThePhoneIsTurned() {
        SPUtils.putString("USER_ID", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeIndex.class).putExtra("id", "1").putExtra("name", "中山大学");
        ActivityController<CollegeIndex> index = Robolectric.buildActivity(CollegeIndex.class, intent).setup();
        // Each page idles 500 ms before the rotation so that it has begun loading when it is
        // rebuilt.
        AppDriver.idle(500);
        ActivityController<CollegeMoreDetail> more = moreDetail(2);
        AppDriver.idle(500);
        // 转屏：两页重建（Robolectric 重建后不挂窗口，像手机一样再显示出来）
        RuntimeEnvironment.setQualifiers("+land");
        // After configurationChange, index.get() and more.get() return the rebuilt activities, so
        // views are looked up again below rather than reused.
        index.configurationChange().visible();
        more.configurationChange().visible();

        TextView title = index.get().findViewById(R.id.college_name);
        assertTrue(AppDriver.waitFor(() -> "中山大学".contentEquals(title.getText()), 5000));
        String text = AppDriver.screenText(index.get().getWindow().getDecorView());
        // The rebuilt college page must again show text from its consultant, introduction and
        // major sections.
        assertTrue(text, text.contains("招生办认证咨询员") && text.contains("孙中山先生亲手创办") && text.contains("汉语言文学"));
        ListView news = more.get().findViewById(R.id.college_fragment_zsm_rl_lv);
        assertTrue(AppDriver.waitFor(() -> rows(news) == 2, 5000));
    }

    /** Picks an entry of the selector dialog that is showing. */
    private static void choose(String entry) {
        // Takes the most recent dialog, so each call must follow the click that opens a selector.
        // The first entry whose text contains the given string is clicked, so a label that is part
        // of an earlier entry's text selects that earlier entry. AssertionError is thrown when
        // nothing matches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.province_selector);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppDriver.screenText(list.getAdapter().getView(i, null, list)).contains(entry)) {
                // performItemClick is given no view; the position is passed as both position and
                // id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    @Test
    public void profileRulesOfTheCollegePageAndItsConsultants() {
        // 资料不全：学校页和学长学姐都请用户先完善资料
        SPUtils.putString("USER_ID", "9");
        CollegeIndex page = open("1", "中山大学");
        // User "9" must get the complete-your-profile dialog as soon as the page opens.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MyToFourFragmentDialog && prompt.isShowing());
        prompt.dismiss();
        seniors();
        // After the first prompt is dismissed, the senior list must raise a new
        // MyToFourFragmentDialog, told apart from the first by identity.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != prompt
                && ShadowDialog.getLatestDialog() instanceof MyToFourFragmentDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));

        // 学长学姐按生源地推荐
        SPUtils.putString("USER_ID", "1");
        // The expected senior depends on user 1's school_prov in the server data: one name for
        // Guangdong, another for Hunan, and an empty list for any other province.
        String prov = user("1").get("school_prov").getAsString();
        String expected = "广东省".equals(prov) ? "林晓" : "湖南省".equals(prov) ? "周宇航" : null;
        ListView list = seniors().findViewById(R.id.college_index_volunteer_list_lv);
        assertTrue(AppDriver.waitFor(() -> rows(list) == (expected == null ? 0 : 1), 5000));
        if (expected != null) {
            assertTrue(row(list, 0).contains(expected));
        }

        // 未登录不能关注：去登录
        SPUtils.putString("USER_ID", "");
        // With USER_ID cleared, clicking follow must start LoginPage instead of following.
        page.findViewById(R.id.college_index_focus).performClick();
        opened(page, LoginPage.class);
    }

    /**
     * The intent with which the activity started the given screen. Others are passed over: the college page's
     * fragments, when created, send its handler codes that also start its own header scrolling.
     */
    private static Intent opened(Activity from, Class<?> screen) {
        // found is a one-element array so the lambda can write it. Each poll drains started
        // intents until one names the wanted screen; the others are discarded, and draining stops
        // once a match is held.
        Intent[] found = new Intent[1];
        assertTrue(screen.getName(), AppDriver.waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // A non-matching intent sets found[0] back to null, so the loop moves on to the
                // next started intent.
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    private static Activity seniors() {
        // Opens the consultant list in the "学长学姐" (senior students) mode for college 1; the mode
        // is passed through the "name" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeIndexVolunteerList.class)
                .putExtra("name", "学长学姐").putExtra("college_id", "1");
        return Robolectric.buildActivity(CollegeIndexVolunteerList.class, intent).setup().get();
    }
}
