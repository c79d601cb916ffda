/*
 * Drives the blog-posting screen under Robolectric against the server AppDriver starts before each
 * test, and checks each result by reading the server's blogs back as JSON. One test runs four
 * cases in order: a post with two uploaded pictures to a topic, which must then head that topic's
 * list; an empty post that is refused with no blog added; a text-only post to a college; and a
 * post made offline whose picture upload fails. All cases share the server's state, so checks use
 * the blog count or the newest blog rather than fixed positions.
 */
package topic;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import topic.activity.DeliverBlog;
import topic.activity.SingleTopic;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeliverBlogTest {
    /**
     * PNG holds fixed bytes, decoded once, that pickPictures hands over as the content of each
     * chosen picture; the same array serves for every pick.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR4nGPYTSJgGNUwqmH4agAAPWUxH/uFJv0AAAAASUVORK5CYII=");

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void publishSendsTextAndUploadedPicturesToATopicOrACollegeAndNeverAnEmptyText() throws Exception {
        // The test runs as user 1, stored under USER_ID before any screen opens.
        SPUtils.putString("USER_ID", "1");
        // 话题里发带图片的动态：先选图、上传，再发布
        DeliverBlog deliver = open("topicid", "3");
        ((EditText) deliver.findViewById(R.id.deliver_comment_content)).setText("今天第一次去实验室，师兄人很好");
        deliver.findViewById(R.id.deliver_comment_picture).performClick();
        AppDriver.pickPictures(deliver, PNG, PNG);
        GridView grid = deliver.findViewById(R.id.deliver_comment_gridView);
        // Finish is clicked only after this wait: the grid must hold two cells and the second
        // cell's cancel mark must be visible, and only then are the two images expected in the
        // posted blog.
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 2
                && grid.getChildAt(1).findViewById(R.id.deliver_comment_grid_item_cancel).getVisibility() == View.VISIBLE, 5000));
        deliver.findViewById(R.id.deliver_comment_finish).performClick();
        // The screen finishing is taken as the post having gone through; newest() then reads the
        // last blog in the server's list.
        assertTrue(AppDriver.waitFor(deliver::isFinishing, 5000));
        JsonObject blog = newest();
        assertEquals("3", blog.get("topicid").getAsString());
        assertEquals(2, blog.getAsJsonArray("images").size());
        // The second image's prefix matches the URL the uploadimage route answers, so it is an
        // uploaded copy and not the picked bytes.
        assertTrue(blog.getAsJsonArray("images").get(1).getAsString().startsWith("http://app.example/upload/"));

        // 新动态排在话题列表最前
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTopic.class).putExtra("topicid", "3");
        ListView list = Robolectric.buildActivity(SingleTopic.class, intent).setup().get().findViewById(R.id.single_topic_lv);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) > 0, 5000));
        // A newly built SingleTopic for topic 3 must show the new blog at adapter index 1, with
        // the topic's name between # marks ahead of the content and both pictures in its grid.
        View first = list.getAdapter().getView(1, null, list);
        assertTrue(AppDriver.screenText(first).contains("#我的大学生活#今天第一次去实验室，师兄人很好"));
        assertEquals(2, ((GridView) first.findViewById(R.id.college_topic_item_gridView)).getAdapter().getCount());

        // 空内容不发：服务器拒绝并提示
        int blogs = blogs().size();
        // The count is taken first so the refused post can be shown to add nothing; the id extra
        // opens the screen for college 2, as the collegeid check below confirms.
        deliver = open("id", "2");
        deliver.findViewById(R.id.deliver_comment_finish).performClick();
        assertTrue(AppDriver.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(blogs, blogs().size());

        // 学校讨论组里发动态
        deliver = open("id", "2");
        ((EditText) deliver.findViewById(R.id.deliver_comment_content)).setText("华工的饭堂有推荐的吗？");
        deliver.findViewById(R.id.deliver_comment_finish).performClick();
        assertTrue(AppDriver.waitFor(deliver::isFinishing, 5000));
        blog = newest();
        assertEquals("华工的饭堂有推荐的吗？", blog.get("content").getAsString());
        assertEquals("2", blog.get("collegeid").getAsString());
        // A text-only post still carries an images array, just an empty one.
        assertEquals(0, blog.getAsJsonArray("images").size());

        // 没有网络：图片传不上，点完成也发不出；网络回来后再点完成就发出，不带没传上的图片
        deliver = open("topicid", "3");
        ((EditText) deliver.findViewById(R.id.deliver_comment_content)).setText("网络不好的时候也能发吗？");
        // offline(true) is undone in finally so a failed assertion cannot leave the later steps
        // without network.
        AppDriver.offline(true);
        try {
            deliver.findViewById(R.id.deliver_comment_picture).performClick();
            AppDriver.pickPictures(deliver, PNG);
            // idle(1000) gives the picked picture's upload time to run and fail before finish is
            // clicked.
            AppDriver.idle(1000);
            deliver.findViewById(R.id.deliver_comment_finish).performClick();
            assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("访问错误"), 5000));
        } finally {
            AppDriver.offline(false);
        }
        // The same screen is reused: back online, a second finish posts the text, and the picture
        // whose upload failed is left out, so images is empty.
        deliver.findViewById(R.id.deliver_comment_finish).performClick();
        assertTrue(AppDriver.waitFor(deliver::isFinishing, 5000));
        blog = newest();
        assertEquals("网络不好的时候也能发吗？", blog.get("content").getAsString());
        assertEquals(0, blog.getAsJsonArray("images").size());
    }

    /**
     * Builds and sets up DeliverBlog with one string extra: topicid targets a topic, id a college.
     */
    private static DeliverBlog open(String extra, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliverBlog.class).putExtra(extra, id);
        return Robolectric.buildActivity(DeliverBlog.class, intent).setup().get();
    }

    private static JsonArray blogs() {
        // Fetches the whole blogs collection on each call, so the result includes posts made since
        // the last call.
        return JsonParser.parseString(AppDriver.server("data?name=blogs")).getAsJsonArray();
    }

    private static JsonObject newest() {
        JsonArray blogs = blogs();
        // Takes the last element, so this relies on the server appending new blogs at the end; an
        // empty list makes get(-1) throw.
        return blogs.get(blogs.size() - 1).getAsJsonObject();
    }
}
