/*
 * Stand-in for the app's Wi-Fi devices (test/run-time only, not a device rebuild): devices reset to
 * factory settings, out of the network, taking the home Wi-Fi's name and password in one of two
 * ways the app sends them, and joining the network when both are right.
 * - soft-AP: the frame 0x02350000 on the device's own hotspot (SSID UTF-8 at 0, password UTF-8 at
 *   64, user id at 129), acked with 0x02360000 (opcode 0 joined, 1 wrong password, 2 wrong SSID);
 *   the joined device then registers itself with the cloud for that user.
 * - RunXin: UDP datagrams to port 15000 whose lengths carry the fields, decoded here; the joined
 *   device answers searches as a clean (unbound) device, for the app to add.
 */
package standin.device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Provisioning implements Closeable {
    static final int SOFTAP = 0x02350000;
    static final int SOFTAP_ACK = 0x02360000;
    static final int RUNXIN_PORT = 15000;
    /** Length of the training datagrams that open and close each field. */
    private static final int TRAIN_A = 3, TRAIN_B = 23;
    /** Every coded value is sent as a length this much larger. */
    private static final int OFFSET = 43;

    private final List<SimDevice> devices;
    volatile String ssid;
    volatile String password;
    volatile StandInDevice.Cloud cloud;
    private DatagramSocket runXin;
    private final byte[][] fields = new byte[3][];

    Provisioning(List<SimDevice> devices) {
        this.devices = devices;
    }

    /** Starts listening for RunXin lengths on the endpoint's address, once. */
    synchronized void listen(String host) throws IOException {
        if (runXin != null) {
            return;
        }
        runXin = new DatagramSocket(null);
        runXin.setReuseAddress(true);
        runXin.bind(new InetSocketAddress(host, RUNXIN_PORT));
        Thread t = new Thread(this::runXinLoop, "standin-runxin");
        t.setDaemon(true);
        t.start();
    }

    /** The ack of a device in AP mode to the soft-AP frame; a right pair joins it to the network. */
    SimDevice.Reply softAp(SimDevice d, byte[] p) {
        String s = text(p, 0);
        String pwd = text(p, 64);
        int opcode = !s.equals(ssid) ? 2 : !pwd.equals(password) ? 1 : 0;
        if (opcode == 0) {
            d.owner = Frame.getInt(p, 129);
            d.setBound((byte) 0x40); // bound to the user whose id came with the credentials
            d.joined = true;
        }
        SimDevice.Reply r = new SimDevice.Reply(SOFTAP_ACK, new byte[]{(byte) opcode});
        r.from = d;
        return r;
    }

    /** Devices the soft-AP frame joined tell the cloud they are the user's. */
    void register(List<SimDevice> linked) {
        StandInDevice.Cloud c = cloud;
        for (SimDevice d : linked) {
            if (d.joined && d.owner != 0 && c != null) {
                c.register(d.owner, d.searchRecordHex());
                d.owner = 0;
            }
        }
    }

    /** The first 32 bytes from off as UTF-8, up to the first zero. */
    private static String text(byte[] p, int off) {
        int end = off;
        while (end < off + 32 && end < p.length && p[end] != 0) {
            end++;
        }
        return new String(p, off, end - off, StandardCharsets.UTF_8);
    }

    private void runXinLoop() {
        byte[] buf = new byte[2048];
        List<Integer> field = new ArrayList<>();
        int train = 0;
        while (!runXin.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                runXin.receive(p);
            } catch (IOException e) {
                continue; // closed: the loop condition ends it
            }
            int n = p.getLength();
            if (n == TRAIN_A || n == TRAIN_B) {
                // a field ends where the next training starts; four training lengths open one
                if (!field.isEmpty()) {
                    field(field);
                    field.clear();
                }
                train = n == (train % 2 == 0 ? TRAIN_A : TRAIN_B) ? train + 1 : n == TRAIN_A ? 1 : 0;
            } else if (train >= 4 && n >= OFFSET) {
                field.add(n - OFFSET);
            } else {
                train = 0;
                field.clear();
            }
        }
    }

    /** type, length, the bytes, checksum (sum of the inverted bytes): kept when all agree. */
    private void field(List<Integer> coded) {
        int[] v = new int[coded.size()];
        for (int i = 0; i < v.length; i++) {
            int x = coded.get(i);
            if (x % 40 >= 20) {
                return; // not a value the coding makes
            }
            v[i] = x / 40 * 20 + x % 40;
        }
        if (v.length < 3 || v[1] != v.length - 3) {
            return;
        }
        byte[] data = new byte[v[1]];
        byte sum = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) v[2 + i];
            sum += (byte) ~data[i];
        }
        int slot = v[0] == 1 ? 0 : v[0] == 2 ? 1 : -1; // 1 SSID, 2 password
        if (slot < 0 || sum != (byte) v[v.length - 1]) {
            return;
        }
        synchronized (fields) {
            fields[slot] = data;
            if (fields[0] != null && fields[1] != null) {
                join(new String(fields[0], StandardCharsets.UTF_8), new String(fields[1], StandardCharsets.UTF_8));
                Arrays.fill(fields, null);
            }
        }
    }

    /** The waiting devices try the network; they stay out of it when either part is wrong. */
    private void join(String s, String pwd) {
        if (s.equals(ssid) && pwd.equals(password)) {
            for (SimDevice d : devices) {
                d.joined = true;
            }
        }
    }

    @Override
    public synchronized void close() {
        if (runXin != null) {
            runXin.close();
        }
    }
}
