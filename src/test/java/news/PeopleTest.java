/*
 * Robolectric tests that drive the people screens against a local server, which AppDriver starts
 * before each test. Each test sets the signed-in user in SPUtils under "USER_ID" before building
 * any activity, so the screens load as that user. The screens fill their views from asynchronous
 * replies, so assertions poll with AppDriver.waitFor. Expected values come either from the seeded
 * users and follows or from the server's own data endpoint. The tests cover a personal page and
 * the lists it opens, the signed-in user's follows including following and then unfollowing a
 * college, and how the question list handles a missing account and a reply that arrives after the
 * screen is closed.
 */
package news;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fourFragment.activity.MyAttention;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;

import mainFragment.activity.CollegeIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import personalPage.activity.CollegeList;
import personalPage.activity.PersonalPage;
import personalPage.activity.QuestionList;
import personalPage.activity.VolunteerList;

import topic.activity.TopicDetail;

import utils.SPUtils;

import static app.AppDriver.row;
import static app.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Someone's page and my follows. User 8 (陈同学) follows 中山大学, 北京大学, topic 1 and 陈思远; only these tests change that. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Before
    public void server() {
        // Runs before every test, so each test starts from the seeded data whatever an earlier
        // test changed.
        AppDriver.startServer();
    }

    @Test
    public void personalPageShowsProfileCountsAndTheirLists() {
        // Set before the activity is built, because the screens read the signed-in id while they
        // set up.
        SPUtils.putString("USER_ID", "1");
        // 从动态详情的作者进入
        Intent blog = new Intent(RuntimeEnvironment.getApplication(), TopicDetail.class).putExtra("blogid", "1");
        TopicDetail detail = Robolectric.buildActivity(TopicDetail.class, blog).setup().get();
        View head = detail.findViewById(R.id.college_topic_item_headLayout);
        // Waits until the blog's author has loaded into the header, so the click below opens that
        // author's page and not an empty one.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(head).contains("李同学"), 5000));
        head.performClick();
        // AppDriver.next yields the activity the click started; the cast fails the test if the
        // header opened any other screen.
        PersonalPage author = (PersonalPage) AppDriver.next(detail, 1000);
        assertTrue(AppDriver.waitFor(() -> "李同学".contentEquals(text(author, R.id.personalPage_name)), 5000));

        // The page for user 8 is built directly through person, with the same extras the other
        // screens use to open it.
        PersonalPage page = person("8");
        assertTrue(AppDriver.waitFor(() -> "陈同学".contentEquals(text(page, R.id.personalPage_name)), 5000));
        // The page joins province and track with "/", and wraps the score as "成绩 : " plus the
        // number plus "分".
        assertEquals("广东省/理科", text(page, R.id.personalPage_detail));
        assertEquals("成绩 : 615分", text(page, R.id.personalPage_grade));
        // The counts match the seeded follows in the class comment: two colleges and one expert,
        // and no public questions.
        assertEquals("0", text(page, R.id.personalPage_questionNum));
        assertEquals("2", text(page, R.id.personalPage_collegeNum));
        assertEquals("1", text(page, R.id.personalPage_volunteerNum));

        // Each count row opens its own list; next(page, ...) takes the activity most recently
        // started from this page.
        page.findViewById(R.id.personalPage_collegeLayout).performClick();
        CollegeList colleges = (CollegeList) AppDriver.next(page, 1000);
        ListView collegeRows = colleges.findViewById(R.id.remengaoxiao_listView);
        assertTrue(AppDriver.waitFor(() -> rows(collegeRows) == 2, 5000));
        assertTrue(row(collegeRows, 0).contains("中山大学") && row(collegeRows, 1).contains("北京大学"));
        page.findViewById(R.id.personalPage_volunteerLayout).performClick();
        VolunteerList experts = (VolunteerList) AppDriver.next(page, 1000);
        ListView expertRows = experts.findViewById(R.id.college_index_volunteer_list_lv);
        assertTrue(AppDriver.waitFor(() -> rows(expertRows) == 1, 5000));
        assertTrue(row(expertRows, 0).contains("陈思远"));

        // 提问者的页面：公开的提问
        int asked = 0;
        // The expected question count is taken from the server's data, not fixed: only questions
        // whose questioner is user 4 and which are marked public are counted. For example, three
        // questions by user 4 with two of them public give 2.
        for (JsonElement q : JsonParser.parseString(AppDriver.server("data?name=questions")).getAsJsonArray()) {
            JsonObject o = q.getAsJsonObject();
            asked += "4".equals(o.get("questioner_id").getAsString()) && o.get("public").getAsBoolean() ? 1 : 0;
        }
        // The total is copied to a local that is never reassigned, because the lambdas below
        // cannot capture asked.
        int count = asked;
        PersonalPage asker = person("4");
        assertTrue(AppDriver.waitFor(() -> String.valueOf(count).contentEquals(text(asker, R.id.personalPage_questionNum)), 5000));
        asker.findViewById(R.id.personalPage_questionLayout).performClick();
        QuestionList questions = (QuestionList) AppDriver.next(asker, 1000);
        ListView questionRows = questions.findViewById(R.id.my_question_listview);
        // The list shows at most one page of 10 rows: 12 public questions would give 10 rows,
        // while 3 give 3.
        assertTrue(AppDriver.waitFor(() -> rows(questionRows) == Math.min(count, 10), 5000));
        // Row texts are joined so the checks below do not depend on the order of the rows.
        String all = "";
        for (int i = 0; i < rows(questionRows); i++) {
            all += row(questionRows, i);
        }
        // The joined text is passed as the assertion message, so a failure shows what the list
        // actually held.
        assertTrue(all, all.contains("华工建筑学对数学要求高吗") && all.contains("临床医学本科毕业后好就业吗"));
    }

    @Test
    public void myFollowsListFollowedThingsOpenThemAndTakeNewFollows() {
        SPUtils.putString("USER_ID", "8");
        // The controller is kept so the screen can later be paused and resumed, which makes it
        // load its lists again.
        ActivityController<MyAttention> controller = Robolectric.buildActivity(MyAttention.class).setup();
        MyAttention mine = controller.get();
        ListView colleges = mine.findViewById(R.id.my_focus_college_lv);
        ListView experts = mine.findViewById(R.id.my_focus_volunteer_SwipeMenuListView);
        ListView blogs = mine.findViewById(R.id.my_focus_topic_lv);
        // The topic list is only checked for a lower bound, since its length is not fixed; the
        // content checks below pin it down instead.
        assertTrue(AppDriver.waitFor(() -> rows(colleges) == 2 && rows(experts) == 1 && rows(blogs) >= 3, 5000));
        assertTrue(row(colleges, 0).contains("中山大学") && row(colleges, 1).contains("北京大学"));
        assertTrue(row(experts, 0).contains("陈思远"));
        String topic = "";
        for (int i = 0; i < rows(blogs); i++) {
            topic += row(blogs, i);
        }
        // The joined topic rows must include a post from the followed topic and must not include a
        // post that is not followed.
        assertTrue(topic, topic.contains("分享一下去年填志愿的经验") && !topic.contains("计算机和电子信息哪个更好就业"));

        // 每条打开它的页面
        colleges.performItemClick(colleges.getChildAt(0), 0, 0);
        // Robolectric records started activities without running them; the college row must send
        // its id "1" as the string extra "id".
        Intent college = shadowOf(mine).getNextStartedActivity();
        assertEquals("mainFragment.activity.CollegeIndex", college.getComponent().getClassName());
        assertEquals("1", college.getStringExtra("id"));
        ((ViewPager) mine.findViewById(R.id.myAttention_viewPager)).setCurrentItem(1);
        // The followed experts sit on the second ViewPager page, so the test switches to that page
        // and idles before clicking the expert row.
        AppDriver.idle(100);
        experts.performItemClick(experts.getChildAt(0), 0, 0);
        Intent expert = shadowOf(mine).getNextStartedActivity();
        assertEquals("volunteer.activity.Volunteer", expert.getComponent().getClassName());
        assertEquals("2", expert.getStringExtra("id"));
        // An expert opened from the follows carries the extra "type" set to "vip", as well as its
        // id.
        assertEquals("vip", expert.getStringExtra("type"));
        // The topic row is built fresh from the adapter, and the click goes to its content view
        // instead of through performItemClick.
        blogs.getAdapter().getView(0, null, blogs).findViewById(R.id.college_topic_item_content).performClick();
        Intent blog = shadowOf(mine).getNextStartedActivity();
        assertEquals("topic.activity.TopicDetail", blog.getComponent().getClassName());

        // 在学校主页关注武汉大学，回到我的关注就有它；再取消
        Intent wuhan = new Intent(RuntimeEnvironment.getApplication(), CollegeIndex.class).putExtra("id", "8").putExtra("name", "武汉大学");
        // A separate CollegeIndex for college 8 is built while MyAttention stays alive in its
        // controller.
        CollegeIndex page = Robolectric.buildActivity(CollegeIndex.class, wuhan).setup().get();
        Button focus = page.findViewById(R.id.college_index_focus);
        // The button text shows the follow state: "+关注" while the college is not followed and
        // "已关注" once it is.
        assertTrue(AppDriver.waitFor(() -> "+关注".contentEquals(focus.getText()), 5000));
        focus.performClick();
        assertTrue(AppDriver.waitFor(() -> "已关注".contentEquals(focus.getText()), 5000));
        // Pausing and resuming MyAttention makes it reload; the new college must appear as the
        // third and last row.
        controller.pause().resume();
        assertTrue(AppDriver.waitFor(() -> rows(colleges) == 3, 5000));
        assertTrue(row(colleges, 2).contains("武汉大学"));
        // A second click removes the follow, and after the next reload the list is back to the two
        // seeded colleges.
        focus.performClick();
        assertTrue(AppDriver.waitFor(() -> "+关注".contentEquals(focus.getText()), 5000));
        controller.pause().resume();
        assertTrue(AppDriver.waitFor(() -> rows(colleges) == 2, 5000));
        assertFalse(row(colleges, 1).contains("武汉大学"));
    }

    @Test
    public void questionListEndsAPullThatBringsNoListAndIgnoresAnAnswerAfterItClosed() throws Exception {
        SPUtils.putString("USER_ID", "1");
        // 账号已不在：刷新得到"该用户不存在"，没有列表，下拉的转圈也要停
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), QuestionList.class).putExtra("userId", "99").putExtra("from", "app");
        // User 99 has no account, so the question list's load returns the "该用户不存在" answer and no
        // list.
        QuestionList questions = Robolectric.buildActivity(QuestionList.class, gone).setup().get();
        // Lets the first load finish before the pull, so the refresh below is a separate request.
        AppDriver.idle(500);
        PtrFrameLayout frame = questions.findViewById(R.id.my_question_refresh_loadLayout);
        AppDriver.refresh(frame, questions.findViewById(R.id.my_question_listview));
        // Passes only if the pull-to-refresh indicator stops even though the reply brought no
        // list.
        assertTrue(AppDriver.waitFor(() -> !frame.isRefreshing(), 5000));

        // 答复来之前就关掉了：答复在主线程忙时到达，主线程一件件处理时关掉的页面已被回收
        Intent asker = new Intent(RuntimeEnvironment.getApplication(), QuestionList.class).putExtra("userId", "4").putExtra("from", "app");
        // Only create() is run, so the load request is started; close() then destroys the screen
        // before the reply is handled.
        ActivityController<QuestionList> left = Robolectric.buildActivity(QuestionList.class, asker).create();
        left.close();
        // A weak reference shows whether the closed activity can be collected; the controller
        // variable is cleared so the test itself holds no strong reference to it.
        WeakReference<QuestionList> screen = new WeakReference<>(left.get());
        left = null;
        // While the test sleeps, the reply can reach the main looper's queue without being run
        // yet.
        Thread.sleep(1000);
        // Runs the queued main-thread tasks one at a time, with a GC before each. The closed
        // activity can therefore be collected before the late reply is handled, and that reply
        // must then run without it.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            System.gc();
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Passes only if nothing left on the main thread still holds the closed screen.
        assertEquals(null, screen.get());
    }

    /** Someone's page as the question, blog and web page screens open it. */
    private static PersonalPage person(String id) {
        // Opens the page with "userId" set to the given id and "type" set to "app".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPage.class).putExtra("userId", id).putExtra("type", "app");
        return Robolectric.buildActivity(PersonalPage.class, intent).setup().get();
    }

    private static String text(android.app.Activity page, int id) {
        // Casts the view to TextView, so an id that names another kind of view throws
        // ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
