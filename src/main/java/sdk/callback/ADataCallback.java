/*
 * Adapter for IWifiMsgCallback with empty bodies for every callback and an extra no-op onDevList
 * hook, so subclasses override only what they need.
 */
package sdk.callback;

import java.util.List;

import sdk.device.BaseDevice;

public abstract class ADataCallback implements IWifiMsgCallback {
    @Override
    public void onTimeout() {

    }

    @Override
    public void onSucess() {

    }

    @Override
    public void onSucess_ByteArray(byte[] Barray) {

    }

    @Override
    public void onSucess_String(String str) {

    }

    @Override
    public void onFail_Content(int code) {

    }
    public void onDevList(List<BaseDevice> list){}
}
