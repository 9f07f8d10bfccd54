/*
 * Builds a zero-filled device search frame of 53 bytes, or 85 for the camera SKU with a name
 * copied in at byte 37, with the SKU's 4 bytes at offset 3.
 */
package sdk.model;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import sdk.util.SKUUtil;

public class SearchData {
    public static byte[] GetDevSearchData(int classsku) {
        byte[] data;
        byte[] bclasssku = ByteUtil.intToByte(classsku);
        if (classsku == SKUUtil.SKU_WIFICAMERA_C6T) {
            data = new byte[85]; //特例处理 摄像头 要加上自己的名字, 名字从第37字节开始, 总共frame 长度85
            byte[] bname = ByteUtil.StringTobyte("智能摄像头");
            System.arraycopy(bname, 0, data, 37, bname.length);
        } else
            data = new byte[53];
        System.arraycopy(bclasssku, 0, data, 3, 4);
        return data;
    }
}
