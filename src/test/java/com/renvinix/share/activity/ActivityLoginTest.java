package com.renvinix.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ixvizo.sharesdk.R;
import com.renvinix.share.model.User;
import com.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.applicaition.IxvizoApplication;
import standin.cloud.StandInCloud;
import testsupport.StandIns;

/** Logging in by phone number and SMS code on the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    private static final String PHONE = "13800001234";
    private StandIns standIns;
    private StandInCloud cloud;
    private ActivityLogin login;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        cloud = standIns.cloud;
        // The service is started before the login screen is built, so the screen's requests can
        // reach the cloud.
        standIns.startService();
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    @Test
    public void codeAskedTypedAndLoggedIn() throws Exception {
        type(R.id.edt_phone, PHONE);
        click(R.id.ver_btn);
        // Both conditions are awaited, because the code is sent and the button disabled
        // asynchronously.
        StandIns.await(() -> cloud.lastSmsCode(PHONE) != null && !login.findViewById(R.id.ver_btn).isEnabled());
        assertEquals(login.getString(R.string.vcode_recapture, 60), ((Button) login.findViewById(R.id.ver_btn)).getText().toString());

        type(R.id.edt_ver, cloud.lastSmsCode(PHONE));
        // R.id.phone is the login button that sends the phone and code.
        click(R.id.phone);
        StandIns.await(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        // The main screen is started by an action made from the package prefix and the main_aty
        // string.
        assertEquals("com.talritra.ixvizo." + login.getString(R.string.main_aty), main.getAction());
        assertEquals(cloud.userId(PHONE), IxvizoApplication.getSPU().getUserID());
        assertEquals(cloud.token(PHONE), IxvizoApplication.getSPU().getPWDcloud());
        User user = User.initFromCache();
        assertEquals(PHONE, user.getPhone());
        assertEquals("ixvizo_1234", user.getNickname());
        // A phone login stores login type 0; a WeChat login stores 1.
        assertEquals(0, user.getLoginType());
    }

    @Test
    public void aWrongCodeIsRefusedWithItsMessage() throws Exception {
        type(R.id.edt_phone, PHONE);
        click(R.id.ver_btn);
        StandIns.await(() -> cloud.lastSmsCode(PHONE) != null);
        // Picks a code that cannot match the one sent: if the real code equals the first
        // candidate, the second is typed instead.
        type(R.id.edt_ver, cloud.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        click(R.id.phone);
        StandIns.await(() -> login.getString(R.string.login_dialog_certimsgwrong).equals(Screens.dialogText()));
        assertFalse(login.isFinishing());
        // A refused login leaves the stored user id at 0.
        assertEquals(0, IxvizoApplication.getSPU().getUserID());
    }

    @Test
    public void afterTheCancelNoticeAWrongCodeIsRefusedWithItsMessage() throws Exception {
        // Rebuilt with the same extras the account cancellation sends; no phone is typed, so the
        // code request has to use the phone from the extra.
        login = Robolectric.buildActivity(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(ActivityLogin.LOGINTYPE, 1).putExtra(ActivityLogin.PHONE, PHONE)).setup().get();
        click(R.id.ver_btn);
        StandIns.await(() -> cloud.lastSmsCode(PHONE) != null);
        type(R.id.edt_ver, cloud.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        click(R.id.phone);
        StandIns.await(() -> login.getString(R.string.login_dialog_certimsgwrong).equals(Screens.dialogText()));
    }

    @Test
    public void anEmptyPhoneNumberIsRefused() throws Exception {
        click(R.id.ver_btn);
        assertEquals(login.getString(R.string.login_dialog_nocontent), Screens.dialogText());
        click(R.id.phone);
        assertEquals(login.getString(R.string.login_dialog_nocontent), Screens.dialogText());
        // Gives any asynchronous request time to reach the cloud before the test asserts that none
        // did.
        Thread.sleep(200);
        assertNull(cloud.lastSmsCode(""));
        // Both empty-phone clicks are refused locally, so the cloud never sees a request.
        assertEquals(0, cloud.requests().size());
    }
}
