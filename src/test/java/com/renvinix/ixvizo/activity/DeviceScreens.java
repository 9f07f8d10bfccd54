package com.renvinix.ixvizo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.renvinix.ixvizo.activity.timer.DateList;
import com.talritra.ixvizo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdk.device.BaseDevice;
import sdk.util.SyncDeviceUtil;
import standin.device.SimDevice;
import testsupport.StandIns;

/** The device screens' bench: a logged-in user on the stand-ins, devices added to the account. */
public class DeviceScreens {
    public final StandIns standIns;

    public DeviceScreens() throws Exception {
        this(StandIns.start());
    }

    public DeviceScreens(StandIns standIns) throws Exception {
        this.standIns = standIns;
        standIns.logIn("13800000004");
    }

    /** A device of this SKU on the stand-in, added to the account as a link adds one. */
    public SimDevice add(int sku, String name) throws Exception {
        return standIns.addDevice(sku, name);
    }

    /** ... whose SKU has these default scenes ([{"sceneName","sceneStatus"}]), with the device list downloaded again. */
    public SimDevice add(int sku, String name, String scenes) throws Exception {
        standIns.cloud.setSkuScenes(sku, 1, scenes);
        SimDevice sim = add(sku, name);
        assertEquals("success", StandIns.call(SyncDeviceUtil::DownloadDevice));
        return sim;
    }

    public static BaseDevice device(SimDevice sim) {
        return StandIns.device(sim);
    }

    /** As the device list does: query the state, then open the screen with the "mac" extra. */
    public <A extends Activity> A open(Class<A> screen, SimDevice sim) throws Exception {
        return open(screen, sim, new Intent());
    }

    public <A extends Activity> A open(Class<A> screen, SimDevice sim, Intent extras) throws Exception {
        assertEquals("success", StandIns.call(cb -> device(sim).SEND_QUERYDEVICESTATE(2, cb)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)
                .putExtra("mac", sim.mac());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void await(StandIns.Condition c) throws Exception {
        StandIns.await(c);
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

    /** In the day list the screen started: these rows ticked and saved, the days handed back. */
    public static void chooseDays(Activity from, int... rows) {
        DateList days = next(from, DateList.class);
        ListView list = days.findViewById(R.id.chose_listview);
        for (int d : rows) {
            list.performItemClick(list.getAdapter().getView(d, null, list), d, d);
        }
        days.findViewById(R.id.chose_save).performClick();
        returnResult(from, days);
    }

    public void close() {
        standIns.close();
    }
}
