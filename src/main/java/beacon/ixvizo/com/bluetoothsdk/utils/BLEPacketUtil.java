/*
 * Splits outgoing byte payloads into BLE-sized frames and rebuilds incoming framed messages.
 * unmountData gives each frame a one-byte header whose top three bits mark a first, middle or last
 * frame and whose low five bits carry the frame number. readData decodes those headers and feeds
 * the frames into the static PacketIndex buffer, which joins them once a last frame arrives.
 * unmountOTAData builds a different format: each chunk is wrapped in a little-endian index and a
 * CRC from crc16, and an index-only end packet follows. unmountDataNoProc only cuts data into
 * 20-byte slices and adds no header.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙数据处理类
 */
public class BLEPacketUtil {
    /**
     * One reassembly buffer shared by every readData call in every instance. All frames of one
     * message must be fed in, first to last, before another message starts, because a new first
     * frame clears it.
     */
    private static PacketIndex packetIndex = new PacketIndex();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 拆包代码
     *
     * @param data 待拆分的数据
     * @return 组成packet的数据队列
     */
    public static List<byte[]> unmountData(byte[] data) {
        List<byte[]> returnPacket;
        // Null or empty input returns null rather than an empty list.
        if (data != null && data.length != 0) {
            int packageLength = data.length;
            returnPacket = new ArrayList<>();
            LogUtils.d("BLEPacket", "包长: " + packageLength);
            // 总包数
            int packetNum = (packageLength > 17) ? ((packageLength - 17 - 1) / 19 + 2) : 1;
            LogUtils.d("BLEPacket", "包数: " + packetNum);
            // payload长度 + 2 + 总包数*包头
            short totalLength = (short) (packageLength + 2 + packetNum * 1);
            //payload在指定packet中的起始索引
            int index = 0;
            // With L payload bytes, the first frame carries 17 and each later frame 19. So
            // packetNum is 1 for L ≤ 17 and (L−18)/19+2 otherwise. L=40 gives 3 frames of 17, 19
            // and 4 bytes, and totalLength 40+2+3=45 counts the payload, the two length bytes and
            // one header byte per frame.
            for (int i = 0; i < packetNum; i++) {
                if (i == 0) {
                    // 压入数据包首个包
                    byte fragmentHead = (byte) 0x80;
                    // Bytes 1 and 2 of the first frame hold totalLength big-endian. readData does
                    // not use them; it sizes the message from the stored fragments instead.
                    byte[] headByte = ByteUtil.shortToByte(totalLength);
                    // The first frame is always 20 bytes, so a payload shorter than 17 bytes is
                    // followed by zero padding. readData on such a single frame returns all 17
                    // bytes, padding included.
                    byte[] packetHead = new byte[20];
                    packetHead[1] = headByte[0];
                    packetHead[2] = headByte[1];
                    // 只有一个包的情况
                    if (data.length <= 17) {
                        // 单包时帧头为0
                        fragmentHead = 0;
                        // A header of 0 leaves the top bit clear, which readData treats as a
                        // single frame and strips the first three bytes.
                        packetHead[0] = fragmentHead;
                        System.arraycopy(data, index, packetHead, 3, data.length);
                    }
                    // 二个包以上
                    else {
                        // Header 0x80 has top bits 100, which readData reads as 4, a first frame.
                        packetHead[0] = fragmentHead;
                        System.arraycopy(data, index, packetHead, 3, 17);
                        index += 17;
                    }
                    returnPacket.add(packetHead);
                } else if (i == packetNum - 1) {
                    // 压入数据包最后一包
                    byte fragmentTail = (byte) 0x80;
                    // Top bits 110 mark the last frame (readData value 6), and the low five bits
                    // hold i: i=2 gives 0xC2.
                    fragmentTail |= i + 0x40;
                    // The last frame is only as long as the remaining bytes plus one header byte,
                    // so 4 remaining bytes give a 5-byte frame.
                    byte[] packetTail = new byte[packageLength - index + 1];
                    packetTail[0] = fragmentTail;
                    System.arraycopy(data, index, packetTail, 1, packageLength - index);
                    returnPacket.add(packetTail);
                } else {
                    // 压入数据包中间包
                    byte fragmentMid = (byte) 0x80;
                    // Top bits 101 mark a middle frame (readData value 5) with i in the low five
                    // bits: i=1 gives 0xA1.
                    fragmentMid |= i + 0x20;
                    byte[] packetMid = new byte[20];
                    packetMid[0] = fragmentMid;
                    // Middle frames are always full, carrying 19 payload bytes after the header.
                    System.arraycopy(data, index, packetMid, 1, 19);
                    index += 19;
                    returnPacket.add(packetMid);
                }
            }
        } else {
            returnPacket = null;
        }
        return returnPacket;
    }


    /**
     * Feeds in one received frame. It returns the rebuilt payload when a last frame completes a
     * message, or the payload of a single frame. It returns null while a multi-frame message is
     * incomplete, or when the input is empty or too short. A header with the top bit set whose top
     * three bits are not 4, 5 or 6 falls through, and the input comes back unchanged, header
     * included.
     */
    public static byte[] readData(byte[] value) {
        if (value == null || value.length == 0) {
            return null;
        }
        //如果有标志物则处理 如果没有 不用处理 直接回调出去处理
        int bleData = value[0] & 0xFF;
        //最高位为1表示分包数据
        if ((value[0] & 0x80) == 0x80) {
            // 取高3位
            bleData >>= 5;
            byte[] byteVal2, byteVal4;
            // A first frame needs all 20 bytes. Its 17 payload bytes from offset 3 are stored
            // under index 0 after reset drops any earlier partial message. A shorter first frame
            // returns null without clearing the buffer.
            if (bleData == 4) {
                //拿到第一帧数据
                if (value.length < 20) {
                    return null;
                }
                packetIndex.reset();
                packetIndex.index = 0;
                byteVal2 = new byte[]{value[1], value[2]};
                byteVal4 = new byte[17];
                System.arraycopy(value, 3, byteVal4, 0, 17);
                packetIndex.put(byteVal4);
                return null;
            } else if (bleData == 5) {
                //拿到中间帧的下标
                if (value.length < 20) {
                    return null;
                }
                bleData = value[0] & 0xFF;
                // The frame number is the low five bits. put ignores a number already held, so a
                // repeated frame keeps its first copy.
                packetIndex.index = bleData & 0x001F;
                byteVal4 = new byte[19];
                System.arraycopy(value, 1, byteVal4, 0, 19);
                packetIndex.put(byteVal4);
                return null;
            } else if (bleData == 6) {
                //拿到最后一帧的下标
                bleData = value[0] & 0xFF;
                packetIndex.index = bleData & 0x001F;
                // The last frame may be any length. Everything after its header is stored, finish
                // is set, and mergePacket decides whether the message is complete.
                packetIndex.finish = true;
                bleData = value.length - 1;
                byteVal4 = new byte[bleData];
                System.arraycopy(value, 1, byteVal4, 0, bleData);
                packetIndex.put(byteVal4);

                return packetIndex.mergePacket();
            }
        }
        //是单帧 可以不用重组直接上传处理
        else {
            // Single frames carry a three-byte header laid out like unmountData's first frame.
            // Input under three bytes yields null, and exactly three bytes yields an empty array.
            if (value.length < 3) {
                return null;
            }
            byte[] byteVal4 = new byte[value.length - 3];
            System.arraycopy(value, 3, byteVal4, 0, value.length - 3);
            value = byteVal4;
        }
        return value;
    }

    /**
     * Ordered store of fragments keyed by frame number. index is the key for the next put,
     * totalLen is the summed fragment length, and finish is set once a last frame arrives.
     */
    private static class PacketIndex {
        int index;
        int totalLen;
        boolean finish;
        SortedMap<Integer, byte[]> queue;

        PacketIndex() {
            queue = new TreeMap<>();
        }

        /**
         * Joins the stored fragments in ascending frame number once finish is set and the count
         * matches: a last frame numbered 2 needs exactly three fragments (0, 1, 2). A mismatch,
         * such as a lost middle frame, clears the buffer and returns null. A successful join also
         * clears it.
         */
        private byte[] mergePacket() {
            if (this.totalLen == 0) {
                return null;
            } else if (finish) {
                if (this.queue.size() != this.index + 1) {
                    reset();
                    return null;
                }
                byte[] total = new byte[this.totalLen];
                // 遍历索引队列
                Set<Map.Entry<Integer, byte[]>> set = this.queue.entrySet();
                int offset = 0;
                for (Map.Entry<Integer, byte[]> entry : set) {
                    byte[] temp = entry.getValue();
                    // 如果期间发生丢包, 则此单元为空值, 返回null表示写包失败
                    if (temp == null) {
                        return null;
                    }
                    int currLen = temp.length;
                    System.arraycopy(temp, 0, total, offset, temp.length);
                    offset += currLen;
                }
                reset();
                return total;
            } else {
                return null;
            }
        }

        /**
         * Stores data under the current index only if that slot is empty and data is non-null, and
         * adds its length to totalLen. Duplicates are dropped, so the first copy of a frame wins.
         */
        private void put(byte[] data) {
            if (!queue.containsKey(index)) {
                if (null == data) {
                    return;
                }
                this.queue.put(index, data);
                this.totalLen += data.length;
            }
        }

        private void reset() {
            this.index = 0;
            this.totalLen = 0;
            this.finish = false;
            this.queue.clear();
        }
    }

    /**
     * Cuts data into 16-byte chunks, each wrapped as index low, index high, chunk, crc low, crc
     * high, then appends a 4-byte end packet carrying index totalPackets. 40 bytes give chunks of
     * 16, 16 and 8, so packets of 20, 20 and 12 bytes plus an end packet with index 3. Empty data
     * yields an empty list with no end packet, and null data throws.
     */
    public static List<byte[]> unmountOTAData(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        int dataLen = data.length;
        //每包数据总长度 减去2字节的索引
        int mAreaLens = 16;
        // Ceiling division. The floor is applied to an integer quotient, so dataLen/16+1 is used
        // as is.
        int totalPackets = dataLen % mAreaLens == 0 ?
                dataLen / mAreaLens :
                (int) Math.floor(dataLen / mAreaLens + 1);

        for (int i = 0; i < totalPackets; i++) {
            int len;
            // When all data fits in one chunk, the single packet takes the whole length. Otherwise
            // every chunk is 16 bytes except the last, which takes the rest.
            if (dataLen > mAreaLens) {
                if ((i + 1) == totalPackets) {
                    len = dataLen - i * mAreaLens;
                } else {
                    len = mAreaLens;
                }
            } else {
                len = dataLen;
            }
            len += 4;
            byte[] pack = new byte[len];
            System.arraycopy(data, i * mAreaLens, pack, 2, len - 4);
            //填充索引
            fillIndex(pack, i);
            //填充校验码
            int crc16 = crc16(pack);
            fillCrc(pack, crc16);
            list.add(pack);

            if (i == (totalPackets - 1)) {
                byte[] packZero = new byte[4];
                fillIndex(packZero, i + 1);
                //填充校验码
                fillCrc(packZero, crc16(packZero));
                list.add(packZero);
            }

        }
        return list;
    }

    //填充索引
    public static void fillIndex(byte[] data, int index) {
        int offset = 0;
        data[offset++] = (byte) (index & 0xff);
        data[offset++] = (byte) ((index >> 8) & 0xff);
    }

    //校验码 计算crc16
    public static int crc16(byte[] pchMsg) {
        int len = pchMsg.length - 2;
        int crc = 0xFFFF;
        int tmp = 0;
        int msg;
        int ccitt16[] = {0x0000, 0xA001};
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended into msg, but the eight shifts only ever test its low
            // eight bits, so the sign does not change the result.
            msg = pchMsg[i];
            for (int j = 0; j < 8; j++) {
                // Picks 0xA001 when the low bit of crc XOR the message bit is 1, and 0 otherwise:
                // a table form of the conditional polynomial XOR.
                tmp = ccitt16[(crc ^ msg) & 1];
                crc = (crc >> 1) ^ tmp;
                crc &= 0xFFFF;
                msg >>= 1;
            }
        }
        return crc;
    }

    //校验码填充
    public static void fillCrc(byte[] data, int crc) {
        int offset = data.length - 2;
        data[offset++] = (byte) (crc & 0xff);
        data[offset++] = (byte) ((crc >> 8) & 0xff);
    }

    /**
     * 不需要每包处理帧头结构，仅将数据按最大长度20进行拆包
     *
     * @param data 数据
     */
    public static List<byte[]> unmountDataNoProc(byte[] data) {
        // 45 bytes give slices of 20, 20 and 5, and an exact multiple such as 40 gives two full
        // slices. Empty input gives an empty list, and null throws.
        int len = data.length;
        List<byte[]> returnPacket = new ArrayList<>();
        int maxLength = 20;
        int floatPacketNum = (len % maxLength == 0) ?
                len / maxLength :
                ((int) Math.floor(len / maxLength + 1));


        for (int j = 0; j < floatPacketNum; j++) {
            // 末尾包取剩余长度
            int currLen = (j == (floatPacketNum - 1)) ? (len - j * maxLength) : maxLength;
            byte[] temp = new byte[currLen];
            System.arraycopy(data, j * maxLength, temp, 0, temp.length);
            returnPacket.add(temp);
        }
        return returnPacket;
    }

}
