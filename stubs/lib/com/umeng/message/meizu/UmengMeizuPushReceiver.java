/*
 * Stand-in for the Umeng Meizu push channel (not served by any registry), written from this app's
 * callers: the receiver the app's Meizu receiver extends. No Meizu push service sends to it, so
 * it receives nothing and onRegister is never reached from here.
 */
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UmengMeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** Called with the id the Meizu push service registered the device under. */
    public void onRegister(Context context, String registerId) {
    }
}
