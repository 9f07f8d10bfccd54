/*
 * Stand-in for the Umeng push SDK (not served by any registry), written from this app's callers:
 * the handler the app overrides to show a received notification message.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** Shows a notification message; the app overrides it with its own notification. */
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }
}
