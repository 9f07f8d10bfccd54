/*
 * Sends Android broadcast intents through a Context supplied by init, and defines the action
 * strings and the extra key those broadcasts use. getInstance returns a lazily created shared
 * instance, but the Context is static and set separately. init must therefore run before any
 * sendBroadCast call, or that call throws a NullPointerException on the null context.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import android.content.Context;
import android.content.Intent;

public class BroadCastManager {
    private static BroadCastManager broadCastManager;
    /**
     * Static, so it is shared by every caller and independent of getInstance; a later init
     * replaces it for all of them.
     */
    private static Context mContext;

    //----------------------------------------------

    //UI
    public static final String ACTION_NOTIFY = "NOTIFY";
    public static final String ACTION_DOWNLOAD = "DOWNLOAD";

    public static final String ACTION_LOG_GET = "LOG_GET";
    public static final String ACTION_SHOW_GUIDE = "SHOW_GUIDE";
    //gatt搜索
    public static final String ACTION_RSSI = "RSSI";
    //设备断开
    public static final String ACTION_GATT_DISCONNECT = "GATT_DISCONNECT";
    //设备链接中
    public static final String ACTION_GATT_CONNECTING = "GATT_CONNECTIING";
    //设备连接成功
    public static final String ACTION_GATT_CONNECTED = "GATT_CONNECTED";
    //设备重新尝试连接
    public static final String ACTION_GATT_RETRY = "GATT_RETRY";
    //OTA传输升级包
    public static final String ACTION_OTA_TRANS_FIREWARE = "OTA_TRANS_FIREWARE";
    public static final String ACTION_OTA = "ota";

    //显示或隐藏BusinessView
    public static final String ACTION_BUSINESS_CHANGE = "BUSINESS_CHANGE";

    //传手机光照
    public static final String ACTION_TO_MEASURE = "TO_MEASURE";

    /**
     * Intent extra key for progress detail data, used alongside the ACTION_PROGRESS_DETAIL action
     * rather than as an action itself.
     */
    public static final String KEY_PROGRESS_DETAIL = "key_progress_detail";
    //上报进度详情
    public static final String ACTION_PROGRESS_DETAIL = "progress_detail";

    //----------------------------------------------

    private BroadCastManager() {

    }

    /**
     * Same double-checked lazy creation as the packet receiver's getInstance.
     */
    public static BroadCastManager getInstance() {
        if (null == broadCastManager) {
            synchronized (BroadCastManager.class) {
                if (null == broadCastManager) {
                    broadCastManager = new BroadCastManager();
                }
            }
        }
        return broadCastManager;
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Sent through Context.sendBroadcast with no package set, so any receiver registered for the
     * action can match it, not only ones in this app.
     */
    public void sendBroadCast(Intent intent) {
        mContext.sendBroadcast(intent);
    }
}
