/*
 * Lays out a packet as a 3-byte sequence number, source and destination addresses, two trans
 * bytes, a length byte, gpNo and msgtype, then the body from offset 14. The constructor fixes
 * msglen from the body it is given, and setters fill the other header fields. WholePacket and
 * PacktWithoutSqNo serialize the current values on each call.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.wifi.util.ByteUtil;

public class BLEProtocalModel {

	byte[] sqNo = new byte[3];
	short src_add = 0;
	short dest_add = 0;
	byte src_trans = 0;
	byte dest_trans = 0;
	byte msglen = 0;
	short gpNo = 0;
	short msgtype = 0;
	byte[] msgdody = null;
	public BLEProtocalModel(byte[] msgbody)
	{
		if(msgbody != null)
		{
			setMsgdody(msgbody);
			// msglen counts the seven bytes at offsets 7 to 13 plus the body. A 5-byte body gives
			// 12, and the whole packet is 19 bytes. Calling setMsgdody later does not update it.
			setMsglen((byte)(msgbody.length+7));
		}
		else
		{
			setMsglen((byte)7);
		}
		
	}
	public byte[] getSqNo() {
		return sqNo;
	}
	public void setSqNo(byte[] sqNo) {
		this.sqNo = sqNo;
	}
	public short getSrc_add() {
		return src_add;
	}
	public void setSrc_add(short src_add) {
		this.src_add = src_add;
	}
	public short getDest_add() {
		return dest_add;
	}
	public void setDest_add(short dest_add) {
		this.dest_add = dest_add;
	}
	public byte getSrc_trans() {
		return src_trans;
	}
	public void setSrc_trans(byte src_trans) {
		this.src_trans = src_trans;
	}
	public byte getDest_trans() {
		return dest_trans;
	}
	public void setDest_trans(byte dest_trans) {
		this.dest_trans = dest_trans;
	}
	public byte getMsglen() {
		return msglen;
	}
	public void setMsglen(byte msglen) {
		this.msglen = msglen;
	}
	public short getGpNo() {
		return gpNo;
	}
	public void setGpNo(short gpNo) {
		this.gpNo = gpNo;
	}
	public short getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(short msgtype) {
		this.msgtype = msgtype;
	}
	public byte[] getMsgdody() {
		return msgdody;
	}
	public void setMsgdody(byte[] msgdody) {
		this.msgdody = msgdody;
	}
	
	public byte[] WholePacket()
	{
		byte[] package_buffer;
		if(getMsgdody() != null)
		{
			package_buffer = new byte[getMsgdody().length+14];
		}
		else
		{
			package_buffer = new byte[14];
		}
		// sqNo must hold at least 3 bytes, or arraycopy throws.
		System.arraycopy(this.sqNo, 0, package_buffer, 0, 3);
		System.arraycopy(ByteUtil.shortToByte(this.src_add), 0, package_buffer, 3, 2);
		System.arraycopy(ByteUtil.shortToByte(this.dest_add), 0, package_buffer, 5, 2);
		package_buffer[7] = this.src_trans;
		package_buffer[8] = this.dest_trans;
		package_buffer[9] = this.msglen;
		System.arraycopy(ByteUtil.shortToByte(this.gpNo), 0, package_buffer, 10, 2);
		System.arraycopy(ByteUtil.shortToByte(this.msgtype), 0, package_buffer, 12, 2);
		if(msgdody != null)
		{
			System.arraycopy(this.msgdody, 0, package_buffer, 14, msgdody.length);
		}
		return package_buffer;
	}
	
	public byte[] PacktWithoutSqNo()
	{
		byte[] withoutSqNo = WholePacket();
		// Drops the 3 sequence bytes, so a 19-byte packet becomes 16 bytes starting at src_add.
		byte[] retbyte = new byte[withoutSqNo.length-3];
		System.arraycopy(withoutSqNo, 3, retbyte, 0, retbyte.length);
		return retbyte;
	}
}
