/*
 * Sends one light command to every device in a list on a thread from the application's pool, then
 * reports completion through the callback. Each of the four methods walks the list in order and
 * sends the command only to entries that implement ILight. After each entry whose device type is 3
 * it pauses for the shared sleeptime, which spaces out the sends to those devices. onSucess runs
 * on the pool thread once the loop ends, whether or not any entry was a light.
 */
package com.sdk.ixvizo.wifi.util;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.imethod.ILight;

import java.util.List;

public class TotalCrlUtil {

    /**
     * Pause in milliseconds after each type-3 device, shared by all four methods; a list holding
     * three such devices keeps the task busy for at least about 600 ms before onSucess.
     */
    private static long sleeptime = 200;

    /**
     * The openclose byte is passed unchanged to each light; the caller returns at once, before any
     * device is contacted.
     */
    public static void SEND_OPENCLOSE(final List<BaseDevice> devlist, final byte openclose, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < devlist.size(); i++) {
                    // The type test below is separate from this one, so an entry that is not a
                    // light still gets the pause if its type is 3.
                    if (devlist.get(i) instanceof ILight) {
                        ((ILight) devlist.get(i)).SEND_DEVICEOPENCLOSE(openclose);
                    }
                    if (devlist.get(i).getDeviceType() == 3) {
                        try {
                            // An interrupt only prints a stack trace, and the loop goes on with
                            // the next device.
                            Thread.sleep(sleeptime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // callback is called without a null check, so callers must pass one.
                callback.onSucess();
            }
        });
    }

    /**
     * Same loop as SEND_OPENCLOSE, but each light gets the bright byte.
     */
    public static void SEND_BRIGHT(final List<BaseDevice> devlist, final byte bright, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < devlist.size(); i++) {
                    if (devlist.get(i) instanceof ILight) {
                        ((ILight) devlist.get(i)).SEND_DEVICEADJUSTBRIGHT(bright);
                    }
                    if (devlist.get(i).getDeviceType() == 3) {
                        try {
                            Thread.sleep(sleeptime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.onSucess();
            }
        });
    }

    /**
     * Same loop, carrying a short colour temperature value to each light.
     */
    public static void SEND_CCT(final List<BaseDevice> devlist, final short cct, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < devlist.size(); i++) {
                    if (devlist.get(i) instanceof ILight) {
                        ((ILight) devlist.get(i)).SEND_DEVICEADJUSTCOLORTEMPERATURE(cct);
                    }
                    if (devlist.get(i).getDeviceType() == 3) {
                        try {
                            Thread.sleep(sleeptime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.onSucess();
            }
        });
    }

    /**
     * Same loop, giving the three colour bytes to each light in R, G, B order.
     */
    public static void SEND_RGB(final List<BaseDevice> devlist, final byte R, final byte G, final byte B, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < devlist.size(); i++) {
                    if (devlist.get(i) instanceof ILight) {
                        ((ILight) devlist.get(i)).SEND_ADJUSTDEVICECOLOR(R, G, B);
                    }
                    if (devlist.get(i).getDeviceType() == 3) {
                        try {
                            Thread.sleep(sleeptime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.onSucess();
            }
        });
    }

}
