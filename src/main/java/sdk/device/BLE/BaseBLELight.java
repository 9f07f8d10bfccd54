/*
 * Adds a connect mode to the BLE link so the same connect path ends either in reporting success or
 * in querying device state. SEND_CONNECT and QUERY_CONNECT set the mode, and AfterConnectAction
 * acts on it once services are discovered.
 */
package sdk.device.BLE;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;

public class BaseBLELight extends BaseBLEDevice {


    public static final int connect_type_connect = 0;
    public static final int connect_type_querystate = 1;
    /**
     * Read only by AfterConnectAction, so it has to be set before the connect starts.
     */
    public int connect_type = connect_type_connect;

    public BaseBLELight() {
        super();
    }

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
    public void AfterConnectAction(final IWifiMsgCallback callback) {
        if (callback != null) {
            // The 20 s connect timeout is cancelled first so it cannot fire while the state query
            // is still pending.
            RemoveConnectRunnable();
            switch (connect_type) {
                case connect_type_connect:
                    callback.onSucess();
                    break;
                case connect_type_querystate:
                    IxvizoApplication.getThreadPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Runs on a pool thread so the GATT callback is not held during
                                // the 1 s wait; the same callback then receives the state reply.
                                Thread.sleep(1000);
                                SEND_QUERYDEVICESTATE(2, callback);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                default:
                    callback.onSucess();
                    break;
            }
        }
    }

}
