/*
 * Drives the camera live view, LightCamera, end to end under Robolectric. Each test registers a
 * camera through addCamera, opens LightCamera with the camera's mac as an intent extra, and waits
 * until playing() reports a running stream. It then clicks controls and checks views, toasts,
 * started intents, MediaStore inserts and the fields of the SimCamera. setUp logs in and fetches
 * the owned camera and its token, and tearDown runs the activity down before closing the
 * CameraStandIns. The controller and screen fields are set when the activity is opened and are
 * read by click, text, playing and turn, so those helpers need an open activity.
 */
package com.ixvizo.light.activity;

import static testsupport.StandIns.await;
import static com.eltavik.CameraStandIns.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltavik.CameraStandIns;
import com.eltavik.devicemgt.SettingActivity;
import com.eltavik.remoteplayback.list.PlayBackListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdk.device.WIFI.WifiCamera_C6T;
import sdk.device.WIFI.WifiGroupLight;
import sdk.manger.DeviceManger;
import sdk.model.SearchData;
import sdk.util.SKUUtil;
import standin.camera.SimCamera;
import standin.device.SimDevice;
import testsupport.StandIns;
import tenncher.com.camera.R;

/** The live view of a camera: the player of the SDK stand-in, the camera cloud stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public class LightCameraTest {
    /**
     * Built fresh in setUp and closed in tearDown; it holds the login, the cloud whose recorded
     * calls some tests assert on, and the devices.
     */
    private CameraStandIns standIns;
    /**
     * The simulated camera whose fields (moving, tilt, pan, lensCovered, online) the tests read to
     * see what the live view sent, or set to change how the camera answers.
     */
    private SimCamera camera;
    /**
     * addCamera puts this token on the listed device, and the settings intent is expected to carry
     * the same value as "accessToken".
     */
    private String token;
    /**
     * Stays null until a test builds the activity, which is why tearDown checks it before running
     * the lifecycle down.
     */
    private ActivityController<LightCamera> controller;
    private LightCamera screen;

    @Before
    public void setUp() throws Exception {
        standIns = new CameraStandIns();
        standIns.standIns.logIn("13800000007");
        camera = standIns.ownedCamera();
        token = standIns.token();
        // Every test sees mounted external storage, but only liveViewPlaysRecordsAndGoesFullScreen
        // registers free space, so the other tests get the "needs 50 MB" toasts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // A test that fails before opening the activity leaves controller null, and the
        // CameraStandIns are closed in either case.
        if (controller != null) controller.pause().stop().destroy();
        standIns.close();
    }

    /** The camera as the app adds one (LightConfigNetwork), with the token the device list gives it. */
    private WifiCamera_C6T addCamera() throws Exception {
        // The cast relies on SKUUtil mapping this search record's type code to WifiCamera_C6T, and
        // any other class would throw ClassCastException here.
        WifiCamera_C6T c6t = (WifiCamera_C6T) SKUUtil.getDeviceTypeBySearcgData(SearchData.GetDevSearchData(0x10001002));
        c6t.setDeviceSerial(CameraStandIns.SERIAL);
        c6t.setValidateCode(CameraStandIns.CODE);
        // The mac is the serial's bytes, so this same array finds the device in DeviceManger and
        // is what the tests pass as the "mac" extra.
        c6t.setMac(CameraStandIns.SERIAL.getBytes());
        // StandIns.call waits for UploadCamera's callback, and the test stops here unless the
        // callback reports "success".
        assertEquals("success", StandIns.call(c6t::UploadCamera));
        // The token is set on the entry DeviceManger holds for this mac rather than on the local
        // c6t, and that entry is what is returned.
        WifiCamera_C6T listed = (WifiCamera_C6T) DeviceManger.getDeviceByMac(c6t.getMac());
        listed.setAccessToken(token);
        return listed;
    }

    /** The live view a tap on the camera's row in the device list opens, with the token the list fetched. */
    private static Intent fromTheDeviceList(WifiCamera_C6T camera) throws Exception {
        // setup() takes the activity through create, start and resume, then the await polls until
        // the list shows exactly the one camera addCamera added.
        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        await(() -> MainScreen.rows(main).getAdapter().getItemCount() == 1);
        MainScreen.row(main, 0).performClick();
        // The row click may start the live view later, so the queue is only peeked until an intent
        // appears; getNextStartedActivity then consumes it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LightCamera.class.getName(), live.getComponent().getClassName());
        assertArrayEquals(camera.getMac(), live.getByteArrayExtra("mac"));
        return live;
    }

    /**
     * Replaces controller and screen, so calling it a second time in one test drops the reference
     * to the first activity, which must be destroyed beforehand.
     */
    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(LightCamera.class, intent).setup();
        screen = controller.get();
    }

    /**
     * Counts as playing only when the flow text is visible, non-empty and not starting with
     * "0.00", and the snapshot button is enabled. For example, a text beginning "0.00" or a
     * disabled snapshot button both give false.
     */
    private boolean playing() {
        TextView flow = screen.findViewById(R.id.realplay_flow_tv);
        return flow != null && flow.getVisibility() == View.VISIBLE && flow.getText().length() > 0
                && !flow.getText().toString().startsWith("0.00") && screen.findViewById(R.id.realplay_previously_btn).isEnabled();
    }

    @Test
    public void liveViewPlaysRecordsAndGoesFullScreen() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With Robolectric's 4096-byte blocks, 20000 available blocks is about 82 MB, above the 50
        // MB the snapshot and recording checks ask for.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 20000, 20000);
        WifiCamera_C6T c6t = addCamera();
        open(new Intent().putExtra("mac", c6t.getMac()));
        await(this::playing);

        // Pausing shows the play overlay and disables the snapshot button, so playing() stays
        // false until the overlay's play_iv resumes the stream.
        click(R.id.realplay_play_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.realplay_play_iv).getVisibility());
        assertFalse(screen.findViewById(R.id.realplay_previously_btn).isEnabled());
        click(R.id.realplay_play_iv);
        await(this::playing);

        click(R.id.quality_hd_tv);
        // The quality choices appear in a popup, taken as the latest popup window the application
        // shadow recorded.
        PopupWindow quality = app.getLatestPopupWindow();
        quality.getContentView().findViewById(R.id.quality_flunet_btn).performClick();
        // Both must hold: the quality label reads "Smooth" and the stream has resumed after the
        // switch.
        await(() -> "Smooth".equals(text(R.id.quality_hd_tv)) && playing());

        // The sound state is read first so the assertion holds whichever state LocalInfo starts
        // in.
        boolean soundBefore = com.videogo.util.LocalInfo.getInstance().isSoundOpen();
        click(R.id.realplay_sound_btn);
        assertEquals(!soundBefore, com.videogo.util.LocalInfo.getInstance().isSoundOpen());

        click(R.id.realplay_previously_btn);
        await(() -> "Snapshot saved to the album".equals(ShadowToast.getTextOfLatestToast()));
        // The snapshot must appear as a JPEG insert into the external images collection, found by
        // inserted().
        assertTrue(inserted(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), "image/jpeg"));

        click(R.id.realplay_video_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.realplay_record_ly).getVisibility());
        // The history button is disabled while a recording runs.
        assertFalse(screen.findViewById(R.id.realplay_his_btn).isEnabled());
        // Waits for the timer to pass "00:00" so the recording has some length before it is
        // stopped.
        await(() -> !"00:00".equals(text(R.id.realplay_record_tv)));
        // The start button inside the record layout ends the recording, which is then saved and
        // the layout hidden.
        click(R.id.realplay_video_start_btn);
        await(() -> "Recording saved to the album".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(inserted(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), "video/mp4"));
        assertEquals(View.GONE, screen.findViewById(R.id.realplay_record_ly).getVisibility());

        await(this::playing);
        click(R.id.fullscreen_button);
        // The full-screen button only requests landscape; turn() then delivers the configuration
        // change a real rotation would bring.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        turn("+land", Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, screen.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bigscreen_play_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ezopen_realplay_operate_bar).getVisibility());
        // In full screen, back returns to portrait instead of finishing the activity.
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
        turn("+port", Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title).getVisibility());

        // the title's "more" button: the app-side device settings, without reset and firmware
        ((ViewGroup) screen.findViewById(R.id.right_btn)).getChildAt(0).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        // The started intent is built into a LightCameraSet so its hidden rows can be checked.
        LightCameraSet set = Robolectric.buildActivity(LightCameraSet.class, more).setup().get();
        assertEquals(View.GONE, set.findViewById(R.id.set_device_restore_factory_settings).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.set_device_update_layout).getVisibility());
        // the camera's own settings get what the camera's device info said
        click(R.id.play_setting_btn);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(camera.serial, settings.getStringExtra("deviceSerial"));
        assertEquals(token, settings.getStringExtra("accessToken"));
        // The extras come from the camera's device info; this camera is expected to report defence
        // as "0".
        assertEquals("0", settings.getStringExtra("defence"));
    }

    @Test
    public void aScreenLeftBeforeThePlayerIsReadyShowsItOnReturn() throws Exception {
        WifiCamera_C6T c6t = addCamera();
        controller = Robolectric.buildActivity(LightCamera.class, new Intent().putExtra("mac", c6t.getMac())).create();
        screen = controller.get();
        // Runs the lifecycle down through saveInstanceState and stop right after the first resume,
        // before the stream is ready. The test then waits for fragment "a" to be added while
        // stopped and expects playback after start and resume.
        controller.start().resume().pause().saveInstanceState(new Bundle()).stop();
        await(() -> screen.getFragmentManager().findFragmentByTag("a") != null);
        controller.start().resume();
        await(this::playing);
    }

    @Test
    public void historyListsTheCardsRecordingsAndPlaysOne() throws Exception {
        open(new Intent().putExtra("mac", addCamera().getMac()));
        await(this::playing);
        // A one-element array lets the lambda below keep the last started intent.
        Intent[] tapped = new Intent[1];
        // the live view names the camera once its device info has come
        await(() -> {
            // Each attempt clicks history and consumes one started intent, retrying until that
            // intent carries a "CameraName" extra.
            click(R.id.realplay_his_btn);
            tapped[0] = shadowOf(screen).getNextStartedActivity();
            return tapped[0].getStringExtra("CameraName") != null;
        });
        Intent history = tapped[0];
        assertEquals(PlayBackListActivity.class.getName(), history.getComponent().getClassName());
        PlayBackListActivity list = Robolectric.buildActivity(PlayBackListActivity.class, history).setup().get();
        assertEquals(camera.name, ((TextView) list.findViewById(R.id.playback_camera_tv)).getText().toString());
        ListView files = list.findViewById(R.id.playback_list_lv);
        // The recordings list fills asynchronously, so the test waits for at least one item before
        // clicking the first.
        await(() -> files.getCount() > 0);
        shadowOf(files).performItemClick(0);
        TextView status = list.findViewById(R.id.playback_status_tv);
        // The status text is expected to be "Playing " followed by the first item's string form.
        await(() -> status.getText().toString().equals("Playing " + files.getItemAtPosition(0)));
        list.findViewById(R.id.playback_back_btn).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void liveViewTalksTurnsTheHeadAndClosesTheLens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Opened from the intent that a row tap in the device list produces, rather than from a
        // hand-built intent.
        open(fromTheDeviceList(addCamera()));
        await(this::playing);

        click(R.id.realplay_talk_btn);
        await(() -> screen.findViewById(R.id.realplay_talkback_ly).getVisibility() == View.VISIBLE);
        assertEquals("Talk started", ShadowToast.getTextOfLatestToast());
        PopupWindow talk = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(talk.isShowing());
        assertFalse(screen.findViewById(R.id.realplay_talk_btn).isEnabled());
        talk.getContentView().findViewById(R.id.talkback_close_btn).performClick();
        assertFalse(talk.isShowing());
        await(() -> screen.findViewById(R.id.realplay_talk_btn).isEnabled() && playing());

        click(R.id.realplay_ptz_btn);
        PopupWindow ptz = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View up = ptz.getContentView().findViewById(R.id.ptz_top_btn);
        // Three press-and-release cycles on "up". Each press waits for the camera to start moving
        // (moving 0) or for a toast mentioning "highest", and each release waits for moving to
        // return to -1.
        for (int i = 0; i < 3; i++) {
            press(up, MotionEvent.ACTION_DOWN);
            await(() -> camera.moving == 0 || ShadowToast.getTextOfLatestToast().contains("highest"));
            press(up, MotionEvent.ACTION_UP);
            await(() -> camera.moving == -1);
        }
        await(() -> screen.getString(R.string.eltavik_up).equals(ShadowToast.getTextOfLatestToast()));
        // After three presses tilt is expected at 2, not 3; the await above lets a press end with
        // the "highest" toast instead of a move.
        assertEquals(2, camera.tilt);
        press(ptz.getContentView().findViewById(R.id.ptz_left_btn), MotionEvent.ACTION_DOWN);
        // The left button is only pressed, never released, and pan is expected at -1.
        await(() -> camera.pan == -1);
        ptz.getContentView().findViewById(R.id.ptz_close_btn).performClick();
        assertFalse(ptz.isShowing());

        await(this::playing);
        click(R.id.realplay_privacy_btn);
        await(() -> camera.lensCovered == 1 && "Lens closed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.findViewById(R.id.realplay_privacy_start_btn).isEnabled());
        // Advances the main looper 10 seconds so the delayed steps run; until then the re-open
        // button stays disabled and the cover image is not checked.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_ic_cover_iv).getVisibility());
        assertTrue(screen.findViewById(R.id.realplay_privacy_start_btn).isEnabled());
        click(R.id.realplay_privacy_start_btn);
        await(() -> camera.lensCovered == 0 && "Lens opened".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.camera_ic_cover_iv).getVisibility());
        await(this::playing);
    }

    @Test
    public void theGroupLightsCameraActionOpensTheLiveView() throws Exception {
        // Adds a device with this type code, and StandIns.device returns the app's object for it,
        // cast to WifiGroupLight.
        SimDevice sim = standIns.standIns.addDevice(0x20000001, "Camera light");
        WifiGroupLight light = (WifiGroupLight) StandIns.device(sim);
        // the light's answer to the serial query that BaseGroupCameraLight sends before device/add
        light.setSerial("C8A2B4D6E0");
        light.setVerify("A1B2C3D4");
        // Registers the light's serial and verify code as an owned camera under its appkey, so the
        // cloud can answer device/info for it.
        standIns.cloud.addOwnedCamera(light.getAppkey(), light.getSerial(), light.getVerify());

        // The action string must resolve through the manifest to LightCamera; the resolved class
        // is then set explicitly so Robolectric can build that activity.
        Intent intent = new Intent("com.ixvizo.wifi_camera_light").putExtra("accessToken", token).putExtra("mac", light.getMac());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LightCamera.class.getName(), target.activityInfo.name);
        open(intent.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
        await(this::playing);
        assertTrue(standIns.cloud.calls().contains("device/info"));
    }

    @Test
    public void anOfflineCameraOrAFullPhoneOpensNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WifiCamera_C6T c6t = addCamera();
        // The camera goes offline before the activity opens.
        camera.online = false;
        open(new Intent().putExtra("mac", c6t.getMac()));
        await(() -> standIns.cloud.calls().contains("device/info"));
        // An extra second of main-looper time gives any late player fragment the chance to appear
        // before the null check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(screen.getFragmentManager().findFragmentByTag("a"));
        // The first activity is destroyed here because open replaces controller; tearDown then
        // ends the second one.
        controller.pause().stop().destroy();

        camera.online = true;
        open(new Intent().putExtra("mac", c6t.getMac()));
        await(this::playing);
        // No free space was registered in this test, so both actions stop at the storage check
        // with a toast and nothing reaches MediaStore.
        click(R.id.realplay_previously_btn);
        assertEquals("A snapshot needs 50 MB of free storage", ShadowToast.getTextOfLatestToast());
        click(R.id.realplay_video_btn);
        assertEquals("Recording needs 50 MB of free storage", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.realplay_record_ly).getVisibility());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().isEmpty());
    }

    /**
     * Scans every insert the ContentResolver shadow recorded, returning true on the first one
     * whose URI string and MIME_TYPE value both match. It returns false when nothing was inserted.
     */
    private boolean inserted(String collection, String mimeType) {
        for (ShadowContentResolver.InsertStatement s
                : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            if (s.getUri().toString().equals(collection) && mimeType.equals(s.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the resource qualifiers first so resources resolve for the new orientation, then copies
     * the current configuration with only the orientation changed. The player fragment "a" must
     * survive the change.
     */
    private void turn(String qualifiers, int orientation) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Configuration config = new Configuration(screen.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        assertNotNull(screen.getFragmentManager().findFragmentByTag("a"));
    }

    /**
     * Asserts that performClick returned true, meaning the view had a click listener that ran.
     */
    private void click(int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
