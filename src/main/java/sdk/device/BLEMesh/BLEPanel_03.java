/*
 * Models a mesh button panel whose key count and key-press packets depend on its SKU. A key press
 * goes through SEND_KYEPREESS, getMsg, one of the getMsgButtonN mappers and getSendMsg, and leaves
 * as a request sent through the parent device. Query replies and common messages copy the bytes
 * after offset 124 into the raw state. Those replies and active reports then run dealUploadData,
 * which reads the connection and low-power flags from that state. isBinded checks the global IFTTT
 * rule list for a device trigger that names this panel's MAC.
 */
package sdk.device.BLEMesh;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.IFTTTManger;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.ILowPower;
import sdk.model.BLEProtocalModel;
import sdk.model.IFTTT;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.EncryptionUtil;
import sdk.util.FastPackageUtil;
import sdk.util.SKUUtil;

public class BLEPanel_03 extends BaseBLEMeshDevice implements ILowPower {

    public static final int BUTTON_ID_1 = 0x01;
    public static final int BUTTON_ID_2 = 0x02;
    public static final int BUTTON_ID_3 = 0x03;
    public static final int BUTTON_ID_4 = 0x04;
    public static final int BUTTON_ID_5 = 0x05;
    public static final int BUTTON_ID_6 = 0x06;
    public static final int BUTTON_ID_7 = 0x07;
    public static final int BUTTON_ID_8 = 0x08;

    /**
     * Request and response message types; only the request type is sent from this class.
     */
    public static final int ULMSGTYPE_REQ_SIMUMSG = 0x02390000;
    public static final int ULMSGTYPE_RES_SIMUMSG = 0x023A0000;


    public int GetKeyNum() {
        // Any SKU not listed below keeps the 8-key count, matching the 8-key fallback in getMsg.
        int NUM = 8;
        switch (getClassSKU()) {
            case SKUUtil.SKU_BLEMESH_PANEL_0302: //8按键
                NUM = 8;
                break;
            case SKUUtil.SKU_BLEMESH_PANEL_0306: //2按键
                NUM = 2;
                break;
            case SKUUtil.SKU_BLEMESH_PANEL_0307: //4按键
                NUM = 4;
                break;
            case SKUUtil.SKU_BLEMESH_PANEL_0308: //6按键
                NUM = 6;
                break;
        }
        return NUM;
    }

    public void SEND_KYEPREESS(byte keyid) {
        // Message layout: bytes 0-3 stay zero, bytes 4-7 hold the IDL from intToByte, and the mesh
        // packet starts at byte 8. For example, a 20-byte mesh packet gives a 28-byte message.
        int msgtype = ULMSGTYPE_REQ_SIMUMSG;

        byte[] did = ByteUtil.intToByte(getIDL());

        byte[] msgble = getMsg(keyid);
        byte[] msg = new byte[msgble.length + 8];

        System.arraycopy(did, 0, msg, 4, 4);
        System.arraycopy(msgble, 0, msg, 8, msgble.length);

        // The packet goes through getFatherDev, so it uses the parent gateway when one matches, or
        // this device otherwise. No callback is passed, so the caller gets no result.
        FastPackageUtil.SEND_Common(getFatherDev(), msgtype, msg, 2, 3000, null, true, true);
    }


    private byte[] getMsg(byte keyid) {
        // Chooses the key mapping by SKU; unknown SKUs use the 8-key mapping, just as GetKeyNum
        // reports 8 keys.
        byte[] msg = null;
        switch (getClassSKU()) {
            case SKUUtil.SKU_BLEMESH_PANEL_0302:
                msg = getMsgButton8(keyid);
                break;
            case SKUUtil.SKU_BLEMESH_PANEL_0306:
                msg = getMsgButton2(keyid);
                break;
            case SKUUtil.SKU_BLEMESH_PANEL_0307:
                msg = getMsgButton4(keyid);
                break;
            case SKUUtil.SKU_BLEMESH_PANEL_0308:
                msg = getMsgButton6(keyid);
                break;
            default:
                msg = getMsgButton8(keyid);
                break;
        }
        return msg;
    }

    //获得 6按键要发的Mes结构
    private byte[] getMsgButton6(byte keyid) {
        // Every mapped key uses group key id 9 rather than the pressed key, so all six keys share
        // one group number. Keys 1 and 2 send type 0x0311 with body 1 or 0; keys 3-6 send 0x030D.
        short msgtype = 0;
        byte[] msgbody = null;
        byte realKeyId = 0x00;
        switch (keyid) {
            case 0x01:
                msgtype = 0x0311;
                msgbody = new byte[]{0x01};
                realKeyId = (byte) 0x09;
                break;
            case 0x02:
                msgtype = 0x0311;
                msgbody = new byte[]{0x00};
                realKeyId = (byte) 0x09;
                break;
            case 0x03:
                msgtype = 0x030D;
                // The body is intToByte(keyid + 2): key 3 gives 5 and key 6 gives 8, continuing
                // after the values 1-4 used by the 8-key mapping.
                msgbody = ByteUtil.intToByte(5);
                realKeyId = (byte) 0x09;
                break;
            case 0x04:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(6);
                realKeyId = (byte) 0x09;
                break;
            case 0x05:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(7);
                realKeyId = (byte) 0x09;
                break;
            case 0x06:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(8);
                realKeyId = (byte) 0x09;
                break;
        }

        return getSendMsg(msgtype, realKeyId, msgbody);
    }


    //获得 4按键要发的Mes结构
    private byte[] getMsgButton4(byte keyid) {
        // Same scheme as the 6-key mapping: keys 1-2 send 0x0311 and the rest send 0x030D, all
        // under group key id 9.
        short msgtype = 0;
        byte[] msgbody = null;
        byte realKeyId = 0x00;
        switch (keyid) {
            case 0x01:
                msgtype = 0x0311;
                msgbody = new byte[]{0x01};
                realKeyId = (byte) 0x09;
                break;
            case 0x02:
                msgtype = 0x0311;
                msgbody = new byte[]{0x00};
                realKeyId = (byte) 0x09;
                break;
            case 0x03:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(5);
                realKeyId = (byte) 0x09;
                break;
            // Any key id other than 1-3 is treated as key 4 and sends body 6.
            default:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(6);
                realKeyId = (byte) 0x09;
                break;
        }

        return getSendMsg(msgtype, realKeyId, msgbody);
    }

    //获得 2按键要发的Mes结构
    private byte[] getMsgButton2(byte keyid) {
        // Only keys 1 and 2 are mapped; both send type 0x0311 with body 1 or 0 under group key id
        // 9.
        short msgtype = 0;
        byte[] msgbody = null;
        byte realKeyId = 0x00;
        switch (keyid) {
            case 0x01:
                msgtype = 0x0311;
                realKeyId = (byte) 0x09;
                msgbody = new byte[]{0x01};
                break;
            case 0x02:
                msgtype = 0x0311;
                realKeyId = (byte) 0x09;
                msgbody = new byte[]{0x00};
                break;
        }

        return getSendMsg(msgtype, realKeyId, msgbody);
    }

    //获得八按键！要发的Mes结构
    private byte[] getMsgButton8(byte keyid) {
        // Unlike the other mappings, the group number here is derived from the pressed key id
        // itself. Keys 1-4 send 0x030D with the key number as an int body; keys 5 and 8 send
        // 0x0311 with 1 and 0; keys 6 and 7 send 0x0315 with 0 and 1.
        short msgtype = 0;
        byte[] msgbody = null;
        switch (keyid) {
            case 0x01:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(1);
                break;
            case 0x02:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(2);
                break;
            case 0x03:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(3);
                break;
            case 0x04:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(4);
                break;
            case 0x05:
                msgtype = 0x0311;
                msgbody = new byte[]{0x01};
                break;
            case 0x06:
                msgtype = 0x0315;
                msgbody = new byte[]{0x00};
                break;
            case 0x07:
                msgtype = 0x0315;
                msgbody = new byte[]{0x01};
                break;
            case 0x08:
                msgtype = 0x0311;
                msgbody = new byte[]{0x00};
                break;
        }

        return getSendMsg(msgtype, keyid, msgbody);
    }

    private byte[] getSendMsg(short msgtype, byte keyid, byte[] msgbody) {
        // The group number combines this panel's MAC with the key id, so the same key on two
        // panels gives different groups.
        short gpno = EncryptionUtil.GenGrpNum(getMac(), keyid);

        BLEProtocalModel model = new BLEProtocalModel(msgbody);
        model.setGpNo(gpno);
        model.setMsgtype(msgtype);
        // Destination 0xFFFF is passed through inttoShort, and WholePacket serialises type, group
        // and body into one byte array.
        model.setDest_add(ByteUtil.inttoShort(0xFFFF));

        return model.WholePacket();
    }

    /**
     * 是否绑定过，当自己的mac地址出现在ifttt的触发条件中时即为已绑定
     *
     * @return true表示已经绑定
     */
    public boolean isBinded() {
        // Once a match is found, break leaves the trigger loop and the else branch stops the rule
        // loop. Only triggers of type 1 are compared, and String.equals needs an exact,
        // case-sensitive match of the hex MAC.
        boolean isbinde = false;
        String pannelmac = ByteUtil.byteToHexStringNoBlank(getMac());
        for (int i = 0; i < IFTTTManger.IFTList.size(); i++)
        {
            if (!isbinde) {
                IFTTT ift = IFTTTManger.IFTList.get(i);

                for (int j = 0; j < ift.getTrigger_list().size(); j++) {
                    IFTTT.Trigger tri = ift.getTrigger_list().get(j);
                    if (tri.triggertype == 0x01 && pannelmac.equals(tri.dmac)) {
                        isbinde = true;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        return isbinde;
    }



    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
        // State bytes start at offset 124. A 134-byte reply yields 10 state bytes, and anything of
        // 124 bytes or fewer yields an empty array, which dealUploadData rejects.
        byte[] bstate = new byte[Math.max(0, acceptdata.length - 124)];
        if (bstate.length > 0) {
            System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
        }
        setRawstate(bstate);
        dealUploadData(callback, false);

        // The pending transaction is removed only when a callback exists and deleteTrans is set.
        if (callback != null && deleteTrans) {
            TransManger.RemoveItem(transNum);
        }
    }


    @Override
    public void ProcessCommonMsg(int msg_type, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        // The superclass handles the message first; the state slice and decode below then run for
        // every common message type, with no callback.
        super.ProcessCommonMsg(msg_type, acceptData, transNum, call);

        byte[] bstate = new byte[Math.max(0, acceptData.length - 124)];
        if (bstate.length > 0) {
            System.arraycopy(acceptData, 124, bstate, 0, bstate.length);
        }
        setRawstate(bstate);
        dealUploadData(null, false);
    }

    private void dealUploadData(IWifiMsgCallback callback, boolean isnotifyimage) {
        // Indexes 8 and 9 are read below, so the length check with 10 comes first. When it fails,
        // no flags change, but a waiting callback still gets onSucess.
        if (!isDataLengthOK("dealUploadData", getRawstate(), 10)) {
            if (callback != null) {
                callback.onSucess();
            }
            return;
        }
        byte opcode = getRawstate()[0];
        // Opcode 0 marks a valid state report. Any other opcode marks the device offline and
        // reports onTimeout.
        if (opcode == (byte) 0) {
            if (isnotifyimage) {
                BroadcastManger.BroadCast_NotifyImage(getMac());
            }

            // A zero byte at index 8 marks the panel disconnected; any other value marks it
            // connected.
            byte sn = getRawstate()[8];
            if (sn == (byte) 0) {
                setIsConnect(false);
            } else {
                setIsConnect(true);
            }

            byte state = getRawstate()[9];
            // Both bits 0x10 and 0x20 must be set: 0x35 gives low power, while 0x20 alone does
            // not.
            if ((state & 0x30) == 0x30) {
                isLowPower = true;
            } else {
                isLowPower = false;
            }

            if (callback != null) {
                callback.onSucess();
            }

        } else//设备掉线
        {
            setIsConnect(false);
            if (callback != null) {
                callback.onTimeout();

            }
        }
    }


    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        super.ProcessActiveReport(dataremove124);

        // No slicing happens here, so dealUploadData decodes whatever raw state is current after
        // the super call. Passing true sends the notify-image broadcast for a valid report.
        dealUploadData(null, true);
    }


    @Override
    public void ProcessEvent(byte[] acceptdata) {
        super.ProcessEvent(acceptdata);
    }

    /**
     * Written only by dealUploadData and returned by getLowPower; it stays false until a valid
     * report arrives.
     */
    boolean isLowPower = false;

    @Override
    public boolean getLowPower() {
        return isLowPower;
    }
}
