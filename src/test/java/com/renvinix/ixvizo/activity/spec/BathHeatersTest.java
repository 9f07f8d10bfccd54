/*
 * Drives both bath heater screens against simulated devices. Each test waits for every tap to
 * change the device's state bytes, and then for the screen to follow the device. A test adds a
 * device with bench.add, opens its screen with bench.open, acts on the views and polls with await,
 * because commands and replies are asynchronous. tearDown closes the bench.
 */
package com.renvinix.ixvizo.activity.spec;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.timer.AtyiftChooseTimeSetting;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import sdk.device.WIFI.ShowerDevice;
import standin.device.SimDevice;

/** Both bath heater screens: the module switches, temperature, run times, all off. */
@RunWith(RobolectricTestRunner.class)
public class BathHeatersTest {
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
    public void bathHeaterModulesTemperatureAndAllOff() throws Exception {
        SimDevice sim = bench.add(0x00120053, "Bath");
        // The type code must produce a ShowerDevice.
        assertTrue(DeviceScreens.device(sim) instanceof ShowerDevice);
        ActivitySetBath screen = bench.open(ActivitySetBath.class, sim);
        assertEquals("25", ((TextView) screen.findViewById(R.id.curr_temp)).getText().toString());
        screen.findViewById(R.id.bath_light).performClick();
        await(() -> sim.stateByte(8) == 1);
        screen.findViewById(R.id.bath_hot1).performClick();
        await(() -> sim.stateByte(11) == 1);
        // This is awaited separately, because a changed state byte does not mean the checkbox has
        // updated yet.
        await(() -> ((CheckBox) screen.findViewById(R.id.bath_hot1)).isChecked());

        View tempRow = (View) screen.findViewById(R.id.temp).getParent();
        // The temperature row stays hidden until temperature control is enabled.
        assertEquals(View.GONE, tempRow.getVisibility());
        tap(screen.findViewById(R.id.temp_enable));
        await(() -> sim.stateByte(33) == 1);
        await(() -> tempRow.getVisibility() == View.VISIBLE);
        slide(screen.findViewById(R.id.temp), 10);
        // Bytes 17 and 18 form a big-endian value, so bytes 0x00 and 0x28 give 40.
        await(() -> (sim.stateByte(17) << 8 | sim.stateByte(18)) == 40);

        screen.findViewById(R.id.close_all).performClick();
        // All off must clear both the light byte and the heater byte.
        await(() -> sim.stateByte(8) == 0 && sim.stateByte(11) == 0);
        await(() -> !((CheckBox) screen.findViewById(R.id.bath_light)).isChecked());
    }

    @Test
    public void waterBathLightsModesTemperatureAndRunTime() throws Exception {
        SimDevice sim = bench.add(0x00120055, "HiLink");
        ActivityHiLinkSetBath screen = bench.open(ActivityHiLinkSetBath.class, sim);
        assertEquals("25", ((TextView) screen.findViewById(R.id.tv_temp)).getText().toString());
        tap(screen.findViewById(R.id.check_light));
        await(sim::isOn);
        // Each command shows a Loading dialog, and the device's reply dismisses it.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply closes "Loading"
        tap(screen.findViewById(R.id.check_smalllight));
        await(() -> sim.stateByte(8) == 1);
        screen.findViewById(R.id.hilinkbath_warm).performClick();
        await(() -> sim.stateByte(25) == 1);
        screen.findViewById(R.id.btn_tc_add).performClick();
        // Bytes 31 and 32 hold the set temperature as a big-endian value, 38 here.
        await(() -> (sim.stateByte(31) << 8 | sim.stateByte(32)) == 38);

        screen.findViewById(R.id.ck_warm).performClick();
        AtyiftChooseTimeSetting time = next(screen, AtyiftChooseTimeSetting.class);
        ((NumberPickerView) time.findViewById(R.id.picker_time)).setValue(30);
        time.findViewById(R.id.btn_start).performClick();
        await(time::isFinishing);
        ActivityHiLinkSetBath again = bench.open(ActivityHiLinkSetBath.class, sim);
        // A newly opened screen reads the state again, so its 00:30 label shows that the 30
        // minutes reached the device.
        assertEquals("取暖倒计时:00时30分", ((TextView) again.findViewById(R.id.tv_time_warm)).getText().toString());

        // ck_hilink_light is pressed on the first screen, which is still open, and it must clear
        // both byte 25 and byte 26.
        screen.findViewById(R.id.ck_hilink_light).performClick();
        await(() -> sim.stateByte(25) == 0 && sim.stateByte(26) == 0);
    }
}
