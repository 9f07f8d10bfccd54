/*
 * Keeps a static list of activities in the order they were added, so index 0 is the bottom and the
 * last element is the top. Callers must add and remove activities themselves. The finish methods
 * call finish() but never take entries out of the list, so an entry leaves only through remove.
 */
package com.renvinix.znlib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackControlUtil {
	
	private static List<Activity> activityList = new ArrayList<Activity>();
	
	public static void remove(Activity activity) {
		activityList.remove(activity);
	}
	
	public static Activity getBottom() {
		return activityList.size() > 0 ? activityList.get(0) : null;
	}

	public static void add(Activity activity) {
		activityList.add(activity);
	}
	
	/**
	 * 关闭所有界面
	 */
	public static void finishProgram() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
	
	/**
	 * Keeps the first num+1 activities and finishes every later one. For example, with four
	 * activities and num 1, indexes 0 and 1 stay and indexes 2 and 3 are finished.
	 */
	public static void finishProgram(int num) {
		int index = 0;
		for (Activity activity : activityList) {
			LogUtils.print("当前页面："+ activity.toString());
            if (num < index) {
            	if (!activity.isFinishing()) {
            		LogUtils.print("当前页面关闭："+ activity.toString());
            		activity.finish();
                }
            }
            index++;
        }
	}
	
	/**
	 * 从栈顶关闭num个界面
	 */
	public static void kill(int num) {
		for (int i = 0; i < num; i++) {
			// i = 0 is the last element (the top). num must not exceed the list size, or the index
			// goes negative and get throws.
			int loc = activityList.size() - 1 - i;

			Activity activity = activityList.get(loc);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
	
	/**
	 * An empty list always yields false. The match is by reference against the last element.
	 */
	public static Boolean isTop(Activity activity) {
		if(!activityList.isEmpty() && activity == activityList.get(activityList.size()-1))
			return true;
		else 
			return false;
	}
			
}
