/*
 * Receiver for Wi-Fi connection results; subclasses implement the success and failure callbacks,
 * each given the receiver itself, and the constructor keeps the WifiManager and SSID for them.
 */
package sdk.link.APLinkHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 监听连接 WiFi 的结果：网络连上回调 onSuccess，密码认证失败回调 onFail。
 */
public abstract class WifiReceiver extends BroadcastReceiver {
    protected WifiManager wifiManager;
    protected String ssid;

    public WifiReceiver(WifiManager wifiManager, String ssid) {
        this.wifiManager = wifiManager;
        this.ssid = ssid;
    }

    public abstract void onFail(WifiReceiver self);

    public abstract void onSuccess(WifiReceiver self);

    @Override
    public void onReceive(Context context, Intent intent) {
        // It must be registered for both actions to see both outcomes.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Any connected network fires onSuccess; the SSID is not compared here.
            if (info != null && info.isConnected()) {
                onSuccess(this);
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Only an authentication error counts as failure; -1 is the default when the intent
            // has no error extra.
            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                onFail(this);
            }
        }
    }
}
