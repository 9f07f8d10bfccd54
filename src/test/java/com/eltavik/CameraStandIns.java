package com.eltavik;

import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.View;

import com.renvinix.ixvizo.util.CameraHelper;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import sdk.device.WIFI.WifiCamera_C6T;
import standin.camera.CameraCloud;
import standin.camera.SimCamera;
import testsupport.StandIns;

/** The stand-ins with the camera cloud on the app cloud's server, where the app's HTTP setting points. */
public class CameraStandIns implements Closeable {
    public static final String SERIAL = "D12345678";
    public static final String CODE = "ABCDEF";

    public final StandIns standIns;
    public final CameraCloud cloud = new CameraCloud();

    public CameraStandIns() throws IOException {
        this(StandIns.start());
    }

    public CameraStandIns(StandIns standIns) {
        this.standIns = standIns;
        standIns.cloud.addContext("/api/lapp/", cloud);
    }

    /** A camera already on the account of the app's key. */
    public SimCamera ownedCamera() {
        return cloud.addOwnedCamera(WifiCamera_C6T.appkey, SERIAL, CODE);
    }

    /** A token of the app's key, fetched as the app fetches it. */
    public String token() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        CameraHelper.getToken(WifiCamera_C6T.appkey, WifiCamera_C6T.appsecret, new CameraHelper.TokenCallback() {
            @Override
            public void fail() {
            }

            @Override
            public void success(String t) {
                token.set(t);
            }
        });
        StandIns.await(() -> token.get() != null);
        return token.get();
    }

    @Override
    public void close() {
        standIns.close();
    }

    /** A finger tap: down then up, as the switches and PTZ keys take it. */
    public static void tap(View v) {
        assertNotNull(v);
        press(v, MotionEvent.ACTION_DOWN);
        press(v, MotionEvent.ACTION_UP);
    }

    public static void press(View v, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
