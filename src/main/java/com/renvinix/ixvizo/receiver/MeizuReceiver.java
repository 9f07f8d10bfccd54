/*
 * Extends Umeng's Meizu push receiver; onRegister adds nothing and only hands the register id to
 * the superclass.
 */
package com.renvinix.ixvizo.receiver;

import android.content.Context;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuReceiver extends UmengMeizuPushReceiver {
    @Override
    public void onRegister(Context context, String registerId) {
        super.onRegister(context, registerId);
    }
}
