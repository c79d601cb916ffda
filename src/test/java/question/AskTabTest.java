/*
 * Robolectric tests of the main screen's second tab, run against the server that AppDriver starts
 * before each test. secondTab builds MainActivity, switches to the second bottom tab and turns its
 * ViewPager to a page: page 1 holds the expandable list of colleges and their consultants, and
 * page 0 holds the hot-question list. Each test polls adapter state with AppDriver.waitFor, then
 * checks the server's data through QuestionScreensTest.question and the activities started through
 * the Robolectric shadow. row and zan find a hot-question row by its text and read its like count.
 */
package question;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;

import common.Constant;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.FileUtils;
import utils.SPUtils;

import static app.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second tab: online ask (colleges and their consultants) and the hot questions. */
@RunWith(RobolectricTestRunner.class)
public class AskTabTest {

    /**
     * Runs before every test, so each test can read what the app sent through AppDriver.server and
     * QuestionScreensTest.question.
     */
    @Before
    public void server() {
        AppDriver.startServer();
    }

    /**
     * The bottom-tab click comes first, so the ViewPager looked up next is the one under the
     * second tab; AppDriver.idle(200) follows each step before the next one acts on the views.
     */
    private static Activity secondTab(int page) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_page_bottom_item2).performClick();
        AppDriver.idle(200);
        ((ViewPager) main.findViewById(R.id.second_fragment_view_pager)).setCurrentItem(page);
        AppDriver.idle(200);
        return main;
    }

    @Test
    public void collegesShowTheirConsultantsWhichAreKeptAndOpenTheConsultantPage() {
        Activity main = secondTab(1);
        ExpandableListView list = main.findViewById(R.id.online_ask_expandablelv);
        // Waits up to 5000 ms for the four college groups; the first group's text must show the
        // college name with 4 on the next line, the same count its children reach below.
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4, 5000));
        String group = AppDriver.screenText(list.getExpandableListAdapter().getGroupView(0, false, null, list));
        assertTrue(group, group.contains("中山大学\n4"));

        // The kept file is removed before the group is opened, so the later exists() check shows
        // that opening the group wrote it.
        File kept = new File(Constant.VOLUNTEERS_DIR, "中山大学");
        kept.delete();
        // Clicking position 0 opens group 0, which starts loading its consultants; the wait polls
        // until all four children are in the adapter.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 4, 5000));
        assertTrue(kept.exists());
        // Child 1 is the consultant whose page is opened at the end of the test with id "2".
        String consultant = AppDriver.screenText(list.getExpandableListAdapter().getChildView(0, 1, false, null, list));
        assertTrue(consultant, consultant.contains("陈思远") && consultant.contains("计算机科学与技术"));

        // back on the tab the groups are reloaded and closed; opening one again takes the kept list, no request
        main.findViewById(R.id.main_page_bottom_item3).performClick();
        AppDriver.idle(100);
        main.findViewById(R.id.main_page_bottom_item2).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 0, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // There is no waitFor here: the four children must be present right after the click, which
        // is how the test tells that the kept file was used and no request was made.
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));

        // Drops intents started earlier, so getNextStartedActivity returns the one this row click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("volunteer.activity.Volunteer", opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
        assertEquals("vip", opened.getStringExtra("type"));
    }

    @Test
    public void consultantsThatCannotBeKeptOnTheDeviceAreStillShown() throws Exception {
        // a file where the folder for the kept lists should be: nothing can be kept
        File folder = new File(Constant.VOLUNTEERS_DIR);
        FileUtils.getInstance().deleteDir(folder);
        folder.getParentFile().mkdirs();
        // createNewFile must return true, which shows deleteDir left the path free and a plain
        // file now sits where the folder should be.
        assertTrue(folder.createNewFile());
        try {
            Activity main = secondTab(1);
            ExpandableListView list = main.findViewById(R.id.online_ask_expandablelv);
            assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4, 5000));
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 4, 5000));
            String consultant = AppDriver.screenText(list.getExpandableListAdapter().getChildView(0, 1, false, null, list));
            assertTrue(consultant, consultant.contains("陈思远"));
        } finally {
            // The finally removes the plain file even when an assertion above fails.
            folder.delete();
        }
    }

    @Test
    public void hotQuestionsPageRefreshLikeAndOpenDetailOrPay() {
        // USER_ID "1" is stored before the screen is built; the praise checks below expect exactly
        // this id.
        SPUtils.putString("USER_ID", "1");
        Activity main = secondTab(0);
        ListView list = main.findViewById(R.id.pq_lv);
        View frame = main.findViewById(R.id.pq_refreshLayout);
        // The first page has 10 rows; loadMore brings it to 11 and refresh back to 10, so a
        // refresh replaces the loaded rows rather than adding to them.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 10, 5000));
        AppDriver.loadMore(frame, list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 11, 5000));
        AppDriver.refresh(frame, list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));

        // 华工软件工程 (no likes yet): liked, then unliked
        int free = row(list, "软件工程课程压力大吗");
        // getView with a null convertView builds a newly bound row each time, so each click and
        // each read of the count acts on the adapter's current data.
        list.getAdapter().getView(free, null, list).findViewById(R.id.pq_lv_item_zan).performClick();
        assertTrue(AppDriver.waitFor(() -> zan(list, free).equals("1"), 5000));
        // Question "9" is this row's server id; its praise array holds the ids of users who liked
        // it: ["1"] after the like and [] after the unlike.
        assertEquals("[\"1\"]", QuestionScreensTest.question("9").get("praise").toString());
        list.getAdapter().getView(free, null, list).findViewById(R.id.pq_lv_item_zan).performClick();
        assertTrue(AppDriver.waitFor(() -> zan(list, free).equals("0"), 5000));
        assertEquals("[]", QuestionScreensTest.question("9").get("praise").toString());

        shadowOf(main).clearNextStartedActivities();
        // A click on the row itself, not on its like button, opens QuestionDetail with the row's
        // id as dialogId.
        list.getAdapter().getView(free, null, list).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("question.activity.QuestionDetail", detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("dialogId"));

        // 中大和华工的计算机 is paid and not bought by user 1: its answer is hidden, 查看 opens Pay
        View paid = list.getAdapter().getView(row(list, "计算机怎么选"), null, list);
        // The answer view is GONE because user 1 has not bought this question.
        assertEquals(View.GONE, paid.findViewById(R.id.pq_lv_item_volun_answer).getVisibility());
        paid.findViewById(R.id.pq_lv_item_check_answer).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals("pay.activity.Pay", pay.getComponent().getClassName());
        // The Pay intent carries the question id as a string and the price as an int extra; 0 is
        // the default read if the extra is absent.
        assertEquals("5", pay.getStringExtra("dialog_id"));
        assertEquals(50, pay.getIntExtra("price", 0));
    }

    /**
     * Scans rows(list) by rendered text and returns the first match's position; a missing row
     * fails the test with AssertionError instead of returning a position.
     */
    private static int row(ListView list, String question) {
        for (int i = 0; i < rows(list); i++) {
            if (AppDriver.screenText(list.getAdapter().getView(i, null, list)).contains(question)) {
                return i;
            }
        }
        throw new AssertionError("no row " + question);
    }

    /**
     * Builds the row anew and returns the text of its like view, which holds the like count.
     */
    private static String zan(ListView list, int row) {
        return ((android.widget.TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.pq_lv_item_zan)).getText().toString();
    }
}
