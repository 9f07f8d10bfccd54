/*
 * Keeps a 124-byte packet header as 31 four-byte big-endian int fields. Each field has a getter
 * and setter pair that reads or writes a fixed offset from 0 to 120 through getIntFromeByte and
 * setByteFromInt. The constructor presets several network and header fields, and all others start
 * at zero. getPackage fills the addressing and message-type fields, sets the two length fields
 * from the payload size, joins header and payload, and passes the result to EncryptionUtil.setCRC.
 * Header fields persist between calls on the same instance, so any field a call doesn't set keeps
 * whatever an earlier call or setter left there.
 */
package sdk.model;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.util.EncryptionUtil;

//底层数据包管理对象
public class ProtocalModel {


    /**
     * Every field is 4 bytes wide, so offsets 0, 4, ... 120 give 31 fields that fill the array
     * exactly.
     */
    byte[] head = new byte[124]; //包头大小是124个字节

    /**
     * Fields not set here, such as the source and destination addresses and the message type, stay
     * zero until a setter or getPackage writes them.
     */
    public ProtocalModel() {

        /*网络结构部分*/
        setDestPort(65501);
        setL2Type(1010);
        setL3Verison(10101);
        setL3ID(1);
        setOffSet(2);
        setTtl(3);
        setL3_checksum(5);


        /*消息头部分*/
        setDest_obj_type(1);


    }

    //网络层
    public int getSrcIP() {
        return getIntFromeByte(0);
    }

    public void setSrcIP(int srcIP) {
        setByteFromInt(srcIP, 0);
    }

    public int getSrcPort() {
        return getIntFromeByte(4);
    }

    public void setSrcPort(int srcPort) {
        setByteFromInt(srcPort, 4);
    }

    public int getDestIP() {
        return getIntFromeByte(8);
    }

    public void setDestIP(int destIP) {
        setByteFromInt(destIP, 8);
    }

    public int getDestPort() {
        return getIntFromeByte(12);
    }

    public void setDestPort(int destPort) {
        setByteFromInt(destPort, 12);
    }    //端口

    public int getL2Type() {
        return getIntFromeByte(16);
    }

    public void setL2Type(int l2Type) {
        setByteFromInt(l2Type, 16);
    }  //二层类型 1010

    public int getL3Verison() {
        return getIntFromeByte(20);
    }

    public void setL3Verison(int l3Verison) {
        setByteFromInt(l3Verison, 20);
    }     //版本信息 10101

    public int getServType() {
        return getIntFromeByte(24);
    }

    public void setServType(int servType) {
        setByteFromInt(servType, 24);
    } //描述可以为空

    public int getDataPKLen() {
        return getIntFromeByte(28);
    }

    public void setDataPKLen(int dataPKLen) {
        setByteFromInt(dataPKLen, 28);
    } //网络中包的长度 包括数据域

    public int getL3ID() {
        return getIntFromeByte(32);
    }

    public void setL3ID(int l3ID) {
        setByteFromInt(l3ID, 32);
    }  //IP包ID

    public int getOffSet() {
        return getIntFromeByte(36);
    }

    public void setOffSet(int offSet) {
        setByteFromInt(offSet, 36);
    }    //偏移

    public int getTtl() {
        return getIntFromeByte(40);
    }

    public void setTtl(int ttl) {
        setByteFromInt(ttl, 40);
    }

    public int getProto() {
        return getIntFromeByte(44);
    }

    public void setProto(int proto) {
        setByteFromInt(proto, 44);
    }

    public int getL3_checksum() {
        return getIntFromeByte(48);
    }

    public void setL3_checksum(int l3_checksum) {
        setByteFromInt(l3_checksum, 48);
    }

    //设备地址1   地址类型://保密 0，匿名 1  接收异常告警 2  接收中心信令处理 3
    public int getSrc_add_type() {
        return getIntFromeByte(52);
    }

    public void setSrc_add_type(int src_add_type) {
        setByteFromInt(src_add_type, 52);
    }

    public int getSrc_obj_type() {
        return getIntFromeByte(56);
    }

    public void setSrc_obj_type(int src_obj_type) {
        setByteFromInt(src_obj_type, 56);
    }

    public int getSrc_id_1() {
        return getIntFromeByte(60);
    }

    public void setSrc_id_1(int src_id_1) {
        setByteFromInt(src_id_1, 60);
    } //用户id

    public int getSrc_id_2() {
        return getIntFromeByte(64);
    }

    public void setSrc_id_2(int src_id_2) {
        setByteFromInt(src_id_2, 64);
    }

    //最后全填充0
    public int getSrc_id_3() {
        return getIntFromeByte(68);
    }

    public void setSrc_id_3(int src_id_3) {
        setByteFromInt(src_id_3, 68);
    }

    public int getSrc_id_4() {
        return getIntFromeByte(72);
    }

    public void setSrc_id_4(int src_id_4) {
        setByteFromInt(src_id_4, 72);
    }

    //设备地址2 //地址类型:保密 0，匿名 1  接收异常告警 2  接收中心信令处理 3
    public int getDest_add_type() {
        return getIntFromeByte(76);
    }

    public void setDest_add_type(int dest_add_type) {
        setByteFromInt(dest_add_type, 76);
    }

    public int getDest_obj_type() {
        return getIntFromeByte(80);
    }

    public void setDest_obj_type(int dest_obj_type) {
        setByteFromInt(dest_obj_type, 80);
    }

    public int getDest_id_1() {
        return getIntFromeByte(84);
    }

    public void setDest_id_1(int dest_id_1) {
        setByteFromInt(dest_id_1, 84);
    } //设备id低32位

    public int getDest_id_2() {
        return getIntFromeByte(88);
    }

    public void setDest_id_2(int dest_id_2) {
        setByteFromInt(dest_id_2, 88);
    } //设备id高32位

    //后面全填充0
    public int getDest_id_3() {
        return getIntFromeByte(92);
    }

    public void setDest_id_3(int dest_id_3) {
        setByteFromInt(dest_id_3, 92);
    }

    public int getDest_id_4() {
        return getIntFromeByte(96);
    }

    public void setDest_id_4(int dest_id_4) {
        setByteFromInt(dest_id_4, 96);
    }

    public int getSrc_trans() {
        return getIntFromeByte(100);
    }

    public void setSrc_trans(int src_trans) {
        setByteFromInt(src_trans, 100);
    }

    public int getDest_trans() {
        return getIntFromeByte(104);
    }

    public void setDest_trans(int dest_trans) {
        setByteFromInt(dest_trans, 104);
    }//发送时为0

    //业务消息部分
    public int getMsglen() {
        return getIntFromeByte(108);
    }

    public void setMsglen(int msglen) {
        setByteFromInt(msglen, 108);
    } //消息总长度

    public int getChecksum() {
        return getIntFromeByte(112);
    }

    public void setChecksum(int checksum) {
        setByteFromInt(checksum, 112);
    } //CRC校验码

    public int getMsgtype() {
        return getIntFromeByte(116);
    }

    public void setMsgtype(int msgtype) {
        setByteFromInt(msgtype, 116);
    }//消息协议定义的消息类型

    public int getReserve() {
        return getIntFromeByte(120);
    }

    public void setReserve(int reserve) {
        setByteFromInt(reserve, 120);
    }  //保留


    /**
     *
     * 核心api,从int 转换到byte类型（大端模式）
     *
     */
    public void setByteFromInt(int intdata, int startposition) {

        // Shifting right by 24, 16, 8 and 0 and truncating each result to a byte stores the most
        // significant byte first, so 0x12345678 becomes 12 34 56 78 at startposition through
        // startposition+3. A startposition above 120 makes arraycopy throw.
        byte[] b = new byte[4];
        b[0] = (byte) (intdata >> 24);
        b[1] = (byte) (intdata >> 16);
        b[2] = (byte) (intdata >> 8);
        b[3] = (byte) (intdata >> 0);

        System.arraycopy(b, 0, head, startposition, 4);
    }

    /**
     * @param index offset
     * @return the int value read at the offset
     */
    public int getIntFromeByte(int index) {

        //大端模式
        int value = (head[index + 0] & 0xff) << 24
                | (head[index + 1] & 0xff) << 16
                | (head[index + 2] & 0xff) << 8
                | (head[index + 3] & 0xff) << 0;
        // The & 0xff masks stop Java from sign-extending each byte; without them, a byte 0x80
        // would read as -128 and set all the upper bits. Bytes 12 34 56 78 give 0x12345678, and a
        // first byte of 0x80 or more gives a negative int.
        return value;
    }

    /**
     * Writes only trans, uid, did and mtype into the header; dest ids 2 to 4 and the other fields
     * keep their earlier values.
     */
    public byte[] getPackage(int trans, int uid, int did, int mtype, byte[] msg) {

        setSrc_trans(trans);
        setSrc_id_1(uid);
        setDest_id_1(did);
        setMsgtype(mtype);
        byte[] pac = null;


        // With no payload, the header array itself is returned, not a copy, so later setters or
        // getPackage calls on this model change the array the caller holds.
        if (msg == null) {
            //是空包
            setDataPKLen(104);
            setMsglen(24);
            pac = head;
        } else {
            // For a 10-byte msg this sets DataPKLen to 114 and Msglen to 34 and builds a 134-byte
            // packet whose payload starts at offset 124.
            setDataPKLen(msg.length + 104);
            setMsglen(msg.length + 24);
            pac = new byte[msg.length + 124];
            System.arraycopy(head, 0, pac, 0, 124);
            System.arraycopy(msg, 0, pac, 124, msg.length);
        }
        // setCRC receives the whole packet; for a non-null msg that is the copy, so head itself
        // isn't passed to it.
        EncryptionUtil.setCRC(pac);

        return pac;
    }


    /**
     * Works like the other overload, but the source id comes from the stored user ID and both
     * halves of the destination id come from dev, with dest ids 3 and 4 cleared. dev must not be
     * null.
     */
    public byte[] getPackage(int trans, BaseDevice dev, int msgtype, byte[] msg) {

        setSrc_trans(trans);
        setSrc_id_1(IxvizoApplication.getSPU().getUserID());
        setDest_id_1(dev.getIDL());
        setDest_id_2(dev.getIDH());
        setDest_id_3(0);
        setDest_id_4(0);

        setMsgtype(msgtype);
        byte[] pac = null;


        if (msg == null) {
            //是空包
            setDataPKLen(104);
            setMsglen(24);
            pac = head;
        } else {
            setDataPKLen(msg.length + 104);
            setMsglen(msg.length + 24);
            pac = new byte[msg.length + 124];
            System.arraycopy(head, 0, pac, 0, 124);
            System.arraycopy(msg, 0, pac, 124, msg.length);
        }
        EncryptionUtil.setCRC(pac);

        return pac;
    }
}
