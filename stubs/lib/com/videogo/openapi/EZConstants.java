/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the SDK's enumerations.
 */
package com.videogo.openapi;

public final class EZConstants {

    private EZConstants() {
    }

    /** Steps of a camera joining Wi-Fi, in the order they are reached. */
    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTING, DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED
    }

    /** Picture qualities of a live stream, from the lightest to the sharpest. */
    public enum EZVideoLevel {
        VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2), VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }
}
