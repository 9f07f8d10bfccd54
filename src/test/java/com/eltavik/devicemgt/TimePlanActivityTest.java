/*
 * Robolectric tests that walk the defence time plan from SettingActivity into TimePlanActivity and
 * through SelectDATEDialog. They check the plan the camera then holds and the summary the settings
 * screen shows afterwards. Every activity is started through start(), which keeps its controller
 * in screens, so tearDown can destroy it and controller() can find it again. Moving between
 * screens is done by hand: the intent an activity asked for is taken from its shadow and built as
 * a new activity, and the picker's result is handed back with receiveResult.
 */
package com.eltavik.devicemgt;

import static testsupport.StandIns.await;
import static com.eltavik.CameraStandIns.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eltavik.CameraStandIns;
import com.ui.view.CheckedView;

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

import java.util.ArrayList;
import java.util.List;

import standin.camera.SimCamera;
import tenncher.com.camera.R;

/** The defence plan: from the settings screen, through the time picker, to the camera cloud. */
@RunWith(RobolectricTestRunner.class)
public class TimePlanActivityTest {
    private CameraStandIns standIns;
    private SimCamera camera;
    /**
     * These are in start order. tearDown pauses, stops and destroys each one still held, and
     * pickTime removes the picker it has already destroyed.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        standIns = new CameraStandIns();
        camera = standIns.ownedCamera();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        standIns.close();
    }

    private SettingActivity settings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("deviceSerial", camera.serial).putExtra("accessToken", standIns.token())
                .putExtra("defence", "0").putExtra("soundMode", "0").putExtra("wifienable", "0").putExtra("isEncrypt", "0");
        SettingActivity s = start(SettingActivity.class, intent);
        // Waiting for the weekday summary makes sure the plan read has answered before the time
        // plan row is used.
        await(() -> text(s, R.id.defence_time_plan_weekshow_tv).length() > 0);
        return s;
    }

    private TimePlanActivity timePlan(SettingActivity s) throws Exception {
        // The click only records the intent in the shadow. The next activity is then built from
        // that intent.
        s.findViewById(R.id.defence_time_plan_ll).performClick();
        TimePlanActivity plan = start(TimePlanActivity.class, shadowOf(s).getNextStartedActivity());
        await(() -> text(plan, R.id.defence_starttime_tv).length() > 0);
        return plan;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    @Test
    public void planDaysAndTimesReachTheCamera() throws Exception {
        SettingActivity s = settings();
        TimePlanActivity plan = timePlan(s);
        // A plan that is off shows 00:00 to 24:00 with the time rows hidden. Tapping the enable
        // switch checks it and reveals them.
        assertEquals("00:00", text(plan, R.id.defence_starttime_tv));
        assertEquals("24:00", text(plan, R.id.defence_stoptime_tv));
        assertEquals(View.GONE, plan.findViewById(R.id.defence_starttime_ll).getVisibility());

        tap(plan.findViewById(R.id.qi_enable_btn));
        assertTrue(((CheckedView) plan.findViewById(R.id.qi_enable_btn)).getChecked());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.defence_starttime_ll).getVisibility());
        pickTime(plan, R.id.defence_starttime_ll, 8, 30);
        pickTime(plan, R.id.defence_stoptime_ll, 18, 0);
        assertEquals("08:30", text(plan, R.id.defence_starttime_tv));
        assertEquals("18:00", text(plan, R.id.defence_stoptime_tv));

        // With all days ticked, tapping Mon, Wed and Sun unticks them, so Wed's mark hides. Days
        // are numbered from Mon 0 to Sun 6, so the days left, Tue, Thu, Fri and Sat, are sent as
        // "1,3,4,5".
        plan.findViewById(R.id.period_plan_set_ll).performClick();
        for (int day : new int[]{R.id.weekMon_set_ll, R.id.weekWed_set_ll, R.id.weekSun_set_ll}) {
            plan.findViewById(day).performClick();
        }
        assertEquals(View.GONE, plan.findViewById(R.id.weekWed_set_iv).getVisibility());
        plan.findViewById(R.id.defencePlan_btn).performClick();
        // The page finishes only after the camera cloud has accepted the plan.
        await(plan::isFinishing);
        assertEquals("08:30", camera.planStart);
        assertEquals("18:00", camera.planStop);
        assertEquals("1,3,4,5", camera.planPeriod);
        assertEquals(1, camera.planEnable);

        // back on the settings screen, the summary is read again from the camera
        controller(s).pause().resume();
        await(() -> "Tue,Thu,Fri,Sat".equals(text(s, R.id.defence_time_plan_weekshow_tv)));
        assertEquals("On", text(s, R.id.defence_time_plan_tv));
        assertEquals("08:30-18:00", text(s, R.id.defence_time_plan_timeshow_tv));
    }

    @Test
    public void aPlanWithoutDaysOrEndingBeforeItStartsIsNotSent() throws Exception {
        // A stored plan on day 2 alone shows as Wednesday ticked and Monday not.
        camera.planEnable = 1;
        camera.planPeriod = "2";
        TimePlanActivity plan = timePlan(settings());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.weekWed_set_iv).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.weekMon_set_iv).getVisibility());

        // A stop time of 00:00 does not end after the start. Saving shows the dialog with the time
        // error text instead of a request.
        pickTime(plan, R.id.defence_stoptime_ll, 0, 0);
        plan.findViewById(R.id.defencePlan_btn).performClick();
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals(plan.getString(R.string.eltavik_realplay_time_Defence),
                ((TextView) wrong.findViewById(R.id.eltavik_wrongcode_tv)).getText().toString());

        // With the stop time now 12:00, unticking Wednesday leaves no days. Saving again keeps the
        // page open and sends no plan/set request, so the camera's stop time is still its earlier
        // value.
        pickTime(plan, R.id.defence_stoptime_ll, 12, 0);
        plan.findViewById(R.id.period_plan_set_ll).performClick();
        plan.findViewById(R.id.weekWed_set_ll).performClick();
        plan.findViewById(R.id.defencePlan_btn).performClick();
        assertFalse(plan.isFinishing());
        assertFalse(standIns.cloud.calls().contains("device/defence/plan/set"));
        assertEquals("n00:00", camera.planStop);
    }

    @Test
    public void aPlanTheCloudRefusesIsShownAsNotSaved() throws Exception {
        TimePlanActivity plan = timePlan(settings());
        standIns.cloud.addCamera(CameraStandIns.SERIAL, CameraStandIns.CODE); // reset, off the account
        // The camera is now off the account, so the cloud refuses the save. The page hides its
        // loading cover, shows the fail toast and stays open.
        plan.findViewById(R.id.defencePlan_btn).performClick();
        View loading = plan.findViewById(R.id.eltavik_defence_loading_rl);
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals(plan.getString(R.string.eltavik_realplay_fail_Defence), ShadowToast.getTextOfLatestToast());
        assertFalse(plan.isFinishing());
    }

    /** Opens the time picker from the row, turns its hour and minute wheels and confirms. */
    private void pickTime(TimePlanActivity plan, int row, int hour, int minute) throws Exception {
        plan.findViewById(row).performClick();
        // The row asks for a result. The request is taken from the shadow before the picker is
        // built.
        ShadowActivity.IntentForResult asked = shadowOf(plan).getNextStartedActivityForResult();
        // The plan page is paused, as it would be behind the picker.
        controller(plan).pause();
        SelectDATEDialog picker = start(SelectDATEDialog.class, asked.intent);
        // Wheels are found in view-tree order. The test treats the second as the hour and the
        // third as the minute.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && wheels(ShadowDialog.getLatestDialog()).size() == 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels(dialog);
        wheels.get(1).setValue(hour);
        wheels.get(2).setValue(minute);
        okButton(dialog).performClick();
        assertTrue(picker.isFinishing());
        // receiveResult finds the request code from the intent that was started, then delivers the
        // picker's result code and data to the plan page.
        shadowOf(plan).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // destroy() returns the same controller, so removing it keeps tearDown from destroying the
        // picker a second time.
        screens.remove(controller(picker).pause().stop().destroy());
        controller(plan).resume();
    }

    private ActivityController<?> controller(Activity a) {
        // The match is by identity, so an activity not started through start() fails the test.
        for (ActivityController<?> c : screens) if (c.get() == a) return c;
        throw new AssertionError("not started here");
    }

    private static List<NumberPicker> wheels(Dialog dialog) {
        List<NumberPicker> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, found);
        return found;
    }

    private static Button okButton(Dialog dialog) {
        List<Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), Button.class, buttons);
        for (Button b : buttons) {
            // The button text is compared with the platform's localized OK string, not a fixed
            // literal.
            if (b.getText().toString().equals(dialog.getContext().getString(android.R.string.ok))) return b;
        }
        throw new AssertionError("no OK button");
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        // A view is added before its children, so the list follows the tree depth-first in order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
