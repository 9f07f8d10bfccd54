/*
 * Extends the empty ISettings marker with a delay enable flag and a delay time. Each has a
 * callback-reporting send method and a getter.
 */
package sdk.methodfactory.imethod;

import sdk.callback.IWifiMsgCallback;

public interface IDelaySettings extends ISettings {
    byte KEY_SMART_PARAM_GRADUAL_CHANGE_ENABLE = (byte) 0x80;
    byte KEY_SMART_PARAM_GRADUAL_CHANGE_TIME = (byte) 0x81;

    /**
     * Lists both key bytes together, so any new key constant must also be added here to appear in
     * this array.
     */
    byte[] SUPPORT_SMART_PARAM_KEYS = new byte[]{
            KEY_SMART_PARAM_GRADUAL_CHANGE_ENABLE,
            KEY_SMART_PARAM_GRADUAL_CHANGE_TIME
    };

    void sendDelayEnable(boolean enable, IWifiMsgCallback callback);

    boolean getDelayEnable();

    void sendDelayTime(int delayTime, IWifiMsgCallback callback);

    int getDelayTime();
}
