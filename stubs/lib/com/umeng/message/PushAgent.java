/*
 * Stand-in for the Umeng push SDK (not served by any registry), written from this app's callers.
 * A push service is not rebuilt: this keeps the message handler and answers every register()
 * with onFailure, since no push service exists to give a device token. Nothing goes on the network.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public static void setup(Context context, String appKey, String appSecret) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Answers on the main thread that registration failed: there is no push service. */
    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service in this build");
            }
        });
    }
}
