/*
 * Drives the rule pages under Robolectric against the rule held by UIIftHelper and checks what
 * they refuse or allow. Each test seeds the current rule with the small trigger and action
 * helpers, builds a page and taps it. It then reads either the dialog text or the rule's own
 * lists, because the pages edit that same rule object. App state is reset before and after each
 * test, so no rule carries over from one test to the next.
 */
package com.ixvizo.ifttt.page;

import static com.ixvizo.ifttt.RuleScreens.click;
import static com.ixvizo.ifttt.RuleScreens.scroll;
import static com.ui.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.RuleScreens;
import com.ixvizo.ifttt.model.UIIftHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import sdk.model.IFTTT;
import sdk.model.Trigger_Ability;

/** What the rule pages allow: a manual trigger alone, one notification, ranges, deleting parts. */
@RunWith(RobolectricTestRunner.class)
public class RuleLimitsTest {
    /**
     * The rule the pages edit. It is taken after the reset, so it is the fresh current rule, and
     * edits made by a page show up here.
     */
    private IFTTT rule;

    @Before
    public void setUp() {
        // Resets first, so getCurrentIFTTT below hands out a new rule rather than one left by an
        // earlier test.
        RuleScreens.resetAppState();
        rule = UIIftHelper.getCurrentIFTTT();
    }

    @After
    public void tearDown() {
        RuleScreens.resetAppState();
    }

    private IFTTT.Trigger trigger(int type, String name) {
        // Trigger is an inner class of IFTTT, so it is built on this rule with rule.new; the two
        // nulls and the type are all the constructor gets here.
        IFTTT.Trigger t = rule.new Trigger(null, null, type);
        t.triggername = name;
        // Added straight to the rule's list, as a page would after a pick, without going through
        // any page.
        rule.getTrigger_list().add(t);
        return t;
    }

    private void action(int type, String name) {
        IFTTT.IFTAction a = rule.new IFTAction(null, null, type);
        a.actionname = name;
        rule.getAction_list().add(a);
    }

    @Test
    public void aManualTriggerStandsAloneAndNeverBesideARunARuleAction() {
        // A rule that already has a time trigger must refuse a manual one: the page shows
        // ift_manual_one and the trigger count stays at one.
        trigger(IFTTT.trigger_time, "07:00");
        AtyiftAddTrigger page = Robolectric.buildActivity(AtyiftAddTrigger.class).setup().get();
        click(page, R.id.manual);
        assertEquals(page.getString(R.string.ift_manual_one), dialogText());
        assertEquals(1, rule.getTrigger_list().size());

        // Second case: there is no trigger, but a run-a-rule action also blocks the manual
        // trigger.
        rule.getTrigger_list().clear();
        action(IFTTT.action_manualifttt, "Movie night");
        page = Robolectric.buildActivity(AtyiftAddTrigger.class).setup().get();
        click(page, R.id.manual);
        assertEquals(page.getString(R.string.ift_action_exists_manual), dialogText());
        assertTrue(rule.getTrigger_list().isEmpty());
    }

    @Test
    public void aManualRuleTakesNoOtherTriggerNoValidTimeAndNoRunARuleAction() {
        // With a manual trigger in place, the editor refuses another trigger and a valid time, and
        // the action page hides the run-a-rule choice.
        trigger(IFTTT.trigger_manual, "by hand");
        IftAddOrEditActivity editor = Robolectric.buildActivity(IftAddOrEditActivity.class).setup().get();
        click(editor, R.id.add_trigger);
        assertEquals(editor.getString(R.string.ift_manual_one), dialogText());
        // Closes the first refusal before the time button is tried.
        ShadowDialog.getLatestDialog().dismiss();
        click(editor, R.id.time);
        assertEquals(editor.getString(R.string.ift_manual_valid_date), dialogText());
        AtyiftAddAction actions = Robolectric.buildActivity(AtyiftAddAction.class).setup().get();
        assertEquals(View.GONE, actions.findViewById(R.id.ift_manual_name).getVisibility());
    }

    @Test
    public void aRuleSendsOneNotificationAtMost() {
        trigger(IFTTT.trigger_time, "07:00");
        AtyiftAddAction actions = Robolectric.buildActivity(AtyiftAddAction.class).setup().get();
        // The first notification is stored as the rule's first action; a page opened afterwards
        // hides the notify button, so a second one cannot be added.
        click(actions, R.id.notify_btn);
        assertEquals(IFTTT.action_notify, rule.getAction_list().get(0).actiontype);
        actions = Robolectric.buildActivity(AtyiftAddAction.class).setup().get();
        assertEquals(View.GONE, actions.findViewById(R.id.notify_btn).getVisibility());
    }

    @Test
    public void aRangeNeedsItsLowerValueBelowItsUpper() throws Exception {
        // A device trigger whose ability ranges from Min 0 to Max 1000 in steps of 100, so picker
        // index i stands for i times 100.
        UIIftHelper.resetCurrentTrigger(null, IFTTT.trigger_device);
        UIIftHelper.resetTriggerAbility(new Trigger_Ability(new JSONObject("{\"MsgID\":\"05190000\",\"Desc\":\"Light\","
                + "\"DefineType\":0,\"Operation\":4,\"KeyID\":0,\"TriggerType\":0,\"ParaOffset\":0,\"ParaType\":0,"
                + "\"Unit\":\"lx\",\"Min\":0,\"Max\":1000,\"Step\":100,\"Ratio\":1}"), 0x02000201));
        AtyTriggerValueSelect page = Robolectric.buildActivity(AtyTriggerValueSelect.class).setup().get();
        // Both pickers at index 5 give 500 and 500; equal ends are refused, not only a reversed
        // range, and nothing is stored.
        scroll((NumberPickerView) page.findViewById(R.id.numpicker1), 5);
        scroll((NumberPickerView) page.findViewById(R.id.numpicker2), 5);
        click(page, R.id.complete_btn);
        assertEquals(page.getString(R.string.ift_number_err), dialogText());
        assertTrue(rule.getTrigger_list().isEmpty());

        // Raising the upper picker to index 8 gives 500 to 800, which is accepted and named with
        // the between format.
        scroll((NumberPickerView) page.findViewById(R.id.numpicker2), 8);
        click(page, R.id.complete_btn);
        IFTTT.Trigger t = rule.getTrigger_list().get(0);
        assertEquals(500, t.number1);
        assertEquals(800, t.number2);
        assertEquals(page.getString(R.string.ift_operation_between_format, "Light", 500, 800), t.triggername);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chosenTriggersAndActionsAreDeletedTogether() {
        // Three triggers and two actions, so the choices below leave one of each behind.
        trigger(IFTTT.trigger_time, "07:00");
        trigger(IFTTT.trigger_time, "08:00");
        trigger(IFTTT.trigger_time, "09:00");
        action(IFTTT.action_notify, "notify");
        action(IFTTT.action_delay, "wait");
        IftAddOrEditActivity editor = Robolectric.buildActivity(IftAddOrEditActivity.class).setup().get();
        ListView triggers = (ListView) editor.findViewById(R.id.trigger_list);
        ListView actions = (ListView) editor.findViewById(R.id.action_list);
        // on a phone's screen the editor draws every row of both lists
        assertEquals(3, triggers.getChildCount());
        assertEquals(2, actions.getChildCount());
        // a long press starts choosing with that row, taps add rows
        editor.onItemLongClick(triggers, null, 0, 0);
        editor.onItemClick(triggers, null, 2, 2);
        editor.onItemClick(actions, null, 1, 1);
        // Save is hidden while choosing and comes back after the delete.
        assertEquals(View.GONE, editor.findViewById(R.id.save).getVisibility());
        click(editor, R.id.iv_remove);
        // The confirmation states both counts, 2 triggers and 1 action.
        assertEquals(editor.getString(R.string.ift_delete_trigger_action_note, 2, 1), dialogText());
        // button2 of the common dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button2).performClick();
        assertEquals(1, rule.getTrigger_list().size());
        assertEquals("08:00", rule.getTrigger_list().get(0).triggername);
        assertEquals(1, rule.getAction_list().size());
        assertEquals("notify", rule.getAction_list().get(0).actionname);
        // The trigger list's adapter is refreshed to the one remaining row.
        assertEquals(1, triggers.getAdapter().getCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.save).getVisibility());
    }
}
