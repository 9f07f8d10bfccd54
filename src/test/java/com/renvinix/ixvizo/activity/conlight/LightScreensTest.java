package com.renvinix.ixvizo.activity.conlight;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.SimDevice;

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
    public void switchDimTemperatureAndColour() throws Exception {
        SimDevice sim = bench.add(0x00050001, "Lamp");
        ActivitySetColor screen = bench.open(ActivitySetColor.class, sim);
        CheckedView sw = screen.findViewById(R.id.lgt_switch);
        tap(sw);
        await(sim::isOn);
        slide(screen.findViewById(R.id.bright_bar), 100);
        await(() -> sim.brightness() == 110);
        slide(screen.findViewById(R.id.ct_bar), 1300);
        await(() -> sim.cct() == 4000);
    }
}
