/*
 * Holds string keys for app broadcast events: device reports, SKU changes, gateway init, device
 * list changes, network state, forced stop, OTA and link progress, invalid account, sharing, image
 * notices and deletion states.
 */
package sdk.macro;

public class BroadcastMacro {

		/**
		 * None of these fields is final, so any code can reassign a key.
		 */
		public static String WIFI_BROADCAST_ACTIVEREPORT = "wifi_activereport";
		public static String WIFI_CHANGESKU = "wifi_changesku";
		public static String EGateWay_Init = "egateway_init";
		public static String DevList_Changed = "devlist_changed";
		public static String NetWork_Connect = "network_connect";  //网络连接状态
		public static String NetWork_Disconnect = "network_disconnect";
		public static String NetWork_ForceStopAPP = "network_forcestopapp";  //强制停止APP
		public static String OTA_Progress = "ota_progress";
		public static String LINK_Progress = "link_progress";  //配网进度
		public static String Account_Invilid = "account_invilid";
		public static String SHARE_SUCCESS = "share_success";
		public static String NOTIFY_IMAGE = "notify_image";
		public static String DELETE_STATE = "delete_state";
		public static String DELETEIMAGE_STATE = "deleteimage_state";
}
