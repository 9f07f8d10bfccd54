/*
 * Stand-in for one of the app's Wi-Fi devices or a mesh child behind a Wi-Fi gateway (test/run-time
 * only, not a device rebuild). It keeps the raw state bytes at the offsets the app's device
 * classes read and answers queries from what the commands set. The generic light part is here;
 * WifiSpecials and Mesh add the device families.
 */
package standin.device;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StateLines;

public class SimDevice {
    static final AtomicInteger SEQ = new AtomicInteger();
    static final Charset GBK = Charset.forName("GBK");
    static final int VERSION = 100;
    /** A reply of this type is no frame: its body is the state, reported to the cloud. */
    static final int REPORT = -1;
    /** How long an upgrade takes: long enough for the app's progress queries (one a second, from 5 s on) to see it run. */
    static final int UPGRADE_MS = 15000;

    enum Kind {
        LIGHT, RHYTHM, AMBIANCE, MUSIC, SPEAKER, SHOWER, WIFISHOWER, DESK60, DESK61, FAN, MODE, SOC,
        SHUILIAN, TWOSWITCH, SWITCH, CURTAIN, GROUP, GATEWAY, CHILD
    }

    static final class Reply {
        final int type;
        final byte[] body;
        SimDevice from;

        Reply(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    final int sku;
    final int idl;
    final Kind kind;
    final SimDevice father;
    private final byte[] mac;
    final byte[] record;
    /** Raw state as the state query answers it (a mesh child's is laid out by Mesh.childState). */
    final byte[] st = new byte[100];
    byte[] timers = new byte[45];
    byte[] fanTimers = new byte[45];
    byte[] funcOpt = new byte[194];
    final int[] bathDelay = new int[4];
    int progress;
    long delayStart;
    /** A newer firmware the cloud holds for the device (0: none); when its upgrade began (0: none runs). */
    int firmware;
    long upgradeStart;
    /** Off for a device reset to factory settings until it has joined the network (Provisioning). */
    volatile boolean joined = true;
    /** The user a soft-AP link named, until the device has registered with the cloud. */
    volatile int owner;
    private final Map<Integer, byte[]> scenes = new HashMap<>();
    private final Map<Integer, byte[]> smart = new HashMap<>();
    final List<String> music = new CopyOnWriteArrayList<>();
    private final List<SimDevice> children = new CopyOnWriteArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final Map<Integer, byte[]> last = new HashMap<>();

    SimDevice(int sku, byte[] mac8, int idl, String name, byte[] ip, int port, SimDevice father) {
        this.sku = sku;
        this.mac = Arrays.copyOf(mac8, 8);
        this.idl = idl;
        this.father = father;
        this.kind = father != null ? Kind.CHILD : kindOf(sku);
        record = new byte[father != null ? 73 : kind == Kind.GATEWAY ? 61 : 52];
        Frame.putInt(record, 3, sku);
        System.arraycopy(mac, 0, record, 9, 8);
        Frame.putInt(record, 19, idl);
        Frame.putInt(record, 27, VERSION);
        System.arraycopy(ip, 0, record, 31, 4);
        record[35] = (byte) (port >> 8);
        record[36] = (byte) port;
        byte[] bname = name.getBytes(GBK);
        System.arraycopy(bname, 0, record, 37, Math.min(14, bname.length));
        if (father != null) {
            System.arraycopy(father.mac, 0, record, 65, 8);
        }
        st[2] = (byte) 255;
        st[3] = 1;
        Arrays.fill(st, 4, 7, (byte) 255);
        st[7] = 4000 >> 8;
        st[8] = (byte) 4000;
        WifiSpecials.init(this);
    }

    /** Six bytes that differ from device to device from the first byte on, then 00 00. */
    static byte[] freshMac(int n) {
        long h = n * 0x9E3779B97F4A7C15L;
        byte[] m = new byte[8];
        for (int i = 0; i < 6; i++) {
            m[i] = (byte) (h >>> (56 - 8 * i));
        }
        m[0] = (byte) (m[0] & 0xFE | 0x02); // locally administered, unicast
        m[5] |= 1; // keeps the key six bytes long
        return m;
    }

    static int freshIdl(int n) {
        return 0x00A00000 + n;
    }

    static Kind kindOf(int sku) {
        switch (sku) {
            case 0x0011003E: return Kind.RHYTHM;
            case 0x00050072: return Kind.AMBIANCE;
            case 0x00050009: return Kind.MUSIC;
            case 0x10001003: return Kind.SPEAKER;
            case 0x00120031: case 0x00120053: return Kind.SHOWER;
            case 0x00120055: return Kind.WIFISHOWER;
            case 0x00050060: case 0x0005001C: return Kind.DESK60;
            case 0x00050061: case 0x00050063: return Kind.DESK61;
            case 0x00050062: return Kind.FAN;
            case 0x000F0032: case 0x0100010E: return Kind.MODE;
            case 0x00030063: return Kind.SOC;
            case 0x0011001B: return Kind.SHUILIAN;
            case 0x0010000A: case 0x0011003D: case 0x00100033: return Kind.SWITCH;
            case 0x0011002D: case 0x0011002E: return Kind.CURTAIN;
            case 0x00010001: case 0x00010002: case 0x00010003: return Kind.GATEWAY;
            case 0x28110002: case 0x29000000: case 0x29010001: case 0x29010002: case 0x29020001:
            case 0x29020002: return Kind.LIGHT;
            default: break;
        }
        int lo = sku & 0xffff;
        if (sku >>> 16 == 0x11 && (lo >= 0x15 && lo <= 0x18 || lo >= 0x1F && lo <= 0x22
                || lo >= 0x24 && lo <= 0x28 || lo >= 0x35 && lo <= 0x3C)) {
            return Kind.TWOSWITCH;
        }
        int hi = sku >>> 24;
        return hi >= 0x20 && hi <= 0x2F || sku >>> 16 == 0x20 ? Kind.GROUP : Kind.LIGHT;
    }

    /** Applies one decoded request and returns the replies it causes (none for an unknown type). */
    synchronized List<Reply> handle(int type, byte[] p) {
        List<String> before = StateLines.on() ? looks() : null;
        types.add(type);
        last.put(type, p.clone());
        List<Reply> out = new ArrayList<>();
        if (!WifiSpecials.handle(this, type, p, out) && !Mesh.handle(this, type, p, out)) {
            common(type, p, out);
        }
        for (Reply r : out) {
            r.from = this;
        }
        if (before != null) {
            StateLines.show(new String(record, 37, 14, GBK).replaceAll("[@\\x00]+$", ""), before, looks());
        }
        return out;
    }

    /** What the device shows of its state, one part each in a fixed order (StateLines). */
    private List<String> looks() {
        List<String> l = StateLines.light(st);
        if (kind == Kind.CHILD && Mesh.isSingleFire(sku)) {
            for (int s = 0; s < 3; s++) {
                l.add("switch " + (s + 1) + ((st[48] >> 2 * s & 3) == 1 ? " on" : " off"));
            }
        }
        for (String f : fields().split(",")) {
            Matcher m = Pattern.compile("(.+)@(\\d+)([sbhi])(.*)").matcher(f);
            if (m.matches()) {
                int at = Integer.parseInt(m.group(2));
                char size = m.group(3).charAt(0);
                int v = size == 'i' ? Frame.getInt(st, at) : size == 'h' ? (st[at] & 0xff) << 8 | st[at + 1] & 0xff : st[at] & 0xff;
                l.add(m.group(1) + (size == 's' ? v != 0 ? " on" : " off" : " " + v + m.group(4)));
            }
        }
        l.add("firmware " + Frame.getInt(record, 27));
        l.add(scenes.isEmpty() ? "no scenes saved" : "scenes saved: " + new TreeSet<>(scenes.keySet()));
        l.add(timerList("timers", timers));
        l.add(timerList("fan timers", fanTimers));
        return l;
    }

    /** The fields a kind's commands set, name@offset and s (on/off), b (byte), h (2 bytes) or i (int), then a unit. */
    private String fields() {
        switch (kind) {
            case RHYTHM: return "mode@48i,rhythm@52b";
            case AMBIANCE: return "mode@56b,dynamic mode@57b,template@58b";
            case SPEAKER: return "rhythm@48i";
            case SHOWER: return "light@8s,air@9s,blower@10s,warm 1@11s,warm 2@12s,swing@13s,second light@14s,set temperature@17h";
            case WIFISHOWER: return "night light@8s,warm@25s,air@26s,dry@27s,clean@28s,set temperature@31h,preset@33b";
            case DESK60: return "mode@48i,eye care@52i s,eye-care alarm@76s,countdown@77s,countdown@64i s";
            case DESK61: return "mode@48i,arm light@52s,arm brightness@53b,head light@54s,head brightness@55b,head white@56h K";
            case FAN: return "mode@48i,fan@52s,fan speed@53b,countdown@66s,countdown@54i s";
            case MODE: return "mode@48i";
            case SOC: return "second light@48s,mode@49i";
            case SHUILIAN: return "countdown@52i s";
            case TWOSWITCH: return "second switch@48s";
            case SWITCH: return "countdown@60s,countdown@48i s";
            case CURTAIN: return "position@48b%";
            case GROUP: return "background@48s,external switch@50s,ring@51b,sensitivity@52b,delay@53i s";
            case CHILD: return Mesh.isSingleFire(sku) ? "" : sku == 0x00180703 ? "indicator@48s" : "background@48s";
            default: return "";
        }
    }

    /** Timers of 15 bytes (hour, minute, disabled, ...): each one set as hh:mm. */
    private static String timerList(String what, byte[] t) {
        List<String> set = new ArrayList<>();
        for (int i = 0; i + 15 <= t.length; i += 15) {
            if (!Arrays.equals(Arrays.copyOfRange(t, i, i + 15), new byte[15])) {
                set.add(String.format("%02d:%02d", t[i], t[i + 1]) + (t[i + 2] == 0 ? " (off)" : ""));
            }
        }
        return set.isEmpty() ? "no " + what : what + " " + String.join(", ", set);
    }

    static void ack(List<Reply> out, int type) {
        out.add(new Reply(type + 0x00010000, new byte[]{0}));
    }

    private void common(int type, byte[] p, List<Reply> out) {
        switch (type) {
            case StandInDevice.SEARCH:
                upgradeProgress();
                out.add(new Reply(0x02020000, record.clone()));
                return;
            case 0x02050000: // name (8-21, '@' padded) and time: the device takes it as bound
                System.arraycopy(p, 8, record, 37, 14);
                record[51] = 0x40;
                break;
            case StandInDevice.RESET:
                record[51] = 0;
                break;
            case 0x02100000: // firmware check: the latest version at payload 10 (frame offset 134)
                byte[] v = Arrays.copyOf(p, 38);
                Frame.putInt(v, 10, Math.max(firmware, Frame.getInt(record, 27)));
                out.add(new Reply(0x02110000, v));
                return;
            case 0x02090000: // upgrade to the cloud's firmware
                if (firmware > Frame.getInt(record, 27) && upgradeStart == 0) {
                    upgradeStart = System.currentTimeMillis();
                }
                return;
            case 0x02430000: // upgrade progress in percent
                out.add(new Reply(0x02440000, new byte[]{0, (byte) upgradeProgress()}));
                return;
            case 0x030F0000:
                out.add(new Reply(0x03100000, state()));
                return;
            case 0x03110000:
                st[1] = p[0];
                break;
            case 0x03130000:
                st[2] = p[0];
                break;
            case 0x03170000:
                st[3] = 0;
                System.arraycopy(p, 0, st, 4, 3);
                break;
            case 0x031B0000:
                st[3] = 1;
                System.arraycopy(p, 0, st, 7, 2);
                break;
            case 0x032B0000:
                System.arraycopy(p, 0, st, 20, 20);
                break;
            case 0x032F0000: // a scene's saved raw state
                System.arraycopy(p, 1, st, 1, Math.min(p.length, st.length) - 1);
                break;
            case 0x03090000:
                scenes.put(Frame.getInt(p, 0), st.clone());
                break;
            case 0x030B0000:
                scenes.remove(Frame.getInt(p, 0));
                break;
            case 0x030D0000:
                byte[] s = scenes.get(Frame.getInt(p, 0));
                if (s != null) {
                    System.arraycopy(s, 0, st, 0, st.length);
                }
                break;
            case 0x04030000:
                timers = Arrays.copyOf(p, 45);
                break;
            case 0x04010000:
                out.add(new Reply(0x04020000, withStatus(timers)));
                return;
            case 0x039A0000: // smart params: key, value (1 or 2 bytes), 4 version bytes
                for (int i = 0; i < p.length && len(p[i]) > 0; i += 5 + len(p[i])) {
                    smart.put((int) p[i], Arrays.copyOfRange(p, i + 1, i + 1 + len(p[i])));
                }
                break;
            case 0x03980000:
                byte[] body = {0};
                for (byte key : p) {
                    if (len(key) > 0) {
                        byte[] val = smart.containsKey((int) key) ? smart.get((int) key) : new byte[len(key)];
                        byte[] e = Arrays.copyOf(new byte[]{key}, 5 + val.length);
                        System.arraycopy(val, 0, e, 1, val.length);
                        Arrays.fill(e, 1 + val.length, e.length, (byte) 0xff);
                        body = concat(body, e);
                    }
                }
                out.add(new Reply(0x03990000, body));
                return;
            default:
                return; // recorded, not answered
        }
        ack(out, type);
    }

    /** The percent a running upgrade has reached (0: none runs); at 100 the device runs the new firmware. */
    private int upgradeProgress() {
        if (upgradeStart == 0) {
            return 0;
        }
        int percent = (int) Math.min(100, (System.currentTimeMillis() - upgradeStart) * 100 / UPGRADE_MS);
        if (percent == 100) {
            Frame.putInt(record, 27, firmware);
            upgradeStart = 0;
        }
        return percent;
    }

    private static int len(byte key) {
        return key == (byte) 0x80 ? 1 : key == (byte) 0x81 ? 2 : 0;
    }

    static byte[] withStatus(byte[] b) {
        return concat(new byte[]{0}, b);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Bound to its owner, as a link leaves it (0: waits to be linked). */
    public synchronized void setBound(byte flag) {
        record[51] = flag;
    }

    /** The firmware version the device reports from now on (search record, firmware check); VERSION until set. */
    public synchronized void setVersion(int version) {
        Frame.putInt(record, 27, version);
    }

    /** A newer firmware the cloud holds for the device: the firmware check reports it, an upgrade installs it. */
    public synchronized void setCloudFirmware(int version) {
        firmware = version;
    }

    // ---- what tests read ----

    public synchronized byte[] searchRecord() {
        return record.clone();
    }

    /** Lower-case hex, as the app's ByteUtil.byteToHexStringNoBlank writes it. */
    public String searchRecordHex() {
        StringBuilder sb = new StringBuilder();
        for (byte b : searchRecord()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public byte[] mac() {
        return mac.clone();
    }

    /** The hotspot a device out of the network opens: "Hi-OPAP-" and the end of its MAC. */
    public String apSsid() {
        return String.format("Hi-OPAP-%02X%02X", mac[4], mac[5]);
    }

    public boolean joined() {
        return joined;
    }

    public int idl() {
        return idl;
    }

    public int classSku() {
        return sku;
    }

    /** The payload this device answers to the state query 0x030F0000. */
    public synchronized byte[] state() {
        if (kind == Kind.CHILD) {
            return Mesh.childState(this);
        }
        WifiSpecials.tick(this);
        return st.clone();
    }

    public synchronized boolean isOn() {
        return st[1] == 1;
    }

    public synchronized int brightness() {
        return st[2] & 0xff;
    }

    public synchronized int cct() {
        return (st[7] & 0xff) << 8 | st[8] & 0xff;
    }

    public synchronized int[] rgb() {
        return new int[]{st[4] & 0xff, st[5] & 0xff, st[6] & 0xff};
    }

    public synchronized byte[] timers() {
        return timers.clone();
    }

    public synchronized byte[] fanTimers() {
        return fanTimers.clone();
    }

    public synchronized List<Integer> receivedTypes() {
        return new ArrayList<>(types);
    }

    public synchronized byte[] lastPayload(int msgType) {
        byte[] p = last.get(msgType);
        return p == null ? null : p.clone();
    }

    /** One byte of the state answer, read unsigned. */
    public int stateByte(int offset) {
        return state()[offset] & 0xff;
    }

    /** A big-endian int of the state answer. */
    public int stateInt(int offset) {
        return Frame.getInt(state(), offset);
    }

    /** Current mode: run mode of an ambiance light, mode int of the mode-light family. */
    public synchronized int mode() {
        return kind == Kind.AMBIANCE ? st[56] : Frame.getInt(st, kind == Kind.SOC ? 49 : 48);
    }

    /** Second switch: two-switch device, two-mode light, group light's external switch. */
    public synchronized int secondSwitch() {
        return st[kind == Kind.GROUP ? 50 : kind == Kind.SHOWER ? 14 : 48];
    }

    public synchronized int fanOn() {
        return st[52];
    }

    public synchronized int fanSpeed() {
        return st[53];
    }

    public synchronized int curtainPosition() {
        return st[48] & 0xff;
    }

    /** The music files of a music light, answered page by page to 0x09050000; tests may change it. */
    public List<String> musicFiles() {
        return music;
    }

    /**
     * What a mesh sensor, panel, door lock or repeater measures, as bytes of its state answer from
     * this offset on (9 and up; a value is written as one byte each).
     */
    public synchronized void setReading(int offset, int... values) {
        for (int i = 0; i < values.length; i++) {
            st[offset + i] = (byte) values[i];
        }
    }

    public List<SimDevice> children() {
        return new ArrayList<>(children);
    }

    /** A mesh child behind this gateway, with a fresh MAC and IDL. */
    public SimDevice addChild(int childSku, String name) {
        if (kind != Kind.GATEWAY) {
            throw new IllegalStateException("only a Wi-Fi BLE gateway holds mesh children");
        }
        int n = SEQ.incrementAndGet();
        SimDevice c = new SimDevice(childSku, freshMac(n), freshIdl(n), name,
                Arrays.copyOfRange(record, 31, 35), (record[35] & 0xff) << 8 | record[36] & 0xff, this);
        children.add(c);
        return c;
    }
}
