/*
 * Checks VerifyUser's token gate, using ActivityWebView on about:blank as the screen.
 * DeviceManger.isTokenCorrect and VerifyUser's check switch are static and survive between tests,
 * so tearDown sets both back after each test.
 */
package com.ui.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ui.Screens;
import com.ui.web.ActivityWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.DeviceManger;

/** The token check every command of a screen passes first. */
@RunWith(RobolectricTestRunner.class)
public class VerifyUserTest {

    @After
    public void tearDown() {
        DeviceManger.isTokenCorrect = true;
        VerifyUser.enableCompToken();
    }

    private static ActivityWebView screen() {
        return Robolectric.buildActivity(ActivityWebView.class, new Intent().putExtra("url", "about:blank")).setup().get();
    }

    @Test
    public void aRejectedTokenStopsTheCommandAndLeadsToLogin() {
        // A nonzero id so the test can show that the logout clears it.
        IxvizoApplication.getSPU().setUserID(77);
        DeviceManger.isTokenCorrect = false;
        VerifyUser.enableCompToken();
        ActivityWebView screen = screen();
        AtomicBoolean ran = new AtomicBoolean();
        // With the token marked wrong, the command is blocked before it runs and the token dialog
        // shows instead.
        screen.sendAsyncCmd(() -> ran.set(true), 5, true);
        assertFalse(ran.get());
        assertEquals(screen.getString(R.string.tokenincorrect_dialog), Screens.dialogText());

        // button1 goes on to the logout, which opens login by its action and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals("com.talritra.ixvizo.ActivityLogin", shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
        assertEquals(0, IxvizoApplication.getSPU().getUserID());
        // Logging out sets the flag back to true.
        assertTrue("logout restores the flag", DeviceManger.isTokenCorrect);
    }

    @Test
    public void theLoginScreensSwitchTheCheckOff() {
        DeviceManger.isTokenCorrect = false;
        // With the check switched off, verifyToken passes even though the token is marked wrong,
        // and no dialog is created.
        VerifyUser.disableCompToken();
        ActivityWebView screen = screen();
        assertTrue(VerifyUser.verifyToken(screen));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
