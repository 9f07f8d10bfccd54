/*
 * Checks that a status message of type 1001, pushed by the cloud over OWebSocket, updates the
 * matching device's state. The test waits for the handshake flag, pushes a status for the device's
 * IDL to the logged-in user, and polls until the brightness changes.
 */
package sdk.service;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.device.BaseDevice;
import standin.device.SimDevice;
import testsupport.StandIns;

/** The cloud's push channel: a device status change pushed by the cloud reaches the app's device. */
@RunWith(RobolectricTestRunner.class)
public class OWebSocketTest {
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void statusChange1001UpdatesTheDevice() throws Exception {
        // logIn returns the user id that the push is addressed to.
        int uid = standIns.logIn("13500004444");
        SimDevice sim = standIns.addDevice(0x00050001, "Lamp");
        BaseDevice dev = StandIns.device(sim);
        // Waits on OWebSocket's static handshake flag before anything is pushed.
        StandIns.await(() -> OWebSocket.isHand);
        // Brightness starts at 0, so 200 later can only come from the push.
        assertEquals(0, dev.getState().getBright());

        standIns.cloud.push(uid, 1001, "{\"did\":" + dev.getIDL() + ",\"status\":\"0001C8000000000FA0\"}");
        StandIns.await(() -> dev.getState().getBright() == 200);
        assertEquals(1, dev.getState().getSwitch());
        assertEquals(4000, dev.getState().getCct());
    }
}
