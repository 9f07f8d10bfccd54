/*
 * Drives four device screens and one device call against simulated devices: a Wi-Fi switch with
 * its countdown screen, a two-switch and a water-curtain light, a curtain with its position bar,
 * presets and timers, and a common light whose controls depend on its type. Each test adds a
 * SimDevice to a fresh bench, acts on the screen through the bench's press, tap and slide helpers,
 * and awaits the device state it expects, as answers come back later. One test skips the screens
 * and calls the curtain's position command directly to catch its failure code.
 */
package com.renvinix.ixvizo.activity.spec;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.chooseDays;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.press;
import static com.renvinix.ixvizo.activity.DeviceScreens.returnResult;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.countdown.ActivityCountDown;
import com.renvinix.ixvizo.activity.timer.TimerEdit;
import com.renvinix.ixvizo.activity.timer.TimingList;
import com.renvinix.ixvizo.view.Clock;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import sdk.callback.AWifiCallback;
import sdk.device.WIFI.WifiCurtain_112D;
import standin.device.SimDevice;

/** Wi-Fi switch with countdown, two-switch, water-curtain light, curtain, new common light. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesAndCurtainTest {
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
    public void wifiSwitchOnOffAndCountdown() throws Exception {
        SimDevice sim = bench.add(0x0010000A, "Plug");
        ActivitySetWifiSwitch screen = bench.open(ActivitySetWifiSwitch.class, sim);
        press(screen.findViewById(R.id.lgt_switch));
        await(() -> sim.isOn() && !ShadowDialog.getLatestDialog().isShowing()); // the app has its answer
        press(screen.findViewById(R.id.lgt_switch)); // off asks first
        // The dialog's second button goes on with switching off, after which the device reports
        // off.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        await(() -> !sim.isOn());

        screen.findViewById(R.id.count_down_layout).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ActivityCountDown countDown = next(screen, ActivityCountDown.class);
        press(countDown.findViewById(R.id.on_radiobtn));
        ((Clock) countDown.findViewById(R.id.count_down_lock)).setProgress(90);
        countDown.findViewById(R.id.count_down_lock) // a press off the ball is declined and keeps the 90
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Starting sends dial value 90 as 5400, that is 90 x 60, in state int 48, with state int
        // 56 and state byte 60 set to 1; the button text then turns to stop.
        press(countDown.findViewById(R.id.open));
        await(() -> sim.stateInt(48) == 5400 && sim.stateInt(56) == 1 && sim.stateByte(60) == 1);
        TextView open = countDown.findViewById(R.id.open);
        await(() -> open.getText().toString().equals(countDown.getString(R.string.stop)));
        assertEquals(false, countDown.findViewById(R.id.off_radiobtn).isEnabled()); // locked while it runs
        // Dial value 90 is shown as 01 in the hour field.
        assertEquals("01", ((TextView) countDown.findViewById(R.id.count_down_hour)).getText().toString());
    }

    @Test
    public void secondSwitchAndWaterCurtainSleep() throws Exception {
        SimDevice two = bench.add(0x00110016, "Two");
        ActivitySetTwoSwitch twoScreen = bench.open(ActivitySetTwoSwitch.class, two);
        // The second switch's label is the fixed text checked here.
        assertEquals("夜灯开关", ((TextView) twoScreen.findViewById(R.id.switch_name)).getText().toString());
        tap(twoScreen.findViewById(R.id.lgt_switch_two));
        await(() -> two.secondSwitch() == 1);

        SimDevice water = bench.add(0x0011001B, "Water");
        ActivitySetShuiLian waterScreen = bench.open(ActivitySetShuiLian.class, water);
        // The sleep button turns the tab switcher to its second child, which is awaited before the
        // delay bar is used.
        waterScreen.findViewById(R.id.sleep_btn).performClick();
        ViewSwitcher tabs = waterScreen.findViewById(R.id.tab_switcher);
        await(() -> tabs.getDisplayedChild() == 1);
        slide(waterScreen.findViewById(R.id.delay), 2);
        // Position 2 on the delay bar arrives as 30 x 60 in state int 52.
        await(() -> water.stateInt(52) == 30 * 60);
    }

    @Test
    public void curtainPositionPresetsAndTimers() throws Exception {
        SimDevice sim = bench.add(0x0011002D, "Curtain");
        ActivityCurtain screen = bench.open(ActivityCurtain.class, sim);
        slide(screen.findViewById(R.id.curtain_bar), 40);
        // The bar's value reaches the device as the same number, 40.
        await(() -> sim.curtainPosition() == 40);
        CheckBox open = screen.findViewById(R.id.curtain_fully_open_rbtn);
        press(open);
        // Fully open drives the position to 100; the label then reads 100% with only the open box
        // checked.
        await(() -> sim.curtainPosition() == 100);
        TextView shown = screen.findViewById(R.id.curtain_bar_txt);
        CheckBox close = screen.findViewById(R.id.curtain_fully_close_rbtn);
        await(() -> shown.getText().toString().equals("100%") && open.isChecked() && !close.isChecked());

        screen.findViewById(R.id.curtain_time_btn).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TimingList list = next(screen, TimingList.class);
        // The list's add button opens the timer editor, where hour 8 and repeat day 6 are chosen.
        list.findViewById(R.id.configure_network_next_step_btn).performClick();
        TimerEdit edit = next(list, TimerEdit.class);
        ((NumberPickerView) edit.findViewById(R.id.timer_edit_hour_numberpicker)).setValue(8);
        edit.findViewById(R.id.timer_edit_timer_repeat).performClick();
        chooseDays(edit, 6);
        edit.findViewById(R.id.timer_edit_save_btn).performClick();
        returnResult(list, edit);
        // Each timer takes 15 bytes, with the hour at 0 and seven day flags from byte 3, so day
        // 6's flag is byte 3 + 6 = 9, set to 2.
        await(() -> sim.timers()[0] == 8 && sim.timers()[9] == 2);
    }

    @Test
    public void aRefusedCurtainPositionEndsInItsFailCode() throws Exception {
        SimDevice sim = bench.add(0x0011002E, "Curtain");
        WifiCurtain_112D curtain = (WifiCurtain_112D) DeviceScreens.device(sim);
        // Starts at 0, so the wait ends once onFail_Content stores any non-zero code.
        AtomicInteger code = new AtomicInteger();
        // 150 passes through a byte cast as the position, which the curtain refuses, and the
        // answer comes back through onFail_Content.
        curtain.SEND_Cuntain_Position((byte) 150, new AWifiCallback() {
            @Override
            public void onFail_Content(int c) {
                code.set(c);
            }
        });
        await(() -> code.get() != 0);
        assertEquals(23, code.get()); // opcode 1: the motor refused
    }

    @Test
    public void newCommonLightShowsOnlyWhatItsSkuOffers() throws Exception {
        SimDevice sim = bench.add(0x00110081, "Adapter");
        ActivityNewCommonWifiLight screen = bench.open(ActivityNewCommonWifiLight.class, sim);
        // This device type offers neither colour temperature nor colour, so both containers stay
        // gone.
        assertEquals(View.GONE, screen.findViewById(R.id.ct_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.color_container).getVisibility());
        slide(screen.findViewById(R.id.bright_bar), 90);
        // Slider position 90 is expected to reach the device as brightness 100.
        await(() -> sim.brightness() == 100);
    }
}
