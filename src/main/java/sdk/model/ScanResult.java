package sdk.model;

public class ScanResult {
    //8bit	byte		扫描数据非零
    public short msgtype;   //消息类型 0x00新协议  0x55旧协议
    //8bit	byte		号码类型关联
    public int linktype;    //连接类型 0x55是四路类型 0x61是情景开关类型
    //32bit	byte		带具体数值 号码类型
    public long classsku;   //开发板上的classid_sku
     //128bit	byte		设备名称,0x00 为结束符
    public String name;     //设备的ble名字

    @Override
    public String toString() {
        // classsku is shown as lower-case hex with no 0x, e.g. 0x1A2B prints as 1a2b.
        return "msgtype:" + msgtype + " linktype:" + linktype + " classsku:" + Long.toHexString(classsku) + " name:" + name;
    }

}
