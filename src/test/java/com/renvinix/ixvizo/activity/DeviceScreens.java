package com.renvinix.ixvizo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.service.WifiService;
import standin.device.SimDevice;
import standin.device.StandInDevice;

/** The device screens' test bench: the stand-in device, the app's device list and its service. */
public class DeviceScreens {
    public final StandInDevice standIn;
    private final JSONArray list = new JSONArray();

    public DeviceScreens() throws Exception {
        // a loopback address of its own, so that another build's stand-in on 127.0.0.1 takes none
        // of this one's frames
        String host = "127.0." + (1 + new Random().nextInt(250)) + "." + (2 + new Random().nextInt(250));
        standIn = new StandInDevice(host, StandInDevice.PORT);
        IxvizoApplication app = app();
        app.getSPU().setUserID(1001);
        app.getSPU().setPWDcloud("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        app.getSPU().setIPBroadcast(host);
        app.initPrivacyAbout();
        Robolectric.buildService(WifiService.class, app.serviceIntent).create();
    }

    static IxvizoApplication app() {
        return (IxvizoApplication) RuntimeEnvironment.getApplication();
    }

    /** A device of this SKU on the stand-in, in the app's stored device list. */
    public SimDevice add(int sku, String name) throws Exception {
        return add(sku, name, "{}");
    }

    /** ... with these local scenes ({"version":n,"content":[{"sceneName","sceneStatus"}]}). */
    public SimDevice add(int sku, String name, String scenes) throws Exception {
        SimDevice sim = standIn.add(sku, name);
        list.put(new JSONObject().put("searchdata", sim.searchRecordHex()).put("localscene", new JSONObject(scenes))
                .put("isshare", 0).put("roomid", 0).put("roomname", "").put("icon", ""));
        app().getSharedPreferences("IXVIZO_SP", 0).edit().putString("device_list", list.toString()).commit();
        app().getSPU().ReadDevList();
        return sim;
    }

    public static BaseDevice device(SimDevice sim) {
        return DeviceManger.getDeviceByMac(sim.mac());
    }

    /** As the device list does: query the state, then open the screen with the "mac" extra. */
    public <A extends Activity> A open(Class<A> screen, SimDevice sim) throws Exception {
        return open(screen, sim, new Intent());
    }

    public <A extends Activity> A open(Class<A> screen, SimDevice sim, Intent extras) throws Exception {
        BaseDevice dev = device(sim);
        boolean[] done = {false};
        dev.SEND_QUERYDEVICESTATE(2, new sdk.callback.AWifiCallback() {
            @Override
            public void onSucess() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)
                .putExtra("mac", sim.mac());
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        return c.get();
    }

    /** Runs the main looper and the clock until the condition holds (8 s at most). */
    public static void await(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.call()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** A finger tap: down and up on the view, as CheckedView and friends need. */
    public static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A pressed click, for listeners that act only on isPressed(). */
    public static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /** The user drags the bar to this position and lets go. */
    public static void slide(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // the listener is the screen's LgtSeekBarListener
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The screen the last one started, built from the intent it sent. */
    public static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    public void close() {
        standIn.close();
    }
}
