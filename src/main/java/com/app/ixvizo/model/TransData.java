package com.app.ixvizo.model;

import com.app.ixvizo.util.UDPUtil;

public class TransData {
	public static String codingkey;
	private int length_transData;
	private int[] transData31;
	public byte[] transDataPacket;

	private TransDataParameters transDataParameters;

	// Src transport NO
	private int ulSrcTransNo = 0;
	// Destination transport NO
	private int ulDstTransNo = 0;

	// Layer 4 check sum
	private int ulCheckSum = 0;

	// Reserve field
	private int ulReserve = 0;

	// Layer 2 message type
	private int ulL2Type = 1010;

	// IP layer version number
	private int ulL3Version = 10101;

	// Service type
	private int ulServType = 0;

	// Data package length of layer 3
	private int ulDataPkgLen;

	// id of layer 3
	private int ulL3Id = 1;

	// Offset of layer 3
	private int ulOffset = 2;

	// Survive time of layer 3
	private int ulTtl = 3;

	// Protocol type of layer 3
	private int ulProto = 0;

	// Check sum of layer 3
	private int ulL3ChkSum = 5;

	// Address type of src of layer 3
	private int ulSrcAddrType = 0;

	// Address type of dst of layer 3
	private int ulDstAddrType = 0;

	// Layer 4 package length
	private int ulMsgLen;

	public TransData() {
		super();
	}

	public TransData(int lengthTransData,
			TransDataParameters transDataParameters) {
		setLengthTransDataParameters(lengthTransData, transDataParameters);
	}

	public void setLengthTransDataParameters(int lengthTransData,
			TransDataParameters transDataParameters) {
		length_transData = lengthTransData;
		ulDataPkgLen = lengthTransData - 20;
		ulMsgLen = lengthTransData - 100;
		this.transDataParameters = transDataParameters;
		transData31 = new int[31];
		transDataPacket = new byte[length_transData];
	}

	// Initialize transData31
	public void initTransData31() {
		transData31[0] = transDataParameters.ulSrcIP;// Src IP
		transData31[1] = transDataParameters.ulSrcPort;
		transData31[2] = transDataParameters.ulDstIP;// Dst IP
		transData31[3] = transDataParameters.ulDstPort;

		transData31[4] = ulL2Type;// Layer 2 message type
		transData31[5] = ulL3Version;// IP layer version number
		transData31[6] = ulServType;// Service type
		transData31[7] = ulDataPkgLen;// Data package length of layer 3
		transData31[8] = ulL3Id;// id of layer 3
		transData31[9] = ulOffset;// Offset of layer 3
		transData31[10] = ulTtl;// Survive time of layer 3
		transData31[11] = ulProto;// Protocol type of layer 3
		transData31[12] = ulL3ChkSum;// Check sum of layer 3
		transData31[13] = ulSrcAddrType;// Address type of src of layer 3
		transData31[14] = transDataParameters.ulSrcObjectType;// Src object type
		transData31[15] = transDataParameters.ulSrcObjectID[0];// Src object ID
		transData31[16] = transDataParameters.ulSrcObjectID[1];// Src object ID
		transData31[17] = transDataParameters.ulSrcObjectID[2];// Src object ID
		transData31[18] = transDataParameters.ulSrcObjectID[3];// Src object ID

		transData31[19] = ulDstAddrType;// Address type of dst of layer 3
		transData31[20] = transDataParameters.ulDstObjectType;// Dst object type
		transData31[21] = transDataParameters.ulDstObjectID[0];// Dst object ID
		transData31[22] = transDataParameters.ulDstObjectID[1];// Dst object ID
		transData31[23] = transDataParameters.ulDstObjectID[2];// Dst object ID
		transData31[24] = transDataParameters.ulDstObjectID[3];// Dst object ID
		transData31[25] = ulSrcTransNo;// Src transport NO
		transData31[26] = ulDstTransNo;// Destination transport NO

		transData31[27] = ulMsgLen;// Layer 4 package length
		transData31[28] = ulCheckSum;// Layer 4 check sum
		transData31[29] = transDataParameters.ulMsgType;// Layer 4 message type
		transData31[30] = ulReserve;// Reserve field
	}

	// Convert transData31 from integer to byte
	public void initTransDataPacket124() {
		for (int j = 0, k = 0; j < 31; j++, k += 4) {

			transDataPacket[k] = (byte) ((transData31[j] >>> 24) & 0xFF);
			transDataPacket[k + 1] = (byte) ((transData31[j] >>> 16) & 0xFF);
			transDataPacket[k + 2] = (byte) ((transData31[j] >>> 8) & 0xFF);
			transDataPacket[k + 3] = (byte) ((transData31[j] >>> 0) & 0xFF);
		}
		
		switch (UDPUtil.getCURRENT_CONTROL_WAY_FLAG()) {
		case 3:
			int start = 100;
			int codedatalength = 24;
			this.coding(start, codedatalength);
			break;
		default:
			break;
		}
	}

	public void coding(int start, int codedatalength) {
		byte[] codekey = codingkey.getBytes();
		for (int i = 0; i < codedatalength; i++) {
			transDataPacket[start + i] ^= codekey[i];
		}
	}

	public byte[] getSendTransDataPacket() {
		return transDataPacket;
	}

	public static class TransDataParameters {
		private int ulSrcIP;
		private int ulSrcPort;
		private int ulDstIP;
		private int ulDstPort;
		private int ulSrcObjectType;
		private int[] ulSrcObjectID;
		private int ulDstObjectType;
		private int[] ulDstObjectID;
		private int ulMsgType;

		public TransDataParameters(int ulSrcIP, int ulSrcPort, int ulDstIP,
				int ulDstPort, int ulSrcObjectType, int[] ulSrcObjectID,
				int ulDstObjectType, int[] ulDstObjectID, int ulMsgType) {
			super();
			this.ulSrcIP = ulSrcIP;
			this.ulSrcPort = ulSrcPort;
			this.ulDstIP = ulDstIP;
			this.ulDstPort = ulDstPort;
			this.ulSrcObjectType = ulSrcObjectType;
			this.ulSrcObjectID = ulSrcObjectID;
			this.ulDstObjectType = ulDstObjectType;
			this.ulDstObjectID = ulDstObjectID;
			this.ulMsgType = ulMsgType;
		}

		public void setUlMsgType(int ulMsgType) {
			this.ulMsgType = ulMsgType;
		}

		public void setulDstObjectID(int[] ulDstObjectID) {
			this.ulDstObjectID = ulDstObjectID;
		}

		public int[] getUlSrcObjectID() {
			return ulSrcObjectID;
		}

	}

}
