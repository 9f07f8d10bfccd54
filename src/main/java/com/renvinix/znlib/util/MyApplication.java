/*
 * The Application subclass publishes itself in a static field. Other utilities (HttpUtil, MyToast,
 * DisplayUtil, Global) read that field or the static ACache, so they work only after onCreate has
 * set them. It also owns a six-thread pool for background tasks, a bitmap LRU cache, an activity
 * flag, and its own foreground check.
 */
package com.renvinix.znlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.multidex.MultiDex;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ProgressBar;

import com.renvinix.znlib.cache.ACache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {
    public static LruCache<String, Bitmap> mBitmapCache;
    public static MyApplication mApplicationContext = null;
    public static String TAG = "MyApplication";
    /**
     * 定长线程池对象
     */
    private ExecutorService pool = Executors.newFixedThreadPool(6);




    public static ProgressBar loading;
    public Rect rect = new Rect();
    public View view = null;

    @Override
    public void onCreate() {
        // The instance is assigned first, so static helpers touched later in onCreate can reach
        // the context.
        mApplicationContext = this;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a maxMemory of 268435456 gives a cacheSize of 33554432.
        int cacheSize = maxMemory / 8;
        mBitmapCache = new LruCache<String, Bitmap>(cacheSize);
        initDB();
        super.onCreate();
        // mCache is created only here, after super.onCreate. Global's key and user accessors
        // depend on it.
        mCache = ACache.get(this);
        LogUtils.print("initapplication===4");
    }

    public static synchronized MyApplication getInstance() {
        return mApplicationContext;
    }


    public void exec(Runnable r) {
        pool.execute(r);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before any other code in the app runs.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // shutdownNow interrupts running tasks and drops queued ones.
        if (!pool.isShutdown()) {
            pool.shutdownNow();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    public int getAppType() {
        return 0;
    }

    private void initDB() {
    }

    public void initPrivacyAbout() {
    }

    public static ACache mCache;

    private boolean isActive = true;


    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * This works like ActivityUtils.isAppOnForeground, but uses this instance's application
     * context.
     */
    public boolean isAppOnForeground() {
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }
}
