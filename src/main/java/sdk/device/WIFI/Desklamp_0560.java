/*
 * A desk lamp model that reads eye-care and delay status from fixed offsets of the device's raw
 * state and sends eye-care and delay commands. Each public send method issues its command without
 * a callback. After a pause on the application thread pool, it then sends a 0x30F0000 message with
 * no body that carries the caller's callback. The caller is reached only through that second
 * message.
 */
package sdk.device.WIFI;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.SKUUtil;

public class Desklamp_0560 extends ModeWifiLight implements IShowOpenClose
{
	/**
	 * Set to 0 in the constructor. getIsdelay reads byte 77 of the raw state, not this field.
	 */
	byte isdelay;

	public Desklamp_0560()
	{
		isdelay = 0x00;
	}

	public byte getIseyecare()
	{
		return getRawstate()[76];
	}

	public byte getIsdelay()
	{
		return getRawstate()[77];
	}

	public int getEyecaretime()
	{
		// Dividing by 60 mirrors the time * 60 sent by SEND_EYECARETime. A stored 1800 reads back
		// as 30, and leftover seconds are truncated.
		return ByteUtil.byteToInt(getRawstate(), 52) / 60;
	}

	public int getDelaytime()
	{
		return ByteUtil.byteToInt(getRawstate(), 64);
	}

	public int getRemaintime()
	{
		return ByteUtil.byteToInt(getRawstate(), 68);
	}

	public void SEND_EYECARE_ALARM(final byte state, final IWifiMsgCallback callback)
	{
		byte[] msg = new byte[6];
		byte[] msg1 = ByteUtil.intToByte(SKUUtil.SKU_Desklamp_0560);
		System.arraycopy(msg1, 0, msg, 0, 4);
		// The four-byte SKU comes first. SEND_DELAY_REMIND uses the same type with 0x02 in byte 4
		// and its flag in byte 5, so the position of 0x02 is what separates the two payloads.
		msg[4] = state;
		msg[5] = 0x02;
		int type = 0x3450000;
		FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
		IxvizoApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				FastPackageUtil.SEND_Common(Desklamp_0560.this, 0x30F0000, null, 2, 3000, callback, true, true);
			}
		});
	}

	private void SEND_DELAY_REMIND(final byte remind)
	{
		byte[] msg = new byte[6];
		byte[] msg1 = ByteUtil.intToByte(SKUUtil.SKU_Desklamp_0560);
		System.arraycopy(msg1, 0, msg, 0, 4);
		msg[4] = 0x02;
		msg[5] = remind;
		int type = 0x3450000;
		FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
	}

	public void SEND_EYECARETime(final int time, final IWifiMsgCallback callback)
	{
		byte[] msg = new byte[8];
		// Minutes are converted to seconds here. The zero int in bytes 4 to 7 is what differs from
		// SEND_DELAYTIME, which puts 1 there and sends its time unconverted.
		byte[] msg1 = ByteUtil.intToByte(time * 60);

		byte[] msg2 = ByteUtil.intToByte(0);
		System.arraycopy(msg1, 0, msg, 0, 4);
		System.arraycopy(msg2, 0, msg, 4, 4);
		int type = 0x3350000;
		FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
		IxvizoApplication.getThreadPool().execute(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(Desklamp_0560.this, 0x30F0000, null, 2, 3000, callback, true, true);
			}
		});
	}

	private void SEND_DELAYTIME(int time)
	{
		byte[] msg = new byte[8];
		byte[] msg1 = ByteUtil.intToByte(time);

		byte[] msg2 = ByteUtil.intToByte(1);
		System.arraycopy(msg1, 0, msg, 0, 4);
		System.arraycopy(msg2, 0, msg, 4, 4);
		int type = 0x3350000;
		FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
	}

	public void SEND_START_DELAY(final int time, final IWifiMsgCallback callback)
	{
		// Runs on the thread pool so the two 500 ms pauses do not block the caller. The steps run
		// in order: delay time, reminder on, then the follow-up message with the callback.
		IxvizoApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					SEND_DELAYTIME(time);
					Thread.sleep(500);
					SEND_DELAY_REMIND((byte) 0x01);
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					// An interrupt skips whatever steps remain in the try block, but the follow-up
					// message is still sent. The callback therefore stays attached to a message
					// even when the reminder step was skipped.
					e.printStackTrace();
				}

				FastPackageUtil.SEND_Common(Desklamp_0560.this, 0x30F0000, null, 2, 3000, callback, true, true);
			}
		});
	}

	public void SEND_STOP_DELAY(final IWifiMsgCallback callback)
	{
		IxvizoApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Stopping sends a delay time of 0 and then turns the reminder flag off, with
					// the same order and timing as SEND_START_DELAY.
					SEND_DELAYTIME(0);
					Thread.sleep(500);
					SEND_DELAY_REMIND((byte) 0x00);
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				FastPackageUtil.SEND_Common(Desklamp_0560.this, 0x30F0000, null, 2, 3000, callback, true, true);
			}

		});
	}

}
