/*
 * Reads and writes fields of a device state reply held as one raw byte array at fixed offsets. The
 * layout is switch at 1, brightness 2, control type 3, red, green and blue at 4 to 6, colour
 * temperature 7 to 8, hue 9 to 10, and saturation 11. Four-byte PWM frequency, R, G, B and W
 * values fill 20 to 39. Most accessors call isDataLengthOK first and, when the array is too short,
 * log and return 0 or STATE_SWITCH_OFF or skip the write. The others index the array directly.
 */
package sdk.model;

import com.renvinix.znlib.util.LogUtils;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class DeviceState {
    public static final int STATE_SWITCH_OFF = 0;
    public static final int STATE_SWITCH_ON = 1;
    /**
     * Starts as 100 bytes, so every offset the accessors use is in range before setRawData is
     * called.
     */
    byte[] rawstate = new byte[100];

    //设置原始状态数据
    public void setRawData(byte[] rawstate) {
        // Keeps the caller's array itself, so setters write into it. A null array makes any later
        // accessor throw NullPointerException.
        this.rawstate = rawstate;
    }

    public byte getSwitch() {
        if (!isDataLengthOK("getSwitch rawstate", rawstate, 2)) {
            return STATE_SWITCH_OFF;
        }
        // Needs at least 2 bytes to reach index 1; for example, a 1-byte reply logs and reads as
        // STATE_SWITCH_OFF.
        return rawstate[1];
    }

    public void setSwitch(byte mSwitch) {
        if (isDataLengthOK("setSwitch rawstate", rawstate, 2)) {
            rawstate[1] = mSwitch;
        }
    }

    public short getBright() {
        if (!isDataLengthOK("getBright rawstate", rawstate, 3)) {
            return 0;
        }
        return ByteUtil.byteToByte(rawstate, 2);
    }

    public void setBright(short mBright) {
        if (isDataLengthOK("setBright rawstate", rawstate, 3)) {
            // Only element 1 of shortToByte's two-byte result is stored, so a single byte of the
            // short is kept. The colour and saturation setters do the same.
            rawstate[2] = ByteUtil.shortToByte(mBright)[1];
        }
    }

    public byte getCtrlType() {
        // No length check here or in setCtrlType, so a reply shorter than 4 bytes throws
        // ArrayIndexOutOfBoundsException.
        return rawstate[3];
    }

    public void setCtrlType(byte mCtrlType) {
        rawstate[3] = mCtrlType;
    }

    public short getRedColor() {
        if (!isDataLengthOK("getRedColor rawstate", rawstate, 5)) {
            return 0;
        }
        return ByteUtil.byteToByte(rawstate, 4);
    }

    public void setRedColor(short mRedColor) {
        if (isDataLengthOK("getRedColor rawstate", rawstate, 5)) {
            rawstate[4] = ByteUtil.shortToByte(mRedColor)[1];
        }
    }

    public short getGreenColor() {
        if (!isDataLengthOK("getGreenColor rawstate", rawstate, 6)) {
            return 0;
        }
        return ByteUtil.byteToByte(rawstate, 5);
    }

    public void setGreenColor(short mGreenColo) {
        if (isDataLengthOK("getGreenColor rawstate", rawstate, 6)) {
            rawstate[5] = ByteUtil.shortToByte(mGreenColo)[1];
        }
    }

    public short getBlueColor() {
        if (!isDataLengthOK("getBlueColor rawstate", rawstate, 7)) {
            return 0;
        }
        return ByteUtil.byteToByte(rawstate, 6);
    }

    public void setBlueColor(short mBlueColor) {
        if (isDataLengthOK("getBlueColor rawstate", rawstate, 7)) {
            rawstate[6] = ByteUtil.shortToByte(mBlueColor)[1];
        }
    }

    public short getCct() {
        if (!isDataLengthOK("getCct rawstate", rawstate, 9)) {
            return 0;
        }
        // Reads the two bytes at 7 and 8, hence the minimum length of 9.
        return ByteUtil.byteToShort(rawstate, 7);
    }

    public void setCct(short mCct) {
        if (isDataLengthOK("getCctColor rawstate", rawstate, 9)) {
            byte[] bcct = ByteUtil.shortToByte(mCct);
            System.arraycopy(bcct, 0, rawstate, 7, 2);
        }
    }

    public short getHue() {
        // Hue, saturation, PWM frequency and PWM W accessors skip the length check. They need the
        // array to reach index 10, 11, 23 and 39 respectively, or they throw.
        return ByteUtil.byteToShort(rawstate, 9);
    }

    public void setHue(short mHue) {
        byte[] bhue = ByteUtil.shortToByte(mHue);
        System.arraycopy(bhue, 0, rawstate, 9, 2);
    }

    public short getSat() {

        return ByteUtil.byteToByte(rawstate, 11);
    }

    public void setSat(short mSat) {
        rawstate[11] = ByteUtil.shortToByte(mSat)[1];
    }

    public int getPWM_FREQ() {


        return ByteUtil.byteToInt(rawstate, 20);
    }

    public void setPWM_FREQ(int mPWM_FREQ) {
        System.arraycopy(ByteUtil.intToByte(mPWM_FREQ), 0, rawstate, 20, 4);
    }

    public int getPWM_R() {
        // The minimum of 28 covers bytes 24 to 27. The G and B getters follow with 32 and 36,
        // while all the PWM setters write without checking.
        if (!isDataLengthOK("getPWN_R rawstate", rawstate, 28)) {
            return 0;
        }
        return ByteUtil.byteToInt(rawstate, 24);
    }

    public void setPWM_R(int mPWM_R) {
        System.arraycopy(ByteUtil.intToByte(mPWM_R), 0, rawstate, 24, 4);
    }

    public int getPWM_G() {
        if (!isDataLengthOK("getPWM_G rawstate", rawstate, 32)) {
            return 0;
        }

        return ByteUtil.byteToInt(rawstate, 28);
    }

    public void setPWM_G(int mPWM_G) {
        System.arraycopy(ByteUtil.intToByte(mPWM_G), 0, rawstate, 28, 4);

    }

    public int getPWM_B() {
        if (!isDataLengthOK("getPWM_B rawstate", rawstate, 36)) {
            return 0;
        }

        return ByteUtil.byteToInt(rawstate, 32);
    }

    public void setPWM_B(int mPWM_B) {
        System.arraycopy(ByteUtil.intToByte(mPWM_B), 0, rawstate, 32, 4);
    }

    public int getPWM_W() {

        return ByteUtil.byteToInt(rawstate, 36);
    }

    public void setPWM_W(int mPWM_W) {
        System.arraycopy(ByteUtil.intToByte(mPWM_W), 0, rawstate, 36, 4);
    }

    public boolean isDataLengthOK(String when, byte[] data, int protocalLength) {
        // Passes when the array holds at least protocalLength bytes. For example, length 6 with
        // protocalLength 7 logs both lengths and returns false, so getBlueColor returns 0.
        if (data.length >= protocalLength) {
            return true;
        } else {
            LogUtils.print(when + " 设备回复消息长度异常，回包长度=" + data.length + " 应回长度=" + protocalLength);
            return false;
        }
    }
}
