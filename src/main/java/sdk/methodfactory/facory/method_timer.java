/*
 * Keeps a device's timer list in memory and pushes it to the device. addTimer, editTimer and
 * removeTimer change the shared tlist and then call SEND_SETTIMER. SEND_SETTIMER serializes a copy
 * of the list on the application thread pool and sends it. After a 500 ms pause, the same worker
 * calls SEND_QUERYTIMER. Only that query carries the caller's callback, so the callback receives
 * the reply to the query, not to the set.
 */
package sdk.methodfactory.facory;

import java.util.ArrayList;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.Timer_Info;
import sdk.util.FastPackageUtil;

public class method_timer implements ITimer {
    /**
     * Live list shared by every method. getTimerInfo returns it directly, and setTimerInfo
     * replaces it with the caller's own list.
     */
    List<Timer_Info> tlist = new ArrayList<Timer_Info>();
    BaseDevice dev = null;

    public method_timer(BaseDevice devinput) {
        dev = devinput;
    }

    @Override
    public void SEND_SETTIMER(final IWifiMsgCallback callback) {
        // Copying on the calling thread fixes which entries get serialized, even if tlist changes
        // before the worker runs. The Timer_Info objects themselves are shared, not copied.
        final List<Timer_Info> snapshot = new ArrayList<Timer_Info>(tlist);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                byte[] msg = Timer_Info.getTimeinfoByte(snapshot);
                int type = 0x04030000;
                FastPackageUtil.SEND_Common(dev, type, msg, 2, 3000, null, true, true);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SEND_QUERYTIMER(callback);
            }
        });
    }

    @Override
    public void SEND_QUERYTIMER(final IWifiMsgCallback callback) {
        int type = 0x04010000;
        FastPackageUtil.SEND_Common(dev, type, null, 2, 5000, callback, true, true);
    }

    @Override
    public List<Timer_Info> getTimerInfo() {
        return tlist;
    }

    @Override
    public void setTimerInfo(List<Timer_Info> list) {
        this.tlist = list;
    }

    @Override
    public boolean iscanAdd() {
        // Caps the list at three entries, but addTimer appends without consulting this check.
        return tlist.size() < 3;
    }

    @Override
    public void addTimer(Timer_Info t, IWifiMsgCallback callback) {
        tlist.add(t);
        SEND_SETTIMER(callback);
    }

    @Override
    public void editTimer(int position, Timer_Info t, IWifiMsgCallback callback) {
        // An out-of-range position throws IndexOutOfBoundsException here, before anything is sent;
        // removeTimer behaves the same way.
        tlist.set(position, t);
        SEND_SETTIMER(callback);
    }

    @Override
    public void removeTimer(int position, IWifiMsgCallback callback) {
        tlist.remove(position);
        SEND_SETTIMER(callback);
    }
}
