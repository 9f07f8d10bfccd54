/*
 * Publishes in-app notifications. Each method builds an Intent whose action comes from
 * BroadcastMacro, adds any extras, and sends it through the application's local broadcast manager.
 * Receivers tell events apart by action and must read the extra keys used here: "Mac", "progress",
 * "notifymac", "isshow" or "clickable".
 */
package sdk.manger;

import android.content.Intent;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.macro.BroadcastMacro;

public class BroadcastManger {

	/**
	 * Carries only the action, with no extras.
	 */
	public static void BroadCast_DevListChange() 
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.DevList_Changed);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
							
	}
	
	/**
	 * Receivers identify the device by its MAC under extra key "Mac", the same key the
	 * active-report and OTA broadcasts use.
	 */
	public static	void BroadCast_SKUChange(BaseDevice sd)
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.WIFI_CHANGESKU);
		intent.putExtra("Mac", sd.getMac());
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);

	}
	
	public static void BroadCast_EGatewayInit()
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.EGateWay_Init);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}
	
	public static void BroadCast_ActiveReport(BaseDevice sd)
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.WIFI_BROADCAST_ACTIVEREPORT);
		intent.putExtra("Mac", sd.getMac());
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);

	}
	
	
	public static void BroadCast_NetConnect()
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.NetWork_Connect);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}
	
	public static void BroadCast_NetDisConnect()
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.NetWork_Disconnect);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}
	
	public static void BroadCast_ForceStopAPP()
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.NetWork_ForceStopAPP);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}

	
	
	/**
	 * The percentage goes under "progress" unchanged, together with the device MAC under "Mac".
	 */
	public static void BroadCast_OTAProgress(BaseDevice dev,final int progress)
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.OTA_Progress);
		intent.putExtra("progress", progress);
		intent.putExtra("Mac", dev.getMac());
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}	
	
	/**
	 * Fed by the BLE scan timer with whole percentages from 0 to 99; unlike OTA progress, no
	 * device MAC is attached.
	 */
	public static void BroadCast_LinkProgress(int progress)
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.LINK_Progress);
		intent.putExtra("progress", progress);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}

	public static void BroadCast_AccountInvlid() 
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.Account_Invilid);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
		
	}
	public static void BroadCast_ShareChange() {
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.SHARE_SUCCESS);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
		
	}


	/**
	 * The MAC travels under "notifymac" rather than "Mac", so receivers must read that key.
	 */
	public static void BroadCast_NotifyImage(byte[] mac) {
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.NOTIFY_IMAGE);
		intent.putExtra("notifymac",mac);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);

	}
	
	public static void BroadCast_DeleteState(boolean isshow)
	{
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.DELETE_STATE);
		intent.putExtra("isshow", isshow);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}

	/**
	 * The flag is stored under the key "clickable".
	 */
	public static void BroadCast_DeleteImageState(boolean cliclable) {
		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.DELETEIMAGE_STATE);
		intent.putExtra("clickable", cliclable);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}

}
