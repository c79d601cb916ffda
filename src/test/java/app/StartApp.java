/*
 * Walks from the launcher activity screen by screen, printing each screen's class name and visible
 * text. When the guide pager appears, it moves to the third page and clicks its last child. The
 * walk stops at MainActivity or when no next screen comes, and it makes no assertions, so it
 * serves only as a readable trace of startup.
 */
package app;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import guidePage.GuidePage;

/** The start: the launcher activity, followed through the guide into MainActivity; prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = AppDriver.launch();
        // The null check ends the walk when AppDriver.next, given 5000 ms, yields no further
        // screen, instead of looping on a dead end.
        while (screen != null && !(screen instanceof MainActivity)) {
            System.out.println("== " + screen.getClass().getName());
            System.out.print(AppDriver.screenText(screen.getWindow().getDecorView()));
            if (screen instanceof GuidePage) {
                ViewPager pager = screen.findViewById(R.id.guide_page_viewPager);
                pager.setCurrentItem(2);
                AppDriver.idle(100);
                pager.getChildAt(pager.getChildCount() - 1).performClick();
            }
            screen = AppDriver.next(screen, 5000);
        }
        // The three-second idle lets content that arrives after MainActivity starts show up in the
        // printed text.
        AppDriver.idle(3000);
        System.out.println("== " + (screen == null ? "no screen" : screen.getClass().getName()));
        if (screen != null) {
            System.out.print(AppDriver.screenText(screen.getWindow().getDecorView()));
        }
    }
}
