/*
 * Represents a Wi-Fi socket. It forwards its delay-timer fields and delay commands to a
 * method_delay helper created with this device. SEND_DEVICEOPENCLOSE stores the requested on/off
 * byte and sends it; when the acknowledgement arrives, ProcessCommonMsg copies that byte into the
 * device state. ProcessQueryState parses query replies into state and delay fields, marks the
 * device connected and completes a pending transaction.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.factory.method_delay;
import com.sdk.opple.wifi.imethod.IDelay;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

/**
 * wifi插座，延时相关的实现移植到对应的method
 * 
 * 
 */
public class WifiSwitch extends CommonWifiLight implements IDelay,
		IShowOpenClose {

	public static final int switch_open = 1;
	public static final int switch_close = 0;

	private method_delay methodDelay = new method_delay(this);

	/**
	 * Holds the last requested on/off value until the acknowledgement applies it, so a second
	 * request sent before the first reply replaces it.
	 */
	public byte tempopenclose;

	public int getSwitchstate() {
		return methodDelay.getSwitchstate();
	}

	public void setSwitchstate(int switchstate) {
		methodDelay.setSwitchstate(switchstate);
	}

	public int getDelaytime() {
		return methodDelay.getDelaytime();
	}

	public void setDelaytime(int delaytime) {
		methodDelay.setDelaytime(delaytime);
	}

	public int getStarttime() {
		return methodDelay.getStarttime();
	}

	public void setStarttime(int starttime) {
		methodDelay.setStarttime(starttime);
	}

	public byte getDisable_delay() {
		return methodDelay.getDisable_delay();
	}

	public void setDisable_delay(byte disable_delay) {
		methodDelay.setDisable_delay(disable_delay);
	}

	@Override
	public void SEND_DELAYACTION(int starttime, int delaytime) {
		methodDelay.SEND_DELAYACTION(starttime, delaytime);
	}

	@Override
	public void SEND_DELAY_DISABLE(byte disable_delay, IWifiMsgCallback call) {
		methodDelay.SEND_DELAY_DISABLE(disable_delay, call);
	}

	@Override
	public void SEND_START_DELAY(int delaytime, int startaction,
			IWifiMsgCallback call) {
		methodDelay.SEND_START_DELAY(delaytime, startaction, call);
	}

	@Override
	public void SEND_STOP_DELAY(IWifiMsgCallback call) {
		methodDelay.SEND_STOP_DELAY(call);
	}

	public void SEND_DEVICEOPENCLOSE(byte onoff, IWifiMsgCallback call) {
		byte[] switchdata = { onoff };
		// Stored before sending so that it is already set when the reply arrives.
		this.tempopenclose = onoff;
		// 开关操作请求
		FastPackageUtil.SEND_Common(this, 51445760, switchdata, 2,
				5000, call);
	}

	/****************************************************************************************************
	 * ProcessQueryState处理查询包的回复，更新设备状态
	 * 
	 * ProcessCommonMsg处理功能号的信息
	 */

	@Override
	public void ProcessQueryState(byte[] acceptData, int trans_num,
			IWifiMsgCallback callback) {

		// The delay fields are four-byte ints at offsets 48, 52 and 56 plus one byte at 60, so a
		// reply needs 61 bytes. A shorter reply skips parsing but still marks the device connected
		// and completes the callback.
		if (acceptData.length >= 61) {
			DeviceState SmartDeviceState = PackageAnalyzeUtil
					.getStateDeviceStateFromAcceptData(acceptData);

			setState(SmartDeviceState);

			setDelaytime(ByteUtil.byteToInt(acceptData, 48));
			setStarttime(ByteUtil.byteToInt(acceptData, 52));
			setSwitchstate(ByteUtil.byteToInt(acceptData, 56));
			setDisable_delay(acceptData[60]);

		}

		// 先置Device的连接标志，然后如果是广播的控制包控制回调，那么发送广播告诉列表可以了，否则--指点灯直连控制
		if (getIsConnect() == false) {
			// The active-report broadcast is sent only when the device first becomes connected and
			// the reply has no callback.
			setIsConnect(true);
			if (callback == null) // 如果是用户手动发出查询包接到回复，那么不发送广播
			{
				BroadcastManger.BroadCast_ActiveReport(this);
			}
		}

		if (callback != null) {
			// The transaction is removed before the callback runs.
			TransManger.RemoveItem(trans_num);
			callback.onSucess();
		}

	}

	@Override
	public void ProcessCommonMsg(int MsgType, byte[] acceptData,
			int trans_num, IWifiMsgCallback call) {

		switch (MsgType) {

		// 接收到了开关操作的回报
		case 51511296: {
			// The switch state comes from the stored request, not from the reply's bytes.
			this.getState().setSwitch(tempopenclose);
			if (call != null) {
				TransManger.RemoveItem(trans_num);
				call.onSucess();
			}
		}
			break;

		default:
			break;
		}
	}
}
