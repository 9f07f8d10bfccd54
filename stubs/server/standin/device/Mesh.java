/*
 * Stand-in for the app's Wi-Fi-to-BLE-mesh gateway and its mesh children (test/run-time only, not
 * a device rebuild): child search, binding, key presses, mesh info, and each child's state laid
 * out as the sdk BLEMesh class of its SKU reads it.
 */
package standin.device;

import java.util.Arrays;
import java.util.List;

import standin.device.SimDevice.Kind;
import standin.device.SimDevice.Reply;

final class Mesh {
    static final int END_OF_SEARCH = 12;

    private Mesh() {
    }

    static boolean handle(SimDevice d, int type, byte[] p, List<Reply> out) {
        if (d.kind == Kind.GATEWAY) {
            switch (type) {
                case 0x02210000: // child search; with a net key at 14-21 it is the key set, not answered
                    for (int i = 14; i < Math.min(22, p.length); i++) {
                        if (p[i] != 0) {
                            return true;
                        }
                    }
                    for (SimDevice c : d.children()) {
                        if (c.searchRecord()[51] == 0) { // not bound yet: it waits to be linked
                            out.add(new Reply(0x02220000, c.searchRecord())); // byte 0 (opcode) is 0
                        }
                    }
                    out.add(new Reply(0x02220000, new byte[]{END_OF_SEARCH}));
                    return true;
                case 0x02170000: // bind all: optime(8), zone(2), count(4), then MAC(8) + bind(4) each
                    for (int i = 0; i < Frame.getInt(p, 10); i++) {
                        for (SimDevice c : d.children()) {
                            if (Arrays.equals(c.mac(), Arrays.copyOfRange(p, 14 + i * 12, 22 + i * 12))) {
                                c.setBound(p[22 + i * 12]);
                            }
                        }
                    }
                    SimDevice.ack(out, type);
                    return true;
                case 0x02390000: // a panel's key press or a broadcast scene, relayed into the mesh
                    SimDevice.ack(out, type);
                    return true;
                default:
                    return false;
            }
        }
        if (d.kind != Kind.CHILD) {
            return false;
        }
        switch (type) {
            case 0x02470000: { // mesh name (6), mesh password (6), mesh address, the child's MAC
                byte[] b = new byte[23];
                byte[] fm = d.father.mac();
                System.arraycopy(String.format("%02X%02X%02X", fm[3], fm[4], fm[5]).getBytes(SimDevice.GBK), 0, b, 1, 6);
                System.arraycopy(fm, 0, b, 7, 6);
                int addr = d.father.children().indexOf(d) + 1;
                b[13] = (byte) (addr >> 8);
                b[14] = (byte) addr;
                System.arraycopy(d.mac(), 0, b, 15, 8);
                out.add(new Reply(0x02480000, b));
                return true;
            }
            case 0x03450000: // the SKU, then one control byte
                if (isSingleFire(d.sku)) { // 2 bits a switch; 11 leaves a switch as it is
                    for (int s = 0; s < 6; s += 2) {
                        int v = p[4] >> s & 3;
                        if (v != 3) {
                            d.st[48] = (byte) (d.st[48] & ~(3 << s) | v << s);
                        }
                    }
                } else {
                    d.st[48] = p[4]; // background light of a group light, indicator of a repeater
                }
                SimDevice.ack(out, type);
                return true;
            default:
                return false;
        }
    }

    static boolean isSingleFire(int sku) {
        return sku >= 0x00100401 && sku <= 0x00100403;
    }

    /** Bright at 9 and cct at 10-11: control boxes, blue-sky light, CT box, lamp belt. */
    private static boolean brightAt9(int sku) {
        return sku >>> 24 == 0x2A || sku == 0x00160518 || sku == 0x00110202;
    }

    /** A mesh group light in colour layout: bit 7 mode and bright percent at 9, cct at 10-11. */
    private static boolean colourGroup(int sku) {
        int hi = sku >>> 24;
        int lo = sku & 0xffff;
        int mid = sku >> 8 & 0xff;
        boolean plain = !(lo >= 0x4100 && lo <= 0x4800 || lo >= 0x2100 && lo <= 0x2800 || lo >= 0x3100 && lo <= 0x3800);
        return (hi >= 0x40 && hi <= 0x4F || sku >>> 16 == 0x4101) && plain && (mid == 3 || mid == 7);
    }

    /**
     * Opcode 0, switch, bright, control type, SKU at 4, sequence number at 8 (non-zero: online),
     * then the fields of the child's layout (a sensor's or lock's as SimDevice.setReading sets
     * them: flags at 9, then e.g. lock state and battery, or temperature and humidity); 52 bytes so that index 48 (group light background)
     * exists.
     */
    static byte[] childState(SimDevice c) {
        byte[] st = c.st;
        byte[] s = new byte[52];
        boolean on = st[1] == 1;
        System.arraycopy(st, 1, s, 1, 3);
        Frame.putInt(s, 4, c.sku);
        s[8] = 1;
        s[48] = st[48];
        if (isSingleFire(c.sku)) {
            s[10] = st[48];
        } else if (c.sku == 0x00180703) { // repeater: state, signal (dBm), indicator switch
            s[10] = st[10];
            s[11] = st[48];
        } else if (c.sku >>> 24 == 0x02) { // sensors, panels, door lock: their readings from 9 on
            System.arraycopy(st, 9, s, 9, 39);
            return s;
        } else if (brightAt9(c.sku)) {
            s[9] = on ? st[2] : 0;
            System.arraycopy(st, 7, s, 10, 2);
        } else if (colourGroup(c.sku)) {
            s[9] = (byte) ((st[3] == 0 ? 0x80 : 0) | (on ? (st[2] & 0xff) * 100 / 255 : 0));
            System.arraycopy(st, 7, s, 10, 2);
        } else { // mesh light and group lights: flags (bit 0 background), bright, cct
            s[9] = (byte) (st[48] & 1);
            s[10] = on ? st[2] : 0;
            System.arraycopy(st, 7, s, 11, 2);
        }
        return s;
    }
}
