/*
 * Tests the conlight light screens against simulated devices held by a DeviceScreens bench, which
 * is new for each test and closed after it. A device is added by SKU and name, optionally with a
 * saved scene list as JSON, and then a screen is opened on it. Each test moves controls and waits
 * until the simulated device reports the change or records a payload of a given message type.
 * Group control checks that each setting reaches every listed device, and reopening a screen
 * checks that state comes back into the view.
 */
package com.renvinix.ixvizo.activity.conlight;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.press;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.timer.TimingList;
import com.renvinix.ixvizo.view.ColorTouchView;
import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import standin.device.SimDevice;

/** The light detail pages of the conlight chain against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {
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
    public void switchDimTemperatureColourAndAuto() throws Exception {
        SimDevice sim = bench.add(0x00050001, "Lamp");
        ActivitySetColor screen = bench.open(ActivitySetColor.class, sim);
        tap(screen.findViewById(R.id.lgt_switch));
        await(sim::isOn);
        slide(screen.findViewById(R.id.bright_bar), 100);
        // Each expected value is the bar progress plus an offset: brightness 100 arrives as 110,
        // and temperature progress 1000 arrives as 3700.
        await(() -> sim.brightness() == 110);
        slide(screen.findViewById(R.id.ct_bar), 1000);
        await(() -> sim.cct() == 3700);

        ColorTouchView wheel = screen.findViewById(R.id.color_view);
        // The touch lands midway across the colour ring, right of the centre by the mean of Rmax
        // and Rmin. The colour the wheel takes must reach the device as red, green and blue.
        int x = wheel.getWidth() / 2 + (wheel.Rmax + wheel.Rmin) / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, wheel.getHeight() / 2f, 0));
        int c = wheel.currColor;
        await(() -> Arrays.equals(sim.rgb(), new int[]{Color.red(c), Color.green(c), Color.blue(c)}));

        press(screen.findViewById(R.id.auto_play));
        await(() -> sim.lastPayload(0x030D0000) != null);
        // The auto button shows only as the last payload of this type, read as one big-endian int
        // that must be 4.
        assertEquals(4, ByteBuffer.wrap(sim.lastPayload(0x030D0000)).getInt());
    }

    @Test
    public void aControlBoxScalesBrightnessBy255Hundredths() throws Exception {
        SimDevice sim = bench.add(0x29020001, "Box");
        ActivitySetBright screen = bench.open(ActivitySetBright.class, sim);
        // On this screen the bar runs from 0 to 100 and its value is scaled by 255/100, so
        // progress 40 gives 40 × 255 / 100 = 102.
        assertEquals(100, ((android.widget.SeekBar) screen.findViewById(R.id.bright_bar)).getMax());
        slide(screen.findViewById(R.id.bright_bar), 40);
        await(() -> sim.brightness() == 102);
    }

    @Test
    public void sceneButtonCallsTheSavedState() throws Exception {
        // The saved scene's status string ends in C8, which is 200. That is the brightness the
        // light must reach, with its power on, when the first button in the scene container is
        // clicked.
        SimDevice sim = bench.add(0x00050001, "Lamp",
                "[{\"sceneName\":\"Reading\",\"sceneStatus\":\"0001C8\"}]");
        ActivitySetCt screen = bench.open(ActivitySetCt.class, sim);
        android.widget.Button first = (android.widget.Button) ((android.view.ViewGroup) screen.findViewById(R.id.scene_container)).getChildAt(0);
        assertEquals("Reading", first.getText().toString());
        first.performClick();
        await(() -> sim.isOn() && sim.brightness() == 200);
    }

    @Test
    public void pwmChannelIsSentAndShownAgain() throws Exception {
        SimDevice sim = bench.add(0x00050001, "Strip");
        ActivityPWM screen = bench.open(ActivityPWM.class, sim);
        press(screen.findViewById(R.id.pwm_2));
        await(() -> sim.lastPayload(0x032B0000) != null);
        ByteBuffer p = ByteBuffer.wrap(sim.lastPayload(0x032B0000));
        // The five big-endian ints of the PWM payload are read in order. A freshly opened screen
        // must then show the same channel checked, so the choice comes back from the device.
        assertArrayEquals(new int[]{3000, 0, 10000, 0, 0}, new int[]{p.getInt(), p.getInt(), p.getInt(), p.getInt(), p.getInt()});
        ActivityPWM again = bench.open(ActivityPWM.class, sim);
        assertTrue(((RadioButton) again.findViewById(R.id.pwm_2)).isChecked());
    }

    @Test
    public void timerRowQueriesTheTimersThenOpensTheList() throws Exception {
        SimDevice sim = bench.add(0x00050001, "Lamp");
        ActivitySetSwitch screen = bench.open(ActivitySetSwitch.class, sim);
        screen.findViewById(R.id.timer_layout).performClick();
        // The timer row must first send a message of type 0x04010000 to the device. Only after
        // that is the timing list's start awaited and built.
        await(() -> sim.receivedTypes().contains(0x04010000));
        await(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, TimingList.class);
    }

    @Test
    public void groupControlDrivesEveryDevice() throws Exception {
        SimDevice a = bench.add(0x00050001, "A");
        SimDevice b = bench.add(0x00050001, "B");
        ArrayList<String> macs = new ArrayList<>();
        // Each byte of a device's MAC is written as two lowercase hex digits, since String.format
        // adds 256 to a negative byte. Both MACs go into the "macs" extra, while the screen itself
        // is opened on device A.
        for (SimDevice s : new SimDevice[]{a, b}) {
            StringBuilder hex = new StringBuilder();
            for (byte m : s.mac()) {
                hex.append(String.format("%02x", m));
            }
            macs.add(hex.toString());
        }
        ActivityLotsCtrol screen = bench.open(ActivityLotsCtrol.class, a, new Intent().putStringArrayListExtra("macs", macs));
        CheckedView sw = screen.findViewById(R.id.lgt_switch);
        tap(sw);
        await(() -> a.isOn() && b.isOn());
        slide(screen.findViewById(R.id.bright_bar), 40);
        // Both devices must get every value: progress 40 becomes brightness 50, and temperature
        // progress 2000 becomes 4700.
        await(() -> a.brightness() == 50 && b.brightness() == 50);
        slide(screen.findViewById(R.id.ct_bar), 2000);
        await(() -> a.cct() == 4700 && b.cct() == 4700);
    }
}
