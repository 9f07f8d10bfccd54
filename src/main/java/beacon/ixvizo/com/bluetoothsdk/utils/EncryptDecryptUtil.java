/*
 * Turns a string into its MD5 digest in lowercase hex; the bytes come from
 * ByteUtil.StringTobyte_UTF8 and the hex text from ByteUtil.byteToHexStringNoBlank.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptDecryptUtil {

    /**
     * 字符串的MD5，小写十六进制
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(ByteUtil.StringTobyte_UTF8(str));
            // toLowerCase makes the result lowercase whatever case the hex helper produces.
            return ByteUtil.byteToHexStringNoBlank(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // If the platform has no MD5 algorithm, the method returns the empty string instead of
            // throwing.
            return "";
        }
    }
}
