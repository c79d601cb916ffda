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
    public void commentAndReplyAreSentAndShowOnReturnAndRepliesPage() {
        SPUtils.putString("USER_ID", "1");
        // 评论动态
        ActivityController<TopicDetail> detail = detail("3");
        ListView comments = detail.get().findViewById(R.id.topic_detail_lv);
        detail.get().findViewById(R.id.topic_detail_comment_layout).performClick();
        write(detail.get(), "计算机现在竞争很激烈，电子信息也不错");
        detail.pause().resume();
        assertTrue(AppDriver.waitFor(() -> TopicTest.text(comments).contains("计算机现在竞争很激烈，电子信息也不错"), 5000));

        // 回复评论：从详情进入二级评论页
        detail = detail("2");
        ListView list = detail.get().findViewById(R.id.topic_detail_lv);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) == 1, 5000));
        list.getAdapter().getView(1, null, list).findViewById(R.id.topic_detail_item_parent_layout).performClick();
        ActivityController<SecondComment> second = Robolectric.buildActivity(SecondComment.class, shadowOf(detail.get()).getNextStartedActivity()).setup();
        ListView replies = second.get().findViewById(R.id.second_comment_lv);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 10, 5000));
        AppDriver.loadMore((View) replies.getParent(), replies);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 12, 5000));
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.second_comment_edit_layout).getVisibility());
        second.get().findViewById(R.id.second_comment_edit_layout).performClick();
        write(second.get(), "我也觉得可以冲一冲");
        JsonObject reply = comment("我也觉得可以冲一冲");
        assertEquals("14", reply.get("parent").getAsString());
        assertEquals("1", reply.get("userid").getAsString());

        // 翻页后回到二级评论页：从第一页显示，新回复在最前；下拉刷新后上拉再加载其余 3 条
        second.pause().resume();
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 10 && AppDriver.row(replies, 0).contains("我也觉得可以冲一冲"), 5000));
        AppDriver.refresh((View) replies.getParent(), replies);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 10 && replies.getFooterViewsCount() == 0, 5000));
        AppDriver.loadMore((View) replies.getParent(), replies);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(replies) == 13, 5000));

        // 回到详情：评论下显示最新的回复
        detail.pause().resume();
        assertTrue(AppDriver.waitFor(() -> TopicTest.text(list.getAdapter().getView(1, null, list)
                .findViewById(R.id.topic_detail_item_second_comment_lv)).startsWith("张同学:我也觉得可以冲一冲"), 5000));
    }

    private static ActivityController<TopicDetail> detail(String blogid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetail.class).putExtra("blogid", blogid);
        return Robolectric.buildActivity(TopicDetail.class, intent).setup();
    }

    /** Writes the text in the comment screen that from opened; an empty text is not sent. */
    static DeliverComment write(Activity from, String text) {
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
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=comments")).getAsJsonArray()) {
            if (text.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
