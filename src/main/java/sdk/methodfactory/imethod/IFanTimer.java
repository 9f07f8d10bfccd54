/*
 * Mirrors ITimer for a separate fan timer list. It covers list get and set, a can-add check,
 * position-based add, edit and remove, and set and query commands that report through a callback.
 */
package sdk.methodfactory.imethod;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.model.Timer_Info;

public interface IFanTimer {
    void SEND_FAN_SETTIMER(IWifiMsgCallback callback);

    void SEND_FAN_QUERYTIMER(IWifiMsgCallback callback);

    List<Timer_Info> getFANTimerInfo();

    void setFANTimerInfo(List<Timer_Info> list);

    boolean isFANcanAdd();

    void addFANTimer(Timer_Info t, IWifiMsgCallback callback);

    void editFANTimer(int position, Timer_Info t, IWifiMsgCallback callback);

    void removeFANTimer(int position, IWifiMsgCallback callback);
}
