/*
 * Tests the blog detail screen. The first test, as user 1, opens blog 1 and checks its header,
 * ten-per-page comments, the like toggle, deleting the user's own comment and writing a new one;
 * it then opens blog 4, treated as the user's own, to check there is no comment entry and that
 * deleting it works. The second test starts offline, checks the error toast and that the author
 * area opens nothing, then drives pull-to-refresh and load-more around a page that fails. open
 * returns only once the blog's author name has loaded.
 */
package topic;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonPrimitive;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import topic.activity.TopicDetail;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    /**
     * Returns the controller rather than the activity, keeping lifecycle steps available; the wait
     * on the author name field is what marks the blog as loaded.
     */
    static ActivityController<TopicDetail> open(String blogid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetail.class).putExtra("blogid", blogid);
        ActivityController<TopicDetail> controller = Robolectric.buildActivity(TopicDetail.class, intent).setup();
        TextView name = controller.get().findViewById(R.id.college_topic_item_name);
        assertTrue(AppDriver.waitFor(() -> name.getText().length() > 0, 5000));
        return controller;
    }

    @Test
    public void blogDetailShowsBlogAndCommentsLikesAndDeletesOnlyOwnCommentsAndBlogs() {
        SPUtils.putString("USER_ID", "1");
        TopicDetail detail = open("1").get();
        ListView list = detail.findViewById(R.id.topic_detail_lv);
        assertEquals("高考志愿填报经验交流", ((TextView) detail.findViewById(R.id.topic_detail_title)).getText().toString());
        String header = AppDriver.screenText(list.getChildAt(0));
        // The header is the list's child 0 and must contain the author, the place, the content and
        // a fixed number, with three pictures in its grid.
        assertTrue(header, header.contains("李同学") && header.contains("长沙市") && header.contains("冲稳保的比例大概是3:4:3") && header.contains("13"));
        assertEquals(3, ((GridView) detail.findViewById(R.id.college_topic_item_gridView)).getAdapter().getCount());
        // Blog 1 is not user 1's, so its delete button must be gone.
        assertEquals(View.GONE, detail.findViewById(R.id.college_topic_item_delete).getVisibility());

        // 评论分页：10 条，上拉再来 2 条
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 10, 5000));
        AppDriver.loadMore((View) list.getParent(), list);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 12, 5000));
        // Index 1 is the newest comment, just after the header at 0; its nested reply list is
        // compared in full, with the trailing newline that screenText output carries.
        View newest = list.getAdapter().getView(1, null, list);
        assertTrue(AppDriver.screenText(newest).contains("楼主考上了哪所学校？"));
        assertEquals("张同学 回复@ 李同学 : 考上了，谢谢关心\n", TopicTest.text(newest.findViewById(R.id.topic_detail_item_second_comment_lv)));

        // 点赞开关
        TextView zan = detail.findViewById(R.id.college_topic_item_zan);
        for (int i = 0; i < 2; i++) {
            boolean liked = liked();
            int count = Integer.parseInt(zan.getText().toString());
            zan.performClick();
            // Waits for blog 1's prise array on the server to change, then idle(100) lets the
            // count text update; it must move by one in the direction of the toggle.
            assertTrue(AppDriver.waitFor(() -> liked() != liked, 5000));
            AppDriver.idle(100);
            assertEquals(liked ? count - 1 : count + 1, Integer.parseInt(zan.getText().toString()));
        }

        // 只有自己的评论可删
        int own = -1;
        // Rows 1 to 12 are all comments after the header; a row may show delete only if it holds
        // the user's own comment, and that row's index is kept.
        for (int i = 1; i <= 12; i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean mine = AppDriver.screenText(row).contains("我当时就是第一志愿填太高了");
            assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.topic_detail_item_delete).getVisibility());
            own = mine ? i : own;
        }
        list.getAdapter().getView(own, null, list).findViewById(R.id.topic_detail_item_delete).performClick();
        // Deletion goes through the confirm dialog; the list must drop to 11 rows and comment 5
        // must be gone from the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.mycomfirm_dialog_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 11, 5000));
        assertNull(TopicTest.row("comments", "5"));
        assertTrue(!TopicTest.text(list).contains("我当时就是第一志愿填太高了"));

        // 翻到第二页后写评论：回来时从第一页显示，新评论在最前
        detail.findViewById(R.id.topic_detail_comment_layout).performClick();
        // CommentTest.write's result is handed back to detail as the comment screen's answer; the
        // list must then be back to one page of 10 with the new comment first.
        AppDriver.returnResult(detail, CommentTest.write(detail, "复读一年值得吗？"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 10 && AppDriver.row(list, 0).contains("复读一年值得吗？"), 5000));

        // 自己的动态：不能评论自己，可以删除
        TopicDetail ownBlog = open("4").get();
        // On blog 4 the comment entry is hidden, and deleting through the confirm dialog finishes
        // the screen and removes the blog from the server.
        assertEquals(View.GONE, ownBlog.findViewById(R.id.topic_detail_comment_layout).getVisibility());
        ownBlog.findViewById(R.id.college_topic_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mycomfirm_dialog_confirm).performClick();
        assertTrue(AppDriver.waitFor(ownBlog::isFinishing, 5000));
        assertNull(TopicTest.row("blogs", "4"));
    }

    @Test
    public void withoutTheNetworkTheAuthorWaitsForTheBlogAndAFailedPageLetsTheListBePulledAgain() {
        SPUtils.putString("USER_ID", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetail.class).putExtra("blogid", "1");
        TopicDetail detail;
        // The screen is built offline inside try so finally always restores the network; the blog
        // fails to load and an error toast shows.
        AppDriver.offline(true);
        try {
            detail = Robolectric.buildActivity(TopicDetail.class, intent).setup().get();
            assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("访问错误"), 5000));
            // With no blog loaded, tapping the author area must start no activity.
            detail.findViewById(R.id.college_topic_item_headLayout).performClick();
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            AppDriver.offline(false);
        }

        // back online the list is pulled down; the next page then fails and the list is free again
        ListView list = detail.findViewById(R.id.topic_detail_lv);
        // The list's parent is the pull-to-refresh frame that refresh and loadMore act on.
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        AppDriver.refresh(frame, list);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 10, 5000));
        AppDriver.offline(true);
        try {
            // The second page is requested offline; isRefreshing turning false shows the failure
            // releases the frame.
            AppDriver.loadMore(frame, list);
            assertTrue(AppDriver.waitFor(() -> !frame.isRefreshing(), 5000));
        } finally {
            AppDriver.offline(false);
        }
        // A new pull brings back page one, and a later load-more must add rows with the frame idle
        // again, so the failed page left nothing stuck.
        AppDriver.refresh(frame, list);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 10 && !frame.isRefreshing(), 5000));
        AppDriver.loadMore(frame, list);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) > 10, 5000));
        assertFalse(frame.isRefreshing());
    }

    private static boolean liked() {
        // Tests whether blog 1's prise array on the server holds user id 1.
        return TopicTest.row("blogs", "1").getAsJsonArray("prise").contains(new JsonPrimitive("1"));
    }
}
