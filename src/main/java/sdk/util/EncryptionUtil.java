/*
 * Obscures and restores device packets by XORing fixed byte ranges with a 20-byte key stretched
 * from a password. It also checksums a packet region with a 16-bit CRC, and supplies MD5 hex
 * digests, Base64 text coding and a MAC-based group number. In the packet layout the code reads,
 * the 32-bit value at offset 108 plus 100 gives the total length, bytes 100 to 123 form the
 * cloud-coded region, 112 to 115 hold the CRC, and the locally coded payload starts at 124. The
 * encode methods work on copies, while the decode and CRC methods change the passed array in
 * place.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 字节加密解密
 */

public class EncryptionUtil {

    /**
     * XORs the array in place, byte i with key[i % 5].
     */
    public static void getDataFromOP(byte[] Data) {
        byte[] key = {0, 0, 0, 0, 0};
        for (int i = 0; i < Data.length; i++)
            Data[i] ^= key[i % 5];
    }

    /**
     * Reverses EnCodeLocal in place, using the length field to bound the XOR. Packets whose
     * derived length is 124 or less, or above 1024, are left untouched. For example, a field of 60
     * gives length 160, so bytes 124 to 159 are XORed with key[0..19] and then key[0..15].
     */
    public static void DeCodeLocal(byte[] DataPacket, byte[] password) {
        if (password == null)
            return;
        // The length field at 108 lies inside the cloud-coded bytes 100 to 123, so DeCodeCloud has
        // to run before this.
        int length = ByteUtil.byteToInt(DataPacket, 108) + 100;
        if (length > 1024 || length <= 124)
            return;
        byte[] key = getCodingKeyfromByte(password);
        for (int i = 124; i < length; i++)
            DataPacket[i] ^= key[(i - 124) % 20];
    }

    /**
     * Strips the cloud layer in place unless the 32-bit value at 44 equals 1, then reports whether
     * the length field plus 100 equals the array length. A null password skips decoding but still
     * runs the check.
     */
    public static boolean DeCodeCloud(byte[] DataPacket, String password) {
        if (DataPacket == null)
            return false;
        if (password != null) {
            int DecodeType = ByteUtil.byteToInt(DataPacket, 44);
            switch (DecodeType) {
                case 1:
                    break;
                default:
                    // The password string is parsed as hex before the key is stretched, as in
                    // EnCodeCloud.
                    byte[] bpass = ByteUtil.hexStrToByte(password);
                    byte[] key = getCodingKeyfromByte(bpass);
                    for (int i = 100; i < 124; i++)
                        DataPacket[i] ^= key[(i - 100) % 20];
                    break;
            }
        }
        // Reading offset 108 only after the XOR matters, because in coded form that field is
        // scrambled, so a wrong password makes the lengths unlikely to match.
        int reallen = DataPacket.length;
        int callen = ByteUtil.byteToInt(DataPacket, 108) + 100;
        return reallen == callen ? true : false;
    }

    /**
     * Returns a coded copy in which every byte from 124 to the end is XORed with key[(i - 124) %
     * 20], and the header is kept as is. A null password yields an unchanged copy. Since XOR
     * undoes itself, DeCodeLocal restores this copy when the length field matches the array
     * length.
     */
    public static byte[] EnCodeLocal(byte[] DataPacket, byte[] password) {
        byte[] localpac = DataPacket.clone();
        if (localpac == null || password == null)
            return localpac;
        byte[] key = getCodingKeyfromByte(password);
        for (int i = 124; i < localpac.length; i++)
            localpac[i] ^= key[(i - 124) % 20];
        return localpac;
    }

    /**
     * Returns a copy whose bytes 100 to 123 are XORed with the key from the hex-decoded password,
     * leaving all other bytes as given. Null input returns null, and a null password returns the
     * copy unchanged. The loop reaches index 123, so the array must hold at least 124 bytes.
     */
    public static byte[] EnCodeCloud(byte[] DataPacket, String password) {
        byte[] cloudpac = DataPacket == null ? null : DataPacket.clone();
        if (cloudpac == null || password == null)
            return cloudpac;
        byte[] bpass = ByteUtil.hexStrToByte(password);
        byte[] key = getCodingKeyfromByte(bpass);
        for (int i = 100; i < 124; i++)
            cloudpac[i] ^= key[(i - 100) % 20];
        return cloudpac;
    }

    /**
     * Trailing zero bytes are dropped, keeping at least one byte, and the rest is repeated to fill
     * 20 bytes or cut to its first 20. Example: {a, b, c, d, e, f, 0} trims to six bytes, so n =
     * (20 - 2) / 6 = 3 copies fill indexes 0 to 17, and start = 18 puts a and b in the last two
     * slots.
     */
    public static byte[] getCodingKeyfromByte(byte[] passwordRaw) {
        byte[] codingkey = new byte[20];
        int length = passwordRaw.length;
        byte password[];
        int count = 0;
        boolean isstop = false;

        // Zeros are counted only until the first non-zero byte from the end, so isstop keeps
        // interior zeros in the password.
        for (int i = length - 1; i >= 0; i--) {
            if (passwordRaw[i] == 0 && isstop == false)
                count++;
            else
                isstop = true;
        }
        if (length <= count)
            password = new byte[1];
        else
            password = new byte[length - count];
        for (int i = 0; i < password.length; i++)
            password[i] = passwordRaw[i];
        length = password.length;
        int n;
        int start;
        if (length < 20) {
            n = (20 - 20 % length) / length;
            start = 20 - 20 % length;
            for (int j = 0; j < n; j++)
                for (int i = 0; i < length; i++)
                    codingkey[j * length + i] = password[i];
            for (int i = start; i < 20; i++)
                codingkey[i] = password[i - start];
        } else if (length >= 20) {
            for (int i = 0; i < 20; i++)
                codingkey[i] = password[i];
        }
        return codingkey;
    }

    /**
     * Computes a CRC-16 with polynomial 0x1021 and initial value 0 over the Dlength bytes starting
     * at 100, where Dlength is the 32-bit value at 108. The 2-byte result is stored at 114 and
     * 115.
     */
    public static void setCRC(byte[] DataPacket) {
        if (DataPacket == null || DataPacket.length < 124)
            return;
        // Zeroing 112 to 115 first keeps the old checksum out of the sum, since those bytes fall
        // inside the summed range whenever Dlength exceeds 12. Bytes 112 and 113 stay zero.
        for (int i = 0; i < 4; i++)
            DataPacket[i + 112] = 0;
        int Dlength = ByteUtil.byteToInt(DataPacket, 108);
        short crc = 0;
        short pu;
        short num = 0;
        int lbit;
        byte[] temp = new byte[2];
        // Lengths of 0 or below, or 924 and above, leave the field zeroed and write no CRC. The
        // upper limit keeps reads within offsets 100 to 1022.
        if (Dlength >= 924 || Dlength <= 0)
            return;
        while (Dlength > 0) {
            temp[0] = DataPacket[num + 100];
            temp[1] = 0;
            pu = ByteUtil.byteToShort(temp, 0);
            crc ^= pu;
            num++;
            int i = 8;
            // Eight shifts are done per byte: when the top bit was set before the shift, the
            // polynomial is XORed in after it.
            do {
                if ((0x8000 & crc) != 0) {
                    lbit = 1;
                } else {
                    lbit = 0;
                }
                crc <<= 1;
                if (lbit == 1) {
                    crc ^= 0x1021;
                }
            } while (--i != 0);
            Dlength--;
        }
        byte[] crcbyte = ByteUtil.shortToByte(crc);
        for (int i = 0; i < 2; i++) {
            DataPacket[i + 114] = crcbyte[i];
        }
    }

    /**
     * Compares the 32-bit value at 112 before and after setCRC. The packet's field is therefore
     * overwritten with the computed CRC, or with zeros when the length is out of range.
     */
    public static boolean checkCRC(byte[] DataPacket) {
        if (DataPacket == null || DataPacket.length < 124)
            return false;
        int receiveCRC = ByteUtil.byteToInt(DataPacket, 112);
        setCRC(DataPacket);
        int calCRC = ByteUtil.byteToInt(DataPacket, 112);
        return receiveCRC == calCRC ? true : false;

    }

    //字符串的md5加密
    public static String MD5(String encryptStr) {
        try {
            // Hashes the UTF-8 bytes and renders each of the 16 digest bytes as two lowercase hex
            // digits, with the val < 16 branch adding the leading zero, so the result is always 32
            // characters.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte md5Bytes[] = md5.digest(encryptStr.getBytes("UTF-8"));
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            // Any failure, including a null input, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts the string with ByteUtil.StringTobyte, XORs byte i with key[i % 4], and
     * Base64-encodes with flag 0, which is Base64.DEFAULT and so adds line breaks.
     */
    public static String Encode_ESTORE(String sData) {
        byte Data[] = ByteUtil.StringTobyte(sData);
        byte[] key = {0, 0, 0, 0};
        for (int i = 0; i < Data.length; i++)
            Data[i] ^= key[i % 4];
        return Base64.encodeToString(Data, 0);
    }

    /**
     * Runs the steps of Encode_ESTORE backwards: Base64-decode, XOR with the same four-byte key,
     * then ByteUtil.byteToString.
     */
    public static String Decode_EMALL(String sData) {
        byte Data[] = Base64.decode(sData, Base64.DEFAULT);
        byte[] key = {0, 0, 0, 0};
        for (int i = 0; i < Data.length; i++)
            Data[i] ^= key[i % 4];
        return ByteUtil.byteToString(Data);
    }

    //设备的分组号
    private static long ixvizoHash(byte[] mac, int length, byte objId) {
        // The modulo plus 1 gives 1 to 65534. The shift below moves 65024 through 65534 down to
        // 64513 through 65023, so every result lies in 1 to 65023 and those values share numbers
        // with lower ones.
        long tempGpNo = FNVHash(mac, length, objId) % 65534 + 1;
        //大于0xfdff的组号下移511
        if (tempGpNo > 65023) {
            tempGpNo -= 511;
        }
        return tempGpNo;
    }

    /**
     * Hashes length MAC bytes followed by objId, multiplying then XORing per byte from a start of
     * 0, and keeps the result to 32 bits. The loop of length + 1 reaches objId at index 6 only
     * when length is 6, as GenGrpNum passes.
     */
    private static long FNVHash(byte[] mac, int length, byte objId) {
        long fnvPrime = 2166136261L;
        long hash = 0;
        byte[] macBuf = new byte[7];
        System.arraycopy(mac, 0, macBuf, 0, length);
        macBuf[6] = objId;
        for (int i = 0; i < length + 1; i++) {
            // The long product can exceed its range, but wrapping keeps the low 32 bits exact, and
            // the mask keeps only those.
            hash = (hash * fnvPrime) & 0xFFFFFFFFL;
            hash ^= ByteUtil.byteToInt(macBuf[i]);
        }
        return hash;
    }

    public static short GenGrpNum(byte[] mac, byte objId) {
        byte[] result = new byte[2];
        //产生组号
        byte[] longgp = ByteUtil.longToByte(ixvizoHash(mac, 6, objId));
        // Takes bytes 6 and 7 of ByteUtil.longToByte's output as the 16-bit group number.
        System.arraycopy(longgp, 6, result, 0, 2);
        return ByteUtil.byteToShort(result, 0);
    }
}
