/*
 * Tests UpgradeManager.checkappIsNeedUpdate against the latest app version the cloud holds, run
 * through StandIns.call, which gives the callback's outcome as a string. A newer version gives
 * success and leaves its details readable through the static getVersion. The version the app
 * itself reports gives "fail 304". The first test also builds the check dialog from the version
 * description, as the main screen does, and checks which buttons and images it shows.
 */
package com.ixvizo.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixvizo.http.mode.Version;
import com.ui.Screens;
import com.ui.commonui.R;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdk.manger.UserInfoManger;
import testsupport.StandIns;

/** The app-version check against the cloud's latest version, and the dialog the main screen builds from it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        standIns.startService();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void aNewerVersionIsOfferedInTheCheckDialog() throws Exception {
        // 99.0.0 is above the installed version name, and the force value 2 should be read back
        // unchanged.
        standIns.cloud.setLatestAppVersion("99.0.0", 2, "Faster scenes");
        assertEquals("success", StandIns.call(cb -> new UpgradeManager().checkappIsNeedUpdate(cb)));
        Version v = UpgradeManager.getVersion();
        assertEquals(2, v.getForce());
        assertEquals("Faster scenes", v.getVersionDesc());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Two button texts are set, so the first button must be visible and the no-button image
        // hidden. Tapping button2 must run only the second listener, which dismisses the dialog.
        new IxvizoCheckDialog(host, IxvizoDialog.Mode.YELLOW).setMessage(v.getVersionDesc())
                .setBtnText(R.string.cancle).setBtnText2(R.string.confirm)
                .setOnClickListener(d -> clicks.add("cancel"))
                .setOnClickListener2(d -> {
                    clicks.add("market");
                    d.dismiss();
                }).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Faster scenes", Screens.dialogText());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.no_button_img).getVisibility());
        shown.findViewById(R.id.button2).performClick();
        assertEquals("[market]", clicks.toString());
        assertFalse(shown.isShowing());
    }

    @Test
    public void theSameOrAnOlderVersionIsNoUpdate() throws Exception {
        // The cloud's latest version equals the app's own version name, so the check reports no
        // update and the callback fails with 304.
        standIns.cloud.setLatestAppVersion(UserInfoManger.getVersionName(), 1, "same");
        assertEquals("fail 304", StandIns.call(cb -> new UpgradeManager().checkappIsNeedUpdate(cb)));
    }
}
