/*
 * Sends protocol messages to devices over Wi-Fi, the cloud path or Bluetooth LE, and tracks each
 * one until a reply or a timeout. Each send draws a transaction number, builds the packet with
 * ProtocalModel or BLEProtocalModel, codes Wi-Fi packets with EncryptionUtil, and hands them to
 * ThreadPoolSendMsgUtil or the BLE device. When a callback is given, a runnable posted on
 * WifiService.TransHandler fires after timeout milliseconds, calls onTimeout and removes the
 * entry. That entry, holding callback, device and runnable, is stored in TransManger or
 * BLETransManger under the transaction number. Most send methods also pass the message to
 * LogAnaUtil.Ana_Msg unless it is one of five types.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import android.os.Handler;

import com.renvinix.znlib.util.LogUtils;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BaseDevice;
import sdk.manger.BLETransManger;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.ILowPower;
import sdk.model.BLEProtocalModel;
import sdk.model.ProtocalModel;
import sdk.service.WifiService;

public class FastPackageUtil
{
    /**
     * Returns at once for a null device. Otherwise it codes the packet with the device password
     * locally and the cloud password on top, and ThreadPoolSendMsgUtil gets null for any path
     * whose flag is false.
     */
    public static void SEND_Common(BaseDevice dev,int msgtype,byte[] msg,int sendtimes,int timeout,IWifiMsgCallback call,boolean isSendLocal,boolean isSendCloud)
    {
        if(dev == null)
            return;
        ProtocalModel protocal = new ProtocalModel();
        int Trans = TransManger.GetTransNum();
        byte[] rawpacket = protocal.getPackage(Trans,dev,msgtype,msg);
        LogUtils.print("发送sdkSEND_Common Trans:"+Trans+"  0x"+Integer.toHexString(msgtype)+" mac:"+ ByteUtil.byteToHexStringNoBlank(dev.getMac())+" ori data:"+ByteUtil.byteToHexStringNoBlank(rawpacket));
        // EnCodeLocal leaves bytes before 124 as they are, so the cloud step below XORs plain
        // header bytes 100 to 123.
        byte[] local = EncryptionUtil.EnCodeLocal(rawpacket,dev.getPWD());
        // The cloud packet is built from the local one before a cloud-only send drops it.
        byte[] cloud = EncryptionUtil.EnCodeCloud(local, IxvizoApplication.getSPU().getPWDcloud());
        if(!isSendLocal)
            local = null;
        if(!isSendCloud)
            cloud = null;
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes,local,dev.getLocalIP(),cloud);
        task.SendWifiMsg();
        Runnable myrunnable = null;

        // Without a callback no timeout is scheduled, and a null runnable is stored with the
        // entry.
        if(call!=null) {
            Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    boolean isILowPower = false;
                    // For this one message type a timeout is read differently. An ILowPower device
                    // is reported through onSucess, while any other device is marked disconnected
                    // and has its switch state set to 0 before onTimeout.
                    if(msgtype == 51314688)
                    {
                        if(dev instanceof ILowPower)
                            isILowPower = true;
                        else {
                            dev.setIsConnect(false);
                            dev.getState().setSwitch((byte)0);
                        }
                    }
                    if(isILowPower)
                        call.onSucess();
                    else
                        call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable,timeout);
        }
        // The entry is added even when call is null, and only after SendWifiMsg has been started.
        TransManger.AddItem(Trans,call,dev,myrunnable);
        // These five types are left out of the message analysis log, here and in the other send
        // methods.
        if((msgtype != 51314688)&&(msgtype != 33619968)&&(msgtype != 34603008)&&(msgtype != 67174400)&&(msgtype != 309893872))
            LogAnaUtil.Ana_Msg(msgtype,msg,dev);
    }

    /**
     * Builds the packet from the user ID and device IDL, and passes a null password to
     * EnCodeLocal. The local copy therefore goes out with its payload uncoded, while the cloud
     * copy still gets the cloud layer. Both paths are always sent, and dev must not be null.
     */
    public static void SEND_NOPWD(BaseDevice dev,int msgtype,byte[] msg,int sendtimes,int timeout,IWifiMsgCallback call)
    {
        int Trans = TransManger.GetTransNum();
        ProtocalModel protocal = new ProtocalModel();
        byte[] rawpacket = protocal.getPackage(Trans,IxvizoApplication.getSPU().getUserID(),dev.getIDL(), msgtype, msg);
        LogUtils.print("发送sdkSEND_NOPWD Trans:"+Trans+"  0x"+Integer.toHexString(msgtype)+" mac:"+ ByteUtil.byteToHexStringNoBlank(dev.getMac())+" ori data:"+ ByteUtil.byteToHexStringNoBlank(rawpacket));
        byte[] local = EncryptionUtil.EnCodeLocal(rawpacket,null);
        byte[] cloud = EncryptionUtil.EnCodeCloud(local,IxvizoApplication.getSPU().getPWDcloud());
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes,local,dev.getLocalIP(),cloud);
        task.SendWifiMsg();
        Runnable myrunnable = null;

        if(call!=null) {
            Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable,timeout);
        }
        TransManger.AddItem(Trans,call,dev,myrunnable);
        if((msgtype != 51314688)&&(msgtype != 33619968)&&(msgtype != 34603008)&&(msgtype != 67174400)&&(msgtype != 309893872))
            LogAnaUtil.Ana_Msg(msgtype,msg,dev);
    }
    /**
     * Sends only the cloud copy, with no local coding and no local IP. dev may be null, in which
     * case the user ID stands in as destination ID and the log omits the MAC. transtype and
     * transcontext are stored with the entry.
     */
    public static void SEND_CloudOnly(BaseDevice dev,int msgtype,byte[] msg,int sendtimes,int timeout,IWifiMsgCallback call,int transtype,byte[] transcontext)
    {
        int uid = IxvizoApplication.getSPU().getUserID();
        int did;
        if(dev != null)
            did = dev.getIDL();
        else
            did = uid;
        int Trans = TransManger.GetTransNum();
        ProtocalModel protocal = new ProtocalModel();
        // Two message types get destination address and object types set on the model before
        // getPackage builds the packet. Other types keep the model's defaults.
        switch(msgtype)
        {
            case 34603008:
                protocal.setDest_add_type(1);
                protocal.setDest_obj_type(1);
                break;
            case 309893872:
                protocal.setDest_add_type(1);
                protocal.setDest_obj_type(0);
                break;
        }
        byte[] rawpacket = protocal.getPackage(Trans,uid,did, msgtype, msg);
        if(dev!=null)
            LogUtils.print("发送sdkSEND_CloudOnly Trans:"+Trans+"  0x"+Integer.toHexString(msgtype)+" mac:"+ ByteUtil.byteToHexStringNoBlank(dev.getMac())+" ori data:"+ByteUtil.byteToHexStringNoBlank(rawpacket));
        else
            LogUtils.print("发送sdkSEND_CloudOnly Trans:"+Trans+"  0x"+Integer.toHexString(msgtype)+" ori data:"+ByteUtil.byteToHexStringNoBlank(rawpacket));
        byte[] cloud = EncryptionUtil.EnCodeCloud(rawpacket, IxvizoApplication.getSPU().getPWDcloud());
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes,null,null,cloud);
        task.SendWifiMsg();
        Runnable myrunnable = null;
        if(call!=null) {
            Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable,timeout);
        }
        TransManger.AddItem(Trans,call,dev,myrunnable,transtype,transcontext);
        if((msgtype != 51314688)&&(msgtype != 33619968)&&(msgtype != 34603008)&&(msgtype != 67174400)&&(msgtype != 309893872))
            LogAnaUtil.Ana_Msg(msgtype,msg,dev);
    }

    /**
     * Builds a packet with user and device IDs of 0, strips its first 100 bytes, and writes the
     * rest to the BLE device uncoded. The entry is registered in TransManger before SEND_BLE_DATA
     * is called.
     */
    public static void SEND_BLE_Common(BaseBLEDevice dev, int msgtype, byte[] msg, int timeout, IWifiMsgCallback call)
    {
        ProtocalModel protocal = new ProtocalModel();
        int Trans = TransManger.GetTransNum();
        byte[] rawpacket = protocal.getPackage(Trans,0,0,msgtype,msg);
        LogUtils.print("发送sdkSEND_BLE_Common Trans:"+Trans+"  0x"+Integer.toHexString(msgtype)+" mac:"+ ByteUtil.byteToHexStringNoBlank(dev.getMac())+" ori data:"+ByteUtil.byteToHexStringNoBlank(rawpacket));
        byte[] packet = new byte[rawpacket.length-100];
        System.arraycopy(rawpacket,100,packet,0,packet.length);
        Runnable myrunnable = null;
        if(call!=null) {
            Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        TransManger.AddItem(Trans,call,dev,myrunnable);
        dev.SEND_BLE_DATA(packet);
        if((msgtype != 51314688)&&(msgtype != 33619968)&&(msgtype != 34603008)&&(msgtype != 67174400)&&(msgtype != 309893872))
            LogAnaUtil.Ana_Msg(msgtype,msg,dev);
    }
    /**
     * Uses BLETransManger's own transaction numbers and BLEProtocalModel. Only one byte of the
     * number, index 3 of ByteUtil.intToByte's output, goes into the packet, while the full number
     * keys the entry. No log analysis is done here.
     */
    public static void SEND_BLE_NEWProtocal(BaseBLEDevice dev,short msgtype,byte[] msg,int timeout,IWifiMsgCallback call)
    {
        int trans = BLETransManger.GetTransNum();
        LogUtils.print("发送sdkSEND_BLE_Common Trans:"+trans+"  0x"+Integer.toHexString(msgtype)+" mac:"+ ByteUtil.byteToHexStringNoBlank(dev.getMac())+" ori data:"+ByteUtil.byteToHexStringNoBlank(msg));
        byte btrans = ByteUtil.intToByte(trans)[3];
        BLEProtocalModel blemodel = new BLEProtocalModel(msg);
        blemodel.setSrc_trans(btrans);
        blemodel.setMsgtype(msgtype);
        Runnable myrunnable = null;
        if(call!=null) {
            Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    BLETransManger.RemoveItem(trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        BLETransManger.AddItem(trans,call,dev,myrunnable);
        dev.SEND_BLE_DATA(blemodel.PacktWithoutSqNo());
    }

    /**
     * The packet carries the user ID and destination 0 and stays uncoded, since EnCodeLocal gets a
     * null password. It goes only to the broadcast address from settings and is neither registered
     * nor timed. The log line prints the message body, not the whole packet.
     */
    public static void SEND_BroadCast(int msgtype,byte[] msg,int sendtimes)
    {
        ProtocalModel protocal = new ProtocalModel();
        byte[] rawpacket = protocal.getPackage(TransManger.GetTransNum(),IxvizoApplication.getSPU().getUserID(), 0, msgtype, msg);
        LogUtils.print("发送sdkSEND_BroadCast"+"  0x"+Integer.toHexString(msgtype)+" ori data:"+ByteUtil.byteToHexStringNoBlank(msg));
        byte[] local = EncryptionUtil.EnCodeLocal(rawpacket,null);
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes,local,IxvizoApplication.getSPU().getIPBroadcast(),null);
        task.SendWifiMsg();
    }

}
