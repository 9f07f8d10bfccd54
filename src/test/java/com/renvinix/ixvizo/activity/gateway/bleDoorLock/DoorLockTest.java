/*
 * Drives the door lock screens of a mesh child device under Robolectric and checks what each
 * screen shows or sends. setUp creates the lock on a MeshBench, gives it a reading and a cloud
 * config, and then opens ActivityBleDoorLock. Each test clicks through from that screen and uses
 * next() to take the child screen it started. Lock state comes from the device reading, while
 * users, remarks and logs go through the bench's cloud, whose recorded requests the tests inspect.
 * tearDown closes the bench after each test.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.returnResult;
import static com.renvinix.ixvizo.activity.gateway.MeshBench.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.gateway.MeshBench;
import com.renvinix.znlib.util.ServerUrl;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.SimDevice;

/** The mesh door lock: state from the stand-in gateway, configuration and logs from the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest {
    private MeshBench bench;
    private SimDevice lock;
    private ActivityBleDoorLock screen;

    @Before
    public void setUp() throws Exception {
        bench = new MeshBench();
        lock = bench.child(0x02000701, "Front lock");
        lock.setReading(9, 1, 80); // locked, battery 80 %
        // The config is set before the screen opens so that anything the screen loads when it
        // starts already sees it.
        bench.standIns.cloud.setDeviceConfig(lock.idl(), MeshBench.LOCK_CONFIG);
        screen = bench.open(ActivityBleDoorLock.class, lock);
    }

    @After
    public void tearDown() {
        bench.close();
    }

    /**
     * Reads a TextView's text by view id; a ClassCastException here means the id belongs to some
     * other kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The right title button is the first child of the right_btn container, so the click goes to
     * that child and not to the container.
     */
    private static void titleRightButton(Activity a) {
        ((ViewGroup) a.findViewById(R.id.right_btn)).getChildAt(0).performClick();
    }

    @Test
    public void statusAndSystemSettingsComeFromTheLockAndItsConfig() throws Exception {
        // The state value 1 set in setUp must show as the closed label on the main screen.
        assertEquals(screen.getString(R.string.door_lock_close), text(screen, R.id.switch_desc));
        screen.findViewById(R.id.door_status_btn).performClick();
        ActivityDoorStatus status = next(screen, ActivityDoorStatus.class);
        assertEquals("80%", text(status, R.id.battery_power_txt));
        // These three counts are not part of the reading set in setUp, so they are expected from
        // the lock's config.
        assertEquals("3", text(status, R.id.available_fingerprints_txt));
        assertEquals("4", text(status, R.id.available_pwds_txt));
        assertEquals("5", text(status, R.id.available_cards_txt));

        screen.findViewById(R.id.door_sys_info_btn).performClick();
        ActivitySysInfo sys = next(screen, ActivitySysInfo.class);
        assertEquals("启动", text(sys, R.id.rotate_lock_mode_txt));
        assertEquals("未启动", text(sys, R.id.combination_lock_mode_txt));
        assertEquals("已开启", text(sys, R.id.normally_open_mode_txt));
        assertEquals("中文", text(sys, R.id.voice_txt));
        assertEquals("中音", text(sys, R.id.volume_txt));
    }

    @Test
    public void aUsersRemarkIsSavedInTheCloudAndTheEmergencyPhoneKeptOnThePhone() throws Exception {
        screen.findViewById(R.id.door_user_info_btn).performClick();
        ActivityUserInfo users = next(screen, ActivityUserInfo.class);
        assertEquals("13900000015", text(users, R.id.default_phone_txt));
        ListView list = users.findViewById(R.id.user_list);
        // Two users are listed, and row 1 carries the remark Grandma, the name the unlock log test
        // expects for its row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Grandma", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.remark_name_txt)).getText().toString());

        // Row 0 is user 01, the user renamed below.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivitySetUserInfo user = next(users, ActivitySetUserInfo.class);
        assertEquals("01", text(user, R.id.user_id_txt));
        ((ViewGroup) user.findViewById(R.id.remark_name_txt).getParent()).performClick();
        ActivityEditRemarkname edit = next(user, ActivityEditRemarkname.class);
        ((EditText) edit.findViewById(com.ui.commonui.R.id.share_device_name)).setText("Dad");
        titleRightButton(edit);
        // returnResult hands the editor's result to the user screen, which then saves the remark;
        // the await allows for the cloud round trip.
        returnResult(user, edit);
        await(() -> "Dad".equals(text(user, R.id.remark_name_txt)));
        // The saved remark must reach the cloud as a config/remark request that carries this lock
        // user id and the new remark.
        assertTrue(bench.standIns.cloud.requests().stream().anyMatch(r -> r.path.endsWith("config/remark")
                && "101".equals(r.form.get("lock_uid")) && "Dad".equals(r.form.get("remark"))));

        ((ViewGroup) users.findViewById(R.id.emergency_contact_phon_txt).getParent()).performClick();
        ActivityEditEmergencyPhone phone = next(users, ActivityEditEmergencyPhone.class);
        EditText field = phone.findViewById(com.ui.commonui.R.id.share_device_name);
        field.setText("1370000");
        titleRightButton(phone);
        // 1370000 has 7 digits, so saving is refused with the phone-number toast and the screen
        // stays open.
        assertFalse(phone.isFinishing()); // not 11 digits
        assertEquals(phone.getString(R.string.login_dialog_phonenumerror), ShadowToast.getTextOfLatestToast());
        field.setText("13700000000");
        titleRightButton(phone);
        // With 11 digits the screen finishes, and the number shows on the users screen; no cloud
        // request is checked for it.
        returnResult(users, phone);
        assertEquals("13700000000", text(users, R.id.emergency_contact_phon_txt));
    }

    @Test
    public void unlockLogNamesTheUserAndAbnormalEventsTheirCause() throws Exception {
        long now = System.currentTimeMillis();
        // Adds two events, one minute and half a minute old; their codes and payloads are passed
        // as given, and only the rows they produce are checked.
        bench.standIns.cloud.addEvent(lock.idl(), 0x05270000, now - 60000, "0066");
        bench.standIns.cloud.addEvent(lock.idl(), 0x05290000, now - 30000, "07");

        screen.findViewById(R.id.door_log_btn).performClick();
        ActivityLockLog log = next(screen, ActivityLockLog.class);
        ListView list = log.findViewById(R.id.history);
        // Row 0 of the unlock log must join the user's remark, the role and the method with " | ".
        assertEquals("Grandma | 普通用户 | 密码", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.item_state_txt)).getText().toString());

        // The abnormal event list opens from the main screen, not from the log screen.
        screen.findViewById(R.id.door_abnormal_event_btn).performClick();
        ActivityAbnormalEvent events = next(screen, ActivityAbnormalEvent.class);
        ListView rows = events.findViewById(R.id.history);
        assertEquals("劫持报警", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.item_state_txt)).getText().toString());
    }

    @Test
    public void aLogRequestThatFailsClosesItsLoadingDialog() throws Exception {
        // Port 1 on the loopback address refuses connections, so the log request fails at once
        // instead of reaching the cloud.
        ServerUrl.setBase(screen, "http://127.0.0.1:1/"); // the cloud can't be reached
        screen.findViewById(R.id.door_log_btn).performClick();
        // The dialog must be showing right after the click, and the await then passes only once
        // the failure path dismisses it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
    }
}
