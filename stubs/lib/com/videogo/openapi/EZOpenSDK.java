/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers.
 * A camera device and its cloud are not rebuilt: this plain stand-in keeps what the app sets and
 * plays the device's side of each call so the app's screens run. Joining Wi-Fi reports its three
 * steps one second apart; a memory card formats and a firmware upgrade advances a step per query.
 * Nothing goes on the network.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {

    private static final long CONFIG_STEP_MS = 1000;
    private static final int FORMAT_STEP = 25;
    private static final int UPGRADE_STEP = 20;
    private static final Object CONFIG_TOKEN = new Object();

    private static EZOpenSDK instance;
    private static String appKey;
    private static boolean logEnabled;
    private static boolean p2pEnabled;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> videoLevels = new HashMap<>();
    private final Map<String, Integer> formatRates = new HashMap<>();
    private final Map<String, Integer> upgradeProgress = new HashMap<>();
    private String accessToken;
    /** A camera records to its card from when it starts (with this SDK) or its card was last formatted, a file per 10 minutes. */
    private static final long RECORD_FILE_MS = 10 * 60 * 1000;
    private final long startedAt = Calendar.getInstance().getTimeInMillis();
    private final Map<String, Long> cardFormattedAt = new HashMap<>();

    private EZOpenSDK() {
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) instance = new EZOpenSDK();
        return instance;
    }

    public static boolean initLib(Application application, String key, String apiUrl) {
        return initLib(application, key);
    }

    public static boolean initLib(Application application, String key) {
        appKey = key;
        getInstance();
        return true;
    }

    public static void showSDKLog(boolean enabled) {
        logEnabled = enabled;
    }

    public static void enableP2P(boolean enabled) {
        p2pEnabled = enabled;
    }

    public synchronized void setAccessToken(String token) {
        accessToken = token;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    /** The files on the camera's card that were being recorded between startTime and endTime. */
    public synchronized List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
            Calendar startTime, Calendar endTime) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        long since = recordingSince(deviceSerial), now = Calendar.getInstance().getTimeInMillis();
        long from = since + Math.max(0, (startTime.getTimeInMillis() - since) / RECORD_FILE_MS) * RECORD_FILE_MS;
        for (long t = from; t < now && t <= endTime.getTimeInMillis(); t += RECORD_FILE_MS) {
            Calendar start = Calendar.getInstance(), stop = Calendar.getInstance();
            start.setTimeInMillis(t);
            stop.setTimeInMillis(Math.min(t + RECORD_FILE_MS, now));
            files.add(new EZDeviceRecordFile(start, stop));
        }
        return files;
    }

    synchronized long recordingSince(String deviceSerial) {
        Long formatted = cardFormattedAt.get(deviceSerial);
        return formatted != null ? formatted : startedAt;
    }

    public synchronized void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
    }

    synchronized int getVideoLevel(String deviceSerial, int cameraNo) {
        Integer level = videoLevels.get(deviceSerial + "/" + cameraNo);
        return level != null ? level : EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
    }

    /**
     * Reports, on the main thread and one second apart, that the camera connects to the Wi-Fi,
     * is connected, and has registered with the cloud. A new start or stopConfigWiFi ends the
     * reports of the previous one.
     */
    public void startConfigWifi(Context context, final String deviceSerial, String ssid, String password,
                                final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        stopConfigWiFi();
        EZConstants.EZWifiConfigStatus[] steps = EZConstants.EZWifiConfigStatus.values();
        for (int i = 0; i < steps.length; i++) {
            final EZConstants.EZWifiConfigStatus status = steps[i];
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    callback.onStartConfigWifiCallback(deviceSerial, status);
                }
            }, CONFIG_TOKEN, SystemClock.uptimeMillis() + (i + 1) * CONFIG_STEP_MS);
        }
    }

    public void stopConfigWiFi() {
        mainHandler.removeCallbacksAndMessages(CONFIG_TOKEN);
    }

    /** One card: normal, or formatting with a rate that grows per query until it is done. */
    public synchronized List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        List<EZStorageStatus> list = new ArrayList<>();
        Integer rate = formatRates.get(deviceSerial);
        if (rate == null) {
            list.add(new EZStorageStatus(EZStorageStatus.NORMAL, 0));
        } else if (rate + FORMAT_STEP >= 100) {
            formatRates.remove(deviceSerial);
            list.add(new EZStorageStatus(EZStorageStatus.NORMAL, 100));
        } else {
            formatRates.put(deviceSerial, rate + FORMAT_STEP);
            list.add(new EZStorageStatus(EZStorageStatus.FORMATTING, rate + FORMAT_STEP));
        }
        return list;
    }

    public synchronized boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        formatRates.put(deviceSerial, 0);
        cardFormattedAt.put(deviceSerial, Calendar.getInstance().getTimeInMillis());
        return true;
    }

    /**
     * Progress that grows per query; the query after it reaches 100 reports the upgrade done, and
     * the later ones the camera idle (no progress), on its new version.
     */
    public synchronized EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        Integer progress = upgradeProgress.get(deviceSerial);
        if (progress == null) progress = 0;
        if (progress < 0) return new EZDeviceUpgradeStatus(0, EZDeviceUpgradeStatus.DONE);
        if (progress >= 100) {
            upgradeProgress.put(deviceSerial, -1); // done: idle from now on
            return new EZDeviceUpgradeStatus(100, EZDeviceUpgradeStatus.DONE);
        }
        upgradeProgress.put(deviceSerial, progress + UPGRADE_STEP);
        return new EZDeviceUpgradeStatus(progress, EZDeviceUpgradeStatus.UPGRADING);
    }
}
