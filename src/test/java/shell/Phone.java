package shell;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.eltavik.ui.util.SaveUtils;
import com.ixvizo.light.activity.DeviceRestoreFactoryCameraActivityTest;
import com.renvinix.share.wx.WXEntryActivity;
import com.renvinix.share.wx.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.cloud.StandInCloud;
import standin.device.SimDevice;
import testsupport.StandIns;

/**
 * The phone's part beside the app, as a person's phone does it: on a Wi-Fi network with location
 * on, joining the network the app asks for, a debug build of the app (as a build from source is),
 * WeChat installed, endless animations drawn frame by frame as the clock moves, and the system's
 * own screens the app opens (the permission dialog, the Bluetooth prompt, the app's settings)
 * answered as a person who allows them, and two photos in its gallery. WeChat is a sign-in service
 * and not rebuilt: its answer to the app's sign-in request is given by the `wechat` command.
 */
final class Phone {
    static final String WIFI = "HomeWiFi";
    static final String WIFI_PASSWORD = "wifi-secret";
    private static final String WECHAT = "com.tencent.mm";
    /** The phone's WeChat user. */
    private static final String WECHAT_UNION_ID = "wechat-user-1";
    private static final String HOME_BSSID = "02:00:00:00:00:01";
    private static int codes;
    private static int hotspots;
    /** The devices waiting to be linked, whose hotspots are in range. */
    private static final List<SimDevice> resetting = new ArrayList<>();
    /** The network the app last asked to join, once the phone has joined it. */
    private static Integer joined;

    private Phone() {
    }

    /** Before the app starts. */
    static void setUp() throws IOException {
        // frames come as the clock moves, so a progress that spins forever lets the looper idle
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // the link checks these but never asks for them (the phone state), nor do the camera's snapshot,
        // record and talk (storage, microphone): the person allowed them in the phone's settings of the app
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19); // 2 GB of 4 free
        gallery(app);
        StandIns.inRange(WIFI, HOME_BSSID);
        StandIns.onWifi(WIFI, HOME_BSSID, 2437);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        System.out.println("The phone is on Wi-Fi " + WIFI + " (password " + WIFI_PASSWORD + "), with WeChat installed.");
    }

    /** Two photos the person took, in its gallery (the media store, where the app saves a snapshot too). */
    private static void gallery(Application app) {
        for (int colour : new int[]{Color.rgb(70, 130, 180), Color.rgb(60, 160, 90)}) {
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colour);
            SaveUtils.saveBitmapToAlbum(app, photo);
        }
    }

    /** A device's hotspot in the phone's range, until the device has joined the home network. */
    static void hotspot(SimDevice device) {
        StandIns.inRange(device.apSsid(), String.format("02:00:00:00:01:%02X", ++hotspots));
        resetting.add(device);
    }

    /**
     * Android joins the network the app last asked for (a device's hotspot, then home again) when it
     * is in range, and goes back to the home network when the app drops the one the phone is on.
     */
    static void follow() throws IOException {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> air = new ArrayList<>(wifi.getScanResults());
        for (Iterator<SimDevice> it = resetting.iterator(); it.hasNext(); ) {
            SimDevice d = it.next();
            if (d.joined()) {
                air.removeIf(r -> r.SSID.equals(d.apSsid()));
                it.remove();
            }
        }
        if (air.size() < wifi.getScanResults().size()) {
            shadowOf(wifi).setScanResults(air);
        }
        if (joined != null && shadowOf(wifi).getWifiConfiguration(joined) == null) {
            joined = null;
            StandIns.onWifi(WIFI, HOME_BSSID, 2437);
            System.out.println("(the phone rejoined Wi-Fi " + WIFI + ")");
        }
        Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        if (last == null || last.first.equals(joined)) {
            return;
        }
        WifiConfiguration asked = shadowOf(wifi).getWifiConfiguration(last.first);
        for (ScanResult r : wifi.getScanResults()) {
            if (asked != null && asked.SSID.equals("\"" + r.SSID + "\"")) {
                joined = last.first;
                StandIns.onWifi(r.SSID, r.BSSID, r.frequency);
                System.out.println("(the phone joined Wi-Fi " + r.SSID + ")");
                return;
            }
        }
    }

    /** WeChat's signing certificate, which the WeChat SDK checks the installed WeChat against (read from the SDK). */
    private static String weChatCertificate() throws IOException {
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            Matcher m = Pattern.compile("308202[0-9a-f]{1000,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            if (!m.find()) {
                throw new IOException("no certificate in the WeChat SDK");
            }
            return m.group();
        }
    }

    /**
     * The system's screens and other apps the app opens (nothing of the app handles them): the
     * permission dialog and the Bluetooth prompt are allowed, the app's settings show what is
     * allowed, WeChat waits for the `wechat` command.
     * Gives false for anything else.
     */
    static boolean answer(Intent intent, int requestCode, Activity from) {
        Application app = RuntimeEnvironment.getApplication();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(names);
            System.out.println("(allowed " + String.join(", ", names) + ")");
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            return true;
        }
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            System.out.println("(Bluetooth turned on)");
            if (requestCode >= 0) {
                shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
            }
            return true;
        }
        if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
            List<String> allowed = new ArrayList<>();
            try {
                for (String p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                    if (app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                        allowed.add(p.substring(p.lastIndexOf('.') + 1));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("(the phone's settings of the app: " + String.join(", ", allowed) + " allowed)");
            return true;
        }
        if (intent.getComponent() != null && WECHAT.equals(intent.getComponent().getPackageName())) {
            System.out.println("(WeChat asks to sign in to this app: `wechat` allows, `wechat cancel` declines)");
            return true;
        }
        return false;
    }

    /**
     * The phone's camera sees a code (its lines one under another, as on a camera's label): the
     * scanner on top gets its preview surface, then a frame of the code.
     */
    static void scan(Activity top, String lines) throws Exception {
        SurfaceView preview = surface(top.getWindow().getDecorView());
        if (preview == null) {
            throw new IllegalArgumentException("no camera preview on this screen");
        }
        if (ReflectionHelpers.getField(top, "camera") == null) {
            for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(preview.getHolder());
            }
        }
        Camera camera = ReflectionHelpers.getField(top, "camera");
        shadowOf(camera).invokePreviewCallback(DeviceRestoreFactoryCameraActivityTest.frame(camera.getParameters().getPreviewSize(),
                lines.replace(' ', '\r')));
    }

    private static SurfaceView surface(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SurfaceView found = surface(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** WeChat's answer to the sign-in request, as WeChat starts the app's entry screen with it: a code of the phone's WeChat user, or cancel. */
    static void weChat(StandInCloud cloud, String answer) {
        SendAuth.Resp resp = new SendAuth.Resp();
        if ("cancel".equals(answer)) {
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "wechat-code-" + ++codes;
            cloud.addWeChatCode(resp.code, WECHAT_UNION_ID);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(WXEntryActivityTest.fromWeChat(resp).setClassName(app, WXEntryActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
