package com.renvinix.ixvizo.activity.gateway;

import static org.junit.Assert.assertEquals;
import static testsupport.StandIns.call;

import android.app.Activity;
import android.content.Intent;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.ui.Screens;

import org.robolectric.Robolectric;

import java.io.Closeable;

import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;
import standin.device.SimDevice;
import testsupport.StandIns;

/**
 * The mesh screens' bench: the stand-ins, a logged-in account and a BLE gateway in it, whose mesh
 * children join the account through the app's own child search.
 */
public class MeshBench implements Closeable {
    /** A door lock's config as the lock reports it: 3 fingerprints, 4 passwords and 5 cards left, two users. */
    public static final String LOCK_CONFIG = "{\"leftFinger\":3,\"leftPwd\":4,\"leftCard\":5,"
            + "\"defaultPhoneNum\":\"13900000015\",\"emergencyPhoneNum\":\"\",\"remoteControl\":1,"
            + "\"upReverseLock\":0,\"alwaysOpenMode\":1,\"language\":1,\"volume\":2,\"deviceLockUsers\":["
            + "{\"uid\":1,\"id\":101,\"unlockMode\":1,\"type\":1,\"remark\":\"\"},"
            + "{\"uid\":2,\"id\":102,\"unlockMode\":2,\"type\":2,\"remark\":\"Grandma\"}]}";
    public final StandIns standIns;
    public final SimDevice gateway;

    public MeshBench() throws Exception {
        standIns = StandIns.start();
        Screens.login(standIns.cloud, "13900000015");
        standIns.startService();
        gateway = standIns.addDevice(0x00010001, "Gateway");
    }

    /** The gateway's search for mesh children, as the add-device link starts it. */
    public String search() throws InterruptedException {
        BaseDevice father = StandIns.device(gateway);
        return call(cb -> IxvizoLinkManger.StartLink(IxvizoLinkManger.blemesh_type, "", "", standIns.app, cb, father));
    }

    /** A mesh child of this SKU behind the gateway, found by a search and in the account. */
    public SimDevice child(int sku, String name) throws InterruptedException {
        SimDevice c = gateway.addChild(sku, name);
        assertEquals("success", search());
        return c;
    }

    /** As the device list does: query the state, then open the screen with the "mac" extra. */
    public <A extends Activity> A open(Class<A> screen, SimDevice sim) throws InterruptedException {
        BaseDevice dev = StandIns.device(sim);
        assertEquals("success", call(cb -> dev.SEND_QUERYDEVICESTATE(2, cb)));
        return reopen(screen, sim);
    }

    public <A extends Activity> A reopen(Class<A> screen, SimDevice sim) {
        Intent intent = new Intent(standIns.app, screen).putExtra("mac", sim.mac());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the last one started, built from the intent it sent, once it has sent it. */
    public static <A extends Activity> A next(Activity from, Class<A> screen) throws Exception {
        DeviceScreens.await(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return DeviceScreens.next(from, screen);
    }

    @Override
    public void close() {
        standIns.close();
    }
}
