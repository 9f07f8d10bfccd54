/*
 * Drives a mesh wall panel that cannot be reached directly. SEND_KYEPREESS turns a key index into
 * a mesh packet through getMsg and wraps it with the panel's ID. It then sends the result through
 * the parent device found by getFatherDev. ProcessQueryState reads connection and battery state
 * from a query reply, and getLowPower reports that battery flag. isBinded checks the global IFTTT
 * rule list for a trigger that names this panel.
 */
package com.sdk.opple.wifi.device.BLEMesh;

import com.sdk.opple.wifi.adapter.IFTTTManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.imethod.ILowPower;
import com.sdk.opple.wifi.model.BLEProtocalModel;
import com.sdk.opple.wifi.model.IFTTT;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.EncryptionUtil_New;
import com.sdk.opple.wifi.util.FastPackageUtil;

public class BLEPanel_0302 extends BaseBLEMeshDevice implements ILowPower {
    public final static int ULMSGTYPE_REQ_SIMUMSG = 0x2390000;
    public final static int ULMSGTYPE_RES_SIMUMSG = 0x23A0000;
    /**
     * Written only by ProcessQueryState and returned by getLowPower, so it stays false until the
     * first successful query.
     */
    boolean isLowPower = false;

    public void SEND_KYEPREESS(byte keyid) {
        int msgtype = ULMSGTYPE_REQ_SIMUMSG;
        byte[] did = ByteUtil.intToByte(getIDL());
        byte[] msgble = getMsg(keyid);
        // Layout: bytes 0-3 stay zero, bytes 4-7 hold the device ID, and the mesh packet starts at
        // byte 8, so a 10-byte packet gives an 18-byte message.
        byte[] msg = new byte[msgble.length + 8];
        System.arraycopy(did, 0, msg, 4, 4);
        System.arraycopy(msgble, 0, msg, 8, msgble.length);
        // 发给父设备
        FastPackageUtil.SEND_Common(getFatherDev(), msgtype, msg, 2, 3000, null);
    }

    /**
     * Maps the UI key index 0..7 to a mesh message type, body and real key ID. For example, keyid
     * 0x02 gives type 0x0315, body {0x00} and real key 0x06, while keys 0x04..0x07 send the
     * integers 1..4 under type 0x030D. Any other keyid leaves the type and real key at 0 and the
     * body null.
     */
    private byte[] getMsg(byte keyid) {
        short msgtype = 0;
        byte realkeyid = 0;
        byte[] msgbody = null;
        switch (keyid) {
            case (byte) 0x00:
                msgtype = 0x0311;
                msgbody = new byte[]{0x01};
                realkeyid = 0x05;
                break;
            case (byte) 0x01:
                msgtype = 0x0311;
                msgbody = new byte[]{0x00};
                realkeyid = 0x08;
                break;
            case (byte) 0x02:
                msgtype = 0x0315;
                msgbody = new byte[]{0x00};
                realkeyid = 0x06;
                break;
            case (byte) 0x03:
                msgtype = 0x0315;
                msgbody = new byte[]{0x01};
                realkeyid = 0x07;
                break;
            case (byte) 0x04:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(1);
                realkeyid = 0x01;
                break;
            case (byte) 0x05:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(2);
                realkeyid = 0x02;
                break;
            case (byte) 0x06:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(3);
                realkeyid = 0x03;
                break;
            case (byte) 0x07:
                msgtype = 0x030D;
                msgbody = ByteUtil.intToByte(4);
                realkeyid = 0x04;
                break;
        }
        // The group number comes from the panel MAC and the real key ID, so the same key on
        // different panels gets a different group number.
        short gpno = EncryptionUtil_New.GenGrpNum(getMac(), realkeyid);
        BLEProtocalModel model = new BLEProtocalModel(msgbody);
        model.setGpNo(gpno);
        model.setMsgtype(msgtype);
        // 0xffff is used as the destination address for every key.
        model.setDest_add(ByteUtil.inttoShort(0xffff));
        return model.WholePacket();
    }

    /**
     * Returns true once any rule has a trigger of type 0x01 whose dmac equals this panel's MAC as
     * a hex string with no separators. Both loops stop at the first match.
     */
    public boolean isBinded() {
        boolean isbinde = false;
        String pannelmac = ByteUtil.byteToHexStringNoBlank(getMac());
        for (int i = 0; i < IFTTTManger.IFTList.size(); i++) {
            if (isbinde)
                break;
            IFTTT ift = IFTTTManger.IFTList.get(i);
            for (int j = 0; j < ift.getTrigger_list().size(); j++) {
                IFTTT.Trigger tri = (IFTTT.Trigger) ift.getTrigger_list().get(j);
                if (tri.triggertype == 0x01) {
                    if (pannelmac.equals(tri.dmac)) {
                        isbinde = true;
                        break;
                    }
                }
            }
        }
        return isbinde;
    }

    @Override
    public void ProcessQueryState(byte[] data, int transNum, IWifiMsgCallback callback) {
        // Opcode 0x00 or 0x01 means the device answered; any other opcode marks it disconnected
        // and reports a timeout.
        byte opcode = data[0];
        if (opcode == 0x00 || opcode == 0x01) {
            setIsConnect(true);
            byte[] content = data;
            byte rssi = content[8];
            // The success path reads up to index 9, so the reply must be at least 10 bytes long.
            byte specialbyte = content[9];
            // 0x30 两位全置位表示低电量
            if ((specialbyte & 0x30) == 0x30) {
                isLowPower = true;
            } else {
                isLowPower = false;
            }
            if (callback != null) {
                // The transaction is removed before the callback runs; with a null callback the
                // transaction is left in TransManger.
                TransManger.RemoveItem(transNum);
                callback.onSucess();
            }
        } else {
            setIsConnect(false);
            if (callback != null) {
                TransManger.RemoveItem(transNum);
                callback.onTimeout();
            }

        }
    }

    @Override
    public void ProcessPushMsg(byte[] acceptdata) {
        super.ProcessPushMsg(acceptdata);

    }

    @Override
    public boolean getLowPower() {
        return isLowPower;
    }
}
