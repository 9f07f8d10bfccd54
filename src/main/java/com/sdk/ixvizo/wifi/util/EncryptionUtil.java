/*
 * Obscures and checks fixed-layout packets. A 20-byte key derived from a password is XORed over
 * bytes 100 to 123 for cloud packets and from byte 124 onward for local ones. Since XOR is its own
 * inverse, each encode and decode pair differs only in range and type handling. setCRC and
 * checkCRC both read the length field at offset 108, and checkCRC relies on setCRC to recompute
 * the stored check value.
 */
package com.sdk.ixvizo.wifi.util;

import java.util.Arrays;

public class EncryptionUtil {

	public static void DeCodeCloud(int type, byte[] DataPacket, byte[] password) {
		if(DataPacket == null||password==null){
			return;
		}
		// Type 1 leaves the packet unchanged. Any other type XORs bytes 100-123, so the packet
		// needs at least 124 bytes, and bytes 120-123 reuse key bytes 0-3.
		switch (type) {
			case 1 :
				break;
			default :
				byte[] key = getCodingKeyfromByte(password);
				for (int i = 100; i < (24 + 100); i++) {
					DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 100) % 20]);
				}
				break;
		}
	}
	
	public static void DeCodeLocal(byte[] DataPacket,byte[] password){
		if(password==null||DataPacket==null){
			return;
		}
		int dataType = ByteUtil.byteToInt(DataPacket, 108);
		// The field at offset 108 counts bytes from offset 100, so decoding ends at field+100. For
		// example, a field of 124 decodes bytes 124 to 223. End points outside 125..1024 skip
		// decoding entirely.
		int trueDataLength = dataType + 124 - 24;
		if (trueDataLength <= 1024&&trueDataLength>124) {
			byte[] key = getCodingKeyfromByte(password);
			int keylength = key.length;
			for (int i = 124; i < trueDataLength; i++) {
				DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 124) % keylength]);
			}
		}
	}
	
	public static void EnCodeLocal(byte[] DataPacket,byte[] password){
		if(DataPacket==null||password==null){
			return;
		}
		byte[] key = getCodingKeyfromByte(password);
		int keyLength = key.length;
		// Unlike DeCodeLocal, this runs to the end of the array rather than stopping where the
		// length field ends.
		for (int i = 124; i < DataPacket.length; i++) {
			DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 124) % keyLength]);
		}
	}
	
	public static void EnCodeCloud(byte[] DataPacket,byte[] password){
		if(DataPacket==null||password==null){
			return;
		}
		byte[] key = getCodingKeyfromByte(password);
		for (int i = 100; i < (24 + 100); i++) {
			DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 100) % 20]);
		}
	}
	
	
	
	/**
	 * Drops trailing zero bytes, then repeats the rest to fill exactly 20 bytes. For example, 8
	 * bytes give n=2 copies in positions 0-15 plus password[0..3] in 16-19. Inputs of 20 bytes or
	 * more are cut to their first 20.
	 */
	public static byte[] getCodingKeyfromByte(byte[] passwordRaw) {
		int i, n, start;
		byte[] password;

		byte[] codingkey = new byte[20];
		int length = passwordRaw.length;
		int count = 0;
		boolean isstop = false;
		for (int k = length - 1; k >= 0; k--) {
			if (passwordRaw[k] != 0||isstop) {
				isstop = true;
			} else {
				count++;

			} 
		}
		// An empty or all-zero input still yields a one-byte array, so the divisions by length
		// below never divide by zero.
		if (length <= count) {
			password = new byte[1];
		} else {
			password = new byte[length - count];
		}
		for (i = 0; i < password.length; i++) {
			password[i] = passwordRaw[i];
		}
		length = password.length;                                                                        
		if (length < 20) {
			n = (20 - 20 % length) / length;
			start = 20 - 20 % length;
			for (int j = 0; j < n; j++) {
				for (i = 0; i < length; i++) {
					codingkey[j * length + i] = password[i];
				}
			}
			for (i = start; i < 20; i++) {
				codingkey[i] = password[i - start];
			}
		} else if (length >= 20) {
			for (i = 0; i < 20; i++) {
				codingkey[i] = password[i];
			}
		}
		return codingkey;
	}

	/**
	 * An MSB-first CRC-16 with polynomial 0x1021 and start value 0. Only the low 16 bits survive
	 * the final cast.
	 */
	public static int CRC16(byte[] b) {
		int i;
		int crc16 = 0;

		int Dlength = b.length;
		short num = 0;
		byte[] temp = new byte[2];
		while (Dlength > 0) {
			temp[0] = b[num];
			temp[1] = 0;
			crc16 ^= ByteUtil.byteToShort(temp, 0);
			num++;
			i = 8;
			do {
				if ((crc16 & 0x8000) != 0)
					crc16 = (crc16 << 1) ^ 0x1021;
				else
					crc16 <<= 1;
			} while (--i != 0);

			Dlength--;
		}
		return (short) crc16;
	}

	/**
	 * Zeroes bytes 112-115, runs the same CRC over the length field's count of bytes starting at
	 * offset 100, and writes the result at 114-115. A length outside 1..923 stores a CRC of 0.
	 */
	public static void setCRC(byte[] DataPacket) {
		try {
			if (DataPacket == null || DataPacket.length < 124) {
				return;
			}
			int i;
			for (i = 0; i < 4; i++) {
				DataPacket[i + 112] = 0;
			}
			int Dlength = ByteUtil.byteToInt(DataPacket, 108);
			int crc16 = 0;
			int num = 0;
			int j;
			byte[] temp = new byte[2];
			if (Dlength < 1024 - 100 && Dlength > 0) {
				while (Dlength > 0) {
					temp[0] = DataPacket[num + 100];
					temp[1] = 0;
					crc16 ^= ByteUtil.byteToShort(temp, 0);
					num++;
					j = 8;
					do {
						if ((crc16 & 0x8000) != 0)
							crc16 = (crc16 << 1) ^ 0x1021;
						else
							crc16 <<= 1;
					} while (--j != 0);
					Dlength--;
				}
			}
			byte[] byte_crc16 = ByteUtil.shortToByte(((short) crc16));
			for (i = 0; i < 2; i++) {
				DataPacket[i + 114] = byte_crc16[i];
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Packet length field does not match packet size", e);
		}

	}
	public static void setCRCRAW(byte[] DataPacket) {
			int Dlength = DataPacket.length;
			int crc16 = 0;
			int num = 0;
			int j;
			byte[] temp = new byte[2];
			if (Dlength < 1024 - 100 && Dlength > 0) {
				while (Dlength > 0) {
					temp[0] = DataPacket[num];
					temp[1] = 0;
					crc16 ^= ByteUtil.byteToShort(temp, 0);
					num++;
					j = 8;
					do {
						if ((crc16 & 0x8000) != 0)
							crc16 = (crc16 << 1) ^ 0x1021;
						else
							crc16 <<= 1;
					} while (--j != 0);
					Dlength--;
				}
			}
			ByteUtil.shortToByte(((short) crc16));

	}
	public static boolean checkCRC(byte[] DataPacket) {
		boolean result = false;
		if (DataPacket == null || DataPacket.length < 124) {
			result = false;
		} else {

			byte[] receiveCRC = new byte[4];
			byte[] calCRC = new byte[4];
			int i;
			// The received bytes must be copied first because setCRC overwrites 112-115.
			// Afterwards the packet holds the recomputed value.
			for (i = 0; i < 4; i++) {
				receiveCRC[i] = DataPacket[i + 112];
			}
				try {
					setCRC(DataPacket);
				} catch (IllegalArgumentException e) {
					return false;
				}
				for (i = 0; i < 4; i++) {
					calCRC[i] = DataPacket[i + 112];

				}
				result = Arrays.equals(receiveCRC, calCRC);

		}
		return result;
	}
	/**
	 * Averages neighbouring ID bytes as signed values and XORs each average with the next one. Any
	 * zero is replaced by 1, and the four bytes are written twice to form the 8-byte result.
	 */
	public static byte[] getPasswordFromID(int ID) {
		byte[] password = new byte[8];
		byte[] tempdata = new byte[4];
		byte[] tempdata2 = new byte[4];
		byte[] IDByte = ByteUtil.intToByte(ID);
		tempdata[0] = (byte) ((IDByte[3] + IDByte[2]) / 2);
		tempdata[1] = (byte) ((IDByte[2] + IDByte[1]) / 2);
		tempdata[2] = (byte) ((IDByte[1] + IDByte[0]) / 2);
		tempdata[3] = (byte) ((IDByte[0] + IDByte[3]) / 2);
		tempdata2[0] = (byte) (tempdata[0] ^ tempdata[1]);
		tempdata2[1] = (byte) (tempdata[1] ^ tempdata[2]);
		tempdata2[2] = (byte) (tempdata[2] ^ tempdata[3]);
		tempdata2[3] = (byte) (tempdata[3] ^ tempdata[0]);
		for (int i = 0; i < 4; i++) {
			if(tempdata2[i] == 0){
				tempdata2[i] = 1;
			}
		}
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				password[i * 4 + j] = tempdata2[j];
			}
		}
		return password;
	}
	/**
	 * XORs in place with a repeating 5-byte key, so a second call restores the data.
	 */
	public static void getDataFromOP(byte[] Data) {
		byte[] key = { 0x01, 0x02, 0x03, 0x04, 0x05 };
		for (int i = 0; i < Data.length; i++) {
			Data[i] = (byte) (Data[i] ^ key[i % 5]);
		}
	}
}
