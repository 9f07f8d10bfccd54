/*
 * Server addresses and endpoint templates. The templates are filled with String.format, and each
 * %d placeholder must receive an integer while each %s receives text, or formatting throws. The
 * endpoint strings are concatenated from URL_BASE once, when the class is initialised. Reassigning
 * URL_BASE or URL_BASE_QA later does not change them, because these fields are plain static
 * strings.
 */
package com.renvinix.znlib.common;

public class ApiConstants {


	public static final String SERVER = "https://hz.appmaker.example/mb/phone/";

	public static final String URL_SERVICE_PRODUCT = "https://iotservices.lighting.example/";
	public static final String URL_SERVICE_QA = "https://iotservices.lighting.example/";

	public static String URL_BASE_QA = "https://appservice-qa.lighting.example/";
	public static String URL_BASE_PRODUCT = "https://appservice.lighting.example/";
	/**
	 * Switching this to URL_BASE_QA only affects the endpoints if it happens before the class is
	 * first loaded.
	 */
	public static String URL_BASE = URL_BASE_PRODUCT;
	public static String URL_BASE_SERVICE = URL_SERVICE_PRODUCT;
	public static String GET_OPPLEID = URL_BASE + "mini/app/service/user/wx/app/codeToIxvizoId?code=%s&plat=%s&appName=%s";
	public static String GET_FATHERINFO = URL_BASE + "device/app/service/device/query-parent-name?userid=%d&token=%s&did=%s";
	public static String GET_DEVICECONFIG = URL_BASE + "device/app/service/config?userid=%d&token=%s&did=%s";
	/**
	 * Ends in a bare "?" with no placeholders, so the caller appends the query parameters itself.
	 */
	public static String SETUERREMART = URL_BASE + "device/app/service/config/remark?";
	public static String ADDROOM = URL_BASE + "device/app/service/room/add?userid=%d&token=%s";
	public static String DELETEROOM = URL_BASE + "device/app/service/room/delete?userid=%d&token=%s";
	public static String UPDATEROOM = URL_BASE + "device/app/service/room/update?userid=%d&token=%s";
	public static String ADD_DEVICE = URL_BASE + "device/app/service/device/adds?userid=%d&token=%s";
	public static String ADD_BLEDEVICES = URL_BASE + "device/app/service/device/ble/adds?userid=%d&token=%s";
	public static String  DELETE_DEVICES = URL_BASE + "device/app/service/device/deletes?userid=%d&token=%s";
	public static String  GET_DEVICES = URL_BASE + "device/app/service/device/list?userid=%d&token=%s";
	public static String  UPDATE_DEVICE = URL_BASE + "device/app/service/device/update?userid=%d&token=%s";
	public static String  SHAREDEVICE = URL_BASE + "device/app/service/friend/share?userid=%d&token=%s";
	public static String  CANCELSHARE = URL_BASE + "device/app/service/friend/cancel_share?userid=%d&token=%s";
	/**
	 * The device id is a %d here, unlike the %s used for did in the other templates.
	 */
	public static String  GETSHARELIST = URL_BASE + "device/app/service/friend/list?userid=%d&token=%s&did=%d";
	public static String  GET_USERCANCEL = "https://iotctrl.lighting.example/api/useraccount/unregister?userid=%d&token=%s&verifyCode=%s&mobile=%s&sign=%s";
	public static String  GET_USERCANCEL_SENDCODE = "https://iotctrl.lighting.example/api/sms/SendUnRegisterVerifyCode?destMobile=%s&sign=%s";
}
