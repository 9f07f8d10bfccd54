/*
 * Keeps a 124-byte packet header as 31 big-endian int fields at four-byte offsets from 0 to 120,
 * all read and written through one shared array. The constructor writes fixed defaults. Each
 * getPackage call then stamps the transport, IDs, message type and lengths, appends the message,
 * and passes the buffer to EncryptionUtil_New.setCRC. The header persists between calls, so any
 * field a call does not set keeps its earlier value.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.util.EncryptionUtil_New;

public class ProtocalModel {

	/**
	 * Every offset passed to setByteFromInt or getIntFromeByte must be at most 120, or the copy or
	 * read goes out of bounds.
	 */
	byte[] head = new byte[128-4];
	
	public ProtocalModel()
	{
		// setDestPort(65501) stores 00 00 FF DD at offsets 12 to 15.
		setDestPort(65501);
		setL2Type(1010);
		setL3Verison(10101);
		setL3ID(1);
		setOffSet(2);
		setTtl(3);
		setL3_checksum(5);
		setDest_obj_type(1);
		
	}
	public int getSrcIP() {
		return getIntFromeByte(0);
	}
	public void setSrcIP(int srcIP) {
		setByteFromInt(srcIP,0);
	}
	public int getSrcPort() {
		return getIntFromeByte(4);
	}
	public void setSrcPort(int srcPort) {
		setByteFromInt(srcPort,4);
	}
	public int getDestIP() {
		return getIntFromeByte(8);
	}
	public void setDestIP(int destIP) {
		setByteFromInt(destIP, 8);
	}
	public int getDestPort() {
		return getIntFromeByte(12);
	}
	public void setDestPort(int destPort) {
		setByteFromInt(destPort,12);
	}
	public int getL2Type() {
		return getIntFromeByte(16);
	}
	public void setL2Type(int l2Type) {
		setByteFromInt(l2Type,16);
	}
	public int getL3Verison() {
		return getIntFromeByte(20);
	}
	public void setL3Verison(int l3Verison) {
		setByteFromInt(l3Verison,20);
	}
	public int getServType() {
		return getIntFromeByte(24);
	}
	public void setServType(int servType) {
		setByteFromInt(servType,24);
	}
	public int getDataPKLen() {
		return getIntFromeByte(28);
	}
	public void setDataPKLen(int dataPKLen) {
		setByteFromInt(dataPKLen,28);
	}
	public int getL3ID() {
		return getIntFromeByte(32);
	}
	public void setL3ID(int l3id) {
		setByteFromInt(l3id,32);
	}
	public int getOffSet() {
		return getIntFromeByte(36);
	}
	public void setOffSet(int offSet) {
		setByteFromInt(offSet,36);
	}
	public int getTtl() {
		return getIntFromeByte(40);
	}
	public void setTtl(int ttl) {
		setByteFromInt(ttl,40);
	}
	public int getProto() {
		return getIntFromeByte(44);
	}
	public void setProto(int proto) {
		setByteFromInt(proto,44);
	}
	public int getL3_checksum() {
		return getIntFromeByte(48);
	}
	public void setL3_checksum(int l3_checksum) {
		setByteFromInt(l3_checksum,48);
	}
	public int getSrc_add_type() {
		return getIntFromeByte(52);
	}
	public void setSrc_add_type(int src_add_type) {
		setByteFromInt(src_add_type,52);
	}
	public int getSrc_obj_type() {
		return getIntFromeByte(56);
	}
	public void setSrc_obj_type(int src_obj_type) {
		setByteFromInt(src_obj_type,56);
	}
	public int getSrc_id_1() {
		return getIntFromeByte(60);
	}
	public void setSrc_id_1(int src_id_1) {
		setByteFromInt(src_id_1,60);
	}
	public int getSrc_id_2() {
		return getIntFromeByte(64);
	}
	public void setSrc_id_2(int src_id_2) {
		setByteFromInt(src_id_2,64);
	}
	public int getSrc_id_3() {
		return getIntFromeByte(68);
	}
	public void setSrc_id_3(int src_id_3) {
		setByteFromInt(src_id_3,68);
	}
	public int getSrc_id_4() {
		return getIntFromeByte(72);
	}
	public void setSrc_id_4(int src_id_4) {
		setByteFromInt(src_id_4,72);
	}
	public int getDest_add_type() {
		return getIntFromeByte(76);
	}
	public void setDest_add_type(int dest_add_type) {
		setByteFromInt(dest_add_type,76);
	}
	public int getDest_obj_type() {
		return getIntFromeByte(80);
	}
	public void setDest_obj_type(int dest_obj_type) {
		setByteFromInt(dest_obj_type,80);
	}
	public int getDest_id_1() {
		return getIntFromeByte(84);
	}
	public void setDest_id_1(int dest_id_1) {
		setByteFromInt(dest_id_1,84);
	}
	public int getDest_id_2() {
		return getIntFromeByte(88);
	}
	public void setDest_id_2(int dest_id_2) {
		setByteFromInt(dest_id_2,88);
	}
	public int getDest_id_3() {
		return getIntFromeByte(92);
	}
	public void setDest_id_3(int dest_id_3) {
		setByteFromInt(dest_id_3,92);
	}
	public int getDest_id_4() {
		return getIntFromeByte(96);
	}
	public void setDest_id_4(int dest_id_4) {
		setByteFromInt(dest_id_4,96);
	}
	public int getSrc_trans() {
		return getIntFromeByte(100);
	}
	public void setSrc_trans(int src_trans) {
		setByteFromInt(src_trans,100);
	}
	public int getDest_trans() {
		return getIntFromeByte(104);
	}
	public void setDest_trans(int dest_trans) {
		setByteFromInt(dest_trans,104);
	}
	public int getMsglen() {
		return getIntFromeByte(108);
	}
	public void setMsglen(int msglen) {
		setByteFromInt(msglen,108);
	}
	public int getChecksum() {
		return getIntFromeByte(112);
	}
	public void setChecksum(int checksum) {
		setByteFromInt(checksum,112);
	}
	public int getMsgtype() {
		return getIntFromeByte(116);
	}
	public void setMsgtype(int msgtype) {
		setByteFromInt(msgtype,116);
	}
	public int getReserve() {
		return getIntFromeByte(120);
	}
	public void setReserve(int reserve) {
		setByteFromInt(reserve,120);
	}

	public void setByteFromInt(int intdata,int startposition){
		byte[] b=new byte[4];
	    // Writes the most significant byte first, so 0x01020304 becomes 01 02 03 04.
	    b[0] = (byte) (intdata >> 24);  
	    b[1] = (byte) (intdata >> 16);  
	    b[2] = (byte) (intdata >> 8);   
	    b[3] = (byte) (intdata >> 0);  
	    System.arraycopy(b, 0, head, startposition, 4);
	}
	
	public int getIntFromeByte(int index) {
		
		// Masks each byte with 0xFF so negative bytes do not sign-extend. Bytes 00 00 FF DD give
		// 65501 rather than a negative number.
		return 	(head[index + 0] & 0xFF) << 24 | 
			(head[index + 1] & 0xFF) << 16 | 
			(head[index + 2] & 0xFF) << 8 |
			(head[index + 3] & 0xFF) << 0;
	}
	
	public byte[] getPackage(int trans,int uid,int did,int mtype,byte[] msg)
	{
		byte[] pac = null;
		// Sets only src_trans, src_id_1, dest_id_1 and msgtype. dest_id_2 to dest_id_4 keep
		// whatever an earlier call wrote.
		setSrc_trans(trans);
		setSrc_id_1(uid);
		setDest_id_1(did);
		setMsgtype(mtype);
		// With no message, pac is the header array itself, not a copy. Whatever setCRC writes
		// lands in head, and the caller receives that shared buffer.
		if(msg == null)
		{
			// 104 is the 124-byte header less its first 20 bytes, and 24 is 124 less 100. These
			// equal the lengths from offsets 20 and 100 to the end.
			setDataPKLen(104);
			setMsglen(24);
			pac = head;
		}
		else
		{
			// With a 10-byte message, DataPKLen is 114, msglen is 34 and the packet is 134 bytes,
			// with the message starting at offset 124.
			setDataPKLen(104+msg.length);
			setMsglen(24+msg.length);
			pac = new byte[124+msg.length];
			System.arraycopy(head, 0, pac, 0, 124);
			System.arraycopy(msg, 0, pac, 124, msg.length);
		}
		EncryptionUtil_New.setCRC(pac);
		return pac;
	}
	/**
	 * Packs the same way as the overload above, but the source ID comes from the application's
	 * stored user ID. The destination spans dest_id_1 to dest_id_4, with the last two cleared to
	 * 0.
	 */
	public byte[] getPackage(int trans,BaseDevice dev,int msgtype,byte[] msg)
	{
		byte[] pac = null;
		setSrc_trans(trans);
		setSrc_id_1(IxvizoApplication.getSPU().getUserID());
		setDest_id_1(dev.getIDL());
		setDest_id_2(dev.getIDH());
		setDest_id_3(0);
		setDest_id_4(0);
		setMsgtype(msgtype);
		if(msg == null)
		{
			setDataPKLen(104);
			setMsglen(24);
			pac = head;
		}
		else
		{
			setDataPKLen(104+msg.length);
			setMsglen(24+msg.length);
			pac = new byte[124+msg.length];
			System.arraycopy(head, 0, pac, 0, 124);
			System.arraycopy(msg, 0, pac, 124, msg.length);
		}
		EncryptionUtil_New.setCRC(pac);
		return pac;
	}
}
