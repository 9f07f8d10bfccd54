/*
 * Keeps a process-wide list of activities in the order add was called, index 0 being the bottom
 * and the last index the top. The finish methods walk this list and call finish on entries not
 * already finishing, but they never remove entries; an entry stays until remove is called.
 */
package com.renvinix.znlib.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity管理器
 */
public class ActivityStackControlUtil {

    /**
     * Static, so it holds its activity references until remove is called for each.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();
    MyLogger myLogger = MyLogger.getLogger("ActivityStackControlUtil");

    /**
     * 移除某个Activity
     *
     * @param activity
     */
    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 获取最底下的Activity
     */
    public static Activity getBottom() {
        if (activityList.size() > 0)
            return activityList.get(0);
        else
            return null;
    }

    /**
     * 添加Activity到容器中
     */
    public static void add(Activity activity) {
        activityList.add(activity);
    }

    // 遍历所有Activity并finish
    public static void finishProgram() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    // 遍历Activity，finish位置大于keep的
    public static void finishProgram(int keep) {
        int i = 0;
        for (Activity activity : activityList) {
            // Positions 0 through keep survive: with keep = 1 and five activities, indexes 2, 3
            // and 4 are finished.
            if (keep < i) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            i++;
        }
    }

    /**
     * 从后向前销毁count个activity
     *
     * @param count
     */
    public static void kill(int count) {
        for (int i = 0; i < count; i++) {
            // Counts back from the top: with size 5 and count 2, loc is 4 and then 3. count must
            // not exceed the list size, or get throws.
            int loc = activityList.size() - 1 - i;
            Activity activity = activityList.get(loc);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static Boolean isTop(Activity activity) {
        if (activityList.isEmpty()) {
            return false;
        }
        // Compares by reference, so only the exact instance added last counts as top.
        if (activity == activityList.get(activityList.size() - 1)) {
            return true;
        } else {
            return false;
        }
    }
}
