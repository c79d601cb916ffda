/*
 * Robolectric tests of withdrawing a user's balance and of the withdrawal history, run against a
 * server AppDriver starts before each test. The helpers read users and withdrawals through the
 * server's data endpoint, so expected totals follow the seeded records. The tests cover paying out
 * to a bound account, the refusal path for an account with nothing bound, history paging and its
 * empty state, and asking again after a bad or failed page.
 */
package pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pay.activity.EnCash;
import pay.activity.EnCashHistory;

import utils.SPUtils;

import static app.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdrawing the balance (bound accounts only) and the withdrawal history. */
@RunWith(RobolectricTestRunner.class)
public class EnCashTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    /**
     * Scans the users array for the first entry with a matching id; if none matches, the test
     * fails with an AssertionError rather than getting null back.
     */
    private static JsonObject user(String id) {
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=users")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawToTheBoundWeChatPaysOutTheWholeBalance() {
        SPUtils.putString("USER_ID", "5");
        String money = user("5").get("money").getAsString();
        // The balance reaches EnCash as the string extra "money", read from the user's server
        // record.
        EnCash encash = Robolectric.buildActivity(EnCash.class, new Intent().putExtra("money", money)).setup().get();
        assertEquals("36.8", text(encash.getWindow().getDecorView(), R.id.encash_money));

        // Selecting the WeChat row sets the payout target before commit.
        encash.findViewById(R.id.encash_weixin_layout).performClick();
        encash.findViewById(R.id.encash_commit).performClick();
        // Waits for a dialog that is actually showing, because the latest dialog could otherwise
        // be left over from earlier.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog names the holder of the bound account.
        assertEquals("周同学", text(confirm.getWindow().getDecorView(), R.id.encash_dialog_count));
        confirm.findViewById(R.id.encash_dialog_confirm).performClick();

        // After confirming, the balance and the price fields both read "0", and the server's
        // record is zeroed too, so the whole balance was paid out.
        assertTrue(AppDriver.waitFor(() -> "0".equals(text(encash.getWindow().getDecorView(), R.id.encash_money)), 5000));
        assertEquals("0", text(encash.getWindow().getDecorView(), R.id.encash_price));
        assertEquals("0", user("5").get("money").getAsString());
        JsonElement rows = JsonParser.parseString(AppDriver.server("data?name=withdrawals"));
        // The newest withdrawal is the last array entry; it must carry type "wx" and the whole
        // former balance of 36.8.
        JsonObject last = rows.getAsJsonArray().get(rows.getAsJsonArray().size() - 1).getAsJsonObject();
        assertEquals("5", last.get("user_id").getAsString());
        assertEquals("wx", last.get("type").getAsString());
        assertEquals("36.8", last.get("money").getAsString());
    }

    @Test
    public void unboundAccountsGoToBindingWhichTheStandInsRefuse() {
        SPUtils.putString("USER_ID", "2");
        // User 2 has nothing bound and a balance of "0".
        ActivityController<EnCash> controller = Robolectric.buildActivity(EnCash.class, new Intent().putExtra("money", "0")).setup();
        EnCash encash = controller.get();
        // WeChat: prewithdraw asks for a WeChat login, and there is no WeChat app here
        encash.findViewById(R.id.encash_commit).performClick();
        assertTrue(AppDriver.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The screen is paused and resumed between the two attempts, as it would be when leaving
        // for another screen and coming back.
        controller.pause().resume();
        // Alipay: prewithdraw asks for Alipay authorization, which the stand-in refuses, so bind refuses too
        encash.findViewById(R.id.encash_zhifubao_layout).performClick();
        encash.findViewById(R.id.encash_commit).performClick();
        assertTrue(AppDriver.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject user = user("2");
        // Neither failed attempt may write a binding to user 2's record.
        assertFalse(user.has("bind_wx") || user.has("bind_ali"));
    }

    @Test
    public void historyShowsTheSumAndPagesOfRecordsAndNoneShowsTheEmptyView() {
        // Count and total cover every withdrawal by user 5. BigDecimal keeps the sum exact, so 5
        // plus 36.8 gives 41.8 with no binary rounding.
        int count = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=withdrawals")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals("5")) {
                count++;
                sum = sum.add(e.getAsJsonObject().get("money").getAsBigDecimal());
            }
        }
        SPUtils.putString("USER_ID", "5");
        EnCashHistory history = Robolectric.buildActivity(EnCashHistory.class).setup().get();
        ListView list = history.findViewById(R.id.encash_history_lv);
        // The first page holds 10 rows.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));
        // The header total sums every record, not just the loaded page; toPlainString keeps it out
        // of exponent form.
        assertEquals("¥" + sum.toPlainString(), text(list, R.id.encash_history_total));
        // Data rows start after the header views, so index getHeaderViewsCount() is the first and
        // newest record.
        String newest = AppDriver.screenText(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(newest, newest.contains("提现到") && newest.contains("¥"));

        // One pull-up must bring the list to every record of user 5, so the seeded records fit
        // within the page that one extra load adds.
        AppDriver.loadMore(history.findViewById(R.id.encash_history_load_layout), list);
        int total = count;
        assertTrue(AppDriver.waitFor(() -> rows(list) == total, 5000));
        // The last data row, at header count plus total minus one, holds the oldest record.
        String oldest = AppDriver.screenText(list.getAdapter().getView(list.getHeaderViewsCount() + total - 1, null, list));
        assertTrue(oldest, oldest.contains("提现到微信") && oldest.contains("2024-03-02 19:20") && oldest.contains("¥5"));

        SPUtils.putString("USER_ID", "2");
        EnCashHistory none = Robolectric.buildActivity(EnCashHistory.class).setup().get();
        // User 2 has no withdrawals: the empty view shows and the load layout is hidden.
        assertTrue(AppDriver.waitFor(() -> none.findViewById(R.id.encash_history_nohistory).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, none.findViewById(R.id.encash_history_load_layout).getVisibility());
    }

    @Test
    public void anErrorPageOrAFailedPageIsAskedForAgain() throws Exception {
        int count = 0;
        for (JsonElement e : JsonParser.parseString(AppDriver.server("data?name=withdrawals")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals("5")) {
                count++;
            }
        }
        SPUtils.putString("USER_ID", "5");
        // 第一页的回答是一张错误页：页面留着，下拉刷新再取
        AppDriver.server("answerNext?name=record&status=200&body=" + URLEncoder.encode("<html><body>502 Bad Gateway</body></html>", "UTF-8"));
        EnCashHistory history = Robolectric.buildActivity(EnCashHistory.class).setup().get();
        ListView list = history.findViewById(R.id.encash_history_lv);
        View frame = history.findViewById(R.id.encash_history_load_layout);
        // After the bad answer the list stays empty while the screen stays open.
        AppDriver.idle(1000);
        assertEquals(0, rows(list));
        // A pull-to-refresh asks for the first page again, and this time the server answers
        // normally.
        AppDriver.refresh(frame, list);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 10, 5000));

        // 第二页在网络上失败：再上拉时取的还是第二页
        AppDriver.server("answerNext?name=record&status=502&body=Bad+Gateway");
        AppDriver.loadMore(frame, list);
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // waiting.
        assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("访问错误"), 5000));
        AppDriver.idle(300);
        // The failed page adds no rows.
        assertEquals(10, rows(list));
        // The second pull-up must ask for page two again. If the page number had moved on after
        // the failure, those records would be skipped and the total would never be reached.
        AppDriver.loadMore(frame, list);
        int total = count;
        assertTrue(AppDriver.waitFor(() -> rows(list) == total, 5000));
    }
}
