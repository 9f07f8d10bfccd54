/*
 * Writes SoftAP configuration log lines through LinkLog. Each of the three public methods logs one
 * outcome message (connected, failed or disconnected) paired with how the AP was chosen. It then
 * logs a second line listing the SSIDs of the given scan results. The methods are static and hold
 * no state, so they can be called in any order.
 */
package com.renvinix.ixvizo.log;

import android.net.wifi.ScanResult;

import com.ixvizo.http.log.LinkLog;

import java.util.List;

public class ConfigSoftApLog {
	/**
	 * These three codes select the message; any other value logs no outcome line, only the Wi-Fi
	 * list.
	 */
	public static final int NOT_CHOOSE_AP = 0;
	public static final int CHOOSE_ERROR_AP = 1;
	public static final int CHOOSE_CORRECT_AP = 2;
	

	/**
	 * chooseConnectWifi is expected to be one of the constants above; resultList may be null.
	 */
	public static  void successLog(final int chooseConnectWifi,List<ScanResult> resultList){
		switch (chooseConnectWifi) {
		case NOT_CHOOSE_AP:
			LinkLog.SoftAp_Log("没有选择AP, 连接成功");
			break;
		case CHOOSE_ERROR_AP:
			LinkLog.SoftAp_Log("错误选择AP, 连接成功");
			break;
		case CHOOSE_CORRECT_AP:
			LinkLog.SoftAp_Log("正确选择AP, 连接成功");
			break;
		}
		
		wifiListLog(resultList);
	}
	
	public static  void failLog(final int chooseConnectWifi,List<ScanResult> resultList){
		switch (chooseConnectWifi) {
		case NOT_CHOOSE_AP:
			LinkLog.SoftAp_Log("没有选择AP, 连接失败");
			break;
		case CHOOSE_ERROR_AP:
			LinkLog.SoftAp_Log("错误选择AP, 连接失败");
			break;
		case CHOOSE_CORRECT_AP:
			LinkLog.SoftAp_Log("正确选择AP, 连接失败");
			break;
		}
		
		wifiListLog(resultList);
	}
	
	public static  void disconnectLog(final int chooseConnectWifi,List<ScanResult> resultList){
		switch (chooseConnectWifi) {
		case NOT_CHOOSE_AP:
			LinkLog.SoftAp_Log("没有选择AP, 连接断开");
			break;
		case CHOOSE_ERROR_AP:
			LinkLog.SoftAp_Log("错误选择AP, 连接断开");
			break;
		case CHOOSE_CORRECT_AP:
			LinkLog.SoftAp_Log("正确选择AP, 连接断开");
			break;
		}
		
		wifiListLog(resultList);
	}
	
	
	/**
	 * Builds a single line. A null or empty list gives the empty marker; otherwise each SSID
	 * follows a two-space prefix, so networks A and B give "WIFI列表:  SSID:A  SSID:B".
	 */
	private static void wifiListLog(List<ScanResult> resultList){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("WIFI列表:");
		if (resultList == null || resultList.size() == 0) {
			stringBuilder.append("为空");
		}else{
			for (ScanResult sr : resultList) {
				stringBuilder.append("  SSID:"+sr.SSID);
			}
		}
		LinkLog.SoftAp_Log(stringBuilder.toString());
	}
}
