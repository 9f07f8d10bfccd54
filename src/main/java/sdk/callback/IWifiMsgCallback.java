/*
 * Result callback contract for requests: success with no data, bytes or text, plus timeout and
 * failure carrying an int code. The constants are the message codes and the codes passed to
 * onFail_Content. btCode2WifiCode translates Bluetooth OTA failure codes into this failure code
 * space.
 */
package sdk.callback;

import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;

public interface IWifiMsgCallback {
    /**
     * The message codes 1003 to 1006 sit above every failure code declared here, so the two ranges
     * never overlap.
     */
    int msg_sync = 1003;
    int msg_ota_connectdevice = 1004;
    int msg_ota_downfirmware = 1005;
    int msg_ota_upgrading = 1006;

    void onSucess();

    void onFail_Content(int code);

    void onSucess_ByteArray(byte[] Barray);

    void onSucess_String(String str);

    void onTimeout();
    int fail_usercancel_codeerror=115;
    int fail_usercancel_msgfast=116;
    int fail_usercancel_phoneerror=114;
    /**
     * Zero is also the code MyServiceHttpCallback reports when a reply cannot be parsed or has no
     * status field.
     */
    int fail_normal=0;
    int fail_timeout=1;
    int fail_illegal=2;
    int fail_oldversion=3;
    int fail_notupload=4;
    int fail_notnear=5;
    int fail_device_offline=6;
    int fail_nowifi=7;
    int fail_nonetwork=8;
    int fail_samedevice=9;
    int fail_emptylist=10;
    int fail_noscenedevice=11;
    int fail_qrcode_expired=12;
    int fail_downloadlight=13;
    int fail_downloadhome=14;
    int fail_certimsg_wrong=15;
    int fail_certimsg_fre=16;
    int fail_sharenotavaliable=18;
    int fail_sameshare=19;
    int fail_wrongphonenum=20;
    /*
    * 电器未设置绑定
    * */
    int fail_elecmachine_notset=21;
    int fail_elecmachine_seterror=22;
    int fail_elecmachine_error=23;
    int fail_curtain_error=24;
    int fail_ifttt_no_device=25;
    //蓝牙错误码
    int fail_ble_assitant_ssid=26;
    int fail_ble_assitant_pwd=27;
    int fail_ble_assitant_unknown=28;
    int fail_ble_nobleadapter=29;

    //摄像机相关
    int fail_phone_binded=30;
    int fail_camera_neterror=31;
    int fail_camera_initialing=32;
    //蓝牙助手未扫描到设备
    int fail_bleassitant_nodev=33;
    //连接
    int fail_xiaowei_notbind=34;
    int fail_xiaowei_binding=35;
    //重复的场景名
    int fail_same_scnenaname=36;
    int fail_sensor_lastpage=37;
    int fail_sensor_firstpage=38;
    //Wifi密码设置错误
    int fail_ap_pwdtoolong=39;
    int fail_ap_pwderror=40;
    int fail_ap_ssiderror=41;
    //请求数据时长度错误
    int fail_data_lengerror=152;

    int fail_bleassis_linkfail=43;


    int fail_blemesh_nomeshdev=44;

    int fail_getcloudlist_timeout=45;
    //OTA失败
    int fail_ota_notgetpwd=45;
    /**
     * The values 46 to 49 here are exactly what btCode2WifiCode returns.
     */
    int fail_ota_notfinddev=46;
    int fail_ota_notcondev=47;
    int fail_ota_downfirmware=48;
    int fail_ota_upgradefail=49;

    /**
     * Only the three listed Bluetooth codes get their own result, and any other value falls
     * through to fail_ota_upgradefail. For example, FAIL_GATT_CONNECT maps to 47 and an unlisted
     * code maps to 49.
     */
    static int btCode2WifiCode(int btCode) {
        switch(btCode) {
        case IMsgCallBack.FAIL_NO_DEVICE:
            return fail_ota_notfinddev;
        case IMsgCallBack.FAIL_GATT_CONNECT:
            return fail_ota_notcondev;
        case IMsgCallBack.FAIL_DWONLOAD_FIRMWARE:
            return fail_ota_downfirmware;
        }
        return fail_ota_upgradefail;
    }
}
