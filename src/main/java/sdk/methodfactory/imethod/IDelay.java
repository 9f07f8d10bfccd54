/*
 * Declares delay commands. SEND_DELAYACTION takes no callback; disable, start and stop report
 * through an IWifiMsgCallback.
 */
package sdk.methodfactory.imethod;

import sdk.callback.IWifiMsgCallback;

public interface IDelay {
    void SEND_DELAYACTION(int actioncode, int delaytime);//发送延迟动作和对应的延迟时间


    void SEND_DELAY_DISABLE(byte disableOff, IWifiMsgCallback callback);


    //启动延时
    void SEND_START_DELAY(int actioncode, int delaytime, IWifiMsgCallback callback);

    //结束延时
    void SEND_STOP_DELAY(IWifiMsgCallback callback);
}
