/*
 * Converts between Java primitives and byte arrays for the packet layout used by EncryptionUtil
 * and the receive path. The short, int, IP, port and message-type helpers read and write
 * big-endian. The long, char, putFloat and double helpers use little-endian order, while
 * byteToFloat reads big-endian. Use the helper whose byte order matches the field. Some readers
 * use fixed packet offsets: 116–119 for the message type and 159–160 for the port.
 */
package com.app.ixvizo.util;

import com.app.ixvizo.model.TransData;

import java.io.UnsupportedEncodingException;

public class ByteUtil {
	
	/**
	 *    short到byte[]的转换 
	 * @param a
	 */
	public static byte[] shortToByte(short a,int index){
		// Big-endian, high byte first: 0x1234 gives {0x12, 0x34}. The array has two slots, so
		// index must be 0.
		byte temparry[] = new byte[2];
		temparry[index+1]=(byte)a;
		temparry[index+0]=(byte)(a>>8);
		
		return temparry;
	}
	
	/**
	 * byte[] 到short的转换(负数需要做特殊处理)
	 */
	public static short byteToShort(byte[] x,int index){
		// The low byte is masked to stop sign extension. The high byte's extra sign bits drop off
		// in the short cast. For example, {0xFF, 0x80} gives 0xFF80, which is -128.
		return (short)(x[index+1]&0xff | (x[index] << 8));
	}
	
	/**
	 * 将int转为byte数组 
	 * @param a
	 */
	public static byte[] intToByte(int a,int index){
		// Big-endian into a new 4-byte array, so index must be 0. For example, 0x01020304 gives
		// {1, 2, 3, 4}.
		byte temparry[] = new byte[4];
		temparry[index+3]=(byte)a;
		temparry[index+2]=(byte)(a>>8);
		temparry[index+1]=(byte)(a>>16);
		temparry[index+0]=(byte)(a>>24);
		
		return temparry;
	}
	
	/**
	 * 将byte数组转为int类型 (负数需要做特殊处理)
	 */
	public static int byteToInt(byte[] x,int index){
		// Each byte is masked to 0..255 before shifting so negative bytes cannot set higher bits.
		// For example, {0x80, 0, 0, 1} gives 0x80000001, which is -2147483647.
		return ((x[index+0]&0xff)<<24)|((x[index+1]&0xff)<<16)|((x[index+2]&0xff)<<8)|((x[index+3]&0xff)<<0);
	}
	
	/**
	 * 将Ul_MesType转成int类型
	 * @param ulMesType
	 * @param index
	 * @return
	 */
	public static int byteToIntUlMesType(byte[] ulMesType,int index){
		int returnInt = 0;
		for (int i = 0; i < 4; i++) {
			// Gives the same big-endian result as byteToInt. += acts like | because each byte
			// lands in its own 8-bit slot.
			returnInt += (ulMesType[i+index]&0xFF)<<((3-i)*8);
		}
		return returnInt;
	}
	
	/**
	 * 将Ul_MesType转成hex字符串
	 * @param ulMesType
	 * @param index
	 * @return
	 */
	public static String byteToHexStringUlMesType(byte[] ulMesType,int index){
		// Gives lowercase hex without leading zeros; 0x00010200 gives "10200".
		return Integer.toHexString(byteToIntUlMesType(ulMesType, index));
	}
	
	/**
	 *    解码获得Ul_MesType
	 * @param acceptData
	 */
	public static int byteToIntDecodingUlMesType(byte[] acceptData,int index){
		byte ulMesType[] = new byte[4];
		// Always reads packet offsets 116–119.
		for (int i = 116, j = 0; i < 120; i++, j++) {
			ulMesType[j] = acceptData[i];
		}
		
		byte[] codekey = TransData.codingkey.getBytes();
		for (int i = 0, j = 16; i < 4; i++, j++) {
			// Each byte is XORed with bytes 16–19 of TransData.codingkey, encoded in the platform
			// default charset.
			ulMesType[i] = (byte) (ulMesType[i] ^ codekey[j]);
		}
		// Here index points into the 4-byte local array, so only 0 is in range.
		return byteToIntUlMesType(ulMesType, index);
	}
	
	/**
	 * 获取IP
	 * @param acceptData
	 * @param index
	 * @return
	 */
	public static String byteToStringIP(byte[] acceptData,int index) {
		StringBuffer sb = new StringBuffer();
		sb.append(acceptData[index] & 0xFF);
		sb.append(".");
		sb.append(acceptData[index + 1] & 0xFF);
		sb.append(".");
		sb.append(acceptData[index + 2] & 0xFF);
		sb.append(".");
		sb.append(acceptData[index + 3] & 0xFF);
		return sb.toString();
	}
	
	/**
	 * 获取Port
	 * @param acceptData
	 * @param index
	 * @return
	 */
	public static int byteToIntPort(byte[]  acceptData,int index) {
		byte[] port = new byte[4];
		// Copies offsets 159 and 160 only; port[2] and port[3] stay 0.
		for (int i = 159,j=0; i <161; i++,j++) {
			port[j] = acceptData[i];
		}
		
		// Evaluates to port[0] << 8 | port[1]; for example, 0x1F, 0x90 gives 8080.
		return (port[0] & 0xFF) << 8 | (port[1] & 0xFF) << 0 |(port[2] & 0xFF) << 0 |(port[3] & 0xFF) << 0 ;
	}
	
	/**
	 * 64位转换为byte[]
	 * @param b
	 * @param x
	 * @param index
	 */
	public static void putLong(byte[] b, long x, int index) {
		// Little-endian: the lowest byte goes to index and the highest to index + 7. byteToLong
		// reads the same order.
		b[index + 7] = (byte)(x >> 56);
		b[index + 6] = (byte)(x >> 48);
		b[index + 5] = (byte)(x >> 40);
		b[index + 4] = (byte)(x >> 32);
		b[index + 3] = (byte)(x >> 24);
		b[index + 2] = (byte)(x >> 16);
		b[index + 1] = (byte)(x >> 8);
		b[index + 0] = (byte)(x >> 0);
	}
	
	/**
	 * byte[]转换为long
	 * @param b
	 * @param index
	 * @return
	 */
	public  static long byteToLong(byte[] b, int index) {
		// Each byte is widened to long and masked before shifting so a negative byte's sign bits
		// do not spread upward.
		return ((((long)b[index+7] & 0xff) << 56) | 
				(((long)b[index + 6] & 0xff) << 48) | 
				(((long)b[index + 5] & 0xff) << 40) | 
				(((long)b[index + 4] & 0xff) << 32) | 
				(((long)b[index + 3] & 0xff) << 24) | 
				(((long)b[index + 2] & 0xff) << 16) | 
				(((long)b[index + 1] & 0xff) << 8) | 
				(((long)b[index +0] & 0xff) << 0));
	}
	
	/**
	 * byte转String(源码上的mac)
	 * @param acceptData
	 * @param index
	 * @return
	 */
	public static byte[] byteToMacAddr(byte[] acceptData,int index){
		// Copies 8 bytes starting at index, so the source must hold index + 8 bytes.
		byte Macadd[] = new byte[8];
		for (int i = 0; i < 8; i++) {
			Macadd[i] = acceptData[index+i];
		}
		return Macadd;
	}
	
	/**
	 * byte转String(16进制的mac)
	 * @param acceptData
	 * @param index
	 * @return
	 */
	public static String byteToMacAddrString(byte[] acceptData,int index){
		StringBuffer sb = new StringBuffer();  
		if (acceptData == null) {  
			return "";  
		}  
		// Each byte becomes hex without zero padding, so 0x0A adds "a" and 0x00 adds "0". The null
		// check covers only the array, not its length.
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF)); 
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF));
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF));
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF));
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF));
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF));
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF));
		sb.append(Integer.toHexString(acceptData[index++]& 0xFF));
		return sb.toString();
	}
	
	/**
	 * char转换为byte[]
	 * @param bb
	 * @param data
	 * @param index
	 */
	public static void putChar(byte[] bb, char data, int index) {
		// Little-endian: the low byte goes to index and the high byte to index + 1. For example,
		// 'A' (0x41) gives {0x41, 0x00}.
		int temp = (int)data;
		for(int i = 0 ; i < 2 ; i++){
			bb[index + i] = new Integer(temp & 0xff).byteValue();
			temp = temp>>8;
		}
	}
	
	/**
	 * byte[]转换为char
	 * @param bb
	 * @param index
	 * @return
	 */
	public static char byteToChar(byte[] bb, int index) {
		int s = 0;
		// Adding 256 turns a negative byte into its unsigned value. The high byte comes from index
		// + 1, which matches putChar.
		if(bb[index+1]>=0) s+=bb[index+1]; else s+=256+bb[index+1];
		s*=256;
		if(bb[index+0]>=0) s+=bb[index+0]; else s+=256+bb[index+0];
		char ch = (char)s;
		return ch;
	}
	
	/**
	 * 浮点转换为byte[]
	 * @param bb
	 * @param data
	 * @param index
	 */
	public static void putFloat(byte[] bb, float data, int index) {
		// Writes the raw IEEE 754 bits low byte first; byteValue keeps the low 8 bits on each
		// pass.
		int l = Float.floatToIntBits(data);
		for(int i = 0 ; i < 4 ; i++){
			bb[index + i] = new Integer(l).byteValue();
			l = l>>8;
		}
	}
	
	/**
	 * byte[]转换为浮点
	 * @param b
	 * @param index
	 * @return
	 */
	public static float byteToFloat(byte[] b, int index) {
		int l=0;
		// Reads big-endian, with the byte at index as the top byte. Each mask clears the sign bits
		// spread by a negative byte's OR. The compound |= narrows the long back to int.
		l = b[index+3];
		l &= 0xff;
		l |= ((long)b[index+2]<<8);
		l &= 0xffff;
		l |= ((long)b[index+1]<<16);
		l &= 0xffffff;
		l |= ((long)b[index+0]<<24);
		return Float.intBitsToFloat(l);
	}
	
	/**
	 * 双精度浮点转化为byte[]
	 * @param bb
	 * @param data
	 * @param index
	 */
	public static void putDouble(byte[] bb, double data, int index) {
		// Writes the IEEE 754 bits little-endian, which is the order byteToDouble reads.
		long l = Double.doubleToLongBits(data);
		for(int i = 0 ; i < 8 ; i++){
			bb[index + i] = new Long(l).byteValue();
			l = l>>8;
		}
	}
	
	/**
	 * byte[]转换为双精度浮点
	 * @param b
	 * @param index
	 * @return
	 */
	public static double byteToDouble(byte[] b, int index) {
		long l = 0;
		// Uses the same mask pattern as byteToFloat, but the byte at index is the lowest. The last
		// byte needs no mask because its top bit is the double's sign.
		l = b[index+0];
		l &= 0xff;
		l |= ((long)b[index+1]<<8);
		l &= 0xffff;
		l |= ((long)b[index+2]<<16);
		l &= 0xffffff;
		l |= ((long)b[index+3]<<24);
		l &= 0xffffffffl;
		l |= ((long)b[index+4]<<32);
		l &= 0xffffffffffl;
		l |= ((long)b[index+5]<<40);
		l &= 0xffffffffffffl;
		l |= ((long)b[index+6]<<48);
		l &= 0xffffffffffffffl;
		l |= ((long)b[index+7]<<56);
		return Double.longBitsToDouble(l);
	}
	
	/**
	 * byte[]转换为字符串
	 * @param b
	 * @param index
	 * @param numLength
	 * @return
	 */
	public static String byteToString(byte[] b, int index, int numLength){
		String str = "";
		int end = numLength;
		try {
			 // Decodes numLength bytes as GBK and cuts at the first NUL; for example, 'a', 'b', 0,
			 // 'c' gives "ab".
			 str = new String(b, index, numLength, "gbk");
			 end = str.indexOf("\0"); //标示符
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 无结束符时取整个字符串
		if (end < 0 || end > str.length()) {
			// indexOf returns -1 when there is no NUL. After an encoding failure, str is empty and
			// end drops to 0, which returns "".
			end = str.length();
		}
		return str.substring(0, end);
	}
	
	
	/**
	 * byte[]转换为byte[]
	 * @param b
	 * @param index
	 * @return
	 */
	public static byte[] byteToByteArray(byte[] b, int index,int length){
		byte[] mByteArray = new byte[length];
		// For an empty source, the zero-filled array of the requested length is returned.
		// Otherwise b must hold index + length bytes.
		if (b.length>0) {
			for (int i = index,j=0;j < length; i++,j++) {
				mByteArray[j] = b[i];
			}
		}
		return mByteArray;
	}
	
	public static short byteToByte(byte[] b,int index){
		byte[] mValue = new byte[4];
		
		mValue[0] = b[index];
		
		int finalValue;
		// Returns one byte's unsigned value; for example, (byte)0xFF gives 255. Only mValue[0] is
		// used.
		if (mValue[0] < 0) {
			finalValue = mValue[0]+256;
		}else{
			finalValue = mValue[0];
		}
		
		return (short) finalValue;
	}
}
