/*
 * Drives the device settings screen and the screens it opens under Robolectric, against the
 * StandInCloud and the SimDevices that StandIns starts fresh for each test. setUp starts the app's
 * service and logs the owner in. device() then puts a SimDevice in that owner's cloud list and has
 * the app download it, so each test works on a BaseDevice that DeviceManger already holds.
 * Robolectric does not follow activity starts, so the test takes each started intent, builds the
 * next screen from it with open(), and hands results back with receiveResult. Asynchronous effects
 * are checked by polling with StandIns.await.
 */
package com.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.Screens;
import com.ui.commonui.R;
import com.ui.web.ActivityWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.ui.helper.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.AWifiCallback;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.ScanQRCodeUtil;
import sdk.util.SyncDeviceUtil;
import standin.cloud.StandInCloud;
import testsupport.StandIns;
import standin.device.SimDevice;
import standin.device.StandInDevice;

/** A device's common settings and the screens they open, on the stand-in cloud and device. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySetCommonTest {
    /**
     * Built in setUp and closed in tearDown; cloud and devices are taken from it so the tests can
     * reach each half directly.
     */
    private StandIns standIns;
    private StandInCloud cloud;
    private StandInDevice devices;
    /**
     * The account logged in during setUp; device() files new devices under its id, and the share
     * test logs back in with its phone.
     */
    private StandInCloud.Account owner;
    /**
     * The SimDevice that device() added most recently, so tests can read what it received or
     * change its cloud firmware; a second device() call moves it to the newer device.
     */
    private SimDevice lastSim;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        cloud = standIns.cloud;
        devices = standIns.devices;
        standIns.startService();
        owner = Screens.login(cloud, "13600002222");
        // Set directly on DeviceManger's static flag rather than through any cloud check.
        DeviceManger.isTokenCorrect = true;
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so what setUp started is always stopped.
        standIns.close();
    }

    /** A device of this SKU on the stand-in device, in the account's cloud list, downloaded by the app. */
    private BaseDevice device(int sku, String name) throws Exception {
        SimDevice sim = lastSim = devices.add(sku, name);
        // Registers the device's search record, as hex, under the owner's account so the download
        // below finds it.
        cloud.addDevice(owner.id, sim.searchRecordHex());
        // Waits for the download callback; any answer but success fails the test here, before the
        // MAC lookup could return null.
        assertEquals("success", call(SyncDeviceUtil::DownloadDevice));
        return DeviceManger.getDeviceByMac(sim.mac());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen is laid out and its views can be clicked.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the activity started last, as a started intent. */
    private static Intent started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken only
        // once.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The click goes to the first child inside right_btn, not to the group itself.
     */
    private static void titleRightButton(Activity a) {
        ((ViewGroup) a.findViewById(R.id.right_btn)).getChildAt(0).performClick();
    }

    private static void confirmDialog() {
        // Clicks button2 of the latest dialog Robolectric recorded; both the reset and the
        // cancel-share flows here confirm through it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
    }

    private static String text(Activity a, int id) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ActivitySetCommon settings(BaseDevice dev) {
        // The settings screen is given only the device's MAC as an extra.
        return open(ActivitySetCommon.class, new Intent().putExtra("mac", dev.getMac()));
    }

    @Test
    public void renameInfoAndHelp() throws Exception {
        BaseDevice dev = device(0x00050001, "Lamp");
        ActivitySetCommon set = settings(dev);
        assertEquals("Lamp", text(set, R.id.set_device_name));

        set.findViewById(R.id.set_device_revise_name).performClick();
        // The rename screen is started for a result, so its intent comes from the for-result queue
        // and is kept to route the result back below.
        Intent edit = shadowOf(set).getNextStartedActivityForResult().intent;
        ModifyDeviceNameActivity rename = open(ModifyDeviceNameActivity.class, edit);
        assertEquals("Lamp", text(rename, R.id.share_device_name));
        ((EditText) rename.findViewById(R.id.share_device_name)).setText("Desk");
        titleRightButton(rename);
        // Results do not pass between activities built separately, so the rename screen's result
        // intent is delivered by hand against the same request intent.
        shadowOf(set).receiveResult(edit, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        // The new name appears only after the update round-trip, so the test polls; the next check
        // confirms that a device/update request reached the cloud.
        StandIns.await(() -> "Desk".equals(text(set, R.id.set_device_name)));
        assertTrue(cloud.requests().stream().anyMatch(r -> r.path.endsWith("device/update")));

        set.findViewById(R.id.set_device_info).performClick();
        ActivityDeviceInfo info = open(ActivityDeviceInfo.class, started(set));
        // The info page shows the MAC as hex with no separators and the cloud id as the IDL in
        // decimal.
        assertEquals(ByteUtil.byteToHexStringNoBlank(dev.getMac()), text(info, R.id.mac_address_txt));
        assertEquals(String.valueOf(dev.getIDL()), text(info, R.id.cloud_id_txt));

        set.findViewById(R.id.set_device_help_btn).performClick();
        Intent help = started(set);
        assertEquals("com.talritra.ixvizo.web.activity", help.getAction());
        // %08x pads the class SKU to eight hex digits, so SKU 0x00050001 gives a URL ending in
        // sku/00050001.
        assertEquals(String.format("https://appresource.vendor.example/help/list/sku/%08x", dev.getClassSKU()), help.getStringExtra("url"));
        // The help intent names an action rather than a class, so this checks that the manifest
        // resolves it to ActivityWebView.
        assertEquals(ActivityWebView.class.getName(), set.getPackageManager().resolveActivity(help, 0).activityInfo.name);
    }

    @Test
    public void shareByQrCodeThenCancelFromTheShareList() throws Exception {
        BaseDevice dev = device(0x00050001, "Lamp");
        ActivitySetCommon set = settings(dev);
        set.findViewById(R.id.set_device_share).performClick();
        // The share screen starts only after an asynchronous step, so the test waits for a queued
        // start; peek leaves it for started() to take.
        StandIns.await(() -> shadowOf(set).peekNextStartedActivity() != null);
        ShareDevice name = open(ShareDevice.class, started(set));
        ((EditText) name.findViewById(R.id.share_device_name)).setText("Mum");
        titleRightButton(name);
        ActivityShare share = open(ActivityShare.class, started(name));
        assertEquals("Lamp", text(share, R.id.dev_name));

        // the friend scans the code: the friend's app asks the cloud to share the device
        String qr = ScanQRCodeUtil.ShareDevice(dev, "Mum");
        List<BaseDevice> ownerList = DeviceManger.getDeviceList();
        // An empty list makes the friend's app hold no device; a code for a device already in the
        // list is refused with fail 9, as ScanQRCodeUtilTest shows.
        DeviceManger.setDeviceList(new ArrayList<>());
        // The friend's id is kept for the friend_id check on the cancel request.
        StandInCloud.Account friend = Screens.login(cloud, "13600003333");
        assertEquals("success", call(cb -> ScanQRCodeUtil.GetDataFromQRCode(qr, cb)));
        // Logs the owner back in and restores the owner's list so the share list below is read as
        // the owner.
        Screens.login(cloud, owner.phone);
        DeviceManger.setDeviceList(ownerList);

        set.findViewById(R.id.set_device_look_shared).performClick();
        StandIns.await(() -> shadowOf(set).peekNextStartedActivity() != null);
        ActivityShareList list = open(ActivityShareList.class, started(set));
        ListView friends = list.findViewById(R.id.friends_lv);
        // Row 0 is built straight from the adapter instead of taken from the ListView's laid-out
        // children.
        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("Mum", ((TextView) row.findViewById(R.id.shared_name)).getText().toString());
        row.findViewById(R.id.shared_delete).performClick();
        StandIns.await(() -> list.getString(R.string.checkshare_dialog_cancelshare).equals(Screens.dialogText()));
        confirmDialog();
        // The row goes only once the cancel is answered, so the count is polled down to zero.
        StandIns.await(() -> friends.getAdapter().getCount() == 0);
        // The cancel must carry the friend's account id as friend_id.
        assertTrue(cloud.requests().stream().anyMatch(r -> r.path.endsWith("friend/cancel_share")
                && String.valueOf(friend.id).equals(r.form.get("friend_id"))));
    }

    @Test
    public void firmwareVersionAndReset() throws Exception {
        BaseDevice dev = device(0x00050001, "Lamp");
        ActivitySetCommon set = settings(dev);
        // the version check goes to the cloud relay alone, which asks the device: it runs the latest
        ActivityVersion version = checkFirmware(set);
        assertTrue(dev.getIsLatest());
        // With nothing newer in the cloud, the upgrade button is hidden.
        assertEquals(View.GONE, version.findViewById(R.id.upgrade).getVisibility());
        assertEquals(String.format(set.getString(R.string.update_current_version), Util.toVerStr(dev.getVersion())),
                text(version, R.id.curr_version));

        // Confirming the reset first finishes the settings screen; the device's receipt of message
        // type 0x02070000 is then awaited separately.
        set.findViewById(R.id.set_device_restore_factory_settings).performClick();
        StandIns.await(() -> set.getString(R.string.reset_dialog_start).equals(Screens.dialogText()));
        confirmDialog();
        StandIns.await(set::isFinishing);
        StandIns.await(() -> lastSim.receivedTypes().contains(0x02070000));
    }

    @Test
    public void aNewerFirmwareInTheCloudIsOfferedAndInstalled() throws Exception {
        BaseDevice dev = device(0x00050001, "Lamp");
        // One above the running version, so the cloud holds a newer firmware to offer.
        int newer = dev.getVersion() + 1;
        lastSim.setCloudFirmware(newer);
        ActivityVersion version = checkFirmware(settings(dev));
        assertEquals(String.format(version.getString(R.string.update_latest_version), Util.toVerStr(newer)),
                text(version, R.id.new_version));

        // Granted before the click so a storage permission check on the upgrade path passes.
        shadowOf(standIns.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the progress dialog's count runs on
        version.findViewById(R.id.upgrade).performClick();
        // the dialog's percentage follows the device's reports on the way
        TextView percent = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_percent)).getChildAt(0);
        StandIns.await(() -> {
            int reported = dev.getOTAProgress();
            // Holds only for a report strictly between 0 and 100 that the dialog shows exactly (42
            // shown as 42%), which proves the dialog follows progress and does not only show the
            // end.
            return reported > 0 && reported < 100 && (reported + "%").equals(percent.getText().toString());
        });
        String installed = String.format(version.getString(R.string.update_current_version), Util.toVerStr(newer));
        // After install, the current-version line must show the newer version, formatted through
        // Util.toVerStr.
        StandIns.await(() -> installed.equals(text(version, R.id.curr_version)));
        assertTrue(dev.getIsLatest());
    }

    /** Taps the firmware row: once the check is answered, the version page it opens. */
    private static ActivityVersion checkFirmware(ActivitySetCommon set) throws Exception {
        set.findViewById(R.id.set_device_update).performClick();
        // The version page opens only once the check is answered, hence the wait for a queued
        // start.
        StandIns.await(() -> shadowOf(set).peekNextStartedActivity() != null);
        return open(ActivityVersion.class, started(set));
    }

    @Test
    public void autoChangeOnAControlBoxLightAndAreaOnARhythmDevice() throws Exception {
        BaseDevice box = device(0x29000000, "Box");
        ActivitySetCommon set = settings(box);
        assertEquals(View.VISIBLE, set.findViewById(R.id.btn_light_settings).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.ll_device_area).getVisibility());
        set.findViewById(R.id.btn_light_settings).performClick();
        LightAutoChangeActivity auto = open(LightAutoChangeActivity.class, started(set));
        assertTrue(auto.findViewById(R.id.lgt_switch) != null);

        // A second device on the same account; lastSim now refers to it, and the first settings
        // screen stays open.
        BaseDevice rhythm = device(0x0011003E, "Rhythm");
        ActivitySetCommon set2 = settings(rhythm);
        assertEquals(View.VISIBLE, set2.findViewById(R.id.ll_device_area).getVisibility());
        set2.findViewById(R.id.ll_device_area).performClick();
        ActivitySelectArea area = open(ActivitySelectArea.class, started(set2));
        assertTrue(area.findViewById(R.id.picker_time) != null);
    }

    /**
     * A callback-taking call that may throw, so call() can wrap static and instance SDK methods
     * alike as lambdas.
     */
    interface Send {
        void send(AWifiCallback cb) throws Exception;
    }

    /**
     * Runs one request and turns its callback into a string: success, timeout or "fail <code>".
     * compareAndSet keeps the first outcome, so a later callback cannot overwrite it.
     */
    static String call(Send s) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        s.send(new AWifiCallback() {
            @Override
            public void onSucess() {
                result.compareAndSet(null, "success");
                done.countDown();
            }

            @Override
            public void onSucess_ByteArray(byte[] data) {
                // A success with data counts the same as a plain success.
                onSucess();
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
        // Waits by polling the latch 10 ms at a time through StandIns.await instead of one
        // blocking await.
        StandIns.await(() -> done.await(10, TimeUnit.MILLISECONDS));
        return result.get();
    }
}
