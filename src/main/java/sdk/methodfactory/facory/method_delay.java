/*
 * Drives a device's delay function by sending fixed-type packets through
 * FastPackageUtil.SEND_Common. One packet carries the time and action, another carries the class
 * SKU plus an enable byte, and a third with no payload carries the caller's callback. Start and
 * stop run on the shared thread pool with 300 ms between sends, so they return at once, and the
 * callback is tied to the final send.
 */
package sdk.methodfactory.facory;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.methodfactory.imethod.IDelay;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class method_delay implements IDelay {
	private int switchstate=0;
	private int delaytime=0;
	private int starttime=0;
	private byte disable_delay=0;//0:DISABLE, 1: ENABLE
	 BaseDevice dev;
	public method_delay(BaseDevice dev) { 
		this.dev=dev;
	}
	@Override
	public void SEND_DELAYACTION(int time,int action) {
	// 8-byte payload: time in bytes 0–3 and action in bytes 4–7, each in the byte order
	// ByteUtil.intToByte produces.
	byte[] msg=new byte[8];
	byte[] ms1= ByteUtil.intToByte( time);
	byte[] ms2= ByteUtil.intToByte( action);
	System.arraycopy(ms1, 0, msg, 0, 4);
	System.arraycopy(ms2, 0, msg, 4, 4);
		FastPackageUtil.SEND_Common(dev, 53805056, msg, 2, 3000,null,true ,true);
	}
	@Override
	public void SEND_DELAY_DISABLE(byte b, IWifiMsgCallback callback) {
		// 5-byte payload: class SKU in bytes 0–3 and the flag in byte 4. Stop passes 0 and start
		// passes 1.
		int classsku=dev.getClassSKU();
		byte[] msg=new byte[5];
		byte[] msg1= ByteUtil.intToByte(classsku );
		System.arraycopy(msg1, 0, msg, 0, 4);
		msg[4]=b;
		FastPackageUtil.SEND_Common(dev, 54853632, msg, 2, 3000,null,true ,true);// 延时设备禁用，disable 为0, 启用为1, devsku : DEV ID
		// After 300 ms, sends the no-payload packet with the given callback. Start and stop pass
		// null here and then send the same packet again with their own callback.
		IxvizoApplication.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		FastPackageUtil.SEND_Common(dev, 51314688, null, 2, 3000,callback,true ,true);}});
	}
	@Override
	public void SEND_START_DELAY(final int time,final int action,final IWifiMsgCallback callback ) {
   IxvizoApplication.getThreadPool().execute(new Runnable() {
	@Override
	public void run() {
		try {
			// The order is time and action, then enable, then the final send. If a sleep is
			// interrupted, the rest of the try block is skipped but the final send still happens.
			SEND_DELAYACTION( time, action);
			Thread.sleep(300);
			SEND_DELAY_DISABLE((byte) 1,null);
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	    FastPackageUtil.SEND_Common(dev, 51314688, null, 2, 3000,callback,true ,true);
	}
	});
		 
	}
	@Override
	public void SEND_STOP_DELAY(  IWifiMsgCallback callback) {
		   IxvizoApplication.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					
					   try {
						// Stop zeroes both time and action before sending the disable byte 0.
						SEND_DELAYACTION( 0,0);
						Thread.sleep(300);
						SEND_DELAY_DISABLE((byte) 0,null);
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					 
				    FastPackageUtil.SEND_Common(dev, 51314688, null, 2, 3000,callback,true ,true);
					}
				});
	}

}
