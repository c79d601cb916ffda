/*
 * Drives the topic home screen as user 1: a gallery of topics and two TopicFragment lists in a
 * ViewPager, the first paged, the second limited to blogs the user takes part in. It then checks
 * that tapping a topic, a blog row and a blog picture open the single-topic screen, the detail
 * screen and an image dialog. The static helpers text and row are also used by the other topic
 * tests to read list text and server records.
 */
package topic;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.BaseFragmentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import topic.activity.SingleTopic;
import topic.activity.Topic;
import topic.activity.TopicDetail;
import topic.fragment.TopicFragment;

import utils.SPUtils;

import view.MyGridView;
import view.MyImageCheckedView;

import static app.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void topicsScreenShowsTopicsAndBothListsAndOpensTopicBlogAndPicture() {
        SPUtils.putString("USER_ID", "1");
        Topic topic = Robolectric.buildActivity(Topic.class).setup().get();
        Gallery gallery = topic.findViewById(R.id.topic_activity_gallery);
        // Fragments come from the pager's adapter by position, 0 the hot list and 1 the user's
        // list; getScrollableView gives each one's ListView.
        BaseFragmentAdapter pages = (BaseFragmentAdapter) ((ViewPager) topic.findViewById(R.id.topic_activity_viewPager)).getAdapter();
        ListView hot = (ListView) ((TopicFragment) pages.getItem(0)).getScrollableView();
        ListView mine = (ListView) ((TopicFragment) pages.getItem(1)).getScrollableView();
        // All three must load: 4 topics, a first page of 10 hot blogs and at least one row in the
        // user's list.
        assertTrue(AppDriver.waitFor(() -> gallery.getAdapter().getCount() == 4 && rows(hot) == 10 && rows(mine) > 0, 5000));
        assertEquals("高考志愿填报经验交流\n", AppDriver.screenText(gallery.getAdapter().getView(0, null, gallery)));

        // 上拉加载第二页
        AppDriver.loadMore((View) hot.getParent(), hot);
        assertTrue(AppDriver.waitFor(() -> rows(hot) > 10, 5000));
        String all = text(hot);
        // Hot rows show the topic or college name between # marks before the content.
        assertTrue(all, all.contains("#中山大学#请问学校的宿舍是几人间？") && all.contains("#高考志愿填报经验交流#分享一下去年填志愿的经验"));

        // 我参与的：自己发的或评论过的
        String my = text(mine);
        // The second text must be missing from the user's list.
        assertTrue(my, my.contains("请问学校的宿舍是几人间") && !my.contains("复读过来人说一句"));

        // 话题 → 单个话题
        gallery.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the recorded intent it returns, so each check sees only
        // the activity started by the click just before it.
        Intent single = shadowOf(topic).getNextStartedActivity();
        assertEquals(SingleTopic.class.getName(), single.getComponent().getClassName());
        assertEquals("1", single.getStringExtra("topicid"));
        assertEquals("高考志愿填报经验交流", single.getStringExtra("title"));

        // 动态 → 详情
        hot.getAdapter().getView(0, null, hot).performClick();
        Intent detail = shadowOf(topic).getNextStartedActivity();
        assertEquals(TopicDetail.class.getName(), detail.getComponent().getClassName());
        // The blogid extra is looked up on the server, and row 0 must show that blog's content,
        // tying the intent to the clicked row.
        JsonObject blog = row("blogs", detail.getStringExtra("blogid"));
        assertTrue(AppDriver.screenText(hot.getAdapter().getView(0, null, hot)).contains(blog.get("content").getAsString()));

        // 图片 → 图片查看
        for (int i = 0; i < rows(hot); i++) {
            MyGridView grid = hot.getAdapter().getView(i, null, hot).findViewById(R.id.college_topic_item_gridView);
            if (grid.getAdapter().getCount() > 0) {
                grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
                break;
            }
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyImageCheckedView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // idle(500) lets the dialog settle before dismissing it; dismissing must not finish the
        // activity.
        AppDriver.idle(500);
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(topic.isFinishing());
    }

    /** The text of all the list's rows. */
    static String text(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Starts past any header views and reads as many positions as rows(list) reports, so only
        // data rows are joined.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            sb.append(AppDriver.screenText(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The row the server now holds under name with this id, or null. */
    static JsonObject row(String name, String id) {
        // Fetches the whole named collection on each call and compares ids as strings, returning
        // the first match.
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=" + name)).getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
