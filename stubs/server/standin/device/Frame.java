/*
 * Stand-in for the app's Wi-Fi devices (test/run-time only, not a device rebuild): the UDP frame
 * codec, written from the wire format (124-byte header of big-endian ints, CRC-16, MAC XOR).
 */
package standin.device;

import java.util.Arrays;

final class Frame {
    static final int HEAD = 124;

    private Frame() {
    }

    static int getInt(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
    }

    static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    /** CRC-16 (poly 0x1021, init 0) over msglen bytes from offset 100, bytes 112-115 counted as 0. */
    static int crc(byte[] f) {
        int len = getInt(f, 108);
        if (len <= 0 || len >= 924) {
            return 0; // the app leaves the CRC field zero for such lengths
        }
        int crc = 0;
        for (int i = 100; i < 100 + len; i++) {
            crc ^= (i >= 112 && i < 116 ? 0 : f[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xffff;
        }
        return crc;
    }

    static boolean crcOk(byte[] f) {
        return getInt(f, 112) == crc(f);
    }

    /** XORs the payload with the 20-byte key: the MAC without its trailing zeros, repeated. */
    static void xor(byte[] f, byte[] mac) {
        xor(f, mac, HEAD, f.length);
    }

    /**
     * XORs bytes from..to-1 with the 20-byte key a password makes, as above (the cloud layer:
     * bytes 100-123 under the user's cloud token).
     */
    static void xor(byte[] f, byte[] password, int from, int to) {
        int n = password.length;
        while (n > 0 && password[n - 1] == 0) {
            n--;
        }
        byte[] pwd = n == 0 ? new byte[1] : Arrays.copyOf(password, n);
        for (int i = from; i < to; i++) {
            f[i] ^= pwd[(i - from) % 20 % pwd.length];
        }
    }

    /** A plaintext frame with the header a device reply carries, CRC set. */
    static byte[] build(int type, int srcTrans, int destTrans, int uid, int idl, int idh, byte[] body) {
        byte[] f = new byte[HEAD + body.length];
        putInt(f, 12, CloudRelay.PORT);
        putInt(f, 16, 1010);
        putInt(f, 20, 10101);
        putInt(f, 28, body.length + 104);
        putInt(f, 32, 1);
        putInt(f, 36, 2);
        putInt(f, 40, 3);
        putInt(f, 48, 5);
        putInt(f, 60, idl);
        putInt(f, 64, idh);
        putInt(f, 80, 1);
        putInt(f, 84, uid);
        putInt(f, 100, srcTrans);
        putInt(f, 104, destTrans);
        putInt(f, 108, body.length + 24);
        putInt(f, 116, type);
        System.arraycopy(body, 0, f, HEAD, body.length);
        putInt(f, 112, crc(f));
        return f;
    }
}
