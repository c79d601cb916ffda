/*
 * Robolectric tests for the score-band college lists. One test enters score and rank on
 * EvaluateIndex, reads the three band counts, sorts one band's colleges in EvaluateOrder and
 * checks a college's detail and chart. The other test queues bad server answers and checks that
 * the list retries and the detail screen stays open. row() and drawnTexts() turn what the list
 * rows and the chart show into strings the tests can compare.
 */
package evaluate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;
import com.github.mikephil.charting.charts.LineChart;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nornelor.activity.EvaluateIndex;
import nornelor.activity.EvaluateOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WillListTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void scoreAndRankGiveTheBandsTheirCollegesAndACollegesLines() {
        SPUtils.putString("USER_ID", "1");
        // 文科（默认），565分，全省4900名
        HashMap<String, String> params = new HashMap<>();
        params.put("isShare", "1");
        // params with isShare "1" are passed in the intent the same way the app opens this screen.
        EvaluateIndex index = Robolectric.buildActivity(EvaluateIndex.class, new Intent().putExtra("params", params)).setup().get();
        ((EditText) index.findViewById(R.id.complete_will_info_count_edt)).setText("565");

        // 排名没填：不发请求，提示
        index.findViewById(R.id.complete_will_info_confirm).performClick();
        assertEquals("排名不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());

        ((EditText) index.findViewById(R.id.complete_will_info_rank_edt)).setText("4900");
        index.findViewById(R.id.complete_will_info_confirm).performClick();
        Activity survey = AppDriver.next(index, 1000);
        TextView reach = survey.findViewById(R.id.will_list_item1_num_tv);
        // The band counts arrive asynchronously; once the first one is filled, the three bands
        // must read 1, 2 and 6.
        assertTrue(AppDriver.waitFor(() -> reach.getText().length() > 0, 5000));
        assertEquals("1", reach.getText().toString());
        assertEquals("2", text(survey, R.id.will_list_item2_num_tv));
        assertEquals("6", text(survey, R.id.will_list_item3_num_tv));

        // 稳妥：按录取概率从高到低，再按男女比例升序
        survey.findViewById(R.id.will_list_item2).performClick();
        Activity order = AppDriver.next(survey, 1000);
        ListView list = order.findViewById(R.id.evaluate_order_lv);
        // The second band lists two colleges; before sorting, 深圳大学 comes first.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        assertEquals("深圳大学 563 5800", row(list, 0));
        assertEquals("华南师范大学 566 5200", row(list, 1));
        // The sort control reorders the rows, after which 华南师范大学 must lead; the test waits because
        // the new order appears asynchronously.
        order.findViewById(R.id.evaluate_order_item2_layout).performClick();
        assertTrue(AppDriver.waitFor(() -> row(list, 0).startsWith("华南师范大学"), 5000));
        String first = AppDriver.screenText(list.getAdapter().getView(0, null, list));
        // Passing the row's text as the message shows what was displayed if it lacks the score
        // label or the 31:69 ratio.
        assertTrue(first, first.contains("16年文科最低分") && first.contains("男女比例 : ") && first.contains("31:69"));

        // 院校详情：最低分、我的分数和历年位次线
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = AppDriver.next(order, 1000);
        TextView lowest = detail.findViewById(R.id.will_college_detail_low_count);
        // The detail loads asynchronously; it then shows a lowest score of 566, the user's 565 and
        // a probability of 56%.
        assertTrue(AppDriver.waitFor(() -> lowest.getText().length() > 0, 5000));
        assertEquals("566", lowest.getText().toString());
        assertEquals("565", text(detail, R.id.will_college_detail_my_count));
        assertEquals("56%", text(detail, R.id.will_college_detail_probability));
        assertEquals("16年文科最低分", text(detail, R.id.will_college_detail_low_count_detail));
        // The chart's drawn text must be the three year labels followed by the rank for each year,
        // in drawing order.
        assertEquals("[2014年, 2015年, 2016年, 4940, 5560, 5200]", drawnTexts(detail.findViewById(R.id.will_college_detail_chart)).toString());
    }

    @Test
    public void anErrorPageAndACollegeWithoutDataLeaveTheScreensUp() throws Exception {
        SPUtils.putString("USER_ID", "1");
        // 院校列表的回答是一张错误页：列表空着，点排序再取
        AppDriver.server("answerNext?name=evaluteList&status=200&body=" + URLEncoder.encode("<html><body>502 Bad Gateway</body></html>", "UTF-8"));
        Activity order = Robolectric.buildActivity(EvaluateOrder.class, new Intent().putExtra("status", "稳妥")
                .putExtra("count", "565").putExtra("type", "文科").putExtra("rank", "4900")).setup().get();
        ListView list = order.findViewById(R.id.evaluate_order_lv);
        // A fixed idle is used because the failed request changes nothing the test could wait on.
        AppDriver.idle(1000);
        assertEquals(0, list.getAdapter().getCount());
        order.findViewById(R.id.evaluate_order_item2_layout).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 5000));

        // 院校详情：服务器没有这所院校去年的录取数据，详情页照样开着
        AppDriver.server("answerNext?name=evaluteCollegeDetail&status=200&body="
                + URLEncoder.encode("{\"err_code\":1,\"alert\":\"Y\",\"msg\":\"没有该院校的录取数据\"}", "UTF-8"));
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = AppDriver.next(order, 1000);
        assertTrue(AppDriver.waitFor(() -> "没有该院校的录取数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppDriver.idle(300);
        assertEquals("", text(detail, R.id.will_college_detail_low_count));
        assertFalse(detail.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A row's college, lowest score and rank line. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.ordercollege_list_item_school_name, R.id.ordercollege_list_item_school_count, R.id.ordercollege_list_item_school_rank}) {
            sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
        }
        // Each of the three fields is followed by a space, and trim removes the last one, so a row
        // with an empty final field ends without a trailing space.
        return sb.toString().trim();
    }

    /** The texts the chart draws: axis labels and point values. */
    private static List<String> drawnTexts(LineChart chart) {
        List<String> texts = new ArrayList<>();
        // The Canvas subclass records each string passed to drawText, so what the chart draws is
        // collected as a list instead of being compared as pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        // Measuring and laying out at exactly 600 by 400 gives the chart a size before it is drawn
        // onto the bitmap-backed canvas.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        chart.draw(canvas);
        return texts;
    }
}
