/*
 * Models a sub-device with no connection state of its own. It finds its parent in DeviceManger's
 * list by comparing MACs and forwards address, port, password, version and status queries to that
 * parent. Every command goes out through FastPackageUtil.SEND_Common_ori with one message type,
 * and the first payload byte selects the operation. Replies of that type reach ProcessCommonMsg,
 * which hands them to EhomePacketReceiver. That method dispatches on byte 124, stores the remote
 * ID, key, name list or firmware state, and then completes the callback.
 */
package com.sdk.ixvizo.wifi.device;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.adapter.DeviceManger;
import com.sdk.ixvizo.wifi.adapter.TransManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.imethod.IRF_IRDevice;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;
import com.sdk.ixvizo.wifi.util.SKUUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RF_IRLight extends BaseWifiDevice implements IRF_IRDevice {

    public int CurKeyNum;
    public String RemoteID;
    public String CurKeyName;
    public BaseDevice parentDevice;
    public List<String> UDDeviceName = new ArrayList<>();//学习的遥控器名称列表

    public RF_IRLight() {
        byte[] tempData = new byte[]{2}; //子设备类型
        setExtra2(tempData);
    }


    /**
     * Each delegating getter calls getParent, which returns null when no parent is listed, so
     * these getters need the parent registered in DeviceManger first.
     */
    @Override
    public byte[] getLocalPWD() {
        return getParent().pwd_local;
    }

    @Override
    public String getLocalIP() {
        return getParent().getLocalIP();
    }

    @Override
    public int getLocalPort() {
        return getParent().getLocalPort();
    }

    @Override
    public short getObjectType() {
        return getParent().getObjectType();
    }

    @Override
    public short getAgentFlag() {
        return getParent().getAgentFlag();
    }

    @Override
    public int getVersion() {
        return getParent().getVersion();
    }

    @Override
    public boolean getIsConnect() {
        // Copies the parent's flag into this object's field as well as returning it, so a later
        // read of isConnect sees the last fetched value.
        this.isConnect = getParent().isConnect;
        return isConnect;
    }

    @Override
    public boolean getIsNear() {
        this.isNear = getParent().isNear;
        return isNear;
    }

    @Override
    public boolean isShared() {
        return getParent().isShared();
    }

    @Override
    public boolean getisFriend() {
        return getParent().getisFriend();
    }

    @Override
    public void SEND_REFRESH() {
    }

    @Override
    public void SEND_CHECKOTA(IWifiMsgCallback call) {
    }

    @Override
    public void SEND_REMOVEFRIEND() {
        this.getParent().SEND_REMOVEFRIEND();
    }

    @Override
    public void SEND_STARTOTA() {
    }

    @Override
    public void SEND_QUERYDEVICESTATE(IWifiMsgCallback call) {

    }

    @Override
    public void SEND_RESET(IWifiMsgCallback call) {

    }

    @Override
    public void SEND_IRSIG(byte[] IRSIG) {
        // The payload is code 0x06 followed by the raw signal bytes, so it is one byte longer than
        // IRSIG.
        byte[] msg = new byte[IRSIG.length + 1];
        msg[0] = 0x06;
        for (int i = 0; i < IRSIG.length; i++) {
            msg[i + 1] = IRSIG[i];
        }
        FastPackageUtil.SEND_Common_ori(this, 309332701, msg, 2, 3000, null);
    }

    @Override
    public void SEND_SIG(byte keynum) {
        byte[] msg = new byte[]{0x09, keynum};
        FastPackageUtil.SEND_Common_ori(this, 309332701, msg, 2, 3000, null);

    }

    @Override
    public void SEND_ADDKEY(String KeyName, IWifiMsgCallback call) {
        // 17 bytes: code 0x02, then up to 16 name bytes; a name longer than 16 bytes is not copied
        // at all, so the name field stays zero.
        byte[] msg = new byte[17];
        msg[0] = 0x02;
        byte[] bname = ByteUtil.StringTobyte(KeyName);
        if (bname.length <= 16)
            for (int i = 0; i < bname.length; i++) {
                msg[i + 1] = bname[i];
            }
        FastPackageUtil.SEND_Common_ori(this, 309332701, msg, 2, 3000, call);
    }

    @Override
    public void SEND_CHANGEKEY(byte keynum, IWifiMsgCallback call) {
        byte[] msg = new byte[]{0x04, keynum};
        FastPackageUtil.SEND_Common_ori(this, 309332701, msg, 2, 3000, call);
    }

    @Override
    public void SEND_QURYREMOTEID(IWifiMsgCallback call) {
        // Code 0x0C; the reply with code 0x0D sets RemoteID.
        byte[] msg = new byte[]{0x0C};
        FastPackageUtil.SEND_Common_ori(this, 309332701, msg, 2, 3000, call);
    }

    public void SEND_QURYUDDEVICE(IWifiMsgCallback call) {
        // Code 0x0E; the reply with code 0x0F rebuilds UDDeviceName.
        byte[] msg = new byte[]{0x0E};
        FastPackageUtil.SEND_Common_ori(this, 309332701, msg, 2, 3000, call);
    }

    @Override
    public void SEND_REMOVEDEVICE(IWifiMsgCallback callback) {
        // The device is removed from DeviceManger and the database is written right after sending,
        // without waiting for a reply, and the callback gets onSucess in every case.
        byte[] msg = new byte[]{0x0A};
        FastPackageUtil.SEND_Common_ori(this, 309332701, msg, 2, 3000, null);
        DeviceManger.RemoveDevice(Macbyte);
        IxvizoApplication.getDBM().WriteDataBase();
        if (null != callback) {
            callback.onSucess();
        }
    }

    // the parent shares the first six MAC bytes and has zero in bytes 6 and 7
    public boolean isParent(byte[] FatherMac, byte[] SonMac) {
        // Identical MACs are rejected, so a device is never its own parent; both arrays need at
        // least eight bytes.
        if (Arrays.equals(FatherMac, SonMac))
            return false;
        byte[] tempFather = new byte[6];
        byte[] tempSon = new byte[6];
        for (int i = 0; i < 6; i++) {
            tempFather[i] = FatherMac[i];
            tempSon[i] = SonMac[i];
        }
        if (!Arrays.equals(tempFather, tempSon))
            return false;
        if (FatherMac[6] != 0x00)
            return false;
        if (FatherMac[7] != 0x00)
            return false;
        return true;

    }

    public BaseDevice getParent() {
        // A linear scan that returns the first device passing isParent, or null when none does,
        // for example before the parent is listed.
        List<BaseDevice> sdlist = DeviceManger.getDeviceList();
        for (int i = 0; i < sdlist.size(); i++) {
            if (isParent(sdlist.get(i).getMac(), this.Macbyte)) {
                return sdlist.get(i);
            }
        }
        return null;
    }

    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        switch (msgtype) {
            case 309332701:
                EhomePacketReceiver(this,
                        transNum, acceptData, call);
                break;
            default:
                break;
        }
    }

    private static void EhomePacketReceiver(BaseDevice sd, int TransNum,
                                            byte[] acceptData, IWifiMsgCallback call) {
        // Byte 124 holds the operation code, and the data starts at byte 125. sd is always the
        // RF_IRLight that ProcessCommonMsg, the only caller, passes in, so the casts below hold.
        byte type = acceptData[124];
        switch (type) {
            case 0x08:
                // The length is the int at 108 plus 100 minus the 125-byte header: a value of 60
                // gives 35 bytes, copied from 125 to 159. A length of 8 or less, or one past the
                // end of acceptData, drops the reply with no callback.
                int len = ByteUtil.byteToInt(acceptData, 108) + 100 - 125;
                if (len <= 8 || len > acceptData.length - 125) return;
                byte[] curIRData = new byte[len];
                for (int i = 0; i < len; i++) {
                    curIRData[i] = acceptData[i + 125];
                }
                if (null != call) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess_ByteArray(curIRData);
                }
                break;
            case 0x0B:
                if (null != call) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            case 0x0D:
                String curRemoteID = ByteUtil.byteToString(acceptData, 125, 64);
                if (sd instanceof RF_IRLight) {
                    ((RF_IRLight) sd).RemoteID = curRemoteID;
                    if (null != call) {
                        TransManger.RemoveItem(TransNum);
                        call.onSucess();
                    }
                }
                break;
            case 0x0F:
                ((RF_IRLight) sd).UDDeviceName.clear();
                // Byte 125 counts the 16-byte names starting at 126; since name i ends at 16 * i +
                // 142, the loop also stops once a name would pass the array end.
                int keylength = ByteUtil.byteToInt(acceptData[125]);
                for (int i = 0; i < keylength && 16 * i + 142 <= acceptData.length; i++) {
                    String tempsName = ByteUtil.byteToLightName(acceptData, 16 * i + 126, 16);
                    ((RF_IRLight) sd).UDDeviceName.add(tempsName);
                }
                if (null != call) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            case 0x03:
                // The key number from byte 125 and its 16-byte name from 126 become CurKeyNum and
                // CurKeyName.
                int curNum = ByteUtil.byteToInt(acceptData[125]);
                String curName = ByteUtil.byteToString(acceptData, 126, 16);
                ((RF_IRLight) sd).CurKeyNum = curNum;
                ((RF_IRLight) sd).CurKeyName = curName;
                if (null != call) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            case 0x18:
                // Builds a reported device: the SKU int at 125, the source type at 129, the MAC at
                // 131, two ids at 139 and 143, and a 14-byte name at 147; SKUUtil picks the device
                // class from the SKU.
                int classsku = ByteUtil.byteToInt(acceptData, 125);

                short sourcetype = (short) ByteUtil.byteToShort(acceptData, 129);

                byte[] mac = ByteUtil.byteToMacAddr(acceptData, 131);
                int idl = ByteUtil.byteToInt(acceptData, 139);
                int idh = ByteUtil.byteToInt(acceptData, 143);
                String name = ByteUtil.byteToLightName(acceptData, 147, 14);
                BaseDevice dev = SKUUtil.getDeiveTypeBySku(classsku);
                dev.setAucDesc(name);
                dev.setClassSKU(classsku);
                dev.setSourceType(sourcetype);
                dev.setMac(mac);
                dev.setIDL(idl);
                dev.setIDH(idh);
                // A device whose MAC is already listed is ignored, and then no callback fires and
                // the transaction stays; the database is written only when a callback is present.
                if (!DeviceManger.isSameDeviceByMac(dev)) {
                    DeviceManger.getDeviceList().add(dev);
                    if (null != call) {
                        TransManger.RemoveItem(TransNum);
                        IxvizoApplication.getDBM().WriteDataBase();
                        call.onSucess_ByteArray(mac);
                    }
                }
                break;
            case 0x11:
                int old_high = ByteUtil.byteToShort(acceptData[125]);
                int old_low = ByteUtil.byteToShort(acceptData[126]);
                int new_high = ByteUtil.byteToShort(acceptData[127]);
                int new_low = ByteUtil.byteToShort(acceptData[128]);
                // Each version is high * 256 + low, and any rise from old to new marks the device
                // as not latest: old 1,4 and new 1,5 give 260 and 261, so framenum is 1 and
                // isLatest is false.
                int framenum = (new_high * 256 + new_low)
                        - (old_high * 256 + old_low);
                int version = old_high * 256 + old_low;
                // A version of 256 or more is reduced by 246 before it is stored, so 260 is saved
                // as 14.
                if (version >= 256)
                    version = version - 246;
                sd.setVersion(version);
                if (framenum > 0)
                    sd.setisLatest(false);
                else {
                    sd.setisLatest(true);
                }

                if (null != call) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            default:
                break;
        }

    }
}
