/*
 * Holds the shared state of a link and the default flow that sends provisioning packets and then
 * waits for the device to appear. StartLink_Discover raises both flags, stores the callback, calls
 * StartLinkOnly (which subclasses override to send packets) and hands this link to DevDiscover.
 * Each discovery outcome is logged, forwarded to linkcall and followed by StopLink. StopLink calls
 * StopSendPacket only while isSendPacket is true, so subclasses put their packet teardown in
 * StopSendPacket.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.link.DevDiscover;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.LogAnaUtil;

public class BaseLink implements ILink {
    /**
     * Passed unchanged to DevDiscover.DevDis. It stays 0 unless a caller assigns it.
     */
    public long timeout = 0;
    public BaseDevice linkingDev = null;//连接时对应连上的设备
    private BaseDevice fatherDev = null;//如果是蓝牙设备通配的就有父设备
    /**
     * StartLink_Discover uses its own dicover argument, not this field.
     */
    public int discovermethod = 1;
    public int linktype ;
    public boolean isContinue = false;//是否连接中
    public boolean isSendPacket = false;//是否正在发包
    public IWifiMsgCallback linkcall = null;//连接回调

    public BaseLink(int linktype, Context ctx) {
        this.linktype = linktype;
        this.ctx = ctx;

    }

    /**
     * Stored by the constructor. StartLinkOnly and StartLink_Discover use the Context passed to
     * them instead.
     */
    Context ctx;
    //开启网络连接(只连接)
    @Override
    public void StartLinkOnly(String ssid, String pwd, Context ctx) {
        isSendPacket = true;
    }
    //开启网络连接(连接并且发现设备)
    @Override
    public void StartLink_Discover(int dicover,final String ssid ,final String pwd , Context ctx, final IWifiMsgCallback callback) {
        isSendPacket = true;
        isContinue = true;
        linkcall = callback;
        // Called after the flags and the callback are set, so an override that checks isSendPacket
        // sees it as true.
        StartLinkOnly(ssid, pwd, ctx);

        DevDiscover.DevDis(dicover, BaseLink.this, timeout, new IWifiMsgCallback() {
            @Override
            public void onSucess() {
                LogAnaUtil.APLink_LogCache(-1,"连接成功");
                LogAnaUtil.MultiUploadAllCacheLog();
                linkcall.onSucess();
                StopLink();
            }

            public void onFail_String(String Message) {

            }

            @Override
            public void onSucess_String(String Value) {

            }

            @Override
            public void onSucess_ByteArray(byte[] Value) {

            }

            @Override
            public void onFail_Content(int code) {

                LogAnaUtil.APLink_LogCache(-1,"连接失败");
                LogAnaUtil.MultiUploadAllCacheLog();
                linkcall.onFail_Content(code);
                StopLink();
            }

            @Override
            public void onTimeout() {
                LogAnaUtil.APLink_LogCache(-1,"连接超时");
                LogAnaUtil.MultiUploadAllCacheLog();
                linkcall.onTimeout();
                StopLink();
            }
        });

    }
    //关闭进行中的动作
    @Override
    public void StopLink() {
        // The check keeps a repeated StopLink from running the subclass teardown again, once a
        // StopSendPacket that clears the flag has run.
        if (isSendPacket){
            StopSendPacket();
        }
        isContinue = false;
    }
    //关闭只发包的过程
    @Override
    public void StopSendPacket() {
        isSendPacket = false;
    }

    //SSID转换为utf8检查，因为是利用的Byte数组储存
    public static boolean CheckSSIDLen(String SSID , String Password){
        boolean CheckResule = false;
        byte[] ssidbyte= ByteUtil.StringTobyte_UTF8(SSID);
        byte[] passwordbyte = ByteUtil.StringTobyte_UTF8(Password);
        if (ssidbyte.length<=32 && passwordbyte.length<=32){
            CheckResule = true;
        }
        return CheckResule;
    }

    public BaseDevice getLinkingDev() {
        return linkingDev;
    }

    public void setLinkDev(BaseDevice linkingDev) {
        this.linkingDev = linkingDev;
    }

    public BaseDevice getFatherDev() {
        return fatherDev;
    }

    public void setFatherDev(BaseDevice fatherDev) {
        this.fatherDev = fatherDev;
    }
}
