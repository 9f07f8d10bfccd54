/*
 * Converts between primitive values, strings and byte arrays, with byte order fixed per method
 * rather than globally. shortToByte, intToByte, longToByte, byteToLong, byteToInt and byteToFloat
 * are big-endian. putLong, putChar, putFloat, putDouble, byteToDouble, float2byte and byte2float
 * are little-endian. Text is encoded and decoded as GBK unless a method names UTF-8, and hex
 * helpers move between byte arrays, hex strings and ints. All methods are static and keep no
 * state, and most index arrays without checking length, so a short array throws.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字节转换工具类
 * 常用字节顺序：后续需要自行定义好字节顺序
 */
public class ByteUtil {
    /**
     * 复制字节
     *
     * @param byte1
     * @param begin
     * @param end
     * @return
     */
    public static byte[] byteCopy(byte[] byte1, int begin, int end) {
        // Returns the inclusive range begin..end, so begin 2 and end 4 give three bytes. end past
        // the array, or begin not below end, gives null, so a single byte cannot be copied this
        // way.
        if (!(byte1.length >= end + 1) || !(begin < end))
            return null;
        byte[] byte2 = new byte[end - begin + 1];
        for (int i = 0; i < byte2.length; i++) {
            byte2[i] = byte1[i + begin];
        }
        return byte2;
    }

    /**
     * 将short转为长度为2的byte数组，高位在前低位在尾（Big-Endian）
     *
     * @param s short
     * @return byte[]
     */
    public static byte[] shortToByte(short s) {
        byte b[] = new byte[2];
        b[0] = (byte) (s >> 8);
        b[1] = (byte) (s >> 0);
        return b;
    }

    /**
     * Little-endian counterpart of shortToByte: low byte first.
     */
    public static byte[] short8ToByte(short s) {
        byte b[] = new byte[2];
        b[0] = (byte) (s >> 0);
        b[1] = (byte) (s >> 8);
        return b;
    }

    /**
     * 将byte数组中的两位，转换为short
     *
     * @param b
     * @param index
     * @return
     */
    public static short byteToShort(byte[] b, int index) {
        // Reads big-endian. The high byte keeps its sign and the cast keeps 16 bits, so bytes FF
        // 00 give -256.
        return (short) (((b[index + 0] << 8) | b[index + 1] & 0xff));
    }

    /**
     * Reads two bytes big-endian as an unsigned value from 0 to 65535: FF 00 gives 65280.
     */
    public static int byte2ToInt(byte[] b, int offset) {
        int i = 0;
        i |= (b[offset + 0] & 0xff) << 8;
        i |= (b[offset + 1] & 0xFF) << 0;
        byte[] b2 = new byte[2];
        b2[0] = b[offset + 0];
        b2[1] = b[offset + 1];
        byteToHexStringNoBlank(b2);
        return i;
    }

    /**
     * 将byte转为short
     *
     * @param b
     * @return
     */
    public static short byteToShort(byte b) {
        // Unsigned value of one byte, from 0 to 255.
        return (short) (b & 0xff);
    }

    /**
     * 将int转为长度为4的byte数组 使用Big-Endian，高位在前低位在后
     *
     * @param x
     * @return
     */
    public static byte[] intToByte(int x) {
        byte[] b = new byte[4];
        b[0] = (byte) (x >> 24);
        b[1] = (byte) (x >> 16);
        b[2] = (byte) (x >> 8);
        b[3] = (byte) (x >> 0);
        return b;
    }

    /**
     * long转换成byte array 大端模式
     *
     * @param num
     * @return
     */
    public static byte[] longToByte(long num) {
        byte[] byteNum = new byte[8];
        for (int i = 0; i < 8; i++) {
            int offset = 64 - (i + 1) * 8;
            byteNum[i] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    /**
     * 将长度为4的byte转为int
     *
     * @param b
     * @param index
     * @return int
     */
    public static int byteToInt(byte[] b, int index) {
        return (((b[index + 0] & 0xFF) << 24)
                | ((b[index + 1] & 0xFF) << 16)
                | ((b[index + 2] & 0xFF) << 8)
                | ((b[index + 3] & 0xFF) << 0));
    }

    /**
     * 将无符号的byte转换成int
     *
     * @param b
     * @return
     */
    public static int byteToInt(byte b) {
        // Adds 256 to negative values, so -1 becomes 255, the same result as b & 0xFF.
        int i = b;
        return (i < 0) ? i + 256 : i;
    }

    //消息ID，高位在前
    public static int byteToIntUlMesType(byte[] ulMesType, int offset) {
        // Reads four bytes big-endian from offset. The masked bytes never overlap, so the
        // additions act as ORs, and a first byte of 0x80 or more gives a negative int.
        int ulMesTypeVal = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            ulMesTypeVal += (ulMesType[i + offset] & 0x000000FF) << shift;
        }
        return ulMesTypeVal;
    }

    public static String byteToHexStringUlMesType(byte[] ulMesType, int offset) {
        // Integer.toHexString treats the int as unsigned and prints lowercase with no leading
        // zeros: bytes 00 00 01 0A give "10a".
        return Integer.toHexString(ByteUtil.byteToIntUlMesType(ulMesType, offset));
    }

    //将接受的四个字节转换成点分十进制数字的string字符串
    public static String byteToStringIP(byte[] acceptData, int offset) {
        // Each byte is printed unsigned, so FF reads as 255 rather than -1.
        StringBuffer IP = new StringBuffer();
        IP.append(acceptData[offset + 0] & 0xFF);
        IP.append(".");
        IP.append(acceptData[offset + 1] & 0xFF);
        IP.append(".");
        IP.append(acceptData[offset + 2] & 0xFF);
        IP.append(".");
        IP.append(acceptData[offset + 3] & 0xFF);
        return IP.toString();
    }

    //将接受的两个字节转换成一个int数字
    public static int byteToIntPort(byte[] acceptData, int offset) {
        // Places the two bytes in the low half of a zeroed 4-byte big-endian word, giving an
        // unsigned port from 0 to 65535.
        byte[] b = {0, 0, 0, 0};
        b[2] = acceptData[offset + 0];
        b[3] = acceptData[offset + 1];
        int c = (((b[0] & 0xFF) << 24)
                | ((b[1] & 0xFF) << 16)
                | ((b[2] & 0xFF) << 8)
                | ((b[3] & 0xFF) << 0));
        return c;
    }

    /**
     * 转换long 存储到byte array 使用小端模式
     *
     * @param b
     * @param x
     * @return
     */
    public static void putLong(byte[] b, long x, int index) {
        b[index + 7] = (byte) (x >> 56);
        b[index + 6] = (byte) (x >> 48);
        b[index + 5] = (byte) (x >> 40);
        b[index + 4] = (byte) (x >> 32);
        b[index + 3] = (byte) (x >> 24);
        b[index + 2] = (byte) (x >> 16);
        b[index + 1] = (byte) (x >> 8);
        b[index + 0] = (byte) (x >> 0);
    }

    /**
     * byte array 转 long 大端模式
     *
     * @param b
     * @return
     */
    public static long byteToLong(byte[] b, int index) {
        // Reads big-endian, the reverse of putLong's order, so bytes written by putLong come back
        // byte-swapped.
        long num = 0;
        for (int j = index; j < index + 8; j++) {
            num = num << 8;
            num |= (b[j] & 0xff);
        }
        return num;
    }

    public static byte[] byteToMacAddr(byte[] acceptData, int offset) {
        // Copies eight bytes unchanged, so acceptData needs at least offset+8 bytes.
        byte[] Macadd = new byte[8];
        for (int i = 0; i < 8; i++) {
            Macadd[i] = acceptData[offset + i];
        }
        return Macadd;
    }

    //将接受的8个字节转换成MAC地址字符串
    public static String byteToMacAddrString(byte[] acceptData, int offset) {
        // Hex digits are neither zero-padded nor separated, so a byte 0x0A adds one character
        // rather than two. The result runs from 8 to 16 characters.
        StringBuffer Macadd = new StringBuffer();
        Macadd.append(Integer.toHexString(acceptData[offset + 0] & 0xFF));
        Macadd.append(Integer.toHexString(acceptData[offset + 1] & 0xFF));
        Macadd.append(Integer.toHexString(acceptData[offset + 2] & 0xFF));
        Macadd.append(Integer.toHexString(acceptData[offset + 3] & 0xFF));
        Macadd.append(Integer.toHexString(acceptData[offset + 4] & 0xFF));
        Macadd.append(Integer.toHexString(acceptData[offset + 5] & 0xFF));
        Macadd.append(Integer.toHexString(acceptData[offset + 6] & 0xFF));
        Macadd.append(Integer.toHexString(acceptData[offset + 7] & 0xFF));
        return Macadd.toString();
    }

    /**
     * 转换char 存储到byte array 使用小端模式
     *
     * @param b
     * @param ch
     * @return
     */
    public static void putChar(byte[] b, char ch, int index) {
        int temp = ch;
        for (int i = 0; i < 2; i++) {
            b[index + i] = new Integer(temp & 0xff).byteValue();//将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
    }

    /**
     * byte array 转 char
     *
     * @param b
     * @return
     */
    public static char byteToChar(byte[] b, int index) {
        // Little-endian: the byte at index+1 is the high byte, and each byte is taken unsigned, so
        // 41 00 gives char 0x0041.
        int s = 0;
        if (b[index + 1] >= 0)
            s += b[index + 1];
        else
            s += 256 + b[index + 1];
        s *= 256;
        if (b[index + 0] >= 0)
            s += b[index + 0];
        else
            s += 256 + b[index + 0];
        return (char) s;
    }

    /**
     * float转换byte 使用小端模式
     *
     * @param b
     * @param x
     * @return
     */
    public static void putFloat(byte[] b, float x, int index) {
        // Stores the IEEE 754 bits low byte first; byteValue keeps the low eight bits of l at each
        // step.
        int l = Float.floatToIntBits(x);
        for (int i = 0; i < 4; i++) {
            b[index + i] = new Integer(l).byteValue();
            l = l >> 8;
        }
    }

    /**
     * byte 转float 使用大端模式
     *
     * @param b
     * @return
     */
    public static float byteToFloat(byte[] b, int index) {
        // b[index+3] is the low byte and b[index] the top. Each |= narrows the long back to int.
        // The masks clear the sign bits a negative byte spreads above its slot before the next
        // byte goes in.
        int l;
        l = b[index + 3];
        l &= 0xff;
        l |= ((long) b[index + 2] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 1] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 0] << 24);
        return Float.intBitsToFloat(l);
    }

    /**
     * double转换byte 使用小端模式
     *
     * @param b
     * @param x
     * @return
     */
    public static void putDouble(byte[] b, double x, int index) {
        long l = Double.doubleToLongBits(x);
        for (int i = 0; i < 8; i++) {
            b[index + i] = new Long(l).byteValue();
            l = l >> 8;
        }
    }

    /**
     * byte 转double 使用小端模式
     *
     * @param b
     * @return
     */
    public static double byteToDouble(byte[] b, int index) {
        // b[index] is the low byte. Each mask clears the sign extension of the byte just added,
        // and the last byte fills the top eight bits, sign included.
        long l;
        l = b[index + 0];
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        l &= 0xffffffffl;
        l |= ((long) b[index + 4] << 32);
        l &= 0xffffffffffl;
        l |= ((long) b[index + 5] << 40);
        l &= 0xffffffffffffl;
        l |= ((long) b[index + 6] << 48);
        l &= 0xffffffffffffffl;
        l |= ((long) b[index + 7] << 56);
        return Double.longBitsToDouble(l);
    }

    /**
     * byte array 转字符串
     */
    public static String byteToString(byte[] b, int index, int length) {
        // Decodes as GBK and cuts at the first NUL character of the decoded text. With no NUL,
        // indexOf returns -1 and the whole string is kept.
        String s = "";
        int posIndex = length;
        try {
            s = new String(b, index, length, "GBK");
            //字符串以\0结尾时在这里进行切割
            posIndex = s.indexOf("\0");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (posIndex >= 0) {
            s = s.substring(0, posIndex);
        }
        return s;
    }

    /**
     * 逻辑：先从数组中截取需要的部分
     * 遇到\0或@时结束
     *
     * @param b   数组
     * @param index 截取的角表
     * @param length 长度
     * @return
     */
    public static String byteToLightName(byte[] b, int index, int length) {
        String s = "";
        //默认取全部长度
        int posIndex = length;
        // The stop test runs on the raw bytes before decoding. The name ends at the first byte of
        // value 0 or 64, or covers all length bytes if neither appears. index+length past the end
        // of b throws.
        byte[] temp = new byte[length];
        //跳过指定的长度
        System.arraycopy(b, index, temp, 0, length);

        for (int i = 0; i < temp.length; i++) {
            if (temp[i] == 0 || temp[i] == 64) {
                posIndex = i;
                break;
            }
        }
        try {
            s = new String(temp, 0, posIndex, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * byte array 转字符串
     *
     * @return
     */
    public static String byteToString(byte[] b) {
        String s = "";
        try {
            s = new String(b, 0, b.length, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * byte array 转字符串 utf-8
     *
     * @return
     */
    public static String byteToString_UTF8(byte[] b) {
        String s = "";
        try {
            s = new String(b, 0, b.length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 转换String到byte未检验
     *
     * @return
     */
    public static byte[] StringTobyte(String str) {
        byte[] temp = null;
        try {
            // Returns null if GBK is unsupported, unlike StringTobyte_UTF8, which returns an empty
            // array.
            temp = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * byte数组中截取部分数据
     *  index为开始位置
     *  length为长度
     */
    public static byte[] byteToByteArray(byte src[], int index, int length) {
        // The result always has length bytes. An empty src leaves it all zero; otherwise src must
        // hold index+length bytes.
        byte[] mByteArray = new byte[length];
        if (src.length > 0) {
            int bIndex = index;
            for (int mByteArrayIndex = 0; mByteArrayIndex < length; mByteArrayIndex++) {
                mByteArray[mByteArrayIndex] = src[bIndex];
                bIndex++;
            }
        }
        return mByteArray;
    }


    //两个short转成一个int
    public static int shortToInt(short a, short b) {
        // a fills the high 16 bits and b the low: a=1 and b=2 give 0x00010002, which is 65538.
        byte[] c = new byte[4];
        byte[] d = ByteUtil.shortToByte(a);
        byte[] e = ByteUtil.shortToByte(b);
        c[0] = d[0];
        c[1] = d[1];
        c[2] = e[0];
        c[3] = e[1];

        return ByteUtil.byteToInt(c, 0);
    }



    /**
     * 将byte转为short
     *
     * @param b
     * @return
     */
    public static short byteToByte(byte[] b, int index) {
        // Returns the unsigned value of b[index], from 0 to 255.
        short s;
        //byte有符号位，所以要转换成int类型才可以算其大小
        int temp;
        byte[] c = new byte[2];
        temp = b[index];
        c[0] = 0;
        c[1] = (byte) temp;
        s = ByteUtil.byteToShort(b[index]);
        return s;
    }

    //byte转十六进制字符串

    public static String toHexString(byte src) {
        // For a Byte argument, %x prints the two's-complement byte, so -1 gives "ff"; the output
        // is always two lowercase digits.
        return String.format("%02x", src);
    }

    // 将byte[] 转十六进制字符串，无空格

    /**
     * byte[]转16进制字符串
     */
    public static String byteToHexStringNoBlank(byte[] b) {
        String ret = "";
        // Null or empty input gives an empty string.
        if (b == null || b.length <= 0) {
            return ret;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(toHexString(b[i]));
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转byte[]
     */
    public static byte[] hexStrToByte(String string) {
        int length;
        // Colons are dropped first, and an odd digit count makes the last byte from one digit:
        // "0A:1B:C" gives 0A 1B 0C. Values above 7F wrap to negative bytes, and any other non-hex
        // character throws NumberFormatException.
        string = string.replace(":", "");
        if (string.length() % 2 == 0) {
            length = string.length() / 2;
        } else {
            length = string.length() / 2 + 1;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(string.substring(i * 2, Math.min((i + 1) * 2, string.length())), 16);
        }
        return bytes;
    }

    /**
     * mac地址字符串转换成字节
     * string 12位
     */
    public static byte[] macToByte(String string) {
        // Reads the first 12 characters as six two-digit hex pairs with no separators. A shorter
        // string throws StringIndexOutOfBoundsException, and extra characters are ignored.
        String a[];
        a = new String[6];
        for (int i = 0; i < 6; i++) {
            a[i] = string.substring(i * 2, i * 2 + 2);
        }
        byte[] result = new byte[6];
        for (int i = 0; i < a.length; i++) {
            a[i] = "0x" + a[i];
            Integer t = Integer.decode(a[i]);
            result[i] = t.byteValue();
        }
        return result;
    }

    /**
     * 将float按照小头在前的顺序转换成byte[]
     *
     * @param x
     * @return byte[]
     */
    public static byte[] float2byte(float x) {
        // Builds the big-endian bytes, then reverses them, so the result is little-endian like
        // putFloat.
        byte[] b = new byte[4];
        int l = Float.floatToIntBits(x);
        for (int i = 0; i < 4; i++) {
            // 从高位拿byte
            b[i] = (byte) (l >> 24 - i * 8);
        }
        //转换小头在前
        int len = b.length;
        byte[] dest = new byte[len];
        System.arraycopy(b, 0, dest, 0, len);
        byte temp;
        for (int i = 0; i < len / 2; ++i) {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
        }
        return dest;
    }

    /**
     * 在给定的字节中把位置为index开始的四个字节封装为float型参数
     *
     * @param b
     * @param index
     * @return float
     */
    public static float byte2float(byte[] b, int index) {
        // Little-endian, with b[index] as the low byte; the masks clear sign extension after each
        // step.
        int l;
        l = b[index + 0];
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        return Float.intBitsToFloat(l);
    }

    /**
     * 在给定的字节中把位置为index开始的两个字节封装为float型参数
     *
     * @param b
     * @param index
     * @return float
     */
    public static float byte2floatForShort(byte[] b, int index) {
        // Reads two bytes little-endian as an unsigned value returned as a float: 10 27 gives
        // 10000.0.
        int l;
        l = b[index + 0];
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0x0000ffff;
        return (float) l;
    }




    /**
     * 6字节的经纬度字段：前2字节为0，后4字节为小端float
     */
    public static float byte2float6(byte[] b, int index) {
        return byte2float(b, index + 2);
    }

    /**
     * 从index开始的length个字节按大端转为无符号整数
     */
    public static int byteToShortNew(byte[] b, int index, int length) {
        // Each step shifts the earlier bytes up eight bits: 01 02 03 with length 3 gives 66051.
        // With a length over four, only the last four bytes survive. A top byte of 0x80 or more in
        // a 4-byte read gives a negative int.
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (b[index + i] & 0xFF);
        }
        return value;
    }

    public static byte[] StringTobyte_UTF8(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * 两个数组首尾相接
     */
    public static byte[] byteMerge(byte[] b1, byte[] b2) {
        byte[] b = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b, 0, b1.length);
        System.arraycopy(b2, 0, b, b1.length, b2.length);
        return b;
    }

    /**
     * 十六进制字符串转int，如"03110000"，可带0x前缀
     */
    public static int HexstrtoInt(String hex) {
        // Trims spaces and one 0x or 0X prefix, parses as a long, then keeps the low 32 bits. So
        // "FFFFFFFF" gives -1 and "03110000" gives 51445760.
        String s = hex.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        return (int) Long.parseLong(s, 16);
    }

    public static int hexcovertint(String hex) {
        return HexstrtoInt(hex);
    }

    /**
     * int转8位十六进制字符串（大写，补0），如SKU 0x0005001C为"0005001C"
     */
    public static String inttoHexString(int value) {
        // Negative values print as 8-digit two's complement: -1 gives "FFFFFFFF".
        return String.format("%08X", value);
    }

    /**
     * 16位值转4位十六进制字符串（大写，补0）
     */
    public static String intToHex(int value) {
        // %04X pads to four digits but does not truncate: 0x1C gives "001C" and 0x12345 gives
        // "12345".
        return String.format("%04X", value);
    }

    public static short inttoShort(int value) {
        // Keeps the low 16 bits: 70000 gives 4464 and 40000 gives -25536.
        return (short) value;
    }
}
