/*
 * Parses a relay node's query-state reply by dropping the first 124 bytes of the received frame,
 * keeping the rest as the raw state and reading fields at fixed offsets in it. ProcessQueryState
 * sets the connection flag, caches the signal strength, removes the pending transaction from
 * TransManger and reports success or timeout through the callback. GetStrenth reads the strength
 * straight from the raw state, while getSigStrength returns the value cached by the last
 * successful reply.
 */
package sdk.device.BLEMesh;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;

public class BLEMesh_RELAY extends BLEMeshBaseController {
    private static final int POS_RES_QUERY_STATE_OPCODE = 0;
    private static final int POS_RES_QUERY_STATE_SWITCH = 1;
    private static final int POS_RES_QUERY_STATE_BRIGHT = 2;
    private static final int POS_RES_QUERY_STATE_CTLTYPE = 3;
    private static final int POS_RES_QUERY_STATE_CLASSSKU = 4;
    /**
     * These offsets index the raw state after the 124-byte prefix is removed; offsets 5 to 7 are
     * not read in this class.
     */
    private static final int POS_RES_QUERY_STATE_SN = 8;
    private static final int POS_RES_QUERY_STATE_SIG_STRENGTH = 9;

    public byte GetStrenth() {
        return getRawstate()[POS_RES_QUERY_STATE_SIG_STRENGTH];
    }

    /**
     * Set by a successful query reply; the signed byte is widened, so a 0xC5 byte is stored as
     * -59.
     */
    private int sigStrength; //信号强度

    public int getSigStrength() {
        return sigStrength;
    }

    public void setSigStrength(int sigStrength) {
        this.sigStrength = sigStrength;
    }


    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
        if (acceptdata == null || acceptdata.length <= 124) {
            setIsConnect(false);
            if (callback != null) {
                // The transaction is removed only when a callback exists; with a null callback it
                // stays registered.
                TransManger.RemoveItem(transNum);
                callback.onTimeout();
            }
            return;
        }
        //去掉前124个
        byte[] bstate = new byte[acceptdata.length - 124];
        System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
        setRawstate(bstate);
        //首先判断是属于哪类的回复，总共有两类
        byte opcode = getRawstate()[POS_RES_QUERY_STATE_OPCODE];
        // The length check needs at least 10 state bytes, so a 134-byte frame is the shortest that
        // reaches this branch, with the serial at frame byte 132 and the strength at 133.
        if (opcode == 0x00 && getRawstate().length > POS_RES_QUERY_STATE_SIG_STRENGTH) {
            byte sn = getRawstate()[POS_RES_QUERY_STATE_SN];
            // A zero serial byte is treated as no connected device.
            if (sn == 0) {
                setIsConnect(false);
                if (callback != null) {
                    callback.onTimeout();
                }
            } else {
                setIsConnect(true);
                byte sigStrength = getRawstate()[POS_RES_QUERY_STATE_SIG_STRENGTH];
                this.sigStrength = sigStrength;
                if (callback != null) {
                    callback.onSucess();
                }
            }
            // In this branch the transaction is removed whether or not a callback was given.
            TransManger.RemoveItem(transNum);
        } else {
            setIsConnect(false);
            if (callback != null) {
                TransManger.RemoveItem(transNum);
                callback.onTimeout();
            }
        }
    }
}
