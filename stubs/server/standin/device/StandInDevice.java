/*
 * Stand-in for the app's Wi-Fi devices (test/run-time only, not a device rebuild): one UDP
 * endpoint that answers for every SimDevice added to it, from the state its commands set.
 */
package standin.device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInDevice implements Closeable {
    /** The app's NEAR_LAN_PORT. */
    public static final int PORT = 55001;
    static final int SEARCH = 0x02010000;
    static final int RESET = 0x02070000;
    private static final int REPLY_DELAY_MS = 40;

    private final DatagramSocket socket;
    private final byte[] ip;
    private final int port;
    private final List<SimDevice> devices = new CopyOnWriteArrayList<>();
    private volatile boolean answering = true;
    private volatile boolean corruptCrc = false;
    private volatile Reports reports;
    private int trans = 1;
    private final String host;
    private final Provisioning provisioning = new Provisioning(devices);

    /** The cloud a device joined by a soft-AP link registers with, for the user it was given. */
    public interface Cloud {
        void register(int userId, String searchRecordHex);
    }

    public StandInDevice() throws IOException {
        this("127.0.0.1", PORT);
    }

    public StandInDevice(String host, int port) throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, port));
        this.host = host;
        InetAddress a = socket.getLocalAddress();
        ip = a.isAnyLocalAddress() ? new byte[]{127, 0, 0, 1} : a.getAddress();
        this.port = socket.getLocalPort();
        receive(socket, this::onFrame, "standin-device");
    }

    /** A new device with a fresh MAC and IDL; its search record names this endpoint's address. */
    public SimDevice add(int classSku, String name) {
        int n = SimDevice.SEQ.incrementAndGet();
        return add(classSku, SimDevice.freshMac(n), SimDevice.freshIdl(n), name);
    }

    public SimDevice add(int classSku, byte[] mac8, int idl, String name) {
        SimDevice d = new SimDevice(classSku, mac8, idl, name, ip, port, null);
        devices.add(d);
        return d;
    }

    /**
     * A device just reset to factory settings: out of the network, with its hotspot open and
     * listening for RunXin lengths, until it gets the name and password of setWifi's network.
     */
    public SimDevice addReset(int classSku, String name) throws IOException {
        provisioning.listen(host);
        int n = SimDevice.SEQ.incrementAndGet();
        SimDevice d = new SimDevice(classSku, SimDevice.freshMac(n), SimDevice.freshIdl(n), name, ip, port, null);
        d.joined = false;
        d.st[1] = 1; // powered on to be reset
        devices.add(d);
        return d;
    }

    /** The home Wi-Fi that reset devices can join. */
    public void setWifi(String ssid, String password) {
        provisioning.ssid = ssid;
        provisioning.password = password;
    }

    public void setCloud(Cloud cloud) {
        provisioning.cloud = cloud;
    }

    /** The cloud a device reports its changed state to (the raw state, by its IDL). */
    public interface Reports {
        void report(int did, byte[] state);
    }

    public void setReports(Reports reports) {
        this.reports = reports;
    }

    public List<SimDevice> devices() {
        return Collections.unmodifiableList(new ArrayList<>(devices));
    }

    /** Off: frames are still received and applied, but nothing is answered. */
    public void setAnswering(boolean on) {
        answering = on;
    }

    /** On: every reply goes out with a wrong CRC (a frame damaged on the way). */
    public void setCorruptCrc(boolean on) {
        corruptCrc = on;
    }

    @Override
    public void close() {
        socket.close();
        provisioning.close();
    }

    interface Receiver {
        void onFrame(byte[] f, DatagramPacket from) throws IOException;
    }

    /** Hands each datagram of the socket to the receiver, on a daemon thread, until the socket is closed. */
    static void receive(DatagramSocket socket, Receiver r, String name) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                    r.onFrame(Arrays.copyOf(p.getData(), p.getLength()), p);
                } catch (IOException | RuntimeException e) {
                    // a bad frame or a closed socket; the loop condition decides
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    /** The device (or mesh child) a frame's dest IDL/IDH names; every IDH here is 0. */
    private SimDevice find(int idl, int idh) {
        for (SimDevice d : devices) {
            if (d.idl() == idl && idh == 0) {
                return d;
            }
            for (SimDevice c : d.children()) {
                if (c.idl() == idl && idh == 0) {
                    return c;
                }
            }
        }
        return null;
    }

    private void onFrame(byte[] f, DatagramPacket from) throws IOException {
        if (f.length < Frame.HEAD) {
            return;
        }
        int n = Frame.getInt(f, 108) + 100;
        if (n < Frame.HEAD || n > f.length) {
            return;
        }
        f = Arrays.copyOf(f, n);
        int type = Frame.getInt(f, 116);
        SimDevice d = find(Frame.getInt(f, 84), Frame.getInt(f, 88));
        // what the app sends without a password
        boolean raw = type == SEARCH || type == RESET || type == Provisioning.SOFTAP;
        if (!raw) {
            if (d == null) {
                return;
            }
            Frame.xor(f, d.mac());
        }
        if (!Frame.crcOk(f)) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(f, Frame.HEAD, n);
        List<SimDevice> targets = new ArrayList<>();
        for (SimDevice t : devices) {
            if (type == SEARCH && t.joined || type == Provisioning.SOFTAP && !t.joined) {
                targets.add(t); // every device in the network answers a search; one out of it, its hotspot's frame
            }
        }
        if (d != null && d.joined && !targets.contains(d)) {
            targets.add(d);
        }
        List<SimDevice.Reply> replies = new ArrayList<>();
        for (SimDevice t : targets) {
            if (type == Provisioning.SOFTAP) {
                replies.add(provisioning.softAp(t, payload));
            } else {
                replies.addAll(t.handle(type, payload));
            }
        }
        if (!answering || replies.isEmpty()) {
            return;
        }
        awaitTheApp();
        for (SimDevice.Reply r : replies) {
            if (r.type != SimDevice.REPORT) {
                send(r, Frame.getInt(f, 100), Frame.getInt(f, 60), from);
            } else if (reports != null) {
                reports.report(r.from.idl(), r.body);
            }
        }
        if (type == Provisioning.SOFTAP) {
            provisioning.register(targets);
        }
    }

    /**
     * A frame the cloud relay hands on, its payload without the device key (as the app sends the
     * cloud alone): the device it names takes it, and its replies are given back, framed as the
     * device sends them.
     */
    List<byte[]> fromCloud(byte[] f) {
        SimDevice d = find(Frame.getInt(f, 84), Frame.getInt(f, 88));
        List<byte[]> frames = new ArrayList<>();
        if (d == null || !d.joined) {
            return frames;
        }
        List<SimDevice.Reply> replies = d.handle(Frame.getInt(f, 116), Arrays.copyOfRange(f, Frame.HEAD, f.length));
        if (!answering || replies.isEmpty()) {
            return frames;
        }
        awaitTheApp();
        for (SimDevice.Reply r : replies) {
            if (r.type != SimDevice.REPORT) {
                frames.add(frame(r, Frame.getInt(f, 100), Frame.getInt(f, 60)));
            } else if (reports != null) {
                reports.report(r.from.idl(), r.body);
            }
        }
        return frames;
    }

    /**
     * A device over Wi-Fi answers after the app has registered the transaction, which
     * FastPackageUtil does only after handing the send to its pool.
     */
    private static void awaitTheApp() {
        try {
            Thread.sleep(REPLY_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void send(SimDevice.Reply r, int destTrans, int uid, DatagramPacket to) throws IOException {
        byte[] f = frame(r, destTrans, uid);
        socket.send(new DatagramPacket(f, f.length, to.getAddress(), to.getPort()));
    }

    private synchronized byte[] frame(SimDevice.Reply r, int destTrans, int uid) {
        SimDevice d = r.from;
        byte[] f = Frame.build(r.type, trans++, destTrans, uid, d.idl(), 0, r.body);
        if (corruptCrc) {
            f[115] ^= 1;
        }
        if (r.type != 0x02020000 && r.type != 0x02110000 && r.type != Provisioning.SOFTAP_ACK) { // the app takes these raw
            Frame.xor(f, d.mac());
        }
        return f;
    }
}
