/*
 * Sends control commands through the SDK's BaseDevice, cast to ILight and ITimer, to a SimDevice
 * and checks that they arrive there, and that queries bring the device's state back into the app's
 * copy. setUp logs in and adds one lamp, and effects on the sim are checked by polling with await.
 * Further tests cover a device that does not answer, a reply with a broken CRC, replies for two
 * devices in flight at once, and the local cipher and CRC helpers on a built frame.
 */
package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.StandIns.await;
import static testsupport.StandIns.call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.callback.AWifiCallback;
import sdk.device.BaseDevice;
import sdk.manger.PublicMessageManger;
import sdk.methodfactory.imethod.ILight;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.ProtocalModel;
import sdk.model.Timer_Info;
import sdk.util.EncryptionUtil;
import standin.device.SimDevice;
import testsupport.StandIns;

/** The SDK switching a light on the stand-in device, through the classes the Application starts. */
@RunWith(RobolectricTestRunner.class)
public class SdkDeviceControlTest {
    private StandIns standIns;
    private SimDevice sim;
    private BaseDevice dev;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        standIns.logIn("13800000001");
        sim = standIns.addDevice(0x00050001, "Lamp");
        // The app's own BaseDevice for the sim just added.
        dev = StandIns.device(sim);
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void searchSwitchDimColourAndTimers() throws Exception {
        // Starts a local search without a callback; the test then waits until the device reports
        // itself connected.
        PublicMessageManger.SEND_Local_Refresh(null);
        await(() -> dev.getIsConnect());

        // The lamp's BaseDevice also implements ILight; this cast would fail for a device class
        // that does not.
        ILight light = (ILight) dev;
        light.SEND_DEVICEOPENCLOSE((byte) 1);
        await(sim::isOn);
        light.SEND_DEVICEADJUSTBRIGHT((byte) 128);
        await(() -> sim.brightness() == 128);
        light.SEND_DEVICEADJUSTCOLORTEMPERATURE((short) 4000);
        await(() -> sim.cct() == 4000);
        light.SEND_ADJUSTDEVICECOLOR((byte) 10, (byte) 200, (byte) 30);
        // Green is the second of the three colour bytes, 200 as sent.
        await(() -> sim.rgb()[1] == 200);
        light.SEND_DEVICEOPENCLOSE((byte) 0);
        await(() -> !sim.isOn());

        // what the app shows comes back from the device's own answer
        dev.getState().setBright((short) 0);
        assertEquals("success", call(cb -> dev.SEND_QUERYDEVICESTATE(1, cb)));
        assertEquals(0, dev.getState().getSwitch());
        assertEquals(128, dev.getState().getBright());
        assertEquals(4000, dev.getState().getCct());
        assertEquals(200, dev.getState().getGreenColor());

        Timer_Info timer = new Timer_Info();
        timer.ucHour = 7;
        timer.ucMin = 30;
        // Seven day flags, here set on the first five.
        timer.ucTimerFlag = new byte[]{1, 1, 1, 1, 1, 0, 0};
        ITimer timers = (ITimer) dev;
        assertEquals("success", call(cb -> timers.addTimer(timer, cb)));
        assertEquals(1, timers.getTimerInfo().size());
        assertEquals(7, timers.getTimerInfo().get(0).ucHour);
        assertEquals(30, timers.getTimerInfo().get(0).ucMin);
        assertArrayEquals(timer.ucTimerFlag, timers.getTimerInfo().get(0).ucTimerFlag);
        // The sim's first timer byte holds the hour, 7.
        assertEquals(7, sim.timers()[0]);
    }

    @Test
    public void noAnswerEndsInTheTimeoutCallback() throws Exception {
        // With answers switched off, the query's callback ends in timeout rather than a failure
        // code.
        standIns.devices.setAnswering(false);
        assertEquals("timeout", call(cb -> dev.SEND_QUERYDEVICESTATE(1, cb)));
    }

    @Test
    public void aReplyWithAWrongCrcIsDropped() throws Exception {
        // A reply with a wrong CRC is discarded, so the request sees no answer and times out.
        standIns.devices.setCorruptCrc(true);
        assertEquals("timeout", call(cb -> dev.SEND_QUERYDEVICESTATE(1, cb)));
    }

    @Test
    public void eachReplyReachesTheDeviceItsTransactionNames() throws Exception {
        SimDevice other = standIns.addDevice(0x00050001, "Desk");
        BaseDevice first = dev;
        BaseDevice second = StandIns.device(other);
        ((ILight) first).SEND_DEVICEADJUSTBRIGHT((byte) 40);
        ((ILight) second).SEND_DEVICEADJUSTBRIGHT((byte) 220);
        // Both sims must hold their own brightness before the cached values are zeroed.
        await(() -> sim.brightness() == 40 && other.brightness() == 220);
        first.getState().setBright((short) 0);
        second.getState().setBright((short) 0);

        CountDownLatch both = new CountDownLatch(2);
        // Both queries are in flight together; if replies reached the wrong device, first would
        // read 220 and second 40.
        first.SEND_QUERYDEVICESTATE(1, latch(both));
        second.SEND_QUERYDEVICESTATE(1, latch(both));
        // A 5-second bound, so a lost reply fails the test instead of hanging it.
        assertTrue(both.await(5, TimeUnit.SECONDS));
        assertEquals(40, first.getState().getBright());
        assertEquals(220, second.getState().getBright());
    }

    @Test
    public void localCipherAndCrcRoundTrip() {
        // Builds a frame whose four-byte payload starts with 42; as the checks below show, that
        // payload begins at offset 124.
        byte[] frame = new ProtocalModel().getPackage(7, 1001, dev.getIDL(), 0x03130000, new byte[]{42, 1, 2, 3});
        // A clone is encrypted so that frame stays plain for the comparison; the cipher is keyed
        // by the device's MAC.
        byte[] sent = EncryptionUtil.EnCodeLocal(frame.clone(), dev.getMac());
        // Byte 124 no longer holds 42, so encryption changed the payload.
        assertFalse(sent[124] == 42);
        assertTrue(EncryptionUtil.checkCRC(frame));
        // Decrypts in place; the result must match the plain frame byte for byte.
        EncryptionUtil.DeCodeLocal(sent, dev.getMac());
        assertArrayEquals(frame, sent);
        // Flipping one bit at offset 124 must make the CRC check fail.
        sent[130 - 6] ^= 0x10;
        assertFalse(EncryptionUtil.checkCRC(sent));
    }

    /**
     * Counts down only on plain success; a timeout or failure leaves the latch up, so the 5-second
     * await fails.
     */
    private static AWifiCallback latch(CountDownLatch latch) {
        return new AWifiCallback() {
            @Override
            public void onSucess() {
                latch.countDown();
            }
        };
    }
}
