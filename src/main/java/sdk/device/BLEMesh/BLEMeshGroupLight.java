/*
 * Group light whose state layout is chosen from its class SKU: getInterface_mode maps one SKU byte
 * to a layout, and both query replies and active reports are handed to the matching parser. Each
 * parser builds a fresh DeviceState and stores it with setState. Every parser expects a frame
 * whose first 124 bytes are header, so active reports, which arrive without one, are padded back
 * to that shape. A background-light flag lives in byte 48 of the raw state; the two-switch parser
 * and the send command both write it.
 */
package sdk.device.BLEMesh;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.model.DeviceState;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

import java.util.Arrays;

public class BLEMeshGroupLight extends BLEMsehLight {
    public static final int externel_none = 0;
    public static final int externel_light = 1;
    public static final int externel_music = 2;
    public static final int externel_camera = 3;
    public static final int externel_voice = 4;

    public static final int interface_common = 0;
    public static final int interface_color = 1;
    public static final int interface_twoswitch = 2;
    public static final int interface_only_dim = 3;

    /** 获取外接信息 */
    public int getExternal_mode() {
        // The byte at index 3 of ByteUtil.intToByte's output is signed as a Java byte, so values 0
        // to 4 map straight to the constants and every other value, including those at or above
        // 0x80 that read as negative, falls to externel_none.
        byte[] sku = ByteUtil.intToByte(getClassSKU());
        int mSkuL = sku[3];

        int mType = externel_none;
        switch (mSkuL) {
            case 0:
            default:
                mType = externel_none;
                break;
            case 1:
                mType = externel_light;
                break;
            case 2:
                mType = externel_music;
                break;
            case 3:
                mType = externel_camera;
                break;
            case 4:
                mType = externel_voice;
                break;
        }
        return mType;
    }

    /** 根据SkuH获取具体界面模式 */
    public int getInterface_mode() {
        // Index 2 of the SKU bytes picks the layout: 3 and 7 give colour, 8 gives two-switch, and
        // every other value, listed or not, stays common; interface_only_dim is returned only by
        // subclasses that override this.
        byte[] sku = ByteUtil.intToByte(getClassSKU());
        int mSkuH = sku[2];

        int mType = interface_common;
        switch (mSkuH) {
            case 1:
            case 2:
            case 5:
                mType = interface_common;
                break;

            case 3:
            case 7:
                mType = interface_color;
                break;

            case 4:
            case 6:
                mType = interface_common;
                break;

            case 8:
                mType = interface_twoswitch;
                break;
        }
        return mType;
    }

    public byte getIsBackgroundOpen() {
        // The raw state must hold at least 49 bytes, or this index throws
        // ArrayIndexOutOfBoundsException.
        return getRawstate()[48];
    }

    public void setIsBackgroundOpen(byte isSecondOpen) {
        getRawstate()[48] = isSecondOpen;
    }


    public void SEND_BACKGROUNDOPENCLOSE(byte openclose) {
        byte[] msg = new byte[5];
        // The flag is written locally before sending, so getIsBackgroundOpen reports it at once,
        // until a later state report overwrites byte 48.
        setIsBackgroundOpen(openclose);

        // The SKU goes most significant byte first: 0x12345678 gives 0x12, 0x34, 0x56, 0x78, then
        // the flag as byte 4.
        msg[0] = (byte) (getClassSKU() >> 24);
        msg[1] = (byte) (getClassSKU() >> 16);
        msg[2] = (byte) (getClassSKU() >> 8);
        msg[3] = (byte) (getClassSKU() >> 0);
        msg[4] = openclose;

        FastPackageUtil.SEND_Common(this, 54853632, msg, 2, 3000, null, true, true);
    }

    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, final IWifiMsgCallback callback, boolean deleteTrans) {
        //查询状态的消息帧数据无论多少字节，前124字节为标准返回协议，后面从124开始是真实状态数据
        int interfaceType = getInterface_mode();
        // The superclass stores the raw state (and the plain mesh-light reading of it) first, and
        // the layout parser then sets the state, as ProcessActiveReport does.
        super.ProcessQueryState(acceptdata, transNum, callback, deleteTrans);
        // The mode was read before the super call; a value outside the four constants leaves only
        // the superclass's handling.
        switch (interfaceType) {
            case interface_common:
                processQueryStateCommon(acceptdata);

                break;
            case interface_color:
                processQueryStateColor(acceptdata);

                break;
            case interface_twoswitch:
                processQueryStateTwoSwitch(acceptdata);

                break;

            case interface_only_dim:
                processQueryStateOnlyDim(acceptdata);

                break;
        }
    }

    private void processQueryStateOnlyDim(byte[] acceptdata) {
        // Strips the 124-byte header; a frame no longer than the header gives an empty array
        // instead of a negative length reaching arraycopy.
        int len = Math.max(acceptdata.length - 124, 0);
        DeviceState mState = new DeviceState();
        byte[] data = new byte[len];
        if (len > 0)
            System.arraycopy(acceptdata, 124, data, 0, data.length);

        if (!isDataLengthOK("processQueryStateCommon query", data, 13))
            return;

        byte opCode = data[0];

        //回复查询状态帧
        if (opCode == 0x00) {

            short bright = ByteUtil.byteToShort(data[10]);
            byte mSwitch = 0;
            // Zero brightness means off: the previous brightness is carried into the new state, so
            // only the switch changes; a report of 0 while the state held 180 gives switch 0,
            // brightness 180.
            if (bright > 0) {
                mSwitch = 1;
            } else {
                bright = getState().getBright();
            }
            mState.setSwitch(mSwitch);
            mState.setBright(bright);
            // The new DeviceState replaces the old one, so colour temperature is not carried over
            // in this layout.
            setState(mState);
        }

    }

    private void processQueryStateTwoSwitch(byte[] acceptdata) {
        int len = Math.max(acceptdata.length - 124, 0);
        DeviceState mState = new DeviceState();
        byte[] data = new byte[len];
        if (len > 0)
            System.arraycopy(acceptdata, 124, data, 0, data.length);

        if (!isDataLengthOK("processQueryStateTwoSwitch", data, 13))
            return;

        byte opCode = data[0];

        //回复查询状态帧
        if (opCode == 0x00) {

            //Bit0 背景灯开关
            byte state = data[9];
            // Only bit 0 of byte 9 is kept: 0x03 gives 1, 0x02 gives 0.
            byte isSecondOpen = (byte) (state & 0x01);
            short bright = ByteUtil.byteToShort(data[10]);
            // Big-endian colour temperature in bytes 11 and 12; the low byte is masked so it
            // cannot sign-extend, so 0x0F, 0xA0 gives 4000.
            short cct = (short) ((data[11] << 8) + (data[12] & 0xff));
            byte mSwitch = 0;
            // Unlike the common layout, zero brightness is stored as 0 rather than keeping the
            // previous level.
            if (bright > 0) {
                mSwitch = 1;
            }
            mState.setSwitch(mSwitch);
            mState.setBright(bright);
            mState.setCct(cct);
            setIsBackgroundOpen(isSecondOpen);
            setState(mState);
        }

    }

    private void processQueryStateColor(byte[] acceptdata) {
        int len = Math.max(acceptdata.length - 124, 0);
        DeviceState mState = new DeviceState();
        byte[] data = new byte[len];
        if (len > 0)
            System.arraycopy(acceptdata, 124, data, 0, data.length);

        if (!isDataLengthOK("processQueryStateColor", data, 12))
            return;

        byte opCode = data[0];

        //回复查询状态帧
        if (opCode == 0x00) {

            //Bit7 模式，Bit0-6 亮度百分比
            byte state = data[9];
            // Masking bit 7 gives 0 in white mode and a non-zero byte otherwise; only zero versus
            // non-zero is tested.
            byte mode = (byte) (state & 0x80);

            // Bits 0 to 6 hold a percentage scaled to 0..255 by integer division: 50 becomes 50 *
            // 255 / 100 = 127, and 100 becomes 255.
            short bright = (short) (((state & 0x7f) * 255) / 100);

            // Colour temperature sits one byte earlier than in the common layout, in bytes 10 and
            // 11, high byte first; so 12 payload bytes suffice here.
            short cct = (short) ((data[10] << 8) + (data[11] & 0xff));


            byte mSwitch = 0;
            if (bright > 0) {
                mSwitch = 1;
            }
            // Only white mode fills switch, brightness and colour temperature, and copies the
            // previous red, green and blue into the new state.
            if (mode == 0x00) {
                //白光 设置色温
                mState.setSwitch(mSwitch);
                mState.setBright(bright);
                mState.setCct(cct);
                mState.setRedColor(getState().getRedColor());
                mState.setGreenColor(getState().getGreenColor());
                mState.setBlueColor(getState().getBlueColor());
            }


            setState(mState);
        }

    }

    private void processQueryStateCommon(byte[] acceptdata) {
        int len = Math.max(acceptdata.length - 124, 0);
        DeviceState mState = new DeviceState();
        byte[] data = new byte[len];
        if (len > 0)
            System.arraycopy(acceptdata, 124, data, 0, data.length);

        if (!isDataLengthOK("processQueryStateCommon query", data, 13))
            return;

        byte opCode = data[0];

        //回复查询状态帧
        if (opCode == 0x00) {

            short bright = ByteUtil.byteToShort(data[10]);

            short cct = (short) ((data[11] << 8) + (data[12] & 0xff));

            byte mSwitch = 0;
            if (bright > 0) {
                mSwitch = 1;
            } else {
                bright = getState().getBright();
            }
            mState.setSwitch(mSwitch);
            mState.setBright(bright);
            mState.setCct(cct);
            setState(mState);
        }

    }


    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        setIsConnect(true);
        // The report is copied to offset 124 so the parsers' header strip lands on it: a 13-byte
        // report becomes a 137-byte frame whose bytes 124 to 136 come back out.
        byte[] temprawstate = new byte[dataremove124.length + 124];
        System.arraycopy(dataremove124, 0, temprawstate, 124,
                dataremove124.length);
        // Parsing and broadcasting happen only when the report differs from the stored raw state;
        // an identical repeat only marks the device connected.
        if (!Arrays.equals(dataremove124, getRawstate())) {
            // Replaced before parsing, so the two-switch parser's byte-48 write lands in the new
            // report.
            setRawstate(dataremove124);
            int interfaceType = getInterface_mode();
            switch (interfaceType) {
                case interface_common:
                    processQueryStateCommon(temprawstate);
                    break;
                case interface_color:
                    processQueryStateColor(temprawstate);
                    break;
                case interface_twoswitch:
                    processQueryStateTwoSwitch(temprawstate);
                    break;

                case interface_only_dim:
                    processQueryStateOnlyDim(temprawstate);
                    break;
            }

            BroadcastManger.BroadCast_ActiveReport(this);
        }
    }
}
