/*
 * Builds one item: a 9-byte header of a length byte, idl and msgtype, followed by the message
 * body, returned as a hex string without spaces.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.wifi.util.ByteUtil;

public class ALLPacketModel {
	public ALLPacketModel(int iDL, int msgtype, byte[] msgbody) {
		
		// Counts the 9 header bytes plus the body, cast to a byte. A 3-byte body gives 12, and a
		// body of 119 bytes or more wraps to a negative value.
		this.itemlen = (byte)(9+msgbody.length);
		this.idl = iDL;
		this.msgtype = msgtype;
		this.msgbody = msgbody;
	}
	public byte itemlen = 0;
	public int idl = 0;
	public int msgtype = 0;
	public byte[] msgbody = new byte[1];
	
	public String GetHexStr()
	{
		byte[] allbuffer = new byte[msgbody.length+9];
		allbuffer[0] = itemlen;
		System.arraycopy(ByteUtil.intToByte(idl), 0, allbuffer, 1, 4);
		System.arraycopy(ByteUtil.intToByte(msgtype), 0, allbuffer, 5, 4);
		System.arraycopy(msgbody, 0, allbuffer, 9, msgbody.length);
		return ByteUtil.byteToHexStringNoBlank(allbuffer);
	}
}
