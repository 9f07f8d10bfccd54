/*
 * Timer list contract implemented by method_timer, where add, edit and remove each change the list
 * and then resend all of it via SEND_SETTIMER. SEND_QUERYTIMER can also be called alone to ask the
 * device for its timers.
 */
package sdk.methodfactory.imethod;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.model.Timer_Info;

public interface ITimer {

    List<Timer_Info> getTimerInfo();

    void setTimerInfo(List<Timer_Info> list);

    boolean iscanAdd();

    void addTimer(Timer_Info t, IWifiMsgCallback callback);

    void editTimer(int position, Timer_Info t, IWifiMsgCallback callback);

    void removeTimer(int position, IWifiMsgCallback callback);

    void SEND_SETTIMER(IWifiMsgCallback callback);

    void SEND_QUERYTIMER(IWifiMsgCallback callback);

}
