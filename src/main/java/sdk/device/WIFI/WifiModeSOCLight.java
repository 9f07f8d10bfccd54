/*
 * Models a WiFi light with a secondary switch at raw-state index 48 and the current mode as an int
 * at 49 to 52, overriding the inherited mode accessors. SEND_SECOPENCLOSE sends one byte without a
 * callback and caches it at once.
 */
package sdk.device.WIFI;

import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class WifiModeSOCLight extends ModeWifiLight implements IShowOpenClose {

	/**
	 * 24+7+11+6 = 48. The total is 48 + 124 + 5 = 177, covering the header plus these five bytes.
	 */
	int offset = 24 + 7 + 11 + 6;
	int total = offset + 124 + 5;

	byte SecOpclose;

	public byte getSecOpclose() {
		return getRawstate()[offset];
	}

	public void setSecOpclose(byte secOpclose) {
		getRawstate()[offset] = secOpclose;
	}

	@Override
	public int getCurrent_mode() {
		return ByteUtil.byteToInt(getRawstate(), offset + 1);
	}

	@Override
	public void setCurrent_mode(int mode) {
		byte[] bmode = ByteUtil.intToByte(mode);
		System.arraycopy(bmode, 0, getRawstate(), offset + 1, 4);
	}

	public static final int ULMSGTYPE_REQ_SECOPENCLOSE = 57278464;
	public static final int ULMSGTYPE_RES_SECOPENCLOSE = 57344000;

	/**
	 * 发送副开关开关
	 *
	 * @param openclose
	 */
	public void SEND_SECOPENCLOSE(byte openclose) {
		byte[] msg = { openclose };
		FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_SECOPENCLOSE, msg, 2,
				3000, null, true, true);
		setSecOpclose(openclose);
	}
}
