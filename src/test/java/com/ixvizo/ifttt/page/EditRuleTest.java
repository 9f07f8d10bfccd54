/*
 * Opens the rule editor on rules saved to the bench's cloud, then checks which changes get saved,
 * what the editor refuses to save, and what state it keeps when the cloud refuses. open sets the
 * current rule before the editor starts, so the editor loads that rule. The last test reads that
 * same current rule to inspect the editor after a failed save. Saved values are read back with
 * cloudRule, and sent requests are checked by form name through lastForm.
 */
package com.ixvizo.ifttt.page;

import static com.ixvizo.ifttt.RuleScreens.click;
import static com.ixvizo.ifttt.RuleScreens.clickRow;
import static com.ixvizo.ifttt.RuleScreens.cloudRule;
import static com.ixvizo.ifttt.RuleScreens.next;
import static com.ixvizo.ifttt.RuleScreens.relaxScene;
import static com.ixvizo.ifttt.RuleScreens.rightButton;
import static com.ixvizo.ifttt.RuleScreens.rule;
import static com.ixvizo.ifttt.RuleScreens.save;
import static com.ixvizo.ifttt.RuleScreens.scroll;
import static com.ixvizo.ifttt.RuleScreens.switchOn;
import static com.ui.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.StandIns.await;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.RuleScreens;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.TimerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;
import testsupport.StandIns;

/** Changing a saved rule: valid hours, days, and/or, name; and what the editor refuses to save. */
@RunWith(RobolectricTestRunner.class)
public class EditRuleTest {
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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The editor as a tap on the rule's row in the tab opens it. */
    private static IftAddOrEditActivity open(IFTTT rule) {
        // The editor loads whatever rule is current when it starts.
        UIIftHelper.setCurrentIFTTT(rule);
        return Robolectric.buildActivity(IftAddOrEditActivity.class).setup().get();
    }

    @Test
    public void changesValidHoursDaysRelationAndName() throws Exception {
        save(rule("Morning", IFTTT.trigger_time, null, switchOn(lamp)));
        IftAddOrEditActivity editor = open(IFTTTManger.getAutoIFTTT().get(0));

        click(editor, R.id.time);
        AtyiftChooseTimeLine hours = next(editor, AtyiftChooseTimeLine.class);
        // The first picker sets the start hour to 22 and the second sets the end to 6, giving
        // "22:00-06:00"; the saved period later reports 22 and 6.
        scroll((NumberPickerView) hours.findViewById(R.id.hour_numpicker), 22);
        scroll((NumberPickerView) hours.findViewById(R.id.minute_numpicker), 6);
        assertEquals("22:00-06:00", text(hours, R.id.work_line));
        click(hours, com.talritra.ixvizo.R.id.clock_repeat);
        AtyWeekList days = next(hours, AtyWeekList.class);
        ListView dayRows = (ListView) days.findViewById(com.talritra.ixvizo.R.id.chose_listview);
        // Every day starts chosen, so clicking all seven rows clears them, and the save below is
        // rejected with the empty-days tip.
        for (int i = 0; i < 7; i++) {
            clickRow(dayRows, i);
        }
        // the valid window needs at least one day
        click(days, com.talritra.ixvizo.R.id.chose_save);
        assertEquals(days.getString(R.string.ift_weeks_empty), dialogText());
        // Choosing rows 5 and 6 again leaves just those two days, the set the saved period
        // reports.
        clickRow(dayRows, 5);
        clickRow(dayRows, 6);
        click(days, com.talritra.ixvizo.R.id.chose_save);
        click(hours, R.id.complete_btn);
        // The end hour comes before the start, so the summary runs on into the next day.
        assertEquals("22时到06时(第二天)", text(editor, R.id.current_txt));

        click(editor, R.id.ift_rel);
        AtyRel relation = next(editor, AtyRel.class);
        // Row 1 of the relation page is "or".
        clickRow((ListView) relation.findViewById(com.talritra.ixvizo.R.id.chose_listview), 1);
        click(relation, com.talritra.ixvizo.R.id.chose_save);
        assertEquals(editor.getString(R.string.rel_or), text(editor, R.id.ift_rel));

        // An existing rule saves straight away, without the name page, and the editor finishes.
        click(editor, R.id.save);
        await(editor::isFinishing);
        IFTTT saved = cloudRule("Morning");
        assertEquals(IFTTT.tri_relation_or, saved.getTri_relation());
        assertEquals(22, TimerHelper.timeHour(saved.getTimeperiod()));
        assertEquals(6, TimerHelper.timeMin(saved.getTimeperiod()));
        assertEquals(Arrays.asList(5, 6), TimerHelper.status(saved.getTimeperiod()));

        // the name, from the editor's settings page
        editor = open(IFTTTManger.getAutoIFTTT().get(0));
        // In an existing rule's editor the right button opens its settings page, which shows the
        // rule's execution method.
        rightButton(editor);
        AtyiftSet settings = next(editor, AtyiftSet.class);
        assertEquals(editor.getString(R.string.action_remote), text(settings, R.id.action_method));
        click(settings, R.id.set_device_revise_name);
        AtyIftEditName naming = next(settings, AtyIftEditName.class);
        ((EditText) naming.findViewById(com.ui.commonui.R.id.share_device_name)).setText("Weekend nights");
        // Renaming is stored on the cloud at once and keeps the relation set above.
        rightButton(naming);
        await(naming::isFinishing);
        assertEquals("Weekend nights", text(settings, R.id.set_device_name));
        assertEquals(IFTTT.tri_relation_or, cloudRule("Weekend nights").getTri_relation());
    }

    @Test
    public void aRuleWithoutTriggerOrActionIsNotSaved() throws Exception {
        UIIftHelper.clearCurrentIFTTT();
        IftAddOrEditActivity editor = Robolectric.buildActivity(IftAddOrEditActivity.class).setup().get();
        // With no trigger, Save only shows the trigger error.
        click(editor, R.id.save);
        assertEquals(editor.getString(R.string.ift_error_trigger), dialogText());

        click(editor, R.id.add_trigger);
        AtyiftAddTrigger triggers = next(editor, AtyiftAddTrigger.class);
        // The manual button adds a trigger and returns to the editor in one step.
        click(triggers, R.id.manual);
        assertEquals(1, ((ListView) editor.findViewById(R.id.trigger_list)).getAdapter().getCount());
        click(editor, R.id.save);
        assertEquals(editor.getString(R.string.ift_error_action), dialogText());
        assertFalse(editor.isFinishing());
        // Neither refused save sent a save request.
        assertEquals(null, bench.lastForm("SaveIFttt1"));
    }

    @Test
    public void aTemperatureTriggerKeepsItsDegreesWhenSavedUntouched() throws Exception {
        BaseDevice sensor = bench.meshChild(0x02000303, "Hall sensor");
        IFTTT warm = rule("Too warm", IFTTT.trigger_device, sensor, switchOn(lamp));
        // Fetching the sensor's trigger abilities fills TriAbilityList; its first entry sets the
        // trigger, and 250 is the stored value the picker shows as 25.
        assertEquals("success", StandIns.call(cb -> IFTTTManger.getTriAbility(sensor, cb)));
        warm.getTrigger_list().get(0).setTriggerByAbility(IFTTTManger.TriAbilityList.get(0));
        warm.getTrigger_list().get(0).number1 = 250;
        save(warm);

        IftAddOrEditActivity editor = open(IFTTTManger.getAutoIFTTT().get(0));
        clickRow((ListView) editor.findViewById(R.id.trigger_list), 0);
        AtyTriggerAbiList abilities = next(editor, AtyTriggerAbiList.class);
        clickRow((ListView) abilities.findViewById(com.talritra.ixvizo.R.id.chose_listview), 0);
        TriggerOnePickerActivity degrees = next(abilities, TriggerOnePickerActivity.class);
        assertEquals("25", ((NumberPickerView) degrees.findViewById(R.id.numpicker1)).getContentByCurrValue());
        rightButton(degrees);
        // Confirming without turning the picker must leave the stored 250 as it was.
        click(editor, R.id.save);
        await(editor::isFinishing);
        assertEquals(250, cloudRule("Too warm").getTrigger_list().get(0).number1);
    }

    @Test
    public void anUnchangedRuleIsNotSentAgain() throws Exception {
        save(rule("Morning", IFTTT.trigger_time, null, switchOn(lamp)));
        IftAddOrEditActivity editor = open(IFTTTManger.getAutoIFTTT().get(0));
        // Saving with nothing changed still finishes the editor but sends no update form.
        click(editor, R.id.save);
        await(editor::isFinishing);
        assertEquals(null, bench.lastForm("UpdateIFttt"));
    }

    @Test
    public void aSaveTheCloudRefusesLeavesTheRulesSceneActionAsItWas() throws Exception {
        relaxScene(lamp);
        IFTTT.IFTAction scene = new IFTTT().new IFTAction(null, null, IFTTT.action_scene);
        scene.scenename = "Relax";
        // A scene action built by hand, named after the scene relaxScene sets up.
        scene.scenenum = 5;
        save(rule("Too warm", IFTTT.trigger_device, bench.meshChild(0x02000303, "Hall sensor"), scene));
        IftAddOrEditActivity editor = open(IFTTTManger.getAutoIFTTT().get(0));
        click(editor, R.id.ift_rel);
        AtyRel relation = next(editor, AtyRel.class);
        // Switching to "or" gives the editor a change to send, since an unchanged rule is not
        // sent.
        clickRow((ListView) relation.findViewById(com.talritra.ixvizo.R.id.chose_listview), 1);
        click(relation, com.talritra.ixvizo.R.id.chose_save);

        // another phone deleted the rule meanwhile, so the cloud refuses the change
        assertEquals("success", StandIns.call(cb -> IFTTTManger.DelIFTTT(cloudRule("Too warm"), cb)));
        click(editor, R.id.save);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The failed update shows the operation-failed tip and keeps the editor open.
        assertEquals(editor.getString(R.string.tip_operation_failed), dialogText());
        assertFalse(editor.isFinishing());
        // After the failure, the current rule's first action must still be the "Relax" scene.
        IFTTT.IFTAction first = UIIftHelper.getCurrentIFTTT().getAction_list().get(0);
        assertEquals(IFTTT.action_scene, first.actiontype);
        assertEquals("Relax", first.scenename);
    }
}
