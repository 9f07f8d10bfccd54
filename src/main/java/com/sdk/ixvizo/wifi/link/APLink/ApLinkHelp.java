/*
 * Checks up to three times, five seconds apart, whether the phone has joined the device's soft AP,
 * and reports the result through Callback. Each tick of the RxJava timer tests Wi-Fi connectivity,
 * the current SSID against OPAPLink's soft-AP rule, and the address ip() rebuilds with intToIp.
 * The first tick that passes all three disposes the timer and calls success. If none passes, the
 * last tick calls fail.
 */
package com.sdk.ixvizo.wifi.link.APLink;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.link.LinkInstance.OPAPLink;
import com.sdk.ixvizo.wifi.util.NetUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

public class ApLinkHelp {

    private static WifiManager mWifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    private static Disposable dis;

    private static int REPLAY_COUNT = 3;

    public static void doSendApLink(Callback callback) {
        // doOnSubscribe fills this before any tick arrives, so the handler can dispose its own
        // timer without relying on dis having been assigned by then.
        final Disposable[] own = new Disposable[1];
        // Emits 0, 1 and 2 at 0 s, 5 s and 10 s on RxJava's computation scheduler, so both
        // callbacks run off the main thread.
        dis = Observable.intervalRange(0, REPLAY_COUNT, 0, 5, TimeUnit.SECONDS)
                .doOnSubscribe(d -> own[0] = d)
                .subscribe(aLong -> {
                    boolean isWifiConnection = NetUtil.isWifiConnected(IxvizoApplication.getInstance());
                    String ssid = NetUtil.getSsid();
                    boolean isIxvizoApSSID = OPAPLink.isSoftAPSSIDCorrect(ssid);

                    boolean ipValid = ip();
                    Log.d("Liao", "doSendApLink " + aLong);
                    if (isWifiConnection &
                            isIxvizoApSSID &
                            ipValid) {
                        own[0].dispose();
                        Log.d("Liao", "doSendApLink success");
                        callback.success();
                        return;
                    }

                    // Reached only after a failed check; with REPLAY_COUNT 3 this is aLong 2, the
                    // tick at 10 s, and no tick follows it.
                    if (aLong == REPLAY_COUNT - 1) {
                        own[0].dispose();
                        Log.d("Liao", "doSendApLink fail");
                        callback.fail();
                    }
                });
    }


    private static boolean ip() {
        // Starts with the WifiManager address. Only a non-loopback interface address equal to it
        // is taken below, so addresses of other links do not count.
        String ipString = intToIp(mWifiManager.getConnectionInfo().getIpAddress());
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().equals(ipString)) {
                        ipString = ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return !(ipString == null || ipString.equalsIgnoreCase("0.0.0.0"));
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);

    }

    public interface Callback {
        void fail();

        void success();
    }

}
