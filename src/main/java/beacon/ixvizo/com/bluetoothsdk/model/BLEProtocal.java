/*
 * Describes the wire layout of one message: an 11-byte header holding source and destination
 * address, source transaction number, message length, group number and message type, followed by a
 * variable parameter block. The static constants give byte offsets and sizes for these fields and
 * for the payloads of particular requests and reports. An instance keeps the header and parameters
 * apart; setters write into the header, and getWholePacket joins the two into the bytes to send.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEProtocal {

    public static final int LENGTH_U8INT = 1;
    public static final int LENGTH_U16INT = 2;
    public static final int LENGTH_U24INT = 3;
    public static final int LENGTH_U32INT = 4;
    public static final int LENGTH_U40INT = 5;
    public static final int LENGTH_U48INT = 6;

    /**
     * Header offsets: source address at 0–1, destination at 2–3, source transaction at 4, length
     * at 6, group at 7–8 and message type at 9–10, which makes LENGTH_HEAD 11.
     */
    public static final int POS_SRC_ADDR = 0;
    public static final int POS_DST_ADDR = 2;
    public static final int POS_SRC_TRANS_NO = 4;
    public static final int POS_MSG_LENGTH = 6;
    public static final int POS_GP_NO = 7;
    public static final int POS_MSG_TYPE = 9;

    public static final int LENGTH_HEAD = 11;
    /**
     * Equal to LENGTH_HEAD, so offsets built on it count from the start of the whole packet rather
     * than from the start of the parameter array.
     */
    public static final int POS_PARAMETERS = 11;
    public static final int POS_SECOND_PART_LENGTH = 3;
    public static final int POS_DST_TRANS_NO = 5;

    public static final String REGTYPE_EMAIL = "8";

    // 2 bytes 表示app地址
    public final static int ADDR_APP = 0x00;

    //2 bytes表示广播地址
    public final static int ADDR_BROADCAST = 0xffff;

    //1 byte src transaction no，当发送方为App发送不需要回复的消息时，transaction no为0x00
    public final static int TRANS_NO_NONE = 0x00;

    //1 bytes 表示opcode
    public final static int OPCODE_SUCCESS = 0x00;
    public final static int OPCODE_NOT_WORK = 0x02;

    //length
    public final static int LENGTH_OTA_REQ = 6;
    /**
     * Payload sizes in bytes, built from the unit lengths above.
     */
    public final static int LENGTH_RGB_SET_REQ = LENGTH_U8INT * 3;
    public final static int LENGTH_RGB_STEP_REQ = LENGTH_U8INT * 6;
    public final static int LENGTH_CCT_STEP_REQ = LENGTH_U8INT * 6;
    public final static int LENGTH_MAC = 6;
    public final static int LENGTH_IDENTIFY_REQ = LENGTH_U8INT;
    public final static int LENGTH_DEL_GRP_REQ = LENGTH_U16INT;
    public final static int LENGTH_ADD_GRP_REQ = LENGTH_U16INT;
    public final static int LENGTH_NET_CONF_REQ = 3;
    /**
     * Sums to 6 + 2 + 1 = 9 bytes.
     */
    public final static int LENGTH_BEL_DOWN_LIGHT_NOTIFY_LENGTH = LENGTH_MAC + LENGTH_U16INT + LENGTH_U8INT;
    /**
     * Sums to 6 + 2 + 1 + 1 = 10 bytes.
     */
    public final static int LENGTH_PIR_DAYLIGHT_DEVICE_NOTIFY_LENGTH = LENGTH_MAC + LENGTH_U16INT + LENGTH_U8INT + LENGTH_U8INT;
    public final static int LENGTH_LDR_SENSOR_PARA_REQ = 4;
    public final static int LENGTH_PIR_SENSOR_PARA_REQ = 3;
    /**
     * Not final and never assigned here, so it reads 0 until other code sets it, and any
     * assignment is shared by every user of the class.
     */
    public static int LENGTH_IFTTT;


    //pos
    public final static int POS_TL_SHORT_ID = POS_PARAMETERS + LENGTH_U8INT;
    public final static int POS_TL_TLCOMMAND = 7;
    public final static int POS_TL_TRANS_NO = 10;
    public final static int POS_TL_MSGTYPE = POS_PARAMETERS;
    public final static int POS_TL_ADD_QUIT_GROUP = POS_TL_SHORT_ID + LENGTH_U8INT;
    public final static int POS_TL_BRIEF_MAC = 13;
    public final static int POS_TL_DETAIL_CLASS = POS_TL_BRIEF_MAC;
    /**
     * Follows the brief MAC offset of 13: class at 13, SKU at 15, version at 17, each two bytes
     * apart.
     */
    public final static int POS_TL_DETAIL_SKU = POS_TL_DETAIL_CLASS + LENGTH_U16INT;
    public final static int POS_TL_DETAIL_VERSION = POS_TL_DETAIL_SKU + LENGTH_U16INT;
    public final static int POS_FLAG_DATA = 2;

    public final static int POS_OTA_PRODUCT_CLASS = 0;
    /**
     * Offsets inside an OTA request payload: class at 0, SKU at 2, version at 4.
     */
    public final static int POS_OTA_PRODUCT_SKU = POS_OTA_PRODUCT_CLASS + LENGTH_U16INT;
    public final static int POS_OTA_VERSION = POS_OTA_PRODUCT_SKU + LENGTH_U16INT;

    public final static int POS_IDENTIFY_STATE = 0;
    public final static int POS_ADD_GRP_REQ_GROUP_NO = 0;
    public final static int POS_DEL_GRP_REQ_GROUP_NO = 0;
    public final static int POS_NET_CONF_REQ_BRIDGETIMES = 0;
    public final static int POS_NET_CONF_REQ_NOTIFYTIME = LENGTH_U8INT;
    public final static int POS_NET_CONF_REQ_BEACONTIME = LENGTH_U8INT * 2;
    /**
     * Works out to 11 - 5 = 6.
     */
    public final static int POS_NOTIFY_STATE = POS_PARAMETERS - 5;

    public final static int POS_NET_CONF_RES_BRIDGETIMES = POS_TL_MSGTYPE;
    /**
     * Whole-packet offsets: bridge times at 11, notify time at 12, beacon time at 13.
     */
    public final static int POS_NET_CONF_RES_NOTIFYTIME = POS_NET_CONF_RES_BRIDGETIMES + LENGTH_U8INT;
    public final static int POS_NET_CONF_RES_BEACONTIME = POS_NET_CONF_RES_BRIDGETIMES + LENGTH_U8INT * 2;

    public final static int POS_RESET_REPORT_STATUS = POS_NET_CONF_RES_BRIDGETIMES;
    /**
     * Scene count at 12, and the scene number array starts at 11 + 1 + 2 = 14.
     */
    public final static int POS_QUERY_SCENE_SCENE_NUM = POS_TL_MSGTYPE + 1;
    public final static int POS_QUERY_SCENE_SCENE_NO_ARRAY = POS_TL_MSGTYPE + 1 + LENGTH_U16INT;

    public final static int POS_NOTIFY_NET_WORK_ADDR = 0;
    public final static int POS_NOTIFY_SN = 1;
    public final static int POS_NOTIFY_SKU = 2;
    public final static int POS_NOTIFY_GP_NO = 4;
    public final static int POS_NOTIFY_BRIGHT = 7;
    /**
     * One byte after the brightness offset, so 8.
     */
    public final static int POS_NOTIFY_DAY_LIGHT = POS_NOTIFY_BRIGHT + 1;
    public final static int POS_NOTIFY_PIR = 7;

    public final static int POS_BRIGHT_STEP_CTRLTYPE = 0;
    public final static int POS_BRIGHT_STEP_STEP_NUM = 1;
    public final static int POS_BRIGHT_STEP_STEP_TIME = 2;
    public final static int POS_BRIGHT_STEP_BRIGHT = 4;
    public final static int POS_BRIGHT_REPORT_BRIGHT = POS_TL_MSGTYPE;

    public final static int POS_TEMP_REPORT_TEMP = POS_TL_MSGTYPE;
    public final static int POS_HUMIDITY_REPORT_HUMIDITY = POS_TL_MSGTYPE;
    public final static int POS_PEOPLE_REPORT_PEOPLE = POS_TL_MSGTYPE;

    public final static int POS_RGB_STEP_REQ_CTRLTYPE =0;
    public final static int POS_RGB_STEP_REQ_STEP_NUM =1;
    public final static int POS_RGB_STEP_REQ_STEP_TIME =2;
    public final static int POS_RGB_STEP_REQ_REDCOLOR =3;
    public final static int POS_RGB_STEP_REQ_GREENCOLOR =4;
    public final static int POS_RGB_STEP_REQ_BLUECOLOR =5;

    public final static int POS_CCT_STEP_REQ_CTRLTYPE =0;
    public final static int POS_CCT_STEP_REQ_STEP_NUM =1;
    public final static int POS_CCT_STEP_REQ_STEP_TIME =2;
    public final static int POS_CCT_STEP_REQ_CCT =4;


    public final static int POS_RGB_SET_REQ_RED_COLOR =0;
    public final static int POS_RGB_SET_REQ_GREEN_COLOR =1;
    public final static int POS_RGB_SET_REQ_BLUE_COLOR =2;

    /**
     * Whole-packet offsets: work mode at 11 and delay time at 12.
     */
    public final static int POS_SENSOR_READ_WORK_MODE=POS_PARAMETERS+0;
    public final static int POS_SENSOR_READ_DELAY_TIME =POS_PARAMETERS+1;

    public final static int POS_LDR_SENSOR_PARA_REQ_WORKMODE=0;
    public final static int POS_LDR_SENSOR_PARA_REQ_RATE=LENGTH_U8INT;
    public final static int POS_LDR_SENSOR_PARA_REQ_DAYLIGHT_THRESHOLD=LENGTH_U8INT*2;

    public final static int POS_PIR_SENSOR_PARA_REQ_WORKMODE=0;
    public final static int POS_PIR_SENSOR_PARA_REQ_DELAY_TIME=LENGTH_U8INT;



    /**
     * Offsets inside an IFTTT parameter block: enable 0, rule instance id 1, template id 5,
     * attribute 7, do id 8, group 9, message id 11, parameters 13, sensor count 17, sensor group
     * 18.
     */
    public final static int POS_IFTTT_ENABLE = LENGTH_U8INT * 0;
    public final static int POS_IFTTT_RULE_INST_ID = LENGTH_U8INT * 1;
    public final static int POS_IFTTT_RULE_TMP1_ID = LENGTH_U8INT * 5;
    public final static int POS_IFTTT_RULE_ATTR = LENGTH_U8INT * 7;
    public final static int POS_IFTTT_DO_ID = LENGTH_U8INT * 8;
    public final static int POS_IFTTT_GROUP_NO = LENGTH_U8INT * 9;
    public final static int POS_IFTTT_MSGID= LENGTH_U8INT*11;
    public final static int POS_IFTTT_PARA = LENGTH_U8INT * 13;
    /**
     * Not final, so these read 0 until assigned elsewhere, and any value set is shared across all
     * instances.
     */
    public static int POS_IFTTT_BRIGHT;
    public static int POS_IFTTT_DELAY_TIME;
    public final static int POS_IFTTT_SENSOR_NUM = LENGTH_U8INT * 17;
    public final static int POS_IFTTT_SENSOR_GP_NO = LENGTH_U8INT * 18;


    public final static int POS_IFTTT_STATE_SETTING_REQ_RULE_ID=0;
    public final static int POS_IFTTT_STATE_SETTING_REQ_RULE_ATTR =2;
    public final static int POS_IFTTT_STATE_QUERY_ALL_RES_RULE_NUM =0;
    public final static int POS_IFTTT_STATE_QUERY_ALL_RES_RULE_ID =1;
    public final static int POS_IFTTT_STATE_QUERY_ALL_RES_RULE_TEMP1_ID =3;
    public final static int POS_IFTTT_STATE_QUERY_ALL_RES_RULE_ATTR =5;
    public final static int POS_IFTTT_STATE_QUERY_ITEM_REQ_RULE_ID=0;
    public final static int POS_IFTTT_STATE_QUERY_ITEM_RES_RULE_TMP_ID=0;
    public final static int POS_IFTTT_STATE_QUERY_ITEM_RES_RULE_ATTR =1;

    public final static int LENGTH_IFTTT_STATE_QUERY_ITEM_REQ=2;
    public final static int LENGTH_IFTTT_STATE_SETTING_REQ=3;

    //消息头
    byte[] head = new byte[LENGTH_HEAD];

    //数据
    byte[] parameters;

    /**
     * 对head进行操作
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public void setSrcAdd(short srcAdd) {
        // The short becomes two bytes that are copied into the source address slot; getSrcAdd
        // reads them back with the ByteUtil reverse call, so both sides must stay on the same byte
        // order.
        byte[] badd = ByteUtil.shortToByte(srcAdd);
        System.arraycopy(badd, 0, head, POS_SRC_ADDR, LENGTH_U16INT);
    }

    public short getSrcAdd() {
        return ByteUtil.byteToShort(head, POS_SRC_ADDR);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public void setDestAdd(short destAdd) {
        byte[] badd = ByteUtil.shortToByte(destAdd);
        System.arraycopy(badd, 0, head, POS_DST_ADDR, LENGTH_U16INT);
    }

    public short getDestAdd() {
        return ByteUtil.byteToShort(head, POS_DST_ADDR);
    }

    public void setSrcTrans(byte trans) {
        head[POS_SRC_TRANS_NO] = trans;
    }

    public byte getSrcTrans() {
        return head[POS_SRC_TRANS_NO];
    }

    /**
     * The length byte is stored exactly as given; nothing here works it out from the parameter
     * array, so the caller must keep it in step.
     */
    public void setMsglen(byte msgLen) {head[POS_MSG_LENGTH] = msgLen;}

    public byte getMsgLen() {
        return head[POS_MSG_LENGTH];
    }


    @SuppressWarnings("UnnecessaryLocalVariable")
    public void setGpNo(short gpNo) {
        // Written at offsets 7–8, right after the one-byte length field.
        byte[] gpNob = ByteUtil.shortToByte(gpNo);
        System.arraycopy(gpNob, 0, head, POS_GP_NO, LENGTH_U16INT);
    }

    public short getGpNo() {
        return ByteUtil.byteToShort(head, POS_GP_NO);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public void setMsgType(short type) {
        // Takes the two-byte codes defined in MsgType and writes them at offsets 9–10.
        byte[] badd = ByteUtil.shortToByte(type);
        System.arraycopy(badd, 0, head, POS_MSG_TYPE, LENGTH_U16INT);
    }

    public short getMsgType() {
        return ByteUtil.byteToShort(head, POS_MSG_TYPE);
    }

    /**
     * below msg type content in parameters
     */
    public void setParameters(byte[] parameters) {
        // Keeps the caller's array reference without copying, so later changes to that array show
        // up in the next getWholePacket.
        this.parameters = parameters;
    }

    /**
     * Returns the stored array itself, or null if it was never set.
     */
    public byte[] getParameters(){
        return parameters;
    }


    /*
     * 合并所有包
     */
    public byte[] getWholePacket(){
        // Always gives a new array that the caller may change without touching the header.
        byte[] wholepacket;
        if(parameters == null){
            // With no parameters the packet is just the 11-byte header.
            wholepacket = head.clone();
        }else {
            // Header first, then parameters; for example, a 3-byte RGB set payload gives 11 + 3 =
            // 14 bytes with the payload at offset 11.
            wholepacket = new byte[head.length+parameters.length];
            System.arraycopy(head, 0, wholepacket, 0, head.length);
            System.arraycopy(parameters, 0, wholepacket, head.length, parameters.length);
        }
        return wholepacket;
    }


    /**
     * Type codes 0x02 and 0x07, which no method in this class reads.
     */
    public final static int TYPE_BLE_IXVIZO = 0x02;
    public final static int TYPE_BLE_SIG = 0x07;
}
