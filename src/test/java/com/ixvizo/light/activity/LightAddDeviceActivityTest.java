/*
 * Walks the add-device list through to a linked device, with devices, the app cloud and Wi-Fi from
 * StandIns. Most tests start at the list, pick an entry by datapos, pass the reset page and type
 * the Wi-Fi password. The link then runs either through the device's hotspot, which the phone must
 * join when asked, or through UDP lengths. Screens are chained with next, which waits for the
 * started intent, stops the current screen and builds the new one. Every controller is torn down
 * after the test, together with any link still running. Further tests cover the Wi-Fi checks, the
 * reset page's routes, a mesh device through a gateway, and the rules for names and lengths.
 */
package com.ixvizo.light.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandIns.await;
import static testsupport.StandIns.call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.mode.DeviceItem;
import com.ixvizo.light.activity.blegateway.BleGateWayList;
import com.renvinix.ixvizo.activity.link.AutoDiscoveryLink;
import com.renvinix.ixvizo.activity.link.ChooseLightStateActivity;
import com.renvinix.ixvizo.activity.link.ConfigNetworkActivity;
import com.renvinix.ixvizo.activity.link.ConfigNetworkStatusActivity;
import com.renvinix.ixvizo.activity.link.ConfigSoftAp;
import com.renvinix.ixvizo.activity.web.ResetPageActivity;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.talritra.ixvizo.R;
import com.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.link.IxvizoLinkManger;
import sdk.link.LinkInstance.APLink;
import sdk.link.LinkInstance.BaseLink;
import sdk.manger.DeviceManger;
import standin.device.SimDevice;
import testsupport.StandIns;

/** Adding a device from the add-device list, by the device's hotspot and by RunXin's UDP lengths. */
@RunWith(RobolectricTestRunner.class)
public class LightAddDeviceActivityTest {
    /**
     * The home network every device is set up to join, with its password.
     */
    private static final String HOME = "HomeWiFi";
    private static final String PWD = "wifi-secret";
    /**
     * The home router and the device hotspot have different BSSIDs, so the phone's current network
     * tells them apart.
     */
    private static final String HOME_BSSID = "02:00:00:00:00:01";
    private static final String AP_BSSID = "02:00:00:00:00:02";

    /**
     * Cloud, devices and login for one test; closed last in tearDown.
     */
    private StandIns standIns;
    private WifiManager wifi;
    /**
     * Every started controller, torn down in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // frames come as the clock moves, so the loading dialogs' endless spin lets the looper idle
        ShadowChoreographer.setPaused(true);
        standIns = StandIns.start();
        // A logged-in user, so linked devices can be registered with the cloud.
        standIns.logIn("13800000021");
        // The devices know this network, so they can join when a link brings the right password.
        standIns.devices.setWifi(HOME, PWD);
        // the list as the device page asks for it, with this app's type
        assertEquals("success", call(cb -> new LinkManager().getLinkList(IxvizoBoxApplication.getInstance().getAppType(), cb)));
        Context app = RuntimeEnvironment.getApplication();
        // Permissions and GPS are granted before any page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The home network is in range and the phone is on it at 2437 MHz, a 2.4 GHz channel.
        StandIns.inRange(HOME, HOME_BSSID);
        StandIns.onWifi(HOME, HOME_BSSID, 2437);
    }

    @After
    public void tearDown() {
        // Any link still running is stopped before its screens are destroyed.
        IxvizoLinkManger.StopALL();
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        standIns.close();
    }

    @Test
    public void aDeviceJoinsByItsHotspotAndRegistersWithTheCloud() throws Exception {
        // A reset device of a hotspot kind, linked below through datapos 9.
        SimDevice sim = standIns.devices.addReset(0x28110002, "Hotspot lamp");
        // Datapos 9 is the entry that links through the device's hotspot.
        ActivityController<?> config = typePassword(9, PWD);
        // The hotspot comes into range only now, just before next is tapped.
        StandIns.inRange(sim.apSsid(), AP_BSSID);
        config.get().findViewById(R.id.configure_network_next_step_btn).performClick();

        // The phone joins the hotspot once the app asks, and the link carries the home network's
        // details over it.
        joinWhenAsked(sim.apSsid());
        await(() -> config.get().getString(R.string.link_toast_success).equals(ShadowToast.getTextOfLatestToast()));
        // The device joined home, the app lists it by MAC, and the password is kept per SSID.
        assertTrue(sim.joined());
        assertNotNull(DeviceManger.getDeviceByMac(sim.mac()));
        assertEquals(PWD, IxvizoApplication.getSPU().getPwdBySsid(HOME));
    }

    @Test
    public void aDeviceTakesTheWifiFromUdpLengthsAndTheAppAddsIt() throws Exception {
        // A device linked through datapos 2, the UDP lengths entry, with no hotspot in range.
        SimDevice sim = standIns.devices.addReset(0x000F0032, "Light strip");
        ActivityController<?> config = typePassword(2, PWD);
        config.get().findViewById(R.id.configure_network_next_step_btn).performClick();

        await(() -> config.get().getString(R.string.link_toast_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sim.joined());
        assertNotNull(DeviceManger.getDeviceByMac(sim.mac()));
        // The add request to the cloud must carry the device's search record in devicedata; 74 hex
        // digits are the record's first 37 bytes.
        assertTrue(standIns.cloud.requests().stream().anyMatch(r -> r.path.endsWith("device/adds")
                && r.form.get("devicedata").contains(sim.searchRecordHex().substring(0, 74)))); // up to the name
    }

    @Test
    public void aHotspotInRangeIsOfferedByTheListAndLinked() throws Exception {
        SimDevice sim = standIns.devices.addReset(0x28110002, "Hotspot lamp");
        StandIns.inRange(sim.apSsid(), AP_BSSID);
        // With a hotspot in range, the list page offers it on its own in a dialog whose text ends
        // with the hotspot's name.
        ActivityController<?> add = start(LightAddDeviceActivity.class, new Intent());
        await(() -> Screens.dialogText() != null && Screens.dialogText().endsWith(sim.apSsid()));
        // button1 accepts the offer and opens the auto-discovery link page.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button1).performClick();

        ActivityController<?> auto = next(add);
        assertEquals(AutoDiscoveryLink.class, auto.get().getClass());
        ((EditText) auto.get().findViewById(R.id.configure_network_edit_pwd)).setText(PWD);
        auto.get().findViewById(R.id.configure_network_next_step_btn).performClick();
        joinWhenAsked(sim.apSsid());
        await(() -> auto.get().getString(R.string.link_toast_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(DeviceManger.getDeviceByMac(sim.mac()));
    }

    @Test
    public void theDeviceRefusesAWrongPasswordOnItsHotspot() throws Exception {
        SimDevice sim = standIns.devices.addReset(0x28110002, "Hotspot lamp");
        // The devices know the home password, so the wrong one the link brings is refused.
        ActivityController<?> config = typePassword(9, "not-the-password");
        StandIns.inRange(sim.apSsid(), AP_BSSID);
        config.get().findViewById(R.id.configure_network_next_step_btn).performClick();

        joinWhenAsked(sim.apSsid());
        String wrong = config.get().getString(R.string.ap_link_router_pwd_error);
        // The page reports the router password error, and the device is neither joined nor added.
        await(() -> wrong.equals(Screens.dialogText()));
        assertFalse(sim.joined());
        assertNull(DeviceManger.getDeviceByMac(sim.mac()));
    }

    @Test
    @Config(instrumentedPackages = "sdk.link") // the link's timeout runs on the phone's clock
    public void aLinkTheDeviceNeverAnswersTimesOut() throws Exception {
        SimDevice sim = standIns.devices.addReset(0x000F0032, "Light strip");
        ActivityController<?> config = typePassword(2, "not-the-password");
        config.get().findViewById(R.id.configure_network_next_step_btn).performClick();
        // Waits until the link reports it is running before the clock moves.
        await(IxvizoLinkManger::isContinue);
        Thread.sleep(1500); // the device hears the lengths and cannot join
        // Moves the phone's clock 100 seconds ahead, past the link's timeout.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));

        // The timeout leads to the status page, and the link no longer runs.
        ActivityController<?> failed = next(config);
        assertEquals(ConfigNetworkStatusActivity.class, failed.get().getClass());
        assertFalse(sim.joined());
        assertFalse(IxvizoLinkManger.isContinue());
    }

    @Test
    public void whenThePhoneCannotJoinTheHotspotTheUserJoinsItByHand() throws Exception {
        SimDevice sim = standIns.devices.addReset(0x28110002, "Hotspot lamp");
        ActivityController<?> config = typePassword(9, PWD);
        StandIns.inRange(sim.apSsid(), AP_BSSID);
        config.get().findViewById(R.id.configure_network_next_step_btn).performClick();
        // The app has asked Android to enable the hotspot network; the broadcast then reports that
        // authentication failed.
        await(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));

        ActivityController<?> guide = next(config);
        // The failure leads to the guide for joining by hand.
        assertEquals(ConfigSoftAp.class, guide.get().getClass());
        View join = guide.get().findViewById(R.id.fan_set);
        // The join button stays disabled until the confirm box is ticked.
        assertFalse(join.isEnabled());
        ((CheckBox) guide.get().findViewById(R.id.confirm_checkbox)).setChecked(true);
        assertTrue(join.performClick());
        // Joining opens the system Wi-Fi picker.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(guide.get()).getNextStartedActivity().getAction());
        // The guide goes to the background while the user is in settings, and the phone is on the
        // hotspot at 2412 MHz before the guide comes back.
        guide.pause();
        Thread.sleep(600); // the user picks the hotspot in Wi-Fi settings
        StandIns.onWifi(sim.apSsid(), AP_BSSID, 2412);
        StandIns.tick();
        // On resume the guide sees the hotspot connection and the link carries on.
        guide.resume();

        await(() -> guide.get().getString(R.string.link_toast_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(DeviceManger.getDeviceByMac(sim.mac()));
    }

    @Test
    public void theListChecksTheWifiBeforeTheResetPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi is reported disconnected, so picking the UDP entry stops at the no-Wi-Fi dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.DISCONNECTED));
        ActivityController<?> add = start(LightAddDeviceActivity.class, new Intent());
        pick(add, 2);
        assertEquals(app.getString(R.string.link_dialog_nowifi), Screens.dialogText());

        // a 5 GHz network: refused for the UDP link; the hotspot link only warns, when the name says 5G
        StandIns.onWifi("Home-5G", HOME_BSSID, 5180);
        pick(add, 2);
        assertEquals(app.getString(R.string.link_dialog_is_5g), Screens.dialogText());
        // Even after a tick, the refusal has started no screen.
        StandIns.tick();
        assertNull(shadowOf(add.get()).peekNextStartedActivity());
        pick(add, 9);
        // The hotspot entry warns with not24g, and button2 goes on to the reset page.
        assertEquals(app.getString(R.string.link_dialog_not24g), Screens.dialogText());
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button2).performClick();
        assertEquals(ResetPageActivity.class, next(add).get().getClass());
    }

    @Test
    public void theResetPageLeadsEachKindToItsSetUp() throws Exception {
        ActivityController<?> add = start(LightAddDeviceActivity.class, new Intent());
        pick(add, 0); // id 1: a light whose indicator tells the link type
        ActivityController<?> reset = next(add);
        View go = reset.get().findViewById(R.id.restore_factory_continu_btn);
        // Continue stays disabled until the confirm box is ticked.
        assertFalse(go.isEnabled());
        ((CheckBox) reset.get().findViewById(R.id.restore_factory_operate_confirm_checkbox)).setChecked(true);
        assertTrue(go.performClick());

        ActivityController<?> choose = next(reset);
        assertEquals(ChooseLightStateActivity.class, choose.get().getClass());
        View cont = choose.get().findViewById(R.id.btn_continue);
        // Continue stays disabled until a light state is chosen.
        assertFalse(cont.isEnabled());
        choose.get().findViewById(R.id.ll2).performClick(); // the indicator flashes
        assertTrue(cont.isEnabled());
        cont.performClick();
        Intent config = shadowOf(choose.get()).getNextStartedActivity();
        assertEquals(ConfigNetworkActivity.class.getName(), config.getComponent().getClassName());
        // The flashing indicator sends the config page into hotspot mode with hardWarePos 0.
        assertTrue(config.getBooleanExtra(ConfigNetworkActivity.IS_SOFTAP, false));
        assertEquals(0, config.getIntExtra("hardWarePos", -1));

        // A new list page, because next stopped the first one behind the reset page.
        ActivityController<?> again = start(LightAddDeviceActivity.class, new Intent());
        pick(again, -1); // the camera card
        assertEquals(DeviceRestoreFactoryCameraActivity.class, next(again).get().getClass());
    }

    @Test
    public void aMeshDeviceJoinsThroughTheGatewayChosenFromTheList() throws Exception {
        // A gateway with a child device; the child joins through the gateway picked from the list.
        SimDevice gateway = standIns.addDevice(0x00010001, "Gateway");
        SimDevice child = gateway.addChild(0x00100401, "Switch");
        ActivityController<?> add = start(LightAddDeviceActivity.class, new Intent());
        // Datapos -2 opens the gateway list rather than a reset page.
        pick(add, -2);
        ActivityController<?> gateways = next(add);
        assertEquals(BleGateWayList.class, gateways.get().getClass());
        ListView list = gateways.get().findViewById(R.id.sub_list);
        // populateItems lays out the rows so the first gateway row can be clicked.
        shadowOf(list).populateItems();
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));

        ActivityController<?> reset = next(gateways);
        ((CheckBox) reset.get().findViewById(R.id.restore_factory_operate_confirm_checkbox)).setChecked(true);
        assertTrue(reset.get().findViewById(R.id.restore_factory_continu_btn).performClick());
        // The child first appears in the app's device list, and then its search record changes.
        await(() -> DeviceManger.getDeviceByMac(child.mac()) != null);
        await(() -> child.searchRecord()[51] == 0x40); // bound through the gateway
    }

    @Test
    public void linkRulesNamesAndLengths() {
        // the device's hotspot: "Hi-OPAP" or "OPWIFIA" first, in any case
        assertTrue(APLink.isSoftAPSSIDCorrect("Hi-OPAP-1A2B"));
        assertTrue(APLink.isSoftAPSSIDCorrect("hi-opap"));
        assertTrue(APLink.isSoftAPSSIDCorrect("OPWIFIA_01"));
        // "Hi-OPA" falls short of the whole prefix.
        assertFalse(APLink.isSoftAPSSIDCorrect("Hi-OPA"));
        assertFalse(APLink.isSoftAPSSIDCorrect(HOME));
        // name and password: at most 32 bytes each, counted in UTF-8
        assertTrue(BaseLink.CheckSSIDLen(HOME, "12345678901234567890123456789012"));
        // Each 家 takes 3 bytes in UTF-8, so eleven of them make 33 bytes and fail.
        assertFalse(BaseLink.CheckSSIDLen("家家家家家家家家家家家", PWD));
    }

    @Test
    public void anOverlongPasswordIsRefusedBeforeTheSearch() throws Exception {
        // A 33-character password, one byte over the limit.
        ActivityController<?> config = typePassword(9, "123456789012345678901234567890123");
        config.get().findViewById(R.id.configure_network_next_step_btn).performClick();
        // The length refusal comes before any search: no password is kept for the SSID and no
        // network is enabled.
        assertEquals("SSID或密码长度过长", Screens.dialogText());
        assertEquals("", IxvizoApplication.getSPU().getPwdBySsid(HOME));
        assertNull(shadowOf(wifi).getLastEnabledNetwork());
    }

    /** From the add-device list to the password of the entry with that datapos, typed in. */
    private ActivityController<?> typePassword(int datapos, String pwd) throws Exception {
        // Goes from the list through the confirmed reset page to the config page, whose name field
        // must already show the home network.
        ActivityController<?> add = start(LightAddDeviceActivity.class, new Intent());
        pick(add, datapos);
        ActivityController<?> reset = next(add);
        ((CheckBox) reset.get().findViewById(R.id.restore_factory_operate_confirm_checkbox)).setChecked(true);
        assertTrue(reset.get().findViewById(R.id.restore_factory_continu_btn).performClick());

        ActivityController<?> config = next(reset);
        assertEquals(HOME, ((TextView) config.get().findViewById(R.id.configure_network_edit_name)).getText().toString());
        ((EditText) config.get().findViewById(R.id.configure_network_edit_pwd)).setText(pwd);
        return config;
    }

    /** Taps the card of the list's entry with that datapos. */
    private static void pick(ActivityController<?> add, int datapos) {
        // Finds the list position of the entry with this datapos; if several match, the last one
        // is used.
        int pos = -1;
        for (DeviceItem item : LinkManager.getDeviceItems()) {
            if (item.getDatapos() == datapos) pos = item.getPosition();
        }
        ListView list = add.get().findViewById(R.id.add_device_listview);
        // Lays out the rows so getChildAt can reach them.
        shadowOf(list).populateItems();
        int[] cards = {R.id.con1, R.id.con2, R.id.con3, R.id.con4};
        // Each row holds four cards, so position p is row p / 4 and card p % 4; position 6 is row
        // 1, con3.
        assertTrue(list.getChildAt(pos / 4).findViewById(cards[pos % 4]).performClick());
    }

    private ActivityController<?> start(Class<? extends Activity> type, Intent intent) {
        // setup runs create, start and resume; the controller is kept for tearDown.
        ActivityController<?> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    /** The screen the current one opens, as Android brings it up (the current one goes to the back). */
    @SuppressWarnings("unchecked")
    private ActivityController<?> next(ActivityController<?> from) throws Exception {
        // Waits for the intent, then takes it off the started list, so the next call sees the one
        // after it.
        await(() -> shadowOf(from.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // The current screen is paused and stopped before the new one is set up, as Android does
        // when one activity covers another.
        from.pause().stop();
        // The class comes from the intent's component name; the cast is unchecked.
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Android joins the hotspot once the app has asked for it. */
    private void joinWhenAsked(String ssid) throws Exception {
        // Waits until the last network the app enabled is the hotspot.
        await(() -> {
            Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
            WifiConfiguration asked = last == null ? null : shadowOf(wifi).getWifiConfiguration(last.first);
            // WifiConfiguration keeps the SSID in double quotes, so the name is quoted before
            // comparing.
            return asked != null && asked.SSID.equals("\"" + ssid + "\"");
        });
        // Only then is the phone put on the hotspot, at 2412 MHz.
        StandIns.onWifi(ssid, AP_BSSID, 2412);
    }
}
