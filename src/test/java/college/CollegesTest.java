/*
 * Checks the hot-college list. The first page has 10 entries, and the first college must show its
 * tags and scores. A load-more brings the rows to 12 once footers are excluded. Clicking the
 * twelfth row must start CollegeIndex with that college's id and name.
 */
package college;

import android.content.Intent;
import android.widget.ListView;

import app.AppDriver;

import com.example.xuegengwang.xuegengwang.R;

import mainFragment.activity.Colleges;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollegesTest {

    @Before
    public void server() {
        AppDriver.startServer();
    }

    @Test
    public void hotCollegesLoadPagesAsTheListIsPulledUpAndOpenACollege() {
        Colleges colleges = Robolectric.buildActivity(Colleges.class).setup().get();
        ListView list = colleges.findViewById(R.id.remengaoxiao_listView);
        // This first count is the raw adapter total; the check after loading subtracts footer
        // views to count only colleges.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 10, 5000));
        String first = AppDriver.screenText(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains("中山大学") && first.contains("985") && first.contains("双一流") && first.contains("618") && first.contains("632"));

        AppDriver.loadMore(colleges.findViewById(R.id.rmgx_load_layout), list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12, 5000));
        assertTrue(AppDriver.screenText(list.getAdapter().getView(11, null, list)).contains("北京大学"));

        // Position 11 is the twelfth row, the last one from the second page. Its intent must carry
        // id "12" and the name shown in that row.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        Intent opened = shadowOf(colleges).getNextStartedActivity();
        assertEquals("mainFragment.activity.CollegeIndex", opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("id"));
        assertEquals("北京大学", opened.getStringExtra("name"));
    }
}
