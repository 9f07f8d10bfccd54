package com.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.renvinix.znlib.util.ServerUrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdk.applicaition.IxvizoApplication;
import sdk.service.WifiService;
import standin.cloud.StandInCloud;

/** Starts the app on the stand-ins and waits for what its screens show. */
public final class Screens {
    private Screens() {
    }

    /** The app pointed at the stand-in cloud and the local device address, its service running. */
    public static IxvizoApplication start(StandInCloud cloud) {
        IxvizoApplication app = (IxvizoApplication) RuntimeEnvironment.getApplication();
        ServerUrl.setBase(app, cloud.baseUrl());
        IxvizoApplication.getSPU().setIPBroadcast("127.0.0.1");
        app.initPrivacyAbout();
        Robolectric.buildService(WifiService.class, app.serviceIntent).create();
        return app;
    }

    /** As after a login: the account's id, token and phone stored. */
    public static StandInCloud.Account login(StandInCloud cloud, String phone) {
        StandInCloud.Account a = cloud.createAccount(phone);
        IxvizoApplication.getSPU().setUserID(a.id);
        IxvizoApplication.getSPU().setPWDcloud(a.token);
        IxvizoApplication.getSPU().setphone(phone);
        return a;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (work on other threads goes on meanwhile). */
    public static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.holds()) return;
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The message of the app dialog on top, or null when none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(com.ui.commonui.R.id.dialog_desc);
        return t == null ? null : t.getText().toString();
    }
}
