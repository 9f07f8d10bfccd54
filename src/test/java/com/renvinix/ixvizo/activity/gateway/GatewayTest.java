package com.renvinix.ixvizo.activity.gateway;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandIns.call;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talritra.ixvizo.R;
import com.ui.Screens;
import com.ui.page.ActivityVersion;
import com.ui.view.CheckedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.List;

import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;
import standin.device.SimDevice;
import testsupport.StandIns;

/** The Wi-Fi BLE gateway and the mesh devices behind it, against the stand-in gateway and cloud. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    private MeshBench bench;

    @Before
    public void setUp() throws Exception {
        bench = new MeshBench();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    @Test
    public void childrenTheGatewayFindsJoinTheAccountBound() throws Exception {
        SimDevice gate = bench.gateway.addChild(0x02000203, "Door");
        SimDevice fire = bench.gateway.addChild(0x00100401, "Switch");
        assertEquals("success", bench.search());

        List<BaseDevice> children = ((WifiBLEGateway) StandIns.device(bench.gateway)).GetChildDeviceList();
        assertEquals(2, children.size());
        for (SimDevice c : new SimDevice[]{gate, fire}) {
            BaseDevice d = StandIns.device(c);
            assertTrue(d instanceof BaseBLEMeshDevice);
            assertEquals(c.idl(), d.getIDL());
            await(() -> c.searchRecord()[51] == 0x40); // bound through the gateway
        }
        // The cloud must have received a device/adds request whose devicedata contains the first
        // 40 hex characters, that is 20 bytes, of the door child's search record.
        assertTrue(bench.standIns.cloud.requests().stream().anyMatch(r -> r.path.endsWith("device/adds")
                && r.form.get("devicedata").contains(gate.searchRecordHex().substring(0, 40))));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = testsupport.NoSdkSandboxShadow.class)
    public void gatewayScreenDrivesItsLightAndOpensAChildFromItsList() throws Exception {
        SimDevice fire = bench.child(0x00100401, "Stairs");
        ActivityGatewayLight screen = bench.open(ActivityGatewayLight.class, bench.gateway);
        ViewFlipper flipper = screen.findViewById(R.id.flipper);
        tap(flipper.getChildAt(0).findViewById(R.id.lgt_switch));
        await(bench.gateway::isOn);

        RadioGroup tabs = screen.findViewById(R.id.radioGroup);
        // The tabs are switched to 1, back to 0 and to 1 again, which checks that the flipper
        // follows the radio group in both directions.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        tabs.getChildAt(1).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        ListView children = flipper.getChildAt(1).findViewById(R.id.sub_list);
        // The list is populated through its shadow before its first child view is read, and that
        // row's name must be the child's description. Clicking it must open the child's screen
        // from the embedded ActivityGatewayDevices activity, holding the very same device object.
        shadowOf(children).populateItems();
        assertEquals(StandIns.device(fire).getAucDesc(), ((TextView) children.getChildAt(0).findViewById(R.id.lgt_name)).getText().toString());
        shadowOf(children).performItemClick(0);
        Activity list = screen.getLocalActivityManager().getActivity("ActivityGatewayDevices");
        ActivityBleZeroFireSwi0303 opened = MeshBench.next(list, ActivityBleZeroFireSwi0303.class);
        assertEquals(StandIns.device(fire), opened.bleMesh_singleFire);
    }

    @Test
    public void meshFirmwareUpdateGetsTheMeshPasswordThenLooksForTheNodeOverBluetooth() throws Exception {
        SimDevice fire = bench.child(0x00100401, "Stairs");
        BaseBLEMeshDevice dev = (BaseBLEMeshDevice) StandIns.device(fire);
        dev.setCloudversion(dev.getVersion() + 1); // as the version check through the cloud relay leaves it
        dev.setisLatest(false);
        // Bluetooth is turned on and storage write permission is granted before the version screen
        // opens and the update is clicked.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(bench.standIns.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityVersion version = bench.open(ActivityVersion.class, fire);
        // frames only as the clock moves: the progress dialog's count runs for 24 days
        ShadowChoreographer.setPaused(true);
        version.findViewById(R.id.upgrade).performClick();
        await(() -> dev.getMeshPwd() != null);
        // The mesh password fetched for the update must equal the first six bytes of the gateway's
        // MAC.
        assertArrayEquals(Arrays.copyOf(bench.gateway.mac(), 6), dev.getMeshPwd());
        // no stand-in answers on the mesh node's own Bluetooth link, so the update stops there
        String notConnected = version.getString(R.string.update_fail_ota_not_con_dev);
        // StandIns.await is used here rather than the DeviceScreens helper. The update must end on
        // the not-connected dialog.
        StandIns.await(() -> notConnected.equals(Screens.dialogText()));
    }

    @Test
    public void aBoundPanelsKeyIsRelayedIntoTheMeshByTheGateway() throws Exception {
        SimDevice panel = bench.child(0x02000306, "Panel");
        BaseDevice dev = StandIns.device(panel);
        // An IFTTT rule named Hall, with the panel as its trigger (null and 1 as the other
        // arguments), must be added with "success" before the screen opens. That rule is what this
        // test relies on.
        IFTTT rule = new IFTTT();
        rule.setIft_name("Hall");
        rule.getTrigger_list().add(rule.new Trigger(dev, null, 1));
        assertEquals("success", call(cb -> IFTTTManger.AddIFTTT1(rule, false, cb)));

        ActivityBlePanel0306 screen = bench.open(ActivityBlePanel0306.class, panel);
        // Pressing the second key area must make the gateway receive a payload of type 0x02390000.
        // Its big-endian int at offset 4 must be the panel's IDL.
        screen.findViewById(R.id.framlayout2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> bench.gateway.lastPayload(0x02390000) != null);
        byte[] p = bench.gateway.lastPayload(0x02390000);
        assertEquals(dev.getIDL(), java.nio.ByteBuffer.wrap(p, 4, 4).getInt());
        // the mesh packet: switch (0x0311) off (0) on the 2-key panel's key
        assertArrayEquals(new byte[]{0x03, 0x11, 0}, Arrays.copyOfRange(p, 8 + 12, 8 + 15));
    }

    @Test
    public void anUnboundPanelAsksForABindingAndSendsNothing() throws Exception {
        // With no rule added, pressing a key must show the binding prompt at once, and the gateway
        // must record no payload of that type.
        SimDevice panel = bench.child(0x02000306, "Panel");
        ActivityBlePanel0306 screen = bench.open(ActivityBlePanel0306.class, panel);
        screen.findViewById(R.id.framlayout1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(screen.getString(R.string.ble_panel_bind), Screens.dialogText());
        assertNull(bench.gateway.lastPayload(0x02390000));
    }

    @Test
    public void singleFireSwitchesItsSecondGang() throws Exception {
        SimDevice sw = bench.child(0x00100402, "Two-gang");
        ActivityBleZeroFireSwi0304 screen = bench.open(ActivityBleZeroFireSwi0304.class, sw);
        screen.findViewById(R.id.switch_second_btn).performClick();
        // The second gang's button must set bits 0x0C of state byte 10 to 0x04, while the byte's
        // low two bits stay 0.
        await(() -> (sw.stateByte(10) & 0x0C) == 0x04);
        assertEquals(0, sw.stateByte(10) & 0x03);
    }

    @Test
    public void repeaterShowsItsGatewayAndSignalAndSwitchesItsIndicator() throws Exception {
        SimDevice rep = bench.child(0x00180703, "Repeater");
        rep.setReading(10, -70);
        ActivityBleRepeater screen = bench.open(ActivityBleRepeater.class, rep);
        assertEquals("-70dBm", ((TextView) screen.findViewById(R.id.signal_strength_txt)).getText().toString());
        assertEquals("良", ((TextView) screen.findViewById(R.id.comunicate_state_txt)).getText().toString());
        await(() -> "Gateway".equals(((TextView) screen.findViewById(R.id.signal_source_txt)).getText().toString()));
        tap(screen.findViewById(R.id.lgt_switch));
        // Tapping the indicator switch must set state byte 11 to 1.
        await(() -> rep.stateByte(11) == 1);
    }

    @Test
    public void colourGroupLightShowsItsStateAndSwitches() throws Exception {
        SimDevice group = bench.child(0x41010300, "Group");
        ActivityBleGroupLight screen = bench.open(ActivityBleGroupLight.class, group);
        CheckedView power = screen.findViewById(R.id.lgt_switch);
        // Before any tap, the power switch is unchecked and the device state left by open's query
        // has colour temperature 4000.
        assertFalse(power.getChecked());
        assertEquals(4000, StandIns.device(group).getState().getCct());
        tap(power);
        await(group::isOn);
    }
}
