/*
 * Stand-in for EasyLink_plus of the MXCHIP EasyLink provisioning library, which the old app kept
 * under its own package (not served by any registry). Its real work is a radio protocol that a
 * Wi-Fi module listens for; there is no such module here, so this stand-in only keeps the sending
 * state the callers start and stop.
 */
package com.app.ixvizo.easylink;

public class EasyLink_plus {
    private static EasyLink_plus instance;
    private boolean sending;

    public static synchronized EasyLink_plus getInstence() {
        if (instance == null) {
            instance = new EasyLink_plus();
        }
        return instance;
    }

    public void transmitSettings(byte[] ssid, byte[] key, byte[] userinfo) {
        sending = true;
    }

    public void stopTransmitting() {
        sending = false;
    }
}
