/*
 * Application that keeps its application Context in a static field and, at startup, configures and
 * initializes EZOpenSDK with AppKey; getContext and getOpenSDK expose both to the rest of the app.
 */
package com.eltavik;

import android.app.Application;
import android.content.Context;

import com.videogo.openapi.EZOpenSDK;

public class OblatixApplication extends Application {

    private static Context mContext;

    public static boolean ismOrientation = true;
    public static boolean screenmOrientation = true;

    public static String AppKey = "YOUR_OBLATIX_APP_KEY";

    public void getOppontext(Context OppContext) {

    }

    public static Context getContext() {
        return mContext;
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initSDK runs; getContext returns null until onCreate has reached this point.
        mContext = getApplicationContext();
        initSDK();
    }

    public void initSDK() {
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(true);
        EZOpenSDK.initLib(this, AppKey, "");
    }


}
