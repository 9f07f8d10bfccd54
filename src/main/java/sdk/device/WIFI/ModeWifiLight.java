/*
 * A Wi-Fi light that forwards mode switches to a mode helper and keeps the current mode as a
 * four-byte int at offset 48 of the raw state.
 */
package sdk.device.WIFI;

import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.facory.method_mode;
import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * 现状模式灯
 */
public class ModeWifiLight extends CommonWifiLight implements IShowOpenClose
{

	private method_mode mode = new method_mode(this);

	/*
	 * TCP切换模式
	 */
	public void SEND_MODE(final int id, final IWifiMsgCallback callback)
	{
		mode.SEND_MODE(id, callback);
	}

	/*
	 * 获取当前模式
	 */
	public int getCurrent_mode()
	{
		// Logs the entire raw state in hex on every call.
		LogUtils.print("fgq 获取的数据" + ByteUtil.byteToHexStringNoBlank(getRawstate()) + "  长度：" + getRawstate().length);
		// Fewer than 52 bytes cannot hold the int at offsets 48 to 51, so 0 is returned.
		if (getRawstate().length < 52)
		{
			return 0;
		}
		else
		{
			return ByteUtil.byteToInt(getRawstate(), 48);
		}
	}

	public ModeWifiLight()
	{
		super();
	}

	/*
	 * 设置当前模式
	 */
	public void setCurrent_mode(int mode)
	{
		// Writes only into the array returned by getRawstate and sends nothing. A state shorter
		// than 52 bytes is left unchanged.
		byte[] bmode = ByteUtil.intToByte(mode);
		if (getRawstate().length < 52)
		{
			return;
		}

		System.arraycopy(bmode, 0, getRawstate(), 48, 4);

	}

}
