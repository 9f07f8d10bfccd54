/*
 * Packs device data into QR-code text and unpacks it again. A payload is a byte array whose first
 * two bytes hold a message type and whose last four hold an additive checksum of the bytes before
 * them; it is passed through EncryptionUtil.getDataFromOP and carried as Base64. The two
 * ShareDevice methods build type 3 and type 1 payloads and return the text. The two Get methods
 * decode text and report the outcome through the IWifiMsgCallback. getScanresultFromData parses
 * raw bytes with no checksum step.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import android.util.Base64;

import sdk.manger.DeviceManger;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.model.ScanResult;

public class ScanQRCodeUtil {

    /**
     * Runs the same decode and checksum steps as GetDataFromQRCode, and each branch reports
     * through call.onFail_Content with code 2.
     */
    public static void GetLinkFromQRCode(String strdata, IWifiMsgCallback call) {
        byte[] data = null;
        try {
            // Base64 flags 0 are the DEFAULT setting; text that is not valid Base64 makes decode
            // throw IllegalArgumentException, which is reported as code 2.
            data = Base64.decode(strdata, 0);
        } catch (IllegalArgumentException e) {
            call.onFail_Content(2);
            return;
        }
        // More than four bytes are needed so that at least one byte precedes the 4-byte checksum;
        // a 5-byte payload checks byte 0 alone against the int at offset 1.
        if (data != null && data.length > 4) {
            int datalen = data.length;
            // The transform runs on the array before the sum is taken, the reverse of the
            // encoders, which sum first and transform last.
            EncryptionUtil.getDataFromOP(data);
            int tempi = 0;
            // Checksum: each byte except the last four is widened with ByteUtil.byteToInt and
            // added into an int, which must equal the int stored at datalen - 4.
            for (int i = 0; i < datalen - 4; i++) {
                tempi += ByteUtil.byteToInt(data[i]);
            }
            int tempcheck = ByteUtil.byteToInt(data, datalen - 4);
            if (tempcheck == tempi) {
                int msgtype = ByteUtil.byteToShort(data, 0);
                switch (msgtype) {
                    case 2://灯联网
                        call.onFail_Content(2);
                        break;
                    default:
                        call.onFail_Content(2);
                        break;
                }

            } else
                call.onFail_Content(2);
        } else
            call.onFail_Content(2);
    }

    /**
     * Decodes and checks a payload like GetLinkFromQRCode, then acts on its message type. Type 1
     * reports code 3 and type 3 handles a device share. Type 2, unknown types, undecodable or
     * too-short text and a checksum mismatch all report code 2.
     */
    public static void GetDataFromQRCode(String strdata, IWifiMsgCallback call) {
        byte[] data = null;
        try {
            data = Base64.decode(strdata, 0);
        } catch (IllegalArgumentException e) {
            call.onFail_Content(2);
            return;
        }

        if (data != null && data.length > 4) {
            int datalen = data.length;
            EncryptionUtil.getDataFromOP(data);
            int tempi = 0;
            for (int i = 0; i < datalen - 4; i++) {
                tempi += ByteUtil.byteToInt(data[i]);
            }
            int tempcheck = ByteUtil.byteToInt(data, datalen - 4);
            if (tempcheck == tempi) {
                int msgtype = ByteUtil.byteToShort(data, 0);
                switch (msgtype) {
                    // A payload from ShareDevice(BaseDevice) is type 1 and ends here with code 3.
                    case 1://扫描添加设备（热点）
                        call.onFail_Content(3);
                        break;
                    case 2://灯联网
                        call.onFail_Content(2);
                        break;
                    case 3://分享设备
                        // A share payload must be exactly 82 bytes, the size
                        // ShareDevice(BaseDevice, String) builds. It holds the type at 0, the
                        // device id at 2, and the device name at 6 and guest name at 38 (32 bytes
                        // each). It also holds the expiry time in milliseconds at 70 and the
                        // checksum at 78.
                        if (data.length == (66 + 16)) {
                            int did = ByteUtil.byteToInt(data, 2);
                            String dname = ByteUtil.byteToLightName(data, 6, 32);
                            String guestname = ByteUtil.byteToLightName(data, 38, 32);
                            long times = ByteUtil.byteToLong(data, 70);
                            long nowtimes = System.currentTimeMillis();
                            // Expiry is tested before the device list, so an expired code for a
                            // device already held reports fail_qrcode_expired.
                            if (times < nowtimes) //当前时间已经超过截至时间
                            {
                                call.onFail_Content(IWifiMsgCallback.fail_qrcode_expired);
                            } else {
                                // Only an unexpired code whose device id is not already in the
                                // list goes on to SyncDeviceUtil.ShareDevice, which is handed the
                                // same callback.
                                if (DeviceManger.isDeviceInlist(did)) {
                                    call.onFail_Content(IWifiMsgCallback.fail_samedevice);
                                } else
                                    SyncDeviceUtil.ShareDevice(did, guestname, call);
                            }
                        } else
                            call.onFail_Content(2);
                        break;
                    default:
                        call.onFail_Content(2);
                        break;
                }

            } else
                call.onFail_Content(2);
        } else
            call.onFail_Content(2);
        return;
    }

    /**
     * Builds the 82-byte type 3 share payload for sd, readable by GetDataFromQRCode and valid for
     * ten minutes (600,000 ms) from now. An already shared device gets the empty string, and the
     * log line is written either way.
     */
    public static String ShareDevice(BaseDevice sd, String gname) {
        String shaqr = "";
        long extimes = System.currentTimeMillis() + 10 * 60 * 1000;
        byte data[] = new byte[2 + 4 + 32 + 32 + 8 + 4];
        if (!sd.isShared()) {

            short tempi = 3;
            byte[] byttype = ByteUtil.shortToByte(tempi);
            System.arraycopy(byttype, 0, data, 0, 2);
            //设备id
            byte[] byid = ByteUtil.intToByte(sd.getIDL());
            System.arraycopy(byid, 0, data, 2, 4);
            //设备名称
            byte[] byname = ByteUtil.StringTobyte(sd.getAucDesc());
            // The encoded device name and gname must each fit their 32-byte slot; a longer one
            // spills into the next field or makes arraycopy throw ArrayIndexOutOfBoundsException.
            // Shorter names leave the rest of the slot zero.
            System.arraycopy(byname, 0, data, 6, byname.length);
            //好友名称
            byte[] byguestname = ByteUtil.StringTobyte(gname);
            System.arraycopy(byguestname, 0, data, 6 + 32, byguestname.length);
            //截至时间
            byte[] bytime = ByteUtil.longToByte(extimes);
            System.arraycopy(bytime, 0, data, 6 + 32 + 32, 8);
            int tempcheckCode = 0;
            // The sum covers the whole array, including the checksum slot, which is still zero at
            // this point, so the total equals the sum of the first 78 bytes that the reader
            // checks.
            for (int i = 0; i < data.length; i++) {
                tempcheckCode += ByteUtil.byteToInt(data[i]);
            }
            byte[] bycheckcode = ByteUtil.intToByte(tempcheckCode);
            System.arraycopy(bycheckcode, 0, data, 6 + 32 + 32 + 8, 4);
            // The transform is applied after the checksum is stored and before Base64 encoding.
            EncryptionUtil.getDataFromOP(data);
            shaqr = Base64.encodeToString(data, 0);
        }
        String ani = String.format("将设备分享出去%d", sd.getClassSKU());
        LogAnaUtil.Ana_Msg(ani);
        return shaqr;
    }

    /**
     * Builds a 106-byte type 1 payload from the device's connection details, valid for ten
     * minutes. Offsets: type 0, agent flag 2, name 4 (16 bytes), MAC 20 (8), class SKU 28, IDL 32,
     * IDH 36, local IP text 40 (20), port 60, version 64, password 68 (16), source type 84 (2),
     * extra 86 (8), expiry 94 (8), checksum 102.
     */
    public static String ShareDevice(BaseDevice sd) {
        String shaqr = "";
        byte data[] = new byte[2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4 + 4 + 16 + 2 + 8 + 8 + 4];
        short tempi = 1;
        byte[] byttype = ByteUtil.shortToByte(tempi);
        data[0] = byttype[0];
        data[1] = byttype[1];
        byttype = ByteUtil.shortToByte(sd.getAngetFlag());
        data[2] = byttype[0];
        data[3] = byttype[1];

        //设备名称
        byte[] byname = ByteUtil.StringTobyte(sd.getAucDesc());
        // Name, IP text and password are copied at their own length with no cap, so they must not
        // exceed their 16-, 20- and 16-byte slots, or they overwrite later fields or run past the
        // array; getMac() must hold at least 8 bytes.
        for (int i = 0; i < byname.length; i++)
            data[i + 2 + 2] = byname[i];
        //MAC
        for (int i = 0; i < 8; i++)
            data[i + 2 + 2 + 16] = sd.getMac()[i];
        //class sku
        for (int i = 0; i < 4; i++) {
            data[i + 2 + 2 + 16 + 8] = ByteUtil.intToByte(sd.getClassSKU())[i];
        }
        //ID
        for (int i = 0; i < 4; i++) {
            data[i + 2 + 2 + 16 + 8 + 4] = ByteUtil.intToByte(sd.getIDL())[i];
        }
        //ID H
        for (int i = 0; i < 4; i++) {
            data[i + 2 + 2 + 16 + 8 + 4 + 4] = ByteUtil.intToByte(sd.getIDH())[i];
        }
        //IP
        byte[] LocalIp = ByteUtil.StringTobyte(sd.getLocalIP());
        for (int i = 0; i < LocalIp.length; i++) {
            data[i + 2 + 2 + 16 + 8 + 4 + 4 + 4] = LocalIp[i];
        }
        //PORT
        byte[] bypo = ByteUtil.intToByte(sd.getLocalPort());
        for (int i = 0; i < 4; i++) {
            data[i + 2 + 2 + 16 + 8 + 4 + 4 + 4 + 20] = bypo[i];
        }
        //VERSION
        for (int i = 0; i < 4; i++) {
            data[i + 2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4] = ByteUtil.intToByte(sd.getVersion())[i];
        }
        //LOCAL PWD
        for (int i = 0; i < sd.getPWD().length; i++) {
            data[i + 2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4 + 4] = sd.getPWD()[i];
        }
        //Type
        data[2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4 + 4 + 16] = ByteUtil.shortToByte(sd.getSourceType())[0];
        data[2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4 + 4 + 16 + 1] = ByteUtil.shortToByte(sd.getSourceType())[1];

        //extra data
        byte[] exdata = ByteUtil.longToByte(100);
        for (int i = 0; i < 8; i++)
            data[i + 2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4 + 4 + 16 + 2] = exdata[i];

        //时间戳
        long times = System.currentTimeMillis() + 10 * 60 * 1000;
        byte[] bytime = ByteUtil.longToByte(times);
        for (int i = 0; i < 8; i++)
            data[i + 2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4 + 4 + 16 + 2 + 8] = bytime[i];

        //效验码
        int tempcheckCode = 0;
        // This loop stops four bytes short, so the checksum slot is left out of the sum.
        for (int i = 0; i < data.length - 4; i++) {
            tempcheckCode += ByteUtil.byteToInt(data[i]);
        }
        byte[] bycheckcode = ByteUtil.intToByte(tempcheckCode);
        for (int i = 0; i < 4; i++)
            data[i + 2 + 2 + 16 + 8 + 4 + 4 + 4 + 20 + 4 + 4 + 16 + 2 + 8 + 8] = bycheckcode[i];
        EncryptionUtil.getDataFromOP(data);
        shaqr = Base64.encodeToString(data, 0);
        return shaqr;
    }

    /**
     * Parses a payload by message type alone, without Base64, transform or checksum. data needs at
     * least 2 bytes, and 46 for type 2. Types 1 and 3 set only msgtype, and any other type returns
     * the ScanResult with its fields untouched.
     */
    public static ScanResult getScanresultFromData(byte[] data) {
        ScanResult sc = new ScanResult();
        int msgtype = ByteUtil.byteToShort(data, 0);
        switch (msgtype) {
            case 1://扫描添加设备（热点）
                sc.msgtype = 1;
                break;
            case 2://灯联网
                sc.msgtype = 2;
                // Type 2 layout: link type int at 2, class SKU long at offsets 6 through 13, and a
                // name from the 32 bytes at 14.
                sc.linktype = ByteUtil.byteToInt(data, 2);
                sc.classsku = ByteUtil.byteToLong(data, 6);
                sc.name = ByteUtil.byteToString(data, 14, 32);
                break;
            case 3://分享设备
                sc.msgtype = 3;
                break;
        }

        return sc;
    }
}
