/*
 * Tests the app's entry flow under Robolectric, with StandIns servers running. start() launches
 * the launcher activity and advances the main looper by 800 ms, so the splash acts. One test
 * accepts the consent dialog, logs in by SMS and walks the main screen's tabs; another declines
 * consent and traps the exit. The remaining tests set up stored consent, first-run and session
 * state, then use whereTo() to see which screen the splash opens when it finishes.
 */
package com.renvinix.ixvizo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvizo.ifttt.frg.IftttFragment;
import com.ixvizo.light.activity.LightMainActivity;
import com.ixvizo.light.frg.LightDeviceFragment;
import com.ixvizo.light.frg.LightFrg_set;
import com.renvinix.ixvizo.fragment.SceneFragment;
import com.renvinix.ixvizo.other.utils.SharedPreferencesUtils;
import com.renvinix.ixvizo.util.IsFirstEnter;
import com.renvinix.ixvizo.view.ProtocolDialog;
import com.renvinix.share.activity.ActivityLogin;
import com.talritra.ixvizo.R;
import com.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import sdk.applicaition.IxvizoApplication;
import sdk.service.WifiService;
import standin.cloud.StandInCloud;
import testsupport.Exits;
import testsupport.StandIns;

/** The start: the splash, consent, log in, the main screen; and where the splash sends a returning user. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    private static final String PHONE = "13800000021";
    /**
     * The Robolectric application, used both for preferences and for package manager lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        // Only servers are started here; tests call startService() themselves at the point where
        // the app would have started it.
        standIns = StandIns.servers();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /** The app as a phone starts it: its launcher activity, which checks 800 ms after showing. */
    private ActivitySplash start() {
        // Taking the launch intent from the package manager also checks that the manifest names
        // ActivitySplash as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        // Advancing by exactly 800 ms runs the splash's delayed check; with less time, neither the
        // dialog nor the next screen would exist yet.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        return splash;
    }

    private static ProtocolDialog consentDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Requires the newest dialog to be a ProtocolDialog that is showing, so a wrong dialog
        // fails here rather than in a cast.
        assertTrue(d instanceof ProtocolDialog && d.isShowing());
        return (ProtocolDialog) d;
    }

    @Test
    public void consentLogInAndTheMainScreen() throws Exception {
        StandInCloud.Account account = standIns.cloud.createAccount(PHONE);
        // The device is registered before the app starts, so the first list download holds exactly
        // one row.
        standIns.cloud.addDevice(account.id, standIns.devices.add(0x00050001, "Desk lamp").searchRecordHex());
        ActivitySplash splash = start();
        // The user protocol link opens ProtocolActivity, titled through the "title" extra, and the
        // dialog stays up to be fetched again below.
        consentDialog().findViewById(R.id.tv_user_protocol).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(splash.getString(R.string.user_protocol_title), page.getStringExtra("title"));
        consentDialog().findViewById(R.id.bt_get).performClick();
        // Accepting finishes the splash, starts WifiService and opens the login screen, which are
        // checked in that order.
        assertTrue(splash.isFinishing());
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // The service starts only now, after the app asked for WifiService, which matches when it
        // runs in the app.
        standIns.startService();

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, next).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(PHONE);
        login.findViewById(R.id.ver_btn).performClick();
        // The code is not there as soon as the click returns, so this waits until the cloud has
        // issued it and never types null.
        StandIns.await(() -> standIns.cloud.lastSmsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.edt_ver)).setText(standIns.cloud.lastSmsCode(PHONE));
        login.findViewById(R.id.phone).performClick();
        StandIns.await(login::isFinishing);
        Intent next2 = shadowOf(login).getNextStartedActivity();
        assertEquals(LightMainActivity.class.getName(), app.getPackageManager().resolveActivity(next2, 0).activityInfo.name);

        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class, next2).setup().get();
        // One row is expected: the lamp added to the account before the app started.
        StandIns.await(() -> rows(main).getAdapter().getItemCount() == 1);
        assertTrue(shown(main) instanceof LightDeviceFragment);
        assertEquals("Desk lamp", ((TextView) rows(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lgt_name)).getText().toString());
        tab(main, R.id.scene);
        assertTrue(shown(main) instanceof SceneFragment);
        tab(main, R.id.ifttt);
        assertTrue(shown(main) instanceof IftttFragment);
        tab(main, R.id.set);
        assertTrue(shown(main) instanceof LightFrg_set);
        assertEquals("ixvizo_0021", ((TextView) main.findViewById(R.id.set_nickname)).getText().toString());
        tab(main, R.id.lights);
        assertTrue(shown(main) instanceof LightDeviceFragment);
    }

    private static RecyclerView rows(LightMainActivity main) {
        return main.findViewById(R.id.lgt_list);
    }

    private static void tab(LightMainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab page the person sees. */
    private static Fragment shown(LightMainActivity main) {
        Fragment seen = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // A second visible fragment fails here; if none is visible, the method returns
                // null.
                assertEquals(null, seen);
                seen = f;
            }
        }
        return seen;
    }

    @Test
    public void decliningConsentEndsTheApp() {
        ActivitySplash splash = start();
        // Exits.trap runs the click and returns the exit status it caught, which is expected to be
        // 0.
        Integer status = Exits.trap(() -> consentDialog().findViewById(R.id.tv_cancel).performClick());
        assertEquals(Integer.valueOf(0), status);
        // Declining leaves privacyright false and starts no next screen.
        assertEquals(false, SharedPreferencesUtils.getParam(app, "privacyright", false));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    /** A returning user: consent given and the first entry over; the app started its services as it does then. */
    private void returning() {
        SharedPreferencesUtils.setParam(app, "privacyright", true);
        IsFirstEnter.setFirstRun();
        // With consent and first run stored, initPrivacyAbout brings up what the app starts once
        // consent is known, before the service starts.
        standIns.app.initPrivacyAbout();
        standIns.startService();
    }

    private String whereTo(ActivitySplash splash) throws Exception {
        StandIns.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        // Keeps only the simple class name, so com.renvinix.share.activity.ActivityLogin becomes
        // "ActivityLogin".
        return app.getPackageManager().resolveActivity(next, 0).activityInfo.name.replaceAll(".*\\.", "");
    }

    @Test
    public void theFirstEntryAfterConsentGoesToLogin() throws Exception {
        SharedPreferencesUtils.setParam(app, "privacyright", true);
        // A stored session exists, but a first entry ignores it: the splash goes to login without
        // any cloud request.
        Screens.login(standIns.cloud, PHONE);
        assertEquals("ActivityLogin", whereTo(start()));
        assertTrue(standIns.cloud.requests().isEmpty());
        // The first entry counts as over once the splash has run.
        assertTrue(!IsFirstEnter.isFirst());
    }

    @Test
    public void aStoredSessionGoesToTheMainScreen() throws Exception {
        returning();
        StandInCloud.Account a = Screens.login(standIns.cloud, PHONE);
        assertEquals("LightMainActivity", whereTo(start()));
        // The stored user id is kept on the way to the main screen.
        assertEquals(a.id, IxvizoApplication.getSPU().getUserID());
    }

    @Test
    public void anUnreachableCloudStillGoesToTheMainScreen() throws Exception {
        returning();
        StandInCloud.Account a = Screens.login(standIns.cloud, PHONE);
        // With the cloud closed, the session check cannot reach it, yet the splash still opens the
        // main screen and keeps the user.
        standIns.cloud.close();
        assertEquals("LightMainActivity", whereTo(start()));
        assertEquals(a.id, IxvizoApplication.getSPU().getUserID());
    }

    @Test
    public void aRefusedSessionIsLoggedOutToLogin() throws Exception {
        returning();
        Screens.login(standIns.cloud, PHONE);
        // Replacing the stored cloud password with one the cloud refuses makes the splash log out,
        // setting the user id to 0 and opening login.
        IxvizoApplication.getSPU().setPWDcloud("stale-token");
        assertEquals("ActivityLogin", whereTo(start()));
        assertEquals(0, IxvizoApplication.getSPU().getUserID());
    }

    @Test
    public void noStoredUserGoesToLogin() throws Exception {
        returning();
        assertEquals("ActivityLogin", whereTo(start()));
        // Without a stored user, the splash goes to login and sends no request to the cloud.
        assertTrue(standIns.cloud.requests().isEmpty());
    }
}
