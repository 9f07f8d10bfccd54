/*
 * BLE light that records which entry point opened the connection so AfterConnectAction can answer
 * the pending callback. SEND_CONNECT succeeds as soon as the link is up, while QUERY_CONNECT waits
 * one second on the thread pool and then calls SEND_QUERYDEVICESTATE with the same callback.
 */
package com.sdk.opple.wifi.device.BLE;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;

public class BaseBLELight extends BaseBLEDevice {

    public static final int connect_type_connect = 0;
    public static final int connect_type_querystate = 1;

    /**
     * Set by the entry point before connecting, and read later on the Gatt callback thread.
     */
    public int connect_type = connect_type_connect;

    @Override
    public void SEND_CONNECT(IWifiMsgCallback callback) {
        connect_type = connect_type_connect;
        super.SEND_CONNECT(callback);
    }

    public void QUERY_CONNECT(IWifiMsgCallback callback) {
        connect_type = connect_type_querystate;
        super.SEND_CONNECT(callback);
    }

    @Override
    public void AfterConnectAction(IWifiMsgCallback callback) {
        if (callback != null) {
            // Cancels the connect timeout so the callback is not also told onTimeout.
            RemoveConnectRunnable();
            switch (connect_type) {
                case connect_type_connect : {
                    callback.onSucess();
                    break;
                }

                case connect_type_querystate : {

                    IxvizoApplication.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Gives the newly connected device a second before the state
                                // query; an interrupt logs and skips the query.
                                Thread.sleep(1000);
                                SEND_QUERYDEVICESTATE(callback);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });



                    break;
                }

                default:{
                    callback.onSucess();
                    break;}

            }
        }

    }
}
