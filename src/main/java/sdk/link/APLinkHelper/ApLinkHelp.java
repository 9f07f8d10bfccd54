/*
 * Checks up to three times, five seconds apart, whether the phone has joined the device's soft-AP
 * network. On each tick it tests that Wi-Fi is connected, that the SSID passes APLink's soft-AP
 * check and that the Wi-Fi IP is valid. The first tick where all three hold disposes the timer and
 * calls success. If the third tick still fails, it disposes the timer and calls fail. The
 * subscription is kept in the static dis field, so a later call replaces the stored reference.
 */
package sdk.link.APLinkHelper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import sdk.applicaition.IxvizoApplication;
import sdk.link.LinkInstance.APLink;
import sdk.util.NetUtil;

public class ApLinkHelp {
    /**
     * Resolved once from the application context when the class loads.
     */
    private static WifiManager mWifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
    private static int REPLAY_COUNT = 3;
    private static Disposable dis;

    public static void doSendApLink(Callback callback) {
        // A one-slot array lets the lambda reach its own subscription, which doOnSubscribe fills
        // before the first emission.
        final Disposable[] own = new Disposable[1];
        // Emits 0, 1 and 2 at 0, 5 and 10 seconds on RxJava's computation scheduler, so the checks
        // and callbacks run off the main thread.
        dis = Observable.intervalRange(0, REPLAY_COUNT, 0, 5, TimeUnit.SECONDS)
                .doOnSubscribe(d -> own[0] = d)
                .subscribe((aLong) -> {
                    boolean isWifiConnection = NetUtil.isWifiConnected(IxvizoApplication.getInstance());
                    String ssid = NetUtil.getSsid();
                    boolean isIxvizoApSSID = APLink.isSoftAPSSIDCorrect(ssid);
                    boolean ipValid = ip();
                    Log.d("Liao", "doSendApLink " + aLong);
                    if (isWifiConnection & isIxvizoApSSID & ipValid) {
                        own[0].dispose();
                        Log.d("Liao", "doSendApLink success");
                        callback.success();
                        return;
                    }
                    // With REPLAY_COUNT at 3 the last tick is aLong 2, ten seconds after the
                    // start.
                    if (aLong == REPLAY_COUNT - 1) {
                        own[0].dispose();
                        Log.d("Liao", "doSendApLink fail");
                        callback.fail();
                    }
                });
    }

    /**
     * Starts from the Wi-Fi address; only a non-loopback interface address equal to it is taken, so
     * addresses of other links do not count. If the interface scan throws, the Wi-Fi value stays.
     */
    private static boolean ip() {
        String ip = intToIp(mWifiManager.getConnectionInfo().getIpAddress());
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().equals(ip)) {
                        ip = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return !(null == ip || ip.equalsIgnoreCase("0.0.0.0"));
    }

    /**
     * Formats the low byte first, so 0x0101A8C0 becomes 192.168.1.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Exactly one of these two methods is called per doSendApLink run, from the timer thread.
     */
    public interface Callback {
        void success();

        void fail();
    }
}
