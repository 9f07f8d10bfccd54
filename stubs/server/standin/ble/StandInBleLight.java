/*
 * Stand-in for one of the app's direct-BLE lights (test/run-time only, not a device rebuild),
 * reached through Robolectric's Bluetooth shadows.
 *
 * It offers the light's UART service 6e400001 with the write characteristic 6e400002 and the
 * notify characteristic 6e400003 (which a row light, SKU 0x000F0071, also writes to), answers
 * from the state its commands set, and sends its answers as notifications. The old protocol of
 * the XiaoO family carries the 24-byte header src_trans, dest_trans, msglen, checksum, msgtype,
 * reserve (ints) before the payload; the row light's protocol is src_add(2) dest_add(2)
 * src_trans dest_trans len gpNo(2) msgtype(2) body. Packets travel in chunks (see Chunks).
 *
 * Installing it: Robolectric must run with the shadow RemoteDeviceShadow (see there), which makes
 * the app's getRemoteDevice(byte[]) give the light's BluetoothDevice. Creating a light then
 * enables Robolectric's Bluetooth adapter and sets a connection interceptor on the light's
 * BluetoothDevice; nothing else is needed. When the app calls connectGatt, the light adds its
 * service to the new ShadowBluetoothGatt, puts itself between the shadow and the app's
 * BluetoothGattCallback (ShadowBluetoothGatt, which keeps only the latest written bytes, calls
 * onCharacteristicWrite with the value of every write: that is how the light collects each
 * written chunk and puts the packet back together), and reports the link up a moment later, as a phone's Bluetooth stack does after connectGatt has returned. It also passes
 * each link state change on once, as a real stack does; Robolectric's shadow reports a
 * disconnect again for every disconnect() the app makes while handling the first.
 *
 * For the app's device list it gives a search record (SKU at 3, MAC at 9 whose first six bytes
 * are the Bluetooth address, IDL at 19, name at 37), as the app's BLE scan stores one.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StateLines;

public class StandInBleLight {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The row light, which speaks the short protocol. */
    public static final int ROW_LIGHT = 0x000F0071;
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final int LINK_DELAY_MS = 30;

    private final int sku;
    private final byte[] mac = new byte[8];
    private final int idl;
    private final String name;
    private final String address;
    private final boolean rowLight;
    private final BluetoothDevice device;

    // XiaoO state: [1] switch, [2] brightness, [3] control type (0 colour, 1 white), [4-6] RGB,
    // [7-8] colour temperature; the switch-off delay in seconds.
    private final byte[] st = new byte[9];
    private int delaySeconds;
    // Row light state: scene, brightness, speed, points of 9 bytes (x, y, on, lum, R, G, B, cct).
    private int scene;
    private int speed = 30;
    private final List<byte[]> points = new ArrayList<>();
    private final Map<Integer, List<byte[]>> scenes = new HashMap<>();

    private final Map<Integer, byte[]> last = new HashMap<>();
    private final Chunks reader = new Chunks();
    private int trans = 1;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private int linkState = BluetoothProfile.STATE_DISCONNECTED;

    /** A light of this SKU near the phone; the app's Bluetooth adapter is switched on. */
    public StandInBleLight(Context context, int classSku, String name) {
        this.sku = classSku;
        this.name = name;
        this.rowLight = classSku == ROW_LIGHT;
        int n = SEQ.incrementAndGet();
        byte[] six = {(byte) 0xC2, 0x4B, 0x1E, (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        System.arraycopy(six, 0, mac, 0, 6);
        idl = 0x00B00000 + n;
        StringBuilder a = new StringBuilder();
        for (byte b : six) {
            a.append(a.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        address = a.toString();
        st[1] = 1;
        st[2] = (byte) 255;
        st[3] = 1;
        Arrays.fill(st, 4, 7, (byte) 255);
        st[7] = 4000 >> 8;
        st[8] = (byte) 4000;
        for (int x = 1; x <= 4; x++) {
            points.add(new byte[]{(byte) x, 1, 1, 100, (byte) 255, (byte) 255, (byte) 255, 4000 >> 8, (byte) 4000});
        }
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        if (!(Shadow.extract(adapter) instanceof RemoteDeviceShadow)) {
            throw new IllegalStateException("run with @Config(shadows = RemoteDeviceShadow.class)");
        }
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::onConnectGatt);
    }

    private void onConnectGatt(BluetoothGatt g) {
        ShadowBluetoothGatt sg = shadowOf(g);
        BluetoothGattService svc = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic t = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        t.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        svc.addCharacteristic(rx);
        svc.addCharacteristic(t);
        sg.addDiscoverableService(svc);
        sg.allowCharacteristicNotification(t);
        synchronized (this) {
            gatt = g;
            tx = t;
            app = sg.getGattCallback();
            linkState = BluetoothProfile.STATE_DISCONNECTED;
        }
        sg.setGattCallback(new Tap());
        Thread link = new Thread(() -> {
            try {
                Thread.sleep(LINK_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
            sg.notifyConnection(address);
        }, "standin-ble-link");
        link.setDaemon(true);
        link.start();
    }

    /** Between the shadow and the app's callback: sees every write, passes every call on. */
    private final class Tap extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (StandInBleLight.this) {
                if (newState == linkState) {
                    return;
                }
                linkState = newState;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] chunk = c.getValue().clone();
            byte[] packet;
            synchronized (StandInBleLight.this) {
                packet = reader.take(chunk);
            }
            app.onCharacteristicWrite(g, c, status);
            if (packet != null) {
                List<String> before = StateLines.on() ? looks() : null;
                byte[] reply = rowLight ? handleShort(packet) : handleOld(packet);
                if (before != null) {
                    StateLines.show(name, before, looks());
                }
                if (reply != null) {
                    notifyApp(reply);
                }
            }
        }
    }

    /** What the light shows of its state, one part each in a fixed order (StateLines). */
    private synchronized List<String> looks() {
        List<String> l = StateLines.light(st);
        l.add("switch-off delay " + delaySeconds + " s");
        l.add("scene " + scene + ", speed " + speed);
        for (byte[] pt : points) {
            l.add(String.format("point %d,%d %s #%02X%02X%02X %d K", pt[0], pt[1], pt[2] != 0 ? "on" : "off", pt[4], pt[5], pt[6],
                    (pt[7] & 0xff) << 8 | pt[8] & 0xff));
        }
        l.add("scenes saved: " + new TreeSet<>(scenes.keySet()));
        return l;
    }

    private void notifyApp(byte[] packet) {
        BluetoothGattCallback cb;
        BluetoothGatt g;
        BluetoothGattCharacteristic t;
        synchronized (this) {
            cb = app;
            g = gatt;
            t = tx;
        }
        for (byte[] c : Chunks.split(packet)) {
            synchronized (t) {
                t.setValue(c);
                cb.onCharacteristicChanged(g, t);
            }
        }
    }

    // ---- the XiaoO family ----

    private synchronized byte[] handleOld(byte[] p) {
        if (p.length < 24) {
            return null;
        }
        int type = getInt(p, 16);
        int end = Math.min(p.length, Math.max(24, getInt(p, 8)));
        byte[] body = Arrays.copyOfRange(p, 24, end);
        record(type, body);
        switch (type) {
            case 0x030F0000: {
                byte[] s = new byte[44];
                System.arraycopy(st, 1, s, 1, 8);
                putInt(s, 40, delaySeconds);
                return oldPacket(0x03100000, getInt(p, 0), s);
            }
            case 0x03110000:
                st[1] = body[0];
                break;
            case 0x03130000:
                st[2] = body[0];
                break;
            case 0x03170000:
                st[3] = 0;
                System.arraycopy(body, 0, st, 4, 3);
                break;
            case 0x031B0000:
                st[3] = 1;
                System.arraycopy(body, 0, st, 7, 2);
                break;
            case 0x03350000:
                delaySeconds = getInt(body, 0);
                break;
            default:
                break; // recorded, not acted on (e.g. 0x030D0000 auto colour)
        }
        return null;
    }

    private byte[] oldPacket(int type, int destTrans, byte[] body) {
        byte[] r = new byte[24 + body.length];
        putInt(r, 0, trans++);
        putInt(r, 4, destTrans);
        putInt(r, 8, r.length);
        putInt(r, 16, type);
        System.arraycopy(body, 0, r, 24, body.length);
        return r;
    }

    // ---- the row light ----

    private synchronized byte[] handleShort(byte[] p) {
        if (p.length < 11) {
            return null;
        }
        int type = (p[9] & 0xff) << 8 | p[10] & 0xff;
        byte[] body = Arrays.copyOfRange(p, 11, Math.min(p.length, 4 + (p[6] & 0xff)));
        record(type, body);
        switch (type) {
            case 0x30F:
                break;
            case 0x309:
                scenes.put((int) body[0], copy(points));
                break;
            case 0x30D:
                scene = body[0];
                List<byte[]> saved = scenes.get(scene);
                if (saved != null) {
                    points.clear();
                    points.addAll(copy(saved));
                }
                break;
            case 0x311: // x, y (0, 0: every point), then 0 off, else on
                for (byte[] pt : pointsAt(body)) {
                    pt[2] = (byte) (body[2] != 0 ? 1 : 0);
                }
                return null;
            case 0x313:
                st[2] = body[0];
                return null;
            case 0x317:
                for (byte[] pt : pointsAt(body)) {
                    System.arraycopy(body, 2, pt, 4, 3);
                }
                return null;
            case 0x31B:
                for (byte[] pt : pointsAt(body)) {
                    System.arraycopy(body, 2, pt, 7, 2);
                }
                return null;
            case 0x374:
                speed = body[0] & 0xff;
                return null;
            default:
                return null;
        }
        byte[] b = new byte[3 + 9 * points.size()];
        b[0] = (byte) scene;
        b[1] = st[2];
        b[2] = (byte) speed;
        for (int i = 0; i < points.size(); i++) {
            System.arraycopy(points.get(i), 0, b, 3 + 9 * i, 9);
        }
        byte[] r = new byte[11 + b.length];
        r[0] = p[2]; // the reply goes back to where the request came from
        r[1] = p[3];
        r[2] = p[0];
        r[3] = p[1];
        r[4] = (byte) trans++;
        r[5] = p[4];
        r[6] = (byte) (b.length + 7);
        r[9] = (byte) ((type + 1) >> 8);
        r[10] = (byte) (type + 1);
        System.arraycopy(b, 0, r, 11, b.length);
        return r;
    }

    private List<byte[]> pointsAt(byte[] body) {
        List<byte[]> found = new ArrayList<>();
        for (byte[] pt : points) {
            if (body[0] == 0 && body[1] == 0 || pt[0] == body[0] && pt[1] == body[1]) {
                found.add(pt);
            }
        }
        return found;
    }

    private static List<byte[]> copy(List<byte[]> list) {
        List<byte[]> c = new ArrayList<>();
        for (byte[] b : list) {
            c.add(b.clone());
        }
        return c;
    }

    private void record(int type, byte[] body) {
        last.put(type, body.clone());
    }

    private static int getInt(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    // ---- what tests and the start command use ----

    /** The record the app keeps for this light in its device list. */
    public byte[] searchRecord() {
        byte[] r = new byte[52];
        putInt(r, 3, sku);
        System.arraycopy(mac, 0, r, 9, 8);
        putInt(r, 19, idl);
        byte[] n = name.getBytes(Charset.forName("GBK"));
        System.arraycopy(n, 0, r, 37, Math.min(14, n.length));
        return r;
    }

    public byte[] mac() {
        return mac.clone();
    }

    /** The light goes out of reach: the app's link drops. */
    public void disconnect() {
        BluetoothGatt g;
        synchronized (this) {
            g = gatt;
        }
        if (g != null) {
            shadowOf(g).notifyDisconnection(address);
        }
    }

    public synchronized boolean isLinked() {
        return linkState == BluetoothProfile.STATE_CONNECTED;
    }

    public synchronized byte[] lastPayload(int msgType) {
        byte[] b = last.get(msgType);
        return b == null ? null : b.clone();
    }

    public synchronized boolean isOn() {
        return st[1] == 1;
    }

    public synchronized int brightness() {
        return st[2] & 0xff;
    }

    public synchronized int[] rgb() {
        return new int[]{st[4] & 0xff, st[5] & 0xff, st[6] & 0xff};
    }

    public synchronized int cct() {
        return (st[7] & 0xff) << 8 | st[8] & 0xff;
    }

    public synchronized int delaySeconds() {
        return delaySeconds;
    }

    public synchronized int speed() {
        return speed;
    }

    public synchronized int scene() {
        return scene;
    }

    /** The row light's point i: x, y, on, lum, R, G, B, cct (2 bytes). */
    public synchronized byte[] point(int i) {
        return points.get(i).clone();
    }
}
