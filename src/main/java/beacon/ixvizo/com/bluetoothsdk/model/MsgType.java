/*
 * Two-byte message type codes that fit the 16-bit type field of the message header.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

public class MsgType {

    public final static short READ_MATRIX_REQ = 0x0a04;     //读灯
    /**
     * Each response code is its request code plus one, as with 0x0a04 and 0x0a05, and the same
     * holds for the param, pair and detail pairs.
     */
    public final static short READ_MATRIX_RES = 0x0a05;

    public final static short READ_PARAM_REQ = 0x0a00;
    public final static short READ_PARAM_RES = 0x0a01;

    public final static short OTA_FIREWARE_TRANS_RES = 0x00ac;

    public final static short PAIR_REQ = (short)0x02e0;
    public final static short PAIR_RES = (short)0x02e1;
    //查询节点的版本号
    public final static short DETAIL_SEARCH_REQ = (short)0x0225;
    public final static short DETAIL_SEARCH_RES = (short)0x0226;

    /**
     * Two request codes with no matching response defined here.
     */
    public final static short GATT_BREAK_REQ = (short)0x0666;
    public final static short IDENTIFY_REQ = (short)0x0370;
}
