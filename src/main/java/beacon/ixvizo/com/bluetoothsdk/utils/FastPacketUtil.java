/*
 * Wraps a payload in a BLEProtocal packet, sends it through the OPGATTAdapter singleton, and
 * records a transaction number with TransManger so a reply can be matched to the caller's
 * callback. The public methods differ mainly in destination: a given short address, address 0, the
 * broadcast address, broadcast plus a group number, a control device's short ID, or an address
 * parsed from an OPGattConfig. The two config variants send through gattCommandDirectory instead
 * of gattData. Each method takes a fresh number from TransManger.GetTransNum, except
 * fastDataSingleConfigNoProc, which reuses TransManger.tansNumForNoProc. When a callback is given,
 * a delayed runnable on BLESdk.TransHandler reports FAIL_TIMEOUT and drops the transaction entry.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import android.os.Handler;

import beacon.ixvizo.com.bluetoothsdk.BLESdk;
import beacon.ixvizo.com.bluetoothsdk.adapter.OPGATTAdapter;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BaseBLEDevice;
import beacon.ixvizo.com.bluetoothsdk.device.BaseControlDevice;
import beacon.ixvizo.com.bluetoothsdk.manager.TransManger;
import beacon.ixvizo.com.bluetoothsdk.model.BLEProtocal;
import beacon.ixvizo.com.bluetoothsdk.model.OPGattConfig;

public class FastPacketUtil {

    /**
     * Holds the most recent packet built by FastData; the other send methods leave it unchanged.
     */
    private static byte[] lastSendPacket;

    /**
     * Sends to the node at addr. The timeout runnable is scheduled only when callBack is non-null,
     * but the transaction is registered with TransManger either way, then with a null callback and
     * a null runnable.
     */
    public static void fastDataSingle(short addr, short msgtype, byte[] appmsg, int time, IMsgCallBack callBack) {
        BLEProtocal protocal = new BLEProtocal();
        // Only the low 8 bits of the transaction number go into the packet, while the TransManger
        // entry and the timeout removal use the full int; for example 300 is sent as 44.
        final int Trans = TransManger.GetTransNum();
        protocal.setSrcTrans((byte) Trans);
        protocal.setDestAdd(addr);
        protocal.setMsgType(msgtype);
        protocal.setParameters(appmsg);
        if (appmsg != null) {
            // Message length is the payload length plus 7, stored in one byte: a 10-byte payload
            // gives 17, and a payload of 249 bytes or more wraps (249 + 7 = 256 becomes 0).
            protocal.setMsglen((byte) (appmsg.length + 7));
        } else {
            // A null payload is treated as empty and gives length 7.
            protocal.setMsglen((byte) (7));
        }
        byte[] sendpacket = protocal.getWholePacket();
        // The packet is written before the timeout is posted and before the entry is added to
        // TransManger, so the timeout clock starts after the write call returns.
        OPGATTAdapter.getInstance().gattData(sendpacket);
        Runnable myrunnable = null;
        if (callBack != null) {
            final IMsgCallBack callBack1 = callBack;
            Handler myhandler = BLESdk.TransHandler;
            // Reports a timeout if no reply arrives in time
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    callBack1.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                    TransManger.RemoveItem(Trans);
                }
            };
            // postDelayed takes milliseconds: with time = 3000 the runnable runs three seconds
            // after posting.
            myhandler.postDelayed(myrunnable, time);
        }
        // The runnable is stored with the callback under Trans; the device argument is null here,
        // unlike in FastData.
        TransManger.AddItem(Trans, callBack, null, myrunnable);
    }

    /**
     * Addresses the bridge by fixing the destination to 0; the build, send, timeout and register
     * steps match fastDataSingle.
     */
    public static void fastDataBridge(short msgtype, byte[] appmsg, int time, IMsgCallBack callBack) {
        BLEProtocal protocal = new BLEProtocal();
        final int Trans = TransManger.GetTransNum();
        protocal.setSrcTrans((byte) Trans);
        protocal.setDestAdd((short) 0);
        protocal.setMsgType(msgtype);
        protocal.setParameters(appmsg);
        if (appmsg != null) {
            protocal.setMsglen((byte) (appmsg.length + 7));
        } else {
            protocal.setMsglen((byte) (7));
        }
        byte[] sendpacket = protocal.getWholePacket();
        OPGATTAdapter.getInstance().gattData(sendpacket);
        Runnable myrunnable = null;
        if (callBack != null) {
            final IMsgCallBack callBack1 = callBack;
            Handler myhandler = BLESdk.TransHandler;
            // Reports a timeout if no reply arrives in time
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    callBack1.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, time);
        }
        TransManger.AddItem(Trans, callBack, null, myrunnable);
    }

    /**
     * Same steps as fastDataSingle, with the destination fixed to BLEProtocal.ADDR_BROADCAST and
     * no group number set.
     */
    public static void fastDataBroadcast(short msgtype, byte[] appmsg, int time, IMsgCallBack callBack) {
        BLEProtocal protocal = new BLEProtocal();
        final int Trans = TransManger.GetTransNum();
        protocal.setSrcTrans((byte) Trans);
        protocal.setDestAdd((short) BLEProtocal.ADDR_BROADCAST);
        protocal.setMsgType(msgtype);
        protocal.setParameters(appmsg);
        if (appmsg != null) {
            protocal.setMsglen((byte) (appmsg.length + 7));
        } else {
            protocal.setMsglen((byte) (7));
        }
        byte[] sendpacket = protocal.getWholePacket();
        OPGATTAdapter.getInstance().gattData(sendpacket);
        Runnable myrunnable = null;
        if (callBack != null) {
            final IMsgCallBack callBack1 = callBack;
            Handler myhandler = BLESdk.TransHandler;
            // Reports a timeout if no reply arrives in time
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    callBack1.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, time);
        }
        TransManger.AddItem(Trans, callBack, null, myrunnable);
    }

    /**
     * Targets a group by pairing the broadcast destination with setGpNo; the rest matches
     * fastDataSingle.
     */
    public static void fastDataGroup(int group, short msgtype, byte[] appmsg, int time, IMsgCallBack callBack) {
        BLEProtocal protocal = new BLEProtocal();
        final int Trans = TransManger.GetTransNum();
        protocal.setSrcTrans((byte) Trans);
        protocal.setDestAdd((short) BLEProtocal.ADDR_BROADCAST);
        protocal.setMsgType(msgtype);
        protocal.setParameters(appmsg);
        // group is narrowed to short, so values above 32767 lose their high bits; for example
        // 65537 becomes 1.
        protocal.setGpNo((short) group);
        if (appmsg != null) {
            protocal.setMsglen((byte) (appmsg.length + 7));
        } else {
            protocal.setMsglen((byte) (7));
        }
        byte[] sendpacket = protocal.getWholePacket();
        OPGATTAdapter.getInstance().gattData(sendpacket);
        Runnable myrunnable = null;
        if (callBack != null) {
            final IMsgCallBack callBack1 = callBack;
            Handler myhandler = BLESdk.TransHandler;
            // Reports a timeout if no reply arrives in time
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    callBack1.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, time);
        }
        TransManger.AddItem(Trans, callBack, null, myrunnable);
    }

    /**
     * Sends to the device dev with source address 0, keeps the built packet in lastSendPacket, and
     * registers dev along with the callback in TransManger.
     */
    public static void FastData(BaseBLEDevice dev, short msgtype, byte[] appmsg, int time, IMsgCallBack callBack) {
        // The timeout delay is read from the KEY_NORMAL_TIMEOUT_TIME preference, 2000 ms when none
        // is stored, so SPUtils.init must have run before this is called.
        int timeout = (int) SPUtils.get(SPUtils.KEY_NORMAL_TIMEOUT_TIME, 2000);
        BLEProtocal protocal = new BLEProtocal();
        final int Trans = TransManger.GetTransNum();
        protocal.setSrcAdd((short) 0);
        // Only a BaseControlDevice supplies a destination, its short ID; for any other device or
        // null, setDestAdd is not called.
        if (dev != null && dev instanceof BaseControlDevice) {
            BaseControlDevice controlDevice = (BaseControlDevice) dev;
            protocal.setDestAdd(controlDevice.getShortID());
        }
        protocal.setSrcTrans((byte) Trans);
        if (appmsg != null) {
            protocal.setMsglen((byte) (appmsg.length + 7));
        } else {
            protocal.setMsglen((byte) 7);
        }
        protocal.setMsgType(msgtype);
        protocal.setParameters(appmsg);
        byte[] sendpacket = protocal.getWholePacket();
        lastSendPacket = sendpacket;
        OPGATTAdapter.getInstance().gattData(sendpacket);
        Runnable myrunnable = null;
        if (callBack != null) {
            final IMsgCallBack callBack1 = callBack;
            Handler myhandler = BLESdk.TransHandler;
            // Reports a timeout if no reply arrives in time
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    callBack1.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        TransManger.AddItem(Trans, callBack, dev, myrunnable);
    }

    /**
     * Sends to the node named by config through gattCommandDirectory, also copying the config's
     * group number into the packet.
     */
    public static void fastDataSingleConfig(OPGattConfig config, short msgtype, byte[] appmsg, int time, IMsgCallBack callBack) {
        BLEProtocal protocal = new BLEProtocal();
        final int Trans = TransManger.GetTransNum();
        protocal.setSrcTrans((byte) Trans);
        // The short ID is a hex string; "00ff" in any letter case selects the broadcast address
        // instead of a parsed value.
        if(config.getShortId().equalsIgnoreCase("00ff")){
            protocal.setDestAdd((short) BLEProtocal.ADDR_BROADCAST);
        }else{
            // Other IDs are parsed as base 16 and narrowed to short: "0a1b" gives 2587 and "ffff"
            // gives -1. A string that is not hex throws NumberFormatException before anything is
            // sent.
            protocal.setDestAdd((short) Integer.parseInt(config.getShortId(), 16));
        }
        protocal.setMsgType(msgtype);
        protocal.setParameters(appmsg);
        protocal.setGpNo(config.getGpNo());
        if (appmsg != null) {
            protocal.setMsglen((byte) (appmsg.length + 7));
        } else {
            protocal.setMsglen((byte) (7));
        }
        byte[] sendpacket = protocal.getWholePacket();
        OPGATTAdapter.getInstance().gattCommandDirectory(config, sendpacket);
        Runnable myrunnable = null;
        if (callBack != null) {
            final IMsgCallBack callBack1 = callBack;
            Handler myhandler = BLESdk.TransHandler;
            // Reports a timeout if no reply arrives in time
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    callBack1.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, time);
        }
        TransManger.AddItem(Trans, callBack, null, myrunnable);
    }

    /**
     * Forwards body unchanged, with no BLEProtocal wrapping and no transaction number of its own.
     * Every call registers and times out under the single key TransManger.tansNumForNoProc, with
     * ackOverTime as the delay in milliseconds.
     */
    public static void fastDataSingleConfigNoProc(OPGattConfig config, byte[] body, int ackOverTime, IMsgCallBack callBack) {
        OPGATTAdapter.getInstance().gattCommandDirectory(config, body);//The host does not parse the message and forwards it directly
        Runnable myrunnable = null;
        if (callBack != null) {
            final IMsgCallBack callBack1 = callBack;
            Handler myhandler = BLESdk.TransHandler;
            // Reports a timeout if no reply arrives in time
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    callBack1.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                    // Removal uses the shared key, not a per-call number.
                    TransManger.RemoveItem(TransManger.tansNumForNoProc);
                }
            };
            myhandler.postDelayed(myrunnable, ackOverTime);
        }
        TransManger.AddItem(TransManger.tansNumForNoProc, callBack, null, myrunnable);
    }
}
