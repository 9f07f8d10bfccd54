/*
 * Drives AP-mode Wi-Fi provisioning of a device. It can first join the device's hotspot, then
 * finds and pairs the device through EzLinkManager, then sends the target router's SSID, password
 * and BSSID to it as an OTAP set-attribute message. A single-thread executor runs the pairing
 * task, a CountDownTimer bounds the whole run, and the volatile isTimeOut flag plus the executor's
 * shutdown state decide whether retries continue. Pairing-stage failures go to
 * connectFailedHandler, which unbinds the process network, waits five seconds and resubmits the
 * same task until the run is stopped or replaced.
 */
package com.oblatix.sdk.configwifi.apLink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.oblatix.sdk.configwifi.Config;
import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.oblatix.sdk.configwifi.ap.WiFiConnectResultListener;
import com.oblatix.sdk.configwifi.ap.WiFiConnectorAbstract;
import com.oblatix.sdk.configwifi.ap.WiFiConnectorManager;
import com.oblatix.sdk.configwifi.common.EZConfigWifiCallback;
import com.oblatix.utils.AppUtil;
import com.google.gson.Gson;
import com.videogo.ezlink.EzLinkManager;
import com.videogo.ezlink.bean.OtapMessageInfo;
import com.videogo.ezlink.bean.PairDeviceInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class ApLinkConfigController {
    private static final String TAG = "APLinkWifiConfig";
    @SuppressLint("StaticFieldLeak")
    private static ApLinkConfigController mLinkWifiConfig;
    private WifiManager mWifiManager;
    private String mSSID;
    private String mPassword;
    /**
     * Set only in auto-connect mode; isConnectedToDeviceWifi matches it as a substring of the
     * current SSID.
     */
    private String mDeviceWifiSSID = null;
    /**
     * Router BSSID and network id are read at start while the phone is still on the router; they
     * are null and -1 when the caller is already on the hotspot.
     */
    private String mTargetWifiMacAddress;
    private int mTargetWifiNetId;
    private String mDeviceSerial;
    private String mVerifyCode;
    private EZConfigWifiCallback mLinkConfigCallback;
    /**
     * Volatile because the timer and stop write it on the calling thread, while the pairing task
     * reads it on the executor thread.
     */
    private volatile boolean isTimeOut;
    private WiFiConnectorAbstract mWiFiConnector;
    private boolean isAutoConnectDeviceHotSpot = false;
    private Context mContext;

    /**
     * The int is copied once, when the singleton is built.
     */
    private int mTimeOutSecond = Config.mTimeoutSecond;

    private ApLinkConfigController() {
    }

    /**
     * Builds the instance on the first call. Later calls return the same object and all its state,
     * so only one provisioning run exists at a time.
     */
    public static ApLinkConfigController getInstance() {
        if (null == mLinkWifiConfig) {
            mLinkWifiConfig = new ApLinkConfigController();
        }
        return mLinkWifiConfig;
    }

    public void setApLinkConfigCallback(EZConfigWifiCallback linkConfigCallback) {
        mLinkConfigCallback = linkConfigCallback;
    }

    private CountDownTimer countDownTimer;

    /**
     * Ends the current run. It unpairs the serial asynchronously, cancels the timer, sets
     * isTimeOut and shuts down the executor. It also stops the hotspot connector if there is one.
     */
    public void stopAPLinkConfigWifiWithSsid() {
        Log.i(TAG, "stopAPLinkConfigWifiWithSsid");
        EzLinkManager.getInstance().unPairDevice(mDeviceSerial, new EzLinkManager.UnPairDeviceResultCallBack() {
            @Override
            public void onUnPairDeviceResult(boolean b) {
                Log.d(TAG, "ezlink unPairDevice:" + mDeviceSerial + ", result:" + b);
            }
        });
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isTimeOut = true;
        // shutdown still runs tasks already queued, but each returns at once because isTimeOut is
        // now true. Retry paths check isShutdown, so they queue nothing new.
        cachedThreadPool.shutdown();

        if (mWiFiConnector != null) {
            mWiFiConnector.stop();
        }
    }

    /**
     * Empty hotspot SSID and password make the full overload derive them from the serial and
     * verify code, with auto-connect on.
     */
    public void startAPLinkConfigWifiWithSsid(Context context, String targetWifiName, String targetWifiPwd,
                                              String deviceSerial, String verifyCode) {
        startAPLinkConfigWifiWithSsid(context, targetWifiName, targetWifiPwd, deviceSerial, verifyCode, "", "", true);
    }

    /**
     * Tears down any previous run before building a new timer and executor, so only the newest run
     * can submit work.
     */
    public void startAPLinkConfigWifiWithSsid(Context context, String targetWifiName, String targetWifiPwd,
                                              String deviceSerial, String verifyCode,String deviceHotspotSSID,
                                              String deviceHotspotPwd,boolean isAutoConnectDeviceHotSpot) {
        Log.i(TAG, "startAPLinkConfigWifiWithSsid");
        mContext = context;
        this.isAutoConnectDeviceHotSpot = isAutoConnectDeviceHotSpot;
        mWifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // cancel old config
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isTimeOut = true;
        // Interrupts a task that may be sleeping in connectFailedHandler. That task then sees its
        // executor shut down and does not resubmit.
        cachedThreadPool.shutdownNow();
        if (mWiFiConnector != null) {
            mWiFiConnector.stop();
        }

        // restart config
        if (cachedThreadPool.isShutdown()) {
            // After shutdownNow this check is always true, so each start gets a fresh executor.
            cachedThreadPool = Executors.newSingleThreadExecutor();
        }

        // For example, 60 seconds gives 60000 ms with a 1000 ms tick. Ticks do nothing; only
        // onFinish matters.
        countDownTimer = new CountDownTimer(mTimeOutSecond * 1000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
            }

            // On expiry it reports CONFIG_TIMEOUT first, then runs the same teardown as an
            // explicit stop.
            public void onFinish() {
                isTimeOut = true;
                if (mLinkConfigCallback != null) {
                    mLinkConfigCallback.reportError(EZConfigWifiErrorEnum.CONFIG_TIMEOUT);
                }

                stopAPLinkConfigWifiWithSsid();
            }
        };
        countDownTimer.start();

        // begin config
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        // Cleared only after the old run has been shut down above, so the old task cannot pick up
        // the new value.
        isTimeOut = false;
        mSSID = targetWifiName;
        mPassword = targetWifiPwd;
        mDeviceSerial = deviceSerial;
        mVerifyCode = verifyCode;
        // Without auto-connect the phone is already on the device hotspot, so no router is known:
        // the MAC goes as "undefined" and no network is re-enabled after success.
        mTargetWifiMacAddress = isAutoConnectDeviceHotSpot ? mWifiInfo.getBSSID() : null;
        mTargetWifiNetId = isAutoConnectDeviceHotSpot ? mWifiInfo.getNetworkId() : -1;
        if (!isAutoConnectDeviceHotSpot){
            // The caller is already on the device hotspot, so pairing is queued straight away.
            cachedThreadPool.submit(mTryToPaireDeviceAndConfigWifiTask);
        } else {
            // For example, serial ABC123 gives hotspot OBLATIX_ABC123, and verify code XYZ gives
            // password OBLATIX_XYZ.
            mDeviceWifiSSID = TextUtils.isEmpty(deviceHotspotSSID) ? ("OBLATIX_" + deviceSerial) : deviceHotspotSSID;
            String hotspotPassword = TextUtils.isEmpty(deviceHotspotPwd) ? ("OBLATIX_" + verifyCode) : deviceHotspotPwd;

            mWiFiConnector = WiFiConnectorManager.getWiFiConnectorByOsVersion(mContext, mDeviceWifiSSID, hotspotPassword);
            mWiFiConnector.setListener(new WiFiConnectResultListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "WiFiConnecter onSuccess");
                    // Captures this run's executor. If a delayed submission fires after a stop or
                    // restart, it finds that executor shut down and is dropped.
                    final ExecutorService pool = cachedThreadPool;
                    // The no-argument Handler uses the looper of the thread delivering onSuccess.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!pool.isShutdown()) {
                                pool.submit(mTryToPaireDeviceAndConfigWifiTask);
                            }
                        }
                    }, 3000 + 2000);        // give the wifi connection time before pairing
                }

                @Override
                public void onFailure(final int errorCode) {
                    Log.d(TAG, "WiFiConnecter onFailure " + errorCode);
                    // Hotspot join failures go straight to the callback with no retry; the timer
                    // keeps running.
                    mLinkConfigCallback.onError(errorCode,null);
                }
            });
            mWiFiConnector.start();
        }

    }

    /**
     * One pairing attempt. It binds the process to Wi-Fi, starts EzLink, queries nearby devices
     * and arms a 10 s watchdog; every failure path loops back through connectFailedHandler.
     */
    private Runnable mTryToPaireDeviceAndConfigWifiTask = new Runnable() {
        @Override
        public void run() {
            if (isTimeOut) {
                return;
            }

            bindAppToTargetDeviceNetwork();

            // The terminal id must have at least 10 characters, or substring throws.
            String devID = AppUtil.getInstance(mContext).getTerminalId().substring(0, 10);

            // Runs on every attempt. Loading a library that is already loaded has no further
            // effect.
            System.loadLibrary("c++_shared");
            EzLinkManager ezLinkManager = EzLinkManager.getInstance();
            if (Config.LOGGING) {
                ezLinkManager.openEzlinkDebugLog();
            }
            final int startState = ezLinkManager.startEzlink(mContext, "", devID, android.os.Build.MANUFACTURER);
            Log.v(TAG, "startEzlink return state : " + startState);

            // Only return values 0 and 6800 count as a successful start; any other value triggers
            // a retry.
            if (0 != startState && 6800 != startState) {
                Log.e(TAG, "start ezlink failed");
                connectFailedHandler();
            } else {
                // The watchdog is posted on the main looper. When it fires, connectFailedHandler
                // runs on a new thread so the five-second sleep does not block the main thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable overTime = new Runnable() {
                    @Override
                    public void run() {
                        // timeout.
                        Log.e(TAG, "ezlink search device overtime");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                connectFailedHandler();
                            }
                        }).start();
                    }
                };
                // Clears the listener from an earlier attempt so only the current one reacts to
                // query results.
                EzLinkManager.getInstance().clearQueryPairDeviceCallBack(null);
                EzLinkManager.getInstance().registerQueryPairDeviceCallBack(new EzLinkManager.PairDeviceListCallBack() {
                    @Override
                    public void onQueryPairDeviceChanged(List<PairDeviceInfo> pairDeviceInfoList) {
                        Log.v(TAG, "onQueryPairDeviceChanged:" + new Gson().toJson(pairDeviceInfoList));
                        // A null or empty list counts as a failed attempt. Both branches cancel
                        // the watchdog so the failure path is not run twice.
                        if (null == pairDeviceInfoList || pairDeviceInfoList.size() == 0) {
                            handler.removeCallbacks(overTime);
                            connectFailedHandler();
                        } else {
                            handler.removeCallbacks(overTime);
                            doPaireDevice(pairDeviceInfoList);
                        }
                    }

                });

                int queryResult = ezLinkManager.queryDevices();
                if (queryResult == 0) {
                    // query ok, waiting.
                    handler.postDelayed(overTime, 10 * 1000);
                    Log.v(TAG, "registerQueryPairDeviceCallBack succerss:" + queryResult);
                } else {
                    Log.e(TAG, "registerQueryPairDeviceCallBack failed:" + queryResult);
                    connectFailedHandler();
                }
            }
        }

        // Picks the first listed device whose serial contains mDeviceSerial. For example,
        // "XABC123" matches "ABC123". With no match the attempt fails.
        private void doPaireDevice(List<PairDeviceInfo> pairDeviceInfoList) {
            PairDeviceInfo pairDeviceInfo = null;
            for (PairDeviceInfo info : pairDeviceInfoList) {
                if (info.deviceSerial.contains(mDeviceSerial)) {
                    pairDeviceInfo = info;
                    break;
                }
            }
            if (pairDeviceInfo == null) {
                connectFailedHandler();
                return;
            }

            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable overTime = new Runnable() {
                @Override
                public void run() {
                    // timeout.
                    Log.e(TAG, "ezlink doPairDevice overtime");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            connectFailedHandler();
                        }
                    }).start();
                }
            };
            // The result callback sends the router config whatever errorCode is. Success is
            // decided only when the device answers that message.
            int pairResult = EzLinkManager.getInstance().doPairDevice(pairDeviceInfo, mVerifyCode, new EzLinkManager.PairDeviceResultCallBack() {
                @Override
                public void onPairDeviceResult(final int errorCode, PairDeviceInfo pairDeviceInfo) {
                    Log.d(TAG, "doPairDevice result: " + errorCode);
                    // send wifi info to device.
                    handler.removeCallbacks(overTime);

                    EzLinkManager.OnMessageResultCallBack callBack = new EzLinkManager.OnMessageResultCallBack() {
                        @Override
                        public void onMessageResult(int i, OtapMessageInfo otapMessageInfo) {
                            Log.d(TAG, "ezlink device receive wifi info, start connect to wifi");
                            // Failure needs both checks to fail. For example, errorCode 0 with
                            // status 200 succeeds, errorCode 6808 with status -1 succeeds, and
                            // errorCode 0 with status -1 retries.
                            if (errorCode != 6808 && getStatusCode(otapMessageInfo) != 200) {
                                connectFailedHandler();
                            } else {
                                // config wifi success, device is now connecting to target wifi.
                                Log.w(TAG, "config wifi success");
                                // Below API 29 it re-enables the router network saved at start (-1
                                // when not auto-connecting).
                                if (android.os.Build.VERSION.SDK_INT < 29) {
                                    boolean connectResult = mWifiManager.enableNetwork(mTargetWifiNetId, true);
                                    Log.w(TAG, "connect to target wifi : " + connectResult);
                                }

                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                if (null!=mLinkConfigCallback){
                                    mLinkConfigCallback.reportInfo(EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE);
                                }
                                // Teardown runs before the process binding is released, so no
                                // retry is queued in between.
                                stopAPLinkConfigWifiWithSsid();
                                recoveryAppToNormalNetwork();
                            }
                        }
                    };
                    sendWifiConfig(callBack);
                }
            });
            Log.v(TAG, "doPairDevice return code : " + pairResult);
            if (pairResult == 0) {
                // doPairDevice ok, waiting.
                Log.v(TAG, "doPairDevice succerss:" + pairResult);
                handler.postDelayed(overTime, 10 * 1000);
            } else {
                Log.e(TAG, "doPairDevice failed");
                connectFailedHandler();
            }
        }

        // Builds the router config message; the caller's callback receives the device's reply.
        private void sendWifiConfig(EzLinkManager.OnMessageResultCallBack callback) {
            // send target wifi info to device
            String securityMode;
            // An empty password selects "disable"; any non-empty one selects "WPA-personal".
            if (mPassword.length() > 0) {
                securityMode = "WPA-personal";
            } else {
                securityMode = "disable";
            }
            // SSID and password are escaped so quotes or backslashes cannot break the JSON; a
            // missing BSSID is sent as "undefined".
            final String body = String.format("{\"data\":{\"Value\":[{\"SSID\":\"%s\",\"wirelessSecurity\":{\"securityMode\":\"%s\"},\"password\":\"%s\",\"macAddress\":\"%s\"}]}}",
                    escapeJsonValue(mSSID), securityMode, escapeJsonValue(mPassword), !TextUtils.isEmpty(mTargetWifiMacAddress) ? mTargetWifiMacAddress : "undefined");
            OtapMessageInfo otapMessageInfo = new OtapMessageInfo();
            otapMessageInfo.deviceSerial = mDeviceSerial;
            otapMessageInfo.subDeviceSerial = "";
            otapMessageInfo.resourceId = "1";
            otapMessageInfo.resourceType = "Global";
            otapMessageInfo.domain = "WIFIMgr";
            otapMessageInfo.identifier = "WirelessConfigList";
            otapMessageInfo.body = body;
            // the body carries the wifi password, so it is left out of the log
            Log.d("sendMsgSetAttr", "OtapMessageInfo: deviceSerial=" + otapMessageInfo.deviceSerial
                    + ", domain=" + otapMessageInfo.domain + ", identifier=" + otapMessageInfo.identifier);
            EzLinkManager.getInstance().sendMsgSetAttr(otapMessageInfo, callback, 5000L);
        }

        // escapes a value for use inside a JSON string literal
        private String escapeJsonValue(String value) {
            if (value == null) {
                return null;
            }
            // JSONObject.quote wraps and escapes the value, and the outer quotes are then removed.
            // For example, a"b becomes "a\"b" and then a\"b.
            String quoted = JSONObject.quote(value);
            return quoted.substring(1, quoted.length() - 1);
        }

        // Runs on the executor thread or a watchdog thread. It stops EzLink, releases the network
        // binding, may resume the hotspot connector, waits five seconds, then queues another
        // attempt.
        private void connectFailedHandler() {
            Log.v(TAG, "connectFailedHandler");
            // Captured before the sleep, so a new executor created by a restart during the wait is
            // never used by this old run.
            final ExecutorService pool = cachedThreadPool;
            // setting failed.
            EzLinkManager.getInstance().stopEzlink();
            recoveryAppToNormalNetwork();

            if (isAutoConnectDeviceHotSpot) {
                // Resumes only a paused connector, and only when the phone is no longer on the
                // device hotspot.
                if (!isConnectedToDeviceWifi() && mWiFiConnector != null && mWiFiConnector.isPaused()) {
                    Log.v(TAG, "not connected to device wifi, try to connect again!");
                    mWiFiConnector.resume();
                }
            }

            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the executor is then shut down, so no retry
                // follows.
                e.printStackTrace();
            }

            // A shut-down executor means stop was called or a new run replaced it, so no further retry is made.
            if (!pool.isShutdown()) {
                pool.submit(mTryToPaireDeviceAndConfigWifiTask);
            }
        }

        // Returns -1 when there is no message or the body is not JSON. optInt gives 0 when
        // "status" is absent.
        private int getStatusCode(OtapMessageInfo otapMessageInfo) {
            int ret = -1;
            if (otapMessageInfo != null) {
                JSONObject dataBody;
                try {
                    dataBody = new JSONObject(otapMessageInfo.body);
                    ret = dataBody.optInt("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        private boolean isConnectedToDeviceWifi() {
            boolean ret = false;
            // WifiInfo.getSSID usually returns the name in double quotes, hence contains rather
            // than equals.
            if (mWifiManager != null && mWifiManager.getConnectionInfo() != null && mWifiManager.getConnectionInfo().getSSID() != null) {
                String currentWifiSSID = mWifiManager.getConnectionInfo().getSSID();
                Log.v(TAG, "deviceWifiSSID: " + mDeviceWifiSSID);
                Log.v(TAG, "currentWifiSSID: " + currentWifiSSID);
                if (currentWifiSSID != null && mDeviceWifiSSID != null) {
                    ret = currentWifiSSID.contains(mDeviceWifiSSID);
                }
            }
            Log.e(TAG, "isConnectedToDeviceWifi: " + ret);
            return ret;
        }

        /**
         * 绑定网络
         */
        private void bindAppToTargetDeviceNetwork() {
            // Every Wi-Fi network found is bound in turn, so the last one listed stays bound.
            // Below API 23 nothing is bound.
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean isBind = false;
                        Network[] networks = mConnectivityManager.getAllNetworks();
                        for (Network network : networks) {
                            NetworkInfo networkInfo = mConnectivityManager
                                    .getNetworkInfo(network);
                            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                mConnectivityManager.bindProcessToNetwork(network);
                                isBind = true;
                            }
                        }
                        Log.d(TAG, "the result of binding app net traffic to wifi is: " + isBind);
                    } else {
                        Log.d(TAG, "do not need  binding app net traffic to wifi");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 恢复手机默认网络
         */
        @SuppressLint("NewApi")
        private void recoveryAppToNormalNetwork() {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    // Null removes the process binding, so traffic follows the system default
                    // network again.
                    mConnectivityManager.bindProcessToNetwork(null);
                    Log.d(TAG, "binding app net traffic to null (recovery normal)");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The pairing task reads this field only when it runs, so its place after the Runnable does
     * not matter.
     */
    private ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();

}
