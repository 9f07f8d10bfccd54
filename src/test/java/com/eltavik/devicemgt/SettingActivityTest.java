/*
 * Robolectric tests that open the camera settings screen with the extras the live view passes,
 * then drive its rows and switches. They check both the texts shown and the values the SimCamera
 * records. Each test gets a new CameraStandIns, an owned camera whose defence starts at 1, and a
 * token fetched through the app's own call. open() waits until four rows are filled. Each change
 * then waits for replied(), the loading cover gone, before asserting.
 */
package com.eltavik.devicemgt;

import static testsupport.StandIns.await;
import static com.eltavik.CameraStandIns.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltavik.CameraStandIns;
import com.ui.helper.PreferenceUtils;
import com.ui.view.CheckedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.camera.SimCamera;
import tenncher.com.camera.R;

/** The camera's settings screen against the stand-in camera cloud and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private CameraStandIns standIns;
    private SimCamera camera;
    private String token;
    private ActivityController<SettingActivity> controller;
    private SettingActivity screen;

    @Before
    public void setUp() throws Exception {
        standIns = new CameraStandIns();
        camera = standIns.ownedCamera();
        // This matches the "defence" extra of 1 that open() sends, so the detection switch starts
        // checked on both the screen and the camera.
        camera.defence = 1;
        token = standIns.token();
    }

    @After
    public void tearDown() {
        // controller is still null when a test fails before open(). The activity is torn down
        // before the services it talks to are closed.
        if (controller != null) controller.pause().stop().destroy();
        standIns.close();
    }

    /** The screen as the live view opens it, with what the camera's device info said. */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("deviceSerial", camera.serial).putExtra("accessToken", token)
                .putExtra("codePassword", CameraStandIns.CODE).putExtra("defence", "1")
                .putExtra("soundMode", "0").putExtra("wifienable", "0").putExtra("isEncrypt", "0");
        controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        screen = controller.get();
        // These rows are filled only after the screen's requests have answered; asserting sooner
        // would read empty texts.
        await(() -> text(R.id.defence_time_plan_weekshow_tv).length() > 0 && text(R.id.eltavik_version_tv).length() > 0
                && text(R.id.defence_config).length() > 0 && text(R.id.device_setting_formate).length() > 0);
    }

    @Test
    public void settingsReachTheCamera() throws Exception {
        // the add flow left the camera's code for switching encryption off
        PreferenceUtils.setPrefString("validateCode", CameraStandIns.CODE);
        open();
        assertEquals("Medium", text(R.id.defence_config));
        assertEquals("Short beep", text(R.id.defence_baojing_sound));
        assertEquals("Off", text(R.id.defence_time_plan_tv));
        assertEquals("00:00-24:00", text(R.id.defence_time_plan_timeshow_tv));
        assertEquals("Mon,Tue,Wed,Thu,Fri,Sat,Sun", text(R.id.defence_time_plan_weekshow_tv));
        assertEquals(camera.version, text(R.id.eltavik_version_show_tv));
        assertEquals("Normal", text(R.id.device_setting_formate));

        // Opening the sensitivity row shows its choices. Picking High stores sensitivity 6 on the
        // camera, shows High and hides the choices again.
        click(R.id.defence_plan_setting_ll);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.defence_plan_gao_ll).getVisibility());
        click(R.id.defence_plan_gao_ll);
        await(() -> camera.sensitivity == 6 && "High".equals(text(R.id.defence_config)));
        assertEquals(View.GONE, screen.findViewById(R.id.defence_plan_gao_ll).getVisibility());

        // Choosing the long sound stores alarm sound 1 on the camera.
        click(R.id.defence_baojing_ll);
        click(R.id.defence_long_sound_ll);
        await(() -> camera.alarmSound == 1 && "Long beep".equals(text(R.id.defence_baojing_sound)));

        // One tap must turn defence from 1 to 0, show the Saved toast and leave the switch
        // unchecked.
        CheckedView detection = screen.findViewById(R.id.jiance_btn);
        assertTrue(detection.getChecked());
        tap(detection);
        await(() -> camera.defence == 0 && replied());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(detection.getChecked());

        tap(screen.findViewById(R.id.sound_plan_btn));
        await(() -> camera.wakeSound == 1 && replied());

        // A click on the flip row stores flips 1 on the camera.
        click(R.id.fanzhuan_plan_arrow_rl);
        await(() -> camera.flips == 1 && replied());

        // Encryption is switched on and then off. The off step succeeds only because validateCode
        // was stored at the start of this test; the refusal test below stores none.
        CheckedView encrypt = screen.findViewById(R.id.camera_encrypt);
        tap(encrypt);
        await(() -> camera.encrypt == 1 && replied());
        assertTrue(encrypt.getChecked());
        tap(encrypt);
        await(() -> camera.encrypt == 0 && replied());
        assertFalse(encrypt.getChecked());
    }

    @Test
    public void firmwareUpgradeAndCardFormatRunToTheirEnd() throws Exception {
        open();
        // The target version is read before the upgrade, because camera.version takes this value
        // afterwards.
        String latest = camera.latestVersion;
        assertEquals("Upgrade available", text(R.id.eltavik_version_tv));
        click(R.id.eltavik_version_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.eltavik_confirm).performClick();
        // Waits for both the new version on the camera and the progress dialog. That dialog is
        // kept so it can be checked as closed at the end.
        await(() -> latest.equals(camera.version) && ShadowDialog.getLatestDialog().findViewById(R.id.format_progress) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();

        // The card format is started while the upgrade dialog is still held, so both flows run on
        // the same open screen.
        click(R.id.cunchu_plan_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.eltavik_confirm).performClick();
        // Waiting first for Formatting and then for Normal with the toast shows that the
        // intermediate state was displayed.
        await(() -> "Formatting".equals(text(R.id.device_setting_formate)));
        await(() -> "Normal".equals(text(R.id.device_setting_formate))
                && "Memory card formatted".equals(ShadowToast.getTextOfLatestToast()));

        await(() -> "Latest version".equals(text(R.id.eltavik_version_tv)));
        assertEquals(latest, text(R.id.eltavik_version_show_tv));
        assertFalse(upgrade.isShowing());
        // Both reads default to true, so false here means the screen stored false when each flow
        // ended.
        assertFalse(PreferenceUtils.getPrefBoolean("isVersion", true));
        assertFalse(PreferenceUtils.getPrefBoolean("isFormate", true));
    }

    @Test
    public void switchingEncryptionOffWithoutTheCodeIsRefusedAndTheSwitchStaysOn() throws Exception {
        // This test stores no validateCode, so switching encryption off is refused. The toast
        // reports failure, the switch stays checked and the camera keeps encrypt 1.
        open();
        CheckedView encrypt = screen.findViewById(R.id.camera_encrypt);
        tap(encrypt);
        await(() -> camera.encrypt == 1 && replied());
        tap(encrypt);
        await(() -> replied() && "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(encrypt.getChecked());
        assertEquals(1, camera.encrypt);
    }

    @Test
    public void aSwitchKeepsItsNewStateOnReturnFromTheTimePlan() throws Exception {
        open();
        CheckedView detection = screen.findViewById(R.id.jiance_btn);
        tap(detection);
        await(() -> camera.defence == 0 && replied());
        click(R.id.defence_time_plan_ll);
        // Going to the time plan and coming back runs the restart and resume callbacks. The switch
        // must keep its tapped state rather than the launch extra defence=1.
        controller.pause().stop().restart().start().resume();
        assertTrue(replied());
        assertFalse(detection.getChecked());
        assertEquals(0, camera.defence);
    }

    /** The app has its reply: the loading cover it shows for each request is gone. */
    private boolean replied() {
        return screen.findViewById(R.id.eltavik_setting_loading_rl).getVisibility() == View.GONE;
    }

    private void click(int id) {
        // performClick returns false when the view has no click listener, so this assertion
        // catches a row that does nothing.
        assertTrue(screen.findViewById(id).performClick());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
