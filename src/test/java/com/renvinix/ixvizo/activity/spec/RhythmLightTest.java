/*
 * Checks the rhythm light's screen against a simulated device: the position prompt shown on
 * opening, the overlay that blocks mode tabs while the light is off, the light and auto-run
 * switches, the mode tabs, and the curve screen reached from the rhythm page. A second test
 * rebuilds the screen through a system recreate and checks that the mode cards still carry text.
 * Each test gets a fresh bench in setUp, which tearDown closes.
 */
package com.renvinix.ixvizo.activity.spec;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.device.SimDevice;

/** The rhythm light: light and rhythm switches, the mode pages, the area prompt, the curve page. */
@RunWith(RobolectricTestRunner.class)
public class RhythmLightTest {
    private DeviceScreens bench;

    @Before
    public void setUp() throws Exception {
        bench = new DeviceScreens();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    @Test
    public void switchesPagesPositionAndCurve() throws Exception {
        SimDevice sim = bench.add(0x0011003E, "Rhythm");
        ActivityRhythmLight screen = bench.open(ActivityRhythmLight.class, sim);

        // no position yet: the prompt's second choice keeps the standard one
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        await(() -> sim.lastPayload(0x02610000) != null);
        // The kept position reaches the device in a 0x02610000 message as little-endian floats at
        // byte offsets 4 and 10, each compared to within 0.001.
        ByteBuffer pos = ByteBuffer.wrap(sim.lastPayload(0x02610000)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(116.40529f, pos.getFloat(4), 0.001f);
        assertEquals(39.904987f, pos.getFloat(10), 0.001f);

        // the light is off: a finger on a mode tab lands on the overlay
        ViewPager pages = screen.findViewById(R.id.vp);
        // The page shown before the touch, to compare with after it.
        int page = pages.getCurrentItem();
        View tab = screen.findViewById(R.id.ll2);
        int[] at = new int[2];
        // The touch aims 5 pixels inside the tab's top-left corner in window coordinates and goes
        // through the decor view, so whatever view lies on top receives it.
        tab.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        // Idling the main looper runs any page change the touch posted before the page is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, pages.getCurrentItem());

        screen.findViewById(R.id.check_light).performClick();
        // Once the light is on the controls respond: state byte 52 follows auto run, tab 2 gives
        // mode 1 with cct 5700, and tab 1 gives mode 4.
        await(sim::isOn);
        tap(screen.findViewById(R.id.check_auto_run));
        await(() -> sim.stateByte(52) == 1);
        screen.findViewById(R.id.ll2).performClick();
        await(() -> sim.mode() == 1);
        assertEquals(5700, sim.cct());
        screen.findViewById(R.id.ll1).performClick();
        await(() -> sim.mode() == 4);

        // the rhythm page (the first) offers its curve
        View curve = null;
        // Of the pages' btn_next buttons, the last visible one found is taken as the curve entry.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            View b = f.getView().findViewById(R.id.btn_next);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                curve = b;
            }
        }
        curve.performClick();
        ActivityRhythmLightView view = next(screen, ActivityRhythmLightView.class);
        view.findViewById(R.id.btn_start).performClick();
        // Starting the curve sends a 0x03F60000 message to the device.
        await(() -> sim.lastPayload(0x03F60000) != null);
        assertNotNull(view.findViewById(R.id.suitlines));
    }

    @Test
    public void theModeCardsComeBackWhenTheSystemRecreatesTheScreen() throws Exception {
        SimDevice sim = bench.add(0x0011003E, "Rhythm");
        // This first open fills the device state; the screen under test is then built separately
        // from an intent carrying the device's mac, set up and recreated.
        bench.open(ActivityRhythmLight.class, sim); // queries the state, as the device list does
        ActivityController<ActivityRhythmLight> controller = Robolectric.buildActivity(ActivityRhythmLight.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityRhythmLight.class).putExtra("mac", sim.mac())).setup();
        // recreate destroys the activity and builds a new one, restoring its fragments from saved
        // state.
        controller.recreate();
        int cards = 0;
        // Each restored fragment with a mode label must show non-empty text, and at least one such
        // card must exist.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            TextView mode = f.getView().findViewById(R.id.tv_mode);
            if (mode != null) {
                assertNotEquals("", mode.getText().toString());
                cards++;
            }
        }
        assertNotEquals(0, cards);
    }
}
