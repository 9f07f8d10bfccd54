/*
 * Runs a link session's device-discovery loop on a background thread. DevDis picks the loop by
 * method: dis_local broadcasts search packets and waits for the link's linkingDev to be set,
 * dis_cloud polls through SyncDeviceUtil, and dis_other starts nothing. Both loops tick about once
 * a second while blink.isContinue holds, broadcast progress as a percentage of timeout, and call
 * onTimeout once the timeout has passed. The static noIDDevlist is shared by the whole process and
 * cleared when a local discovery starts.
 */
package com.sdk.ixvizo.wifi.link;

import com.sdk.ixvizo.wifi.adapter.BroadcastManger;
import com.sdk.ixvizo.wifi.adapter.PublicMessageManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.link.LinkInstance.BaseLink;
import com.sdk.ixvizo.wifi.util.SyncDeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class DevDiscover {
    private static List<BaseDevice> noIDDevlist = new ArrayList<BaseDevice>();//无ID设备信息

    /*
        Method
     */
    public static final int dis_local = 1;//局域网发现
    public static final int dis_cloud = 2;
    public static final int dis_other = 3; //无ID设备方式

    public static List<BaseDevice> getNoIDDevlist() {
        return noIDDevlist;
    }

    public static void setNoIDDevlist(List<BaseDevice> noIDDevlist) {
        DevDiscover.noIDDevlist = noIDDevlist;
    }

    /*
        设备发现
     */
    public static void DevDis(int dismethod, final BaseLink blink, final long timeout, final IWifiMsgCallback callback) {
        switch (dismethod) {
            case dis_local:
                // Cleared only for local discovery, so cloud discovery keeps any earlier entries.
                noIDDevlist.clear();
                LocalDiscover(blink, timeout, callback);
                break;
            case dis_cloud:
                CloudFound(blink, timeout, callback);
                break;
            case dis_other:
                break;

        }
    }


    /*
        局域网发现
     */
    public static void LocalDiscover(final BaseLink blink, final long timeout, final IWifiMsgCallback callback) {
        new Thread() {
            @Override
            public void run() {
                boolean isdevdiscover = false;
                long starttime = System.currentTimeMillis();
                int times = 0;
                // The thread ends only when something else sets isContinue to false. Once the
                // timeout has passed, it calls onTimeout on every pass until that happens.
                while (blink.isContinue) {

                    try {
                        // Each pass sleeps one second, so passes 0, 5, 10 and so on resend the
                        // search about every five seconds.
                        if (times % 5 == 0)
                            PublicMessageManger.SEND_SEARCHDEVICE(); //5S一次
                        //发现设备后停止发包

                        if (blink.linkingDev != null && !isdevdiscover) {
                            isdevdiscover = true;
                            blink.StopSendPacket();
                            if (callback != null) {
                                SyncDeviceUtil.AddNewDevice(blink.linkingDev, callback);

                            }
                        }

                        //配网发送超时检查
                        long nowtime = System.currentTimeMillis();
                        if (nowtime - starttime >= timeout) {
                            if (blink.isContinue)
                                callback.onTimeout();
                        } else {
                            // Example: a timeout of 80000 with 20000 ms elapsed gives 20000 * 100
                            // / 80000 = 25.
                            int temppro = (int) (((double) (nowtime - starttime) * 100) / timeout);
                            BroadcastManger.BroadCast_LinkProgress(temppro);
                        }

                        times++;
                        Thread.sleep(1000); //等待1S进入下一轮循环
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            }
        }.start();
    }

    /*
        云端发现
     */
    public static void CloudFound(final BaseLink blink, final long timeout, final IWifiMsgCallback callback) {

        new Thread() {
            @Override
            public void run() {

                long starttime = System.currentTimeMillis();
                int times = 0;
                while (blink.isContinue) {

                    try {
                        // Polls on the first pass and then on every fifth, about every five
                        // seconds.
                        if (times % 5 == 0)
                            SyncDeviceUtil.PollingDevice(callback); //5S一次


                        //配网发送超时检查
                        long nowtime = System.currentTimeMillis();
                        if (nowtime - starttime >= timeout) {
                            if (blink.isContinue)
                                callback.onTimeout();
                        } else {
                            int temppro = (int) (((double) (nowtime - starttime) * 100) / timeout);
                            BroadcastManger.BroadCast_LinkProgress(temppro);
                        }

                        times++;
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            }
        }.start();
    }

}
