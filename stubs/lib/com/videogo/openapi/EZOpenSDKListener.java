/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the SDK's callback types.
 */
package com.videogo.openapi;

public final class EZOpenSDKListener {

    private EZOpenSDKListener() {
    }

    /** Told each step a camera reaches while it joins Wi-Fi. */
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
