/*
 * Public holder for a target device, type code, payload bytes, callback and runnable.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BaseDevice;

public class TransItem {
	public BaseDevice dev;
	public int TransType = 0;
	public byte[] TransContext;
	public IWifiMsgCallback callback;
	public Runnable myRunnable;

}
