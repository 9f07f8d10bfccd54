/*
 * Checks the desk lamp screens by acting on their controls and waiting for the simulated device's
 * state to change. ActivitySetDeskLamp serves both the 0x00050060 and the 0x0005001C lamp, so the
 * second test only checks that the same mapping holds for the second code. The 0061 lamp moves its
 * arm light and head light into ArmControl and LightControl screens, which open from its main
 * screen. Every test adds its device on a fresh bench that tearDown closes.
 */
package com.renvinix.ixvizo.activity.spec;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.press;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.countdown.ActivityDesklampCountDown;
import com.renvinix.ixvizo.activity.spec.desklamp_0061.ActivityWifiDesklamp_0061;
import com.renvinix.ixvizo.activity.spec.desklamp_0061.ArmControl;
import com.renvinix.ixvizo.activity.spec.desklamp_0061.LightControl;
import com.renvinix.ixvizo.view.Clock;
import com.renvinix.ixvizo.view.XRadioGroup;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.device.WIFI.Desklamp_0560;
import standin.device.SimDevice;

/** Desk lamps 0560 (and 001C) and 0061: modes, eye care, countdown, arm and head light. */
@RunWith(RobolectricTestRunner.class)
public class DeskLampsTest {
    private DeviceScreens bench;

    @Before
    public void setUp() throws Exception {
        bench = new DeviceScreens();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    /**
     * The index is zero based within the group's child radios, while device modes in these tests
     * start at 1.
     */
    private static void pressMode(XRadioGroup modes, int index) {
        press(modes.getmChildRadios().get(index));
    }

    @Test
    public void deskLampModeEyeCareAndCountdown() throws Exception {
        SimDevice sim = bench.add(0x00050060, "Desk");
        ActivitySetDeskLamp screen = bench.open(ActivitySetDeskLamp.class, sim);
        tap(screen.findViewById(R.id.lgt_switch));
        await(sim::isOn);
        pressMode(screen.findViewById(R.id.mode_sel), 1);
        // Index 1 gives mode 2.
        await(() -> sim.mode() == 2);

        slide(screen.findViewById(R.id.sleep_bar), 20);
        // A sleep progress of 20 gives 30 minutes, stored as 1800 seconds; together with the 001C
        // case, where 5 gives 900, both fit minutes = progress + 10.
        await(() -> sim.stateInt(52) == 30 * 60);
        tap(screen.findViewById(R.id.sit_long_sch));
        await(() -> sim.stateByte(76) == 1);

        screen.findViewById(R.id.count_down_layout).performClick();
        // Waits until an activity has been started, because the click does not start one at once.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ActivityDesklampCountDown countDown = next(screen, ActivityDesklampCountDown.class);
        ((Clock) countDown.findViewById(R.id.count_down_lock)).setProgress(30);
        press(countDown.findViewById(R.id.open));
        // A clock progress of 30 sends 1800 seconds in the int at offset 64 and sets byte 77 to 1.
        await(() -> sim.stateInt(64) == 1800 && sim.stateByte(77) == 1);
        Button open = countDown.findViewById(R.id.open);
        // The same button turns to Stop while the countdown runs, and pressing it again stops the
        // countdown.
        await(() -> open.getText().toString().equals(countDown.getString(R.string.stop)));
        press(open);
        await(() -> sim.stateByte(77) == 0);
        assertTrue(sim.isOn()); // a stopped countdown leaves the lamp as it is
    }

    @Test
    public void sku001CIsTheSameDeskLamp() throws Exception {
        SimDevice sim = bench.add(0x0005001C, "Desk");
        assertTrue(DeviceScreens.device(sim) instanceof Desklamp_0560);
        ActivitySetDeskLamp screen = bench.open(ActivitySetDeskLamp.class, sim);
        slide(screen.findViewById(R.id.sleep_bar), 5);
        await(() -> sim.stateInt(52) == 15 * 60);
    }

    @Test
    public void lamp0061ModeArmAndHeadLight() throws Exception {
        SimDevice sim = bench.add(0x00050061, "Desk");
        ActivityWifiDesklamp_0061 screen = bench.open(ActivityWifiDesklamp_0061.class, sim);
        tap(screen.findViewById(R.id.lgt_switch));
        await(sim::isOn);
        pressMode(screen.findViewById(R.id.mode_sel), 2);
        // Index 2 gives mode 3.
        await(() -> sim.mode() == 3);

        screen.findViewById(R.id.arm_control).performClick();
        ArmControl arm = next(screen, ArmControl.class);
        tap(arm.findViewById(R.id.lgt_switch));
        await(() -> sim.stateByte(52) == 1);
        slide(arm.findViewById(R.id.bright_bar), 90);
        // Both brightness checks expect the slid value plus 10, so 90 gives 100 and 190 gives 200.
        await(() -> sim.stateByte(53) == 100);

        screen.findViewById(R.id.light_control).performClick();
        LightControl head = next(screen, LightControl.class);
        tap(head.findViewById(R.id.lgt_switch));
        await(() -> sim.stateByte(54) == 1);
        slide(head.findViewById(R.id.bright_bar), 190);
        await(() -> sim.stateByte(55) == 200);
        slide(head.findViewById(R.id.ct_bar), 1300);
        // The colour temperature is big-endian in bytes 56 and 57, and 1300 on the bar is expected
        // as 4000.
        await(() -> (sim.stateByte(56) << 8 | sim.stateByte(57)) == 4000);
        assertEquals(1, sim.stateByte(52)); // the arm light stays as it was
    }
}
