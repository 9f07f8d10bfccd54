/*
 * Models one Bluetooth LE packet and serializes it. WholePacket lays out a 3-byte sequence number,
 * the source and destination addresses, the two transport bytes, the length byte, group number and
 * message type, and then the body. The constructor is the only place msglen is derived.
 * PacktWithoutSqNo reuses WholePacket and drops its first three bytes.
 */
package sdk.model;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * 蓝牙通讯的信息模型
 */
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
	/*对照Bluetooth LE data Packet Format*/
	/*Header
	 * 3Bytes-Sequence Number
	 * 2Bytes-Source Adderss 源地址
	 * 2Bytes-Destination Address 目标地址
	 *
	 * Transport解释：
	 * Src Trans 1Byte字段
	 * Dest Trans 1Byte字段
	 *
	 * 1Bytes- Length  从Src Trans到Data Body的长度
	 *
	 * Netid:
	 * 置为0
	 *
	 * Packet Type：
	 * 请查看详细命令
	 *
	 * */

	public BLEProtocalModel(byte[] msgbody) {
		if (msgbody != null) {
			this.setMsgdody(msgbody);
			// The 7 covers bytes 7 to 13 of WholePacket, from src_trans through msgtype. The byte
			// cast wraps for bodies longer than 248 bytes; for example, 249 + 7 = 256 is stored as
			// 0.
			this.setMsglen((byte) (msgbody.length + 7));  //从srctransport到Data Body一共长度7
		} else {
			this.setMsglen((byte) 7);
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

	/**
	 * Does not update msglen, so a body set here after construction keeps the length computed by
	 * the constructor.
	 */
	public void setMsgdody(byte[] msgdody) {
		this.msgdody = msgdody;
	}

	//获取本包协议的整包数据，含有sq number
	public byte[] WholePacket() {
		// The packet is 14 header bytes plus the body; for example, a 4-byte body gives an 18-byte
		// packet with msglen 11.
		byte[] out;
		if (getMsgdody() != null)
			out = new byte[14 + getMsgdody().length];
		else
			out = new byte[14];
		// sqNo must hold at least 3 bytes or arraycopy throws; any bytes past the third are
		// ignored.
		System.arraycopy(sqNo, 0, out, 0, 3);
		System.arraycopy(ByteUtil.shortToByte(src_add), 0, out, 3, 2);
		System.arraycopy(ByteUtil.shortToByte(dest_add), 0, out, 5, 2);
		out[7] = src_trans;
		out[8] = dest_trans;
		out[9] = msglen;
		System.arraycopy(ByteUtil.shortToByte(gpNo), 0, out, 10, 2);
		System.arraycopy(ByteUtil.shortToByte(msgtype), 0, out, 12, 2);
		if (msgdody != null)
			System.arraycopy(msgdody, 0, out, 14, msgdody.length);
		return out;
	}

	//除去sq number的包数据
	public byte[] PacktWithoutSqNo() {
		byte[] all = WholePacket();
		// Always 3 bytes shorter than WholePacket; for example, 15 bytes for a 4-byte body.
		byte[] out = new byte[all.length - 3];

		System.arraycopy(all, 3, out, 0, out.length);
		return out;
	}
}
