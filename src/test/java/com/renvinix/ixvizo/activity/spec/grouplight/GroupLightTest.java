/*
 * Checks the group light screen of a colour light with a camera: on/off, the sensor enable and
 * delay, sensitivity, ring choice and entering the camera. The bench is built on the cameras
 * object so camera traffic goes to the cloud that test controls. The test first enters with a
 * camera that cloud does not know and expects a dialog, then registers the device's serial and
 * verify code and enters again. Each step awaits the simulated device's state, since answers
 * arrive later.
 */
package com.renvinix.ixvizo.activity.spec.grouplight;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavik.CameraStandIns;
import com.renvinix.ixvizo.activity.DeviceScreens;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.device.WIFI.WifiGroupLight;
import standin.device.SimDevice;

/** The group light with a camera: sensor, delay, sensitivity, ring, and the camera entry. */
@RunWith(RobolectricTestRunner.class)
public class GroupLightTest {
    private CameraStandIns cameras;
    private DeviceScreens bench;

    @Before
    public void setUp() throws Exception {
        // The cameras are made first because the bench is built on their standIns; tearDown closes
        // the cameras.
        cameras = new CameraStandIns();
        bench = new DeviceScreens(cameras.standIns);
    }

    @After
    public void tearDown() {
        cameras.close();
    }

    @Test
    public void sensorRingAndCameraEntry() throws Exception {
        SimDevice sim = bench.add(0x20000303, "Camera light"); // colour light with a camera
        ActivitySetWifiGroupLight screen = bench.open(ActivitySetWifiGroupLight.class, sim);
        // The camera row is visible for this device type.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_con).getVisibility());
        tap(screen.findViewById(R.id.lgt_switch));
        await(sim::isOn);

        tap(screen.findViewById(R.id.infra_enable));
        await(() -> sim.stateByte(50) == 1);
        slide(screen.findViewById(R.id.infra_seekbar), 20);
        // Slider position 20 arrives as 30 in state int 53.
        await(() -> sim.stateInt(53) == 30);
        tap(screen.findViewById(R.id.sen_switch));
        await(() -> sim.stateByte(52) == 1);

        screen.findViewById(R.id.ring_btn).performClick();
        ActivityCameraRingSelect rings = next(screen, ActivityCameraRingSelect.class);
        ListView list = rings.findViewById(R.id.chose_listview);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        rings.findViewById(R.id.chose_save).performClick();
        // Row 2 is chosen, the device then holds 3 in state byte 51 and the screen names it Ring
        // 3, so rows count from 0 and rings from 1.
        await(() -> sim.stateByte(51) == 3);
        await(() -> ((TextView) screen.findViewById(R.id.ring_name)).getText().toString().equals("Ring 3"));

        // the camera entry waits for the camera cloud's token
        View enter = screen.findViewById(R.id.enter_camera);
        await(enter::isEnabled);
        enter.performClick();
        WifiGroupLight light = (WifiGroupLight) DeviceScreens.device(sim);
        // Any shown dialog with a non-empty description counts, once the device has also reported
        // a serial that can be registered.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
            TextView msg = d.findViewById(R.id.dialog_desc);
            return msg != null && msg.getText().length() > 0 && !light.getSerial().isEmpty();
        })); // a camera the cloud does not know
        // Registering the serial and verify code lets the second click reach the live screen, and
        // the camera then has an owner.
        cameras.cloud.addCamera(light.getSerial(), light.getVerify());
        enter.performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.ixvizo.wifi_camera_light", live.getAction());
        assertTrue(cameras.cloud.camera(light.getSerial()).owner() != null);
    }
}
