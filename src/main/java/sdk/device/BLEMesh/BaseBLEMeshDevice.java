/*
 * Base for mesh sub-devices built on the Wi-Fi device base. It holds mesh credentials and OTA
 * progress, and finds the parent gateway from the MAC stored in the search data. SEND_GATT_OTA
 * first requests mesh info and requires meshPwd to be non-empty afterwards. It then starts a
 * single-device OTA through PublicManager and, on success or certain failures, polls the version
 * on a background thread. getFatherInfo separately loads parent details from the cloud into
 * fatherInfo.
 */
package sdk.device.BLEMesh;

import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.manager.PublicManager;

import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.device.BaseDevice;
import sdk.device.WIFI.BaseWifiDevice;
import sdk.manger.DeviceManger;
import sdk.model.MyOKHttpClient;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class BaseBLEMeshDevice extends BaseWifiDevice {


    /**
     * Every OTA request on mesh devices takes the GATT path.
     */
    @Override
    public void SEND_STARTOTA_NEW(IWifiMsgCallback callback) {
        SEND_GATT_OTA(callback);
    }

    byte[] meshPwd;
    String meshName;
    short addr;

    /**
     * Set through setProgress and read only in the OTA failure handler, where a lost connection at
     * 100 counts as a finished transfer.
     */
    private int progress=0;
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public byte[] getMeshPwd() {
        return meshPwd;
    }

    public void setMeshPwd(byte[] meshPwd) {
        this.meshPwd = meshPwd;
    }

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public short getAddr() {
        return addr;
    }

    public void setAddr(short addr) {
        this.addr = addr;
    }

    public static String getDict_fathermac() {
        return dict_fathermac;
    }

    public static final String dict_fathermac = "Father_MAC";
    private JSONObject fatherInfo;

    public JSONObject getFatherInfo() {
        return fatherInfo;
    }

    public void setFatherInfo(JSONObject fatherInfo) {
        this.fatherInfo = fatherInfo;
    }

    public byte[] getFather_mac() {
        // The parent MAC is the 8 bytes at offsets 65-72 of the search data, so 73 bytes are
        // needed. With shorter data a zero-filled array is returned.
        byte[] fathermac = new byte[8];
        if (isDataLengthOK("蓝牙子设备获取父节点mac getSearchData ", getSearchData(), 73)) {
            System.arraycopy(getSearchData(), 65, fathermac, 0, 8);
        }
        return fathermac;
    }


    public BaseDevice getFatherDev() {
        BaseDevice fatherDevice = null;
        // Linear scan comparing full 8-byte arrays; getFather_mac is recomputed on each iteration.
        // With no match the device falls back to itself as its own carrier.
        for (int i = 0; i < DeviceManger.getDeviceList().size(); i++) {
            if (Arrays.equals(DeviceManger.getDeviceList().get(i).getMac(), getFather_mac())) {
                fatherDevice = DeviceManger.getDeviceList().get(i);
                break;
            }
        }
        return fatherDevice != null ? fatherDevice : this;
    }


    public void SEND_GETMESHINFO(IWifiMsgCallback callback) {
        int msg_type = 0x02470000;

        // Unlike key presses, this request is sent to this device, not to its parent.
        FastPackageUtil.SEND_Common(this, msg_type, null, 2, 3000, callback, true, true);

    }


    public void SEND_GATT_OTA(IWifiMsgCallback callback) {
        // The OTA needs meshPwd, so mesh info is requested first. Any failure of that request is
        // reported as fail_ota_notgetpwd, whatever its code.
        SEND_GETMESHINFO(new IWifiMsgCallback() { //获取meshpwd
            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onSucess() {
                setUpdateing(true);
                setisLatest(false);

                // Takes the first 12 hex characters, that is the first 6 bytes of the MAC.
                String mac = ByteUtil.byteToHexStringNoBlank(getMac()).substring(0, 12);

                // The class comes from the high 16 bits of the class SKU and the SKU from the low
                // 16 bits. For example, 0x00120034 gives cls 0x12 and sku 0x34.
                short cls = (short) (getClassSKU() >> 16);
                short sku = (short) (getClassSKU());

                LogUtils.print("设备升级信息：" + cls + " " + sku + "    mac:" + mac);
                try {

                    if (meshPwd == null || meshPwd.length == 0) {
                        callback.onFail_Content(IWifiMsgCallback.fail_ota_notgetpwd);//获取不到meshPwd
                    } else {

                        PublicManager.getInstance().beginSingleOta(meshPwd, mac,
                                cls, sku, (short) 0, (short) getVersion(),
                                new IMsgCallBack() {
                                    // A new counter is created for each OTA attempt, because each
                                    // call builds a new callback object.
                                    public int queryVersionFailTimes = 0;

                                    @Override
                                    public void onSuccess(int i, String s, List<?> list) {
                                        LogUtils.print("ota传输固件成功");
                                        LogUtils.print("ota查询版本成功，升级成功");
                                        otaSucces();
                                    }

                                    // Sends a search, waits 320 ms on the first try and 1000 ms on
                                    // later tries, then compares the version with the cloud
                                    // version. Mismatches recurse until the counter reaches 10, so
                                    // there are 10 checks in all, about 9.3 s of waiting, before
                                    // fail_ota_upgradefail is reported.
                                    private void queryVersion() throws InterruptedException {
                                        LogUtils.print("ota查询版本");
                                        SEND_SEARCH(1);
                                        if (queryVersionFailTimes == 0) {
                                            Thread.sleep(320);
                                        }else Thread.sleep(1000);
                                        LogUtils.print("版本version:" + getVersion() + "  云：" + getCloudverison());
                                        if (getVersion() == getCloudverison()) {
                                            LogUtils.print("ota查询版本成功，升级成功");
                                            setisLatest(true);
                                            setUpdateing(false);
                                            callback.onSucess();
                                        } else {
                                            queryVersionFailTimes++;
                                            LogUtils.print("ota查询版本失败 " + queryVersionFailTimes);
                                            if (queryVersionFailTimes < 10) {
                                                queryVersion();
                                            } else {
                                                setUpdateing(false);
                                                callback.onFail_Content(IWifiMsgCallback.fail_ota_upgradefail);
                                            }
                                        }
                                    }

                                    private void otaSucces() {
                                        // The polling sleeps, so it runs on a new thread instead
                                        // of blocking the thread that delivered the OTA callback.
                                        new Thread(() -> {
                                            try {
                                                queryVersion();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                callback.onFail_Content(IWifiMsgCallback.fail_ota_upgradefail);
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onFail(int i, String s, List<?> list) {
                                        // Two error codes still lead to a version check: "device
                                        // not found" always does, and "not connected" does only
                                        // when progress reached 100. All other codes end the
                                        // update and pass the mapped code to the caller.
                                        int errorCode = IWifiMsgCallback.btCode2WifiCode(i);
                                        if (errorCode == IWifiMsgCallback.fail_ota_notfinddev) {
                                            LogUtils.print("ota查询版本成功，升级成功46");
                                            otaSucces();
                                        } else if (errorCode == IWifiMsgCallback.fail_ota_notcondev) {
                                            LogUtils.print("ota查询progress:" + progress);
                                            if (progress == 100) {
                                                LogUtils.print("ota查询版本成功，升级成功47");
                                                otaSucces();
                                            } else {
                                                setUpdateing(false);
                                                callback.onFail_Content(errorCode);
                                            }
                                        } else {
                                            setUpdateing(false);
                                            callback.onFail_Content(errorCode);
                                        }
                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    setUpdateing(false);
                    callback.onFail_Content(IWifiMsgCallback.fail_ota_upgradefail);
                }
            }

            @Override
            public void onSucess_String(String str) {

            }

            @Override
            public void onSucess_ByteArray(byte[] Barray) {

            }

            @Override
            public void onFail_Content(int code) {
                callback.onFail_Content(IWifiMsgCallback.fail_ota_notgetpwd);
            }
        });
    }

    public void getFatherInfo(IWifiMsgCallback callback) {
        // The URL is filled with the user id, the cloud password and this device's IDL, and the
        // request times out after 5000 ms.
        String resultURL = String.format(ApiConstants.GET_FATHERINFO, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud(), getIDL());

        final MyOKHttpClient client = new MyOKHttpClient();

        client.setTimeOut(5000);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onTimeout() {
                super.onTimeout();
                LogUtils.print("onTimeout ");
            }

            @Override
            public void onData() {
                String data = client.getResult();
                LogUtils.print("data " + data);
                try {
                    // Status 0 means success. The "data" field is itself a JSON string and is
                    // parsed again into fatherInfo. Any other status is passed to the callback as
                    // its failure code.
                    JSONObject o = new JSONObject(data);
                    int status = o.getInt("status");
                    if (status == 0) {
                        fatherInfo = new JSONObject(o.getString("data"));
                        LogUtils.print("fatherInfo " + fatherInfo);
                        if (callback != null) {
                            callback.onSucess();

                        }
                    } else {

                        if (callback != null) {
                            callback.onFail_Content(status);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail_Content(0);

                    }
                }
            }

        });

    }

}
