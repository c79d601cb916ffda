/*
 * Checks the single-topic screen for topic 1 as user 2: the title comes from the intent extra, the
 * list shows that topic's blogs but not another one, the follow button flips the user's followed
 * topics on the server and the button's colour, and a like changes count and colour when the row
 * is rebuilt. Server state is read back through TopicTest.row, and each toggle runs twice so both
 * directions are covered whatever the starting state.
 */
package topic;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import topic.activity.SingleTopic;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SingleTopicTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void singleTopicShowsItsBlogsAndTheFollowButtonToggles() {
        SPUtils.putString("USER_ID", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTopic.class)
                .putExtra("topicid", "1").putExtra("title", "高考志愿填报经验交流").putExtra("image", "http://app.example/img/topic1.png");
        SingleTopic single = Robolectric.buildActivity(SingleTopic.class, intent).setup().get();
        ListView list = single.findViewById(R.id.single_topic_lv);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rows(list) >= 3, 5000));
        TextView title = single.findViewById(R.id.single_topic_title1);
        assertEquals("高考志愿填报经验交流", title.getText().toString());
        String blogs = TopicTest.text(list);
        // The third text must be absent, showing the list is not simply every blog.
        assertTrue(blogs, blogs.contains("有没有同样是理科600分左右的同学") && blogs.contains("分享一下去年填志愿的经验")
                && !blogs.contains("计算机和电子信息哪个更好就业"));

        // 关注 / 取消关注，存在用户的 follow.topic 里
        TextView focus = single.findViewById(R.id.single_topic_focus_topic);
        for (int i = 0; i < 2; i++) {
            boolean followed = following();
            focus.performClick();
            // The server-side flip is awaited first, then idle(100) lets the button redraw; after
            // the click, white text must mean the topic is now followed.
            assertTrue(AppDriver.waitFor(() -> following() != followed, 5000));
            AppDriver.idle(100);
            int white = single.getResources().getColor(R.color.white);
            assertEquals(!followed, focus.getCurrentTextColor() == white);
        }

        // 点赞后划走再划回：这一行按新的赞数和颜色重画
        int row = 0;
        // Finds the wanted blog's row by its text instead of assuming a fixed position.
        while (!AppDriver.screenText(list.getAdapter().getView(row, null, list)).contains("有没有同样是理科600分左右的同学")) {
            row++;
        }
        int red = single.getResources().getColor(R.color.common_color);
        for (int i = 0; i < 2; i++) {
            TextView zan = list.getAdapter().getView(row, null, list).findViewById(R.id.college_topic_item_zan);
            int count = Integer.parseInt(zan.getText().toString());
            boolean liked = zan.getCurrentTextColor() == red;
            zan.performClick();
            // zan is the view from before the click; its text changing shows the like was answered
            // and applied to that view.
            assertTrue(AppDriver.waitFor(() -> !zan.getText().toString().equals(String.valueOf(count)), 5000));
            // Asking the adapter again with no convertView rebuilds the row, as when it scrolls
            // back into view: the count must move by one and red must mean liked.
            View again = list.getAdapter().getView(row, null, list);
            assertEquals(String.valueOf(liked ? count - 1 : count + 1), ((TextView) again.findViewById(R.id.college_topic_item_zan)).getText().toString());
            assertEquals(!liked, ((TextView) again.findViewById(R.id.college_topic_item_zan)).getCurrentTextColor() == red);
        }
    }

    private static boolean following() {
        // Reads user 2's follow.topic array from the server and tests whether it holds topic id 1
        // as a JSON string.
        return TopicTest.row("users", "2").getAsJsonObject("follow").getAsJsonArray("topic").contains(new JsonPrimitive("1"));
    }
}
