/*
 * Declares the four operations every link type provides: send credentials only, send and discover,
 * stop everything, and stop packets.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import sdk.callback.IWifiMsgCallback;

public interface ILink {
    void StartLinkOnly(String SSID , String Password , Context ctx);//仅连接(不发现设备，自己发)
    void StartLink_Discover(int dicover ,String SSID , String Password , Context ctx , IWifiMsgCallback callback);//连接并发现设备
    void StopLink();//结束通配,连接和发现都全停止
    void StopSendPacket();//停止发包
}
