/*
 * Adapter that gives all five IWifiMsgCallback methods empty bodies, so a subclass overrides only
 * the outcomes it handles.
 */
package sdk.callback;

public abstract class AWifiCallback implements IWifiMsgCallback{ 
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
}
