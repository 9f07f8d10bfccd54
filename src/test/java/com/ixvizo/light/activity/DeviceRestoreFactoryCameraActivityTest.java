/*
 * Follows a camera from the add-device list into the app's device list, with the camera cloud, the
 * app cloud and Wi-Fi played by the StandIns helpers. The reset page is confirmed and asks for a
 * scan. The scanner is fed a preview frame drawn from a QR code of the camera's label, and its
 * result goes back to the reset page, which opens the Wi-Fi page with the label's serial and code.
 * The Wi-Fi page then sets the camera's owner and password and adds the device to the app cloud. A
 * second test checks how the label splits and that a short label or a busy camera is refused.
 * Every screen started is kept and taken down after the test.
 */
package com.ixvizo.light.activity;

import static testsupport.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavik.CameraStandIns;
import com.eltavik.data.EltavikDictionary;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.mode.DeviceItem;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.activity.CaptureActivity;
import com.ui.helper.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiCamera_C6T;
import sdk.manger.DeviceManger;
import standin.camera.SimCamera;
import testsupport.StandIns;

/** Adding a camera: reset page, QR scan of its label, Wi-Fi set-up, camera cloud, app cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRestoreFactoryCameraActivityTest {
    /** A camera label's code: four fields; the serial and the verify code sit at fixed places. */
    private static final String LABEL = "ys7\r" + CameraStandIns.SERIAL + "\r" + CameraStandIns.CODE + "\rCS-C6T-1B2WFR";

    /**
     * Holds the camera cloud and the app helpers; closed in tearDown.
     */
    private CameraStandIns standIns;
    /**
     * The camera registered under the label's serial and code; its owner and password are read
     * after set-up.
     */
    private SimCamera camera;
    /**
     * Every controller started, so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        standIns = new CameraStandIns();
        // Logs in a user, whose ID later becomes the camera's new code.
        standIns.standIns.logIn("13800000009");
        camera = standIns.cloud.addCamera(CameraStandIns.SERIAL, CameraStandIns.CODE);
        // Loads the add-device list from the app cloud; resetPage reads the camera entry from it.
        assertEquals("success", StandIns.call(cb -> new LinkManager().getLinkList(IxvizoBoxApplication.getInstance().getAppType(), cb)));
        // Granted up front, with the GPS provider enabled, before any page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Screens are taken down before the helpers close.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        standIns.close();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The reset page of the camera entry of the add-device list, confirmed, asking for the scan. */
    private DeviceRestoreFactoryCameraActivity resetPage(List<Intent> scan) {
        // The camera entry is the one with datapos -1; its list position goes to the reset page as
        // item_pos.
        int pos = -1;
        for (DeviceItem item : LinkManager.getDeviceItems()) {
            if (item.getDatapos() == -1) pos = item.getPosition();
        }
        DeviceRestoreFactoryCameraActivity reset = start(DeviceRestoreFactoryCameraActivity.class,
                new Intent().putExtra("item_pos", pos));
        ((CheckBox) reset.findViewById(com.talritra.ixvizo.R.id.restore_factory_operate_confirm_checkbox)).setChecked(true);
        // The confirm box is ticked first; performClick returns true only when a click listener
        // ran.
        assertTrue(reset.findViewById(com.talritra.ixvizo.R.id.restore_factory_continu_btn).performClick());
        // The scanner must be started for a result, so its answer can come back through
        // receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The scan is also the next plain start, so no other screen was opened before it.
        assertEquals(asked.intent, shadowOf(reset).getNextStartedActivity());
        // Handed back through the list, because delivering the result later needs this request
        // intent.
        scan.add(asked.intent);
        return reset;
    }

    @Test
    public void aCameraIsAddedByItsLabelAndTheWifi() throws Exception {
        List<Intent> scan = new ArrayList<>();
        DeviceRestoreFactoryCameraActivity reset = resetPage(scan);

        // the scanner sees the label in a preview frame
        CaptureActivity capture = start(CaptureActivity.class, scan.get(0));
        // The capture page's layout holds the preview surface first and the description text
        // second.
        ViewGroup content = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView preview = (SurfaceView) content.getChildAt(0);
        assertEquals(capture.getString(com.talritra.ixvizo.R.string.scan_camera_desc), ((TextView) content.getChildAt(1)).getText().toString());
        SurfaceHolder holder = preview.getHolder();
        // Firing surfaceCreated on each registered callback stands for the surface appearing,
        // which lets the page open the camera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        // The page's private camera field, read by reflection so a frame can be fed to it.
        Camera cam = ReflectionHelpers.getField(capture, "camera");
        // The frame matches the camera's preview size, so the whole QR code is in view.
        shadowOf(cam).invokePreviewCallback(frame(cam.getParameters().getPreviewSize(), LABEL));
        // A successful decode finishes the scanner with RESULT_OK.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Delivers the scanner's result intent to the reset page, as Android does on return.
        shadowOf(reset).receiveResult(scan.get(0), Activity.RESULT_OK, shadowOf(capture).getResultIntent());

        // The next screen opens only after asynchronous work, so the test waits for it.
        await(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(LightConfigNetwork.class.getName(), next.getComponent().getClassName());
        // The serial and verify code from the label travel as the "ser" and "code" extras.
        assertEquals(CameraStandIns.SERIAL, next.getStringExtra("ser"));
        assertEquals(CameraStandIns.CODE, next.getStringExtra("code"));

        // Must come before the Wi-Fi page is built, because that page fills in the name of the
        // current network.
        joinWifi("HomeWiFi");
        LightConfigNetwork config = start(LightConfigNetwork.class, next);
        assertEquals("HomeWiFi", ((TextView) config.findViewById(com.talritra.ixvizo.R.id.configure_network_edit_name)).getText().toString());
        ((EditText) config.findViewById(com.talritra.ixvizo.R.id.configure_network_edit_pwd)).setText("wifi-secret");
        // With the password typed in, next is enabled.
        assertTrue(config.findViewById(com.talritra.ixvizo.R.id.configure_network_next_step_btn).isEnabled());
        config.findViewById(com.talritra.ixvizo.R.id.configure_network_next_step_btn).performClick();

        // The camera's new code is the hex of the user ID's bytes, without spaces.
        String newCode = ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(IxvizoApplication.getSPU().getUserID()));
        await(() -> config.isFinishing());
        // The camera cloud now has the app's key as owner and the new code as password.
        assertEquals(WifiCamera_C6T.appkey, camera.owner());
        assertEquals(newCode, camera.password());
        // The Wi-Fi password is kept per SSID, and the label's code is kept under validateCode.
        assertEquals("wifi-secret", IxvizoApplication.getSPU().getPwdBySsid("HomeWiFi"));
        assertEquals(CameraStandIns.CODE, PreferenceUtils.getPrefString("validateCode", ""));
        // Stays null unless a WifiCamera_C6T is in the list; if there are several, the last one is
        // taken.
        WifiCamera_C6T added = null;
        for (BaseDevice d : DeviceManger.getDeviceList()) {
            if (d instanceof WifiCamera_C6T) added = (WifiCamera_C6T) d;
        }
        // trim drops any padding around the stored serial and code.
        assertEquals(CameraStandIns.SERIAL, added.getDeviceSerial().trim());
        assertEquals(newCode, added.getValidateCode().trim());
        // The app cloud received an add request; only the end of the path is checked.
        assertTrue(standIns.standIns.cloud.requests().stream().anyMatch(r -> r.path.endsWith("device/adds")));
    }

    @Test
    public void aLabelSplitsIntoSerialAndCodeAndOtherCodesAreRefused() throws Exception {
        // getSerialCode hands its results to a callback, so they are caught in this array.
        String[] parts = new String[2];
        new EltavikDictionary().getSerialCode(LABEL, (serial, code) -> {
            parts[0] = serial;
            parts[1] = code;
        });
        assertEquals(CameraStandIns.SERIAL, parts[0]);
        assertEquals(CameraStandIns.CODE, parts[1]);

        List<Intent> scan = new ArrayList<>();
        DeviceRestoreFactoryCameraActivity reset = resetPage(scan);
        // A label with three fields, lacking the last one, is refused with the illegal-code
        // dialog.
        shadowOf(reset).receiveResult(scan.get(0), Activity.RESULT_OK,
                new Intent().putExtra("deviceinfo", "ys7\r" + CameraStandIns.SERIAL + "\r" + CameraStandIns.CODE));
        // The dialog's text is searched for anywhere in its view tree.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                reset.getString(com.talritra.ixvizo.R.string.scan_dialog_qrillegal)));

        // A busy-camera result with no data gives a toast instead.
        shadowOf(reset).receiveResult(scan.get(0), CaptureActivity.RESULT_CAMERA_BUSY, null);
        assertEquals(reset.getString(com.talritra.ixvizo.R.string.scan_tip_camera_problem_or_occupied),
                ShadowToast.getTextOfLatestToast());
        await(() -> true);
        // After these refusals no token was asked of the camera cloud and no next screen was
        // started.
        assertFalse(standIns.cloud.calls().contains("token/get"));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    private static boolean shows(android.view.View v, String text) {
        // Depth-first search: a match is a TextView whose text is exactly equal, or any child of a
        // ViewGroup that holds one.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The phone on a Wi-Fi network: its connection and the scan entry of the same access point. */
    private static void joinWifi(String ssid) {
        // Sets the connection and the scan list with the same BSSID, so the network reads as both
        // connected and seen.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult ap = new ScanResult();
        ap.SSID = ssid;
        ap.BSSID = "02:00:00:00:00:01";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
    }

    /** A preview frame (NV21) showing the QR code of the text. */
    /** A preview frame (NV21) that shows the QR code of the text. */
    public static byte[] frame(Camera.Size size, String text) throws Exception {
        // The matrix is drawn at the preview's width and height, one cell per pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 is a full-size luma plane followed by interleaved chroma worth half as many bytes,
        // so width times height times 3/2; 640 by 480 gives 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // Dark cells become luma 0 and light cells 255.
            for (int x = 0; x < size.width; x++) nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        // Chroma 128 is neutral, so the frame is grey.
        for (int i = size.width * size.height; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }
}
