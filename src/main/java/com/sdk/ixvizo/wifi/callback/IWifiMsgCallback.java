/*
 * Status codes and result methods through which SDK operations report back to the app. In the BLE
 * scanner, a found device calls onSucess, the watchdog calls onTimeout, and a phone below API 18
 * gets onFail_Content(fail_normal).
 */
package com.sdk.ixvizo.wifi.callback;

/**
 * 配网的回调
 * @ClassName: IWifiMsgCallback 
 * @Description: 返回给App的状态信息
 */
public interface IWifiMsgCallback {
	/**状态消息码**/
	public final static  int fail_normal=0;
	/**
	 * msg_sync lies well outside the 0-44 range of the fail codes, so it cannot be mistaken for
	 * one. No constant uses the values 17 or 42.
	 */
	public final static  int msg_sync=1003;
	public final static  int fail_timeout=1;
	public final static  int fail_illegal=2;
	public final static  int fail_oldversion=3;
	public final static  int fail_notupload=4;
	public final static  int fail_notnear=5;
	public final static  int fail_device_offline=6;
	public final static  int fail_nowifi=7;
	public final static  int fail_nonetwork=8;
	public final static int fail_samedevice=9;
	public final static  int fail_emptylist=10;
	public final static  int fail_noscenedevice=11;
	public final static  int fail_qrcode_expired=12;
	public final static  int fail_downloadlight=13;
	public final static  int fail_downloadhome=14;
	public final static  int fail_certimsg_wrong=15;
	public final static  int fail_certimsg_fre=16;
	public final static  int fail_sharenotavaliable=18;
	public final static  int fail_sameshare=19;
	public final static  int fail_wrongphonenum=20;
	public final static  int fail_elecmachine_notset=21;
	public final static  int fail_elecmachine_seterror=22;
	public final static  int fail_elecmachine_error=23;
	public final static  int fail_curtain_error=24;
	public final static  int fail_ifttt_no_device=25;
	public final static  int fail_ble_assitant_ssid=26;
	public final static  int fail_ble_assitant_pwd=27;
	public final static  int fail_ble_assitant_unknown=28;
	public final static  int fail_ble_nobleadapter=29;
	public final static  int fail_phone_binded=30;
	public final static  int fail_camera_neterror=31;
	public final static  int fail_camera_initialing=32;
	public final static  int fail_bleassitant_nodev=33;
	public final static  int fail_xiaowei_notbind=34;
	public final static  int fail_xiaowei_binding=35;
	public final static  int fail_same_scnenaname=36;
	public final static  int fail_sensor_lastpage=37;
	public final static  int fail_sensor_firstpage=38;
	public final static int fail_ap_pwdtoolong=39;
	public final static int fail_ap_pwderror=40;
	public final static  int fail_ap_ssiderror=41;
	public final static  int fail_bleassis_linkfail=43;
	public final static  int fail_blemesh_nomeshdev=44;
	
	/**
	 * BLE_Scan_Adapter calls this once per scan, from the path that wins claimScan.
	 */
	public  void onSucess();
	
	public  void onFail_String(String msg);
	
	/**
	 * Takes one of the int codes above, while onFail_String carries free text instead.
	 */
	public  void onFail_Content(int msg);
	
	public  void onSucess_String(String msg);
	
	public  void onSucess_ByteArray(byte[] msg);
	
    /**
     * Called when an operation's time limit passes without a result, as the BLE scan watchdog
     * does.
     */
    public  void onTimeout();
}
