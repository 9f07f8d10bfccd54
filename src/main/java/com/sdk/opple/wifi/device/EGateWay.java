/*
 * Represents a gateway that hosts virtual appliances. These are kept in the shared DeviceManger
 * list as devices whose MAC shares the gateway's first six bytes and has a nonzero byte 6 or 7.
 * Every gateway command goes out as message type 0x12700ADD, with its sub-command in the first
 * payload byte. Replies of that type come back through ProcessCommonMsg to EhomePacketReceiver,
 * which dispatches on the sub-type byte at offset 124. Removing the gateway first drops those
 * children from the list.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.DeviceManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.imethod.IEGateway;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;
import com.sdk.opple.wifi.util.SKUUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 类描述：电器一体的网关设备
 */
public class EGateWay extends BaseWifiDevice implements IEGateway {

    /**
     * Prunes this gateway's children from the shared list, but only for class SKU 0x1000101.
     * tempMac is 8 bytes whose bytes 6 and 7 stay zero, so Arrays.equals matches only when the
     * gateway's own MAC is 8 bytes ending in two zeros. A child such as A1..A6,00,01 then matches
     * and is removed, while the gateway entry itself, with both trailing bytes zero, is kept.
     */
    public void SEND_REMOVE_VIRDEVICE() {
        Iterator<BaseDevice> iter = DeviceManger.getDeviceList().iterator();
        if (getClassSKU() == 0x1000101) {
            byte[] Mac = getMac(); //网关的Mac地址
            byte[] tempMac = new byte[8];
            while (iter.hasNext()) {
                BaseDevice tempSD = (BaseDevice) iter.next();
                for (int i = 0; i < 6; i++) {
                    tempMac[i] = tempSD.getMac()[i];
                }   //用网关的MAC地址命名删除的对象
                if (Arrays.equals(Mac, tempMac) && (tempSD.getMac()[6] != 0x00 || tempSD.getMac()[7] != 0x00)) {
                    // Removal goes through the iterator so the list can shrink while it is walked.
                    iter.remove();
                }
            }
        }
    }

    /**
     * 启动OTA升级
     */
    @Override
    public void SEND_STARTOTA() {
        byte[] msg = new byte[1];
        msg[0] = 0x12;
        FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, null);
    }

    /**
     * 查询OTA升级过程中的情况
     */
    @Override
    public void SEND_CHECKOTA(IWifiMsgCallback call) {
        byte[] msg = new byte[1];
        msg[0] = 0x10;
        FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call);

    }

    /**
     * 添加虚拟电器
     */
    @Override
    public void SEND_ADDDEVICE(short SKU, String DeviceName, String RemoteID, IWifiMsgCallback call) {
        // Payload layout: byte 0 is sub-command 0x01, bytes 1-2 the SKU, bytes 3-18 the name and
        // bytes 19-82 the remote ID, giving 3 + 16 + 64 = 83 bytes.
        byte[] msg = new byte[83];
        msg[0] = 0x01;   //添加设备
        msg[1] = ByteUtil.shortToByte(SKU)[0];
        msg[2] = ByteUtil.shortToByte(SKU)[1];
        byte[] byteName = ByteUtil.StringTobyte(DeviceName);
        byte[] byteRemoteID = ByteUtil.StringTobyte(RemoteID);


        // A name over 16 bytes is left out entirely rather than cut, which leaves its field zero;
        // the remote ID below follows the same rule at 64 bytes.
        if (byteName.length <= 16) {
            for (int i = 0; i < byteName.length; i++) {
                msg[i + 3] = byteName[i];
            }
        }

        if ((!(byteRemoteID.length > 64)) && ((byteRemoteID == null) != true)) {
            for (int i = 0; i < byteRemoteID.length; i++) {
                msg[i + 19] = byteRemoteID[i];
            }
        }

        FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call);

    }

    /**
     * 发送学习的红外信号
     */
    @Override
    public void SEND_IRSIG(byte[] IRSIG) {
        if (IRSIG != null) {
            // The learned signal follows sub-command 0x6, so a 10-byte signal yields an 11-byte
            // payload; a null signal sends nothing.
            byte[] msg = new byte[IRSIG.length + 1];
            msg[0] = 0x6;
            for (int i = 0; i < IRSIG.length; i++) {
                msg[i + 1] = IRSIG[i];
            }
            FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, null);
        }
    }

    /**
     * 发送接收新的红外信号
     */
    @Override
    public void SEND_RECIR(IWifiMsgCallback call) {
        byte[] msg = new byte[1];
        msg[0] = 0x07;
        FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call);

    }

    @Override
    public void SEND_QURYUDDEVICE(IWifiMsgCallback call) {
        byte[] msg = new byte[1];
        msg[0] = 0x0E;
        FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call);
    }

    @Override
    public void SEND_REMOVEDEVICE(IWifiMsgCallback callback) {
        // Children are dropped from the shared list before the gateway's own removal request runs;
        // SEND_REMOVEFRIEND below follows the same order.
        List<BaseDevice> list = GetChildDevice();
        for (int i = 0; i < list.size(); i++) {
            DeviceManger.RemoveDevice(list.get(i).getMac());
        }
        super.SEND_REMOVEDEVICE(callback);
    }

    /**
     * 查找自己的子设备
     */
    public List<BaseDevice> GetChildDevice() {
        List<BaseDevice> list = new ArrayList<BaseDevice>();
        List<BaseDevice> devlist = DeviceManger.getDeviceList();
        byte[] Mac = getMac(); //网关的Mac地址
        // Bytes 6 and 7 of this buffer are never written, so a match needs a gateway MAC of 8
        // bytes ending in two zeros; the shared list is only read here.
        byte[] tempMac = new byte[8];
        for (int i = 0; i < devlist.size(); i++) {
            for (int j = 0; j < 6; j++) {
                tempMac[j] = devlist.get(i).getMac()[j];
            }
            if (Arrays.equals(Mac, tempMac) && (devlist.get(i).getMac()[6] != 0x00 || devlist.get(i).getMac()[7] != 0x00)) {
                list.add(devlist.get(i));
            }
        }
        return list;
    }

    @Override
    public void ProcessQueryState(byte[] AcceptData, int TransNum, IWifiMsgCallback call) {
        List<BaseDevice> list = PackageAnalyzeUtil.getEhomeListFromAcceptData(AcceptData);
        // This removal runs before the parsed devices are appended, so it cannot touch the newly
        // added entries; no DeviceState is read in this override.
        DeviceManger.RemoveVirDevice(this);

        for (int i = 0; i < list.size(); i++) {
            DeviceManger.getDeviceList().add(list.get(i));
        }
        if (!getIsConnect()) {
            setIsConnect(true);// 设为true;
            if (call == null) {
                //如果是搜索灯并且有Call调用,则不做任何事
                BroadcastManger.BroadCast_ActiveReport(this);
            }
        }
        if (call != null) {
            TransManger.RemoveItem(TransNum);
            call.onSucess();
        }
    }

    @Override
    public void ProcessCommonMsg(int msgtype, byte[] AcceptData, int TransNum, IWifiMsgCallback call) {
        switch (msgtype) {
            case 0x12700ADD:
                EhomePacketReceiver(this, TransNum, AcceptData, call);
                break;
            default:
                break;
        }
    }

    /**
     * 设备删除好友的基础步骤
     */

    public void SEND_REMOVEFRIEND() {
        List<BaseDevice> list = GetChildDevice();
        for (int i = 0; i < list.size(); i++) {
            DeviceManger.RemoveDevice(list.get(i).getMac());
        }
        super.SEND_REMOVEFRIEND();
    }


    private static void EhomePacketReceiver(BaseDevice sd, int TransNum, byte[] AcceptData, IWifiMsgCallback call) {
        // The sub-type at offset 124 selects the decoding. Each branch removes the transaction and
        // fires the callback only when a callback exists and that branch's own conditions hold.
        byte type = AcceptData[124];
        switch (type) {
            case 0x03:   //查询电器当前的情况
                int curNum = ByteUtil.byteToInt(AcceptData[125]);
                String curName = ByteUtil.byteToString(AcceptData, 126, 16);
                ((RF_IRLight) sd).CurKeyNum = curNum;
                ((RF_IRLight) sd).CurKeyName = curName;
                if (call != null) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            case 0x08:    //获取新添加电器的红外信号数据
                // The payload length is the int at offset 108, plus 100, minus the 125-byte start;
                // a value of 40 gives 15 bytes, copied from offsets 125 to 139.
                int len = ByteUtil.byteToInt(AcceptData, 108) + 100 - 125;
                byte[] curIRData = null;
                // A length of 8 or less, or one that runs past the end of the reply, copies
                // nothing and leaves the transaction entry and callback untouched.
                if (len > 0x08 && len <= AcceptData.length - 125) {
                    byte[] tempData = new byte[len];
                    for (int i = 0; i < len; i++) {
                        tempData[i] = AcceptData[i + 125];
                    }
                    curIRData = tempData;
                    if (call != null) {
                        TransManger.RemoveItem(TransNum);
                        call.onSucess_ByteArray(curIRData);
                    }
                }
                break;
            case 0x0B:    //电器的复位
                if (call != null) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            case 0x0D:    //查询当前红外信号
                String curRemoteID = ByteUtil.byteToString(AcceptData, 125, 64);
                // The remote ID is stored, and the request completed, only when the device is an
                // RF_IRLight.
                if (sd instanceof RF_IRLight) {
                    ((RF_IRLight) sd).RemoteID = curRemoteID;
                    if (call != null) {
                        TransManger.RemoveItem(TransNum);
                        call.onSucess();
                    }
                }

                break;
            case 0x0F:   //查询电器的按键数量及其名称
                if (!(sd instanceof RF_IRLight)) {
                    break;
                }
                ((RF_IRLight) sd).UDDeviceName.clear();
                int keylength = ByteUtil.byteToInt(AcceptData[125]);
                // Each name takes 16 bytes from offset 126, and the loop stops at the reported
                // count or the end of data. With a count of 3 and a 160-byte reply, the ends at
                // 142 and 158 fit but 174 does not, so two names are kept.
                for (int i = 0; i < keylength && i * 16 + 126 + 16 <= AcceptData.length; i++) {
                    String tempsName = ByteUtil.byteToLightName(AcceptData, i * 16 + 126, 16);
                    ((RF_IRLight) sd).UDDeviceName.add(tempsName);
                }
                if (call != null) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            case 0x11:   //OTA版本查询的反馈
                int old_high = ByteUtil.byteToShort(AcceptData[125]);
                int old_low = ByteUtil.byteToShort(AcceptData[126]);
                int new_high = ByteUtil.byteToShort(AcceptData[127]);
                int new_low = ByteUtil.byteToShort(AcceptData[128]);
                // Versions are high*256+low, so old 1,2 is 258 and new 1,5 is 261. That gives
                // framenum 3, and the device is marked not latest; the stored version becomes 258
                // - 246 = 12.
                int framenum = new_high * 256 + new_low - (old_high * 256 + old_low);
                int version = old_high * 256 + old_low;
                if (version >= 256) {
                    version = version - 246;
                }
                sd.setVersion(version);
                if (framenum > 0) {
                    sd.setisLatest(false);
                } else {
                    sd.setisLatest(true);
                }
                if (call != null) {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }

                break;
            case 0x18:   //APP绑定设备之后的反馈
                int classsku = ByteUtil.byteToInt(AcceptData, 125);
                short sourcetype = ByteUtil.byteToShort(AcceptData, 129);
                byte[] mac = ByteUtil.byteToMacAddr(AcceptData, 131);
                int idl = ByteUtil.byteToInt(AcceptData, 139);
                int idh = ByteUtil.byteToInt(AcceptData, 143);
                String name = ByteUtil.byteToLightName(AcceptData, 147, 14);

                // The device object's type comes from the class SKU, and its fields are then
                // filled from offsets 125 to 160.
                BaseDevice dev = SKUUtil.getDeiveTypeBySku(classsku);

                dev.setAucDesc(name);
                dev.setClassSKU(classsku);
                dev.setSourceType(sourcetype);
                dev.setMac(mac);
                dev.setIDL(idl);
                dev.setIDH(idh);


                // A device whose MAC is already listed is not added, and then nothing else
                // happens. Otherwise it is added, and the database write and callback happen only
                // when a callback is present.
                if (!DeviceManger.isSameDeviceByMac(dev)) {
                    DeviceManger.getDeviceList().add(dev);
                    if (call != null) {
                        TransManger.RemoveItem(TransNum);
                        IxvizoApplication.getDBM().WriteDataBase();
                        call.onSucess_ByteArray(mac);
                    }
                }
                break;
            default:
                break;
        }
    }


}
