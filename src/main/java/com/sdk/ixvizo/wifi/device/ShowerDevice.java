/*
 * Models a Wi-Fi shower or bath-heater device. It holds the last reported state and sends one-byte
 * or short control commands. Most SEND_ methods send the command with no callback. Then, on the
 * application thread pool, they wait 300 ms and send a payload-free message of type 51314688 that
 * carries the caller's callback, so success is reported for that second message. Fields change
 * only through setters and ProcessQueryState, which decodes a report by fixed byte offsets;
 * sending a command does not update any local field.
 */
package com.sdk.ixvizo.wifi.device;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.adapter.BroadcastManger;
import com.sdk.ixvizo.wifi.adapter.TransManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.imethod.IShowerDevice;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;

public class ShowerDevice extends BaseWifiDevice implements IShowerDevice {
	/**
	 * device_open and device_close are the byte values used as on/off flags, and every switch
	 * field starts at device_close.
	 */
	public final static byte device_open = 1;
	public final static byte device_close = 0;
	private byte totalopenclose = device_close;// 总开关，默认关
	private byte lampswitch = device_close;// 照明开关
	private byte airfresh = device_close;// 换气
	private byte blower = device_close;// 风暖
	private byte warmair1 = device_close;// 暖风1
	private byte warmair2 = device_close;// 暖风2
	private byte angle = device_close;// 角度
	private byte subswitch = device_close;// 趣味开关
	/**
	 * Current temperature and humidity are raw shorts as read from the state report; they are not
	 * scaled here.
	 */
	private short temprature = 0;// 当前温度
	private short humi = 0;// 湿度
	/**
	 * Target temperature stays 37 until a state report overwrites it from offset 17.
	 */
	private short settemperature = 37;
	/**
	 * These are public, mutable bounds for the target temperature, 30 to 42 by default.
	 */
	public int settemp_max = 42;// 温度最大值属性
	public int settemp_min = 30;// 温度最小值属性
	/**
	 * The flag is read from byte 33 of a state report, and SEND_TEMPERATURE_DISABLE sends a
	 * matching value to the device.
	 */
	private byte disable_temp = device_close;

	public short getSettemperature() {
		return settemperature;
	}

	public void setSettemperature(short settemperature) {
		this.settemperature = settemperature;
	}

	public byte getDisable_temp() {
		return disable_temp;
	}

	public void setDisable_temp(byte disable_temp) {
		this.disable_temp = disable_temp;
	}

	public byte getLampswitch() {
		return lampswitch;
	}

	public void setLampswitch(byte lampswitch) {
		this.lampswitch = lampswitch;
	}

	public byte getAirfresh() {
		return airfresh;
	}

	public void setAirfresh(byte airfresh) {
		this.airfresh = airfresh;
	}

	public byte getBlower() {
		return blower;
	}

	public void setBlower(byte blower) {
		this.blower = blower;
	}

	public byte getWarmair1() {
		return warmair1;
	}

	public void setWarmair1(byte warmair1) {
		this.warmair1 = warmair1;
	}

	public byte getWarmair2() {
		return warmair2;
	}

	public void setWarmair2(byte warmair2) {
		this.warmair2 = warmair2;
	}

	public byte getAngle() {
		return angle;
	}

	public void setAngle(byte angle) {
		this.angle = angle;
	}

	public byte getSubswitch() {
		return subswitch;
	}

	public void setSubswitch(byte subswitch) {
		this.subswitch = subswitch;
	}

	public short getTemprature() {
		return temprature;
	}

	public void setTemprature(short temprature) {
		this.temprature = temprature;
	}

	public short getHumi() {
		return humi;
	}

	public void setHumi(short humi) {
		this.humi = humi;
	}

	/**
	 * Sends device_close under type 51445760, the same type SEND_DEVICEOPENCLOSE uses, then
	 * follows up with the delayed message that carries the callback. The method returns at once,
	 * and the callback can only come from the follow-up, because the first send passes null.
	 */
	public void SEND_ALLCLOSE(final IWifiMsgCallback callback) {
		byte value = device_close;
		byte[] msg = new byte[] { value };
		int type = 51445760;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
		// The 300 ms pause runs on a pool thread so the caller is not blocked, and it spaces the
		// follow-up after the command. If the sleep is interrupted, the stack trace is printed and
		// the follow-up is still sent.
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});

	}

	/**
	 * Sends the given byte under the same type as SEND_ALLCLOSE, but with no follow-up and no
	 * callback, so the caller gets no completion signal.
	 */
	public void SEND_DEVICEOPENCLOSE(byte openclose) {
		byte value = openclose;
		byte[] msg = new byte[] { value };
		int type = 51445760;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);

	}

	/**
	 * 发送修改温度可用状态
	 */
	public void SEND_TEMPERATURE_DISABLE(byte disable,
			final IWifiMsgCallback callback) {
		// The payload is five bytes: the four bytes that ByteUtil.intToByte makes from the class
		// SKU at 0–3, then the flag at 4. For example, flag 1 gives [sku0, sku1, sku2, sku3, 1],
		// in whatever byte order intToByte produces.
		int classSKU = getClassSKU();
		byte[] datas = new byte[5];
		byte[] id = ByteUtil.intToByte(classSKU);
		// arraycopy takes exactly 4 bytes, so intToByte must return at least 4 bytes or this line
		// throws.
		System.arraycopy(id, 0, datas, 0, 4);
		datas[4] = disable;
		FastPackageUtil.SEND_Common(this,
				54853632, datas,
				2, 3000,
				null);
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});

	}

	// / <summary>
	// / 趣味开关
	// / </summary>
	// / <param name="value"></param>
	// / <param name="callback"></param>
	@Override
	public void SEND_SUBSWITCH(byte value, final IWifiMsgCallback callback) {
		// As with the other one-byte switches, the value is sent as given and is not checked
		// against device_open or device_close.
		byte[] msg = new byte[] { value };
		int type = 53542912;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});

	}

	// / <summary>
	// / 照明
	// / </summary>
	@Override
	public void SEND_LAMPSWITH(byte value, final IWifiMsgCallback callback) {
		byte[] msg = new byte[] { value };
		int type = 53936128;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});
	}

	// / <summary>
	// / 换气
	// / </summary>
	@Override
	public void SEND_AIRFRESH(byte value, final IWifiMsgCallback callback) {
		byte[] msg = new byte[] { value };
		int type = 54067200;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});

	}

	// / <summary>
	// / 双向风暖
	// / </summary>
	@Override
	public void SEND_BLOWER(byte value, final IWifiMsgCallback callback) {
		byte[] msg = new byte[] { value };
		int type = 54198272;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});
	}

	// / <summary>
	// / 暖风1
	// / </summary>
	@Override
	public void SEND_WARMAIR1(byte value, final IWifiMsgCallback callback) {
		byte[] msg = new byte[] { value };
		int type = 54329344;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);

		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});
	}

	// / <summary>
	// / 暖风2
	// / </summary>
	@Override
	public void SEND_WARMAIR2(byte value, final IWifiMsgCallback callback) {
		byte[] msg = new byte[] { value };
		int type = 54460416;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});
	}

	// / <summary>
	// / 角度
	// / </summary>
	@Override
	public void SEND_ANGLE(byte value, final IWifiMsgCallback callback) {
		byte[] msg = new byte[] { value };
		int type = 54591488;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
		IxvizoApplication.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(ShowerDevice.this,
						51314688, null,
						2,
						3000, callback);
			}
		});
	}

	// / <summary>
	// / 温度
	// / </summary>
	@Override
	public void SEND_TEMPERATURE(short temp) {
		// The target temperature is sent as the bytes from ByteUtil.shortToByte, with no follow-up
		// and no callback. settemperature does not change here; it only changes when the next
		// state report arrives.
		byte[] msg = ByteUtil.shortToByte(temp);
		int type = 54722560;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 3000,
				null);
	}

	@Override
	public void ProcessQueryState(byte[] acceptData, int transNum,
			IWifiMsgCallback callback) {
		// Reports shorter than 34 bytes are skipped because the last byte read is index 33, but
		// the connection and callback steps below still run. The layout is: byte 1 is the main
		// switch, bytes 8–14 are one-byte switches, shorts sit at 15 (temperature), 17 (target)
		// and 19 (humidity), ints sit at 21, 25 and 29, and byte 33 is the disable flag.
		if (acceptData.length >= 34) {
			getState().setSwitch(acceptData[1]);
			setLampswitch(acceptData[8]);
			setAirfresh(acceptData[9]);
			setBlower(acceptData[10]);
			setWarmair1(acceptData[11]);
			setWarmair2(acceptData[12]);
			setAngle(acceptData[13]);
			setSubswitch(acceptData[14]);
			setTemprature(ByteUtil
					.byteToShort(
							acceptData,
							15));
			setSettemperature(ByteUtil
					.byteToShort(
							acceptData,
							17));
			setHumi(ByteUtil.byteToShort(acceptData,
					19));
			int disname = ByteUtil.byteToInt(acceptData,
					21);
			int dislefttime = ByteUtil
					.byteToInt(
							acceptData,
							25);
			int disallttime = ByteUtil
					.byteToInt(
							acceptData,
							29);
			setDisable_temp(acceptData[33]);
		}
		// When the device is not yet marked connected, any message marks it connected. If the
		// message came without a callback, meaning it is an unsolicited report and not a reply,
		// BroadCast_ActiveReport announces the device.
		if (!getIsConnect()) {
			setIsConnect(true);
			if (callback == null) {
				BroadcastManger.BroadCast_ActiveReport(this);
			}
		}
		// A callback means the message is a reply, so its pending transaction transNum is removed
		// before onSucess is called.
		if (callback != null) {
			TransManger.RemoveItem(transNum);
			callback.onSucess();
		}

	}

}
