/*
 * Removes this device from the cloud device list and, unless it is shared, resets it afterwards;
 * also builds and sends a 26-byte time-sync packet from the phone's current local time, the device
 * description and the timezone offset. Timeout, failure and success of the cloud removal are each
 * forwarded to the caller's callback.
 */
package sdk.device.WIFI;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.SyncDeviceUtil;

public class BaseWifiDevice extends BaseDevice
{

	@Override
	public void SEND_REMOVEDEVICE(final IWifiMsgCallback callback)
	{
		List<BaseDevice> list = new ArrayList<BaseDevice>();
		list.add(this);
		SyncDeviceUtil.DelCloudDeviceList(list, new AWifiCallback()
		{
			@Override
			public void onTimeout()
			{
				callback.onTimeout();
			}

			@Override
			public void onSucess()
			{
				// A shared device is only dropped from the cloud list. For other devices the reset
				// is sent without a callback, before the caller hears of success.
				if (!isShared())
				{
					SEND_RESET(null);
				}
				callback.onSucess();
			}

			@Override
			public void onFail_Content(int code)
			{
				callback.onFail_Content(code);
			}

		});
	}

	public void SEND_ALTERTIME()
	{
		byte[] msg = getTimePacktFromNowTime(getAucDesc());
		int type = 33882112;
		FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
	}

	public byte[] getTimePacktFromNowTime(String aucDesc)
	{

		byte[] msg = new byte[26];
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.SECOND);

		Time t = new Time();
		t.setToNow();
		short year = (short) t.year;
		// android.text.format.Time counts months from 0, so January is sent as 1.
		byte month = (byte) (t.month + 1);
		byte day = (byte) t.monthDay;
		byte weekday = (byte) t.weekDay;
		// Sunday, which Time reports as 0, is sent as 7.
		if (weekday == 0)
		{
			weekday = 7;
		}
		byte hour = (byte) t.hour;
		byte min = (byte) t.minute;
		byte seconde = (byte) (t.second);

		if (seconde >= 60)
		{
			seconde = 0;
		}

		byte[] namebyte = ByteUtil.StringTobyte(aucDesc);

		msg[0] = ByteUtil.shortToByte(year)[0];
		msg[1] = ByteUtil.shortToByte(year)[1];
		msg[2] = month;
		msg[3] = day;
		msg[4] = weekday;
		msg[5] = hour;
		msg[6] = min;
		msg[7] = seconde;
		// Bytes 8 to 21 hold at most 14 bytes of the name, so a longer name is cut off.
		for (int j = 0; j < namebyte.length && j < 14; j++)
		{
			msg[j + 8] = namebyte[j];
		}
		// 名称区空字节以“@”填充
		for (int i = 8; i < 24; i++)
		{
			if (msg[i] == 0)
			{
				msg[i] = 0x40;
			}

		}
		// Runs after the fill loop, so byte 22 is always 0x40 and byte 23 ends as zero even though
		// the loop set it to 0x40.
		msg[22] = 0x40; // 预留常量
		msg[23] = 0x00;

		/* 24-25字节为时区分钟数 */

		TimeZone tz = TimeZone.getDefault();
		// The raw offset leaves out daylight saving. For UTC+8 it is 28800000 ms, which gives 480
		// minutes in bytes 24 and 25.
		short timeoffset = (short) (tz.getRawOffset() / 1000 / 60);
		System.arraycopy(ByteUtil.shortToByte(timeoffset), 0, msg, 24, 2);


		return msg;
	}

}
