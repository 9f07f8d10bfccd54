package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.AWifiCallback;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.PublicMessageManger;
import sdk.methodfactory.imethod.ILight;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.Timer_Info;
import sdk.service.WifiService;
import sdk.util.EncryptionUtil;
import standin.device.SimDevice;
import standin.device.StandInDevice;

/** The SDK switching a light on the stand-in device, through the classes the Application starts. */
@RunWith(RobolectricTestRunner.class)
public class SdkDeviceControlTest {
    private StandInDevice standIn;
    private SimDevice sim;
    private BaseDevice dev;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInDevice();
        sim = standIn.add(0x00050001, "Lamp");
        IxvizoApplication app = (IxvizoApplication) RuntimeEnvironment.getApplication();
        app.getSPU().setUserID(1001);
        app.getSPU().setPWDcloud("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        app.getSPU().setIPBroadcast("127.0.0.1");
        // the stored device list, as the app reads it when it starts
        JSONObject stored = new JSONObject().put("searchdata", sim.searchRecordHex()).put("localscene", new JSONObject())
                .put("isshare", 0).put("roomid", 0).put("roomname", "").put("icon", "");
        app.getSharedPreferences("IXVIZO_SP", 0).edit().putString("device_list", new JSONArray().put(stored).toString()).commit();
        app.getSPU().ReadDevList();
        app.initPrivacyAbout();
        Robolectric.buildService(WifiService.class, app.serviceIntent).create();
        dev = DeviceManger.getDeviceByMac(sim.mac());
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    @Test
    public void searchSwitchDimColourAndTimers() throws Exception {
        assertFalse(dev.getIsConnect());
        PublicMessageManger.SEND_Local_Refresh(null);
        await(() -> dev.getIsConnect());

        ILight light = (ILight) dev;
        light.SEND_DEVICEOPENCLOSE((byte) 1);
        await(sim::isOn);
        light.SEND_DEVICEADJUSTBRIGHT((byte) 128);
        await(() -> sim.brightness() == 128);
        light.SEND_DEVICEADJUSTCOLORTEMPERATURE((short) 4000);
        await(() -> sim.cct() == 4000);
        light.SEND_ADJUSTDEVICECOLOR((byte) 10, (byte) 200, (byte) 30);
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
        timer.ucTimerFlag = new byte[]{1, 1, 1, 1, 1, 0, 0};
        ITimer timers = (ITimer) dev;
        assertEquals("success", call(cb -> timers.addTimer(timer, cb)));
        assertEquals(1, timers.getTimerInfo().size());
        assertEquals(7, timers.getTimerInfo().get(0).ucHour);
        assertEquals(30, timers.getTimerInfo().get(0).ucMin);
        assertArrayEquals(timer.ucTimerFlag, timers.getTimerInfo().get(0).ucTimerFlag);
        assertEquals(7, sim.timers()[0]);
    }

    @Test
    public void noAnswerEndsInTheTimeoutCallback() throws Exception {
        standIn.setAnswering(false);
        assertEquals("timeout", call(cb -> dev.SEND_QUERYDEVICESTATE(1, cb)));
    }

    @Test
    public void aReplyWithAWrongCrcIsDropped() throws Exception {
        standIn.setCorruptCrc(true);
        assertEquals("timeout", call(cb -> dev.SEND_QUERYDEVICESTATE(1, cb)));
    }

    @Test
    public void eachReplyReachesTheDeviceItsTransactionNames() throws Exception {
        SimDevice other = standIn.add(0x00050001, "Desk");
        app().getSPU().setIPBroadcast("127.0.0.1");
        JSONArray list = new JSONArray(app().getSharedPreferences("IXVIZO_SP", 0).getString("device_list", ""));
        list.put(new JSONObject(list.getJSONObject(0).toString()).put("searchdata", other.searchRecordHex()));
        app().getSharedPreferences("IXVIZO_SP", 0).edit().putString("device_list", list.toString()).commit();
        app().getSPU().ReadDevList();
        BaseDevice first = DeviceManger.getDeviceByMac(sim.mac());
        BaseDevice second = DeviceManger.getDeviceByMac(other.mac());
        ((ILight) first).SEND_DEVICEADJUSTBRIGHT((byte) 40);
        ((ILight) second).SEND_DEVICEADJUSTBRIGHT((byte) 220);
        await(() -> sim.brightness() == 40 && other.brightness() == 220);
        first.getState().setBright((short) 0);
        second.getState().setBright((short) 0);

        CountDownLatch both = new CountDownLatch(2);
        first.SEND_QUERYDEVICESTATE(1, latch(both));
        second.SEND_QUERYDEVICESTATE(1, latch(both));
        assertTrue(both.await(5, TimeUnit.SECONDS));
        assertEquals(40, first.getState().getBright());
        assertEquals(220, second.getState().getBright());
    }

    @Test
    public void localCipherAndCrcRoundTrip() {
        byte[] frame = new sdk.model.ProtocalModel().getPackage(7, 1001, dev.getIDL(), 0x03130000, new byte[]{42, 1, 2, 3});
        byte[] sent = EncryptionUtil.EnCodeLocal(frame.clone(), dev.getMac());
        assertFalse(sent[124] == 42);
        assertTrue(EncryptionUtil.checkCRC(frame));
        EncryptionUtil.DeCodeLocal(sent, dev.getMac());
        assertArrayEquals(frame, sent);
        sent[130 - 6] ^= 0x10;
        assertFalse(EncryptionUtil.checkCRC(sent));
    }

    private static IxvizoApplication app() {
        return (IxvizoApplication) RuntimeEnvironment.getApplication();
    }

    private static AWifiCallback latch(CountDownLatch latch) {
        return new AWifiCallback() {
            @Override
            public void onSucess() {
                latch.countDown();
            }
        };
    }

    interface Call {
        void send(AWifiCallback cb);
    }

    /** Sends with a callback and returns how it ended: success, timeout or fail. */
    static String call(Call c) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        c.send(new AWifiCallback() {
            @Override
            public void onSucess() {
                result.compareAndSet(null, "success");
                done.countDown();
            }

            @Override
            public void onTimeout() {
                result.compareAndSet(null, "timeout");
                done.countDown();
            }

            @Override
            public void onFail_Content(int code) {
                result.compareAndSet(null, "fail " + code);
                done.countDown();
            }
        });
        // timeouts are posted on a looper, whose clock moves only when the test moves it
        for (int i = 0; i < 300 && !done.await(20, TimeUnit.MILLISECONDS); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
        return result.get();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!c.holds()) {
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
