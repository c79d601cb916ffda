/*
 * Follows the share flow of the evaluation page for user "2". The share cover starts visible, and
 * sharing through the dialog must be recorded on the server. The cover must then stay gone both
 * after returning from the share and when the page is opened again from the home menu. user2 reads
 * that user's record back from the server's users data to check the record.
 */
package evaluate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import nornelor.activity.EvaluateIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EvaluateIndexTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void aSharedEvaluationIsReportedAndTheCoverHides() {
        SPUtils.putString("USER_ID", "2");
        HashMap<String, String> params = new HashMap<>();
        // isShare "0" in params is the value the home menu also passes, so the page starts with
        // its share cover visible.
        params.put("isShare", "0");
        ActivityController<EvaluateIndex> controller = Robolectric.buildActivity(EvaluateIndex.class,
                new Intent().putExtra("params", params)).setup();
        EvaluateIndex index = controller.get();
        View cover = index.findViewById(R.id.evaluate_index_share_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());

        // 分享：服务器给出分享内容，弹出分享框
        index.findViewById(R.id.evaluate_index_button).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog share = ShadowDialog.getLatestDialog();
        // Picking the weixin target must make the server record evaluate_shared on user 2; the
        // idle lets the page finish handling the reply.
        share.findViewById(R.id.share_weixin).performClick();
        assertTrue(AppDriver.waitFor(() -> user2().has("evaluate_shared"), 5000));
        AppDriver.idle(300);

        // 从分享回来，遮罩不再显示
        controller.pause().resume();
        assertEquals(View.GONE, cover.getVisibility());

        // 再从首页菜单打开志愿评测：服务器记得分享，不再显示遮罩
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView menu = main.findViewById(R.id.main_page_menu);
        assertTrue(AppDriver.waitFor(() -> menu.getChildCount() > 1, 5000));
        menu.getChildAt(1).performClick();
        Activity again = AppDriver.next(main, 1000);
        assertEquals(View.GONE, again.findViewById(R.id.evaluate_index_share_layout).getVisibility());
    }

    /**
     * Throws instead of returning null, so a missing user fails with a clear message rather than a
     * later NullPointerException.
     */
    private static JsonObject user2() {
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=users")).getAsJsonArray()) {
            if ("2".equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user 2");
    }
}
