/*
 * Reports whether this app's own process is currently in the foreground. It reads the application
 * context from MyApplication, so that must already be set.
 */
package com.renvinix.znlib.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
	public static boolean isAppOnForeground() {
		boolean isOnForeground = false;
	    ActivityManager activityManager = (ActivityManager) MyApplication.mApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = MyApplication.mApplicationContext.getPackageName();

	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null) {
	        return false;
	    }

	    // This is true only when a process named exactly like the package has
	    // IMPORTANCE_FOREGROUND. A null process list counts as not foreground.
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	        	isOnForeground = true;
	            break;
	        }
	    }
	    return isOnForeground;
	}
}
