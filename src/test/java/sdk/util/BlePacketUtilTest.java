/*
 * Checks BlePacketUtil's two splitters, unmountData and unmountData_new, against its reassembler
 * readData, which takes one chunk per call. Packets filled with 1, 2, 3 and so on make any lost or
 * reordered byte show up in the comparison.
 */
package sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The 20-byte chunks of the BLE lights' packets: how they are cut and put back together. */
public class BlePacketUtilTest {

    private static byte[] packet(int n) {
        byte[] p = new byte[n];
        for (int i = 0; i < n; i++) {
            // Values 1 to n; n stays at 68 or below here, so no value wraps past a byte.
            p[i] = (byte) (i + 1);
        }
        return p;
    }

    /**
     * Keeps only what readData returns for the last chunk.
     */
    private static byte[] reassemble(List<byte[]> chunks) {
        byte[] out = null;
        for (byte[] c : chunks) {
            out = BlePacketUtil.readData(c);
        }
        return out;
    }

    @Test
    public void longPacketsSurviveBothSplittersIncludingAnEmptyLastChunk() {
        for (int n : new int[]{17, 36, 37, 68}) {
            List<byte[]> old = BlePacketUtil.unmountData(packet(n));
            assertEquals((byte) 0x80, old.get(0)[0]);
            // Bytes 1 and 2 of the first chunk hold a big-endian length: chunk count plus packet
            // length plus 2, so 17 bytes in 2 chunks gives 21.
            assertEquals(old.size() + n + 2, (old.get(0)[1] & 0xff) << 8 | old.get(0)[2] & 0xff);
            // The last chunk starts with 0xC0 plus its index, so 0xC1 when there are two chunks.
            assertEquals((byte) (0xC0 | old.size() - 1), old.get(old.size() - 1)[0]);
            assertArrayEquals("unmountData " + n, packet(n), reassemble(old));
            if (n > 17) {
                assertArrayEquals("unmountData_new " + n, packet(n), reassemble(BlePacketUtil.unmountData_new(packet(n))));
            }
        }
        assertEquals(1, BlePacketUtil.unmountData(packet(17)).get(1).length); // the header alone
    }

    @Test
    public void aShortPacketIsOneChunkReadBackPaddedFromBothSplitters() {
        for (List<byte[]> chunks : Arrays.asList(BlePacketUtil.unmountData_new(packet(10)), BlePacketUtil.unmountData(packet(10)))) {
            assertEquals(1, chunks.size());
            // A short packet gets the header bytes 0, 0, 13, and readData returns it zero-padded
            // to 17 bytes.
            assertArrayEquals(new byte[]{0, 0, 13}, Arrays.copyOf(chunks.get(0), 3));
            assertArrayEquals(Arrays.copyOf(packet(10), 17), BlePacketUtil.readData(chunks.get(0)));
        }
    }

    @Test
    public void aCutShortFirstOrMiddleChunkIsDropped() {
        // A first chunk that announces length 40 but carries two bytes returns null, as do a
        // three-byte chunk starting 0xA1 and a two-byte chunk.
        assertNull(BlePacketUtil.readData(new byte[]{(byte) 0x80, 0, 40, 1, 2}));
        assertNull(BlePacketUtil.readData(new byte[]{(byte) 0xA1, 1, 2}));
        assertNull(BlePacketUtil.readData(new byte[]{0, 1}));
    }
}
