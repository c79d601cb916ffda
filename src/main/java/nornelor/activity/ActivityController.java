/*
 * Keeps a process-wide static list of activities so a whole flow can be closed in one call; the
 * list is an unsynchronized ArrayList.
 */
package nornelor.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿填报流程的页面栈：流程中的页面登记在这里，提交完成或退出时一起关闭
 */
public class ActivityController {

    /**
     * Holds strong references until finishActivity clears it, so a registered activity stays
     * reachable even after it finishes on its own.
     */
    private static List<Activity> activities = new ArrayList<>();

    /**
     * 登记页面；onNewIntent 里重复登记同一个实例时只保留一份
     */
    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭所有登记过的页面并清空
     */
    public static void finishActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared after the loop rather than by removing entries inside it, which
        // would throw ConcurrentModificationException.
        activities.clear();
    }
}
