/*
 * Tests the main screen, LightMainActivity, through the MainScreen helper. Each test builds a
 * MainScreen for its own phone number, registers devices, logs in to get the activity and waits
 * for the expected row count before acting. Actions go through rows, title-bar slots, popups,
 * dialogs read with Screens.dialogText, and activity results injected with receiveResult. Results
 * are checked on the list, the title text, DeviceManger, the SimDevice state and the cloud's
 * recorded requests. tearDown closes screen, so every test must set it, either through mainWith or
 * directly.
 */
package com.ixvizo.light.activity;

import static com.ixvizo.light.activity.MainScreen.names;
import static com.ixvizo.light.activity.MainScreen.row;
import static com.ixvizo.light.activity.MainScreen.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvizo.http.api.LinkManager;
import com.renvinix.znlib.activity.CaptureActivity;
import com.renvinix.znlib.util.AppMarketUtils;
import com.ui.view.CheckedView;
import com.talritra.ixvizo.R;
import com.ui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.RoomManger;
import sdk.service.WifiService;
import sdk.util.ScanQRCodeUtil;
import sdk.util.SyncDeviceUtil;
import standin.cloud.StandInCloud;
import standin.device.SimDevice;
import testsupport.Exits;
import testsupport.StandIns;

/** The main screen's device list: refresh, rooms, adding a shared device by its QR code, deleting; leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LightMainActivityTest {
    /**
     * The device type code most tests register; the switch test uses a different code for its
     * plug.
     */
    private static final int LAMP = 0x00050001;
    /**
     * Set per test and closed in tearDown, which throws a NullPointerException if a test never
     * assigned it.
     */
    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    /**
     * Adds one LAMP device per name before logging in, then waits until the row count equals the
     * number of names. For example, two names wait for 2 rows, and no names wait for an empty
     * list.
     */
    private LightMainActivity mainWith(String phone, String... devices) throws Exception {
        screen = new MainScreen(phone);
        for (String name : devices) {
            screen.device(LAMP, name);
        }
        LightMainActivity main = screen.logIn();
        StandIns.await(() -> rows(main).getAdapter().getItemCount() == devices.length);
        return main;
    }

    /**
     * Each title slot is a container whose first child is the button; its meaning changes with the
     * mode, for example left_btn scans normally and selects all while choosing.
     */
    private static void titleButton(LightMainActivity main, int slot) {
        ((ViewGroup) main.findViewById(slot)).getChildAt(0).performClick();
    }

    private static String title(LightMainActivity main) {
        return ((TextView) main.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void pullingRefreshesTheList() throws Exception {
        LightMainActivity main = mainWith("13800000031", "Desk lamp");
        // Added after the list has loaded, so only a refresh can bring the second lamp in.
        screen.device(LAMP, "Bed lamp");
        SwipeRefreshLayout swipe = main.findViewById(R.id.id_swipe);
        // Calls SwipeRefreshLayout's private listener through reflection, which runs the same
        // refresh a pull gesture would trigger.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        StandIns.await(() -> rows(main).getAdapter().getItemCount() == 2 && !swipe.isRefreshing());
        assertEquals("Bed lamp,Desk lamp", names(main));
    }

    @Test
    public void theTitleShowsOneRoomsDevices() throws Exception {
        // the rooms were made on another phone
        screen = new MainScreen("13800000032");
        // The lamps and the room are created through the fixtures' own login before screen.logIn
        // opens the activity.
        screen.standIns.logIn(screen.phone);
        screen.standIns.addDevice(LAMP, "Desk lamp");
        BaseDevice bed = StandIns.device(screen.standIns.addDevice(LAMP, "Bed lamp"));
        assertEquals("success", StandIns.call(cb -> RoomManger.getInstance().AddRoom("Bedroom", "bedroom", Arrays.asList(bed), cb)));
        LightMainActivity main = screen.logIn();
        StandIns.await(() -> rows(main).getAdapter().getItemCount() == 2);
        // The title before any room is chosen, kept so the same entry can be picked again to
        // return to all devices.
        String all = title(main);

        main.findViewById(R.id.title_text).performClick();
        PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rooms.isShowing());
        RecyclerView cells = rooms.getContentView().findViewById(R.id.spiner_window_recyclerview);
        // cell() reads view holders by adapter position, and a RecyclerView has them only after it
        // is measured and laid out.
        layOut(rooms);
        cell(cells, "Bedroom").performClick();
        assertFalse(rooms.isShowing());
        assertEquals("Bedroom", title(main));
        assertEquals("Bed lamp", names(main));

        main.findViewById(R.id.title_text).performClick();
        // The same popup and RecyclerView objects are reused, so the test expects the title click
        // to show the same window again.
        layOut(rooms);
        cell(cells, all).performClick();
        assertEquals(all, title(main));
        assertEquals("Bed lamp,Desk lamp", names(main));
    }

    /**
     * Walks adapter positions in order and returns the first cell whose room name matches. It
     * throws AssertionError when none does, and a position without a laid-out holder gives a
     * NullPointerException.
     */
    private static View cell(RecyclerView cells, String room) {
        for (int i = 0; i < cells.getAdapter().getItemCount(); i++) {
            View cell = cells.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) cell.findViewById(R.id.item_room_name_text)).getText().toString().equals(room)) {
                return cell;
            }
        }
        throw new AssertionError("no room " + room);
    }

    /** Measures and places the popup's content as the window would. */
    private static void layOut(PopupWindow popup) {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    @Test
    public void aFriendsDeviceIsAddedByTheQrCodeItShares() throws Exception {
        screen = new MainScreen("13800000033");
        // the owner makes the share code of the lamp on another phone
        StandInCloud.Account owner = screen.standIns.cloud.createAccount("13800000034");
        SimDevice lamp = screen.standIns.devices.add(LAMP, "Friend's lamp");
        screen.standIns.cloud.addDevice(owner.id, lamp.searchRecordHex());
        // The share code is made while logged in as the owner, after DownloadDevice brings the
        // owner's devices into DeviceManger.
        screen.standIns.logIn("13800000034");
        assertEquals("success", StandIns.call(SyncDeviceUtil::DownloadDevice));
        String qr = ScanQRCodeUtil.ShareDevice(DeviceManger.getDeviceByMac(lamp.mac()), "Friend");
        // Clears the local list so the user under test starts with no devices and sees the empty
        // view.
        DeviceManger.setDeviceList(new ArrayList<>());

        LightMainActivity main = screen.logIn();
        StandIns.await(() -> main.findViewById(R.id.no_device).isShown());
        // The camera permission is granted first so the left title button starts the scan activity
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        titleButton(main, R.id.left_btn);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Returns the share code as the "deviceinfo" extra with RESULT_OK, as a successful scan
        // would.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("deviceinfo", qr));
        StandIns.await(() -> rows(main).getAdapter().getItemCount() == 1);
        assertEquals("Friend's lamp", names(main));
        assertTrue(DeviceManger.getDeviceByMac(lamp.mac()).isShared());
        assertFalse(main.findViewById(R.id.no_device).isShown());
    }

    @Test
    public void longPressChoosesDevicesAndTheBinDeletesThem() throws Exception {
        LightMainActivity main = mainWith("13800000035", "Desk lamp", "Bed lamp");
        String room = title(main);
        View bin = main.findViewById(R.id.rl_remove);
        assertFalse(bin.isShown());

        // A long press enters choosing with that row selected; idling the main looper runs the
        // updates it posted.
        row(main, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bin.isShown());
        assertEquals(main.getString(R.string.ift_hasselect_size, 1), title(main));
        row(main, 1).performClick();
        assertEquals(main.getString(R.string.ift_hasselect_size, 2), title(main));
        main.findViewById(R.id.iv_remove).performClick();
        StandIns.await(() -> main.getString(R.string.deletedevice_dialog_start).equals(Screens.dialogText()));
        // In these dialogs button2 confirms and button1 cancels, as the back tests below also
        // show.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button2).performClick();
        StandIns.await(() -> DeviceManger.getDeviceList().isEmpty() && main.findViewById(R.id.no_device).isShown());
        // both are reset, left out of the account, and the list leaves choosing
        for (SimDevice sim : screen.standIns.devices.devices()) {
            // Each simulated device must receive a message of this type; the await polls per
            // device.
            StandIns.await(() -> sim.receivedTypes().contains(0x02070000));
        }
        // The deletion must also reach the cloud as a request whose path ends in "device/deletes".
        assertTrue(screen.standIns.cloud.requests().stream().anyMatch(r -> r.path.endsWith("device/deletes")));
        assertFalse(bin.isShown());
        assertEquals(room, title(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backAsksAndConfirmingEndsTheApp() throws Exception {
        LightMainActivity main = mainWith("13800000036", "Desk lamp");
        // Calls onKeyDown directly, while the cancelling test sends a full down/up pair through
        // dispatchKeyEvent.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.quitapp_dialog_quit), Screens.dialogText());
        // Exits.trap runs the confirm click and returns the exit status it captured, which must be
        // 0.
        Integer status = Exits.trap(() -> ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button2).performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(main.isFinishing());
        // Ending the app also stops WifiService, the next stopped service the application
        // recorded.
        assertEquals(WifiService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backAsksAndCancellingKeepsTheAppRunning() throws Exception {
        LightMainActivity main = mainWith("13800000044", "Desk lamp");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.quitapp_dialog_quit), Screens.dialogText());
        // button1 closes the dialog without finishing the activity.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
    }

    // rules the list rests on

    @Test
    public void theRowSwitchSwitchesTheLightAndAnOfflineOneCannot() throws Exception {
        LightMainActivity main = mainWith("13800000037", "Desk lamp");
        SimDevice lamp = screen.standIns.devices.devices().get(0);
        CheckedView sw = row(main, 0).findViewById(R.id.lgt_switch);
        // The switch is driven by a down/up touch pair through tap rather than by performClick.
        tap(sw);
        StandIns.await(lamp::isOn);
        tap(sw);
        StandIns.await(() -> !lamp.isOn());

        // Once the devices stop answering, a refresh marks the row offline and disables its
        // switch.
        screen.standIns.devices.setAnswering(false);
        SwipeRefreshLayout swipe = main.findViewById(R.id.id_swipe);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        StandIns.await(() -> main.getString(R.string.offline).equals(((TextView) row(main, 0).findViewById(R.id.lgt_desc)).getText().toString()));
        sw = row(main, 0).findViewById(R.id.lgt_switch);
        assertFalse(sw.isEnabled());
        // Tapping a disabled switch must leave it unchecked.
        tap(sw);
        assertFalse(sw.getChecked());
    }

    @Test
    public void aWifiSwitchIsSwitchedOffOnlyWhenConfirmed() throws Exception {
        screen = new MainScreen("13800000038");
        SimDevice plug = screen.device(0x0010000A, "Plug");
        LightMainActivity main = screen.logIn();
        StandIns.await(() -> rows(main).getAdapter().getItemCount() == 1);
        tap(row(main, 0).findViewById(R.id.lgt_switch));
        // Switching on needs no confirmation, so no dialog may be showing once the plug reports
        // on.
        StandIns.await(() -> plug.isOn() && Screens.dialogText() == null);
        tap(row(main, 0).findViewById(R.id.lgt_switch));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.confirm), ((TextView) ask.findViewById(com.ui.commonui.R.id.button2)).getText().toString());
        assertEquals(main.getString(R.string.switch_off_ask), ((TextView) ask.findViewById(com.ui.commonui.R.id.dialog_desc)).getText().toString());
        // The 300 ms pause checks that the plug stays on while the confirmation dialog is still
        // unanswered.
        Thread.sleep(300);
        assertTrue(plug.isOn());
        ask.findViewById(com.ui.commonui.R.id.button2).performClick();
        StandIns.await(() -> !plug.isOn());
    }

    @Test
    public void selectAllTogglesAndCompleteLeavesChoosing() throws Exception {
        LightMainActivity main = mainWith("13800000039", "Desk lamp", "Bed lamp");
        String room = title(main);
        row(main, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.iv_remove).isEnabled());
        // While choosing, left_btn selects all (2 of 2); a second press clears the selection to 0,
        // which disables the delete icon.
        titleButton(main, R.id.left_btn);
        assertEquals(main.getString(R.string.ift_hasselect_size, 2), title(main));
        titleButton(main, R.id.left_btn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.ift_hasselect_size, 0), title(main));
        assertFalse(main.findViewById(R.id.iv_remove).isEnabled());
        // While choosing, right_btn leaves choosing, restoring the room title and hiding the bin
        // and the row check boxes.
        titleButton(main, R.id.right_btn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(room, title(main));
        assertFalse(main.findViewById(R.id.rl_remove).isShown());
        assertFalse(row(main, 0).findViewById(R.id.ck_item).isShown());
    }

    @Test
    public void aCodeThatIsNoDeviceCodeOrABusyCameraIsReported() throws Exception {
        // Opened with no devices, so mainWith waits for an empty list.
        LightMainActivity main = mainWith("13800000040");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        titleButton(main, R.id.left_btn);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // A web address is not a device code, so the app shows the illegal-QR dialog.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("deviceinfo", "https://example.org/"));
        StandIns.await(() -> main.getString(R.string.scan_dialog_qrillegal).equals(Screens.dialogText()));

        titleButton(main, R.id.left_btn);
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The busy-camera result has no data intent and only shows a toast.
        shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_CAMERA_BUSY, null);
        assertEquals(main.getString(R.string.scan_tip_camera_problem_or_occupied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusFetchesTheDeviceTypesAndOpensAddingADevice() throws Exception {
        LightMainActivity main = mainWith("13800000042");
        // Outside choosing, right_btn fetches the device types, so LinkManager's item list is
        // filled, and then opens the add-device screen.
        titleButton(main, R.id.right_btn);
        StandIns.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LightAddDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LinkManager.getDeviceItems().isEmpty());
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedOneCannotBeDeclined() throws Exception {
        screen = new MainScreen("13800000043");
        screen.standIns.cloud.setLatestAppVersion("9.9.9", 1, "Brighter lights");
        LightMainActivity main = screen.logIn();
        StandIns.await(() -> "Brighter lights".equals(Screens.dialogText()));
        ComponentName market = new ComponentName(AppMarketUtils.APP_MARKET_TENCENT, AppMarketUtils.APP_MARKETPAGE_TENCENT);
        // Registers an activity that handles VIEW intents with the market scheme, so the update
        // button has a target to start.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter viewing = new IntentFilter(Intent.ACTION_VIEW);
        viewing.addCategory(Intent.CATEGORY_DEFAULT);
        viewing.addDataScheme("market");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(market, viewing); // a phone with that store
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button2).performClick();
        // The started intent opens this app's own page by package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
        // After the market was opened the dialog is still there, and its button1 finishes the
        // activity instead of dismissing the update.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button1).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Sends a down and then an up event at (1, 1) with zero times and no meta state, the smallest
     * tap a touch listener sees.
     */
    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
