/*
 * Single-method callback that reports a connection has been made.
 */
package com.sdk.opple.wifi.link.marvel;

public interface ConnectCallBack {
	
	public void didConnect();
}
