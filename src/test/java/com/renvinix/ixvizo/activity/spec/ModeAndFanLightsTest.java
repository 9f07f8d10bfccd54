/*
 * Checks the mode lights and the fan light by pressing their controls and waiting for the
 * simulated device to report the matching switch, mode, speed, timer or countdown. pressMode takes
 * an ActivityModeWifiLight, and the common and two-mode screens are passed to it too, so they
 * share its mode_sel group. The fan test goes through a timer list, the timer editor and the
 * countdown screen, and fetches each with next() after the click that starts it. Each test uses a
 * fresh bench that tearDown closes.
 */
package com.renvinix.ixvizo.activity.spec;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.press;
import static com.renvinix.ixvizo.activity.DeviceScreens.returnResult;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.countdown.ActivityFanCountDown;
import com.renvinix.ixvizo.activity.timer.FanTimeList;
import com.renvinix.ixvizo.activity.timer.TimerEdit;
import com.renvinix.ixvizo.view.Clock;
import com.renvinix.ixvizo.view.XRadioGroup;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import standin.device.SimDevice;

/** Mode lights, the two-mode light and the fan light with its timers and countdown. */
@RunWith(RobolectricTestRunner.class)
public class ModeAndFanLightsTest {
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
     * Button indices are zero based, so on the plain mode light index n sends mode n + 1.
     */
    private static void pressMode(ActivityModeWifiLight screen, int index) {
        press(((XRadioGroup) screen.findViewById(R.id.mode_sel)).getmChildRadios().get(index));
    }

    @Test
    public void modeLightSendsTheModeOfTheButton() throws Exception {
        SimDevice sim = bench.add(0x000F0032, "Mode");
        ActivityModeWifiLight screen = bench.open(ActivityModeWifiLight.class, sim);
        tap(screen.findViewById(R.id.lgt_switch));
        await(sim::isOn);
        pressMode(screen, 1);
        // Index 1 gives mode 2, and index 3 below gives mode 4.
        await(() -> sim.mode() == 2);
        pressMode(screen, 3);
        await(() -> sim.mode() == 4);
    }

    @Test
    public void otherModeLightsSwapModesTwoAndThree() throws Exception {
        SimDevice sim = bench.add(0x0100010E, "Common");
        ActivityModeCommonWifiLight screen = bench.open(ActivityModeCommonWifiLight.class, sim);
        tap(screen.findViewById(R.id.lgt_switch));
        await(sim::isOn);
        pressMode(screen, 1);
        // Index 1 sends mode 3 here instead of 2, because modes 2 and 3 are swapped for this
        // light.
        await(() -> sim.mode() == 3);
        // and the device's mode 3 shows as the second button again
        ActivityModeCommonWifiLight again = bench.open(ActivityModeCommonWifiLight.class, sim);
        XRadioGroup modes = again.findViewById(R.id.mode_sel);
        // Reading the mode back applies the same swap, so device mode 3 checks radio index 1.
        assertEquals(1, modes.idToIndex(modes.getCheckedRadioButtonId()));
    }

    @Test
    public void twoModeLightNightSwitchAndMode() throws Exception {
        SimDevice sim = bench.add(0x00030063, "TwoMode");
        ActivityTwoModeLight screen = bench.open(ActivityTwoModeLight.class, sim);
        tap(screen.findViewById(R.id.lgt_switch2));
        // The second switch has its own field, separate from the main on state.
        await(() -> sim.secondSwitch() == 1);
        tap(screen.findViewById(R.id.lgt_switch));
        await(sim::isOn);
        pressMode(screen, 0);
        // Index 0 gives mode 1, the same as on the plain mode light.
        await(() -> sim.mode() == 1);
    }

    @Test
    public void fanSwitchSpeedTimersAndCountdown() throws Exception {
        SimDevice sim = bench.add(0x00050062, "Fan");
        ActivityFanModeLight screen = bench.open(ActivityFanModeLight.class, sim);
        tap(screen.findViewById(R.id.fan_switch));
        await(() -> sim.fanOn() == 1);
        press(screen.findViewById(R.id.fan_speed_3));
        await(() -> sim.fanSpeed() == 3);

        screen.findViewById(R.id.timer_layout2).performClick();
        // The timer list does not start at once, so the test waits for it to start before next()
        // takes it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        FanTimeList timers = next(screen, FanTimeList.class);
        timers.findViewById(R.id.configure_network_next_step_btn).performClick();
        TimerEdit edit = next(timers, TimerEdit.class);
        ((NumberPickerView) edit.findViewById(R.id.timer_edit_hour_numberpicker)).setValue(22);
        ((NumberPickerView) edit.findViewById(R.id.timer_edit_minute_numberpicker)).setValue(15);
        edit.findViewById(R.id.timer_edit_save_btn).performClick();
        // The editor's result goes back to the timer list, and the timer then reaches the device.
        returnResult(timers, edit);
        await(() -> sim.fanTimers()[0] == 22 && sim.fanTimers()[1] == 15);
        // Fan timers and light timers are stored apart, so the fan timer must leave timers()
        // unchanged.
        assertEquals(0, sim.timers()[0]); // the light's own timers are untouched

        screen.findViewById(R.id.count_down_layout).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ActivityFanCountDown countDown = next(screen, ActivityFanCountDown.class);
        press(countDown.findViewById(R.id.off_radiobtn));
        ((Clock) countDown.findViewById(R.id.count_down_lock)).setProgress(15);
        press(countDown.findViewById(R.id.open));
        // A clock progress of 15 is 900 seconds, stored in the int at offset 54, and byte 66 is
        // set to 1.
        await(() -> sim.stateInt(54) == 900 && sim.stateByte(66) == 1);
        assertEquals(0, sim.stateInt(62)); // then off
    }
}
