/*
 * Starts a Bluetooth scan with the link's timeout and mode 1 and reports what the scan returns to
 * the caller's callback. StartLink raises isContinue and isSendPacket and stores the callback in
 * linkcall before the scan begins, so the scan callback can reach it. On success or timeout it
 * logs, uploads the cached logs and forwards the result, and then StopLink clears both flags.
 */
package com.sdk.ixvizo.wifi.link.LinkInstance;

import android.content.Context;

import com.sdk.ixvizo.wifi.adapter.BLE_Adapter.BLE_Scan_Adapter;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;

public class BLELink extends BaseLink {


    public BLELink(int linktype, Context ctx) {
        super(linktype, ctx);
    }


    @Override
    public void StartLink(int dicover,final String ssid , final String pwd , Context ctx, final IWifiMsgCallback callback) {
        isContinue = true;
        isSendPacket = true;
        linkcall = callback;
        // Only success and timeout are passed on. The other callback methods do nothing, so the
        // caller hears nothing about a result that arrives through them.
        BLE_Scan_Adapter.SEND_START_BLESCAN(timeout, 1, new IWifiMsgCallback() {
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

            }

            @Override
            public void onTimeout() {
                LogAnaUtil.APLink_LogCache(0,"连接超时");
                LogAnaUtil.MultiUploadAllCacheLog();
                linkcall.onTimeout();
                StopLink();
            }
        });
    }
    @Override
    public void StopLink() {
        isContinue = false;
        isSendPacket = false;
    }
}
