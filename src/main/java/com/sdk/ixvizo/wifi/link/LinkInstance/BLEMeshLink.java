/*
 * Asks the parent gateway device to search for Bluetooth devices and reports success, a failure
 * code or a timeout to the caller. A parent device must be set first, and it is cast to
 * WifiBLEGateway; without one the callback gets failure code 0 at once. Each forwarded result is
 * logged, the cached logs are uploaded, and StopLink then clears the flags.
 */
package com.sdk.ixvizo.wifi.link.LinkInstance;

import android.content.Context;

import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.WifiBLEGateway;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;

public class BLEMeshLink extends BaseLink {
    public BLEMeshLink(int linktype, Context ctx) {
        super(linktype, ctx);
    }

    @Override
    public void StartLink(int dicover,String ssid , String pwd ,Context ctx,final IWifiMsgCallback callback) {
        if (getFatherDev() !=null){
            isContinue = true;
            isSendPacket = true;
            linkcall = callback;
            ((WifiBLEGateway)getFatherDev()).SEND_SEARCH_BLEDEVICE(timeout, new IWifiMsgCallback() {
                @Override
                public void onSucess() {
                    LogAnaUtil.APLink_LogCache(0,"连接成功");
                    LogAnaUtil.MultiUploadAllCacheLog();
                    linkcall.onSucess();
                    StopLink();
                }

                @Override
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
                    LogAnaUtil.APLink_LogCache(0,"连接失败");
                    LogAnaUtil.MultiUploadAllCacheLog();
                    linkcall.onFail_Content(code);
                    StopLink();
                }

                @Override
                public void onTimeout() {
                    LogAnaUtil.APLink_LogCache(0,"连接超时");
                    LogAnaUtil.MultiUploadAllCacheLog();
                    linkcall.onTimeout();
                    StopLink();
                }
            });
        }else {
            // This early failure leaves isContinue, isSendPacket and linkcall unchanged. It calls
            // the given callback directly, because linkcall was never stored.
            callback.onFail_Content(0);
        }

    }
    @Override
    public void StopLink() {
        isContinue = false;
        isSendPacket =false;
    }
}
