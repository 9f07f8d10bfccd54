/*
 * Stand-in for the MXCHIP EasyLink provisioning library (not served by any registry). Its real
 * work is a radio protocol that a Wi-Fi module listens for; there is no such module here, so this
 * stand-in only keeps the sending state the callers start and stop.
 */
package com.mxchip.easylink;

import android.content.Context;

public class EasyLinkAPI {
    private boolean sending;

    public EasyLinkAPI(Context ctx) {
    }

    public void startEasyLink(Context ctx, String ssid, String pwd) {
        sending = true;
    }

    public void stopEasyLink() {
        sending = false;
    }
}
