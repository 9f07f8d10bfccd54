/*
 * Holds two constant byte arrays, of four and six bytes, and getPWDFromID, which returns a new
 * four-byte array without reading its ID.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

public class EncriptionUtil {
    // 默认的PWD
    public static final byte[] defaultPWD = new byte[]{0x00, 0x00, 0x00, 0x00};
    // 默认的网络名称
    public static final byte[] newworkname = new byte[]{0x4F, 0x50, 0x50, 0x4C, 0x45, 0x42};

    /**
     * 根据ID得到对应的密码
     */
    public static byte[] getPWDFromID(int ID) {
        return new byte[4];
    }

}
