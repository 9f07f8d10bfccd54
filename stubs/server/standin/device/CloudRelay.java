/*
 * Stand-in for the cloud relay the app's UDP commands also go to (test/run-time only; the real
 * service is not rebuilt): UDP port 65501 on a loopback address. It takes the frames the app sends
 * to the cloud alone, hands each to the stand-in device it names and sends that device's answer
 * back; it commands no device on its own and answers nothing itself.
 */
package standin.device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.function.IntFunction;

public class CloudRelay implements Closeable {
    /** The app's CLOUD_SERVICE_PORT. */
    public static final int PORT = 65501;

    private final DatagramSocket socket;
    private final StandInDevice devices;
    private final IntFunction<byte[]> keys;

    /** Relays to these devices; keys gives a user's cloud token as bytes, null for no such user. */
    public CloudRelay(String host, StandInDevice devices, IntFunction<byte[]> keys) throws IOException {
        this.devices = devices;
        this.keys = keys;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, PORT));
        StandInDevice.receive(socket, this::onFrame, "standin-cloud-relay");
    }

    @Override
    public void close() {
        socket.close();
    }

    private void onFrame(byte[] f, DatagramPacket from) throws IOException {
        // The app sends a frame for the cloud alone (SEND_CloudOnly) with a payload in the clear.
        // One it also sends the device on the LAN has no payload, or one under the device key
        // that fails the CRC (taken over the plain payload): the device has that one already.
        if (f.length <= Frame.HEAD) {
            return;
        }
        byte[] key = keys.apply(Frame.getInt(f, 60)); // the sender's user id
        if (key == null) {
            return;
        }
        Frame.xor(f, key, 100, Frame.HEAD);
        if (Frame.getInt(f, 108) + 100 != f.length || !Frame.crcOk(f)) {
            return;
        }
        for (byte[] reply : devices.fromCloud(f)) {
            Frame.xor(reply, key, 100, Frame.HEAD);
            socket.send(new DatagramPacket(reply, reply.length, from.getAddress(), from.getPort()));
        }
    }
}
