/*
 * Declares commands that query function options and switch state, play a named MP3 file, control
 * playback, refresh the music list, set sleep and wake-up timer parameters, and send the sleep
 * button. Only the two queries, the refresh and the option set take a callback.
 */
package sdk.methodfactory.imethod;

import sdk.callback.IWifiMsgCallback;
import sdk.model.SleepPara;
import sdk.model.WakeUpTimerPara;

public interface IMusicSWLight {
    void SEND_QUERYFUNCOPT(IWifiMsgCallback callback);

    void SEND_QUERYSWSTATE(IWifiMsgCallback callback);

    void SEND_PLAYMP3FILE(byte mode, byte audio, String fileName);

    void SEND_PLAYMP3CONTROL(byte playstate, short playtime, short audio, short volume);

    void SEND_REFRESHMUSICLIST(IWifiMsgCallback callback);

    void SEND_SETFUNCOPT(SleepPara sleeppara, WakeUpTimerPara[] wakeUpTimerParas, IWifiMsgCallback callback);

    void SEND_SLEEPBUTTON();
}
