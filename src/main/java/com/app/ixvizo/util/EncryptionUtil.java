/*
 * Scrambles, unscrambles and checks packets. The header holds a length at offset 108 counting
 * bytes from offset 100, a CRC field at 112–115 and the message type at 116. EnCode and DeCode XOR
 * the bytes from offset 124 with a 20-byte key. The key repeats the first six MAC bytes that
 * ModelUtil's device list records for an IP. XOR is its own inverse, so the same key undoes the
 * change. setCRC writes a CRC-16 over the bytes from offset 100, and checkCRC recomputes it to
 * compare.
 */
package com.app.ixvizo.util;

import com.app.ixvizo.model.SmartDevice;

import java.util.Arrays;

/**
 * 加解密
 * 
 * 
 */
public class EncryptionUtil {

	/**
	 * 解密
	 * 
	 * @param DataPacket
	 */
	public static void DeCode(byte[] DataPacket) {

		// The length counts bytes from offset 100, so adding 100 gives the end offset of the
		// scrambled region.
		int temp = ByteUtil.byteToInt(DataPacket, 108) + 100;
		int MsgType = ByteUtil.byteToInt(DataPacket, 116);// US_MsgType字段

		// Packets of these two types pass through unchanged.
		if ((MsgType == 0x02020000) || (MsgType == 0x02080000)) { // 这些消息类型不解密
			
		} else {
			// The IP in packet bytes 0–3 selects the device whose MAC builds the key.
			String localIP = ByteUtil.byteToStringIP(DataPacket, 0);// 获取IP
			byte[] Mac 	= getMac(localIP); 			 // 获取Mac地址					 
			
			byte[] key 	= setCodingKeyfromByte(Mac); // 设定加密初始关键字

			// 解密过程

			for (int i = 124; i < temp; i++) {
				// Key bytes repeat every 20 positions from offset 124, so offset 144 uses key[0]
				// again.
				DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 124) % 20]);
			}
		}
	}

	/**
	 * 加密
	 * 
	 * @param IP
	 * @param DataPacket
	 * @return
	 */
	public static byte[] EnCode(String IP, byte[] DataPacket) {
		int length = DataPacket.length;// 发包长度
		byte CopysendPacket[] = new byte[length];// 拷贝加密后发包数据

		// Works on a copy so the caller's packet is left unscrambled.
		System.arraycopy(DataPacket, 0, CopysendPacket, 0, length);

		int MsgType = ByteUtil.byteToInt(CopysendPacket, 116);// US_MsgType字段

		// 以下消息类型不加密
		if ((MsgType == 0x02010000) || (MsgType == 0x02070000)) {
			// A different pair of types from those DeCode skips is sent unscrambled.
			return CopysendPacket;
		}

		byte[] Mac 	= getMac(IP); 						// 获取Mac地址
		byte[] key 	= setCodingKeyfromByte(Mac);	 	// 设定加密初始关键字

		// Unlike DeCode, this scrambles the whole array from 124 to its end.
		for (int i = 124; i < length; i++) {
			CopysendPacket[i] = (byte) (CopysendPacket[i] ^ key[(i - 124) % 20]);
		}

		return CopysendPacket;
	}

	/**
	 * CRC睃验，设置CRC值
	 * 
	 * @param DataPacket
	 * @param Dlength
	 */
	public static void setCRC(byte[] DataPacket, int Dlength) {

		int i;
		// 发包默认CRC为0
		for (i = 0; i < 4; i++) {
			// The CRC field is zeroed first because it lies inside the covered range that starts
			// at offset 100.
			DataPacket[i + 112] = 0x00;
		}

		if (Dlength == 0) {
			// Zero means cover every byte from offset 100 to the end of the array.
			Dlength = DataPacket.length - 100;
		}

		short crc = 0x0000;
		short num = 0;
		byte[] temp = new byte[2];

		while (Dlength > 0) {

			// Putting the byte in temp[0] with temp[1] = 0 makes pu the byte shifted into the high
			// half; for example, 0x41 gives 0x4100.
			temp[0] = DataPacket[num + 100];
			temp[1] = 0x0000;
			short pu = ByteUtil.byteToShort(temp, 0);
			
			crc ^= pu;
			num++;
			
			i = 8;
			
			do {
				// Runs eight MSB-first shifts per byte. When the top bit is set, polynomial 0x1021
				// is XORed in after the shift.
				if ((crc & 0x8000) != 0) {
					crc = (short) (crc << 1 ^ 0x1021);
				} else {
					crc = (short) (crc << 1);
				}
			} while (--i != 0);
			
			Dlength--;
		}
		
		// Stores the CRC big-endian at 114–115; bytes 112–113 stay zero.
		byte[] crcbyte  = ByteUtil.shortToByte(crc, 0);//将short转为byte[]

		for (i = 0; i < 2; i++) {
			DataPacket[i + 114] = crcbyte[i];
		}
	}

	/**
	 * CRC校验，比较CRC
	 * 
	 * @param DataPacket
	 * @return
	 */
	public static boolean checkCRC(byte[] DataPacket) {

		byte[] receiveCRC = new byte[4];
		byte[] calCRC = new byte[4];
		int length = ByteUtil.byteToInt(DataPacket, 108);

		int i;
		for (i = 0; i < 4; i++) // 获取收到的CRC
		{
			receiveCRC[i] = DataPacket[i + 112];
		}

		// setCRC overwrites the packet's CRC field, so afterwards the packet holds the computed
		// value. The length at 108 sets how many bytes are covered.
		setCRC(DataPacket, length); // 计算CRC

		for (i = 0; i < 4; i++) // 获取计算出的CRC
		{
			calCRC[i] = DataPacket[i + 112];
		}
		
		Boolean tempCheck = Arrays.equals(receiveCRC, calCRC);
		return tempCheck;
	}

	/**
	 * 获取Mac
	 * 
	 * @param localIP
	 * @return
	 */
	public static byte[] getMac(String localIP) {
		int n = ModelUtil.getSmartDeviceList().size();
		byte[] tempMacAdd = new byte[8];
		byte[] MacAdd = new byte[6];

		for (int i = 0; i < n; i++) {
			if (((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getLocalIP().equals(localIP)) {
				// If several devices match, the last one wins. With no match, the initial
				// zero-filled buffer is kept.
				tempMacAdd = ((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getObjectMac();
			}
		}
		
		// Only the first 6 of the 8 stored bytes become the key source.
		for (int i = 0; i < 6; i++){
			MacAdd[i] = tempMacAdd[i];
		}
		return MacAdd;
	}

	/**
	 * 设置关键字密码
	 * 
	 * @param password
	 * @return
	 */
	public static byte[] setCodingKeyfromByte(byte[] password) {
		byte[] cokingkey = new byte[20];
		int length = password.length;
		int i;

		if (length < 20) {
			// For a 6-byte MAC, n = (20 - 2) / 6 = 3 full copies fill bytes 0–17. start is 18, so
			// bytes 18–19 get password[0] and password[1]. An empty password throws
			// ArithmeticException here.
			int n = (20 - 20 % length) / length;
			int start = 20 - 20 % length;

			for (int j = 0; j < n; j++) {
				for (i = 0; i < length; i++) {
					cokingkey[j * length + i] = password[i];
				}
			}
			for (i = start; i < 20; i++) {
				cokingkey[i] = password[i - start];
			}
		}else if(length<=20){
			// Only a password of exactly 20 bytes reaches this branch, and it is copied as is.
			for (i = 0; i < 20; i++) {
				cokingkey[i] = password[i];
			}
		}
		
		return cokingkey;
	}
}
