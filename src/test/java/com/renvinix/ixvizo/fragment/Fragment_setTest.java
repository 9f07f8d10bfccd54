package com.renvinix.ixvizo.fragment;

import static com.ixvizo.light.activity.MainScreen.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvizo.light.activity.LightMainActivity;
import com.ixvizo.light.activity.MainScreen;
import com.renvinix.ixvizo.activity.ActivityAbout;
import com.renvinix.ixvizo.activity.ProtocolActivity;
import com.renvinix.ixvizo.activity.set.CheckUserActivity;
import com.renvinix.ixvizo.activity.set.UserCancelActivity;
import com.renvinix.ixvizo.activity.set.UserIdActivity;
import com.renvinix.ixvizo.activity.set.UserInfo;
import com.renvinix.ixvizo.activity.set.UsersetActivity;
import com.renvinix.share.activity.ActivityLogin;
import com.renvinix.share.model.User;
import com.talritra.ixvizo.R;
import com.ui.Screens;
import com.ui.web.ActivityWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdk.applicaition.IxvizoApplication;
import testsupport.StandIns;

/** The settings tab and the account pages: user info, log out, cancelling the account, about, help, the policies. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_setTest {
    /**
     * The assertions expect the nickname ixvizo_0041, which ends in this number's last four
     * digits, as ixvizo_1234 does for the phone in ActivityLoginTest.
     */
    private static final String PHONE = "13800000041";
    private MainScreen screen;
    private LightMainActivity main;

    @Before
    public void setUp() throws Exception {
        screen = new MainScreen(PHONE);
        // logIn returns the main activity that every test clicks on and reads from.
        main = screen.logIn();
        // The settings views such as set_nickname and set_about are looked up in main, so this tab
        // must be showing before any test runs.
        tab(main, R.id.set);
    }

    @After
    public void tearDown() {
        screen.close();
    }

    /** The page the last one started, built from the intent it sent. */
    private static <A extends Activity> A next(Activity from, Class<A> page) {
        // getNextStartedActivity removes the intent it returns, so each click must be followed by
        // exactly one next; helpAndThePoliciesOpenTheirPages relies on this to click main three
        // times in a row.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Resolving through the package manager, rather than reading the intent's component, also
        // works for intents that carry only an action.
        assertEquals(page.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start and resume, so the returned page already has its views laid out
        // and filled.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at the lookup.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private UserInfo userInfo() {
        // Every test that opens the user info first checks that the settings tab shows the
        // logged-in account's nickname.
        assertEquals("ixvizo_0041", text(main, R.id.set_nickname));
        main.findViewById(R.id.set_user_info_layout).performClick();
        return next(main, UserInfo.class);
    }

    @Test
    public void theUserInfoShowsTheAccount() {
        UserInfo info = userInfo();
        assertEquals("ixvizo_0041", text(info, R.id.user_info_nickname));
        assertEquals(info.getString(R.string.phonenumber), text(info, R.id.user_info_login_type));
        info.findViewById(R.id.btn_userinfoset).performClick();
        UserIdActivity id = next(info, UserIdActivity.class);
        assertEquals(String.valueOf(screen.account.id), text(id, R.id.user_info_account));
    }

    @Test
    public void loggingOutEndsTheSessionAtLogin() throws Exception {
        // Read before logging out so that afterwards the stored cloud address can be shown to be
        // unchanged.
        String relay = IxvizoApplication.getSPU().getIPCloud();
        UserInfo info = userInfo();
        info.findViewById(R.id.user_info_logout).performClick();
        assertEquals(info.getString(R.string.logout_dialog_logout), Screens.dialogText());
        // In this dialog button2 is the one that goes on with the logout.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button2).performClick();
        assertEquals(ActivityLogin.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(shadowOf(info).getNextStartedActivity(), 0).activityInfo.name);
        // Logout clears the session in two places: the stored user id drops to 0 and no User is
        // left in the cache.
        assertEquals(0, IxvizoApplication.getSPU().getUserID());
        assertNull(User.initFromCache());
        assertTrue(main.isFinishing());
        // the app still reaches this machine's cloud and relay: logging in again works
        assertEquals(relay, IxvizoApplication.getSPU().getIPCloud());
        // Logging in again through the same MainScreen must still reach the device rows.
        assertTrue(MainScreen.rows(screen.logIn()) != null);
    }

    @Test
    public void theAccountIsCancelledWithAnSmsCode() throws Exception {
        UserInfo info = userInfo();
        info.findViewById(R.id.btn_userinfoset).performClick();
        UserIdActivity id = next(info, UserIdActivity.class);
        // The cancel page is three hops deep: user info, then the id page, then the user settings
        // page.
        id.findViewById(R.id.ll_id).performClick();
        UsersetActivity set = next(id, UsersetActivity.class);
        set.findViewById(R.id.btn_canceluser).performClick();
        UserCancelActivity cancel = next(set, UserCancelActivity.class);
        assertEquals("ixvizo_0041", text(cancel, R.id.tv_name));
        assertEquals(String.valueOf(screen.account.id), text(cancel, R.id.tv_userid));
        cancel.findViewById(R.id.btn_canceluser).performClick();
        assertEquals(cancel.getString(R.string.dialog_canceluser), Screens.dialogText());
        // Here button1 confirms the cancellation and leads to the SMS check.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button1).performClick();

        CheckUserActivity check = next(cancel, CheckUserActivity.class);
        // The prompt is the sendcodetophone string formatted with the account's phone number.
        assertEquals(check.getString(R.string.sendcodetophone, PHONE), text(check, R.id.tv_sendcode));
        Button send = check.findViewById(R.id.btn_time);
        send.performClick();
        // The code request runs asynchronously and the button is disabled while its countdown
        // runs.
        StandIns.await(() -> !send.isEnabled());
        // The countdown begins at 60.
        assertEquals(check.getString(R.string.vcode_recapture, 60), send.getText().toString());
        EditText code = check.findViewById(R.id.et_phonecode);
        // Picks a code that cannot match the one sent: if the real code equals the first
        // candidate, the second is typed instead.
        code.setText(screen.standIns.cloud.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.btn_next).performClick();
        StandIns.await(() -> check.getString(R.string.msgcode_fail).equals(Screens.dialogText()));
        // After a wrong code the account still exists on the cloud under the same id.
        assertEquals(screen.account.id, screen.standIns.cloud.userId(PHONE));

        code.setText(screen.standIns.cloud.lastSmsCode(PHONE));
        check.findViewById(R.id.btn_next).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        StandIns.await(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent login = shadowOf(check).getNextStartedActivity();
        // This intent names its component, so the class name is compared directly.
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // The login screen is opened with type 1 and the phone number, the same extras that
        // ActivityLoginTest uses to build the screen shown after a cancel.
        assertEquals(1, login.getIntExtra(ActivityLogin.LOGINTYPE, 0));
        assertEquals(PHONE, login.getStringExtra(ActivityLogin.PHONE));
        // A cloud user id of 0 shows the account is gone, and the stored local id is cleared too.
        assertEquals(0, screen.standIns.cloud.userId(PHONE));
        assertEquals(0, IxvizoApplication.getSPU().getUserID());
    }

    @Test
    public void aboutShowsTheVersion() {
        main.findViewById(R.id.set_about).performClick();
        ActivityAbout about = next(main, ActivityAbout.class);
        assertEquals("Ixvizo 3.9.11", text(about, R.id.about_version_tv));
    }

    @Test
    public void helpAndThePoliciesOpenTheirPages() {
        main.findViewById(R.id.set_help).performClick();
        ActivityWebView help = next(main, ActivityWebView.class);
        // The WebView shadow records the URL the page loaded, so the help page's target can be
        // read without any network.
        assertEquals("https://appresource.vendor.example/help/list/category/2",
                shadowOf((WebView) help.findViewById(R.id.my_web_view)).getLastLoadedUrl());

        main.findViewById(R.id.set_privacyright).performClick();
        ProtocolActivity privacy = next(main, ProtocolActivity.class);
        // The same ProtocolActivity class serves both policies; its title text shows which policy
        // was opened.
        assertEquals(main.getString(R.string.privacy_title), text(privacy, R.id.title_text));
        assertEquals("https://appresource.vendor.example/home/vat/zh-cn/",
                shadowOf((WebView) privacy.findViewById(R.id.my_web_view)).getLastLoadedUrl());

        main.findViewById(R.id.set_protocol).performClick();
        ProtocolActivity protocol = next(main, ProtocolActivity.class);
        assertEquals(main.getString(R.string.user_protocol_title), text(protocol, R.id.title_text));
        // For the user protocol only a non-empty loaded URL is required.
        assertFalse(shadowOf((WebView) protocol.findViewById(R.id.my_web_view)).getLastLoadedUrl().isEmpty());
    }
}
