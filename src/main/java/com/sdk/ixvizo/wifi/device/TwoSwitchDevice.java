/*
 * A two-channel switch built on the common light: the first channel uses the inherited device
 * state, and the second channel is a single byte. SEND_SECONDOPENCLOSE sends the second channel's
 * command, SEND_QUERY_SERIAL asks for a serial number through the caller's callback, and
 * ProcessQueryState refreshes both channels from a report.
 */
package com.sdk.ixvizo.wifi.device;

import com.sdk.ixvizo.wifi.adapter.BroadcastManger;
import com.sdk.ixvizo.wifi.adapter.TransManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.imethod.IShowOpenClose;
import com.sdk.ixvizo.wifi.model.DeviceState;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;
import com.sdk.ixvizo.wifi.util.PackageAnalyzeUtil;

public class TwoSwitchDevice extends CommonWifiLight implements IShowOpenClose {
	public static final int ULMSGTYPE_REQ_QUERYSERIAL = 0x036C0000;
	public static final int ULMSGTYPE_RES_QUERYSERIAL = 0x036D0000;
	/**
	 * The second-channel flag comes from byte 48 of a report, or is set when a command for it is
	 * sent.
	 */
	private byte isSecondOpen = 0;// 第二路开关是否开启
	private String secondName;

	public byte getIsSecondOpen() {
		return isSecondOpen;
	}

	public void setIsSecondOpen(byte isSecondOpen) {
		this.isSecondOpen = isSecondOpen;
	}

	/**
	 * 第二路开关
	 * 
	 * @param openclose
	 */
	public void SEND_SECONDOPENCLOSE(byte openclose) {
		byte[] msg = new byte[] { openclose };
		FastPackageUtil.SEND_Common(this, 53542912,
				msg, 2,
				3000, null);
		// The local flag is set right after sending, without waiting for a reply, and a later
		// state report overwrites it with what the device reports.
		this.setIsSecondOpen(openclose);
	};

	/**
	 * 查询序列号
	 */
	public void SEND_QUERY_SERIAL(IWifiMsgCallback callback) {
		FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_QUERYSERIAL, null,
				2,
				3000, callback);
	}

	public void setScondName(String name) {
		this.secondName = name;
	}

	/**
	 * The label is computed from the class SKU on every call. Three groups of five SKUs each map
	 * to a fixed label, while the listed group of six and any unlisted SKU give an empty string;
	 * for example, 1114145 gives "音响开关".
	 */
	public String getSecondName() {
		int classSKU = this.getClassSKU();
		String name = "";
		switch (classSKU) {
		case 1114134:
		case 1114144:
		case 1114149:
		case 1114166:
		case 1114170:
			name = "夜灯开关";
			break;
		case 1114135:
		case 1114145:
		case 1114150:
		case 1114167:
		case 1114171:
			name = "音响开关";
			break;
		case 1114136:
		case 1114146:
		case 1114151:
		case 1114168:
		case 1114172:
			name = "安防开关";
			break;
		case 1114133:
		case 1114143:
		case 1114148:
		case 1114152:
		case 1114165:
		case 1114169:
			name = "";
			break;
		default:
			break;
		}
		return name;
	}

	@Override
	public void ProcessQueryState(byte[] data, int transNum,
			IWifiMsgCallback callback) {
		// A report needs 49 bytes to read index 48. Shorter data leaves both channels unchanged,
		// but the connection and callback steps below still run.
		if (data.length >= 49) {
			DeviceState SmartDeviceState = PackageAnalyzeUtil
					.getStateDeviceStateFromAcceptData(data);
			setState(SmartDeviceState);
			setIsSecondOpen(data[48]);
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
