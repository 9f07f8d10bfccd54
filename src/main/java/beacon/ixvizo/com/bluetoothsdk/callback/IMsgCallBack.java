/*
 * Defines the result callback for BLE operations: both methods carry a numeric code, a message and
 * a device list of unspecified element type, with SUCCESS as 200 and failure codes running 901 to
 * 915 plus 930 and 931.
 */
package beacon.ixvizo.com.bluetoothsdk.callback;

import java.util.List;

/**
 * 后台回调接口，用于BLE(可以不注意)
 */
public interface IMsgCallBack {
    /**
     * Implicitly static final; FAIL_DWONLOAD_FIRMWARE here equals
     * IHttpCallBack.FAIL_DWONLOAD_FIRMWARE, so a firmware download failure has the same value in
     * both callbacks.
     */
    public static int SUCCESS = 200;
    public static int FAIL_TIMEOUT = 901;
    public static int FAIL_NO_DEVICE = 902;
    public static int FAIL_GATT_CONNECT = 903;
    public static int FAIL_PWD_WRONG = 904;
    public static int FAIL_GET_NO_UNPAIR_DEVICE = 905;
    public static int FAIL_NO_BLE = 906;
    public static int FAIL_PAIR = 907;//设备未处于配网状态
    public static int FAIL_GPNO_WRONG = 908;//gpno不对
    public static int FAIL_MAY_OVER_WINDOW = 909;
    public static int FAIL_NOT_ALL_ONLINE = 910;//有部分设备不在线或不可连接 无法生成firewarePack
    public static int FAIL_TRANSFER_FIRMWARE_SINGLE_OTA = 911;//下载数据包失败（单灯升级)
    public static int FAIL_TRANSFER_FIRMWARE_MESH_OTA = 912;//下载数据包失败（mesh升级)
    public static int FAIL_OTA_SELF = 913;//升级灯不能在组中
    public static int FAIL_DWONLOAD_FIRMWARE = 914;//下载固件失败
    public static int FAIL_BACK_WRONG = 915;
    public static int FAIL_OTA_VERSION = 930;//非多控灯
    public static int FAIL_USER_BREAK = 931;


    void onSuccess(int error, String msg, List<?> deviceList);

    void onFail(int error, String msg, List<?> deviceList);
}
