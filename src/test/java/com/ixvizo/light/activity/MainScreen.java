/*
 * Builds a logged-in LightMainActivity for Robolectric tests. The constructor clears the app's
 * static screen list and rebuilds the public room manager, starts StandIns, and creates a cloud
 * account for the phone. device() registers simulated devices on that account, and logIn() takes
 * the login screen through the SMS-code flow and returns the main activity that login starts. The
 * static helpers read the device list and switch tabs on that activity, and close() shuts StandIns
 * down.
 */
package com.ixvizo.light.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.share.activity.ActivityLogin;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.talritra.ixvizo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.time.Duration;
import java.util.List;

import standin.cloud.StandInCloud;
import standin.device.SimDevice;
import testsupport.StandIns;

/** The main screen of a user who logged in on the login screen, on the stand-ins. */
public final class MainScreen implements Closeable {
    public final StandIns standIns;
    public final StandInCloud.Account account;
    public final String phone;

    public MainScreen(String phone) throws Exception {
        // what earlier tests left open in the app's own screen list and room choice
        ReflectionHelpers.<List<?>>getStaticField(ActivityStackControlUtil.class, "activityList").clear();
        PublicRoomManager.reMakePublicManager();
        this.phone = phone;
        // StandIns must be running before the account is created, because the account lives on its
        // cloud.
        standIns = StandIns.start();
        account = standIns.cloud.createAccount(phone);
    }

    /** A stand-in device the account holds (added on another phone). */
    public SimDevice device(int sku, String name) {
        SimDevice sim = standIns.devices.add(sku, name);
        // Registering the device's search record under the account id puts the device in the
        // account's list on the cloud, so the app sees it when it downloads devices.
        standIns.cloud.addDevice(account.id, sim.searchRecordHex());
        return sim;
    }

    /** Logs in with the SMS code on the login screen, and opens the screen it sends the user to. */
    public LightMainActivity logIn() throws Exception {
        ActivityController<ActivityLogin> screen = Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityLogin login = screen.get();
        standIns.startService();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        // Counting send-code requests before the click lets the wait below spot a new SMS even if
        // earlier ones exist; with sent = 1, it waits until the count reaches 2.
        long sent = smsCount();
        login.findViewById(R.id.ver_btn).performClick();
        StandIns.await(() -> smsCount() > sent);
        ((EditText) login.findViewById(R.id.edt_ver)).setText(standIns.cloud.lastSmsCode(phone));
        login.findViewById(R.id.phone).performClick();
        // The login screen finishes after a successful login, so waiting for that ensures its next
        // activity has been recorded.
        StandIns.await(login::isFinishing);
        // The login controller is torn down before the main screen is built, so only one screen is
        // live.
        screen.pause().stop().destroy();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Resolving through the package manager checks where the intent really leads, whatever
        // form its target takes.
        assertEquals(LightMainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return Robolectric.buildActivity(LightMainActivity.class, next).setup().get();
    }

    private long smsCount() {
        // Counts recorded cloud requests whose path ends in sendverifycode, ignoring case.
        return standIns.cloud.requests().stream().filter(r -> r.path.toLowerCase().endsWith("sendverifycode")).count();
    }

    public static RecyclerView rows(LightMainActivity main) {
        return main.findViewById(R.id.lgt_list);
    }

    /** The names the device list shows, top to bottom. */
    public static String names(LightMainActivity main) {
        // Running the main looper for 20 ms lets the list bind its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StringBuilder b = new StringBuilder();
        RecyclerView list = rows(main);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every adapter position needs a laid-out holder here; the names are joined with
            // commas, so two rows give "A,B".
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            b.append(b.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.lgt_name)).getText());
        }
        return b.toString();
    }

    public static View row(LightMainActivity main, int position) {
        return rows(main).findViewHolderForAdapterPosition(position).itemView;
    }

    public static void tab(LightMainActivity main, int id) {
        main.findViewById(id).performClick();
        // idle() runs the queued main-thread work, so the fragment switch is done when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        // Stops the StandIns the constructor started.
        standIns.close();
    }
}
