/*
 * Walks the rule editor from empty to saved, page by page, the way a user adds triggers and
 * actions, then reads the stored rule back from the cloud to check each field. Each page opens the
 * next, and next() returns the activity that was started. A sub-page hands its choice to the
 * editor when its chain finishes, so the tests wait for the adding page to finish before checking
 * the editor's rows. saveAs ends each test by naming the rule, and tearDown closes the bench. The
 * cases are a time trigger with a device action, a sensor trigger with four kinds of action, and a
 * door-lock user trigger.
 */
package com.ixvizo.ifttt.page;

import static com.ixvizo.ifttt.RuleScreens.click;
import static com.ixvizo.ifttt.RuleScreens.clickRow;
import static com.ixvizo.ifttt.RuleScreens.cloudRule;
import static com.ixvizo.ifttt.RuleScreens.next;
import static com.ixvizo.ifttt.RuleScreens.relaxScene;
import static com.ixvizo.ifttt.RuleScreens.rightButton;
import static com.ixvizo.ifttt.RuleScreens.row;
import static com.ixvizo.ifttt.RuleScreens.rule;
import static com.ixvizo.ifttt.RuleScreens.save;
import static com.ixvizo.ifttt.RuleScreens.switchOn;
import static com.ixvizo.ifttt.RuleScreens.scroll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.StandIns.await;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.RuleScreens;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.TimerHelper;
import com.ui.view.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;


import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import sdk.device.BaseDevice;
import sdk.model.IFTTT;
import testsupport.StandIns;

/** Adding rules: their triggers and actions, page by page, saved to the cloud under a name. */
@RunWith(RobolectricTestRunner.class)
public class AddRuleTest {
    private RuleScreens bench;
    private BaseDevice lamp;

    @Before
    public void setUp() throws Exception {
        bench = new RuleScreens();
        lamp = StandIns.device(bench.standIns.addDevice(0x00050001, "Lamp"));
    }

    @After
    public void tearDown() {
        bench.close();
    }

    /** The editor as the tab's New button opens it. */
    private static IftAddOrEditActivity newRule() {
        // Clearing the current rule makes the editor start blank instead of editing a rule.
        UIIftHelper.clearCurrentIFTTT();
        return Robolectric.buildActivity(IftAddOrEditActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Saves the rule under this name on the name page the editor opens. */
    private static void saveAs(IftAddOrEditActivity editor, String name) throws Exception {
        // On a new rule, Save opens the name page first; the rule is stored only once that page
        // confirms, and the editor then finishes.
        click(editor, R.id.save);
        AtyIftEditName naming = next(editor, AtyIftEditName.class);
        ((EditText) naming.findViewById(com.ui.commonui.R.id.share_device_name)).setText(name);
        rightButton(naming);
        await(editor::isFinishing);
    }

    @Test
    public void timeOfDayOnChosenWeekdaysSetsALampsBrightness() throws Exception {
        IftAddOrEditActivity editor = newRule();
        click(editor, R.id.add_trigger);
        AtyiftAddTrigger triggers = next(editor, AtyiftAddTrigger.class);
        click(triggers, R.id.add_timer);
        AtyiftChooseTimePoint time = next(triggers, AtyiftChooseTimePoint.class);
        // scroll turns each picker to a value: 7 hours and 30 minutes, later shown as "07:30" on
        // the trigger row.
        scroll((NumberPickerView) time.findViewById(R.id.hour_numpicker), 7);
        scroll((NumberPickerView) time.findViewById(R.id.minute_numpicker), 30);
        click(time, com.talritra.ixvizo.R.id.clock_repeat);
        AtyWeekList weeks = next(time, AtyWeekList.class);
        ListView days = (ListView) weeks.findViewById(com.talritra.ixvizo.R.id.chose_listview);
        // Rows 0, 2 and 4 are chosen; the saved time point later reports the same three indexes.
        clickRow(days, 0);
        clickRow(days, 2);
        clickRow(days, 4);
        click(weeks, com.talritra.ixvizo.R.id.chose_save);
        // The repeat summary must match the helper's text for those indexes.
        assertEquals(TimerHelper.weeksToStrUI(new java.util.ArrayList<>(Arrays.asList(0, 2, 4))),
                text(time, com.talritra.ixvizo.R.id.clock_isrepeat_right));
        click(time, R.id.complete_btn);
        // Complete on the time page closes the whole chain back to the editor, so the trigger page
        // finishing marks the trigger as added.
        await(triggers::isFinishing);
        ListView triggerRows = (ListView) editor.findViewById(R.id.trigger_list);
        assertEquals(1, triggerRows.getAdapter().getCount());
        assertEquals("07:30", ((TextView) row(triggerRows, 0).findViewById(R.id.ift_sub_name)).getText().toString());

        click(editor, R.id.add_action);
        AtyiftAddAction actions = next(editor, AtyiftAddAction.class);
        click(actions, R.id.ll_deviceaction);
        ChooseDevicesActivity devices = next(actions, ChooseDevicesActivity.class);
        RecyclerView groups = (RecyclerView) devices.findViewById(R.id.rcv_deviceclassify);
        // tick lets the RecyclerView lay out its group rows before getChildAt is read; the first
        // device of the first group is the lamp, the only device added in setUp.
        StandIns.tick();
        RecyclerView lamps = (RecyclerView) groups.getChildAt(0).findViewById(R.id.rcv_device);
        lamps.getChildAt(0).findViewById(R.id.ll_item).performClick();
        click(devices, R.id.btn_next);
        AtyActionAbiList abilities = next(devices, AtyActionAbiList.class);
        ListView abis = (ListView) abilities.findViewById(com.talritra.ixvizo.R.id.chose_listview);
        // Row 2 of the lamp's abilities leads to a page with a slider.
        clickRow(abis, 2);
        IFtttSettingActivity setting = next(abilities, IFtttSettingActivity.class);
        StandIns.tick();
        ListView sliders = (ListView) setting.findViewById(R.id.setting_list);
        ((IndicatorSeekBar) sliders.getChildAt(0).findViewById(R.id.seekbar)).setProgress(49);
        click(setting, R.id.save);
        // Saving the setting closes the action chain, so the action page finishes.
        await(actions::isFinishing);
        ListView actionRows = (ListView) editor.findViewById(R.id.action_list);
        assertEquals(1, actionRows.getAdapter().getCount());
        assertEquals("Lamp", ((TextView) row(actionRows, 0).findViewById(R.id.ift_name)).getText().toString());

        saveAs(editor, "Wake up");
        IFTTT saved = cloudRule("Wake up");
        IFTTT.Trigger t = saved.getTrigger_list().get(0);
        assertEquals(IFTTT.trigger_time, t.triggertype);
        // The saved time point decodes back to "07:30" and days 0, 2 and 4.
        assertEquals("07:30", TimerHelper.time(t.trigger_timepoint));
        assertEquals(Arrays.asList(0, 2, 4), TimerHelper.status(t.trigger_timepoint));
        IFTTT.IFTAction a = saved.getAction_list().get(0);
        assertEquals(lamp.getIDL(), a.did_l);
        assertEquals(0x03130000, a.msgtype);
        assertEquals(50, a.number1);
        assertEquals("32", a.content);
        // This rule is stored with the cloud execution place.
        assertEquals(IFTTT.excute_cloud, saved.getExcute_place());
    }

    /** The row of a page's device list that shows this device. */
    private static int rowOf(ListView list, BaseDevice dev) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == dev) return i;
        }
        throw new AssertionError(dev.getAucDesc() + " not listed");
    }

    /**
     * Opens a fresh action page; each action needs its own page, since the page finishes after one
     * action.
     */
    private static AtyiftAddAction addAction(IftAddOrEditActivity editor) throws Exception {
        click(editor, R.id.add_action);
        return next(editor, AtyiftAddAction.class);
    }

    @Test
    public void aWarmRoomWaitsThenRunsASceneARuleByHandAndSwitchesAnotherRuleOff() throws Exception {
        // The two saved rules become the targets of the manual and automatic actions, and
        // relaxScene supplies the "Relax" scene for the scene action.
        IFTTT movie = save(rule("Movie night", IFTTT.trigger_manual, null, switchOn(lamp)));
        IFTTT morning = save(rule("Morning", IFTTT.trigger_time, null, switchOn(lamp)));
        relaxScene(lamp);
        // The sensor is the only trigger device this test picks; rowOf finds its row.
        BaseDevice sensor = bench.meshChild(0x02000303, "Hall sensor");

        IftAddOrEditActivity editor = newRule();
        click(editor, R.id.add_trigger);
        AtyiftAddTrigger triggers = next(editor, AtyiftAddTrigger.class);
        ListView devices = (ListView) triggers.findViewById(R.id.trigger_list);
        clickRow(devices, rowOf(devices, sensor));
        AtyTriggerAbiList abilities = next(triggers, AtyTriggerAbiList.class);
        clickRow((ListView) abilities.findViewById(com.talritra.ixvizo.R.id.chose_listview), 0);
        TriggerOnePickerActivity degrees = next(abilities, TriggerOnePickerActivity.class);
        NumberPickerView picker = (NumberPickerView) degrees.findViewById(R.id.numpicker1);
        // Picker value 44 shows "25"; the saved trigger later holds 250, ten times the shown
        // degrees.
        scroll(picker, 44);
        assertEquals("25", picker.getContentByCurrValue());
        rightButton(degrees);
        await(triggers::isFinishing);

        AtyiftAddAction actions = addAction(editor);
        click(actions, R.id.delay_btn);
        // 1 hour and 30 minutes is saved as a delaytime of 90, that is 1 × 60 + 30.
        AtyiftDelay delay = next(actions, AtyiftDelay.class);
        ((NumberPickerView) delay.findViewById(R.id.hour_numpicker)).setValue(1);
        ((NumberPickerView) delay.findViewById(R.id.minute_numpicker)).setValue(30);
        click(delay, R.id.complete_btn);
        await(actions::isFinishing);

        actions = addAction(editor);
        click(actions, R.id.ift_scene_name);
        AtySceneAction scenes = next(actions, AtySceneAction.class);
        // Tapping a scene row's action button picks that scene and closes the action page with no
        // save step.
        row((ListView) scenes.findViewById(com.talritra.ixvizo.R.id.scene_lv), 0).findViewById(R.id.action_scene).performClick();
        await(actions::isFinishing);

        actions = addAction(editor);
        click(actions, R.id.ift_manual_name);
        AtyManualAction manuals = next(actions, AtyManualAction.class);
        row((ListView) manuals.findViewById(R.id.manual_lv), 0).findViewById(R.id.action_scene).performClick();
        await(actions::isFinishing);

        actions = addAction(editor);
        click(actions, R.id.ift_auto_name);
        AtyAutoAction autos = next(actions, AtyAutoAction.class);
        // Row 0 is the rule the saved action later points at, "Morning"; the next page chooses
        // what the action does to it.
        clickRow((ListView) autos.findViewById(com.talritra.ixvizo.R.id.chose_listview), 0);
        AtyAutoActionEnable onOff = next(autos, AtyAutoActionEnable.class);
        // Row 1 on the enable page is the choice that saves enable_ifttt as false.
        clickRow((ListView) onOff.findViewById(com.talritra.ixvizo.R.id.chose_listview), 1);
        click(onOff, com.talritra.ixvizo.R.id.chose_save);
        await(actions::isFinishing);
        // The four actions keep the order they were added in: delay, scene, manual rule, automatic
        // rule.
        assertEquals(4, ((ListView) editor.findViewById(R.id.action_list)).getAdapter().getCount());

        saveAs(editor, "Too warm");
        IFTTT saved = cloudRule("Too warm");
        IFTTT.Trigger t = saved.getTrigger_list().get(0);
        assertEquals(sensor.getIDL(), t.did_l);
        // The first ability with 25 chosen makes a "more than" trigger on the sensor.
        assertEquals(IFTTT.morethan_number_relation, t.operation);
        assertEquals(250, t.number1);
        List<IFTTT.IFTAction> a = saved.getAction_list();
        assertEquals(90, a.get(0).delaytime);
        assertEquals("Relax", a.get(1).scenename);
        assertEquals(movie.getIft_id(), a.get(2).manuift_id);
        assertEquals(morning.getIft_id(), a.get(3).ifttt_id);
        assertFalse(a.get(3).enable_ifttt);
    }

    @Test
    public void aDoorLockUserUnlockingSwitchesTheLampOnLocally() throws Exception {
        BaseDevice lock = bench.meshChild(0x02000701, "Front door");
        // The lock's config lists one user, with id 7 and remark "Grandma"; the user page builds
        // its rows from it.
        bench.standIns.cloud.setDeviceConfig(lock.getIDL(), "{\"deviceLockUsers\":[{\"id\":7,\"uid\":3,\"type\":1,"
                + "\"unlockMode\":1,\"remark\":\"Grandma\"}]}");

        IftAddOrEditActivity editor = newRule();
        click(editor, R.id.add_trigger);
        AtyiftAddTrigger triggers = next(editor, AtyiftAddTrigger.class);
        ListView devices = (ListView) triggers.findViewById(R.id.trigger_list);
        clickRow(devices, rowOf(devices, lock));
        AtyTriggerAbiList abilities = next(triggers, AtyTriggerAbiList.class);
        clickRow((ListView) abilities.findViewById(com.talritra.ixvizo.R.id.chose_listview), 0);
        AtyBleDoorTrigger users = next(abilities, AtyBleDoorTrigger.class);
        ListView userRows = (ListView) users.findViewById(com.talritra.ixvizo.R.id.chose_listview);
        // The user list has one row more than the config's single user, and row 1 is that user.
        assertEquals(2, userRows.getAdapter().getCount());
        clickRow(userRows, 1);
        await(triggers::isFinishing);
        View triggerRow = row((ListView) editor.findViewById(R.id.trigger_list), 0);
        assertEquals("Front door", ((TextView) triggerRow.findViewById(R.id.ift_name)).getText().toString());
        // The trigger row names the lock, and its sub-title ends with the user's remark.
        assertTrue(((TextView) triggerRow.findViewById(R.id.ift_sub_name)).getText().toString().endsWith("Grandma"));

        AtyiftAddAction actions = addAction(editor);
        click(actions, R.id.ll_deviceaction);
        ChooseDevicesActivity choose = next(actions, ChooseDevicesActivity.class);
        RecyclerView groups = (RecyclerView) choose.findViewById(R.id.rcv_deviceclassify);
        StandIns.tick();
        // Only one device group is offered for the action here.
        assertEquals(1, groups.getAdapter().getItemCount());
        ((RecyclerView) groups.getChildAt(0).findViewById(R.id.rcv_device)).getChildAt(0).findViewById(R.id.ll_item).performClick();
        click(choose, R.id.btn_next);
        AtyActionAbiList on = next(choose, AtyActionAbiList.class);
        // Row 0 of the lamp's abilities is saved with content "01", as checked below.
        clickRow((ListView) on.findViewById(com.talritra.ixvizo.R.id.chose_listview), 0);
        await(actions::isFinishing);

        saveAs(editor, "Welcome home");
        IFTTT saved = cloudRule("Welcome home");
        IFTTT.Trigger t = saved.getTrigger_list().get(0);
        assertEquals(lock.getIDL(), t.did_l);
        assertEquals(IFTTT.equal_number_relation, t.operation);
        // Picking this user gives an "equal" trigger whose number1 is the user's id, 7.
        assertEquals(7, t.number1);
        assertEquals("01", saved.getAction_list().get(0).content);
        // Unlike the time-of-day rule, this one is stored with the local execution place.
        assertEquals(IFTTT.excute_local, saved.getExcute_place());
    }
}
