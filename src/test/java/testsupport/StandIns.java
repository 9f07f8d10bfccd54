package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renvinix.znlib.util.ServerUrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.PublicMessageManger;
import sdk.service.OWebSocket;
import sdk.service.WifiService;
import sdk.util.SKUUtil;
import sdk.util.SyncDeviceUtil;
import sdk.util.UDPUtil;
import standin.cloud.StandInCloud;
import standin.device.CloudRelay;
import standin.device.SimDevice;
import standin.device.StandInDevice;

/**
 * The app on the stand-ins: the cloud and the Wi-Fi devices started on this machine, the app's
 * settings pointed at them, its services started as the Application starts them.
 */
public final class StandIns implements Closeable {
    public final StandInCloud cloud;
    public final StandInDevice devices;
    public final IxvizoApplication app;
    private final CloudRelay relay;
    private WifiService service;

    private StandIns() throws IOException {
        cloud = new StandInCloud();
        // a loopback address of its own (all of 127/8 is this machine), so that no other build's
        // stand-in bound on the same port takes this one's frames
        String host = "127.0." + (1 + new Random().nextInt(250)) + "." + (2 + new Random().nextInt(250));
        devices = new StandInDevice(host, StandInDevice.PORT);
        devices.setCloud(cloud::register);
        devices.setReports(cloud::report);
        relay = new CloudRelay(host, devices, cloud::cloudKey);
        app = (IxvizoApplication) RuntimeEnvironment.getApplication();
        ServerUrl.setBase(app, cloud.baseUrl());
        IxvizoApplication.getSPU().setIPBroadcast(host);
        IxvizoApplication.getSPU().setIPCloud(host);
    }

    /** The stand-ins, with the app pointed at them and its services started, as after consent. */
    public static StandIns start() throws IOException {
        StandIns s = new StandIns();
        s.app.initPrivacyAbout();
        return s;
    }

    /** The stand-ins and the settings only: the app starts its services itself. */
    public static StandIns servers() throws IOException {
        return new StandIns();
    }

    /** Logs in by phone with the SMS code the cloud sent, as the login screen does; gives the user id. */
    public int logIn(String phone) throws InterruptedException {
        assertEquals("success", call(cb -> PublicMessageManger.SEND_TEXTMSG_NEW(phone, cb)));
        assertEquals("success", call(cb -> PublicMessageManger.SEND_REGISTER_New(phone, 2, cloud.lastSmsCode(phone), cb)));
        startService();
        return cloud.userId(phone);
    }

    /** The Wi-Fi service, created as the system would after startService (needs a login first). */
    public WifiService startService() {
        if (service == null) {
            service = Robolectric.buildService(WifiService.class, app.serviceIntent).create().get();
        }
        return service;
    }

    /** A stand-in device of that SKU, added to the account as the end of a link adds one. */
    public SimDevice addDevice(int classSku, String name) throws InterruptedException {
        SimDevice sim = devices.add(classSku, name);
        BaseDevice found = SKUUtil.getDeviceTypeBySearcgData(sim.searchRecord());
        assertEquals("success", call(cb -> SyncDeviceUtil.AddNewListDevice(Collections.singletonList(found), null, cb)));
        return sim;
    }

    /** The app's own object for a stand-in device. */
    public static BaseDevice device(SimDevice sim) {
        return DeviceManger.getDeviceByMac(sim.mac());
    }

    @Override
    public void close() {
        if (service != null) {
            // the service's onDestroy ends the process, so its threads are stopped here
            Thread receiver = ReflectionHelpers.getField(service, "receiveMesThread");
            receiver.interrupt();
            // It waits in receive() on the app's socket, which the next test's service shares: a
            // datagram too short to be a frame wakes it to see the interrupt, so that it takes no
            // frame of the next test (and handles none alongside that test's receiver).
            DatagramSocket appSocket = ReflectionHelpers.getStaticField(UDPUtil.class, "sendSocket");
            try (DatagramSocket s = new DatagramSocket()) {
                s.send(new DatagramPacket(new byte[1], 1, InetAddress.getLoopbackAddress(), appSocket.getLocalPort()));
                receiver.join(2000);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (WifiService.TransHandler != null) {
                WifiService.TransHandler.getLooper().quit();
            }
        }
        OWebSocket.DisConnect();
        relay.close();
        devices.close();
        cloud.close();
    }

    public interface Call {
        void send(IWifiMsgCallback cb) throws Exception;
    }

    /** Sends with a callback and returns how it ended: success, timeout, fail N, or null. */
    public static String call(Call c) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        try {
            c.send(new AWifiCallback() {
                @Override
                public void onSucess() {
                    end("success");
                }

                @Override
                public void onTimeout() {
                    end("timeout");
                }

                @Override
                public void onFail_Content(int code) {
                    end("fail " + code);
                }

                private void end(String how) {
                    result.compareAndSet(null, how);
                    done.countDown();
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // timeouts are posted on loopers, whose clock moves only when the test moves it
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            tick();
        }
        return result.get();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, moving the clock and the main looper on. */
    public static void await(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.holds()) {
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            tick();
        }
    }

    /** The phone on that Wi-Fi network, as Android reports it. */
    public static void onWifi(String ssid, String bssid, int frequency) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
    }

    /** A Wi-Fi network in the phone's range: its scans see it too. */
    public static void inRange(String ssid, String bssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> air = new ArrayList<>();
        if (wifi.getScanResults() != null) {
            air.addAll(wifi.getScanResults());
        }
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = 2437;
        air.add(r);
        shadowOf(wifi).setScanResults(air);
    }

    private static long lastTick = System.currentTimeMillis();

    /**
     * Moves the app's clock on by the real time since the last tick (at most 200 ms), so delayed
     * messages such as command timeouts come due as on a phone; then runs the main looper.
     */
    public static void tick() {
        long now = System.currentTimeMillis();
        long step = Math.max(1, Math.min(now - lastTick, 200));
        lastTick = now;
        ShadowSystemClock.advanceBy(Duration.ofMillis(step));
        ShadowLooper.shadowMainLooper().idle();
    }
}
