/*
 * Stand-in for the app's direct-BLE lights (test/run-time only, not a device rebuild): the chunk
 * codec of the light's UART service, written from the wire format. A packet of up to 17 bytes
 * goes in one chunk [0x00, length(2), data]; a longer one is split into a first chunk
 * [0x80, length(2), 17 bytes], middle chunks [0xA0 | i, 19 bytes] and a last chunk
 * [0xC0 | i, the rest]. length = chunks + data + 2.
 */
package standin.ble;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

final class Chunks {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** Takes one written chunk; gives the whole packet once its last chunk is in, else null. */
    byte[] take(byte[] c) {
        if (c.length == 0 || (c[0] & 0x80) == 0 && c.length < 3) {
            return null;
        }
        int kind = (c[0] & 0xff) >> 5;
        if (kind < 4) { // a single chunk: length minus its header and length bytes
            int n = Math.min(((c[1] & 0xff) << 8 | c[2] & 0xff) - 3, c.length - 3);
            byte[] p = new byte[Math.max(n, 0)];
            System.arraycopy(c, 3, p, 0, p.length);
            return p;
        }
        if (kind == 4) {
            pending.reset();
            pending.write(c, 3, c.length - 3);
            return null;
        }
        pending.write(c, 1, c.length - 1);
        if (kind == 6) {
            byte[] p = pending.toByteArray();
            pending.reset();
            return p;
        }
        return null;
    }

    /** Splits a packet the way the light sends it. */
    static List<byte[]> split(byte[] p) {
        List<byte[]> out = new ArrayList<>();
        if (p.length <= 17) {
            byte[] c = new byte[20];
            putLength(c, 1 + p.length + 2);
            System.arraycopy(p, 0, c, 3, p.length);
            out.add(c);
            return out;
        }
        int chunks = 1 + (p.length - 17 + 18) / 19; // the last chunk may hold 0 to 19 bytes
        byte[] first = new byte[20];
        first[0] = (byte) 0x80;
        putLength(first, chunks + p.length + 2);
        System.arraycopy(p, 0, first, 3, 17);
        out.add(first);
        int at = 17;
        for (int i = 1; i < chunks; i++) {
            boolean last = i == chunks - 1;
            int n = last ? p.length - at : 19;
            byte[] c = new byte[1 + n];
            c[0] = (byte) ((last ? 0xC0 : 0xA0) | i);
            System.arraycopy(p, at, c, 1, n);
            at += n;
            out.add(c);
        }
        return out;
    }

    private static void putLength(byte[] c, int len) {
        c[1] = (byte) (len >> 8);
        c[2] = (byte) len;
    }
}
