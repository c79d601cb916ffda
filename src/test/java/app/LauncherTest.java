/*
 * Drives the app's start under Robolectric: a first run passes through the guide pager into
 * MainActivity, a later run goes straight to MainActivity, and a recreated MainActivity keeps
 * exactly one visible fragment while its bottom tabs still switch. The shared-preferences flag
 * "IS_FIRST_LOADED" read through SPUtils decides whether the guide appears. The first test expects
 * the launch to clear it, and the second sets it false beforehand. shownFragment enforces the
 * one-visible-fragment rule after each tab switch.
 */
package app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.example.xuegengwang.xuegengwang.MainActivity;
import com.example.xuegengwang.xuegengwang.R;
import com.example.xuegengwang.xuegengwang.fragment.FourFragment;
import com.example.xuegengwang.xuegengwang.fragment.MainPageFragment;
import com.example.xuegengwang.xuegengwang.fragment.SecondFragment;
import com.example.xuegengwang.xuegengwang.fragment.ThirdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import guidePage.GuidePage;
import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstRunShowsTheGuideThenTheTabsSwitchFragments() {
        Activity guide = AppDriver.next(AppDriver.launch(), 5000);
        assertTrue(guide instanceof GuidePage);
        // The guide must already have cleared the first-run flag; the default true passed to
        // getBoolean makes a missing key fail as well.
        assertFalse(SPUtils.getSharedPreferences().getBoolean("IS_FIRST_LOADED", true));

        ViewPager pager = guide.findViewById(R.id.guide_page_viewPager);
        // Moves to the third guide page, then clicks the pager's last child view, which is
        // expected to leave the guide and start MainActivity.
        pager.setCurrentItem(2);
        AppDriver.idle(100);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Activity main = AppDriver.next(guide, 1000);
        assertTrue(main instanceof MainActivity);
        assertEquals(MainPageFragment.class, shownFragment(main));

        // tabs and fragments are parallel arrays: clicking tabs[i] must leave fragments[i] as the
        // single shown fragment. The cycle ends on item1, so the home page is checked again after
        // it has been hidden.
        int[] tabs = {R.id.main_page_bottom_item2, R.id.main_page_bottom_item3, R.id.main_page_bottom_item4, R.id.main_page_bottom_item1};
        Class<?>[] fragments = {SecondFragment.class, ThirdFragment.class, FourFragment.class, MainPageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppDriver.idle(100);
            assertEquals(fragments[i], shownFragment(main));
        }
    }

    @Test
    public void laterRunGoesStraightToMain() {
        SPUtils.getSharedPreferences().edit().putBoolean("IS_FIRST_LOADED", false).commit();
        assertTrue(AppDriver.next(AppDriver.launch(), 5000) instanceof MainActivity);
    }

    @Test
    public void recreatedMainShowsOnePageAndItsTabsStillSwitch() {
        // The server is started here because this test builds MainActivity directly instead of
        // going through the launcher.
        AppDriver.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Switching to the fourth tab before recreate means fragments from that tab exist when the
        // activity is rebuilt. shownFragment then fails if restored and newly added fragments are
        // visible together.
        controller.get().findViewById(R.id.main_page_bottom_item4).performClick();
        AppDriver.idle(100);
        controller.recreate();
        Activity main = controller.get();
        AppDriver.idle(100);
        assertEquals(MainPageFragment.class, shownFragment(main));
        main.findViewById(R.id.main_page_bottom_item4).performClick();
        AppDriver.idle(100);
        assertEquals(FourFragment.class, shownFragment(main));
    }

    /**
     * Returns the class of the one fragment that is added and not hidden, or null if there is
     * none. Asserting that shown is still null before each assignment fails the test as soon as a
     * second visible fragment is met.
     */
    private static Class<?> shownFragment(Activity activity) {
        Class<?> shown = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}
