/*
 * Stand-in for the app's special Wi-Fi devices (test/run-time only, not a device rebuild): the
 * commands of the rhythm, ambiance, music, bath, desk-lamp, fan, mode, switch, curtain and group
 * lights, each written into the raw state at the offsets the matching sdk device class reads.
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.device.SimDevice.Kind;
import standin.device.SimDevice.Reply;

final class WifiSpecials {
    private WifiSpecials() {
    }

    static void init(SimDevice d) {
        byte[] st = d.st;
        switch (d.kind) {
            case AMBIANCE:
                st[95] = 1; // has the music function
                // fall through
            case MUSIC:
            case SPEAKER:
                d.music.addAll(Arrays.asList("music1.mp3", "music2.mp3", "music3.mp3"));
                break;
            case SHOWER: // room temperature 25, set temperature 37, humidity 50
                st[16] = 25;
                st[18] = 37;
                st[20] = 50;
                break;
            case WIFISHOWER:
                st[30] = 25;
                st[32] = 37;
                break;
            case GROUP: // the class the group light checks at reply offset 168
                Frame.putInt(st, 44, d.sku);
                break;
            default:
                break;
        }
    }

    /** Delay fields {delay, remaining, action or -1, enable flag or -1} of the kinds with a countdown. */
    private static int[] delayOffsets(Kind k) {
        switch (k) {
            case SWITCH: return new int[]{48, 52, 56, 60};
            case FAN: return new int[]{54, 58, 62, 66};
            case DESK60: return new int[]{64, 68, -1, 77};
            case SHUILIAN: return new int[]{52, 56, -1, -1};
            default: return null;
        }
    }

    /**
     * Runs a started delay down: remaining seconds, and at the end the switch action. A delay of
     * 0 s (a stop sends it before clearing the enable flag) is no countdown: nothing acts.
     */
    static void tick(SimDevice d) {
        int[] o = delayOffsets(d.kind);
        byte[] st = d.st;
        if (o == null || Frame.getInt(st, o[0]) <= 0 || o[3] >= 0 && st[o[3]] != 1) {
            return;
        }
        long left = Frame.getInt(st, o[0]) - (System.currentTimeMillis() - d.delayStart) / 1000;
        Frame.putInt(st, o[1], (int) Math.max(0, left));
        if (left <= 0) {
            st[1] = o[2] < 0 ? 0 : (byte) Frame.getInt(st, o[2]);
            if (o[3] < 0) {
                Frame.putInt(st, o[0], 0);
            } else {
                st[o[3]] = 0;
            }
        }
    }

    private static boolean set(SimDevice d, int offset, byte v, int type, List<Reply> out) {
        if (offset < 0) {
            return false;
        }
        d.st[offset] = v;
        SimDevice.ack(out, type);
        return true;
    }

    private static boolean is(Kind k, Kind... ks) {
        return Arrays.asList(ks).contains(k);
    }

    /** Handles a special device's command; false lets the generic part take it. */
    static boolean handle(SimDevice d, int type, byte[] p, List<Reply> out) {
        Kind k = d.kind;
        byte[] st = d.st;
        boolean music = is(k, Kind.MUSIC, Kind.SPEAKER, Kind.AMBIANCE);
        switch (type) {
            case 0x03110000: // the bath heater's all-off also stops every module
                if (k == Kind.SHOWER && p[0] == 0) {
                    Arrays.fill(st, 8, 15, (byte) 0);
                }
                return false;
            case 0x03310000:
                return set(d, k == Kind.TWOSWITCH ? 48 : k == Kind.GROUP ? 50 : k == Kind.SHOWER ? 14 : -1, p[0], type, out);
            case 0x03370000:
                return set(d, is(k, Kind.SHOWER, Kind.WIFISHOWER) ? 8 : -1, p[0], type, out);
            case 0x03390000:
            case 0x033B0000:
            case 0x033D0000:
            case 0x033F0000:
            case 0x03410000: // air, blower, warm 1, warm 2, angle
                return set(d, k == Kind.SHOWER ? 9 + ((type >>> 16) - 0x0339) / 2 : -1, p[0], type, out);
            case 0x03660000:
                return set(d, k == Kind.FAN ? 52 : -1, p[0], type, out);
            case 0x03680000:
                return set(d, k == Kind.FAN ? 53 : -1, p[0], type, out);
            case 0x036A0000:
                return set(d, k == Kind.SOC ? 48 : -1, p[0], type, out);
            case 0x03F20000:
                return set(d, k == Kind.WIFISHOWER ? 33 : -1, p[0], type, out);
            case 0x03430000:
                if (k != Kind.SHOWER) {
                    return false;
                }
                System.arraycopy(p, 0, st, 17, 2);
                break;
            case 0x03490000:
                if (!mode(d, p)) {
                    return false;
                }
                break;
            case 0x03450000:
                if (!smartFunction(d, p)) {
                    return false;
                }
                if (k == Kind.WIFISHOWER) {
                    out.add(new Reply(SimDevice.REPORT, d.state())); // its countdown, as it reports it
                }
                break;
            case 0x03350000: {
                int secs = Frame.getInt(p, 0);
                int arg = Frame.getInt(p, 4);
                if (k == Kind.DESK60 && arg == 0) {
                    Frame.putInt(st, 52, secs); // eye-care time
                } else if (k == Kind.SWITCH || k == Kind.FAN) {
                    Frame.putInt(st, delayOffsets(k)[0], secs);
                    Frame.putInt(st, delayOffsets(k)[2], arg);
                    d.delayStart = System.currentTimeMillis();
                } else if (k == Kind.DESK60 || k == Kind.SHUILIAN) {
                    Frame.putInt(st, delayOffsets(k)[0], secs);
                    d.delayStart = System.currentTimeMillis();
                } else {
                    return false;
                }
                break;
            }
            case 0x02610000: // zone minutes, 00 00, longitude LE float, 00 00, latitude LE float
                if (k != Kind.RHYTHM) {
                    return false;
                }
                System.arraycopy(p, 0, st, 53, 2);
                System.arraycopy(p, 2, st, 55, 12); // the state keeps both 6-byte fields
                break;
            case 0x03F60000: // show mode: acknowledged only
                if (k != Kind.RHYTHM) {
                    return false;
                }
                break;
            case 0x03D00000: { // parameters: opcode, SKU, then the device's fields
                byte[] b;
                if (k == Kind.RHYTHM) {
                    b = new byte[20];
                    b[5] = st[52];
                    System.arraycopy(st, 53, b, 6, 2);
                    System.arraycopy(st, 55, b, 8, 12);
                } else if (k == Kind.WIFISHOWER) {
                    b = new byte[21];
                    for (int i = 0; i < 4; i++) {
                        Frame.putInt(b, 5 + i * 4, d.bathDelay[i]);
                    }
                } else {
                    return false;
                }
                Frame.putInt(b, 1, d.sku);
                out.add(new Reply(0x03D10000, b));
                return true;
            }
            case 0x03C40000: { // channel 0 all, 1 upper, 2 lower; into the selected template
                if (k != Kind.AMBIANCE) {
                    return false;
                }
                int base = 59 + st[58] % 6 * 6;
                if (p[0] != 2) {
                    System.arraycopy(p, 1, st, base, 3);
                }
                if (p[0] != 1) {
                    System.arraycopy(p, 1, st, base + 3, 3);
                }
                break;
            }
            case 0x03E20000: // work state: anything but 1 stops the modes
                if (k != Kind.WIFISHOWER) {
                    return false;
                }
                if (p[0] != 1) {
                    Arrays.fill(st, 25, 29, (byte) 0);
                    bathRemaining(d);
                }
                break;
            case 0x03620000: // curtain position: moves at once; over 100 fails
                if (k != Kind.CURTAIN) {
                    return false;
                }
                boolean ok = (p[0] & 0xff) <= 100;
                if (ok) {
                    st[48] = p[0];
                    out.add(new Reply(SimDevice.REPORT, d.state())); // where it stopped, as a curtain reports it
                }
                d.progress = ok ? 100 : 255;
                out.add(new Reply(0x03630000, new byte[]{(byte) (ok ? 0 : 1)}));
                return true;
            case 0x03640000:
                if (k != Kind.CURTAIN) {
                    return false;
                }
                out.add(new Reply(0x03650000, new byte[]{0, (byte) d.progress}));
                return true;
            case 0x036C0000: { // serial (10 chars) and verify code (8 chars)
                if (k != Kind.GROUP) {
                    return false;
                }
                byte[] mac = d.mac();
                String s = String.format("%02X%02X%02X%02X%02X%08X", mac[0], mac[1], mac[2], mac[3], mac[4], d.idl);
                out.add(new Reply(0x036D0000, SimDevice.withStatus(s.getBytes(SimDevice.GBK))));
                return true;
            }
            case 0x04210000:
                if (k != Kind.FAN) {
                    return false;
                }
                out.add(new Reply(0x04220000, SimDevice.withStatus(d.fanTimers)));
                return true;
            case 0x04230000:
                if (k != Kind.FAN) {
                    return false;
                }
                d.fanTimers = Arrays.copyOf(p, 45);
                break;
            case 0x09010000: // sleep plan (41) and 3 wake-up plans (3 x 51) after a status byte
                if (!music) {
                    return false;
                }
                out.add(new Reply(0x09020000, SimDevice.withStatus(d.funcOpt)));
                return true;
            case 0x09030000:
                if (!music) {
                    return false;
                }
                d.funcOpt = Arrays.copyOf(p, 194);
                break;
            case 0x09050000:
                if (!music) {
                    return false;
                }
                List<byte[]> pages = musicPages(d.music);
                for (int i = 0; i < pages.size(); i++) {
                    byte[] b = new byte[1 + 8 + 256];
                    Frame.putInt(b, 1, pages.size());
                    Frame.putInt(b, 5, i + 1);
                    System.arraycopy(pages.get(i), 0, b, 9, pages.get(i).length);
                    out.add(new Reply(0x09060000, b));
                }
                return true;
            case 0x09070000: // play
            case 0x09090000: // volume
            case 0x090B0000: // sleep button
                if (!music) {
                    return false;
                }
                break;
            case 0x090D0000: // is it lit
                if (!music) {
                    return false;
                }
                out.add(new Reply(0x090E0000, new byte[]{0, st[1]}));
                return true;
            default:
                return false;
        }
        SimDevice.ack(out, type);
        return true;
    }

    private static boolean mode(SimDevice d, byte[] p) {
        byte[] st = d.st;
        switch (d.kind) {
            case RHYTHM: // mode int, "OPLE", brightness, cct; 0 cct keeps the light as it is
                System.arraycopy(p, 0, st, 48, 4);
                if (p[9] != 0 || p[10] != 0) {
                    st[2] = p[8];
                    st[3] = 1;
                    System.arraycopy(p, 9, st, 7, 2);
                }
                return true;
            case AMBIANCE: // run mode, dynamic mode, template
                System.arraycopy(p, 0, st, 56, 3);
                return true;
            case WIFISHOWER: // warm, air, dry, clean on/off
                System.arraycopy(p, 0, st, 25, 4);
                bathRemaining(d);
                return true;
            case SOC:
                System.arraycopy(p, 0, st, 49, 4);
                return true;
            case MODE:
            case DESK60:
            case DESK61:
            case FAN:
                System.arraycopy(p, 0, st, 48, 4);
                return true;
            default:
                return false;
        }
    }

    /** 0x03450000: the class SKU, then the device's own fields. */
    private static boolean smartFunction(SimDevice d, byte[] p) {
        byte[] st = d.st;
        switch (d.kind) {
            case RHYTHM:
                st[52] = p[4];
                return true;
            case AMBIANCE: // template and night-light time
                st[58] = p[4];
                System.arraycopy(p, 5, st, 96, 4);
                return true;
            case SPEAKER: // rhythm int
                System.arraycopy(p, 4, st, 48, 4);
                return true;
            case SHOWER: // temperature disabled
                st[33] = p[4];
                return true;
            case WIFISHOWER: // set temperature and the 4 module delays
                System.arraycopy(p, 4, st, 31, 2);
                for (int i = 0; i < 4; i++) {
                    d.bathDelay[i] = Frame.getInt(p, 6 + i * 4);
                }
                bathRemaining(d);
                return true;
            case DESK60: // eye-care alarm, delay reminder; 2 leaves a field as it is
                if (p[4] != 2) {
                    st[76] = p[4];
                }
                if (p[5] != 2) {
                    st[77] = p[5];
                }
                return true;
            case DESK61: // arm on, arm bright, head on, head bright, cct; 2/0 leave a field
                for (int i = 4; i < 8; i++) {
                    if (p[i] != (i % 2 == 0 ? 2 : 0)) {
                        st[48 + i] = p[i];
                    }
                }
                if (p[8] != 0 || p[9] != 0) {
                    System.arraycopy(p, 8, st, 56, 2);
                }
                return true;
            case FAN:
            case SWITCH: // delay enabled
                st[delayOffsets(d.kind)[3]] = p[4];
                return true;
            case GROUP: // packet index i is state index 44 + i; 0xFF is a placeholder
                for (int i = 4; i < Math.min(9, p.length); i++) {
                    if (p[i] != (byte) 0xff) {
                        st[44 + i] = p[i];
                    }
                }
                if (p.length >= 13 && Frame.getInt(p, 9) != -1) {
                    System.arraycopy(p, 9, st, 53, 4);
                }
                return true;
            default:
                return false;
        }
    }

    /** A bath module that is on shows its set delay as remaining time. */
    private static void bathRemaining(SimDevice d) {
        for (int i = 0; i < 4; i++) {
            Frame.putInt(d.st, 9 + i * 4, d.st[25 + i] != 0 ? d.bathDelay[i] : 0);
        }
    }

    /** Names joined by ';', at most 255 bytes (GBK) a page, so each page ends in a NUL. */
    private static List<byte[]> musicPages(List<String> names) {
        List<String> pages = new ArrayList<>();
        String page = "";
        for (String n : names) {
            String next = page.isEmpty() ? n : page + ";" + n;
            if (next.getBytes(SimDevice.GBK).length > 255 && !page.isEmpty()) {
                pages.add(page);
                next = n;
            }
            page = next;
        }
        pages.add(page);
        List<byte[]> out = new ArrayList<>();
        for (String s : pages) {
            byte[] b = s.getBytes(SimDevice.GBK);
            out.add(Arrays.copyOf(b, Math.min(255, b.length)));
        }
        return out;
    }
}
