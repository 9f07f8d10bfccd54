/*
 * Provisions a device over Bluetooth while discovery of the joining device runs at the same time.
 * StartLink_Discover queues a 20-second Bluetooth scan on the application thread pool and starts
 * discovery with method 1. Only the discovery callbacks report success, failure or timeout, except
 * that a scan timeout reports fail_bleassitant_nodev. A successful scan leads to a connect through
 * assidev and then to sending the SSID and password; a connect timeout falls back to a QingKeLink
 * broadcast. StopLink releases the Bluetooth device and stops that fallback.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.BLE_Scan_Manger;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BLEAssitantLinkDev;
import sdk.link.DevDiscover;
import sdk.util.LogAnaUtil;

/**
 * 所有蓝牙控制过程:
 * 1.扫描蓝牙设备
 * 2.连接蓝牙
 * 3.等待蓝牙连接成功
 * 4.发SSID+PWD给蓝牙
 * 5.连不上会主动走青客配网，记得关闭
 */
public class BLEAsisLink extends BaseLink {
    /**
     * Passed to the scan instead of the inherited timeout, which here bounds only discovery.
     */
    private final static int scantimeout = 20000;//蓝牙配网扫描超时时间
    /**
     * No line in this class assigns it, yet the scan success path calls it, so it has to be set
     * before the scan reports success. StopLink releases it only when it is non-null.
     */
    public BLEAssitantLinkDev assidev = null;//自带配网用到的蓝牙交互设备
    /**
     * Kept in a field so that StopLink can stop its packets. It is created only when the Bluetooth
     * connect times out.
     */
    public QingKeLink qklink = null;//自带蓝牙配网又连不上设备会启用青客一键，记得关闭

    public BLEAsisLink(int linktype, Context ctx) {
        super(linktype, ctx);
    }

    @Override
    public void StartLink_Discover(int discovermethod, final String ssid, final String pwd, final Context ctx, IWifiMsgCallback callback) {
        isContinue = true;
        isSendPacket = true;
        linkcall = callback;
        // The scan is queued on the thread pool, so this method goes on to start the discovery
        // below without waiting for the scan.
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BLE_Scan_Manger.SEND_START_BLESCAN(scantimeout, 2, new IWifiMsgCallback() {
                    @Override
                    public void onSucess() {
                        try {
                            // Blocks the thread that delivers the scan callback for two seconds
                            // before connecting. An interrupt is only printed, and the connect
                            // still goes ahead.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LogAnaUtil.APLink_LogCache(0,"开始连接蓝牙设备");
                        assidev.SEND_CONNECT(new IWifiMsgCallback() {
                            @Override
                            public void onSucess() {
                                LogAnaUtil.APLink_LogCache(0,"蓝牙连接成功");
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // A successful connect only triggers this send. Completion of
                                // provisioning is reported by the discovery callbacks, not by this
                                // path.
                                assidev.SEND_SSID_PWD(ssid, pwd);
                            }

                            @Override
                            public void onFail_Content(int code) {

                            }

                            public void onFail_String(String Message) {

                            }

                            @Override
                            public void onSucess_String(String Value) {

                            }

                            @Override
                            public void onSucess_ByteArray(byte[] value) {

                            }

                            @Override
                            public void onTimeout() {
                                LogAnaUtil.APLink_LogCache(0,"蓝牙连接失败尝试快连");
                                // The fallback is started through StartLinkOnly with link type -1,
                                // so it has no callback of its own and reports nothing itself.
                                qklink = new QingKeLink(-1, ctx);
                                qklink.StartLinkOnly(ssid, pwd, ctx);
                            }
                        });
                    }

                    @Override
                    public void onFail_Content(int code) {
                    }

                    public void onFail_String(String Message) {

                    }

                    @Override
                    public void onSucess_String(String Value) {

                    }

                    @Override
                    public void onSucess_ByteArray(byte[] Value) {

                    }

                    @Override
                    public void onTimeout() {
                        LogAnaUtil.APLink_LogCache(0,"附近无蓝牙设备");
                        LogAnaUtil.MultiUploadAllCacheLog();
                        // A scan that finds no device ends the attempt with fail_bleassitant_nodev
                        // and runs StopLink.
                        linkcall.onFail_Content(IWifiMsgCallback.fail_bleassitant_nodev);
                        StopLink();
                    }
                });

            }
        });

        // Discovery always uses method 1 here, whatever discovermethod the caller passed, and it
        // is bounded by the inherited timeout.
        DevDiscover.DevDis(1, BLEAsisLink.this, timeout, new IWifiMsgCallback() {
            @Override
            public void onSucess() {
                LogAnaUtil.APLink_LogCache(0,"连接成功");
                LogAnaUtil.MultiUploadAllCacheLog();
                linkcall.onSucess();
                StopLink();
            }

            @Override
            public void onFail_Content(int code) {
                LogAnaUtil.APLink_LogCache(0,"连接失败");
                LogAnaUtil.MultiUploadAllCacheLog();
                linkcall.onFail_Content(code);
                StopLink();
            }

            public void onFail_String(String Message) {

            }

            @Override
            public void onSucess_String(String Value) {

            }

            @Override
            public void onSucess_ByteArray(byte[] Value) {

            }

            @Override
            public void onTimeout() {
                LogAnaUtil.APLink_LogCache(0,"连接超时");
                LogAnaUtil.MultiUploadAllCacheLog();
                linkcall.onTimeout();
                StopLink();
            }
        });
    }
    @Override
    public void StopLink() {
        isContinue = false;
        isSendPacket = false;
        // Both helpers are checked for null because either may be absent: assidev is never
        // assigned in this class, and qklink exists only after a connect timeout.
        if (assidev != null) {
            assidev.ReleaseBLEResource();
        }
        if (qklink != null) {
            qklink.StopSendPacket();
        }
    }
}
