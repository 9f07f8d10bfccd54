/*
 * Sends a local packet and a cloud packet over UDP a set number of times from the application
 * thread pool, waiting 10 ms between sends. SendWifiMsg lets UDPUtil.sendData choose the cloud
 * destination, while SendWifiMsg_ori passes cloud_IP explicitly. Both methods return before any
 * packet is sent.
 */
package com.sdk.ixvizo.wifi.util;

import com.sdk.ixvizo.applicaition.IxvizoApplication;

public class ThreadPoolSendMsgUtil {

    public byte localpacket[];
    public byte cloudpacket[];

    String local_IP;
    // SendWifiMsg_ori sends the cloud packet here, the cloud address that SendWifiMsg uses.
    String cloud_IP = UDPUtil.CLOUD_SERVICE_ADDRESS;

    /**
     * The constructor always overwrites this default, and a count of zero or less sends nothing.
     */
    int times = 2;

    public ThreadPoolSendMsgUtil(int t, byte[] localpac, String localIP, byte[] cloudpac) {
        // The arrays are kept by reference, so changes the caller makes before the pool task runs
        // change what is sent.
        localpacket = localpac;
        cloudpacket = cloudpac;
        this.local_IP = localIP;
        this.times = t;
    }

    public void SendWifiMsg() {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (times != 0) {
                    for (int i = 0; i < times; i++) {
                        UDPUtil.sendData(localpacket, local_IP, cloudpacket);
                        try {
                            // The 10 ms gap spaces out the repeated sends of the same packet pair.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void SendWifiMsg_ori() {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (times != 0) {
                    for (int i = 0; i < times; i++) {
                        UDPUtil.sendData_ori(localpacket, local_IP, cloudpacket, cloud_IP);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
