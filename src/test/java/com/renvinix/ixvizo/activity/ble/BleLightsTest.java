package com.renvinix.ixvizo.activity.ble;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.press;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandIns.call;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvinix.ixvizo.view.BlockView;
import com.renvinix.ixvizo.view.ColorTouchView;
import com.renvinix.ixvizo.view.XRadioGroup;
import com.talritra.ixvizo.R;
import com.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import sdk.device.BLE.BLEGroupLight_71;
import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.util.SKUUtil;
import sdk.util.SyncDeviceUtil;
import standin.ble.RemoteDeviceShadow;
import standin.ble.StandInBleLight;
import testsupport.StandIns;

/** The direct-BLE lights against the stand-in light over Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteDeviceShadow.class)
public class BleLightsTest {
    /**
     * Recreated in setUp and closed in tearDown, so no device, account or link carries over from
     * one test to the next.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        Screens.login(standIns.cloud, "13900000005");
        standIns.startService();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /**
     * The light added to the account, its row's Bluetooth switch turned on (connect), then what a
     * tap on the row does: query its state, open its screen.
     */
    private <A extends Activity> A open(Class<A> screen, StandInBleLight light) throws Exception {
        // The device type is parsed from the light's advertised search record, as a scan would see
        // it, and then added to the account as a one-item list. call hands over a callback and
        // returns its result, which must be "success".
        BaseDevice found = SKUUtil.getDeviceTypeBySearcgData(light.searchRecord());
        assertEquals("success", call(cb -> SyncDeviceUtil.AddNewListDevice(Collections.singletonList(found), null, cb)));
        // The device is looked up by MAC only after the add. Each step must return "success"
        // before the next starts: connect first, then a state query with 2, so the screen opens on
        // a queried state.
        BaseBLEDevice dev = (BaseBLEDevice) DeviceManger.getDeviceByMac(light.mac());
        assertEquals("success", call(dev::SEND_CONNECT));
        assertEquals("success", call(cb -> dev.SEND_QUERYDEVICESTATE(2, cb)));
        return reopen(screen, light);
    }

    private static <A extends Activity> A reopen(Class<A> screen, StandInBleLight light) {
        // The intent is built the way the device list builds it: the MAC under "mac" and the
        // screen named by class inside the app package. A rebuilt screen therefore shows what the
        // last query left in the device.
        Intent intent = new Intent().putExtra("mac", light.mac());
        intent.setClassName("com.talritra.ixvizo", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void xiaoOConnectsAndIsSwitchedDimmedColouredAndTimed() throws Exception {
        StandInBleLight light = new StandInBleLight(standIns.app, 0x00050011, "Night light");
        ActivitySetBleXiaoO screen = open(ActivitySetBleXiaoO.class, light);
        assertTrue(light.isLinked());

        // The light starts switched on here, so one tap of the power switch must show up as the
        // light going off.
        tap(screen.findViewById(R.id.lgt_switch));
        await(() -> !light.isOn());
        // Each expected value is the bar progress plus a fixed offset: brightness progress 100
        // arrives as 110, and colour temperature progress 1000 arrives as 3700.
        slide(screen.findViewById(R.id.bright_bar), 100);
        await(() -> light.brightness() == 110);
        slide(screen.findViewById(R.id.ct_bar), 1000);
        await(() -> light.cct() == 3700);
        ColorTouchView wheel = screen.findViewById(R.id.color_view);
        // The touch lands to the right of the wheel's centre, by the mean of its outer and inner
        // radius, at half its height, so it falls midway across the colour ring. Whatever colour
        // the wheel then takes (currColor) must reach the light as red, green and blue.
        int x = wheel.getWidth() / 2 + (wheel.Rmax + wheel.Rmin) / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, wheel.getHeight() / 2f, 0));
        int c = wheel.currColor;
        await(() -> Arrays.equals(light.rgb(), new int[]{Color.red(c), Color.green(c), Color.blue(c)}));

        // Sleep progress 15 arrives at the light as 25 minutes, which is 1500 seconds, and the
        // label must read the same 25 minutes.
        slide(screen.findViewById(R.id.sleep_bar), 15);
        await(() -> light.delaySeconds() == 25 * 60);
        assertEquals("25分钟", ((TextView) screen.findViewById(R.id.progress)).getText().toString());
        press(screen.findViewById(R.id.auto_play));
        // The auto button is checked only through the last payload of this message type, read as
        // one big-endian int that must be 4.
        await(() -> light.lastPayload(0x030D0000) != null);
        assertEquals(4, ByteBuffer.wrap(light.lastPayload(0x030D0000)).getInt());

        // the state query brings the sleep time back
        assertEquals("success", call(cb -> DeviceManger.getDeviceByMac(light.mac()).SEND_QUERYDEVICESTATE(2, cb)));
        // A freshly built screen on the same light must put its sleep bar back at 15 from the
        // queried state, the 25 minutes mapped back to progress.
        ActivitySetBleXiaoO again = reopen(ActivitySetBleXiaoO.class, light);
        assertEquals(15, ((SeekBar) again.findViewById(R.id.sleep_bar)).getProgress());
    }

    @Test
    public void rowLightScenesSpeedAndABlockEditedThenSaved() throws Exception {
        StandInBleLight light = new StandInBleLight(standIns.app, StandInBleLight.ROW_LIGHT, "Row light");
        ActivitySetBLEGroupLight_71 screen = open(ActivitySetBLEGroupLight_71.class, light);
        // switched off, the page hides its keys and keeps its power switch
        tap(screen.findViewById(R.id.lgt_switch));
        // Power is read from byte 2 of point 0's record. While the power is off, the key strip
        // must also stop being shown.
        await(() -> light.point(0)[2] == 0 && !screen.findViewById(R.id.keys).isShown());
        assertTrue(screen.findViewById(R.id.lgt_switch).isShown());
        tap(screen.findViewById(R.id.lgt_switch));
        await(() -> light.point(0)[2] == 1);
        // Speed follows the same plus-10 step as brightness, so 40 arrives as 50. Key index 2 of
        // the radio group must select scene 2.
        slide(screen.findViewById(R.id.speed_bar), 40);
        await(() -> light.speed() == 50);
        XRadioGroup keys = screen.findViewById(R.id.keys);
        press(keys.getmChildRadios().get(2));
        await(() -> light.scene() == 2);

        // Opening the mode editor must move the light to scene 4. The awaited started intent is
        // what next builds the editor from.
        screen.findViewById(R.id.edit5).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ActivitySetBLEGroupLight_71ModeEdit modes = next(screen, ActivitySetBLEGroupLight_71ModeEdit.class);
        assertEquals(4, light.scene());
        BlockView blocks = modes.findViewById(R.id.block_view);
        // The block view is drawn once onto an offscreen ARGB bitmap of its own size before it is
        // touched. The touch lands at the third point's draw_x and draw_y, which are scaled here
        // as fractions of the view's width and height.
        blocks.draw(new Canvas(Bitmap.createBitmap(blocks.getWidth(), blocks.getHeight(), Bitmap.Config.ARGB_8888)));
        BLEGroupLight_71.LightPoint third = ((BLEGroupLight_71) DeviceManger.getDeviceByMac(light.mac())).getListpoint().get(2);
        float x = (float) third.getDraw_x() * blocks.getWidth();
        float y = (float) third.getDraw_y() * blocks.getHeight();
        blocks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        blocks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));

        // The touch opens the block editor for that point. Switching it off must clear byte 2 of
        // point 2 only, while point 1 stays at 1. The wheel's colour must then land in bytes 4 to
        // 6 of point 2.
        ActivitySetBLEGroupLight_71BlockEdit block = next(modes, ActivitySetBLEGroupLight_71BlockEdit.class);
        tap(block.findViewById(R.id.lgt_switch));
        await(() -> light.point(2)[2] == 0);
        assertEquals(1, light.point(1)[2]);
        ColorTouchView wheel = block.findViewById(R.id.color_view);
        int wx = wheel.getWidth() / 2 + (wheel.Rmax + wheel.Rmin) / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wx, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wx, wheel.getHeight() / 2f, 0));
        int c = wheel.currColor;
        await(() -> Arrays.equals(Arrays.copyOfRange(light.point(2), 4, 7), new byte[]{(byte) Color.red(c), (byte) Color.green(c), (byte) Color.blue(c)}));
        // OK must close the block editor. Saving the modes must then close that screen too, and
        // its last payload of type 0x309 must be the single byte 4, the scene the editor moved to.
        block.findViewById(R.id.ok).performClick();
        await(block::isFinishing);

        modes.findViewById(R.id.save).performClick();
        await(modes::isFinishing);
        assertArrayEquals(new byte[]{4}, light.lastPayload(0x309));
    }

    @Test
    public void aDroppedLinkClosesTheScreenAfterItsDialog() throws Exception {
        StandInBleLight light = new StandInBleLight(standIns.app, 0x0005002A, "Mushroom");
        ActivitySetBleXiaoO screen = open(ActivitySetBleXiaoO.class, light);
        // When the light drops the link from its side, the offline dialog must appear. Its first
        // button closes the screen at once, and the device is left marked as not connected.
        light.disconnect();
        await(() -> Screens.dialogText() != null);
        assertEquals(screen.getString(R.string.bluetooth_offline), Screens.dialogText());
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button1).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(DeviceManger.getDeviceByMac(light.mac()).getIsConnect());
    }
}
