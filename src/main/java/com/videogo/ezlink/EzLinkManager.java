/*
 * Acts as the single app-side entry point to the native ezlink libraries, which it loads once
 * through a lazily created singleton. Requests go to private native methods, and results come back
 * through the EzLinkCallBack methods, which match them by key to callbacks waiting in per-request
 * maps and deliver them on the main thread. A posted timeout removes any callback still waiting.
 * The list of paired devices is loaded from EzlinkDataCache as a JSON array, kept in memory, and
 * rewritten whole after each change. startEzlink must succeed before messages can be sent, and
 * pairing calls need the separate pairing init that it also attempts.
 */
package com.videogo.ezlink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.videogo.ezlink.bean.FeatureConfigInfo;
import com.videogo.ezlink.bean.OtapMessageInfo;
import com.videogo.ezlink.bean.PairDeviceInfo;
import com.videogo.ezlink.bean.SearchRecordByMonthResultInfo;
import com.videogo.ezlink.bean.SearchRecordResultInfo;
import com.videogo.ezlink.bean.UpdateOneLocalKeyInfo;
import com.videogo.ezlink.callback.EzLinkCallBack;
import com.videogo.ezlink.local.EzlinkDataCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供核心功能接口,多种ezlink场景下的统一管理
 */
public class EzLinkManager implements EzLinkCallBack {

    private static final String TAG = "EzLinkManager";

    //发送事件
    public static final int CMD_EVENT = 0;
    //属性设置/读取
    public static final int CMD_ATTR = 1;
    /**
     * Passed as the operate argument of the native send: attribute messages use CMD_ATTR with set
     * or get, and action messages use CMD_EVENT with operate.
     */
    public static final String CMD_SET_ATTR = "set";
    public static final String CMD_GET_ATTR = "get";
    public static final String CMD_ACTION = "operate";

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile EzLinkManager INSTANCE;

    /**
     * True only after initEzLink returned 0. It gates sends and debug logging, and stopEzlink
     * clears it from the executor thread.
     */
    private volatile boolean startFlag = false;
    /**
     * True only after the native pairing init returned 0. Pairing and unpairing fail at once while
     * it is false.
     */
    private volatile boolean pairModelInit = false;
    /**
     * A single worker thread, so native sends, stop requests and topology requests run one at a
     * time in submission order.
     */
    private ExecutorService singleThreadPool;

    /**
     * Bound to the main looper. Every result, error code and timeout reaches a caller callback
     * through this handler, except the early-exit error codes, which are delivered on the caller
     * thread.
     */
    private Handler uiHandler;
    /**
     * Caches feature results under the key serial + "_feature". Entries are written only on the
     * main thread, from onDeviceFeatureResult, and are never removed here.
     */
    private Map<String, FeatureConfigInfo> deviceConfigMap;
    /**
     * Used as a set of listeners, with this as a placeholder value. The weak keys let a listener
     * drop out once nothing else references it.
     */
    private Map<DeviceStateChangeCallBack, Object> statusChangeCallBackMap;
    private Map<PairDeviceListCallBack, Object> queryPairDeviceCallBackMap;
    /**
     * Pending pair requests, one per device serial; a second request for the same serial replaces
     * the first. An entry is removed when onPairResult delivers it.
     */
    private Map<String, PairDeviceResultCallBack> pairDeviceCallBackMap;
    /**
     * Pending unpair requests keyed by serial. An entry is removed by onUnpairResult or by the
     * 5-second timeout, whichever runs first.
     */
    private Map<String, UnPairDeviceResultCallBack> unpairDeviceCallBackMap;
    /**
     * Wrapped as a synchronized map because the executor thread, the main thread and
     * onMessageResult all touch it. Keys have the form domain_identifier_seq.
     */
    private Map<String, OnMessageResultCallBack> msgResultCallBackMap;
    /**
     * Pending feature queries keyed by serial. An entry is removed on result or after 15 seconds.
     */
    private Map<String, OnDeviceFeatureInfoCallBack> deviceFeatureInfoResultCallBackMap;
    /**
     * Keys are "RecordByTime_" followed by a sequence number, and must match the key
     * onSearchRecordResult rebuilds.
     */
    private Map<String, OnSearchRecordResultCallBack> searchRecordResultCallBackMap;
    /**
     * Keys are year_month_seq, and must match the key onSearchRecordByMonthResult rebuilds.
     */
    private Map<String, OnSearchRecordByMonthResultCallBack> searchRecordByMonthResultCallBackMap;


    /**
     * Paired devices loaded from storage and handed to initEzLink. The same list instance is
     * returned to callers and passed to status listeners. Being copy-on-write, it gives each
     * iteration a snapshot while callbacks change it.
     */
    private List<PairDeviceInfo> cachePairedDeviceList;
    /**
     * Devices seen by the discovery query, seeded with the stored paired devices at load time.
     * sendCmdBeforePair reads device IPs from here, and each new query clears it.
     */
    private Map<String, PairDeviceInfo> queryPairedDeviceInfoMap;
    /**
     * Shared counter, starting at 1, for both message keys and record-search keys. getAndIncrement
     * gives each request its own number across threads.
     */
    private AtomicInteger seqId;

    public static EzLinkManager getInstance() {
        // Fast path without locking once the instance exists; the locked second check stops two
        // threads from each building one.
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (EzLinkManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new EzLinkManager();
            }
        }
        return INSTANCE;
    }

    private EzLinkManager() {
        //加载动态库
        System.loadLibrary("c++_shared");
        System.loadLibrary("ezlinkapp");
        System.loadLibrary("ezlinksdk");

        singleThreadPool = Executors.newSingleThreadExecutor();
        uiHandler = new Handler(Looper.getMainLooper());

        deviceConfigMap = new HashMap<>();
        statusChangeCallBackMap = new WeakHashMap<>();
        queryPairDeviceCallBackMap = new WeakHashMap<>();
        pairDeviceCallBackMap = new WeakHashMap<>();
        unpairDeviceCallBackMap = new WeakHashMap<>();
        // Only this map is synchronized, because only it is used from the executor thread as well
        // as from the callbacks.
        msgResultCallBackMap = Collections.synchronizedMap(new WeakHashMap<String, OnMessageResultCallBack>());
        deviceFeatureInfoResultCallBackMap = new WeakHashMap<>();
        searchRecordResultCallBackMap = new WeakHashMap<>();
        searchRecordByMonthResultCallBackMap = new WeakHashMap<>();

        // Thread-safe containers for the two device collections, which callbacks, the executor and
        // callers all read and write.
        cachePairedDeviceList = new CopyOnWriteArrayList<>();
        queryPairedDeviceInfoMap = new ConcurrentHashMap<>();

        // Sequence numbers begin at 1, so the first message key ends in _1.
        seqId = new AtomicInteger(1);
    }

    /**
     * 获取本地已配对设备列表
     *
     * @param context
     * @return
     */
    public List<PairDeviceInfo> getLocalPairedDevices(Context context) {
        // The data cache must be initialized with a context before its first read. startEzlink
        // gets it initialized by calling this method first.
        if (EzlinkDataCache.getInstance().hasNotInit()) {
            EzlinkDataCache.getInstance().initDataCache(context);
        }
        // Stored as a JSON array of device objects, the same format the add, update and remove
        // helpers write back.
        String cacheDataValue = EzlinkDataCache.getInstance().getString("local_device_list");
        xlog(TAG + ": local saved data: " + cacheDataValue);
        // The list is emptied and refilled in place, so references that callers already hold see
        // the new contents.
        cachePairedDeviceList.clear();
        // Only the first entry for each serial is kept: a stored array holding serials A, B and A
        // yields A and B.
        List<String> serials = new ArrayList<>();
        if (!TextUtils.isEmpty(cacheDataValue)) {
            try {
                JSONArray arr = new JSONArray(cacheDataValue);
                JSONObject obj;
                for (int i = 0; i < arr.length(); i++) {
                    obj = arr.getJSONObject(i);
                    if (null != obj) {
                        // A missing deviceSerial throws JSONException here. The catch below then
                        // ends the loop, keeping the devices already added.
                        if (!serials.contains(arr.getJSONObject(i).getString("deviceSerial"))) {
                            PairDeviceInfo tmp = new PairDeviceInfo();
                            tmp.parseFromJSONObj(arr.getJSONObject(i));
                            // Every loaded device starts offline until onDeviceStatusChanged
                            // reports status 1 for it.
                            tmp.isDeviceOnline = false;
                            // The group id is always replaced by the locally stored one, whatever
                            // the saved entry held.
                            String localGroupID = EzlinkDataCache.getInstance().getString("local_group_id");
                            tmp.deviceGroupID = localGroupID;
                            Log.d(TAG, "deviceGroupID: " + tmp.deviceGroupID + ", has deviceOneLocalKey: " + !TextUtils.isEmpty(tmp.deviceOneLocalKey));
                            serials.add(tmp.deviceSerial);
                            cachePairedDeviceList.add(tmp);
                            // Seeding the discovery map lets sendCmdBeforePair reach stored
                            // devices before any query has run.
                            queryPairedDeviceInfoMap.put(tmp.deviceSerial, tmp);
                        }
                    } else {
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns the shared live list, not a copy.
        return cachePairedDeviceList;
    }

    /**
     * wifi连接检测
     *
     * @param mContext
     * @return
     */
    public static boolean isWifiConnected(Context mContext) {
        // Reads the Wi-Fi NetworkInfo from the system connectivity service and reports its
        // connected state.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * 打开ezlink库的日志信息
     */
    public void openEzlinkDebugLog() {
        // The native debug switch is called only after core init has succeeded.
        if (startFlag) {
            openDebugLog();
        }
    }

    /**
     * 启动ezlink
     *
     * @param context
     * @param appkey
     * @return 返回启动结果，0：成功，其他失败。
     */
    public int startEzlink(Context context, String appkey, String deviceId, String model) {
        // 6800 is returned unchanged when ezlink was already started.
        int resultCode = 6800;
        if (startFlag) {
            Log.d("start", "已经完成初始化，无需再执行初始化");
        } else {
            try {
                // The stored device list is loaded first because initEzLink receives it as its
                // last argument.
                getLocalPairedDevices(context);
                // Build.MANUFACTURER is passed as the phone name argument.
                resultCode = initEzLink(deviceId, model, Build.MANUFACTURER, appkey, cachePairedDeviceList);
                // startFlag follows the core init only. Pairing init is still attempted if core
                // init failed; its code replaces the core code in the return value only when
                // core init succeeded.
                startFlag = (0 == resultCode);
                Log.d("start", "初始化结果： " + resultCode);
                // Examples: core 0 and pairing 5 leaves startFlag true and pairModelInit false,
                // and returns 5. Core 3 and pairing 0 leaves startFlag false and pairModelInit
                // true, and returns 3.
                if (!pairModelInit) {
                    int pairResult = initEzlinkPair();
                    pairModelInit = (0 == pairResult);
                    Log.d("start", "初始化配对结果： " + pairResult);
                    if (startFlag) {
                        resultCode = pairResult;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                resultCode = 6888;
            }
        }
        return resultCode;
    }

    public boolean isDeviceLinked(String deviceSerial) {
        boolean isDeviceOnline = false;
        // Linear scan of the paired list. An unknown serial reports false.
        for (PairDeviceInfo item : cachePairedDeviceList) {
            if (item.deviceSerial.equals(deviceSerial)) {
                isDeviceOnline = item.isDeviceOnline;
                break;
            }
        }
        return isDeviceOnline;
    }

    private PairDeviceInfo getLocalPairDeviceInfo(String deviceSerial) {
        PairDeviceInfo deviceInfo = null;
        // Returns the first device with this serial, or null. deviceSerial must be non-null, since
        // equals is called on it.
        for (int i = 0; i < cachePairedDeviceList.size(); i++) {
            if (deviceSerial.equals(cachePairedDeviceList.get(i).deviceSerial)) {
                deviceInfo = cachePairedDeviceList.get(i);
                break;
            }
        }
        return deviceInfo;
    }

    public boolean isDeviceSleep(String deviceSerial) {
        PairDeviceInfo item = getLocalPairDeviceInfo(deviceSerial);
        // Unknown and offline devices count as asleep without a native call. Only a known online
        // device is checked natively, where a result of 1 means asleep.
        return item == null || !item.isDeviceOnline || (isDeviceWeakup(deviceSerial, item.deviceIP) == 1);
    }

    public int initEzlinkPair() {
        int resultCode = 6800;
        // Returns 6800 without touching native state when pairing is already initialized.
        if (pairModelInit) {
            Log.d("start", "已经完成初始化，无需再执行初始化");
            return resultCode;
        }
        // Reads the stored key and group id. Through startEzlink, the cache has already been
        // initialized by getLocalPairedDevices.
        String localOneLocalKey = EzlinkDataCache.getInstance().getString("local_one_local_key");
        String localGroupID = EzlinkDataCache.getInstance().getString("local_group_id");
        xlog(TAG + ": has localOneLocalKey: " + !TextUtils.isEmpty(localOneLocalKey) + ", localGroupID: " + localGroupID);
        // If either value is missing, both are generated and stored again, so the key and the
        // group id always form a matching pair.
        if (TextUtils.isEmpty(localGroupID) || TextUtils.isEmpty(localOneLocalKey)) {
            localOneLocalKey = createOneLocalKey();
            localGroupID = createGroupID();
            EzlinkDataCache.getInstance().putString("local_one_local_key", localOneLocalKey);
            EzlinkDataCache.getInstance().putString("local_group_id", localGroupID);
        }
        xlog(TAG + ": init pair has localOneLocalKey: " + !TextUtils.isEmpty(localOneLocalKey) + ", localGroupID: " + localGroupID);
        resultCode = initEzLinkPair(localOneLocalKey, localGroupID);
        // The flag is set only on a native result of 0, so a later call retries after a failure.
        pairModelInit = (0 == resultCode);
        return resultCode;
    }

    public int queryDevices() {
        // Clearing first means only devices reported by this query, or newly paired ones, remain
        // for sendCmdBeforePair. This includes the stored devices that getLocalPairedDevices
        // seeded.
        queryPairedDeviceInfoMap.clear();
        return startEzLinkPairQuery();
    }

    public int queryDevicesWithTimeout(int timeout) {
        // Behaves the same as queryDevices. Results arrive through onQueryDeviceCallback.
        queryPairedDeviceInfoMap.clear();
        int result = startEzLinkPairQuery();
        return result;
    }

    public void sendCmdBeforePair(final String verifyCode, final OtapMessageInfo cmdMsg,
                                  final OnMessageResultCallBack callBack, final long timeout,
                                  final int type, final String operate) {


        // This and the next check deliver their code at once on the caller's thread.
        if (!startFlag) {
            if (null != callBack) {
                callBack.onMessageResult(6806, null);
            }
            return;
        }

        xlog(TAG + ": sendCmdBeforePair: " + queryPairedDeviceInfoMap.toString());
        // Looks the device up in the discovery map, not the paired list, so a device not yet
        // paired can be reached at its discovered IP. cmdMsg.deviceSerial must be non-null,
        // because ConcurrentHashMap rejects null keys.
        final PairDeviceInfo pairDeviceInfo = queryPairedDeviceInfoMap.get(cmdMsg.deviceSerial);
        if (null == pairDeviceInfo) {
            if (null != callBack) {
                callBack.onMessageResult(6805, null);
            }
            return;
        }

        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int result = -1;
                try {
                    // One sequence number serves all retries, so a reply to any attempt matches
                    // the same key.
                    int seqIDVal = seqId.getAndIncrement();
                    // The caller's message object is changed to carry the sequence number.
                    cmdMsg.msgSeq = seqIDVal;
                    Log.d(TAG, "cmdMsg: " + cmdMsg.toString());
                    // For domain "a", identifier "b" and sequence 7, the key is "a_b_7".
                    // onMessageResult rebuilds the same form.
                    final String msgKey = cmdMsg.domain + "_" + cmdMsg.identifier + "_" + seqIDVal;
                    // Registered before the first send, so a reply that arrives during the retry
                    // loop can already find it.
                    msgResultCallBackMap.put(msgKey, callBack);
                    // Sends up to five times, 400 ms apart, which holds the single executor thread
                    // for about two seconds.
                    for (int i = 0; i < 5; i++) {
                        // The early-stop check runs only with a callback. With a null callback the
                        // stored value is null, so checking would wrongly stop after the first
                        // send.
                        if (i > 0 && null != callBack) {
                            OnMessageResultCallBack tmp = msgResultCallBackMap.get(msgKey);
                            if (tmp == null) {
                                //表示回调已经返回了
                                xlog(TAG + ": 回调为空，" + msgKey + " 发送成功, 并且回调已返回， 不继续发送");
                                // Returning here also skips posting the timeout, because the
                                // result was already delivered.
                                return;
                            }
                        }
                        xlog(TAG + ": sendCmdBeforePair with msgKey: " + msgKey);
                        result = sendMsgBeforePair(verifyCode, cmdMsg.deviceSerial, cmdMsg.subDeviceSerial, pairDeviceInfo.deviceIP, cmdMsg.resourceId, cmdMsg.resourceType, cmdMsg.domain, cmdMsg.identifier, cmdMsg.body, seqIDVal, type, operate);
                        Thread.sleep(400);
                    }
                    // Only the result of the last attempt decides between the timeout path and
                    // immediate error delivery.
                    if (null == callBack) {
                        Log.d(TAG, "sendCmdBeforePair without callback");
                    } else {
                        Log.d(TAG, "sendCmdBeforePair result ： " + result);
                        if (result == 0) {
                            //延时防止死等
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    OnMessageResultCallBack tmpCallback = msgResultCallBackMap.get(msgKey);
                                    if (null != tmpCallback) {
                                        xlog(TAG + ": sendCmdBeforePair 超时回调：map key: " + msgKey);
                                        tmpCallback.onMessageResult(6808, null);
                                        msgResultCallBackMap.remove(msgKey);
                                    }
                                }
                            }, timeout);
                        } else {
                            final int resultCode = result;
                            // A non-zero native result is passed to the callback unchanged.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onMessageResult(resultCode, null);
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    // Also catches InterruptedException from the sleep. The error is reported as
                    // 6888 on the main thread.
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onMessageResult(6888, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 配对设备
     *
     * @param deviceInfo      待配对设备数据
     * @param verifyCode      设备验证码
     * @param pairResultLIst
     */
    public int doPairDevice(PairDeviceInfo deviceInfo, String verifyCode, PairDeviceResultCallBack pairResultLIst) {
        int resultCode = 6804;
        // pairResultLIst must be non-null: it is called directly on every early exit.
        if (!pairModelInit) {
            pairResultLIst.onPairDeviceResult(6804, null);
        } else if (TextUtils.isEmpty(verifyCode)
                || deviceInfo == null || TextUtils.isEmpty(deviceInfo.deviceSerial)
                || TextUtils.isEmpty(deviceInfo.deviceIP) || TextUtils.isEmpty(deviceInfo.deviceRand)) {
            pairResultLIst.onPairDeviceResult(6899, null);
            resultCode = 6899;
        } else {
            // Registered before the native call so onPairResult can find it. No timeout is posted,
            // so only onPairResult ends this request.
            pairDeviceCallBackMap.put(deviceInfo.deviceSerial, pairResultLIst);
            // The returned code reports only whether the request was issued. The pairing outcome
            // comes later through the callback.
            resultCode = doEzLinkPair(deviceInfo.deviceSerial, deviceInfo.deviceIP, deviceInfo.deviceRand, verifyCode);
        }
        return resultCode;
    }

    /**
     * 发送查询能力特征集请求
     *
     * @param deviceSerial
     * @param callBack
     * @return
     */
    public int queryDeviceFeatureInfo(final String deviceSerial, OnDeviceFeatureInfoCallBack callBack) {
        int resultCode = 6899;
        // callBack must be non-null, since every branch calls it or stores it.
        if (TextUtils.isEmpty(deviceSerial)) {
            callBack.onDeviceFeatureInfoResult(6899, null);
        } else if (deviceConfigMap.containsKey(deviceSerial + "_feature")) {
            FeatureConfigInfo cacheData = deviceConfigMap.get(deviceSerial + "_feature");
            Log.d(TAG, "cache feature data: " + cacheData);
            final int length = cacheData.toString().length();
            // Logs in 2000-character slices. For 4500 characters the slices are [0,2000),
            // [2000,4000) and then the remaining 500.
            if (length > 2000) {
                Log.d(TAG, "length: " + length);
                int offset = 0;
                while ((offset + 2000) < length) {
                    Log.d(TAG, "onDeviceFeatureResult: " + cacheData.toString().substring(offset, offset + 2000));
                    offset += 2000;
                }
                Log.d(TAG, "onDeviceFeatureResult : " + cacheData.toString().substring(offset));
            } else {
                Log.d(TAG, "onDeviceFeatureResult: " + cacheData);
            }
            callBack.onDeviceFeatureInfoResult(0, cacheData);
            resultCode = 0;
        } else {
            // The timeout is posted before the native request, so it covers the whole round trip
            // and delivers 6808 after 15 seconds.
            deviceFeatureInfoResultCallBackMap.put(deviceSerial, callBack);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OnDeviceFeatureInfoCallBack tmpCallback = deviceFeatureInfoResultCallBackMap.get(deviceSerial);
                    if (null != tmpCallback) {
                        Log.d(TAG, "queryDeviceFeatureInfo 超时回调：map key: " + deviceSerial);
                        tmpCallback.onDeviceFeatureInfoResult(6808, null);
                        deviceFeatureInfoResultCallBackMap.remove(deviceSerial);
                    }
                }
            }, 15 * 1000);
            // Returns the native request code. The data itself arrives through
            // onDeviceFeatureResult.
            resultCode = getDeviceFeatureInfo(deviceSerial);
        }
        return resultCode;
    }

    public int unPairDevice(final String deviceSerial, UnPairDeviceResultCallBack callBack) {
        int resultCode;
        if (!pairModelInit) {
            // Without pairing init the callback gets false at once, and the method returns 6804.
            callBack.onUnPairDeviceResult(false);
            resultCode = 6804;
        } else {
            // A later request for the same serial replaces this callback. The earlier timeout then
            // acts on the newer entry.
            unpairDeviceCallBackMap.put(deviceSerial, callBack);
            //5秒钟超时
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnPairDeviceResultCallBack tmpCallback = unpairDeviceCallBackMap.get(deviceSerial);
                    if (null != tmpCallback) {
                        Log.d(TAG, "unPairDevice 超时回调：map key: " + deviceSerial);
                        tmpCallback.onUnPairDeviceResult(false);
                        unpairDeviceCallBackMap.remove(deviceSerial);
                    }
                }
            }, 5 * 1000);
            // The native code only says whether the request went out. The outcome arrives through
            // onUnpairResult.
            resultCode = unBindEzLink(deviceSerial);
        }
        return resultCode;
    }

    public void stopEzlinkPair() {
        // Queued behind any pending sends, so those run before pairing is released. The flag is
        // cleared whether or not a release happened.
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (pairModelInit) {
                    releaseEzLinkPair();
                }
                pairModelInit = false;
            }
        });
    }

    /**
     * 停止ezlink
     */
    public void stopEzlink() {
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Releases pairing before the core library. Until this task runs, startFlag stays
                // true.
                if (startFlag) {
                    try {
                        if (pairModelInit) {
                            releaseEzLinkPair();
                            pairModelInit = false;
                        }
                        releaseEzLink();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    startFlag = false;
                }
            }
        });
    }

    /**
     * 注册查找配对设备列表的监听器
     *
     * @param callBack
     */
    public void registerQueryPairDeviceCallBack(PairDeviceListCallBack callBack) {
        // The listener is held as a weak key, with this as a placeholder value.
        queryPairDeviceCallBackMap.put(callBack, this);
    }

    /**
     * 移除查找配对设备列表的监听器
     *
     * @param callBack
     */
    public void removeQueryPairDeviceCallBack(PairDeviceListCallBack callBack) {
        queryPairDeviceCallBackMap.remove(callBack);
    }

    /**
     * 清除查询配对设备的监听器
     *
     * @param callBack
     */
    public void clearQueryPairDeviceCallBack(PairDeviceListCallBack callBack) {
        queryPairDeviceCallBackMap.clear();
    }

    /**
     * 设置局域网设备属性
     *
     * @param msgInfo
     * @param callBack
     */
    public void sendMsgSetAttr(OtapMessageInfo msgInfo, OnMessageResultCallBack callBack, long timeout) {
        // Attribute writes use CMD_ATTR with the set operation.
        sendMsg2Ezlink(msgInfo, callBack, timeout, EzLinkManager.CMD_ATTR, EzLinkManager.CMD_SET_ATTR);
    }

    /**
     * 读取局域网设备属性
     *
     * @param msgInfo
     * @param callBack
     * @param timeout
     */
    public void sendMsgReadAttr(OtapMessageInfo msgInfo, OnMessageResultCallBack callBack, long timeout) {
        // Attribute reads use CMD_ATTR with the get operation.
        sendMsg2Ezlink(msgInfo, callBack, timeout, EzLinkManager.CMD_ATTR, EzLinkManager.CMD_GET_ATTR);
    }

    /**
     * 执行动作消息
     *
     * @param msgInfo
     * @param callBack
     * @param timeout
     */
    public void sendMsgDoAction(OtapMessageInfo msgInfo, OnMessageResultCallBack callBack, long timeout) {
        // Actions are sent with CMD_EVENT and the operate operation.
        sendMsg2Ezlink(msgInfo, callBack, timeout, EzLinkManager.CMD_EVENT, EzLinkManager.CMD_ACTION);
    }

    /**
     * 向局域网设备发送消息
     *
     * @param cmdMsg
     * @param callBack
     * @param timeout
     */
    public void sendMsg2Ezlink(final OtapMessageInfo cmdMsg, final OnMessageResultCallBack callBack, final long timeout, final int type, final String operate) {
        // Like sendCmdBeforePair, this reports 6806 or 6805 synchronously on the caller thread.
        if (!startFlag) {
            if (null != callBack) {
                callBack.onMessageResult(6806, null);
            }
            return;
        }
        // Unlike sendCmdBeforePair, this requires a paired device. It uses the IP stored in the
        // paired list, which onDeviceIpChanged and onQueryDeviceCallback keep current.
        final PairDeviceInfo pairDeviceInfo = getLocalPairDeviceInfo(cmdMsg.deviceSerial);
        if (null == pairDeviceInfo) {
            if (null != callBack) {
                callBack.onMessageResult(6805, null);
            }
            return;
        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = -1;
                    int seqIDVal = seqId.getAndIncrement();
                    final String msgKey = cmdMsg.domain + "_" + cmdMsg.identifier + "_" + seqIDVal;
                    xlog(TAG + ": sendMsg2Ezlink with msgKey: " + msgKey);
                    // A single send with no retries. The sequence number lets onMessageResult find
                    // the matching callback.
                    result = sendMsg(cmdMsg.deviceSerial, cmdMsg.subDeviceSerial, pairDeviceInfo.deviceIP, cmdMsg.resourceId, cmdMsg.resourceType, cmdMsg.domain, cmdMsg.identifier, cmdMsg.body, seqIDVal, type, operate);
                    if (null == callBack) {
                        Log.d(TAG, "send without callback");
                    } else {
                        Log.d(TAG, "send result: " + result + ", timeout: " + timeout);
                        if (result == 0) {
                            // The callback is stored only after the native send returned 0, and
                            // then the timeout is armed.
                            msgResultCallBackMap.put(msgKey, callBack);
                            //延时防止死等
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    OnMessageResultCallBack tmpCallback = msgResultCallBackMap.get(msgKey);
                                    if (null != tmpCallback) {
                                        xlog(TAG + ": sendMsg2Ezlink 超时回调：map key: " + msgKey);
                                        tmpCallback.onMessageResult(6808, null);
                                        msgResultCallBackMap.remove(msgKey);
                                    }
                                }
                            }, timeout);
                        } else {
                            final int resultCode = result;
                            // A non-zero send code is delivered as is on the main thread, and no
                            // callback entry is stored.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onMessageResult(resultCode, null);
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable on the executor is reported as 6888 on the main thread.
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onMessageResult(6888, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化回放相关的本地模块
     */
    public void initStreamNativeModule() {
        // The native return code is not passed back to the caller.
        initStreamModule();
    }

    /**
     * 根据开始时间和结束时间查询录像
     *
     * @param deviceID  设备序列号
     * @param from      开始时间
     * @param to        结束时间
     * @param callBack
     */
    public void queryRecordByTime(final String deviceID, String from, String to, final OnSearchRecordResultCallBack callBack) {
        final int seqIDVal = seqId.getAndIncrement();
        // onSearchRecordResult looks up "RecordByTime_" plus the seqId field of the result.
        final String msgKey = "RecordByTime_" + seqIDVal;
        // Registered before the native search. The 5-second timeout is posted after it, and the
        // native return value is ignored.
        searchRecordResultCallBackMap.put(msgKey, callBack);
        xlog(TAG + ": searchRecordResultCallBackMap add key: " + msgKey);
        searchRecordsByTime(deviceID, from, to);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 6808 only if no result has removed the entry yet.
                OnSearchRecordResultCallBack tmpCallback = searchRecordResultCallBackMap.get(msgKey);
                if (null != tmpCallback) {
                    xlog(TAG + ": queryRecordByTime 超时回调");
                    tmpCallback.onSearchRecordResult(6808, null);
                    searchRecordResultCallBackMap.remove(msgKey);
                }
            }
        }, 5 * 1000);
    }

    /**
     * 根据查找的时间（年月）查找该月的天对应录像信息
     *
     * @param deviceID  设备序列号
     * @param year      查录像年份
     * @param month     查录像月
     * @param callBack
     */
    public void queryRecordByMonth(final String deviceID, final int year, final int month, final OnSearchRecordByMonthResultCallBack callBack) {
        final int seqIDVal = seqId.getAndIncrement();
        // The key joins year, month and sequence with underscores, and onSearchRecordByMonthResult
        // rebuilds it from the result's searchYear, searchMonth and seqId.
        final String msgKey = year + "_" + month + "_" + seqIDVal;
        xlog(TAG + ": queryRecordByMonth add key: " + msgKey);
        searchRecordByMonthResultCallBackMap.put(msgKey, callBack);
        searchRecordsByMonth(deviceID, year, month);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 6808 after 5 seconds if no result has removed the entry.
                OnSearchRecordByMonthResultCallBack tmpCallback = searchRecordByMonthResultCallBackMap.get(msgKey);
                if (null != tmpCallback) {
                    xlog(TAG + ": queryRecordByMonth 超时回调：map key: " + msgKey);
                    tmpCallback.onSearchRecordByMonthResult(6808, null);
                    searchRecordByMonthResultCallBackMap.remove(msgKey);
                }
            }
        }, 5 * 1000);
    }

    /**
     * 注册对应的监听器
     *
     * @param cmdMsg
     * @param callBack
     * @param timeout
     * @param domainType
     * @param pushType
     */
    public void registerOtapPushListener(OtapMessageInfo cmdMsg, OnMessageResultCallBack callBack, long timeout, int domainType, String pushType) {

    }

    //以下为回调相关方法

    @Override
    public void onDeviceStatusChanged(String deviceSerial, int status) {
        // Only status 1 counts as online; every other value is offline.
        boolean isOnline = (status == 1);
        PairDeviceInfo deviceInfo = getLocalPairDeviceInfo(deviceSerial);
        // Unknown serials and unchanged states are ignored, so listeners hear only real
        // transitions.
        if (null != deviceInfo && deviceInfo.isDeviceOnline != isOnline) {
            xlog(TAG + ": onDeviceStatusChanged: " + deviceSerial + " isOnline： " + isOnline);
            // Changes the shared object in the paired list. The online state is not written to
            // storage.
            deviceInfo.isDeviceOnline = isOnline;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every listener receives the live paired list, not a copy.
                    for (DeviceStateChangeCallBack callBack : statusChangeCallBackMap.keySet()) {
                        callBack.onDeviceStateChanged(cachePairedDeviceList);
                    }
                }
            });
        }
    }


    @Override
    public void onDeviceIpChanged(String deviceSerial, String ipAddr) {
        PairDeviceInfo deviceInfo = getLocalPairDeviceInfo(deviceSerial);
        if (null != deviceInfo) {
            xlog(TAG + ": onDeviceIpChanged: " + deviceSerial + " ipAddr： " + ipAddr);
            // Stores the new IP if it differs. Listeners are notified for any known device, even
            // when the IP was unchanged.
            onlyUpdatePairedDeviceIp(deviceSerial, ipAddr);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceStateChangeCallBack callBack : statusChangeCallBackMap.keySet()) {
                        callBack.onDeviceStateChanged(cachePairedDeviceList);
                    }
                }
            });
        }
    }

    /**
     * 广播接收的查询到的设备信息回调
     *
     * @param queryPairInfo
     */
    @Override
    public void onQueryDeviceCallback(PairDeviceInfo queryPairInfo) {
        xlog(TAG + ": onQueryDeviceCallback: " + queryPairInfo.deviceSerial);
        // A repeat report with the same IP and rand is dropped without notifying. A stored entry
        // must have a non-null deviceIP and deviceRand for this comparison.
        if (queryPairedDeviceInfoMap.containsKey(queryPairInfo.deviceSerial)) {
            PairDeviceInfo tmp = queryPairedDeviceInfoMap.get(queryPairInfo.deviceSerial);
            if (tmp.deviceIP.equals(queryPairInfo.deviceIP) && tmp.deviceRand.equals(queryPairInfo.deviceRand)) {
                // 已经包含最新的数据，不再回调给上层
                return;
            }
        }
        queryPairedDeviceInfoMap.put(queryPairInfo.deviceSerial, queryPairInfo);
        // Also refreshes the IP in the stored paired list if this device is paired there.
        onlyUpdatePairedDeviceIp(queryPairInfo.deviceSerial, queryPairInfo.deviceIP);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PairDeviceListCallBack callBack : queryPairDeviceCallBackMap.keySet()) {
                    // Each listener gets its own new list of every device discovered so far.
                    callBack.onQueryPairDeviceChanged(new ArrayList<>(queryPairedDeviceInfoMap.values()));
                }
            }
        });
    }

    /**
     * 设备配对结果回调
     */
    @Override
    public void onPairResult(final PairDeviceInfo pairInfo) {
        xlog(TAG + ": onReceivePairDevice: " + pairInfo);
        // Only a pairResult of 0 is stored, stamped with the local group id and added to both the
        // discovery map and the persisted list.
        if (pairInfo.pairResult == 0) {
            // 将结果缓存
            String localGroupID = EzlinkDataCache.getInstance().getString("local_group_id");
            pairInfo.deviceGroupID = localGroupID;
            queryPairedDeviceInfoMap.put(pairInfo.deviceSerial, pairInfo);
            addOrUpdatePairedDeviceInfo(pairInfo);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                PairDeviceResultCallBack callBack = pairDeviceCallBackMap.get(pairInfo.deviceSerial);
                if (callBack != null) {
                    // The callback always gets code 0. The actual outcome is in
                    // pairInfo.pairResult.
                    callBack.onPairDeviceResult(0, pairInfo);
                    pairDeviceCallBackMap.remove(pairInfo.deviceSerial);
                }
            }
        });
    }

    /**
     * 设备配对取消的回调
     *
     * @param deviceSerial 解除配对的设备序列号
     */
    @Override
    public void onUnpairResult(final String deviceSerial) {
        // Success reported to the caller means only that the device was in the discovery map.
        final boolean flag = queryPairedDeviceInfoMap.containsKey(deviceSerial);
        queryPairedDeviceInfoMap.remove(deviceSerial);
        // The device is removed from the persisted list whether or not it was found.
        removePairedDeviceInfo(deviceSerial);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                UnPairDeviceResultCallBack callBack = unpairDeviceCallBackMap.get(deviceSerial);
                if (callBack != null) {
                    callBack.onUnPairDeviceResult(flag);
                    unpairDeviceCallBackMap.remove(deviceSerial);
                }
            }
        });
    }

    private void onlyUpdatePairedDeviceIp(String deviceSerial, String deviceIP) {
        // Empty serials or IPs are ignored, and an unknown serial changes nothing.
        if (TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(deviceIP)) {
            return;
        }
        boolean updated = false;
        for (int i = 0; i < cachePairedDeviceList.size(); i++) {
            if (cachePairedDeviceList.get(i).deviceSerial.equals(deviceSerial)) {
                // An unchanged IP returns before any storage write.
                if (deviceIP.equals(cachePairedDeviceList.get(i).deviceIP)) {
                    // 已存在不需要更新
                    return;
                } else {
                    //更新数据
                    cachePairedDeviceList.get(i).deviceIP = deviceIP;
                    updated = true;
                    break;
                }
            }
        }
        // The whole list is written back as JSON, the same format getLocalPairedDevices reads.
        if (updated) {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < cachePairedDeviceList.size(); i++) {
                PairDeviceInfo tmpObj = cachePairedDeviceList.get(i);
                arr.put(tmpObj.toJSONObj());
            }
            xlog(TAG + ": addOrUpdate device list, count: " + arr.length());
            EzlinkDataCache.getInstance().putString("local_device_list", arr.toString());
        }
    }

    private void addOrUpdatePairedDeviceInfo(PairDeviceInfo pairInfo) {
        if (pairInfo == null || TextUtils.isEmpty(pairInfo.deviceSerial)) {
            return;
        }
        boolean updated = false;
        for (int i = 0; i < cachePairedDeviceList.size(); i++) {
            if (cachePairedDeviceList.get(i).deviceSerial.equals(pairInfo.deviceSerial)) {
                // Entries are compared by their toString output. An identical device is neither
                // copied nor saved.
                if (pairInfo.toString().equals(cachePairedDeviceList.get(i).toString())) {
                    // 已存在不需要更新
                    return;
                } else {
                    //更新数据
                    cachePairedDeviceList.get(i).copyFrom(pairInfo);
                    updated = true;
                    break;
                }
            }
        }
        if (!updated) {
            cachePairedDeviceList.add(pairInfo);
        }
        // Runs after both update and append, rewriting the whole stored list.
        JSONArray arr = new JSONArray();
        for (int i = 0; i < cachePairedDeviceList.size(); i++) {
            PairDeviceInfo tmpObj = cachePairedDeviceList.get(i);
            arr.put(tmpObj.toJSONObj());
        }
        xlog(TAG + ": addOrUpdate device list, count: " + arr.length());
        EzlinkDataCache.getInstance().putString("local_device_list", arr.toString());
    }

    private void removePairedDeviceInfo(String deviceSerial) {
        if (TextUtils.isEmpty(deviceSerial)) {
            return;
        }
        // Builds the JSON of the remaining devices in the same pass that finds the index to drop.
        int removeIndex = -1;
        JSONArray arr = new JSONArray();
        for (int i = 0; i < cachePairedDeviceList.size(); i++) {
            if (cachePairedDeviceList.get(i).deviceSerial.equals(deviceSerial)) {
                removeIndex = i;
            } else {
                PairDeviceInfo tmpObj = cachePairedDeviceList.get(i);
                arr.put(tmpObj.toJSONObj());
            }
        }
        if (-1 != removeIndex) {
            cachePairedDeviceList.remove(removeIndex);
        }
        xlog(TAG + ": save device list, count: " + arr.length());
        // Writes even when the serial was not found, which rewrites the same contents.
        EzlinkDataCache.getInstance().putString("local_device_list", arr.toString());
    }

    /**
     * 更新过oneLocalKey的回调
     *
     * @param updateInfo
     */
    @Override
    public void onUpdateOneLocalKeyCallback(final UpdateOneLocalKeyInfo updateInfo) {
        xlog(TAG + ": onUpdateOneLocalKeyCallback: " + updateInfo);
        // The update runs on the main thread, so the list is changed there and not on the calling
        // thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean updated = false;
                for (int i = 0; i < cachePairedDeviceList.size(); i++) {
                    if (cachePairedDeviceList.get(i).deviceSerial.equals(updateInfo.deviceSerial)) {
                        Log.d(TAG, "update device: " + updateInfo.deviceSerial);
                        // Copies the new key, version and both time fields onto the stored device,
                        // then saves the whole list.
                        cachePairedDeviceList.get(i).deviceOneLocalKey = updateInfo.oneLocalKey;
                        cachePairedDeviceList.get(i).version = updateInfo.version;
                        cachePairedDeviceList.get(i).timeInMill = updateInfo.timeInMill;
                        cachePairedDeviceList.get(i).timeInSec = updateInfo.timeInSec;
                        updated = true;
                        break;
                    }
                }
                if (!updated) {
                    //更新的设备不在本地已配对设备列表中
                    xlog(TAG + ": 更新的数据不在本地已配对设备列表里 ");
                } else {
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < cachePairedDeviceList.size(); i++) {
                        PairDeviceInfo tmpObj = cachePairedDeviceList.get(i);
                        arr.put(tmpObj.toJSONObj());
                    }
                    xlog(TAG + ": update save device list, count: " + arr.length());
                    EzlinkDataCache.getInstance().putString("local_device_list", arr.toString());
                }
            }
        });
    }

    /**
     * 消息结果回调
     *
     * @param msgInfo
     */
    @Override
    public void onMessageResult(final OtapMessageInfo msgInfo) {
        String tmpKey = "";
        // If domain or identifier is missing, the callback is found by sequence alone: the third
        // underscore-separated part of each key. For "a_b_7" that is "7". This relies on domain
        // and identifier containing no underscores.
        if (TextUtils.isEmpty(msgInfo.domain) || TextUtils.isEmpty(msgInfo.identifier)) {
            // Iterating a synchronized map requires holding its lock, or other threads could
            // change it mid-scan.
            synchronized (msgResultCallBackMap) {
                for (String key : msgResultCallBackMap.keySet()) {
                    String[] arr = key.split("_");
                    String strID = arr[2];
                    if (strID.equals("" + msgInfo.msgSeq)) {
                        tmpKey = key;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(tmpKey)) {
            // Otherwise the key is rebuilt in the same domain_identifier_seq form the senders
            // used.
            tmpKey = msgInfo.domain + "_" + msgInfo.identifier + "_" + msgInfo.msgSeq;
        }
        xlog(TAG + ": onMessageResult: " + tmpKey);
        final OnMessageResultCallBack callBack = msgResultCallBackMap.get(tmpKey);
        if (null != callBack) {
            final String msgKey = tmpKey;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A verifyFlag of 0 delivers the message with code 0. Any other value delivers
                    // 6810 with no message.
                    if (msgInfo.verifyFlag == 0) {
                        callBack.onMessageResult(0, msgInfo);
                    } else {
                        callBack.onMessageResult(6810, null);
                    }
                    // Removing the entry stops the pending timeout from firing and ends the retry
                    // loop in sendCmdBeforePair.
                    msgResultCallBackMap.remove(msgKey);
                }
            });
        }
    }

    @Override
    public void onDeviceFeatureResult(final FeatureConfigInfo featureInfo) {
        // Logs in the same 2000-character slices as queryDeviceFeatureInfo.
        final int length = featureInfo.toString().length();
        if (length > 2000) {
            Log.d(TAG, "length: " + length);
            int offset = 0;
            while ((offset + 2000) < length) {
                Log.d(TAG, "onDeviceFeatureResult: " + featureInfo.toString().substring(offset, offset + 2000));
                offset += 2000;
            }
            Log.d(TAG, "onDeviceFeatureResult : " + featureInfo.toString().substring(offset));
        } else {
            Log.d(TAG, "onDeviceFeatureResult: " + featureInfo);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String msgKey = featureInfo.deviceSerial;
                OnDeviceFeatureInfoCallBack callBack = deviceFeatureInfoResultCallBackMap.get(msgKey);
                if (null != callBack) {
                    // A result is cached only when a request is waiting for it. Later queries for
                    // this serial are then answered from the cache.
                    deviceConfigMap.put(msgKey + "_feature", featureInfo);
                    callBack.onDeviceFeatureInfoResult(0, featureInfo);
                    deviceFeatureInfoResultCallBackMap.remove(msgKey);
                }
            }
        });
    }

    /**
     * 实现录像搜索回调数据处理接口--按时间
     * @param msgInfo
     */
    @Override
    public void onSearchRecordResult(final SearchRecordResultInfo msgInfo) {
         Log.d(TAG, "onSearchRecordResult: " + msgInfo);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The key must match the one built in queryRecordByTime. Results with no waiting
                // entry are dropped.
                String msgKey = "RecordByTime_" + msgInfo.seqId;
                xlog(TAG + ": msgKey: " + msgKey);
                xlog(TAG + ": searchRecordResultCallBackMap: " + searchRecordResultCallBackMap);
                OnSearchRecordResultCallBack tmpCallback = searchRecordResultCallBackMap.get(msgKey);
                if (null != tmpCallback) {
                    tmpCallback.onSearchRecordResult(0, msgInfo);
                    searchRecordResultCallBackMap.remove(msgKey);
                }
            }
        });
    }

    /**
     * 实现录像搜索回调数据处理接口--按月份
     * @param msgInfo
     */
    @Override
    public void onSearchRecordByMonthResult(final SearchRecordByMonthResultInfo msgInfo) {
        Log.d(TAG, "onSearchRecordByMonthResult: " + msgInfo);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The key must match the one built in queryRecordByMonth, or the result is dropped
                // and the timeout later fires 6808.
                String msgKey = msgInfo.searchYear + "_" + msgInfo.searchMonth + "_" + msgInfo.seqId;
                xlog(TAG + ": msgKey: " + msgKey);
                xlog(TAG + ": searchRecordByMonthResultCallBackMap: " + searchRecordByMonthResultCallBackMap);
                OnSearchRecordByMonthResultCallBack callBack = searchRecordByMonthResultCallBackMap.get(msgKey);
                if (null != callBack) {
                    callBack.onSearchRecordByMonthResult(0, msgInfo);
                    searchRecordByMonthResultCallBackMap.remove(msgKey);
                }
            }
        });
    }

    /**
     * 请求更新设备连接拓扑
     *
     */
    public void updateTopology() {


        // Runs on the executor after queued sends. Errors are logged, and the native return value
        // is ignored.
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    requestTopology();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册设备状态改变的监听器
     *
     * @param callBack
     */
    public void registerStatusChangeCallBack(DeviceStateChangeCallBack callBack) {
        // The listener is held weakly, like the pair-list listeners.
        statusChangeCallBackMap.put(callBack, this);
    }

   /*
    *
    * 以下为c++ jni 映射方法
    */

    /**
     * 初始化ezlink
     *
     * @param pairedDeviceList 已配对设备列表
     * @return 0 成功，其他失败
     */
    private native int initEzLink(String userID, String deviceModel, String cellPhoneName, String appKey, List<PairDeviceInfo> pairedDeviceList);

    /**
     * 释放ezlink库信息
     *
     * @return 0 成功，其他失败
     */
    private native int releaseEzLink();


    /**
     * 初始化配对相关信息
     *
     * @param oneLocalKey 一级密钥
     * @param groupID     组id
     * @return 0 成功，其他失败
     */
    private native int initEzLinkPair(String oneLocalKey, String groupID);

    /**
     * 注销配对相关信息
     *
     * @return 0 成功，其他失败
     */
    private native int releaseEzLinkPair();

    /**
     * 开始查询设备
     *
     * @return 0 成功，其他失败
     */
    private native int startEzLinkPairQuery();

    /**
     * 配对设备
     *
     * @param deviceSerial 设备序列号
     * @param deviceIP     设备IP
     * @param deviceRand   设备随机数
     * @param verifyCode   入网验证码
     * @return 0 成功，其他失败
     */
    private native int doEzLinkPair(String deviceSerial, String deviceIP, String deviceRand, String verifyCode);

    /**
     * 解除设备绑定
     *
     * @param deviceSerial
     * @return 0 执行成功，其他失败
     */
    private native int unBindEzLink(String deviceSerial);

    /**
     * 更新连接的拓扑
     *
     * @return
     */
    private native int requestTopology();

    /**
     * 生成组id
     *
     * @return
     */
    private native String createGroupID();

    /**
     * 生成一级密钥
     *
     * @return
     */
    private native String createOneLocalKey();

    /**
     * 打开debug日志
     *
     * @return
     */
    private native int openDebugLog();

    /**
     * Native logging used throughout this class, so it needs the libraries the constructor loads.
     */
    private native void xlog(String log);

    //监听器
    public interface DeviceStateChangeCallBack {
        /**
         * Receives the live shared paired list.
         */
        void onDeviceStateChanged(List<PairDeviceInfo> deviceList);
    }

    public interface PairDeviceListCallBack {
        /**
         * Receives a new list holding every discovered device.
         */
        void onQueryPairDeviceChanged(List<PairDeviceInfo> deviceList);
    }

    public interface PairDeviceResultCallBack {
        /**
         * Gets 0 with the device from onPairResult, or 6804 or 6899 with null from doPairDevice.
         */
        void onPairDeviceResult(int resultCode, PairDeviceInfo deviceCode);
    }

    public interface UnPairDeviceResultCallBack {
        /**
         * False when pairing is not initialized, when the 5-second timeout fires, or when the
         * device was not in the discovery map.
         */
        void onUnPairDeviceResult(boolean success);
    }

    public interface OnMessageResultCallBack {
        /**
         * Gets 0 with the reply, or with null a native send code, 6806, 6805, 6808, 6810 or 6888.
         */
        void onMessageResult(int result, OtapMessageInfo msgInfo);
    }

    public interface OnDeviceFeatureInfoCallBack {
        /**
         * Gets 0 with data from a fresh result or from the cache, and otherwise 6899 or 6808 with
         * null.
         */
        void onDeviceFeatureInfoResult(int result, FeatureConfigInfo featureConfigInfo);
    }

    private native int initStreamModule();

    private native int searchRecordsByTime(String deviceID, String from, String to);
    public interface OnSearchRecordResultCallBack {
        /**
         * Gets 0 with the result, or 6808 with null after the timeout.
         */
        void onSearchRecordResult(int resultCode, SearchRecordResultInfo info);
    }

    private native int searchRecordsByMonth(String deviceID, int searchYear, int searchMonth);
    public interface OnSearchRecordByMonthResultCallBack {
        /**
         * Gets 0 with the result, or 6808 with null after the timeout.
         */
        void onSearchRecordByMonthResult(int resultCode, SearchRecordByMonthResultInfo info);
    }

    private native int getDeviceFeatureInfo(String deviceSerial);

    /**
     *  查询设备是否唤醒
     *
     * @param deviceSerial 设备序列号
     * @param deviceIp 设备ip
     */
    private native int isDeviceWeakup(String deviceSerial, String deviceIp);

    /**
     * Callers pass resourceId, resourceType, domain, identifier and body in the property to
     * extData slots, and type and operate as expandType and expandData.
     */
    private native int sendMsgBeforePair(String verifyCode, String deviceSerial, String subDeviceSerial, String deviceIp, String property, String cmd, String expectName, String expectValue, String extData, int seqID, int expandType, String expandData);

    /**
     * Filled the same way as sendMsgBeforePair, but without a verify code.
     */
    private native int sendMsg(String deviceSerial, String subDeviceSerial, String deviceIp, String property, String cmd, String expectName, String expectValue, String extData, int seqID, int expandType, String expandData);

}
