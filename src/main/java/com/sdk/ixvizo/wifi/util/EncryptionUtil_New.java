/*
 * Obscures and checks fixed-layout packets using its own big-endian int and short conversions. A
 * password-derived 20-byte key is XORed over bytes 100-123 or from byte 124 onward, and a CRC-16
 * is kept at bytes 114-115. It also provides an MD5 hex digest, XOR-plus-Base64 string coding, and
 * a 16-bit group number hashed from a six-byte MAC and an object id.
 */
package com.sdk.ixvizo.wifi.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

public class EncryptionUtil_New {

	/**
	 * XORs in place with a repeating 5-byte key, so applying it twice restores the input.
	 */
	public static void getDataFromOP(byte[] Data) {
		byte[] key = { 0x01, 0x02, 0x03, 0x04, 0x05 };
		for (int i = 0; i < Data.length; i++) {
			Data[i] = (byte) (Data[i] ^ key[i % 5]);
		}
	}

	public static void DeCodeLocal(byte[] DataPacket, byte[] password) {
		if (password == null) {
			return;
		}
		// The big-endian field at offset 108 counts bytes from offset 100. For example, 224
		// decodes bytes 124 to 323. End points outside 125..1024 leave the packet untouched.
		int dataType = byteToInt(DataPacket, 108);
		int trueDataLength = dataType + 124 - 24;
		if (trueDataLength <= 1024 && trueDataLength > 124) {
			byte[] key = getCodingKeyfromByte(password);
			int keylength = key.length;
			for (int i = 124; i < trueDataLength; i++) {
				DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 124) % keylength]);
			}
		}
	}

	/**
	 * Reads the encoding type from the big-endian int at offset 44 and decodes bytes 100-123
	 * unless the type is 1. It then reports whether the array length equals the length field plus
	 * 100, for example 124 bytes for a field of 24. This check runs even when there is no
	 * password.
	 */
	public static boolean DeCodeCloud(byte[] DataPacket, byte[] password) {
		if (DataPacket == null) {
			return false;
		}
		int reallen = DataPacket.length;
		if (password != null) {
			int DecodeType = byteToInt(DataPacket, 44);
			switch (DecodeType) {
			case 1:
				break;
			default:
				byte[] key = getCodingKeyfromByte(password);
				for (int i = 100; i < (24 + 100); i++) {
					DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 100) % 20]);
				}
				break;
			}
		}
		int callen = byteToInt(DataPacket, 108) + 100;
		return reallen == callen;
	}

	/**
	 * Applies the same XOR as the other overload, but the caller supplies the type and no length
	 * check is made.
	 */
	public static void DeCodeCloud(int type, byte[] DataPacket, byte[] password) {
		if (DataPacket == null || password == null) {
			return;
		}
		switch (type) {
		case 1:
			break;
		default:
			byte[] key = getCodingKeyfromByte(password);
			for (int i = 100; i < (24 + 100); i++) {
				DataPacket[i] = (byte) (DataPacket[i] ^ key[(i - 100) % 20]);
			}
			break;
		}
	}

	/**
	 * Works on a clone, so the caller's array is unchanged, and XORs every byte from 124 to the
	 * end.
	 */
	public static byte[] EnCodeLocal(byte[] DataPacket, byte[] password) {
		byte[] localpac = DataPacket.clone();
		if (localpac == null || password == null) {
			return localpac;
		}
		byte[] key = getCodingKeyfromByte(password);
		int keyLength = key.length;
		for (int i = 124; i < localpac.length; i++) {
			localpac[i] = (byte) (localpac[i] ^ key[(i - 124) % keyLength]);
		}
		return localpac;
	}

	/**
	 * Returns a clone with bytes 100-123 XORed, which DeCodeCloud reverses for any type other than
	 * 1.
	 */
	public static byte[] EnCodeCloud(byte[] DataPacket, byte[] password) {
		byte[] cloudpac = DataPacket.clone();
		if (cloudpac == null || password == null) {
			return cloudpac;
		}
		byte[] key = getCodingKeyfromByte(password);
		for (int i = 100; i < (24 + 100); i++) {
			cloudpac[i] = (byte) (cloudpac[i] ^ key[(i - 100) % 20]);
		}
		return cloudpac;
	}

	/**
	 * Big-endian: b[index] is the most significant byte, so 00 00 01 00 reads as 256.
	 */
	private static int byteToInt(byte[] b, int index) {
		return ((b[index + 0] & 0xff) << 24) | ((b[index + 1] & 0xff) << 16) | ((b[index + 2] & 0xff) << 8)
				| ((b[index + 3] & 0xff) << 0);
	}

	/**
	 * An MSB-first CRC-16 with polynomial 0x1021 and start value 0. byteToShort places each byte
	 * in the high half, and the final cast keeps the low 16 bits.
	 */
	private static int CRC16(byte[] b) {
		int i;
		int crc16 = 0;

		int Dlength = b.length;
		short num = 0;
		byte[] temp = new byte[2];
		while (Dlength > 0) {
			temp[0] = b[num];
			temp[1] = 0;
			crc16 ^= byteToShort(temp, 0);
			num++;
			i = 8;
			do {
				if ((crc16 & 0x8000) != 0) {
					crc16 = (crc16 << 1) ^ 0x1021;
				} else {
					crc16 <<= 1;
				}
			} while (--i != 0);

			Dlength--;
		}
		return (short) crc16;
	}

	public static short byteToShort(byte[] data, int start) {
		return (short) ((data[start + 0] << 8) | (data[start + 1] & 0xff) << 0);
	}

	/**
	 * Strips trailing zero bytes, then repeats or truncates the rest to exactly 20 bytes. For
	 * example, 3 bytes give six copies in positions 0-17 and the first two bytes again in 18-19.
	 */
	public static byte[] getCodingKeyfromByte(byte[] passwordRaw) {
		int i, n, start;
		byte[] password;

		byte[] codingkey = new byte[20];
		int length = passwordRaw.length;
		int count = 0;
		boolean isstop = false;
		for (int k = length - 1; k >= 0; k--) {
			if (passwordRaw[k] != 0 || isstop) {
				isstop = true;
			} else {
				count++;

			}
		}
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
	 * Zeroes bytes 112-115, computes the CRC over the length field's count of bytes from offset
	 * 100, and stores it big-endian at 114-115. Exceptions are swallowed, so a length reaching
	 * past the array leaves 112-115 zero.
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
			int Dlength = byteToInt(DataPacket, 108);
			int crc16 = 0;
			int num = 0;
			int j;
			byte[] temp = new byte[2];
			if (Dlength < 1024 - 100 && Dlength > 0) {
				while (Dlength > 0) {
					temp[0] = DataPacket[num + 100];
					temp[1] = 0;
					crc16 ^= byteToShort(temp, 0);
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
			byte[] byte_crc16 = shortToByte(((short) crc16));
			for (i = 0; i < 2; i++) {
				DataPacket[i + 114] = byte_crc16[i];
			}
		} catch (Exception e) {

		}

	}

	public static boolean checkCRC(byte[] DataPacket) {
		boolean result = false;
		if (DataPacket == null || DataPacket.length < 124) {
			result = false;
		} else {

			byte[] receiveCRC = new byte[4];
			byte[] calCRC = new byte[4];
			int i;
			// These bytes are copied before setCRC overwrites them, and the packet keeps the
			// recomputed value afterwards.
			for (i = 0; i < 4; i++) {
				receiveCRC[i] = DataPacket[i + 112];
			}
			setCRC(DataPacket);
			for (i = 0; i < 4; i++) {
				calCRC[i] = DataPacket[i + 112];

			}
			result = Arrays.equals(receiveCRC, calCRC);

		}
		return result;
	}

	private static byte[] shortToByte(short s) {
		byte[] b = new byte[2];
		b[0] = (byte) (s >> 8);
		b[1] = (byte) (s >> 0);
		return b;
	}

	/**
	 * Returns the lower-case hex of the MD5 of the UTF-8 bytes, zero-padded to two digits per
	 * byte, so the result is always 32 characters. Any failure is rethrown as RuntimeException.
	 */
	public static String MD5(String encryptStr) {
		String resultStr = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] md5Bytes = md5.digest(encryptStr.getBytes("UTF-8"));
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = ((int) md5Bytes[i]) & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			resultStr = hexValue.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return resultStr;
	}

	/**
	 * Takes signed averages of neighbouring ID bytes and XORs each with the next one. Zeros become
	 * 1, and the four bytes are repeated twice to make 8.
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
			if (tempdata2[i] == 0) {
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
	 * XORs the string's bytes with a repeating 4-byte key and Base64-encodes them with flags 0.
	 * Decode_EMALL undoes both steps.
	 */
	public static String Encode_ESTORE(String sData) {
		byte[] Data = ByteUtil.StringTobyte(sData);
		byte[] key = { 0x01, 0x02, 0x03, 0x04 };
		for (int i = 0; i < Data.length; i++) {
			Data[i] = (byte) (Data[i] ^ key[i % 4]);
		}
		return (Base64.encodeToString(Data, 0));
	}

	public static String Decode_EMALL(String sData) {
		byte[] Data = Base64.decode(sData, 0);
		byte[] key = { 0x01, 0x02, 0x03, 0x04 };
		for (int i = 0; i < Data.length; i++) {
			Data[i] = (byte) (Data[i] ^ key[i % 4]);
		}
		return (ByteUtil.byteToString(Data));
	}

	/**
	 * Moves the hash into 1..65534, then shifts 65024..65534 down by 511, so results fall in
	 * 1..65023. For example, 65030 becomes 64519.
	 */
	private static long ixvizoHash(byte[] mac, int length, byte objId) {
		long tempGpNo = FNVHash(mac, length, objId);
		tempGpNo = tempGpNo % 65534 + 1;
		if (tempGpNo > 65023) {
			tempGpNo = tempGpNo - 511;
		}
		return tempGpNo;
	}

	/**
	 * Starts at 0 and, for each byte, multiplies by the constant, masks to 32 bits and XORs in the
	 * byte. With length 6, as GenGrpNum passes, the loop covers the six MAC bytes and then objId
	 * at buf[6].
	 */
	private static long FNVHash(byte[] mac, int length, byte objId) {
		long hash = 0;
		long fnvPrime = 2166136261L;
		byte[] buf = new byte[7];
		System.arraycopy(mac, 0, buf, 0, length);
		buf[6] = objId;
		for (int i = 0; i < length + 1; i++) {
			hash = (hash * fnvPrime) & 0xffffffffl;
			hash = hash ^ ByteUtil.byteToInt(buf[i]);
		}
		return hash;
	}

	/**
	 * mac needs at least six bytes. The result is elements 6 and 7 of ByteUtil.longToByte's array,
	 * read as a short by ByteUtil.byteToShort.
	 */
	public static short GenGrpNum(byte[] mac, byte objId) {
		byte[] result = new byte[2];
		byte[] longgp = ByteUtil.longToByte(ixvizoHash(mac, 6, objId));
		System.arraycopy(longgp, 6, result, 0, 2);
		return ByteUtil.byteToShort(result, 0);
	}

}
