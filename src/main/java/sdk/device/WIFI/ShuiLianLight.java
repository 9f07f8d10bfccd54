/*
 * Reads and writes two ints kept in a light's raw state buffer through ByteUtil, a delay at offset
 * 52 and a start time at 56, and sends the delay to the device.
 */
package sdk.device.WIFI;

import sdk.methodfactory.imethod.IShowOpenClose;
import sdk.methodfactory.imethod.IShuiLianLight;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class ShuiLianLight extends CommonWifiLight implements IShuiLianLight, IShowOpenClose {

	@Override
	public int getDelayTime() {
		return ByteUtil.byteToInt(getRawstate(), 52);
	}

	/**
	 * 设置延迟关闭时间
	 */
	@Override
	public void setDelayTime(int delayTime) {
		byte[] btime = ByteUtil.intToByte(delayTime);
		System.arraycopy(btime, 0, getRawstate(), 52, 4);
	}

	/**
	 * 是不是睡眠模式
	 */
	public boolean isSleepMode() {
		// Any nonzero delay counts as sleep mode; zero means it is off.
		int time = ByteUtil.byteToInt(getRawstate(), 52);
		return time != 0;

	}

	public void setSleepMode(boolean ismode) {

	}

	public int getStartTime() {
		return ByteUtil.byteToInt(getRawstate(), 56);
	}

	/**
	 * 设置开始时间
	 */
	public void setStartTime(int startTime) {
		byte[] btime = ByteUtil.intToByte(startTime);
		System.arraycopy(btime, 0, getRawstate(), 56, 4);
	}

	@Override
	public void SEND_DELAYTIME(int time) {
		int type = 53805056;
		// The payload is eight bytes but only the first four carry the time, bytes 4 to 7 stay
		// zero, and the stored delay at offset 52 is not updated by this send.
		byte[] msg = new byte[4 + 4];
		System.arraycopy(ByteUtil.intToByte(time), 0, msg, 0, 4);
		FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
	}


}
