/*
 * Robolectric tests for the question screens: a question's detail, the paid detail, a consultant's
 * page, the user's own questions, asking and rating. Each test stores a USER_ID with SPUtils,
 * builds a screen with an Intent extra, polls the views with AppDriver.waitFor, and then confirms
 * changes by parsing the server's JSON from AppDriver.server with Gson. Screens started by a click
 * are reached through AppDriver.next. When a started screen finishes, result hands its outcome
 * back to the screen that started it, so the test can check how that screen reacts. question is
 * also used by AskTabTest to read a question's server row.
 */
package question;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fourFragment.activity.MyQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import question.activity.DeliverQuestionComment;
import question.activity.EvaluateQuestion;
import question.activity.QuestionDetail;
import question.activity.VipQuestionDetail;

import utils.SPUtils;

import volunteer.activity.Volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A question's detail, the paid one's, a consultant's page and the user's own questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    /**
     * Runs before every test, so each test can reach the data that question and follows read.
     */
    @Before
    public void server() {
        AppDriver.startServer();
    }

    /** The question row as the server holds it now. */
    static JsonObject question(String id) {
        // Parses the whole questions array on every call, so each check sees the server's state
        // after the latest change; ids are compared as strings.
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=questions")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no question " + id);
    }

    /**
     * USER_ID is stored before the activity is built and set up, so it is already in place for
     * everything the screen does during setup.
     */
    private static <T extends Activity> T open(Class<T> screen, String user, String extra, String value) {
        SPUtils.putString("USER_ID", user);
        return Robolectric.buildActivity(screen, new Intent().putExtra(extra, value)).setup().get();
    }

    private static String text(Activity a) {
        // Reads the whole window from the decor view, so the checks on it match text anywhere on
        // the screen.
        return AppDriver.screenText(a.getWindow().getDecorView());
    }

    /** The rows of a list as the user sees them when scrolling through it. */
    private static String rows(android.widget.Adapter adapter, android.view.ViewGroup list) {
        // Row texts are joined with no separator, so callers only test with contains on single
        // phrases.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(AppDriver.screenText(adapter.getView(i, null, list)));
        }
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void result(Activity from, Activity finished) {
        // Waits up to 5000 ms for the screen to finish; if it never does, the assertion fails
        // before any result is handed back.
        assertTrue(AppDriver.waitFor(finished::isFinishing, 5000));
        AppDriver.returnResult(from, finished);
    }

    @Test
    public void questionDetailShowsAnswerAndCommentsLikesToggleAndANewCommentShowsOnReturn() {
        QuestionDetail detail = open(QuestionDetail.class, "1", "dialogId", "1");
        ListView list = detail.findViewById(R.id.question_detail_lv);
        // The wait targets a comment's text, so the comment rows have arrived before the full
        // check below.
        assertTrue(AppDriver.waitFor(() -> rows(list.getAdapter(), list).contains("谢谢老师，很清楚！"), 5000));
        String shown = rows(list.getAdapter(), list);
        assertTrue(shown, shown.contains("中山大学在湖南的文科招生计划今年会增加吗？") && shown.contains("今年我校在湖南文科计划与去年基本持平")
                && shown.contains("王老师") && shown.contains("李同学") && shown.contains("想问下珠海校区也是这个计划吗？"));

        // user 1 has liked it: unliked, then liked again
        View zan = detail.findViewById(R.id.question_detail_header_zan_layout);
        zan.performClick();
        // The count drops from 2 to 1 after the unlike, and the server's praise list then holds
        // only "4": user 1's id was removed and the other user's like was kept.
        assertTrue(AppDriver.waitFor(() -> text(detail, R.id.question_detail_header_zan).equals("1"), 5000));
        assertEquals("[\"4\"]", question("1").get("praise").toString());
        zan.performClick();
        assertTrue(AppDriver.waitFor(() -> text(detail, R.id.question_detail_header_zan).equals("2"), 5000));

        detail.findViewById(R.id.question_detail_comment_layout).performClick();
        // Returns the screen the comment click started, waiting at most 1000 ms.
        Activity comment = AppDriver.next(detail, 1000);
        assertTrue(comment instanceof DeliverQuestionComment);
        ((EditText) comment.findViewById(R.id.deliver_blog_content)).setText("珠海校区也有文科专业吗？");
        comment.findViewById(R.id.deliver_blog_finish).performClick();
        result(detail, comment);
        // After the result is handed back, the new comment must appear in the list and the
        // header's comment count must read 3.
        assertTrue(AppDriver.waitFor(() -> rows(list.getAdapter(), list).contains("珠海校区也有文科专业吗？"), 5000));
        assertEquals("3", text(detail, R.id.question_detail_header_comment));
    }

    @Test
    public void questionDetailWaitsForItsDetailKeepsCommentsShutOnAnUnboughtAnswerAndShowsTheQuestionItIsReusedFor() {
        // no network: the detail never comes, and the avatar and the answer do nothing
        AppDriver.offline(true);
        try {
            QuestionDetail empty = open(QuestionDetail.class, "1", "dialogId", "1");
            // String.valueOf turns a missing toast into "null", so startsWith can run safely
            // before any toast has been shown.
            assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("访问错误"), 5000));
            empty.findViewById(R.id.question_detail_header_questioner_ima).performClick();
            empty.findViewById(R.id.question_detail_header_answer_layout).performClick();
            // Null means neither click started an activity while the detail was missing.
            assertNull(shadowOf(empty).getNextStartedActivity());
        } finally {
            // The finally switches the network back on even when an assertion above fails, since
            // the rest of the test needs it.
            AppDriver.offline(false);
        }

        // user 1 has not bought the paid answer: no comment entry
        SPUtils.putString("USER_ID", "1");
        // The controller is kept, not only the activity, so newIntent can be delivered to the same
        // screen later.
        ActivityController<QuestionDetail> detail = Robolectric.buildActivity(QuestionDetail.class, new Intent().putExtra("dialogId", "5")).setup();
        ListView list = detail.get().findViewById(R.id.question_detail_lv);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(list.getAdapter().getView(0, null, list)).contains("中大的计算机和华工的计算机怎么选？"), 5000));
        assertEquals(View.GONE, detail.get().findViewById(R.id.question_detail_comment_layout).getVisibility());

        // the same screen opened for another question shows that one
        detail.newIntent(new Intent().putExtra("dialogId", "7"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(list.getAdapter().getView(0, null, list)).contains("华南理工大学有没有湖南的专项计划？"), 5000));
        // For question 7 the comment entry is VISIBLE again, so its visibility is worked out anew
        // for each question and not left over from question 5.
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.question_detail_comment_layout).getVisibility());
    }

    @Test
    public void vipAnswerIsHiddenUntilBoughtAndTheRatingIsKept() {
        VipQuestionDetail notBought = open(VipQuestionDetail.class, "1", "dialogId", "5");
        assertTrue(AppDriver.waitFor(() -> text(notBought).contains("中大的计算机和华工的计算机怎么选？"), 5000));
        // User 1 sees question 5's text but an empty answer; user 4, in the next step, gets the
        // answer text.
        assertEquals("", text(notBought, R.id.vip_question_detail_answer_content));
        VipQuestionDetail bought = open(VipQuestionDetail.class, "4", "dialogId", "5");
        assertTrue(AppDriver.waitFor(() -> text(bought, R.id.vip_question_detail_answer_content).startsWith("中大计算机偏理论"), 5000));

        // user 1's own paid question, answered and looked at, waits for the rating
        VipQuestionDetail mine = open(VipQuestionDetail.class, "1", "dialogId", "2");
        // Waits until the rating button shows on user 1's own answered question.
        assertTrue(AppDriver.waitFor(() -> mine.findViewById(R.id.vip_question_detail_evaluate).getVisibility() == View.VISIBLE, 5000));
        assertTrue(text(mine).contains("大一下学期有一次转专业机会"));
        mine.findViewById(R.id.vip_question_detail_evaluate).performClick();
        Activity evaluate = AppDriver.next(mine, 1000);
        assertTrue(evaluate instanceof EvaluateQuestion);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_question_rating)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.evaluate_question_content)).setText("讲得很清楚，谢谢学长");
        evaluate.findViewById(R.id.evaluate_question_commit).performClick();
        // After the evaluate screen finishes and its result is handed back, the server holds grade
        // 4, the text and state "正常", and mine has finished itself with a true "comment" extra in
        // its result.
        result(mine, evaluate);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject rated = question("2");
        assertEquals("4", rated.get("grade").getAsString());
        assertEquals("讲得很清楚，谢谢学长", rated.get("evaluation").getAsString());
        assertEquals("正常", rated.get("state").getAsString());
        assertTrue(mine.isFinishing());
        assertTrue(shadowOf(mine).getResultIntent().getBooleanExtra("comment", false));
    }

    @Test
    public void consultantPageShowsProfileQuestionsCommentsFollowsAndAskGoesToPay() {
        SPUtils.putString("USER_ID", "1");
        // The same id "2" and type "vip" that the consultant row on the second tab sends.
        Volunteer page = Robolectric.buildActivity(Volunteer.class, new Intent().putExtra("id", "2").putExtra("type", "vip")).setup().get();
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = page.findViewById(R.id.volunteer_page_lv);
        assertTrue(AppDriver.waitFor(() -> rows(list.getAdapter(), list).contains("回答很详细，帮我理清了思路"), 5000));
        String shown = text(page) + rows(list.getAdapter(), list);
        assertTrue(shown, shown.contains("陈思远") && shown.contains("解答过58个问题") && shown.contains("中山大学")
                && shown.contains("计算机学院") && shown.contains("计算机专业大一可以转专业吗？需要什么条件？"));

        // The follow state is read first, so the test works from either starting state: the first
        // click must flip it and the second must restore it.
        boolean followed = follows("2");
        page.findViewById(R.id.volunteer_focus).performClick();
        assertTrue(AppDriver.waitFor(() -> follows("2") != followed, 5000));
        page.findViewById(R.id.volunteer_focus).performClick();
        assertTrue(AppDriver.waitFor(() -> follows("2") == followed, 5000));

        page.findViewById(R.id.volunteer_ask).performClick();
        Activity ask = AppDriver.next(page, 1000);
        ((EditText) ask.findViewById(R.id.ask_content)).setText("转专业面试一般问什么？");
        ((RadioButton) ask.findViewById(R.id.ask_price_public)).setChecked(true);
        ask.findViewById(R.id.ask_commit).performClick();
        Activity pay = AppDriver.next(ask, 1000);
        assertEquals("pay.activity.Pay", pay.getClass().getName());
        assertEquals("转专业面试一般问什么？", pay.getIntent().getStringExtra("content"));
        assertEquals("2", pay.getIntent().getStringExtra("answerer_id"));
        assertTrue(text(pay).contains("¥ 10.0"));
    }

    private static boolean follows(String expert) {
        // Looks up user 1 only, whichever user the caller means, and searches the follow.expert
        // array's JSON text for the quoted id, so "2" does not match an id such as "12".
        for (JsonElement u : JsonParser.parseString(AppDriver.server("data?name=users")).getAsJsonArray()) {
            if (u.getAsJsonObject().get("id").getAsString().equals("1")) {
                return u.getAsJsonObject().getAsJsonObject("follow").getAsJsonArray("expert").toString().contains("\"" + expert + "\"");
            }
        }
        throw new AssertionError("no user 1");
    }

    @Test
    public void myQuestionsShowTheirStateAndOpenTheRightDetail() {
        SPUtils.putString("USER_ID", "1");
        MyQuestion mine = Robolectric.buildActivity(MyQuestion.class).setup().get();
        ListView list = mine.findViewById(R.id.my_question_listview);
        // At least four questions are expected, not an exact count, since only the two rows below
        // are checked.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() >= 4, 5000));
        View free = row(list, "中大汉语言文学专业保研率怎么样？");
        // A free question shows its state view and hides its cost view; the paid one below shows
        // the cost.
        assertEquals(View.VISIBLE, free.findViewById(R.id.my_question_list_item_statue).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.my_question_list_item_cost).getVisibility());
        free.performClick();
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(QuestionDetail.class.getName(), opened.getComponent().getClassName());
        // The "my" type extra is what QuestionDetail receives when opened from the user's own
        // list.
        assertEquals("my", opened.getStringExtra("type"));

        // the private paid question, answered and not looked at yet
        View paid = row(list, "建筑学五年制学费多少？");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.my_question_list_item_cost).getVisibility());
        paid.performClick();
        // The paid row opens VipQuestionDetail, which the test gets from AppDriver.next, not
        // QuestionDetail.
        Activity vip = AppDriver.next(mine, 1000);
        assertTrue(vip instanceof VipQuestionDetail);
        assertTrue(AppDriver.waitFor(() -> text(vip, R.id.vip_question_detail_answer_content).startsWith("学费每年6850元"), 5000));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_question_detail_evaluate).getVisibility());
        // Once the answer has been opened, the server's state for question 3 is "未评价".
        assertEquals("未评价", question("3").get("state").getAsString());
    }

    @Test
    public void emptyAskIsNotSentASecondRatingIsRefusedAndAPrivateQuestionStaysPrivate() {
        SPUtils.putString("USER_ID", "2");
        Activity ask = Robolectric.buildActivity(question.activity.Ask.class, new Intent().putExtra("id", "2")).setup().get();
        // Commit with no text shows the prompt toast and starts no screen.
        ask.findViewById(R.id.ask_commit).performClick();
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(ask).getNextStartedActivity());

        // user 2 has rated this answer already: a second rating is refused, the first is kept
        EvaluateQuestion evaluate = open(EvaluateQuestion.class, "2", "dialogId", "5");
        ((RatingBar) evaluate.findViewById(R.id.evaluate_question_rating)).setRating(1);
        evaluate.findViewById(R.id.evaluate_question_commit).performClick();
        // Comparing with the literal first keeps equals safe while no toast has been shown yet.
        assertTrue(AppDriver.waitFor(() -> "已经评价过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The grade stays 5: the refused rating of 1 did not overwrite it.
        assertEquals("5", question("5").get("grade").getAsString());

        // user 1's ¥1 question is only for user 1
        VipQuestionDetail other = open(VipQuestionDetail.class, "2", "dialogId", "3");
        assertTrue(AppDriver.waitFor(() -> "问题不存在或未公开".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The question field stays empty, because nothing is filled in after the refusal.
        assertEquals("", text(other, R.id.vip_question_detail_question_content));
    }

    /**
     * Unlike AskTabTest's row, this one returns the built row view; each call builds a new view,
     * and a missing text fails the test.
     */
    private static View row(ListView list, String question) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.screenText(row).contains(question)) {
                return row;
            }
        }
        throw new AssertionError("no row " + question);
    }
}
