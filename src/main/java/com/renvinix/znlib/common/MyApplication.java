/*
 * Publishes itself as the static mApplicationContext, which the other utilities rely on, and sets
 * up shared resources: a bitmap LRU cache bounded by memory, the ACache instance mCache, and a
 * six-thread pool reached through exec. MultiDex is installed when the base context attaches, and
 * the pool is shut down on termination. It also offers a foreground check and an isActive flag
 * that callers set and read.
 */
package com.renvinix.znlib.common;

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

    public static MyApplication mApplicationContext = null;
    public static ACache mCache;
    public static LruCache<String, Bitmap> mBitmapCache;

    public static ProgressBar loading; // 耗时提示
    public static String TAG = "MyApplication";
    private ExecutorService pool = Executors.newFixedThreadPool(6);
    public Rect rect = new Rect();
    public View view = null;

    @Override
    public void onCreate() {
        // Assigned first in onCreate, so code run during the setup below can already use it.
        mApplicationContext = this;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // One eighth of the heap limit in bytes: a 256 MB limit gives a 32 MB cache.
        int cacheSize = maxMemory / 8;
        mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry in bytes, row bytes times height, to match the byte-based
                // cacheSize.
                return value.getRowBytes() * value.getHeight();
            }
        };

        initDB();
        super.onCreate();
        // mCache stays null until this line, so Global's key and user accessors work only after
        // onCreate has run.
        mCache = ACache.get(this);

    }

    public static synchronized MyApplication getInstance() {
        return mApplicationContext;
    }

    // 自定义线程池
    public void exec(Runnable command) {
        // Runs the command on one of six fixed worker threads; further tasks wait in the pool's
        // queue.
        this.pool.execute(command);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // shutdownNow interrupts running tasks and drops queued ones.
        if (!this.pool.isShutdown()) {
            this.pool.shutdownNow();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * 应用类型
     *
     * @return
     */
    public int getAppType() {

        // Returns 0 for every call.
        return 0;

    }

    private void initDB() {
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    private boolean isActive = true;

    /**
     * 程序是否在前台运行
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }


}
