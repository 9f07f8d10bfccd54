/*
 * Drives one attempt to join a given Wi-Fi access point and reports a single final result (success
 * or a failure code) through the supplied callback. The constructor registers a broadcast
 * receiver. connectWifi builds and enables a WifiConfiguration for the chosen cipher type, then
 * starts two timer threads: one bounds the whole process, the other retries the connect after a
 * fixed wait. When the receiver reports success, checkSSID confirms the joined SSID and polls for
 * a usable IP address. Shared counters and flags coordinate these threads, and claimCallback lets
 * only the first path that reaches a final result report it until the flag is cleared again.
 */
package sdk.link.APLinkHelper;

import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ixvizo.questionfeedback.utils.ListUtils;
import com.renvinix.znlib.util.LogUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.util.NetUtil;

/**
 * 创建wifi配置信息类并尝试连接wifi
 *
 */

public class WifiConfigurationHelper {
    //timeout
    private static final long TIME_CONNECT_RETRY_TIMEOUT = 5000L; //尝试多次连接
    /**
     * All waits are in milliseconds and are used as Thread.sleep durations by the worker threads
     * below.
     */
    private static final long TIME_GET_IP_WAIT = 500L; //获取ip等待
    private static final long TIME_CHECK_SSID_WAIT = 1000L;  //检查wifi ssid等待
    private static final long TIME_BREAK_CONNECT_WAIT = 500L; //断开wifi等待
    //retry count
    private static final int COUNT_CHECK_RSSI_RETRY = 10;
    /**
     * With a limit of 2, a flow makes at most three connect attempts: the first, plus two retries
     * counted by connectFailCount.
     */
    private static final int COUNT_CONNECT_RETRY = 2; //尝试连接几次

    /**
     * Assigned only in createWifiConfig, and only once per helper, because sysConfigCopyFlag stays
     * true after the first copy.
     */
    private WifiConfiguration sysConfig; //用于保存系统的初始配置
    /**
     * Replaced on every connectWifi call. It is also the deadline the IP polling loop in checkSSID
     * measures against connectStartTime.
     */
    private long timeWholeTimeout = 15000L;  //整个连接过程超时
    /**
     * Reset only when connectFailCount is 0, so retries keep counting from the first attempt's
     * start.
     */
    private long connectStartTime;  //记录连接时间
    private String correctWifiPwd;
    WifiReceiver wifiReceiver;

    private Thread checkWholeOutOfTimeThread;  //检查连接过程是否超时的线程
    private Thread checkConnectThread; //连接wifi，检查超时的线程
    private WifiManager mWifiManager;
    /**
     * Bounds the recursive rechecks in checkSSID to COUNT_CHECK_RSSI_RETRY (10). The receiver's
     * onSuccess resets it to 0.
     */
    private int checkSsidCount;  //检查SSID的次数
    /**
     * A value of 0 marks a fresh flow: connectWifi then starts the whole-process timer and the
     * worker resets the start time. Each retry increments it, and each final-result path in this
     * class sets it back to 0.
     */
    private int connectFailCount; //尝试几次连接的次数  用来检测连接ssid
    /**
     * Incremented once the IP and SSID are both confirmed. While it is 1 or more, onSuccess starts
     * no new check and no further retry is attempted.
     */
    private int connectSuccessCount; //第一次成功连接ssid后,不在检测,不在尝试连接wifi操作
    private String ip;
    /**
     * Set true just before a network is added and cleared by onSuccess, so one success broadcast
     * starts one check. The retry thread reconnects only while it is still true.
     */
    private boolean connectFlag;
    /**
     * Set at the start of each connect worker. checkSSID and onFail clear it so a sleeping retry
     * thread does nothing when it wakes.
     */
    private boolean checkThreadCanRunFlag;
    /**
     * Cleared for each attempt and set by the polling loop once the system reports Wi-Fi as
     * connected.
     */
    private boolean connectWifiFlag;
    /**
     * Set only by the whole-process timer when it reports a timeout. connectWifi and onSuccess
     * return early while it is set.
     */
    private boolean wholeOutofTimeFlag;
    /**
     * Read and set atomically by claimCallback. Setting it marks the current flow as finished.
     */
    private boolean callBackFlag;
    private String ssid;
    private String pwd;
    /**
     * The id passed to enableNetwork. It falls back to the reused config's id when addNetwork
     * returns -1.
     */
    private int netId;
    private boolean sysConfigCopyFlag;
    /**
     * Result of removing an already saved network with the same SSID. When it is false,
     * createWifiConfig returns the saved config instead of a new one.
     */
    private boolean removeConfigFlag;
    /**
     * One of the WIFICIPHER values; retries reuse it.
     */
    private int type;
    private IxvizoWifiManager.OpConnectCallback callback;
    /**
     * These values match switch cases 0, 1 and 2 in connectWifi and the branches of
     * createWifiConfig.
     */
    public static final int WIFICIPHER_NOPASS = 0;
    public static final int WIFICIPHER_WEP = 1;
    public static final int WIFICIPHER_WPA = 2;

    /**
     * Registering the receiver here means broadcasts start arriving before any connect is
     * requested. The paths that report a final result unregister it.
     */
    public WifiConfigurationHelper(WifiManager wifiManager, IxvizoWifiManager.OpConnectCallback callback) {
        wifiReceiver = new WifiReceiver(wifiManager, ssid) {
            @Override
            public void onFail(WifiReceiver self) {// 连接的ssid被修改密码
                // This is cleared before claiming, so the retry thread stays idle even when
                // another path has already finished the flow.
                checkThreadCanRunFlag = false;
                if (claimCallback()) {
                    callBackFlag = true;
                    connectFailCount = 0;
                    IxvizoApplication.getInstance().unregisterReceiver(self);
                    if (checkWholeOutOfTimeThread != null)
                        checkWholeOutOfTimeThread.interrupt();
                    if (checkConnectThread != null) {
                        LogUtils.print("checkConnectThread  停止");
                        checkThreadCanRunFlag = false;
                        checkConnectThread.interrupt();
                    }
                    if (callback != null) {
                        callback.fail(IxvizoWifiManager.FAIL_AP_PWD_WRONG, "Fail PWD wrong");
                    }
                    LogUtils.print("ap:    Fail PWD wrong");
                }


            }

            @Override
            public void onSuccess(WifiReceiver self) {
                LogUtils.print("ap:    connectFlag=" + connectFlag);
                if (connectFlag) {
                    if (!wholeOutofTimeFlag) {
                        checkSsidCount = 0;
                        connectFlag = false;
                        if (connectSuccessCount < 1) {
                            // checkSSID sleeps and may poll for many seconds, so it runs on the
                            // application executor instead of the broadcast thread.
                            IxvizoApplication.getInstance().exec(new Runnable() {
                                @Override
                                public void run() {
                                    //连接成功后，检测ssid，没有问题后unregisterReceiver
                                    checkSSID(WifiConfigurationHelper.this.ssid, new IxvizoWifiManager.OpConnectCallback() {

                                        @Override
                                        public void success() {
                                            IxvizoApplication.getInstance().unregisterReceiver(wifiReceiver);
                                            if (callback != null)
                                                callback.success();
                                        }

                                        @Override
                                        public void msg(int code, String content) {
                                            callback.msg(code, content);

                                        }

                                        @Override
                                        public void fail(int code, String content) {
                                            IxvizoApplication.getInstance().unregisterReceiver(wifiReceiver);
                                            if (callback != null)
                                                callback.fail(code, content);
                                        }
                                    });
                                }
                            });
                        }

                    }
                }
            }
        };
        this.mWifiManager = wifiManager;
        this.callback = callback;
        IxvizoApplication.getInstance().registerReceiver(wifiReceiver, initWifiReceiver());
        sysConfigCopyFlag = false;
        wholeOutofTimeFlag = false;
        callBackFlag = false;
    }

    /**
     * Synchronized test-and-set. It returns true to the first caller and false to every later one
     * until connectWifi's worker clears callBackFlag for a new flow.
     */
    private synchronized boolean claimCallback() {
        if (callBackFlag) {
            return false;
        }
        callBackFlag = true;
        return true;
    }

    public boolean disconnectWifi() {
        // Returns the result of WifiManager.disconnect. No flow state is touched.
        return mWifiManager.disconnect();
    }

    /**
     * 删除WIFI配置
     *
     * @param ssid
     * @return
     */
    public boolean deleteWifiConfig(String ssid) {
        // Returns false when no saved network matches. Otherwise it returns removeNetwork's
        // result, without calling saveConfiguration.
        WifiConfiguration tempConfig = this.isExist(ssid);
        if (tempConfig == null) {
            return false;
        }
        return mWifiManager.removeNetwork(tempConfig.networkId);
    }


    /**
     * 打开线程去连接WIFI，获取安卓手机当前ip, 增加连接总外超时控制
     *
     * @param ssid
     * @param pwd
     * @param outOfTime 整个过程超时时间，为0时使用默认值
     * @param type 加密方式
     */
    public void connectWifi(final String ssid, final String pwd, long outOfTime, final int type) {
        //本次流程已经结束
        if (callBackFlag || callback == null) {
            // The flow already reported a result, or there is no one to report to.
            return;
        }
        //本次流程已经超时
        if (wholeOutofTimeFlag) {
            return;
        }
        this.ssid = ssid;
        LogUtils.print("ap:    connectWifi");
        // For example, an outOfTime of 0 gives a 15000 ms budget; any other value is used as
        // given.
        this.timeWholeTimeout = (outOfTime == 0 ? 15000L : outOfTime);
        this.pwd = pwd;
        this.type = type;
        // Only the first attempt starts the whole-process timer. Retries run inside the same
        // budget.
        if (connectFailCount == 0) {
            //超过连接WIFI中，一定时间连接失败，可能是SSID，PWD错误
            if (checkWholeOutOfTimeThread != null && !checkWholeOutOfTimeThread.isInterrupted()) {
                checkWholeOutOfTimeThread.interrupt();
                checkWholeOutOfTimeThread = null;
            }
            checkWholeOutOfTimeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt ends the sleep early and falls through to the same check,
                        // so a timeout is reported only if no other path has claimed the result.
                        Thread.sleep(timeWholeTimeout);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (!wholeOutofTimeFlag && claimCallback()) {
                        wholeOutofTimeFlag = true;
                        // This wakes the retry thread early. With callBackFlag now set, its
                        // claimCallback fails and any connectWifi it calls returns at once.
                        checkConnectThread.interrupt();
                        IxvizoApplication.getInstance().unregisterReceiver(wifiReceiver);
                        if (callback != null)
                            callback.fail(IxvizoWifiManager.FAIL_CONNECT_TIME_OUT, "Fail connect out of whole time ");
                        callBackFlag = true;
                        connectFailCount = 0;
                        LogUtils.print("ap:    Fail connect out of whole time ");
                    }
                }
            });
            checkWholeOutOfTimeThread.start();
        }
        // Sleeping and network calls happen on the executor, so the caller of connectWifi is not
        // blocked.
        IxvizoApplication.getInstance().exec(new Runnable() {
            public void run() {
                checkThreadCanRunFlag = true;

                connectWifiFlag = false;
                wholeOutofTimeFlag = false;
                // A fresh flow clears the previous result and success count and restarts the
                // clock. Retries keep them, so the IP deadline spans all attempts.
                if (connectFailCount == 0) {

                    //切换SSID时，不注册新的receiver这个connectStartTime 也不需要重新计算
                    LogUtils.print("ap:    重新计算时间 连接" + ssid);
                    callBackFlag = false;
                    connectSuccessCount = 0;
                    connectStartTime = System.currentTimeMillis();
                }
                try {
                    Thread.sleep(TIME_BREAK_CONNECT_WAIT); //等待断开wifi
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This must be set before the network is enabled, so the receiver's next success
                // broadcast triggers checkSSID.
                connectFlag = true;
                netId = -1;
                int oldNetId = -1;
                WifiConfiguration tempConfig = null;
                // A type other than 0, 1 or 2 adds no network, so netId stays -1.
                switch (type) {
                    case 0:  //NOPASS
                        tempConfig = createWifiConfig(ssid, pwd, 0);
                        // createWifiConfig returns either a fresh config or the already saved one
                        // whose removal failed. Only the saved one carries a real id to fall back
                        // on.
                        oldNetId = tempConfig.networkId;
                        netId = mWifiManager.addNetwork(tempConfig);
                        break;
                    case 1: //WEP
                        tempConfig = createWifiConfig(ssid, pwd, 1);
                        oldNetId = tempConfig.networkId;
                        netId = mWifiManager.addNetwork(tempConfig);
                        break;
                    case 2: //WPA
                        tempConfig = createWifiConfig(ssid, pwd, 2);
                        oldNetId = tempConfig.networkId;
                        netId = mWifiManager.addNetwork(tempConfig);
                        break;
                }
                LogUtils.print(" ap:netId = " + netId);
                // addNetwork returns -1 on failure, for example when the saved config could not be
                // replaced, so the existing network id is used instead.
                if (netId == -1) {
                    netId = oldNetId;
                }
                LogUtils.print("ap:    after netId = " + netId);

                LogUtils.print("ap:    正常调用");
                // Passing true to enableNetwork disables the other saved networks so the system
                // connects to this one.
                boolean enable = mWifiManager.enableNetwork(netId, true);
                LogUtils.print("ap:    enable: " + enable);
                boolean reconnect = mWifiManager.reassociate();
                LogUtils.print("ap:    reconnect: " + reconnect);
                // Reflection is tried only when both standard calls report failure.
                if (!enable && !reconnect) {
                    LogUtils.print("ap:    反射调用");
                    connectWifiByReflectMethod(netId);
                }
                if (checkConnectThread != null && !checkConnectThread.isInterrupted()) {
                    checkConnectThread.interrupt();
                    checkConnectThread = null;
                }
                // After 5000 ms the retry thread ends the flow with a timeout if a success was
                // already seen or retries are used up. Otherwise it retries while connectFlag
                // shows no success broadcast has arrived. For example, connectFailCount goes 0 to
                // 1 to 2 across two retries, and the third attempt's thread sees 2 >= 2 and
                // reports FAIL_CONNECT_TIME_OUT.
                checkConnectThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(TIME_CONNECT_RETRY_TIMEOUT);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if (checkThreadCanRunFlag) {
                            if (connectSuccessCount >= 1 || connectFailCount >= COUNT_CONNECT_RETRY) {
                                //连接获取IP成功后
                                //wifi成功连接， 但是SSID不一定正确
                                //外超，回调失败
                                if (claimCallback()) {
                                    IxvizoApplication.getInstance().unregisterReceiver(wifiReceiver);
                                    if (callback != null) {
                                        callback.fail(IxvizoWifiManager.FAIL_CONNECT_TIME_OUT, "Fail connect out of time checkConnectThread");

                                    }
                                    LogUtils.print("ap:    Fail connect out of time checkConnectThread");
                                    callBackFlag = true;
                                    checkWholeOutOfTimeThread.interrupt();
                                    connectFailCount = 0;
                                }
                            } else {
                                //仍未连接成功时，增加连接失败次数并重新连接
                                mWifiManager.getConnectionInfo();
                                if (connectFlag) {
                                    LogUtils.print("ap:    checkConnectThread 连接ssid失败 connectFailCount " + connectFailCount);
                                    connectFailCount++;
                                    // The original outOfTime is passed again, so a 0 still maps to
                                    // the default.
                                    connectWifi(ssid, pwd, outOfTime, type);
                                }
                            }
                        }
                    }
                });
                checkConnectThread.start();
            }
        });
    }

    /***
     * 创建了WifiConfig配置
     *
     * @param SSID ap的ssid
     * @param PSW  ap的密码
     * @param i    加密方式
     * @return WifiConfiguration配置
     */
    private WifiConfiguration createWifiConfig(String SSID, String PSW, int i) {
        // Builds a fresh config. If a network with the same SSID is already saved, it is removed
        // and the change persisted first; when removal fails, that saved config is returned
        // instead.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();//清空认证协议
        config.allowedGroupCiphers.clear(); //清空存放安全组的集合
        config.allowedKeyManagement.clear();//清空密钥管理集合
        config.allowedPairwiseCiphers.clear(); // 清空存放密钥的集合
        config.allowedProtocols.clear();
        //a、SSID比配
        config.SSID = "\"" + SSID + "\""; //一定要加双引号
        //b、设置优先级
        config.priority = 100000;
        // c、设置状态
        config.status = WifiConfiguration.Status.ENABLED;
        //判断有没设置过该网络
        WifiConfiguration tempConfig = isExist(SSID);
        //存在的情况
        if (tempConfig != null) {
            if (!sysConfigCopyFlag) {
                LogUtils.print("ap:保存系统初始配置");
                sysConfigCopyFlag = true;
                sysConfig = tempConfig;
            }
            // saveConfiguration persists the removal so the old entry does not come back.
            removeConfigFlag = mWifiManager.removeNetwork(tempConfig.networkId);
            mWifiManager.saveConfiguration();
            LogUtils.print("ap:    删除网络配置: " + removeConfigFlag);
            if (!removeConfigFlag) {
                LogUtils.print(" ap:删除配置失败，返回原配置");
                return tempConfig;
            }
        } else {
            LogUtils.print("ap:    未存储网络配置");
        }
        // Type 0 is open with no key management, 1 is WEP with the key quoted, and 2 is WPA-PSK
        // allowing both TKIP and CCMP. Any other value leaves only the SSID, priority and status
        // set.
        if (i == 0) {
            //d、是否加密
            config.wepKeys[0] = null;
            //e、无密码访问
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            //f、保证该WEP加密不会出问题
            config.wepTxKeyIndex = 0;
        } else if (i == 1) {

            // With hiddenSSID set, the system probes for the SSID directly instead of relying on
            // it being broadcast.
            config.hiddenSSID = true;//隱藏該無線網路之SSID
            config.wepKeys[0] = "\"" + PSW + "\"";//WEP加密實際代入之密碼
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);//共享金鑰認證
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);//開放系統認證
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);//不使用金鑰管理
            config.wepTxKeyIndex = 0;//密碼之索引

        } else if (i == 2) {

            // A passphrase must be wrapped in double quotes; an unquoted value would be treated as
            // a hex key.
            config.preSharedKey = "\"" + PSW + "\"";//WPA網路需要更改的地方
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);//開放系統認證
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);//TKIP與CCMP加密保護
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);//設定WPA預共享金鑰管理
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);//设置密码通信模式
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        }
        return config;

    }

    /**
     * 由指定的SSID 得到一个WifiConfiguration
     *
     * @param SSID
     * @return
     */
    private WifiConfiguration isExist(String SSID) {
        // Linear search with a case-sensitive comparison on the quoted SSID. It returns the first
        // match, or null when the list is empty or nothing matches.
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (ListUtils.isNotEmpty(configs)) {
            for (WifiConfiguration config : configs) {
                if (config.SSID.equals("\"" + SSID + "\"")) {
                    return config;
                }
            }
        }
        return null;
    }

    /***
     * 指定的apSSID，成功后回调
     *
     * @param apSSID
     */

    public void checkSSID(final String apSSID, final IxvizoWifiManager.OpConnectCallback callback) {
        // The retry thread is stopped first so it cannot start another connect attempt while the
        // current connection is being verified.
        if (checkConnectThread != null) {
            LogUtils.print("checkConnectThread  停止");
            checkThreadCanRunFlag = false;
            checkConnectThread.interrupt();
        }
        try {
            // Gives the connection info time to report the new SSID before it is read.
            Thread.sleep(TIME_CHECK_SSID_WAIT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        LogUtils.print("ap:    wifiInfo.getSSID(): " + wifiInfo.getSSID() + " apSSID:\"" + apSSID + "\"");
        // WifiInfo reports the SSID in double quotes, so the target is quoted before a
        // case-insensitive compare.
        if (wifiInfo.getSSID().equalsIgnoreCase("\"" + apSSID + "\"")) {
            callback.msg(IxvizoWifiManager.MSG_CONNECT_AP_SUCCESS, "连接AP成功");
            LogUtils.print("ap:    wifi网络连接成功: " + mWifiManager.getConnectionInfo().getSSID());
            // 轮询等待获取IP
            IxvizoApplication.getInstance().exec(new Runnable() {
                @Override
                public void run() {
                    while (!(connectWifiFlag && ip != null) || ip.equalsIgnoreCase("0.0.0.0")) {
                        try {
                            Thread.sleep(TIME_GET_IP_WAIT);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // The deadline counts from the first attempt. With a 15000 ms budget, a
                        // poll 15 s after that start reports FAIL_IP_GET_WORNG.
                        if (System.currentTimeMillis() - connectStartTime >= timeWholeTimeout) {
                            LogUtils.print("ap:    获取ip失败");
                            if (claimCallback()) {
                                callBackFlag = true;
                                checkWholeOutOfTimeThread.interrupt();
                                if (callback != null)
                                    callback.fail(IxvizoWifiManager.FAIL_IP_GET_WORNG, "ip Fail");
                                connectFailCount = 0;
                                LogUtils.print("ap:    Fail ip fail");
                            }
                            break;
                        }
                        // WifiInfo gives the address as an int in low-byte-first order; intToIp
                        // turns it into dotted form.
                        ip = intToIp(mWifiManager.getConnectionInfo().getIpAddress());
                        try {
                            // This overwrites ip with every non-loopback address found, so the
                            // value kept is the last one enumerated, which may come from another
                            // interface or be IPv6.
                            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                                 en.hasMoreElements(); ) {
                                NetworkInterface intf = en.nextElement();
                                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                                     enumIpAddr.hasMoreElements(); ) {
                                    InetAddress inetAddress = enumIpAddr.nextElement();
                                    if (!inetAddress.isLoopbackAddress()) {
                                        LogUtils.print("通用方法获取ip");
                                        ip = inetAddress.getHostAddress().toString();
                                    }
                                }
                            }
                        } catch (SocketException ex) {
                        }
                        if (NetUtil.isWifiConnected(IxvizoApplication.getInstance())) {
                            connectWifiFlag = true;
                        }
                        LogUtils.print("ap:    连接wifi:" + connectWifiFlag);


                        // Once an address is available, the SSID is checked again, because the
                        // link may have moved to another network during polling.
                        if (connectWifiFlag && !ip.equalsIgnoreCase("0.0.0.0")) {
                            final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                            if (wifiInfo.getSSID().equalsIgnoreCase("\"" + apSSID + "\"")) {
                                connectSuccessCount++;
                                if (callback != null)
                                    callback.msg(IxvizoWifiManager.MSG_GET_IP_SUCCESS, "获取IP成功 " + wifiInfo.getSSID());
                                if (claimCallback()) {
                                    callBackFlag = true;
                                    checkWholeOutOfTimeThread.interrupt();
                                    connectFailCount = 0;
                                    LogUtils.print("ap" + mWifiManager.getConnectionInfo().getIpAddress() + " ip:" + ip);
                                    LogUtils.print("ap:    Success");
                                    if (callback != null)
                                        callback.success();
                                }
                            } else {  //检查ap ssid wrong
                                //连接上了指定ssid，但是wifi ssid不等于apSSID，连接其它wifi
                                //检查失败后，需要重新连接wifi
                                LogUtils.print("ap:    最后检查SSID不正确 connectFailCount" + connectFailCount);
                                // Retries only if no success has been confirmed and fewer than two
                                // retries were made; otherwise it reports FAIL_CONNECT_OTHER_SSID.
                                if (connectSuccessCount < 1 && connectFailCount < COUNT_CONNECT_RETRY) {
                                    connectFailCount++;
                                    connectWifi(ssid, pwd, timeWholeTimeout, type);
                                } else {
                                    if (claimCallback()) {
                                        callBackFlag = true;
                                        checkWholeOutOfTimeThread.interrupt();
                                        if (callback != null)
                                            callback.fail(IxvizoWifiManager.FAIL_CONNECT_OTHER_SSID, "Fail connect other wifi check apSSID wrong");
                                        connectFailCount = 0;
                                        LogUtils.print("ap:    Fail connect other wifi check apSSID wrong");
                                    }
                                }
                            }
                            // Either outcome ends the polling loop.
                            break;
                        }
                    }
                }

            });

        } else {//connect wrong wfi
            if (callback != null)
                callback.msg(IxvizoWifiManager.MSG_CONNECT_WRONG_AP, "连接到了错误的AP");
            LogUtils.print("ap:    连接到其它WIFI ：" + wifiInfo.getSSID() + "  connectFailCount " + connectFailCount);
            //OPPLELED_E518 WEP配置，连接上是unkown_ssid WPA， 连接上的是0x_ssid
            if (!wifiInfo.getSSID().contains("unknow") && !wifiInfo.getSSID().contains("0x")) {
                LogUtils.print("ap:    连接错误的SSID" + " connectFailCount" + connectFailCount);
                // The same retry limit as in the polling loop applies, so a wrong network triggers
                // at most two reconnects before failing.
                if (connectSuccessCount < 1 && connectFailCount < COUNT_CONNECT_RETRY) {
                    //填入密码，连接成功（错误密码，可能会连接到其它的ssid）
                    //wifi连接上，但是SSID不是apSSID
                    //需要再次连接wifi
                    connectFailCount++;
                    connectWifi(apSSID, pwd, timeWholeTimeout, type);
                } else if (claimCallback()) {
                    callBackFlag = true;
                    checkWholeOutOfTimeThread.interrupt();
                    connectFailCount = 0;
                    if (callback != null)
                        callback.fail(IxvizoWifiManager.FAIL_CONNECT_OTHER_SSID, "Fail connect other wifi");
                    LogUtils.print("ap:    Fail connect other wifi");
                }
            } else {
                //当前SSID未知，需要等待SSID获取
                if (checkSsidCount < COUNT_CHECK_RSSI_RETRY) {
                    //再次检查
                    //也就是防止wifi SSID unknown
                    LogUtils.print("ap:    重新检查SSID");
                    // Each recheck recurses into checkSSID after another 1 s sleep, so at most 10
                    // extra levels, about 10 s, are added before failing.
                    checkSsidCount++;
                    if (callback != null)
                        callback.msg(IxvizoWifiManager.MSG_RECHECK_SSID, "重新检查SSID");
                    checkSSID(apSSID, callback);
                } else {
                    if (claimCallback()) {
                        callBackFlag = true;
                        connectFailCount = 0;
                        checkWholeOutOfTimeThread.interrupt();
                        if (callback != null)
                            callback.fail(IxvizoWifiManager.FAIL_CONNECT_OTHER_SSID, "Fail connect other wifi check apSSID wrong");
                        LogUtils.print("ap:    Fail connect other wifi check apSSID wrong");
                    }

                }

            }
        }
    }


    /**
     * 利用反射连接wifi。因为连接wifi的参数，标准安卓定义的不统一
     *
     * @param netId 已知的wifi配置的id
     * @return 版本不支持或未找到连接方法时返回null，否则返回找到的连接方法
     */
    private Method connectWifiByReflectMethod(int netId) {
        // Scans the declared methods of the WifiManager runtime class and keeps the last one with
        // the right name whose first parameter is int. It returns that method whether or not
        // invoking it succeeded, and null when none is found or the API level has no branch.
        Method connectMethod = null;
        //API level 17：4.2（JELLY_BEAN_MR1）  connect( int networkId, ActionListener listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Method[] methods = mWifiManager.getClass().getDeclaredMethods();
            for (Method methodSub : methods) {
                if ("connect".equalsIgnoreCase(methodSub.getName())) {
                    Class<?>[] types = methodSub.getParameterTypes();
                    if (types != null && types.length > 0) {
                        // "int" is the name Class.getName gives the primitive int type.
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            connectMethod = methodSub;
                        }
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    // The second argument fills the listener parameter. If the matched method
                    // takes a different number of arguments, invoke throws and the exception is
                    // caught.
                    connectMethod.invoke(mWifiManager, netId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The method is still returned after a failed invoke, so connectExistWifi
                    // treats the connect as handled.
                    return connectMethod;
                }
            }

        }
        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) { // API level 16 不做处理

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Method[] methods = mWifiManager.getClass().getDeclaredMethods();
            for (Method methodSub : methods) {
                if ("connectNetwork".equalsIgnoreCase(methodSub.getName())) {
                    Class<?>[] types = methodSub.getParameterTypes();
                    if (types != null && types.length > 0) {
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            connectMethod = methodSub;
                        }
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    // On API 14 and 15 the connect call takes only the network id.
                    connectMethod.invoke(mWifiManager, netId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return connectMethod;
                }
            }
        }
        return connectMethod;
    }

    //监听wifi连接信息
    private IntentFilter initWifiReceiver() {
        // The receiver hears both network state changes and supplicant state changes, which
        // together show association and connection progress.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        return intentFilter;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     *
     * @param ip
     * @return
     */
    private String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * 连接已存在指定ssid的WIFI
     *
     * @param ssid
     */
    public void connectExistWifi(String ssid) {
        // Does nothing when no saved network has the SSID.
        WifiConfiguration tempConfig = this.isExist(ssid);
        if (tempConfig != null) {
            int netWorkId = tempConfig.networkId;
            LogUtils.print("ap:    connectExistWifi: netWorkId=" + netWorkId);
            Method connectMethod = connectWifiByReflectMethod(netWorkId);
            // The standard enable and reassociate calls are used only when no reflective connect
            // method was found.
            if (connectMethod == null) {
                LogUtils.print("ap:    正常调用");
                boolean enable = mWifiManager.enableNetwork(netWorkId, true);
                LogUtils.print("ap:    enable: " + enable);
                boolean reconnect = mWifiManager.reassociate();
                LogUtils.print("ap:    reconnect: " + reconnect);
            } else {
                LogUtils.print("ap:    connectExistWifi 反射调用");
            }
        }
    }

}
