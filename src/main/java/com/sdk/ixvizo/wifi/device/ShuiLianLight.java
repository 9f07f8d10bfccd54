/*
 * A light variant that adds a sleep mode, a delay time and a start time to the common light state.
 * SEND_DELAYTIME pushes a value to the device. ProcessQueryState fills the three fields from a
 * state report and then handles connection and reply completion the same way the other devices
 * here do.
 */
package com.sdk.ixvizo.wifi.device;

import com.sdk.ixvizo.wifi.adapter.BroadcastManger;
import com.sdk.ixvizo.wifi.adapter.TransManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.imethod.IShowOpenClose;
import com.sdk.ixvizo.wifi.imethod.IShuiLianLight;
import com.sdk.ixvizo.wifi.model.DeviceState;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;
import com.sdk.ixvizo.wifi.util.PackageAnalyzeUtil;

public class ShuiLianLight extends CommonWifiLight implements IShuiLianLight,
		IShowOpenClose {
	private boolean isSleepMode = false;// 是否水恋灯模式
	private int DelayTime = 0;// 设置关闭灯的时间
	private int StartTime = 0;// 开始时间

	public int getDelayTime() {
		return DelayTime;
	}

	public void setDelayTime(int delayTime) {
		DelayTime = delayTime;
	}

	public boolean isSleepMode() {
		return isSleepMode;
	}

	public void setSleepMode(boolean isSleepMode) {
		this.isSleepMode = isSleepMode;
	}

	public int getStartTime() {
		return StartTime;
	}

	public void setStartTime(int startTime) {
		StartTime = startTime;
	}

	@Override
	public void SEND_DELAYTIME(int type) {
		// The payload is eight bytes: the four bytes from intToByte(type) go at 0–3, and bytes 4–7
		// stay zero from array initialisation. No callback is passed, so there is no completion
		// signal.
		byte[] datas = new byte[8];
		byte[] typearr = ByteUtil.intToByte(type);
		System.arraycopy(typearr, 0, datas, 0, 4);
		FastPackageUtil.SEND_Common(this,
				53805056, datas,
				2, 3000,
				null);

	}

	@Override
	public void ProcessQueryState(byte[] acceptData, int transNum,
			IWifiMsgCallback callback) {
		// A report needs 60 bytes because the last int starts at 56; shorter data leaves all
		// fields unchanged. The common state is parsed by PackageAnalyzeUtil, then ints are read
		// at 48 (any nonzero value sets sleep mode, for example 2 gives true), 52 (delay) and 56
		// (start time).
		if (acceptData.length >= 60) {
			DeviceState SmartDeviceState = PackageAnalyzeUtil
					.getStateDeviceStateFromAcceptData(acceptData);
			setState(SmartDeviceState);
			int shuilianstate = ByteUtil
					.byteToInt(
							acceptData,
							48);
			if (shuilianstate == 0) {
				setSleepMode(false);
			} else {
				setSleepMode(true);
			}
			setDelayTime(ByteUtil
					.byteToInt(
							acceptData,
							52));
			setStartTime(ByteUtil
					.byteToInt(
							acceptData,
							56));

		}
		if (!getIsConnect()) {
			setIsConnect(true);
			if (callback == null) {
				BroadcastManger.BroadCast_ActiveReport(this);
			}
		}
		if (callback != null) {
			TransManger.RemoveItem(transNum);
			callback.onSucess();
		}

	}

}
