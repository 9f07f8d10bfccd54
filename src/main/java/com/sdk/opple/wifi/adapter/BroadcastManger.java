/*
 * Static helpers that each build an Intent for a device, gateway, network, OTA or pairing event
 * and post it inside the process.
 */
package com.sdk.opple.wifi.adapter;

import android.content.Intent;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.link.IxvizoLink;
import com.sdk.opple.wifi.macro.BroadcastMacro;

/**
 * Every broadcast goes through the in-process LocalBroadcastManager. That manager is null until
 * IxvizoApplication.InitLocal has run.
 */
public class BroadcastManger {

	// 广播列表发生变化
	public static void BroadCast_DevListChange(){

		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.DevList_Changed);

		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);


	}

	// 设备SKU变化
	public static void BroadCast_SKUChange(BaseDevice sd){

		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.WIFI_CHANGESKU);
		// Receivers read the device address as a byte array under the key Mac.
		intent.putExtra("Mac", sd.getMac());

		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
		
	}
	public static void BroadCast_EGatewayInit(){

		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.EGateWay_Init);

		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);

	}

	// 广播设备主动上报
	public static void BroadCast_ActiveReport(BaseDevice sd){

		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.WIFI_BROADCAST_ACTIVEREPORT);
		intent.putExtra("Mac", sd.getMac());

		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
		
	}
	// 广播 网络状态发生变化
	public static void BroadCast_NetConnect() {

		// Connect and disconnect broadcasts are suppressed while IxvizoLink.isContinue() returns
		// true.
		if(IxvizoLink.isContinue()==false){
			Intent intent = new Intent();
			intent.setAction(BroadcastMacro.NetWork_Connect);
			IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);	
		}

	}
	public static void BroadCast_NetDisConnect() {

		// Same suppression rule as BroadCast_NetConnect.
		if(IxvizoLink.isContinue()==false){
			Intent intent = new Intent();
			intent.setAction(BroadcastMacro.NetWork_Disconnect);
			IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);	
		}
	}

	// 广播 强制停止APP
	public static void BroadCast_ForceStopAPP(){
		Intent intent = new Intent();
		// This only signals the event; any stopping is left to receivers of NetWork_ForceStopAPP.
		intent.setAction(BroadcastMacro.NetWork_ForceStopAPP);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
	}
	// 广播  OTA进度条
	public static void BroadCast_OTAProgress(BaseDevice dev,int progress) {

		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.OTA_Progress);
		// The int progress travels with the device MAC, so receivers can tell which device's
		// update it reports.
		intent.putExtra("progress",progress);
		intent.putExtra("Mac", dev.getMac());
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);	
	}
	// 广播  配网进度条
	public static void BroadCast_LinkProgress(int progress) {

		Intent intent = new Intent();
		intent.setAction(BroadcastMacro.LINK_Progress);
		// Pairing progress carries no device address, only the progress value.
		intent.putExtra("progress",progress);
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);	
	}


}
