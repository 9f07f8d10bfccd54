/*
 * Splits a payload into BLE chunks of at most 20 bytes and joins received chunks back into the
 * payload. Each chunk starts with a header byte. Bit 7 set marks a multi-chunk stream, the top
 * three bits give the role (100 first, 101 middle, 110 last) and the low five bits give the index.
 * The first chunk also carries a two-byte length equal to chunk count plus payload length plus 2.
 * unmountData and unmountData_new differ in how they count chunks. readData stores chunks in one
 * static PacketIndex and returns the joined payload when the last chunk arrives.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 会话包工具类
 * 用来解析和生成会话包
 */
public class BlePacketUtil {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private static BlePacketUtil.PacketIndex packetIndex = new BlePacketUtil.PacketIndex();

    /**
     * 业务包组成：
     * 1、包头
     * 2、数据长度，byte1、byte2
     * 3、业务包内容
     */
    public static List<byte[]> unmountData(byte[] data){
        if(data == null || data.length == 0) {
            return null;
        }
        byte head = (byte)0x80;//包头，1000，0000
        int dataLength = data.length;

        List dataList = new ArrayList<>();

        int number = 0;//包数量
        int position = 0;

        // Rounds (length + 2) / 19 + 0.5 to the nearest whole number: for 40 bytes, 42/19 + 0.5 =
        // 2.71 rounds to 3 chunks, and for 16 bytes 1.45 rounds to 1.
        int packagloops_number = Math.round((dataLength + 2.0F) / 19.0F + 0.5F);
        number = number + packagloops_number;

        // For 40 bytes in 3 chunks the length field is 3 + 40 + 2 = 45; the short cast keeps only
        // the low 16 bits.
        short newdatalen = (short)(number + dataLength + 2);

        byte[] datalen = ByteUtil.shortToByte(newdatalen);

        for (int i = 0; i < packagloops_number ; i++) {
            if (i == 0) {
                //生成首包
                byte[] firstpackagloop = new byte[20]; // 第一包
                // Data of 16 bytes or fewer makes one chunk: a single packet with header 0, zero
                // padded, as in unmountData_new.
                firstpackagloop[0] = packagloops_number == 1 ? 0 : (byte) (head & 0xff);
                firstpackagloop[1] = datalen[0];//datalen
                firstpackagloop[2] = datalen[1];//datalen
                // Copies at most 17 bytes after the header and the two length bytes; a shorter
                // payload leaves the rest of the 20 bytes zero.
                System.arraycopy(data, position, firstpackagloop, 3, Math.min(17, dataLength));
                position = position + 17;
                dataList.add(firstpackagloop);
            } else if ( i == (packagloops_number - 1))  {

                //生成末包
                byte initialbyte = (byte) (head | (byte) i + 0x40);
                // The header is 0x80 OR (i + 0x40), because the cast binds before the addition, so
                // index 2 gives 0xC2. The chunk holds whatever remains after 17 bytes plus 19 per
                // middle chunk: 40 − 36 = 4 bytes, plus the header.
                byte[] lastpackagloop = new byte[dataLength - position + 1 ];
                lastpackagloop[0] = initialbyte;
                System.arraycopy(data, position, lastpackagloop, 1, dataLength - position);
                dataList.add(lastpackagloop);
            } else {

                //生成非首包和末尾的包
                byte initialbyte = (byte) (head | (byte) i + 0x20);
                // The middle header is 0x80 OR (i + 0x20), for example 0xA1 for index 1; each
                // middle chunk carries exactly 19 payload bytes.
                byte[] innerpackgloop = new byte[20]; // 非末包
                innerpackgloop[0] = initialbyte ;
                System.arraycopy(data, position, innerpackgloop, 1, 19);
                position = position + 19;
                dataList.add(innerpackgloop);
            }

        }
        return dataList;
    }
    /**
     * 业务包组成：
     * 1、包头
     * 2、数据长度，byte1、byte2
     * 3、业务包内容
     */
    public static List<byte[]> unmountData_new(byte[] data){
        if(data == null || data.length == 0) {
            return null;
        }
        byte head = (byte)0x80;//包头，1000，0000
        int dataLength = data.length;

        List dataList = new ArrayList<>();

        int number = 0;//包数量
        int position = 0;

        int packagloops_number =1;
        if(data.length>17) {
            // For more than 17 bytes this is ceil((length − 17) / 19) + 1. So 40 bytes give 41/19
            // + 1 = 3 chunks, and 36 bytes give 2 chunks where unmountData gives 3.
            packagloops_number = (dataLength - 17 + 18)/19+1;
        }
        number = number + packagloops_number;

        short newdatalen = (short)(number + dataLength + 2);

        byte[] datalen = ByteUtil.shortToByte(newdatalen);

        for (int i = 0; i < packagloops_number ; i++) {
            if (i == 0) {
                //生成首包
                byte[] firstpackagloop = new byte[20]; // 第一包
                firstpackagloop[1] = datalen[0];//datalen
                firstpackagloop[2] = datalen[1];//datalen
                if(data.length<=17){
                    firstpackagloop[0] = 0;
                    System.arraycopy(data, position, firstpackagloop, 3, data.length);
                }else {
                    firstpackagloop[0] = (byte) (head & 0xff);
                    System.arraycopy(data, position, firstpackagloop, 3, 17);
                }
                position = position + 17;

                dataList.add(firstpackagloop);
            } else if ( i == (packagloops_number - 1))  {

                //生成末包
                byte initialbyte = (byte) (head | (byte) i + 0x40);
                byte[] lastpackagloop = new byte[dataLength - position + 1 ];
                lastpackagloop[0] = initialbyte;
                System.arraycopy(data, position, lastpackagloop, 1, dataLength - position);
                dataList.add(lastpackagloop);
            } else {

                //生成非首包和末尾的包
                byte initialbyte = (byte) (head | (byte) i + 0x20);
                byte[] innerpackgloop = new byte[20]; // 非末包
                innerpackgloop[0] = initialbyte ;
                System.arraycopy(data, position, innerpackgloop, 1, 19);
                position = position + 19;
                dataList.add(innerpackgloop);
            }

        }
        return dataList;
    }
    /**
     * 读取其中一包数据
     * @param value
     * @return
     */
    public static byte[] readData(byte[] value){

        if (value == null || value.length == 0) {
            return null;
        }
        // The header type comes from the top three bits: 4 first, 5 middle, 6 last. Any other type
        // with bit 7 set returns the chunk unchanged.
        if (((value[0] & 0x80) == 0x80)) {
            int head = value[0] & 0xff;
            int type = (head >> 5) & 0xff;
            if (type == 4) {
                //首包
                if (value.length < 20) {
                    return null;
                }
                // A first chunk starts a new stream, so any stored chunks from an unfinished
                // stream are cleared.
                packetIndex.reset();
                byte[] by = new byte[]{value[1], value[2]};
                byte[] v = new byte[17];
                System.arraycopy(value, 3, v, 0, 17);
                // The first chunk always goes in at index 0, since reset sets index to 0. First
                // and middle chunks return null because the payload is not complete yet.
                packetIndex.put(v);
                value = null;
            } else if (type == 5) {
                //中间包
                if (value.length < 20) {
                    return null;
                }
                head = value[0] & 0xff;
                // The low five bits give the index, so a stream can address indices 0 to 31;
                // middle chunks may arrive in any order before the last one.
                packetIndex.index = head & 0x1f;
                byte[] v = new byte[19];
                System.arraycopy(value, 1, v, 0, 19);
                packetIndex.put(v);
                value = null;
            } else if (type == 6) {
                //末包
                head = value[0] & 0xff;
                packetIndex.index = head & 0x1f;
                packetIndex.finish = true;
                byte[] v = new byte[value.length - 1];
                System.arraycopy(value, 1, v, 0, value.length - 1);
                packetIndex.put(v);
                // The last chunk returns the joined payload, or null if merging fails; for 40
                // bytes this is 17 + 19 + 4 = 40 bytes.
                value = packetIndex.mergePacket();
            }
        } else {
            if (value.length < 3) {
                return null;
            }
            // Single-chunk path: drops the header and the two length bytes, so a 20-byte chunk
            // from unmountData_new yields 17 bytes, including any zero padding.
            byte[] bleacc = new byte[value.length - 3];
            System.arraycopy(value, 3, bleacc, 0, value.length - 3);
            value = bleacc;
        }
        return value;
    }

    /**
     * One instance is held in a static field, so every readData call shares this state. All chunks
     * of one stream must be fed before the next first chunk resets it.
     */
    private static class PacketIndex {
        int index;

        int totalLen;

        boolean finish;

        SortedMap<Integer, byte[]> queue = new TreeMap<>();

        /**
         * Joins the stored chunks in ascending index order. Returns null when nothing is stored,
         * the last chunk has not arrived or a chunk is missing. State is cleared after a merge, a
         * missing chunk or a new first chunk.
         */
        private byte[] mergePacket() {
            if (totalLen == 0) {
                return null;
            }
            if (finish) {
                // The last chunk's index must equal the number of stored chunks minus one: a last
                // index of 2 needs entries 0, 1 and 2.
                if (queue.size() != this.index + 1) {
                    reset();
                    return null;
                }
                byte[] packets = new byte[totalLen];
                int index = 0;
                Iterator iterator = queue.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, byte[]> entry = (Map.Entry) iterator.next();

                    byte[] value = entry.getValue();

                    if (value == null) {
                        return null;
                    }
                    int length = value.length;

                    System.arraycopy(value, 0, packets, index, value.length);
                    index += length;
                }
                reset();
                return packets;
            }
            return null;
        }

        private void put(byte[] value) {
            // A repeated index is ignored, so the first chunk stored for an index wins and
            // totalLen counts it only once.
            if (!queue.containsKey(index) && value !=null) {
                queue.put(index, value);
                totalLen += value.length;
            }
        }

        private void reset() {
            index = 0;
            totalLen = 0;
            finish = false;
            queue.clear();
        }
    }
}
