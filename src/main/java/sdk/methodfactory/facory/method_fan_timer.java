/*
 * Keeps a local list of fan timers and mirrors every change to the device. Add, edit and remove
 * modify the list, then SEND_FAN_SETTIMER serialises the whole list with
 * Timer_Info.getTimeinfoByte and sends it. After 500 ms it sends a query, and the caller's
 * callback is attached only to that query. getFANTimerInfo returns the live list rather than a
 * copy, and setFANTimerInfo replaces it outright.
 */
package sdk.methodfactory.facory;

import java.util.ArrayList;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.IFanTimer;
import sdk.model.Timer_Info;
import sdk.util.FastPackageUtil;

public class    method_fan_timer implements IFanTimer {
    List<Timer_Info> tlist = new ArrayList<>();
    BaseDevice dev;

    public method_fan_timer(BaseDevice tempdev) {
        this.dev = tempdev;

    }

    @Override
    public void SEND_FAN_SETTIMER(final IWifiMsgCallback callback) {
        // The copy is taken on the calling thread, so list edits made after this call do not
        // change the payload already queued.
        final ArrayList<Timer_Info> snapshot = new ArrayList<>(tlist);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {


                byte[] msg = Timer_Info.getTimeinfoByte(snapshot);
                int type = 69402624;
                FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000, null, true, true);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SEND_FAN_QUERYTIMER(callback);
            }
        });

    }

    @Override
    public void SEND_FAN_QUERYTIMER(IWifiMsgCallback callback) {
        int type = 69271552;
        FastPackageUtil.SEND_Common(dev, type, null, 2, 5000, callback, true, true);

    }

    @Override
    public List<Timer_Info> getFANTimerInfo() {
        return tlist;
    }

    @Override
    public void setFANTimerInfo(List<Timer_Info> list) {
        this.tlist = list;
    }

    @Override
    public boolean isFANcanAdd() {
        // True while fewer than 3 entries exist; addFANTimer does not check this itself.
        return tlist.size() < 3 ? true : false;
    }

    @Override
    public void addFANTimer(Timer_Info t, IWifiMsgCallback callback) {
        tlist.add(t);
        SEND_FAN_SETTIMER(callback);
    }

    @Override
    public void editFANTimer(int position, Timer_Info t, IWifiMsgCallback callback) {
        // position must be a valid index. Otherwise set or remove throws before anything is sent.
        tlist.set(position, t);
        SEND_FAN_SETTIMER(callback);
    }

    @Override
    public void removeFANTimer(int position, IWifiMsgCallback callback) {
        tlist.remove(position);
        SEND_FAN_SETTIMER(callback);
    }
}
