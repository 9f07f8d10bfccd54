/*
 * Gives empty bodies for the timeout, success and content-failure callbacks of IWifiMsgCallback,
 * so a subclass overrides only the ones it needs.
 */
package com.ixvizo.http.callback;

import sdk.callback.IWifiMsgCallback;

public abstract class IxvizoHttpCallBack implements IWifiMsgCallback {

    @Override
    public void onTimeout() {

    }

    @Override
    public void onSucess() {

    }

    @Override
    public void onSucess_ByteArray(byte[] bytes) {
    }

    @Override
    public void onSucess_String(String str) {
    }

    @Override
    public void onFail_Content(int code) {
    }

}
