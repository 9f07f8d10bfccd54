/*
 * Handles a remote-control child device that is reached through a parent device. The two are
 * matched by MAC: a parent shares the child's first six MAC bytes and has zeros in bytes 6 and 7.
 * Password, address, port, type, version, connection and shared state are all read from that
 * parent at each call. Each command goes out under message type 309332701, with its first payload
 * byte as the subcommand. Replies are dispatched by EhomePacketReceiver on the byte at offset 124,
 * which fill RemoteID, CurKeyName, CurKeyNum and UDDeviceName, or add a new device to
 * DeviceManger.
 */
package sdk.device.WIFI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.IRF_IRDevice;
import sdk.model.SearchData;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.SKUUtil;

public class RF_IRLight extends BaseWifiDevice implements IRF_IRDevice
{

    /**
     * Rebuilt from each subcommand-15 reply: it is cleared first, then filled with one 16-byte
     * name per entry.
     */
    public List<String> UDDeviceName;
    public String RemoteID;
    public String CurKeyName;
    public int CurKeyNum;

    public BaseDevice parentDevice;

    @Override
    public byte[] getPWD()
    {
        // Like the other delegating getters, this needs a parent in DeviceManger's list. getParent
        // returns null when none matches, and the call then fails with a NullPointerException.
        return getParent().getPWD();
    }

    @Override
    public String getLocalIP()
    {
        return getParent().getLocalIP();
    }

    @Override
    public int getLocalPort()
    {

        return getParent().getLocalPort();
    }

    @Override
    public short getObjectType()
    {

        return getParent().getObjectType();
    }

    @Override
    public int getVersion()
    {

        return getParent().getVersion();
    }

    @Override
    public boolean getIsConnect()
    {

        return getParent().getIsConnect();
    }

    public RF_IRLight()
    {
        UDDeviceName = new ArrayList<String>();
    }

    @Override
    public boolean isShared()
    {
        return getParent().isShared();
    }

    ////////////////////////////////////////////发送数据包打包

    @Override
    public void SEND_REMOVEDEVICE(final IWifiMsgCallback callback)
    {
        byte[] msg = new byte[1];
        msg[0] = (byte) 10;
        // Subcommand 10 is sent without a callback. The device is then removed from the local list
        // and the list is saved, so success is reported at once whatever the device answers.
        FastPackageUtil.SEND_Common(this, 309332701, msg, 2, 3000, null, true, true);
        DeviceManger.RemoveDevice(getMac());
        IxvizoApplication.getSPU().WriteDevList();
        if (callback != null)
        {
            callback.onSucess();
        }
    }

    @Override
    public void SEND_CHECKOTA(final IWifiMsgCallback call)
    {
    }

    @Override
    public void SEND_STARTOTA()
    {
    }

    @Override
    public void SEND_QUERYDEVICESTATE(int type, final IWifiMsgCallback call)
    {
    }

    @Override
    public void SEND_IRSIG(byte[] IRSIG)
    {
        // The payload is subcommand byte 6 followed by the raw signal bytes, so it is always one
        // byte longer than IRSIG.
        byte[] msg = new byte[IRSIG.length + 1];
        msg[0] = (byte) 6;
        for (int i = 0; i < IRSIG.length; i++)
        {
            msg[i + 1] = IRSIG[i];
        }

        FastPackageUtil.SEND_Common(this, 309332701, msg, 2, 3000, null, true, true);
    }

    @Override
    public void SEND_SIG(byte keynum)
    {
        byte[] msg = new byte[2];
        msg[0] = (byte) 9;
        msg[1] = keynum;
        FastPackageUtil.SEND_Common(this, 309332701, msg, 2, 3000, null, true, true);
    }

    @Override
    public void SEND_ADDKEY(String KeyName, final IWifiMsgCallback call)
    {
        // The payload is subcommand 2 followed by a 16-byte name field. A name longer than 16
        // bytes leaves the field all zeros, and the request is still sent.
        byte[] msg = new byte[17];
        msg[0] = (byte) 2;
        byte[] bname = ByteUtil.StringTobyte(KeyName);
        if (bname.length <= 16)
        {
            for (int i = 0; i < bname.length; i++)
                msg[i + 1] = bname[i];
        }
        FastPackageUtil.SEND_Common(this, 309332701, msg, 2, 3000, call, true, true);
    }

    @Override
    public void SEND_CHANGEKEY(byte keynum, final IWifiMsgCallback call)
    {
        byte[] msg = new byte[2];
        msg[0] = (byte) 4;
        msg[1] = keynum;
        FastPackageUtil.SEND_Common(this, 309332701, msg, 2, 3000, call, true, true);
    }

    @Override
    public void SEND_QURYREMOTEID(final IWifiMsgCallback call)
    {
        byte[] msg = new byte[1];
        // The reply for this request is subcommand 13, which sets RemoteID.
        msg[0] = (byte) 12;
        FastPackageUtil.SEND_Common(this, 309332701, msg, 2, 3000, call, true, true);
    }

    //读取所有红外UD设备的名称及id
    public void SEND_QURYUDDEVICE(final IWifiMsgCallback call)
    {
        byte[] msg = new byte[1];
        // The reply is subcommand 15, which rebuilds UDDeviceName.
        msg[0] = (byte) 14;
        FastPackageUtil.SEND_Common(this, 309332701, msg, 2, 3000, call, true, true);
    }

    //用两个MAC地址分析判断设备是否父子关系
    public boolean isParent(byte[] FatherMac, byte[] SonMac)
    {
        // Identical MACs are never parent and child. Both arrays must be at least 8 bytes long,
        // because bytes 0 to 7 are read.
        if (Arrays.equals(FatherMac, SonMac))
        {
            return false;
        }
        byte[] tempFather = new byte[6];
        byte[] tempSon = new byte[6];

        for (int i = 0; i < 6; i++)
        {
            tempFather[i] = FatherMac[i];
            tempSon[i] = SonMac[i];
        }
        /////////////////////////////
        if (Arrays.equals(tempFather, tempSon))      ///若前6位地址都一样
        {
            if (FatherMac[6] == 0x00 && FatherMac[7] == 0x00)
            {
                return true;
            }
        }
        return false;
    }

    public BaseDevice getParent()
    {
        List<BaseDevice> sdlist = DeviceManger.getDeviceList();
        // This scans the whole device list on every call and returns the first match by MAC, or
        // null.
        for (int i = 0; i < sdlist.size(); i++)
        {
            if (isParent(sdlist.get(i).getMac(), this.getMac()))
            {
                return sdlist.get(i);
            }
        }
        return null;
    }


    ////////////////////////////////////////////数据响应解析
    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call)
    {
        // Only message type 309332701 is handled. Other types are ignored, and no callback fires
        // for them.
        switch (msgtype)
        {
            case 309332701:
                EhomePacketReceiver(this, transNum, acceptData, call);
                break;
            default:

                break;
        }
    }

    private static void EhomePacketReceiver(BaseDevice sd, int TransNum, byte[] acceptData, IWifiMsgCallback call)
    {
        // The reply subcommand is the byte at offset 124, and its payload starts at 125. A type
        // not listed in either switch leaves the callback uncalled.
        byte type = acceptData[124];
        BaseDevice irLight;
        switch (type)
        {
            case 8: //设置红外键值
            {
                // The data length is the int at offset 108 plus 100 minus 125. For example, a
                // stored value of 40 gives 15 bytes. The data is copied only when it is longer
                // than 8 bytes and fits after offset 125; otherwise the callback is not called.
                int len = ByteUtil.byteToInt(acceptData, 108) + 100 - 125;
                byte[] curIRData;
                if (len > 8 && len <= acceptData.length - 125)
                {
                    byte[] tempData = new byte[len];
                    for (int i = 0; i < len; i++)
                    {
                        tempData[i] = acceptData[i + 125];
                    }
                    curIRData = tempData;
                    if (call != null)
                    {
                        TransManger.RemoveItem(TransNum);
                        call.onSucess_ByteArray(curIRData);
                    }
                }
                break;
            }
            case 13:    //查询遥控id
            {
                // The remote ID is read as a 64-byte string starting at offset 125.
                String curRemoteID = ByteUtil.byteToString(acceptData, 125, 64);
                if (sd instanceof RF_IRLight)
                {
                    irLight = (RF_IRLight) sd;
                    ((RF_IRLight) irLight).RemoteID = curRemoteID;
                    if (call != null)
                    {
                        TransManger.RemoveItem(TransNum);
                        call.onSucess();
                    }
                }
                break;
            }
            case 11: //连接新设备
            {
                if (call != null)
                {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            }
            case 3: //查询键值名和键值号
            {
                // The key number is the single byte at offset 125, followed by a 16-byte key name
                // at 126.
                int curNum = ByteUtil.byteToInt(acceptData[125]);
                String curName = ByteUtil.byteToString(acceptData, 126, 16);
                ((RF_IRLight) sd).CurKeyNum = curNum;
                irLight = (RF_IRLight) sd;
                ((RF_IRLight) irLight).CurKeyName = curName;
                if (call != null)
                {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            }
            case 15: //读取当前所有的红外UD设备名称及id
            {
                ((RF_IRLight) sd).UDDeviceName.clear();
                int keylength = ByteUtil.byteToInt(acceptData[125]);
                // The byte at offset 125 is the count, and names follow in 16-byte slots from 126.
                // For a count of 3, slots start at 126, 142 and 158, and all three need an array
                // of at least 174 bytes. Fewer bytes stop the loop early.
                for (int i = 0; i < keylength && 126 + (i + 1) * 16 <= acceptData.length; i++)
                {
                    String name = ByteUtil.byteToLightName(acceptData, 126 + i * 16, 16);
                    String tempsName = name;
                    ((RF_IRLight) sd).UDDeviceName.add(tempsName);
                }
                if (call != null)
                {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            }
        }

        switch (type)
        {
            case 17:// 查询版本返回
            {
                // The old and new versions are each two bytes, high then low. A positive
                // difference, framenum, marks the device as not on the latest version.
                int old_high = ByteUtil.byteToShort(acceptData[125]);
                int old_low = ByteUtil.byteToShort(acceptData[125 + 1]);
                int new_high = ByteUtil.byteToShort(acceptData[125 + 2]);
                int new_low = ByteUtil.byteToShort(acceptData[125 + 3]);
                int framenum = (new_high * 256 + new_low) - (old_high * 256 + old_low);
                int version = old_high * 256 + old_low;
                // Example: old bytes 1 and 2 give 258, which is stored as 258 − 246 = 12. Values
                // below 256 are stored as they are.
                if (version >= 256)
                {
                    version = version - 246;
                }

                sd.setVersion(version);
                if (framenum > 0)
                {
                    sd.setisLatest(false);
                }
                else
                {
                    sd.setisLatest(true);
                }
                if (call != null)
                {
                    TransManger.RemoveItem(TransNum);
                    call.onSucess();
                }
                break;
            }

            case 24: {
                // The fields read are an int SKU class at offset 125, the MAC at 131, an int IDL
                // at 139 and a 14-byte name at 147. The device object is built from the search
                // data for that SKU.
                int classsku = ByteUtil.byteToInt(acceptData, 125);
                byte[] mac = ByteUtil.byteToMacAddr(acceptData, 131);
                int idl = ByteUtil.byteToInt(acceptData, 139);
                String name = ByteUtil.byteToLightName(acceptData, 147,14);
                byte[] searchdata = SearchData.GetDevSearchData(classsku);
                BaseDevice dev = SKUUtil.getDeviceTypeBySearcgData(searchdata);
                dev.setAucDesc(name);
                dev.setMac(mac);
                dev.setIDL(idl);
                // A device whose IDL is already listed is not added, and no callback is called.
                // When call is null, a new device is added but the list is not saved here.
                if (!DeviceManger.isDeviceInlist(dev.getIDL())) {
                    DeviceManger.getDeviceList().add(dev);
                    if (call != null) {
                        TransManger.RemoveItem(TransNum);
                        IxvizoApplication.getSPU().WriteDevList();
                        call.onSucess_ByteArray(mac);
                    }
                }
                break;
            }
        }
    }

}
