/*
 * Robolectric tests for comments on a topic and for their replies: posting a comment, opening a
 * comment's reply page, paging replies, posting and deleting replies, and the comment's author
 * removing it. TopicDetail and SecondComment controllers are paused and resumed to stand for the
 * user coming back to them. Screens started by clicks are built from the intent the shadow
 * recorded. write and delete act through the UI and then confirm the change by reading the
 * server's comments through comment. TopicTest.text reads a list's text.
 */
package topic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import topic.activity.DeliverComment;
import topic.activity.SecondComment;
import topic.activity.TopicDetail;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void commentAndReplyAreSentAndShowOnReturnAndRepliesPage() throws InterruptedException {
        SPUtils.putString("USER_ID", "1");
        // 评论动态
        ActivityController<TopicDetail> detail = detail("3");
        ListView comments = detail.get().findViewById(R.id.topic_detail_lv);
        detail.get().findViewById(R.id.topic_detail_comment_layout).performClick();
        write(detail.get(), "计算机现在竞争很激烈，电子信息也不错");
        // Pausing and resuming the detail stands for coming back from the comment screen; the new
        // comment must then be listed.
        detail.pause().resume();
        assertTrue(AppDriver.waitFor(() -> TopicTest.text(comments).contains("计算机现在竞争很激烈，电子信息也不错"), 5000));

        // 回复评论：从详情进入二级评论页
        detail = detail("2");
        ListView list = detail.get().findViewById(R.id.topic_detail_lv);
        // Topic 2 has one comment; adapter position 1 is the one whose row is clicked here and
        // again later.
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 1, 5000));
        list.getAdapter().getView(1, null, list).findViewById(R.id.topic_detail_item_parent_layout).performClick();
        // SecondComment is built from the very intent TopicDetail started, so it receives the same
        // extras.
        ActivityController<SecondComment> second = Robolectric.buildActivity(SecondComment.class, shadowOf(detail.get()).getNextStartedActivity()).setup();
        ListView replies = second.get().findViewById(R.id.second_comment_lv);
        // The first page has 10 replies and loadMore brings 12; the list's parent is passed as the
        // frame that refresh and loadMore act on.
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 10, 5000));
        AppDriver.loadMore((View) replies.getParent(), replies);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 12, 5000));
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.second_comment_edit_layout).getVisibility());
        second.get().findViewById(R.id.second_comment_edit_layout).performClick();
        write(second.get(), "我也觉得可以冲一冲");
        JsonObject reply = comment("我也觉得可以冲一冲");
        // The reply is stored with parent "14", the comment it answers, and userid "1", the stored
        // USER_ID.
        assertEquals("14", reply.get("parent").getAsString());
        assertEquals("1", reply.get("userid").getAsString());

        // 翻页后回到二级评论页：从第一页显示，新回复在最前；下拉刷新后上拉再加载其余 3 条
        second.pause().resume();
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 10 && AppDriver.row(replies, 0).contains("我也觉得可以冲一冲"), 5000));
        AppDriver.refresh((View) replies.getParent(), replies);
        // The refresh must leave 10 rows and no footer; the next loadMore then gives 13, the
        // earlier 12 plus the new reply.
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 10 && replies.getFooterViewsCount() == 0, 5000));
        AppDriver.loadMore((View) replies.getParent(), replies);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 13, 5000));

        // 回到详情：评论下显示最新的回复
        detail.pause().resume();
        assertTrue(AppDriver.waitFor(() -> TopicTest.text(list.getAdapter().getView(1, null, list)
                .findViewById(R.id.topic_detail_item_second_comment_lv)).startsWith("张同学:我也觉得可以冲一冲"), 5000));
        // 屏幕上的这一行也按新的回复数显示
        assertTrue(AppDriver.screenText(list.getChildAt(1)).contains("共13条回复"));

        // 二级评论页上接连删自己的两条回复，第一条删除的答复还没到：删掉的正是这两条
        delete(replies, "谢谢大家的建议");
        delete(replies, "这个要看分数离线多少");
        // Two of the 13 replies are deleted, leaving 11, and the remaining text must still hold a
        // reply that was not deleted.
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 11, 5000));
        String left = TopicTest.text(replies);
        assertTrue(left, !left.contains("谢谢大家的建议") && !left.contains("这个要看分数离线多少") && left.contains("冲的学校专业要能接受调剂"));

        // 作者删掉这条评论后，从没刷新的详情里再点开它：页面空着，提示已删除
        SPUtils.putString("USER_ID", "2");
        list.getAdapter().getView(1, null, list).findViewById(R.id.topic_detail_item_parent_layout).performClick();
        SecondComment own = Robolectric.buildActivity(SecondComment.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        // With USER_ID "2", the comment's author, the header's delete button must become visible.
        assertTrue(AppDriver.waitFor(() -> own.findViewById(R.id.second_comment_header_delete).getVisibility() == View.VISIBLE, 5000));
        own.findViewById(R.id.second_comment_header_delete).performClick();
        // Deleting needs the confirm button of the dialog that opened last; after that the screen
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.mycomfirm_dialog_confirm).performClick();
        assertTrue(AppDriver.waitFor(own::isFinishing, 5000));
        SPUtils.putString("USER_ID", "1");
        list.getAdapter().getView(1, null, list).findViewById(R.id.topic_detail_item_parent_layout).performClick();
        SecondComment gone = Robolectric.buildActivity(SecondComment.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        assertTrue(AppDriver.waitFor(() -> "该评论已删除".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppDriver.idle(100);
        // After the "deleted" toast and a short idle, the reply list must stay empty.
        assertEquals(0, AppDriver.rows(gone.findViewById(R.id.second_comment_lv)));
    }

    /** Deletes the user's own reply with this text and waits, without taking in any answer, until the server no longer holds it. */
    private static void delete(ListView replies, String text) throws InterruptedException {
        // The scan starts after the header views, so only reply rows are matched; it runs until a
        // row's text matches.
        int row = replies.getHeaderViewsCount();
        while (!AppDriver.screenText(replies.getAdapter().getView(row, null, replies)).contains(text)) {
            row++;
        }
        replies.getAdapter().getView(row, null, replies).findViewById(R.id.second_comment_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mycomfirm_dialog_confirm).performClick();
        // Polls up to 100 times at 50 ms, about 5 s, until the server no longer holds the text,
        // then waits another 300 ms; the loop ends without failing, so a reply that remains is
        // caught by the caller's later row checks.
        for (int i = 0; i < 100 && comment(text) != null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    private static ActivityController<TopicDetail> detail(String blogid) {
        // The intent names TopicDetail with the application context and carries the topic id as
        // blogid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetail.class).putExtra("blogid", blogid);
        return Robolectric.buildActivity(TopicDetail.class, intent).setup();
    }

    /** Writes the text in the comment screen that from opened; an empty text is not sent. */
    static DeliverComment write(Activity from, String text) {
        // The first click, with the text still empty, must leave the screen open; the same screen
        // is then filled in and must finish within 5000 ms, after which the server must hold a
        // comment with exactly this text.
        DeliverComment write = (DeliverComment) AppDriver.next(from, 1000);
        write.findViewById(R.id.deliver_blog_finish).performClick();
        AppDriver.idle(300);
        assertFalse(write.isFinishing());
        ((EditText) write.findViewById(R.id.deliver_blog_content)).setText(text);
        write.findViewById(R.id.deliver_blog_finish).performClick();
        assertTrue(AppDriver.waitFor(write::isFinishing, 5000));
        assertTrue(comment(text) != null);
        return write;
    }

    /** The comment the server holds with this text, or null. */
    private static JsonObject comment(String text) {
        // Matches the content exactly and returns the first match, so with two identical texts the
        // first one is returned; null means none.
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=comments")).getAsJsonArray()) {
            if (text.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
