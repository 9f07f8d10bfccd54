/*
 * Carries one transfer: a type code that starts at 0, the payload bytes, a callback, the target
 * device and a runnable.
 */
package sdk.model;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;

public class TransItem{
	public int TransType;
	public byte[] TransContext;
	public IWifiMsgCallback callback;
	public BaseDevice dev;
	public Runnable myRunnable;
	
	public TransItem()
	{
		TransType = 0;
	}
}
