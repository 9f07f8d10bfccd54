/*
 * Holds one scan result's name, msgtype, linktype and classsku; toString prints classsku in hex.
 */
package com.sdk.ixvizo.wifi.model;

public class ScanResult {

	public String name;
	public short msgtype = 0;
	public int linktype = 0;
	public long classsku = 0;

	@Override
	public String toString() {
		return "msgtype:"+msgtype+" linktype:"+linktype + " classsku:"+Long.toHexString(classsku) + " name:"+name;
	}
}
