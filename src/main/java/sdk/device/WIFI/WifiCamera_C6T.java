/*
 * Wi-Fi camera whose serial and validate code are stored in the search data at fixed offsets.
 * UploadCamera registers the serial, uses the returned string as the IDL, then adds the camera as
 * a device with no parent gateway. Renaming sets the local name and syncs it to the cloud.
 */
package sdk.device.WIFI;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.SyncDeviceUtil;

public class WifiCamera_C6T extends  BaseWifiDevice {
    public static final String appkey = "YOUR_APP_KEY";
    public static final String appsecret = "YOUR_APP_SECRET";
    protected String accessToken = null;
    /**
     * The serial occupies the 16 bytes from 53 to 68; the validate code follows in bytes 69 to 84.
     */
    public String getDeviceSerial(){
        return ByteUtil.byteToString(getSearchData(),53,16);
    }
    public String getValidateCode() {
        return ByteUtil.byteToString(getSearchData(),69,16);
    }
    /**
     * Writes only as many bytes as the encoded string has, starting at 53. A value of up to 16
     * bytes stays inside the serial field, and a shorter value leaves the later bytes as they
     * were. setValidateCode does the same at 69.
     */
    public void setDeviceSerial(String deviceSerial) {
        byte[] bser = ByteUtil.StringTobyte( deviceSerial);
        System.arraycopy(bser,0, getSearchData(), 53,bser.length);
    }

    public void setValidateCode(String validateCode) {
        byte[] bvali = ByteUtil.StringTobyte( validateCode);
        System.arraycopy(bvali,0, getSearchData(), 69,bvali.length);
    }
    public void UploadCamera(IWifiMsgCallback callback){
        SyncDeviceUtil.HardwareRegister(getDeviceSerial(), new AWifiCallback(){
            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onFail_Content(int code) {
                callback.onFail_Content(code);
            }

            @Override
            public void onSucess_String(String str) {
                // Integer.parseInt throws if the registration result is not a decimal number, and
                // the caller's callback is then never called.
                int idl = Integer.parseInt(str);
                setIDL(idl);
                List<BaseDevice> list = new ArrayList<>();
                list.add(WifiCamera_C6T.this);
                SyncDeviceUtil.AddNewListDevice(list,null,callback);
            }
        });
    }



    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    /**
     * Reports success at once without sending anything.
     */
    public void isAvaliable(IWifiMsgCallback callback) {
        callback.onSucess();
    }

    @Override
    public void SEND_ALTERDEVICEINFORMATION(String Name, IWifiMsgCallback callback) {
        setAucDesc(Name);
        SyncDeviceUtil.ModifyDevice(this, callback);
    }
}
