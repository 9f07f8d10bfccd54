package com.ui;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import sdk.applicaition.IxvizoApplication;
import standin.cloud.StandInCloud;

/** What the screen tests share beside testsupport.StandIns: a stored login and the dialog on top. */
public final class Screens {
    private Screens() {
    }

    /** As after a login: the account's id, token and phone stored. */
    public static StandInCloud.Account login(StandInCloud cloud, String phone) {
        StandInCloud.Account a = cloud.createAccount(phone);
        IxvizoApplication.getSPU().setUserID(a.id);
        IxvizoApplication.getSPU().setPWDcloud(a.token);
        IxvizoApplication.getSPU().setphone(phone);
        return a;
    }

    /** The message of the app dialog on top, or null when none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(com.ui.commonui.R.id.dialog_desc);
        return t == null ? null : t.getText().toString();
    }
}
