/*
 * Sets up the SDK's shared runtime: one BLESdk instance from getInstance takes a Context in init,
 * which runs InitService to start a background looper thread, create the preference stores, fetch
 * the system Bluetooth adapter and initialize the broadcast, GATT and logging helpers. Most of the
 * resulting state is static (mode, BLEadapter, TransHandler, SPU and a fixed pool of 10 threads),
 * so other classes read it directly once init has run. isAppOnForeground uses the stored context,
 * so init must come first.
 */
package beacon.ixvizo.com.bluetoothsdk;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import beacon.ixvizo.com.bluetoothsdk.adapter.OPGATTAdapter;
import beacon.ixvizo.com.bluetoothsdk.manager.BroadCastManager;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BLESdk {

    /**
     * 正常模式,直接获取设备SN信息
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 创新版老人灯模式，特殊过滤C8设备
     */
    public static final int MODE_INOVATION = 1;
    /**
     * 创新版老人灯模式2，特殊过滤C8设备
     */
    public static final int MODE_ELDERLIGHT = 2;

    /**
     * 工具模式，特殊处理非C8设备（重新获取SN且设备去重）
     */
    public static final int MODE_TOOLS = 3;

    /**
     * Reset to MODE_TOOLS at the end of every InitService call, so a mode set before init is
     * overwritten; set it after init.
     */
    public static int mode;

    /**
     * Created when the class loads and never replaced, so every caller of getOPThreadPool shares
     * the same ten worker threads.
     */
    private static ExecutorService OPThreadPool = Executors.newFixedThreadPool(10);
    private Context context;
    private LooperThread looperThread;
    private static SPUtil SPU;

    /**
     * Stays null on API levels below 18, where InitService skips the BluetoothManager lookup.
     */
    public static BluetoothAdapter BLEadapter;
    public static Handler TransHandler;

    public Context getContext() {
        return context;
    }



    public static synchronized BLESdk getInstance() {
        if (bleSdk == null) {
            synchronized (BLESdk.class) {
                if (bleSdk == null) {
                    bleSdk = new BLESdk();
                }
            }
        }
        return bleSdk;
    }

    private static BLESdk bleSdk;

    public static ExecutorService getOPThreadPool() {
        return OPThreadPool;
    }

    public static SPUtil getSPU() {
        return SPU;
    }

    public static void setSPU(SPUtil SPU) {
        BLESdk.SPU = SPU;
    }

    /**
     * sdk初始化,context必须存在否则无法工作
     */
    public void init(Context context) {
        this.context = context;
        InitService();
    }

    void InitService() {
        // The handler is created on the new thread, not here, so after the first call TransHandler
        // is not ready when this call returns. Later calls reuse the running thread.
        if (looperThread == null) {
            looperThread = new LooperThread();
            looperThread.start();
        }
        // A new SPUtil is built on each call, so getSPU returns the store made by the latest init.
        SPU = new SPUtil(context, "IXVIZO_BLEMESH_SP");
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2){
            BluetoothManager opBLE = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BLEadapter = opBLE.getAdapter();
        }

        SPUtils.init(context);
        BroadCastManager.init(context);
        OPGATTAdapter.getInstance().init(context);
        // These writes follow SPUtils.init and overwrite any earlier stored values, so each init
        // restores -80 and 3000.
        SPUtils.put("rssi_down", -80);
        SPUtils.put("normal_timeout_time", 3000);
        mode = BLESdk.MODE_TOOLS;
        LogUtils.init(context);
    }


    class LooperThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // The no-argument Handler binds to the Looper that Looper.prepare just created for
            // this thread, and Looper.loop then blocks to keep the thread alive and serving its
            // queue; handleMessage is empty, so messages sent here have no effect.
            TransHandler = new Handler() {
                @Override
                public void handleMessage(Message paramMessage) {
                }
            };
            Looper.loop();
        }
    }

    /**
     * 判断app是否为前台
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        // Throws NullPointerException if init has not set context. A null process list gives
        // false; otherwise the result is true only when a process named after this package reports
        // foreground importance.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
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
