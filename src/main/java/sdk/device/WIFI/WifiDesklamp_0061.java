/*
 * Wi-Fi desk lamp with an arm and a head controlled separately: on/off and brightness for each,
 * plus the head's colour temperature. The getters and setters read and write raw state from byte
 * 52 onward. Each SEND_ method copies the invalid_msg template, changes one field, sends it
 * without a callback, and then writes the same value into raw state.
 */
package sdk.device.WIFI;

import sdk.callback.IWifiMsgCallback;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class WifiDesklamp_0061 extends ModeWifiLight {

    /**
     * Raw state layout: 52 is arm on/off, 53 arm brightness, 54 head on/off, 55 head brightness,
     * and 56 to 57 head colour temperature.
     */
    public byte getArm_openclose() {
        return getRawstate()[48+4];
    }

    public void setArm_openclose(byte arm_openclose) {
        getRawstate()[48+4] = arm_openclose;
    }

    public byte getArm_bright() {
        return getRawstate()[48+5];
    }

    public void setArm_bright(byte arm_bright) {
        getRawstate()[48+5] = arm_bright;
    }

    public byte getHead_openclose() {
        return getRawstate()[48+6];
    }

    public void setHead_openclose(byte head_openclose) {
        getRawstate()[48+6] = head_openclose;
    }

    public byte getHead_bright() {
        return getRawstate()[48+7];
    }

    public void setHead_bright(byte head_bright) {
        getRawstate()[48+7] = head_bright;
    }

    public short getHead_cct() {
        return ByteUtil.byteToShort(getRawstate(), 48 + 8);
    }

    public void setHead_cct(short head_cct) {
        byte[] bcct = ByteUtil.shortToByte(head_cct);
        System.arraycopy(bcct, 0, getRawstate(), 48 + 8, 2);
    }

    /**
     * Copied fresh for every send so the template never changes. Only bytes 4 to 9 are
     * overwritten, one field at a time.
     */
    byte[] invalid_msg = {0x00, 0x05, 0x00, 0x61, 0x02, 0x00, 0x02, 0x00, 0x00, 0x00};

    public void SEND_ARM_OPENCLOSE(byte openclose) {
        byte[] msg = new byte[10];
        System.arraycopy(invalid_msg, 0, msg, 0, 10);
        msg[4] = openclose;
        SEND_SMARTFUNCTION(msg, null);
        // Raw state is updated right after sending without waiting for the device, since no
        // callback is passed.
        setArm_openclose(openclose);

    }

    public void SEND_ARM_BRIGHT(byte bright) {
        byte[] msg = new byte[10];
        System.arraycopy(invalid_msg, 0, msg, 0, 10);
        msg[5] = bright;
        SEND_SMARTFUNCTION(msg, null);
        setArm_bright(bright);

    }

    public void SEND_HEAD_OPENCLOSE(byte openclose) {

        byte[] msg = new byte[10];
        System.arraycopy(invalid_msg, 0, msg, 0, 10);
        msg[6] = openclose;
        SEND_SMARTFUNCTION(msg, null);
        setHead_openclose(openclose);
    }

    public void SEND_HEAD_BRIGHT(byte bright) {
        byte[] msg = new byte[10];
        System.arraycopy(invalid_msg, 0, msg, 0, 10);
        msg[7] = bright;
        SEND_SMARTFUNCTION(msg, null);
        setHead_bright(bright);
    }

    public void SEND_HEAD_CCT(short input_cct) {

        byte[] msg = new byte[10];
        System.arraycopy(invalid_msg, 0, msg, 0, 10);
        // Bytes 8 and 9 carry the temperature, encoded by the same ByteUtil.shortToByte that
        // setHead_cct uses for raw state.
        System.arraycopy(ByteUtil.shortToByte(input_cct), 0, msg, 8, 2);
        SEND_SMARTFUNCTION(msg, null);
        setHead_cct(input_cct);
    }

    /**
     * Every smart function uses the same message type and a 3000 ms timeout.
     */
    private void SEND_SMARTFUNCTION(byte[] msg, IWifiMsgCallback callback) {
        int type = 54853632;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);
    }

}
